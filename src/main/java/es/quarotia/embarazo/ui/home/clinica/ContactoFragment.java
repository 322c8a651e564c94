/*
 * Static clinic contact screen: onCreateView only inflates its layout, and onViewCreated sets the
 * toolbar title through the base class, which also tints the status bar.
 */
package es.quarotia.embarazo.ui.home.clinica;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import es.quarotia.embarazo.R;
import es.quarotia.embarazo.ui.ZuatzuFragment;

/**
 * Datos de contacto de la clínica; el botón del mapa llama a HomeActivity.goToMaps
 */
public class ContactoFragment extends ZuatzuFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_clinica_contacto, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // This must run after inflation, because setupToolBar looks the toolbar up through
        // getView(), which is null before onCreateView returns.
        setupToolBar(R.string.toolbar_clinica_contacto);
    }
}
