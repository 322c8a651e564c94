package es.quarotia.embarazo.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {

    /**
     * Decodifica la imagen reducida por potencias de 2 mientras siga siendo mayor que el tamaño
     * pedido, para no cargar en memoria más píxeles de los que se muestran
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        int muestra = 1;
        while (reqWidth > 0 && reqHeight > 0
                && options.outWidth / (muestra * 2) >= reqWidth && options.outHeight / (muestra * 2) >= reqHeight) {
            muestra *= 2;
        }

        options.inSampleSize = muestra;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
