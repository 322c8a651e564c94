/*
 * Weight tracker: a horizontal scale picks a current weight, and a button stores it with the
 * pregnancy week in a list saved under LISTA_APP_PESOS. onActivityCreated reads the pre-pregnancy
 * weight from the profile, loads the list, fills the header with the latest weight and its
 * difference from that baseline, then binds the list. The scroll listener keeps mPesoActual in
 * step with the scale, and both adding and removing an entry refresh the header.
 */
package es.quarotia.embarazo.ui.home.aplicaciones;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import es.quarotia.embarazo.R;
import es.quarotia.embarazo.adapters.PesosListAdapter;
import es.quarotia.embarazo.adapters.ZuatzuAdapter;
import es.quarotia.embarazo.model.apps.Peso;
import es.quarotia.embarazo.ui.ZuatzuFragment;
import es.quarotia.embarazo.utils.PreferencesUtils;
import es.quarotia.embarazo.widgets.MedidorPesoView;
import es.quarotia.embarazo.widgets.ObservableHorizontalScrollView;
import es.quarotia.embarazo.widgets.ScrollingValuePicker;

import java.util.ArrayList;

public class PesoFragment extends ZuatzuFragment implements View.OnClickListener, ObservableHorizontalScrollView.OnScrollChangedListener {

    private static final String TAG = PesoFragment.class.getSimpleName();

    /**
     * Holds a whole number of kg as text, set by onScrollChanged and parsed in addPeso.
     */
    private String mPesoActual;
    private int mPesoPre;
    private ArrayList<Peso> mPesos;

    private ScrollingValuePicker valuePicker;

    // Pesos
    private PesosListAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_app_peso, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        setupToolBar(R.string.toolbar_app_peso);

        view.findViewById(R.id.btn_peso_nuevo).setOnClickListener(this);

        valuePicker = (ScrollingValuePicker) view.findViewById(R.id.sv_peso);
        valuePicker.setScrollViewListener(this);

        // Inicializamos el peso
        mPesoActual = "40";
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters: mPesoPre and mPesos must be set before rellenarCabecera reads them, and
        // mostrarPesos passes mPesoPre to the adapter.
        mostrarPesoPre();
        cargarPesos();
        // Shows the last entry's weight, or mPesoPre when the list is empty; with 62 kg before
        // pregnancy and a last entry of 68, the difference shows "6 kg", and an empty list shows
        // "0 kg".
        rellenarCabecera();
        mostrarPesos();
    }

    /**
     * Muestra la cantidad de kg anterior a la gestacion
     */
    private void mostrarPesoPre() {

        mPesoPre = getPerfil().getPesoPre();
        ((TextView) getView().findViewById(R.id.tv_peso_pre)).setText(mPesoPre + " kg");
    }

    /**
     * Rellena el texto de la cabecera con los datos actuales
     */
    private void rellenarCabecera() {

        // Peso actual
        ((TextView) getView().findViewById(R.id.tv_peso_actual)).setText((mPesos.size() > 0 ? mPesos.get(mPesos.size() - 1).getPeso() : mPesoPre) + " kg");
        // Diferencia entre peso actual y antes del embarazo
        ((TextView) getView().findViewById(R.id.tv_peso_diferencia)).setText((mPesos.size() > 0 ? (mPesos.get(mPesos.size() - 1).getPeso()) - mPesoPre : 0) + " kg");
    }

    /**
     * Obtiene de las preferencias la lista de todos los pesos guardados
     */
    private void cargarPesos() {

        // Obtener los pesos guardados
        mPesos = PreferencesUtils.getLista(getContext(), PreferencesUtils.LISTA_APP_PESOS, Peso.class);

        // Si no hay ningun peso, crear una lista vacia
        if (mPesos == null) {
            // Stands in when getLista gives null, so the header, the adapter and addPeso always
            // have a list to work on.
            mPesos = new ArrayList<>();
        }
    }

    /**
     * Muestra los pesos en pantalla mediante un adapter
     */
    private void mostrarPesos() {

        ListView listView = (ListView) getView().findViewById(R.id.lista);
        mAdapter = new PesosListAdapter((AppCompatActivity) getActivity(), mPesos, mPesoPre);
        mAdapter.setOnItemRemovedListener(new ZuatzuAdapter.OnItemRemovedListener() {
            @Override
            public void onItemRemoved() {
                // Actualizar las preferencias cuando se borren elementos
                PreferencesUtils.guardarLista(getContext(), PreferencesUtils.LISTA_APP_PESOS, mPesos);
                // Recomputed after a removal because the deleted entry may have been the latest
                // one, which the header shows.
                rellenarCabecera();
            }
        });
        listView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_peso_nuevo:
                addPeso();
                rellenarCabecera();
                break;
        }
    }

    /**
     * Guarda el valor de peso actual en las preferencias
     */
    private void addPeso() {
        long now = System.currentTimeMillis();
        // Stores the current time, the week from the profile as a label such as "12 S", and the
        // weight last picked on the scale.
        mPesos.add(new Peso(now, String.valueOf(getPerfil().getSemanaEmbarazo()) + " S", Integer.parseInt(mPesoActual), 0));
        PreferencesUtils.guardarLista(getContext(), PreferencesUtils.LISTA_APP_PESOS, mPesos);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onScrollChanged(ObservableHorizontalScrollView view, int l, int t) {

        LinearLayout item = (LinearLayout) view.getChildAt(0);
        // The scale view is the second child of the scroll view's first child, and its real width
        // sets the scroll range used below.
        MedidorPesoView medidor = (MedidorPesoView) item.getChildAt(1);

        // Posicion del scroll convertida a un peso entre 40 y 150 kg
        int realWidth = medidor.getRealWidth();
        // l from 0 to realWidth maps onto 110 kg and the cast drops the fraction; with l at half
        // of realWidth, value is 55 and mPesoActual becomes "95", so the scale spans 40 to 150 kg.
        int value = (int) (110.0f * ((float) l / realWidth));

        mPesoActual = String.valueOf(value + 40);
    }
}
