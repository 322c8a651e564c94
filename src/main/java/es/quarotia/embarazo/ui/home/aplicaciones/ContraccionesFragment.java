package es.quarotia.embarazo.ui.home.aplicaciones;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import es.quarotia.embarazo.R;
import es.quarotia.embarazo.adapters.ContraccionesListAdapter;
import es.quarotia.embarazo.adapters.ZuatzuAdapter;
import es.quarotia.embarazo.model.apps.Contraccion;
import es.quarotia.embarazo.ui.ZuatzuFragment;
import es.quarotia.embarazo.utils.PreferencesUtils;
import es.quarotia.embarazo.widgets.ChronometerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

/**
 * Contraction timer. Each start/stop pair records one contraction with its duration and frequency,
 * kept in preferences under PreferencesUtils.LISTA_APP_CONTRACCIONES.
 */
public class ContraccionesFragment extends ZuatzuFragment implements View.OnClickListener {

    private ArrayList<Contraccion> mContracciones;

    private ContraccionesListAdapter mAdapter;
    private long mHoraComienzo;

    // Cronometro
    private long mTimeWhenStopped = 0;
    private boolean mCronometroIniciado;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_app_contracciones, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        setupToolBar(R.string.toolbar_app_contracciones);

        view.findViewById(R.id.btn_contracciones_comenzar).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // mostrarContracciones runs here because it needs getView().
        mostrarContracciones();
    }

    /**
     * Muestra las contracciones registradas en la sesion actual
     */
    private void mostrarContracciones() {

        // Obtener las contracciones guardadas
        mContracciones = PreferencesUtils.getLista(getContext(), PreferencesUtils.LISTA_APP_CONTRACCIONES, Contraccion.class);

        // Si no hay ninguna, crear una lista vacia
        if (mContracciones == null) {
            // When nothing is stored yet, an empty list is used so that adding and the adapter
            // both work.
            mContracciones = new ArrayList<>();
        }

        // Mostramos las contracciones en pantalla mediante un adapter
        ListView listView = (ListView) getView().findViewById(R.id.lista);
        // The adapter works on this same list, so after it removes an item the listener can save
        // mContracciones as it now stands.
        mAdapter = new ContraccionesListAdapter((AppCompatActivity) getActivity(), mContracciones);
        mAdapter.setOnItemRemovedListener(new ZuatzuAdapter.OnItemRemovedListener() {
            @Override
            public void onItemRemoved() {
                // Actualizar las preferencias cuando se borren elementos
                PreferencesUtils.guardarLista(getContext(), PreferencesUtils.LISTA_APP_CONTRACCIONES, mContracciones);
            }
        });
        listView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Comenzar / Registrar contracción
            case R.id.btn_contracciones_comenzar:
                resumeCronometro();
                break;
        }
    }

    /**
     * Activa y desactiva el cronómetro y registra la contracción
     */
    public void resumeCronometro() {

        ChronometerView chron = (ChronometerView) getView().findViewById(R.id.cronometro);

        // This flag decides whether the press ends the current contraction or starts a new one.
        if (mCronometroIniciado) {
            // Parar
            mTimeWhenStopped = chron.getBase() - SystemClock.elapsedRealtime();
            chron.stop();
            mCronometroIniciado = !mCronometroIniciado;

            // Guardar la contracción
            ((Button) getView().findViewById(R.id.btn_contracciones_comenzar)).setText(R.string.app_contraccion_comienzo);
            // The chronometer text is the duration string. It is read before init() resets the
            // chronometer.
            addContraccion(chron.getText().toString(), System.currentTimeMillis() - mHoraComienzo);

            // Reseteamos el cronómetro
            chron.init();

        } else {
            // Run
            chron.init();
            chron.start();

            // Wall-clock start time. It is stored as the contraction's date and is the basis for
            // the next frequency.
            mHoraComienzo = System.currentTimeMillis();

            ((Button) getView().findViewById(R.id.btn_contracciones_comenzar)).setText(R.string.app_contraccion_fin);
            // Here the flag is always false beforehand, so this sets it to true.
            mCronometroIniciado = !mCronometroIniciado;
        }
    }

    /**
     * Guarda una contraccion en las preferencias de la sesion
     */
    private void addContraccion(String duracion, long tiempoTranscurrido) {

        Contraccion previa = null;
        // The first contraction has no previous one, so its frequency stays "0m 0s".
        if (mContracciones.size() > 0) {
            previa = mContracciones.get(mContracciones.size() - 1);
        }

        // Frecuencia: hora de comienzo de la contracción actual - hora de comienzo de la contracción anterior,
        // menos el tiempo transcurrido recibido. Solo si la anterior empezó hace menos de 10 minutos.

        String frecuencia = "0m 0s";
        if (previa != null) {
            long intervalo = mHoraComienzo - previa.getFecha();
            // A frequency is only computed when the previous contraction started less than 10
            // minutes (600000 ms) earlier.
            if (intervalo < DateUtils.MINUTE_IN_MILLIS * 10) {

                long frecLng = mHoraComienzo - (previa.getFecha() + tiempoTranscurrido);

                // The millisecond difference is formatted as minutes and seconds only, for example
                // 150000 ms gives "02m 30s". In UTC, so the zone's offset is not added.
                SimpleDateFormat sdf = new SimpleDateFormat("mm'm' ss's'");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                frecuencia = sdf.format(frecLng);
            }
        }

        // New contractions are appended, so the last element is always the previous one for the
        // next call.
        mContracciones.add(new Contraccion(mHoraComienzo, duracion, frecuencia));
        PreferencesUtils.guardarLista(getContext(), PreferencesUtils.LISTA_APP_CONTRACCIONES, mContracciones);
        mAdapter.notifyDataSetChanged();
    }
}
