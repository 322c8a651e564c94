/*
 * Tests of the Ajustes section: fields filled from the stored Perfil, and each edit written
 * straight to storage, checked by reloading with Perfil.cargar. Also covered are the concepción
 * date picker's start and bounds, a new date clearing the "consejos_leidos" set and recomputing
 * the week, and the sex list highlighting the stored choice. abrirAjustes launches the app anew
 * and presses Ajustes; texto and escribir read and set a TextView's text.
 */
package es.quarotia.embarazo.ui.home.ajustes;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import es.quarotia.embarazo.Espera;
import es.quarotia.embarazo.Pantalla;
import es.quarotia.embarazo.R;
import es.quarotia.embarazo.model.Perfil;
import es.quarotia.embarazo.ui.home.HomeActivity;
import es.quarotia.embarazo.utils.PreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * El perfil en Ajustes; cada cambio se guarda al momento
 */
@RunWith(RobolectricTestRunner.class)
public class AjustesTest {

    /**
     * Application context for Perfil.cargar and PreferencesUtils, the same storage the activity
     * writes to.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Each call is a fresh launch, so calling it again later shows what a new start reads back
     * from storage.
     */
    private HomeActivity abrirAjustes() throws Exception {
        HomeActivity home = Pantalla.abrirApp().get();
        Pantalla.pulsar(home, R.id.btn_menu_ajustes);
        return home;
    }

    private static String texto(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * setText fires the field's text listeners just as typing would, so storage can be checked
     * right after.
     */
    private static void escribir(HomeActivity home, int id, String texto) {
        ((TextView) home.findViewById(id)).setText(texto);
    }

    @Test
    public void losCamposMuestranElPerfilYCadaCambioSeGuardaAlMomento() throws Exception {
        // The returned Perfil gives the stored date to compare, formatted dd-MM-yyyy.
        Perfil guardado = Pantalla.perfil(100, "C-1");
        HomeActivity home = abrirAjustes();
        assertEquals("Ana", texto(home, R.id.edt_config_tu_nombre));
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(guardado.getFechaConcepcion()),
                texto(home, R.id.btn_configuracion_fecha_concepcion));
        assertEquals("60 kg", texto(home, R.id.edt_config_peso));
        assertEquals("Niña", texto(home, R.id.btn_configuracion_sexo));
        assertEquals("Lucía", texto(home, R.id.edt_config_bebe_nombre));
        assertEquals("C-1", texto(home, R.id.edt_config_codigo));

        escribir(home, R.id.edt_config_tu_nombre, "Marta");
        // Perfil.cargar reloads from storage, so a pass proves the change was saved, not only held
        // in the view.
        assertEquals("Marta", Perfil.cargar(mApp).getNombre());
        escribir(home, R.id.edt_config_bebe_nombre, "Iker");
        assertEquals("Iker", Perfil.cargar(mApp).getNombreBebe());
        escribir(home, R.id.edt_config_codigo, "C-2");
        assertEquals("C-2", Perfil.cargar(mApp).getCodigoCliente());

        // Un peso que no es un número deja el guardado
        ((TextView) home.findViewById(R.id.edt_config_peso)).append("5");
        assertEquals(60, Perfil.cargar(mApp).getPesoPre());
        // Se cambia una cifra con "kg" en el campo, y vaciarlo guarda 0
        escribir(home, R.id.edt_config_peso, "61 kg");
        assertEquals(61, Perfil.cargar(mApp).getPesoPre());
        escribir(home, R.id.edt_config_peso, "");
        assertEquals(0, Perfil.cargar(mApp).getPesoPre());
        escribir(home, R.id.edt_config_peso, "72");
        assertEquals(72, Perfil.cargar(mApp).getPesoPre());

        // Al volver a Ajustes en un nuevo arranque se ve lo guardado
        home = abrirAjustes();
        assertEquals("Marta", texto(home, R.id.edt_config_tu_nombre));
        assertEquals("72 kg", texto(home, R.id.edt_config_peso));
        assertEquals("Iker", texto(home, R.id.edt_config_bebe_nombre));
        assertEquals("C-2", texto(home, R.id.edt_config_codigo));
    }

