/*
 * Holds one shared OkHttp client and the current profile and pregnancy objects for the whole
 * process, reachable through the application context. The client is built in onCreate with
 * 30-second connect, write and read timeouts. If that build fails, getOkHttpClient tries again on
 * demand. The profile and pregnancy stay null until they are set.
 */
package es.quarotia.embarazo.app;

import android.app.Application;

import es.quarotia.embarazo.model.Embarazo;
import es.quarotia.embarazo.model.Perfil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Clase que se carga al inicio de la apliación para iniciar un objeto con información que
 * se pueda ir necesitando a lo largo de la aplicación
 */

public class ZuatzuApp extends Application {

    private OkHttpClient mHttpClient;
    /**
     * Kept only in memory and null until setPerfil is called.
     */
    private Perfil mPerfil;
    private Embarazo mEmbarazo;

    @Override
    public void onCreate() {
        super.onCreate();

        iniciarOkHttp();
    }

    private void iniciarOkHttp() {
        try {
            mHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        } catch (Exception ex){
            // On failure the exception is only logged and mHttpClient stays null.
            ex.printStackTrace();
        }
    }

    public OkHttpClient getOkHttpClient(){
        // Retries the build if onCreate failed. If the retry also fails, null is returned.
        if(mHttpClient == null)
            iniciarOkHttp();

        return mHttpClient;
    }

    public Perfil getPerfil() {
        return mPerfil;
    }

    public void setPerfil(Perfil mPerfil) {
        this.mPerfil = mPerfil;
    }

    public Embarazo getEmbarazo() {
        return mEmbarazo;
    }

    public void setEmbarazo(Embarazo mEmbarazo) {
        this.mEmbarazo = mEmbarazo;
    }
}
