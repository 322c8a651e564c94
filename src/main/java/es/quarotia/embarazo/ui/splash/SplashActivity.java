/*
 * Shows a splash screen while EmbarazoTask loads the Embarazo, which is stored on ZuatzuApp before
 * HomeActivity starts and the splash finishes. The splash stays up for at least SPLASH_TIME_MS,
 * counted from the start of the load. On failure a dialog either finishes the activity or starts a
 * fresh load.
 */
package es.quarotia.embarazo.ui.splash;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import es.quarotia.embarazo.R;
import es.quarotia.embarazo.app.ZuatzuApp;
import es.quarotia.embarazo.asyn.EmbarazoTask;
import es.quarotia.embarazo.model.Embarazo;
import es.quarotia.embarazo.ui.dialogs.ZuatzuDialog;
import es.quarotia.embarazo.ui.home.HomeActivity;
import es.quarotia.embarazo.utils.AsyncTaskUtils;

public class SplashActivity extends AppCompatActivity {

    /**
     * Minimum splash duration in milliseconds, counted from the start of the load.
     */
    private static final int SPLASH_TIME_MS = 1200;

    private EmbarazoTask mTask;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Orientation is locked to portrait only where the portrait_only resource is true.
        if (getResources().getBoolean(R.bool.portrait_only)){
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads again on every resume, unless a load is still running.
        if (mTask == null || mTask.getStatus() == AsyncTask.Status.FINISHED) {
            cargarEmbarazo();
        }
    }

    private void cargarEmbarazo() {

        // The time is taken before the task starts, so the wait covers the whole load.
        final long startTime = System.currentTimeMillis();
        EmbarazoTask task = new EmbarazoTask(this) {
            @Override
            protected void getEmbarazo(Embarazo embarazo) {
                ((ZuatzuApp) SplashActivity.this.getApplication()).setEmbarazo(embarazo);

                // Si tarda menos de SPLASH_TIME_MS espera el resto
                long endTime = System.currentTimeMillis();
                // Example: a load that ends after 500 ms sleeps 700 ms more; one taking 1200 ms or
                // longer starts HomeActivity at once.
                long diff = endTime - startTime;
                if (diff < SPLASH_TIME_MS) {
                    try {
                        Thread.sleep(SPLASH_TIME_MS - diff);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                SplashActivity.this.startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                // Finishing removes the splash, so going back from HomeActivity does not return to
                // it.
                SplashActivity.this.finish();
            }

            @Override
            protected void error() {
                ZuatzuDialog dialog = ZuatzuDialog.create(activity.getString(R.string.error), activity.getString(R.string.error_descarga_embarazo),
                        activity.getString(R.string.reintetntar), activity.getString(R.string.salir));
                dialog.setListener(new ZuatzuDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onOkClick() {
                        activity.finish();
                    }

                    @Override
                    public void onCancelClick() {
                        // Retries by building and starting a new task, which replaces mTask.
                        SplashActivity.this.cargarEmbarazo();
                    }
                });
                dialog.show(activity);
            }
        };
        // Runs through AsyncTaskUtils.executeParallel.
        mTask = task;
        AsyncTaskUtils.executeParallel(task);
    }

    @Override
    public void onBackPressed() {
        // Se ignora el botón atrás en la pantalla de carga
    }
}
