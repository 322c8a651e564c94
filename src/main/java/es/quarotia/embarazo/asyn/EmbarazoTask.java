package es.quarotia.embarazo.asyn;

import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import es.quarotia.embarazo.app.ZuatzuApp;
import es.quarotia.embarazo.model.Embarazo;
import es.quarotia.embarazo.utils.AssetsUtils;
import es.quarotia.embarazo.utils.FileUtils;

import java.io.Reader;
import java.io.StringReader;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public abstract class EmbarazoTask extends AsyncTask<Void, Embarazo, Embarazo> {

    private static final String URL_BASE = "http://www.app-embarazo.example/app/";
    private static final String EMBARAZO_FILENAME = "embarazo.xml";
    private static final String TAG = EmbarazoTask.class.getSimpleName();

    protected AppCompatActivity activity;

    public EmbarazoTask(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Embarazo doInBackground(Void... params) {
        Embarazo embarazoLocal, embarazoRemoto = null;

        embarazoLocal = cargarEmbarazoLocal();

        try {
            // Solicitamos el embarazo al servidor
            Request request = new Request.Builder().url(URL_BASE + EMBARAZO_FILENAME)
                    .addHeader("Content-Type", "application/xml")
                    .get()
                    .build();

            Call call = ((ZuatzuApp) activity.getApplication()).getOkHttpClient().newCall(request);
            Response response = call.execute();

            // Procesamos la respuesta si es correcta
            if (response.isSuccessful()) {
                embarazoRemoto = parse(response.body().string(), embarazoLocal);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Si no existe, es el primer arranque, cargamos fichero de assets
        if (embarazoLocal == null && embarazoRemoto == null) {
            try {
                embarazoRemoto = parse(AssetsUtils.getXml(activity, "contenido/embarazo.xml"), embarazoLocal);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (embarazoRemoto == null) {
            embarazoRemoto = embarazoLocal;
        }

        return embarazoRemoto;
    }

    /**
     * Cargamos el embarazo disponible de forma local
     * @return Embarazo local
     */
    private Embarazo cargarEmbarazoLocal() {
        Embarazo embarazo;
        try {
            Serializer serializer = new Persister();
            Reader reader = new StringReader(FileUtils.readFromFile(activity, EMBARAZO_FILENAME));
            embarazo = serializer.read(Embarazo.class, reader, false);
        } catch (Exception e) {
            Log.e(TAG, "Imposible cargar embarazo local");
            embarazo = null;
        }
        return embarazo;
    }

    /**
     * Procesar el contenido del XML Embarazo.
     * Si existe Embarazo previo y estamos usando el mismo, significa que no hay versión más
     * reciente. Para no sobreescribir la informacion del archivo con la misma devolveremos un valor
     * nulo.
     *
     * @param text Cadena con el xml de Embarazo
     * @param embarazoLocal Instancia de Embarazo en caso de que se haya encontrado en el archivo
     * @return Instancia de Embarazo si existe una versión superior del XML recibido o si no hay
     * archivo local
     * @throws Exception En el caso de que no se haya podido procesar el XML
     */
    protected Embarazo parse(String text, Embarazo embarazoLocal) throws Exception {
        Serializer serializer = new Persister();
        Embarazo embarazo = serializer.read(Embarazo.class, text, false);

        if (embarazoLocal != null) {
            if (embarazo.getContenido().getVersion().getKont() <= embarazoLocal.getContenido().getVersion().getKont()) {
                embarazo = null;
            } else {
                FileUtils.writeToFile(activity, EMBARAZO_FILENAME, text);
            }
        } else {
            FileUtils.writeToFile(activity, EMBARAZO_FILENAME, text);
        }

        return embarazo;
    }

    /**
     * Realiza alguna acción en función del resultado
     */
    @Override
    protected void onPostExecute(Embarazo embarazo) {
        try {
            if (embarazo != null) {
                getEmbarazo(embarazo);
            } else {
                error();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * Detalle: Si se encotró el Embarazo en el servidor o en local se llama a este método
    * @params embarazo: Objeto Embarazo procesado a partir del XML encortado en el servidor o en
    * el primer arranque en el archivo local
     */
    protected abstract void getEmbarazo(Embarazo embarazo);

    /*
    * Detalle: Este método se ejecuta cuando no es posible procesar el XML de Embarazo de ninguna
    * de las formas posibles. */
    protected abstract void error();

}
