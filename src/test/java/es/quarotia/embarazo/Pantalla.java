package es.quarotia.embarazo;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.webkit.WebView;

import es.quarotia.embarazo.model.Perfil;
import es.quarotia.embarazo.ui.home.HomeActivity;
import es.quarotia.embarazo.ui.splash.SplashActivity;
import es.quarotia.embarazo.utils.PreferencesUtils;

import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Abre la app como un usuario: SplashActivity carga el contenido y abre HomeActivity
 */
public class Pantalla {

    /**
     * Perfil guardado con la fecha de concepción hace los días indicados, y primer arranque ya hecho
     */
    public static Perfil perfil(int dias, String codigoCliente) {
        Perfil perfil = new Perfil(1, "Ana", System.currentTimeMillis() - dias * 86400000L - 3600000L, 60, "Niña",
                "Lucía", codigoCliente);
        perfil.guardar(RuntimeEnvironment.getApplication());
        PreferencesUtils.setBoolean(RuntimeEnvironment.getApplication(), "primera_vez", false);
        return perfil;
    }

    public static ActivityController<HomeActivity> abrirApp() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final Intent[] home = new Intent[1];
        Espera.hasta(() -> (home[0] = shadowOf(splash).getNextStartedActivity()) != null);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, home[0]).setup();
        Espera.hasta(() -> true);
        return controller;
    }

    public static Fragment seccion(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fr_content);
    }

    /**
     * Última página cargada en el WebView: en base64, así "%" y "#" no se leen como escapes de URL
     */
    public static String pagina(WebView web) {
        ShadowWebView.LoadData pagina = shadowOf(web).getLastLoadData();
        assertEquals("base64", pagina.encoding);
        return new String(Base64.decode(pagina.data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * Pulsa una vista por su id y deja correr el hilo principal
     */
    public static void pulsar(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        Espera.hasta(() -> true);
    }
}
