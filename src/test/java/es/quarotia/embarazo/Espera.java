package es.quarotia.embarazo;

import android.os.Looper;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Las AsyncTask corren en hilos reales: se deja correr el hilo principal hasta que se cumple la
 * condición
 */
public class Espera {

    public static void hasta(Callable<Boolean> condicion) throws Exception {
        long limite = System.currentTimeMillis() + 30000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condicion.call()) {
            if (System.currentTimeMillis() > limite) {
                throw new AssertionError("La condición no se cumplió a tiempo");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
