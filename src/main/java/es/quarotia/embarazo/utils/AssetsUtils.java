package es.quarotia.embarazo.utils;

import android.content.Context;

import java.io.IOException;

public class AssetsUtils {

    /**
     * Devuelve el contenido de un XML de assets; los ficheros de contenido van en ISO-8859-1, como
     * los que sirve el servidor
     */
    public static String getXml(Context context, String ruta) throws IOException {
        return StreamUtils.inputStreamToString(context.getAssets().open(ruta), "iso-8859-1");
    }
}
