package es.quarotia.embarazo.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import es.quarotia.embarazo.R;

/**
 * Cabeceras HTML con las que empieza cada página mostrada en un WebView. El cuerpo lo añade quien
 * llama, que cierra con "</body></html>"
 */
public class WebUtils {

    public static String loadPreHtmlProceso(Context context, boolean tablet) {
        return cabecera(context, tablet, "h3{color:" + color(context, R.color.rosa) + ";}");
    }

    public static String loadPreHtmlPreguntasFrecuentes(Context context, boolean tablet) {
        return cabecera(context, tablet, "h3,strong{color:" + color(context, R.color.rosa) + ";}");
    }

    public static String loadPreHtmlPresentacion(Context context, boolean tablet) {
        return cabecera(context, tablet, "img{max-width:100%;height:auto;}");
    }

    private static String cabecera(Context context, boolean tablet, String estilo) {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>"
                + "<style>body{font-family:sans-serif;margin:12px;font-size:" + (tablet ? 20 : 15) + "px;color:"
                + color(context, R.color.gris_33) + ";background:transparent;}" + estilo + "</style></head><body>";
    }

    /**
     * Sin "#": loadData sin base64 corta la página en el primer "#"
     */
    private static String color(Context context, int colorId) {
        int c = ContextCompat.getColor(context, colorId);
        return "rgb(" + Color.red(c) + "," + Color.green(c) + "," + Color.blue(c) + ")";
    }
}
