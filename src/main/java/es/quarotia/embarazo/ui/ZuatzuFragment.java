package es.quarotia.embarazo.ui;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;

import es.quarotia.embarazo.R;
import es.quarotia.embarazo.app.ZuatzuApp;
import es.quarotia.embarazo.model.Embarazo;
import es.quarotia.embarazo.model.Perfil;

/**
 * Base de las secciones: acceso al perfil y al embarazo de ZuatzuApp, barra de título y barra de
 * estado
 */
public class ZuatzuFragment extends Fragment {

    protected Perfil getPerfil() {
        return ((ZuatzuApp) getActivity().getApplication()).getPerfil();
    }

    protected Embarazo getEmbarazo() {
        return ((ZuatzuApp) getActivity().getApplication()).getEmbarazo();
    }

    /**
     * Pone el título en la Toolbar del layout de la sección
     */
    protected void setupToolBar(int titulo) {
        ((Toolbar) getView().findViewById(R.id.toolbar)).setTitle(titulo);
        setupStatusBar(R.color.rosa);
    }

    protected void setupStatusBar(int color) {
        getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), color));
    }

    protected int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }
}
