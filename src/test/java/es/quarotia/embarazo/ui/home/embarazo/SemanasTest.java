/*
 * Robolectric tests of the pregnancy screens: the gestation process, the specialist's advice and
 * the calendar. abrir sets a profile with a day count, opens the app while a ServidorPrueba is
 * running, then presses the pregnancy menu and one submenu button. It then advances the paused
 * main looper by 200 ms. The tests check the week label and the previous/next buttons, the content
 * of each week, and the drag, pinch and hide gestures. They also check the 40 weekly calendar
 * dates counted from the conception date.
 */
package es.quarotia.embarazo.ui.home.embarazo;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.quarotia.embarazo.Pantalla;
import es.quarotia.embarazo.R;
import es.quarotia.embarazo.ServidorPrueba;
import es.quarotia.embarazo.model.Perfil;
import es.quarotia.embarazo.ui.home.HomeActivity;
import es.quarotia.embarazo.utils.WebUtils;

import java.text.SimpleDateFormat;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Proceso de gestación, consejos del especialista y calendario, abiertos desde el menú
 */
@RunWith(RobolectricTestRunner.class)
public class SemanasTest {

    private HomeActivity abrir(int dias, int boton) throws Exception {
        Pantalla.perfil(dias, "");
        HomeActivity home;
        // The server lives only while the app opens; the screens are checked after it has been
        // closed.
        try (ServidorPrueba servidor = new ServidorPrueba()) {
            home = Pantalla.abrirApp().get();
        }
        Pantalla.pulsar(home, R.id.btn_menu_embarazo);
        Pantalla.pulsar(home, boton);
        // Runs the main-looper work posted within the next 200 ms, so the opened screen has
        // settled before any assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return home;
    }

