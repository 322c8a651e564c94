/*
 * Robolectric run that starts the app twice, as a first launch and as a later one, and prints the
 * visible texts of each screen. abrir builds SplashActivity, waits for the intent it starts,
 * builds HomeActivity from that intent, and then walks the view tree of the fragment held in
 * fr_content.
 */
package es.quarotia.embarazo;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import es.quarotia.embarazo.ui.home.HomeActivity;
import es.quarotia.embarazo.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Arranque de la app (no es una prueba de CI: lo lanza arrancar.sh). Abre la app dos veces, como
 * primer arranque y como arranque siguiente, e imprime lo que muestra cada pantalla
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        abrir("Primer arranque");
        abrir("Siguiente arranque");
    }

    private void abrir(String titulo) throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final Intent[] siguiente = new Intent[1];
        // The splash loads in background threads, so Espera keeps running the main looper until an
        // intent appears, and the one-slot array lets the lambda pass that intent out.
        Espera.hasta(() -> (siguiente[0] = shadowOf(splash).getNextStartedActivity()) != null);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, siguiente[0]).setup().get();
        // An always-true condition just drains the main looper once, so HomeActivity commits its
        // fragment before it is looked up.
        Espera.hasta(() -> true);
        Fragment seccion = home.getSupportFragmentManager().findFragmentById(R.id.fr_content);

        System.out.println("== " + titulo + ": " + home.getClass().getSimpleName() + " > " + seccion.getClass().getSimpleName());
        imprimir(seccion.getView());
        home.finish();
    }

    private void imprimir(View v) {
        // A view that is not visible is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("   " + ((TextView) v).getText().toString().replace("\n", " / "));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                imprimir(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