    @Test
    public void unaFechaNuevaSeGuardaYBorraLosConsejosLeidos() throws Exception {
        Perfil guardado = Pantalla.perfil(100, "");
        // Seeds the read-tips set so the later check shows that picking a date empties it.
        PreferencesUtils.addStringToSet(mApp, "consejos_leidos", "ges-1");
        HomeActivity home = abrirAjustes();

        Pantalla.pulsar(home, R.id.btn_configuracion_fecha_concepcion);
        DatePickerDialog dialogo = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Empieza en la fecha guardada; se puede elegir desde hace 15 meses hasta hoy
        Calendar inicial = Calendar.getInstance();
        inicial.setTimeInMillis(guardado.getFechaConcepcion());
        assertEquals(inicial.get(Calendar.YEAR), dialogo.getDatePicker().getYear());
        assertEquals(inicial.get(Calendar.MONTH), dialogo.getDatePicker().getMonth());
        assertEquals(inicial.get(Calendar.DAY_OF_MONTH), dialogo.getDatePicker().getDayOfMonth());
        // Por días: el reloj de Robolectric se adelanta al de la JVM según lo que esperen otras pruebas
        SimpleDateFormat porDia = new SimpleDateFormat("dd-MM-yyyy");
        // Lower bound is 15 months back from the JVM clock; both bounds are compared by day only.
        Calendar minima = Calendar.getInstance();
        minima.add(Calendar.MONTH, -15);
        assertEquals(porDia.format(minima.getTime()), porDia.format(dialogo.getDatePicker().getMinDate()));
        assertEquals(porDia.format(System.currentTimeMillis()), porDia.format(dialogo.getDatePicker().getMaxDate()));

        Calendar elegida = Calendar.getInstance();
        // 40 days back: 40 / 7 = 5 whole weeks, which gives the week-5 check below.
        elegida.add(Calendar.DAY_OF_MONTH, -40);
        int anyo = elegida.get(Calendar.YEAR), mes = elegida.get(Calendar.MONTH), dia = elegida.get(Calendar.DAY_OF_MONTH);
        dialogo.updateDate(anyo, mes, dia);
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Espera.hasta(() -> true);

        // After picking, the button shows day and 1-based month with no zero padding, unlike the
        // dd-MM-yyyy shown on opening.
        assertEquals(dia + "-" + (mes + 1) + "-" + anyo, texto(home, R.id.btn_configuracion_fecha_concepcion));
        Calendar medianoche = Calendar.getInstance();
        // clear() zeroes every field, time included, so the stored value must be local midnight of
        // the chosen day.
        medianoche.clear();
        medianoche.set(anyo, mes, dia);
        assertEquals(medianoche.getTimeInMillis(), Perfil.cargar(mApp).getFechaConcepcion());
        // The activity's in-memory profile is updated too, not only storage.
        assertEquals(5, home.getPerfil().getSemanaEmbarazo());
        assertTrue(PreferencesUtils.getSet(mApp, "consejos_leidos").isEmpty());
    }

    @Test
    public void laListaDeSexoMarcaElGuardadoYGuardaElElegido() throws Exception {
        Pantalla.perfil(100, "");
        HomeActivity home = abrirAjustes();
        // Resolved to an actual colour value so it can be compared with each row's text colour.
        int azul = ContextCompat.getColor(home, R.color.azul);

        Pantalla.pulsar(home, R.id.btn_configuracion_sexo);
        ListView lista = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        String[] sexos = {"Niño", "Niña", "Gemelo", "Desconocido"};
        for (int i = 0; i < sexos.length; i++) {
            TextView fila = (TextView) lista.getChildAt(i);
            assertEquals(sexos[i], fila.getText().toString());
            // Only index 1, "Niña", the sex shown for the stored profile, is blue.
            assertEquals(i == 1, fila.getCurrentTextColor() == azul);
        }

        // Clicking position 2 picks "Gemelo".
        shadowOf(lista).performItemClick(2);
        Espera.hasta(() -> true);
        assertEquals("Gemelo", ((Button) home.findViewById(R.id.btn_configuracion_sexo)).getText().toString());
        assertEquals("Gemelo", Perfil.cargar(mApp).getSexo());

        // Al abrirla otra vez se marca el nuevo
        Pantalla.pulsar(home, R.id.btn_configuracion_sexo);
        lista = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The highlight moves to the new choice and leaves the old one.
        assertEquals(azul, ((TextView) lista.getChildAt(2)).getCurrentTextColor());
        assertTrue(azul != ((TextView) lista.getChildAt(1)).getCurrentTextColor());
    }
}
