package es.quarotia.embarazo.asyn;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import es.quarotia.embarazo.app.ZuatzuApp;
import es.quarotia.embarazo.utils.AssetsUtils;
import es.quarotia.embarazo.utils.StreamUtils;

import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class ServiciosTask extends AsyncTask<Void, Integer, Integer> {

    private String URL_BASE = "http://www.app-embarazo.example/modulos/rss/index.asp?codigo=";

    protected FragmentActivity activity;
    private int urlId;

    public ServiciosTask(FragmentActivity activity, int urlId) {
        this.activity = activity;
        this.urlId = urlId;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        Integer status;
        InputStream is = null;

        try {
            // Solicitamos el RSS al servidor
            Request request = new Request.Builder().url(URL_BASE + urlId).build();

            Call call = ((ZuatzuApp) activity.getApplication()).getOkHttpClient().newCall(request);
            Response response = call.execute();

            if(response.isSuccessful()) {
                is = response.body().byteStream();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Sin respuesta del servidor usamos el fichero de assets
            if(is == null) {
                parse(AssetsUtils.getXml(activity, "contenido/" + urlId + ".xml"));
            } else {
                parse(is);
            }
            status = -1;
        } catch (Exception e) {
            e.printStackTrace();
            status = 0;
        }

        return status;
    }

    /**
     * Procesar el RSS obtenido del servidor. Si no se puede leer, el error llega a doInBackground
     */
    protected String parse(InputStream is) {
        try {
            parse(StreamUtils.inputStreamToString(is, "iso-8859-1"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return "";
    }

    /**
     * Realiza alguna acción en función del resultado
     * @param status El valor -1 si se procesó correctamente, 0 si no se proceso
     */
    @Override
    protected void onPostExecute(Integer status) {
        try {
            switch (status) {
                case -1:
                    ok();
                    break;
                case 0:
                    error();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * Detalle: Si se encotró el RSS y se procesó correctamente */
    protected abstract void ok();

    /*
    * Detalle: Este método se ejecuta cuando no es posible procesar el RSS */
    protected abstract void error();

    protected interface RSS {
        String TITLE = "title";
        String LINK = "link";
        String DESCRIPTION = "description";
        String RSS = "rss";
        String URL = "url";
        String CHANNEL = "channel";
        String PUBDATE = "pubDate";
        String ITEM = "item";
        String IMAGE = "image";
    }

    protected abstract void parse(String is);
}
