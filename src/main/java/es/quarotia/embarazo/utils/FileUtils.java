package es.quarotia.embarazo.utils;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Lectura y escritura de ficheros de texto en los ficheros privados de la aplicación
 */
public class FileUtils {

    public static String readFromFile(Context context, String nombre) throws IOException {
        return StreamUtils.inputStreamToString(context.openFileInput(nombre), "UTF-8");
    }

    public static void writeToFile(Context context, String nombre, String texto) throws IOException {
        OutputStream os = context.openFileOutput(nombre, Context.MODE_PRIVATE);
        try {
            os.write(texto.getBytes("UTF-8"));
        } finally {
            os.close();
        }
    }
}
