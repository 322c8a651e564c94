/*
 * Robolectric tests of loading the pregnancy content at startup. A local ServidorPrueba answers
 * the app's requests through the JVM HTTP proxy, Pantalla and Espera drive the app as a user
 * would, and the checks read ZuatzuApp's Embarazo and the private embarazo.xml file. The bundled
 * asset is the fallback, and a saved copy is replaced only by a strictly higher Version kont.
 */
package es.quarotia.embarazo.asyn;

import android.app.Application;
import android.support.v7.app.AppCompatActivity;

import es.quarotia.embarazo.Espera;
import es.quarotia.embarazo.Pantalla;
import es.quarotia.embarazo.ServidorPrueba;
import es.quarotia.embarazo.app.ZuatzuApp;
import es.quarotia.embarazo.model.Embarazo;
import es.quarotia.embarazo.ui.home.HomeActivity;
import es.quarotia.embarazo.ui.home.ajustes.AjustesFragment;
import es.quarotia.embarazo.ui.splash.SplashActivity;
import es.quarotia.embarazo.utils.AssetsUtils;
import es.quarotia.embarazo.utils.FileUtils;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Carga del contenido al arrancar y elección de la versión
 */
@RunWith(RobolectricTestRunner.class)
public class EmbarazoTaskTest {

    private static final String URL = "/app/embarazo.xml";

    /**
     * Minimal valid document with one category, one tip, one doctor and the given kont. The tip id
     * shows which copy was loaded, and comparing strings with the saved file shows it was stored
     * unchanged.
     */
    private static String xml(int kont, String idConsejo) {
        return "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><Embarazo><Tips>"
                + "<Categoria id=\"feto\" texto=\"El feto\" imagen=\"http://x/feto.png\"/>"
                + "<Tip id=\"" + idConsejo + "\" semana=\"1\" idcategoria=\"feto\" medico=\"0\"><resumen>Semana única</resumen>"
                + "<descripcion>Texto</descripcion></Tip>"
                + "<Doctor nombre=\"Dra. Prueba\" especialidad=\"Obstetricia\" imagen=\"http://x/d.png\"/>"
                + "<Version kont=\"" + kont + "\"/></Tips></Embarazo>";
    }

    private Embarazo cargado() {
        return ((ZuatzuApp) RuntimeEnvironment.getApplication()).getEmbarazo();
    }

    @Test
    public void primerArranqueSinServidorUsaElContenidoIncluidoYLoGuarda() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With no responses registered every request gets a 404, so the content must come from the
        // bundled asset, which is expected to hold one ges and one esp tip for each week from 1 to
        // 40 and to be copied into embarazo.xml.
        try (ServidorPrueba servidor = new ServidorPrueba()) {
            HomeActivity home = Pantalla.abrirApp().get();

            assertTrue(Pantalla.seccion(home) instanceof AjustesFragment);
            for (int semana = 1; semana <= 40; semana++) {
                assertEquals(1, cargado().getContenido().getConsejos(semana, "ges").size());
                assertEquals(1, cargado().getContenido().getConsejos(semana, "esp").size());
            }
            assertEquals(AssetsUtils.getXml(app, "contenido/embarazo.xml"), FileUtils.readFromFile(app, "embarazo.xml"));
        }
    }

    @Test
    public void laCopiaGuardadaSeQuedaHastaQueElServidorTraeUnaVersionMayor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FileUtils.writeToFile(app, "embarazo.xml", xml(3, "ges-1"));
        try (ServidorPrueba servidor = new ServidorPrueba()) {
            // This has the same kont 3 as the saved file, so the download is ignored and the saved
            // ges-1 tip stays loaded.
            servidor.servir(URL, xml(3, "esp-1"));
            Pantalla.abrirApp();
            assertEquals("ges-1", cargado().getContenido().getConsejos().get(0).getId());

            // The higher kont 4 replaces both the loaded content and the saved file.
            servidor.servir(URL, xml(4, "esp-1"));
            Pantalla.abrirApp();
            assertEquals("esp-1", cargado().getContenido().getConsejos().get(0).getId());
            assertEquals(xml(4, "esp-1"), FileUtils.readFromFile(app, "embarazo.xml"));
        }
    }

    @Test
    public void volverALaPantallaDeCargaMientrasCargaNoAbreInicioDosVeces() throws Exception {
        SplashActivity splash;
        // Un servidor que no contesta hasta que se cierra: la carga sigue en marcha al volver
        try (ServerSocket mudo = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(mudo.getLocalPort()));
            // pause().resume() leaves and returns to the splash while the request to the silent
            // socket is still pending.
            splash = Robolectric.buildActivity(SplashActivity.class).setup().pause().resume().get();
        } finally {
            // The proxy properties are cleared in finally so that later tests don't route through
            // the closed socket.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        Espera.hasta(() -> shadowOf(splash).getNextStartedActivity() != null);
        // Tiempo de sobra para que terminara una segunda carga
        Thread.sleep(1500);
        Espera.hasta(() -> true);
        // getNextStartedActivity removes each intent it returns, so once the first one has been
        // taken, any further non-null intent would mean HomeActivity was started twice.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void parseSoloDevuelveYGuardaUnaVersionMayorQueLaLocal() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).get();
        // Anonymous subclass with empty callbacks, so parse can be called directly without running
        // the task.
        EmbarazoTask task = new EmbarazoTask(activity) {
            @Override
            protected void getEmbarazo(Embarazo embarazo) {
            }

            @Override
            protected void error() {
            }
        };
        // With no local content any version is accepted, and it is written to embarazo.xml.
        Embarazo local = task.parse(xml(2, "ges-1"), null);
        assertEquals(xml(2, "ges-1"), FileUtils.readFromFile(activity, "embarazo.xml"));

        // An equal kont (2) or a lower one (1) returns null and leaves the file untouched; only 3
        // > 2 is returned and saved.
        assertNull(task.parse(xml(2, "esp-1"), local));
        assertNull(task.parse(xml(1, "esp-1"), local));
        assertEquals(xml(2, "ges-1"), FileUtils.readFromFile(activity, "embarazo.xml"));

        assertEquals(3, task.parse(xml(3, "esp-1"), local).getContenido().getVersion().getKont());
        assertEquals(xml(3, "esp-1"), FileUtils.readFromFile(activity, "embarazo.xml"));
    }
}
