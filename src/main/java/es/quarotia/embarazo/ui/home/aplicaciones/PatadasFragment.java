/*
 * Kick counter with a session timer. The start button switches between two states held in
 * mCronometroIniciado. Starting resets and runs the chronometer, records the start time and shows
 * the kick button; each tap on that button increments mNumeroPatadas, updates the counter and
 * replays a pulse animation. Stopping hides the kick button, appends a Patada with the start time,
 * the chronometer's shown text and the kick count to the list saved under LISTA_APP_PATADAS, then
 * resets the count and the timer.
 */
package es.quarotia.embarazo.ui.home.aplicaciones;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import es.quarotia.embarazo.R;
import es.quarotia.embarazo.adapters.PatadasListAdapter;
import es.quarotia.embarazo.adapters.ZuatzuAdapter;
import es.quarotia.embarazo.model.apps.Patada;
import es.quarotia.embarazo.ui.ZuatzuFragment;
import es.quarotia.embarazo.utils.PreferencesUtils;
import es.quarotia.embarazo.widgets.ChronometerView;

import java.util.ArrayList;

public class PatadasFragment extends ZuatzuFragment implements View.OnClickListener {

    /**
     * Loaded in mostrarPatadas and shared with the adapter, so entries added here and entries
     * removed through the adapter act on the same list that gets saved.
     */
    private ArrayList<Patada> mPatadas;
    private PatadasListAdapter mAdapter;

    //  Cronometro
    private long mHoraComienzo;
    private long mTimeWhenStopped = 0;
    /**
     * False until the first start, then flipped on each press of the start button.
     */
    private boolean mCronometroIniciado;

    /**
     * Kicks counted since the last start; set back to 0 after each session is saved.
     */
    private int mNumeroPatadas;

    // Animaciones
    private AnimationSet mOndaAnim;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_app_patadas, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        setupToolBar(R.string.toolbar_app_patadas);

        view.findViewById(R.id.btn_patadas_comenzar).setOnClickListener(this);
        view.findViewById(R.id.btn_patadas).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Built before the list is shown and before any tap can arrive, since counting a kick
        // replays mOndaAnim.
        crearAnimacionOnda();

        mostrarPatadas();
    }

    /**
     * Muestra las patadas registradas en la sesion actual
     */
    private void mostrarPatadas() {

        // Obtener las patadas guardadas
        mPatadas = PreferencesUtils.getLista(getContext(), PreferencesUtils.LISTA_APP_PATADAS, Patada.class);

        // Si no hay ninguna patada, crear una lista vacia
        if (mPatadas == null) {
            // When getLista gives null, an empty list takes its place so the adapter and addPatada
            // can work on it.
            mPatadas = new ArrayList<>();
        }

        // Mostramos las patadas en pantalla mediante un adapter
        ListView listView = (ListView) getView().findViewById(R.id.lista);
        mAdapter = new PatadasListAdapter((AppCompatActivity) getActivity(), mPatadas);
        // Deleting a row only changes mPatadas; this listener writes the shortened list back to
        // preferences.
        mAdapter.setOnItemRemovedListener(new ZuatzuAdapter.OnItemRemovedListener() {
            @Override
            public void onItemRemoved() {
                // Actualizar las preferencias cuando se borren elementos
                PreferencesUtils.guardarLista(getContext(), PreferencesUtils.LISTA_APP_PATADAS, mPatadas);
            }
        });
        listView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Iniciar/Parar el cronometro
            case R.id.btn_patadas_comenzar:
                resumeCronometro();
                break;
            // Contar patada
            case R.id.btn_patadas:
                mNumeroPatadas++;
                ((TextView) getView().findViewById(R.id.tv_app_patadas_cantidad)).setText(String.valueOf(mNumeroPatadas));

                // Animacion onda
                mOndaAnim.reset();
                // reset rewinds the set first, so a tap during a running pulse restarts it from
                // full size.
                getView().findViewById(R.id.iv_onda).startAnimation(mOndaAnim);
                break;
        }
    }

    /**
     * Activa y desactiva el cronómetro y registra la patada
     */
    public void resumeCronometro() {

        ChronometerView chron = (ChronometerView) getView().findViewById(R.id.cronometro);

        if (mCronometroIniciado) {
            // Parar
            mTimeWhenStopped = chron.getBase() - SystemClock.elapsedRealtime();
            chron.stop();

            // Ocultar botón
            getView().findViewById(R.id.btn_patadas).setVisibility(View.INVISIBLE);

            mCronometroIniciado = !mCronometroIniciado;

            // Guardar la patada
            ((Button) getView().findViewById(R.id.btn_patadas_comenzar)).setText(R.string.app_patadas_comenzar);
            // Saved before mNumeroPatadas is cleared and before chron.init, because addPatada
            // reads the count and the chronometer's text.
            addPatada(chron.getText().toString());
            mNumeroPatadas = 0;
            ((TextView) getView().findViewById(R.id.tv_app_patadas_cantidad)).setText(String.valueOf(mNumeroPatadas));

            // Reseteamos el cronómetro
            chron.init();

        } else {

            // Mostrar botón
            getView().findViewById(R.id.btn_patadas).setVisibility(View.VISIBLE);

            // Run
            chron.init();
            chron.start();

            // Wall-clock start time, stored in the Patada when the session is stopped.
            mHoraComienzo = System.currentTimeMillis();

            ((Button) getView().findViewById(R.id.btn_patadas_comenzar)).setText(R.string.parar);
            mCronometroIniciado = !mCronometroIniciado;
        }
    }

    /**
     * Guarda una patada en las preferencias de la sesion
     */
    private void addPatada(String duracion) {
        // Each entry holds the session's start time, its shown duration and its kick count.
        mPatadas.add(new Patada(mHoraComienzo, duracion, mNumeroPatadas));
        PreferencesUtils.guardarLista(getContext(), PreferencesUtils.LISTA_APP_PATADAS, mPatadas);
        // Without this the ListView would not show the new row.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Crea las animaciones de la onda
     */
    private void crearAnimacionOnda() {
        // Grows from 100% to 120% around the view's centre (pivot at half its own width and
        // height) over 50 ms.
        ScaleAnimation aumentar = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        aumentar.setDuration(50);

        ScaleAnimation reducir = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        reducir.setDuration(50);
        // The 50 ms offset makes the shrink back to 100% start when the growth ends, giving a 100
        // ms pulse.
        reducir.setStartOffset(50);

        // true makes both scale steps share the set's interpolator.
        mOndaAnim = new AnimationSet(true);
        mOndaAnim.addAnimation(aumentar);
        mOndaAnim.addAnimation(reducir);
    }
}
