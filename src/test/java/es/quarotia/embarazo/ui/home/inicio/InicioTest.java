/*
 * Robolectric tests of the home start screen, run against a real HomeActivity. Each test stores a
 * profile with a day count and a client code, opens the app while a ServidorPrueba runs, then
 * reads views by id. The tests check the greeting and day counter, the order of the tip cards, how
 * reading a card removes it and saves it, when the link buttons show, and which month label the
 * progress arc stops on.
 */
package es.quarotia.embarazo.ui.home.inicio;

import android.os.Looper;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.widget.TextView;

import es.quarotia.embarazo.Espera;
import es.quarotia.embarazo.Pantalla;
import es.quarotia.embarazo.R;
import es.quarotia.embarazo.ServidorPrueba;
import es.quarotia.embarazo.ui.home.HomeActivity;
import es.quarotia.embarazo.ui.home.embarazo.EspecialistaFragment;
import es.quarotia.embarazo.ui.home.embarazo.ProcesoFragment;
import es.quarotia.embarazo.utils.PreferencesUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * La pantalla de inicio
 */
@RunWith(RobolectricTestRunner.class)
public class InicioTest {

    /**
     * The profile must be stored before abrirApp so the activity starts with it.
     * Try-with-resources closes the server as soon as the activity is returned.
     */
    private HomeActivity abrir(int dias, String codigoCliente) throws Exception {
        Pantalla.perfil(dias, codigoCliente);
        try (ServidorPrueba servidor = new ServidorPrueba()) {
            return Pantalla.abrirApp().get();
        }
    }

    private String texto(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void muestraSaludoDiasYLosConsejosSinLeerHastaLaSemanaSiguiente() throws Exception {
        HomeActivity home = abrir(45, "");

        // 45 days is 6 weeks and 3 days (45 = 6 * 7 + 3).
        assertEquals("Hola Ana,\nestás embarazada de 6 semanas y 3 días", texto(home, R.id.tv_inicio_saludo));
        assertEquals("45", texto(home, R.id.tv_inicio_dias));
        // Semana 6: primero los de la semana 6, luego los de la 7 (cuenta como la 5), luego la 5...
        GridLayout grid = (GridLayout) home.findViewById(R.id.ll_consejos);
        // Tags have the form category-week, and within one week the esp card comes before the ges
        // card.
        assertEquals("esp-6", grid.getChildAt(0).getTag());
        assertEquals("ges-6", grid.getChildAt(1).getTag());
        assertEquals("esp-7", grid.getChildAt(2).getTag());
        assertEquals("ges-7", grid.getChildAt(3).getTag());
        assertEquals("Efectos secundarios", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_categoria)).getText().toString());
    }

    @Test
    public void tocarUnConsejoLoMarcaLeidoYAbreSuSemana() throws Exception {
        HomeActivity home = abrir(45, "");
        GridLayout grid = (GridLayout) home.findViewById(R.id.ll_consejos);

        // Clicking esp-6 marks it read, so once inicio is shown again ges-6 moves to the first
        // slot.
        grid.getChildAt(0).performClick();
        Espera.hasta(() -> true);
        assertTrue(Pantalla.seccion(home) instanceof EspecialistaFragment);
        assertEquals("Semana 6", texto(home, R.id.tv_semana));
        assertTrue(home.findViewById(R.id.btn_menu_embarazo).isSelected());
        assertTrue(home.findViewById(R.id.btn_menu_embarazo_especialista).isSelected());

        Pantalla.pulsar(home, R.id.btn_menu_inicio);
        // Pressing the inicio button rebuilds the grid, so the old reference is stale and the grid
        // must be looked up again.
        grid = (GridLayout) home.findViewById(R.id.ll_consejos);
        assertEquals("ges-6", grid.getChildAt(0).getTag());
        assertTrue(PreferencesUtils.getSet(home, "consejos_leidos").contains("esp-6"));

        grid.getChildAt(0).performClick();
        Espera.hasta(() -> true);
        assertTrue(Pantalla.seccion(home) instanceof ProcesoFragment);
        assertEquals("Semana 6", texto(home, R.id.tv_semana));
        assertTrue(home.findViewById(R.id.btn_menu_embarazo_proceso).isSelected());
        // Los leídos quedan en disco para el próximo arranque
        String guardado = new String(Files.readAllBytes(new File(home.getDataDir(),
                "shared_prefs/ZuatzuEmbarazoPreferencias.xml").toPath()), "UTF-8");
        // Reading the raw preferences XML, not just PreferencesUtils, proves that both read tags
        // were written to disk.
        assertTrue(guardado.contains("esp-6") && guardado.contains("ges-6"));
    }

    @Test
    public void losEnlacesSoloSeVenDesdeLaSemana35ConCodigoDeCliente() throws Exception {
        // 35 * 7 = 245 days is the first day of week 35.
        HomeActivity home = abrir(35 * 7, "C-123");
        assertEquals(View.VISIBLE, home.findViewById(R.id.button2).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.button4).getVisibility());

        // Same week with an empty client code keeps button2 hidden.
        home = abrir(35 * 7, "");
        assertEquals(View.INVISIBLE, home.findViewById(R.id.button2).getVisibility());

        // 34 * 7 + 6 = 244 days is the last day of week 34, one day short of the threshold.
        home = abrir(34 * 7 + 6, "C-123");
        assertEquals(View.INVISIBLE, home.findViewById(R.id.button4).getVisibility());
    }

    @Test
    public void elArcoDeProgresoColocaElMesQueAlcanza() throws Exception {
        HomeActivity home = abrir(100, "");
        // 100 días son 128 grados: el arco pasa por los meses 1, 2 y 3
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The main looper was just advanced 5 simulated seconds, so the arc animation has run out
        // and the label holds its final month.
        assertEquals("Mes 3", texto(home, R.id.tv_progreso_semana));
    }
}
