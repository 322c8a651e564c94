/*
 * Tests of the three tools under Aplicaciones: weight picked on a scrolling ruler, kick sessions
 * timed by a chronometer, and contractions with their frequency. Each test reads the visible rows
 * of R.id.lista, checks the lists PreferencesUtils stores under "lista_app_*" keys, deletes
 * through the confirm dialog, and reopens the tool to see the saved list. Timer seconds are
 * advanced with the main looper's idleFor, while contraction timestamps use the real clock. The
 * h1000dp qualifier sets a 1000dp screen height; filas only reads rows laid out as children, so
 * every row under test must fit.
 */
package es.quarotia.embarazo.ui.home.aplicaciones;

import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import es.quarotia.embarazo.Espera;
import es.quarotia.embarazo.Pantalla;
import es.quarotia.embarazo.R;
import es.quarotia.embarazo.model.apps.Contraccion;
import es.quarotia.embarazo.model.apps.Patada;
import es.quarotia.embarazo.model.apps.Peso;
import es.quarotia.embarazo.ui.home.HomeActivity;
import es.quarotia.embarazo.utils.PreferencesUtils;
import es.quarotia.embarazo.widgets.MedidorPesoView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Peso, patadas y contracciones, con borrado y listas guardadas
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class AplicacionesTest {

    /**
     * Application context for the lists PreferencesUtils stores.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * A fresh launch followed by volver, so the first opening also makes the window visible.
     */
    private static HomeActivity abrir(int boton) throws Exception {
        HomeActivity home = Pantalla.abrirApp().get();
        volver(home, boton);
        return home;
    }

    /**
     * Pasa por Inicio y abre la aplicación. Robolectric (SDK 35) deja la ventana como no visible,
     * y el cronómetro sólo corre si lo está: se avisa a las vistas, como hace un teléfono
     */
    private static void volver(HomeActivity home, int boton) throws Exception {
        // Going through Inicio first opens the tool section anew, which the tests use to check the
        // list read back after changes.
        Pantalla.pulsar(home, R.id.btn_menu_inicio);
        Pantalla.pulsar(home, R.id.btn_menu_aplicaciones);
        Pantalla.pulsar(home, boton);
        home.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
    }

    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String texto(HomeActivity home, int id) {
        return texto(home.getWindow().getDecorView(), id);
    }

    /**
     * Columnas de las filas que se ven, de arriba abajo
     */
    private static List<String> filas(HomeActivity home) {
        // Only the ListView's children are read, that is the rows currently laid out, in
        // top-to-bottom order.
        ListView lista = (ListView) home.findViewById(R.id.lista);
        List<String> filas = new ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++) {
            View f = lista.getChildAt(i);
            // Each row becomes "col1|col2|col3|col4", for example "dd/MM/yyyy|14 S|65|+6" for a
            // weight row.
            filas.add(texto(f, R.id.tv_col_1) + "|" + texto(f, R.id.tv_col_2) + "|" + texto(f, R.id.tv_col_3) + "|"
                    + texto(f, R.id.tv_col_4));
        }
        return filas;
    }

    private static void borrar(HomeActivity home, int fila, boolean confirmar) throws Exception {
        ((ListView) home.findViewById(R.id.lista)).getChildAt(fila).findViewById(R.id.btn_eliminar).performClick();
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button must read "Borrar" whichever button is then clicked.
        assertEquals("Borrar", dialogo.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialogo.getButton(confirmar ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        Espera.hasta(() -> true);
        // The dialog closes on both confirm and cancel.
        assertFalse(dialogo.isShowing());
    }

    /**
     * Formats in the JVM default time zone, which the contraction test changes.
     */
    private static String dia(long fecha) {
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date(fecha));
    }

    private static String hora(long fecha) {
        return new SimpleDateFormat("HH:mm").format(new Date(fecha));
    }

    /**
     * Desplaza la regla hasta el peso indicado
     */
    private static void elegirPeso(HomeActivity home, int kg) {
        // The ruler is the first child of sv_peso, and the meter view is the second child of the
        // ruler's first child.
        ViewGroup regla = (ViewGroup) ((ViewGroup) home.findViewById(R.id.sv_peso)).getChildAt(0);
        MedidorPesoView medidor = (MedidorPesoView) ((ViewGroup) regla.getChildAt(0)).getChildAt(1);
        // Scroll grows linearly from 40 kg at offset 0, with the meter's real width standing for
        // 110 kg, plus one pixel. For example, 62 kg with a real width of 1100 gives 22 * 1100 /
        // 110 + 1 = 221. The multiplication is done before the integer division.
        regla.scrollTo((kg - 40) * medidor.getRealWidth() / 110 + 1, 0);
    }

    private static void pulsarCronometro(HomeActivity home, int boton, int segundos) throws Exception {
        Pantalla.pulsar(home, boton);
        // idleFor moves Robolectric's main-looper clock, so the chronometer ticks; 65 seconds
        // shows as "01:05".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(segundos));
    }

    @Test
    public void elPesoDeLaReglaSeAnadeConSuDiferenciaYSeBorraLaFilaPulsada() throws Exception {
        // Semana 14 y 60 kg antes del embarazo
        Pantalla.perfil(100, "");
        HomeActivity home = abrir(R.id.btn_menu_apps_peso);
        assertEquals("60 kg", texto(home, R.id.tv_peso_actual));
        assertEquals("0 kg", texto(home, R.id.tv_peso_diferencia));

        // La regla conoce su ancho al dibujarse, como en una pantalla
        View raiz = home.getWindow().getDecorView();
        // The decor view is drawn into an off-screen bitmap of its own size, after which the meter
        // reports its real width.
        raiz.draw(new Canvas(Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888)));
        for (int kg : new int[]{62, 59, 65}) {
            elegirPeso(home, kg);
            Pantalla.pulsar(home, R.id.btn_peso_nuevo);
        }
        String hoy = dia(System.currentTimeMillis());
        // La más reciente arriba; la más antigua se compara con el peso de antes del embarazo
        assertEquals(Arrays.asList(hoy + "|14 S|65|+6", hoy + "|14 S|59|-3", hoy + "|14 S|62|+2"), filas(home));
        assertEquals("65 kg", texto(home, R.id.tv_peso_actual));
        // The summary compares the latest weight with the pre-pregnancy one: 65 - 60 = 5.
        assertEquals("5 kg", texto(home, R.id.tv_peso_diferencia));

        // Cancelling keeps all three rows.
        borrar(home, 1, false);
        assertEquals(3, filas(home).size());
        borrar(home, 1, true);
        // Removing 59 makes the 65 row compare with 62 instead: +3.
        assertEquals(Arrays.asList(hoy + "|14 S|65|+3", hoy + "|14 S|62|+2"), filas(home));
        borrar(home, 0, true);
        // After also removing the top row, 62 is the current weight, 2 kg over 60.
        assertEquals("62 kg", texto(home, R.id.tv_peso_actual));
        assertEquals("2 kg", texto(home, R.id.tv_peso_diferencia));
        ArrayList<Peso> guardados = PreferencesUtils.getLista(mApp, "lista_app_pesos", Peso.class);
        assertEquals(1, guardados.size());
        assertEquals(62, guardados.get(0).getPeso());

        volver(home, R.id.btn_menu_apps_peso);
        assertEquals(Arrays.asList(hoy + "|14 S|62|+2"), filas(home));
    }

    @Test
    public void lasPatadasSeCuentanDuranteLaSesionYSeGuardanAlParar() throws Exception {
        Pantalla.perfil(100, "");
        HomeActivity home = abrir(R.id.btn_menu_apps_patadas);
        View patada = home.findViewById(R.id.btn_patadas);
        // The kick button stays hidden until a session starts.
        assertEquals(View.INVISIBLE, patada.getVisibility());

        // The same button both starts and stops a session.
        pulsarCronometro(home, R.id.btn_patadas_comenzar, 65);
        assertEquals(View.VISIBLE, patada.getVisibility());
        assertEquals("01:05", texto(home, R.id.cronometro));
        for (int i = 0; i < 3; i++) {
            Pantalla.pulsar(home, R.id.btn_patadas);
        }
        assertEquals("3", texto(home, R.id.tv_app_patadas_cantidad));
        Pantalla.pulsar(home, R.id.btn_patadas_comenzar);
        assertEquals(View.INVISIBLE, patada.getVisibility());
        // Stopping saves the session and resets the count to 0.
        assertEquals("0", texto(home, R.id.tv_app_patadas_cantidad));

        // Storage keeps sessions oldest first (index 0 here, index 1 for the second), while the
        // list shows newest on top.
        Patada sesion = (Patada) PreferencesUtils.getLista(mApp, "lista_app_patadas", Patada.class).get(0);
        // Date and time come from the stored session, so the expected row does not depend on when
        // the test runs.
        String primera = dia(sesion.getFecha()) + "|" + hora(sesion.getFecha()) + "|01:05|3";
        assertEquals(Arrays.asList(primera), filas(home));

        // La cuenta empieza de cero en la sesión siguiente, que sale arriba
        pulsarCronometro(home, R.id.btn_patadas_comenzar, 12);
        Pantalla.pulsar(home, R.id.btn_patadas);
        Pantalla.pulsar(home, R.id.btn_patadas_comenzar);
        sesion = (Patada) PreferencesUtils.getLista(mApp, "lista_app_patadas", Patada.class).get(1);
        String segunda = dia(sesion.getFecha()) + "|" + hora(sesion.getFecha()) + "|00:12|1";
        assertEquals(Arrays.asList(segunda, primera), filas(home));

        // Row 1 is the first session, so only the second remains, and it stays after reopening.
        borrar(home, 1, true);
        assertEquals(Arrays.asList(segunda), filas(home));
        volver(home, R.id.btn_menu_apps_patadas);
        assertEquals(Arrays.asList(segunda), filas(home));
    }

    @Test
    public void laFrecuenciaSeCuentaDesdeLaContraccionAnteriorSiEmpezoHaceMenosDe10Minutos() throws Exception {
        // En una zona con media hora de diferencia con UTC
        TimeZone zona = TimeZone.getDefault();
        // Asia/Kolkata is UTC+5:30; the default is restored in finally so later tests keep their
        // zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            Pantalla.perfil(100, "");
            long ahora = System.currentTimeMillis();
            ArrayList<Contraccion> previas = new ArrayList<>();
            // Seeded starts 1 200 000 ms (20 min) and 150 000 ms (2.5 min) before now; only the
            // later one is within 10 minutes.
            previas.add(new Contraccion(ahora - 1200000, "00:40", "0m 0s"));
            previas.add(new Contraccion(ahora - 150000, "00:45", "0m 0s"));
            PreferencesUtils.guardarLista(mApp, "lista_app_contracciones", previas);
            HomeActivity home = abrir(R.id.btn_menu_apps_contracciones);

            // 42 simulated seconds give the duration "00:42" on the chronometer.
            pulsarCronometro(home, R.id.btn_contracciones_comenzar, 42);
            // La hora de la app es la real, que Robolectric no adelanta: la contracción dura un segundo de verdad
            Thread.sleep(1000);
            // The real stop instant lies between antes and despues, so both ends are tried.
            long antes = System.currentTimeMillis();
            home.findViewById(R.id.btn_contracciones_comenzar).performClick();
            long despues = System.currentTimeMillis();
            Espera.hasta(() -> true);

            Contraccion nueva = (Contraccion) PreferencesUtils.getLista(mApp, "lista_app_contracciones", Contraccion.class).get(2);
            // De comienzo a comienzo, unos dos minutos y medio, menos lo que duró esta
            List<String> posibles = new ArrayList<>();
            for (long fin : new long[]{antes, despues}) {
                // Gap from the previous start to this start, minus this contraction's real
                // duration. For example, a start about 150 000 ms after the previous one and about
                // 1 000 ms of duration gives 149 s, "02m 29s".
                long desde = (nueva.getFecha() - (ahora - 150000) - (fin - nueva.getFecha())) / 1000;
                posibles.add(dia(nueva.getFecha()) + "|" + hora(nueva.getFecha()) + "|00:42|"
                        + String.format("%02dm %02ds", desde / 60, desde % 60));
            }
            assertTrue(posibles.contains(filas(home).get(0)));
            // Two seeded rows plus the new one.
            assertEquals(3, filas(home).size());
        } finally {
            TimeZone.setDefault(zona);
        }
    }

    @Test
    public void sinFrecuenciaSiLaAnteriorEmpezoHace10MinutosOMasYSeBorraLaFilaPulsada() throws Exception {
        Pantalla.perfil(100, "");
        ArrayList<Contraccion> previas = new ArrayList<>();
        // Started exactly 600 000 ms (10 min) before, so it falls at or past the 10-minute limit.
        previas.add(new Contraccion(System.currentTimeMillis() - 600000, "00:40", "0m 0s"));
        PreferencesUtils.guardarLista(mApp, "lista_app_contracciones", previas);
        HomeActivity home = abrir(R.id.btn_menu_apps_contracciones);

        pulsarCronometro(home, R.id.btn_contracciones_comenzar, 30);
        Pantalla.pulsar(home, R.id.btn_contracciones_comenzar);
        Contraccion nueva = (Contraccion) PreferencesUtils.getLista(mApp, "lista_app_contracciones", Contraccion.class).get(1);
        // With no frequency the column reads "0m 0s", not zero-padded as in the other test's
        // format.
        String fila = dia(nueva.getFecha()) + "|" + hora(nueva.getFecha()) + "|00:30|0m 0s";
        assertEquals(fila, filas(home).get(0));

        // Row 1 is the older seeded contraction, so the new one with duration "00:30" is the one
        // left stored.
        borrar(home, 1, true);
        ArrayList<Contraccion> guardadas = PreferencesUtils.getLista(mApp, "lista_app_contracciones", Contraccion.class);
        assertEquals(1, guardadas.size());
        assertEquals("00:30", guardadas.get(0).getDuracion());
        volver(home, R.id.btn_menu_apps_contracciones);
        assertEquals(Arrays.asList(fila), filas(home));
    }
}
