package es.quarotia.embarazo.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

    /**
     * Lee el stream completo, lo cierra y lo devuelve como texto en el charset indicado
     */
    public static String inputStreamToString(InputStream is, String charset) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int leidos;
            while ((leidos = is.read(buffer)) != -1) {
                bytes.write(buffer, 0, leidos);
            }
            return bytes.toString(charset);
        } finally {
            is.close();
        }
    }
}