    private String texto(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private String html(HomeActivity home) {
        return Pantalla.pagina((WebView) home.findViewById(R.id.wb_proceso));
    }

    @Test
    public void procesoMuestraLaSemanaSuImagenYPasaALaSiguiente() throws Exception {
        HomeActivity home = abrir(45, R.id.btn_menu_embarazo_proceso);

        // 45 days shows week 6, matching 45 / 7 = 6 whole weeks.
        assertEquals("Semana 6", texto(home, R.id.tv_semana));
        String consejo = home.getEmbarazo().getContenido().getConsejos(6, "ges").get(0).getDescripcion();
        // The page is the process prefix, then the first "ges" advice for week 6, then the closing
        // tags.
        assertEquals(WebUtils.loadPreHtmlProceso(home, false) + consejo + "</body></html>", html(home));
        assertFalse(html(home).contains("#"));
        assertNotNull(((ImageView) home.findViewById(R.id.iv_feto)).getDrawable());

        Pantalla.pulsar(home, R.id.btn_siguiente);
        assertEquals("Semana 7", texto(home, R.id.tv_semana));
        assertTrue(html(home).contains(home.getEmbarazo().getContenido().getConsejos(7, "ges").get(0).getDescripcion()));
        Pantalla.pulsar(home, R.id.btn_anterior);
        // Two steps back from week 7 give week 5.
        Pantalla.pulsar(home, R.id.btn_anterior);
        assertEquals("Semana 5", texto(home, R.id.tv_semana));
    }

    @Test
    public void lasSemanasVanDe1A40YElExtremoOcultaSuBoton() throws Exception {
        HomeActivity home = abrir(3, R.id.btn_menu_embarazo_proceso);
        // 3 days, under a whole week, still shows week 1, and 41 * 7 = 287 days shows week 40, so
        // the label stays between 1 and 40. At either end the button that would leave the range is
        // INVISIBLE, which keeps its layout space.
        assertEquals("Semana 1", texto(home, R.id.tv_semana));
        assertEquals(View.INVISIBLE, home.findViewById(R.id.btn_anterior).getVisibility());

        home = abrir(41 * 7, R.id.btn_menu_embarazo_especialista);
        assertEquals("Semana 40", texto(home, R.id.tv_semana));
        assertEquals(View.INVISIBLE, home.findViewById(R.id.btn_siguiente).getVisibility());
        Pantalla.pulsar(home, R.id.btn_anterior);
        assertEquals("Semana 39", texto(home, R.id.tv_semana));
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_siguiente).getVisibility());
    }

    @Test
    public void procesoSeArrastraSeAmpliaYEscondeElPanel() throws Exception {
        HomeActivity home = abrir(45, R.id.btn_menu_embarazo_proceso);
        View capas = home.findViewById(R.id.fr_proceso);
        View feto = home.findViewById(R.id.iv_feto);
        float x = feto.getX();

        long t = SystemClock.uptimeMillis();
        capas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        capas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 130, 100, 0));
        capas.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 130, 100, 0));
        // A 30 px drag moves the fetus layer 0.7 × 30 = 21 px, so the layer follows the finger at
        // 0.7 of its distance.
        assertEquals(x + 0.7f * 30, feto.getX(), 0.01f);

        // Starts 1 s later so the pinch is a separate gesture from the drag.
        pellizcar(capas, t + 1000);
        assertTrue(feto.getScaleX() > 1f);

        View panel = home.findViewById(R.id.ll_proceso);
        float y = panel.getY();
        Pantalla.pulsar(home, R.id.btn_esconder);
        // One second of looper time lets the hide animation finish, and the panel must end lower
        // than it started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(panel.getY() > y);
    }

    @Test
    @Config(qualifiers = "large-xhdpi")
    public void enTabletaLasCapasSiguenMoviendoseTrasSoltarlasVariasVeces() throws Exception {
        HomeActivity home = abrir(45, R.id.btn_menu_embarazo_proceso);
        View capas = home.findViewById(R.id.fr_proceso);
        View feto = home.findViewById(R.id.iv_feto);
        for (int vez = 0; vez < 3; vez++) {
            // Y is measured again on each round, so the movement must resume after every release,
            // not only the first.
            float y = feto.getY();
            long t = SystemClock.uptimeMillis();
            capas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
            capas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 100, 0));
            // El movimiento vuelve 3 s después de soltar, hacia abajo al empezar
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertTrue(feto.getY() > y);
        }
    }

    /**
     * Dos dedos que se separan
     */
    private void pellizcar(View v, long t) {
        // The second pointer gets id 1; the first keeps the default id 0.
        MotionEvent.PointerProperties[] dedos = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        dedos[1].id = 1;
        MotionEvent.PointerCoords[] puntos = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // The second finger goes down with its index 1 placed in the pointer-index bits of the
        // action.
        int[] acciones = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE};
        for (int i = 0; i < acciones.length; i++) {
            // The fingers move apart symmetrically around x = 200. At i = 0 they are at 100 and
            // 300 (a 200 px gap), and at i = 4 they are at -140 and 540 (a 680 px gap), which
            // should enlarge the layer.
            float separacion = 100 + 60 * i;
            puntos[0].x = 200 - separacion;
            puntos[0].y = 200;
            puntos[1].x = 200 + separacion;
            puntos[1].y = 200;
            // The first event carries one pointer and the rest carry two. The event times step by
            // 20 ms from t.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, acciones[i], i == 0 ? 1 : 2, dedos, puntos, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    @Test
    public void especialistaMuestraSusConsejosYSuDoctor() throws Exception {
        HomeActivity home = abrir(45, R.id.btn_menu_embarazo_especialista);

        assertEquals("Semana 6", texto(home, R.id.tv_semana));
        assertEquals("Dña. Lucía Muestra Ortega", texto(home, R.id.tv_doctor_nombre));
        LinearLayout consejos = (LinearLayout) home.findViewById(R.id.ll_consejos);
        // One advice row for week 6. Its first child shows the trimmed summary of the first "esp"
        // advice.
        assertEquals(1, consejos.getChildCount());
        assertEquals(home.getEmbarazo().getContenido().getConsejos(6, "esp").get(0).getResumen().trim(),
                ((TextView) ((LinearLayout) consejos.getChildAt(0)).getChildAt(0)).getText().toString());
        assertNotNull(((ImageView) home.findViewById(R.id.iv_categoria)).getDrawable());

        Pantalla.pulsar(home, R.id.btn_siguiente);
        assertEquals("Semana 7", texto(home, R.id.tv_semana));
        // Moving to week 7 replaces the row rather than adding one.
        assertEquals(1, consejos.getChildCount());
    }

    @Test
    public void calendarioDa40FechasSemanalesDesdeLaConcepcion() throws Exception {
        HomeActivity home = abrir(45, R.id.btn_menu_embarazo_calendario);
        Perfil perfil = home.getPerfil();
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM");

        LinearLayout semanas = (LinearLayout) home.findViewById(R.id.ll_calendario_semanas);
        assertEquals(40, semanas.getChildCount());
        assertEquals(sdf.format(perfil.getFechaConcepcion()) + "\n1S", ((TextView) semanas.getChildAt(0)).getText().toString());
        // 39 × 7 × 86,400,000 = 23,587,200,000 ms, which does not fit in an int, so the long
        // literal is needed. Weeks are counted as fixed 86,400,000 ms days.
        assertEquals(sdf.format(perfil.getFechaConcepcion() + 39 * 7 * 86400000L) + "\n40S",
                ((TextView) semanas.getChildAt(39)).getText().toString());
    }
}
