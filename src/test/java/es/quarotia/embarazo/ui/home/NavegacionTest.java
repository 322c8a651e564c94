/*
 * Robolectric tests that drive HomeActivity through the Pantalla helper and check navigation. They
 * cover which section a first and a later launch open, and how each main menu button shows only
 * its own submenu. They check that each submenu button swaps the section and moves the selection,
 * and that back needs two presses, with the count restarting when the section changes. They also
 * check that back is ignored on SplashActivity, and that state saved through a Parcel rebuilds
 * profile, pregnancy content and open section after the in-memory objects are cleared.
 */
package es.quarotia.embarazo.ui.home;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;

import es.quarotia.embarazo.Espera;
import es.quarotia.embarazo.Pantalla;
import es.quarotia.embarazo.R;
import es.quarotia.embarazo.app.ZuatzuApp;
import es.quarotia.embarazo.ui.home.ajustes.AjustesFragment;
import es.quarotia.embarazo.ui.home.aplicaciones.ContraccionesFragment;
import es.quarotia.embarazo.ui.home.aplicaciones.PatadasFragment;
import es.quarotia.embarazo.ui.home.aplicaciones.PesoFragment;
import es.quarotia.embarazo.ui.home.clinica.ActualidadFragment;
import es.quarotia.embarazo.ui.home.clinica.ContactoFragment;
import es.quarotia.embarazo.ui.home.clinica.MedicosFragment;
import es.quarotia.embarazo.ui.home.clinica.PresentacionFragment;
import es.quarotia.embarazo.ui.home.clinica.ServiciosFragment;
import es.quarotia.embarazo.ui.home.embarazo.CalendarioFragment;
import es.quarotia.embarazo.ui.home.embarazo.EspecialistaFragment;
import es.quarotia.embarazo.ui.home.embarazo.ProcesoFragment;
import es.quarotia.embarazo.ui.home.inicio.InicioFragment;
import es.quarotia.embarazo.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Primera sección, menú y submenús, salir con atrás y recreación
 */
@RunWith(RobolectricTestRunner.class)
public class NavegacionTest {

    /**
     * The three submenu containers. After a main button is pressed, exactly the one belonging to
     * it must be VISIBLE and the other two GONE.
     */
    private static final int[] SUBMENUS = {R.id.submenu_embarazo, R.id.submenu_aplicaciones, R.id.submenu_clinica};

    /**
     * Selection is read with View.isSelected. The id must be in the current layout, or
     * findViewById returns null and this throws.
     */
    private static boolean marcado(Activity activity, int id) {
        return activity.findViewById(id).isSelected();
    }

    /**
     * Cast to ZuatzuApp to reach the profile and pregnancy objects it holds in memory, which the
     * recreation test clears and then reads back.
     */
    private static ZuatzuApp app() {
        return (ZuatzuApp) RuntimeEnvironment.getApplication();
    }

    @Test
    public void elPrimerArranqueAbreAjustesYLosSiguientesInicio() throws Exception {
        // No profile is set up before this launch, and it is expected to open Ajustes with its
        // button selected instead of Inicio.
        HomeActivity home = Pantalla.abrirApp().get();
        assertTrue(Pantalla.seccion(home) instanceof AjustesFragment);
        assertTrue(marcado(home, R.id.btn_menu_ajustes));
        assertFalse(marcado(home, R.id.btn_menu_inicio));

        // Two more launches in the same test must both land on Inicio, so the first launch leaves
        // something behind that outlives the activity instance.
        for (int vez = 0; vez < 2; vez++) {
            home = Pantalla.abrirApp().get();
            assertTrue(Pantalla.seccion(home) instanceof InicioFragment);
            assertTrue(marcado(home, R.id.btn_menu_inicio));
            assertFalse(marcado(home, R.id.btn_menu_ajustes));
        }
    }

    @Test
    public void cadaBotonAbreSuSubmenuYSuSeccion() throws Exception {
        Pantalla.perfil(100, "");
        HomeActivity home = Pantalla.abrirApp().get();
        // Botón principal, su submenú, botón del submenú y sección que abre
        Object[][] casos = {
                {R.id.btn_menu_embarazo, R.id.submenu_embarazo, R.id.btn_menu_embarazo_proceso, ProcesoFragment.class},
                {R.id.btn_menu_embarazo, R.id.submenu_embarazo, R.id.btn_menu_embarazo_especialista, EspecialistaFragment.class},
                {R.id.btn_menu_embarazo, R.id.submenu_embarazo, R.id.btn_menu_embarazo_calendario, CalendarioFragment.class},
                {R.id.btn_menu_aplicaciones, R.id.submenu_aplicaciones, R.id.btn_menu_apps_peso, PesoFragment.class},
                {R.id.btn_menu_aplicaciones, R.id.submenu_aplicaciones, R.id.btn_menu_apps_patadas, PatadasFragment.class},
                {R.id.btn_menu_aplicaciones, R.id.submenu_aplicaciones, R.id.btn_menu_apps_contracciones, ContraccionesFragment.class},
                {R.id.btn_menu_clinica, R.id.submenu_clinica, R.id.btn_menu_clinica_presentacion, PresentacionFragment.class},
                {R.id.btn_menu_clinica, R.id.submenu_clinica, R.id.btn_menu_clinica_contacto, ContactoFragment.class},
                {R.id.btn_menu_clinica, R.id.submenu_clinica, R.id.btn_menu_clinica_medicos, MedicosFragment.class},
                {R.id.btn_menu_clinica, R.id.submenu_clinica, R.id.btn_menu_clinica_servicios, ServiciosFragment.class},
                {R.id.btn_menu_clinica, R.id.submenu_clinica, R.id.btn_menu_clinica_actualidad, ActualidadFragment.class},
        };
        // Holds the previous case's submenu button; 0 means there is none yet, so the first case
        // skips the check that the old selection was cleared.
        int anterior = 0;
        for (Object[] caso : casos) {
            int menu = (int) caso[0], submenu = (int) caso[1], boton = (int) caso[2];
            Pantalla.pulsar(home, menu);
            // Sólo se ve su submenú, y el botón principal queda marcado
            for (int otro : SUBMENUS) {
                // For example, pressing btn_menu_aplicaciones expects submenu_aplicaciones VISIBLE
                // and submenu_embarazo and submenu_clinica GONE.
                assertEquals(otro == submenu ? View.VISIBLE : View.GONE, home.findViewById(otro).getVisibility());
            }
            assertTrue(marcado(home, menu));
            assertFalse(marcado(home, R.id.btn_menu_inicio));

            // Choosing a section closes the submenu and keeps both the sub-button and its main
            // button selected.
            Pantalla.pulsar(home, boton);
            assertEquals(caso[3], Pantalla.seccion(home).getClass());
            assertEquals(View.GONE, home.findViewById(submenu).getVisibility());
            assertTrue(marcado(home, boton));
            assertTrue(marcado(home, menu));
            // The previous sub-button may belong to another menu, for example calendario when
            // moving to peso, and must lose its selection.
            if (anterior != 0) {
                assertFalse(marcado(home, anterior));
            }
            anterior = boton;
        }

        // Ajustes e Inicio abren su sección sin submenú
        Pantalla.pulsar(home, R.id.btn_menu_clinica);
        // Clinica is pressed first so its submenu is open. Ajustes must close it and clear both
        // the clinic main button and the last sub-button, actualidad.
        Pantalla.pulsar(home, R.id.btn_menu_ajustes);
        assertTrue(Pantalla.seccion(home) instanceof AjustesFragment);
        assertEquals(View.GONE, home.findViewById(R.id.submenu_clinica).getVisibility());
        assertTrue(marcado(home, R.id.btn_menu_ajustes));
        assertFalse(marcado(home, R.id.btn_menu_clinica));
        assertFalse(marcado(home, anterior));
        Pantalla.pulsar(home, R.id.btn_menu_inicio);
        assertTrue(Pantalla.seccion(home) instanceof InicioFragment);
        assertFalse(marcado(home, R.id.btn_menu_ajustes));
    }

    @Test
    public void atrasAvisaYSaleALaSegundaSalvoQueCambieLaSeccion() throws Exception {
        Pantalla.perfil(100, "");
        HomeActivity home = Pantalla.abrirApp().get();
        // The expected text is read from resources, so the assertion follows whatever language the
        // strings use.
        String aviso = home.getString(R.string.confirmar_salir);

        // The first press only shows the toast and leaves the activity running.
        home.onBackPressed();
        assertEquals(aviso, ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        // Cambiar de sección entre medias obliga a pulsar atrás otra vez dos veces
        Pantalla.pulsar(home, R.id.btn_menu_ajustes);
        // Resetting drops the earlier toast, so the next assertion proves that a new toast was
        // shown after the section change.
        ShadowToast.reset();
        home.onBackPressed();
        assertEquals(aviso, ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        // A second press with no section change in between finishes the activity.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void atrasEnLaPantallaDeCargaNoHaceNada() throws Exception {
        // Atrás antes de que la carga (que empieza en onResume) termine
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create().start();
        SplashActivity splash = controller.get();
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        // Unlike HomeActivity, no toast appears at all.
        assertNull(ShadowToast.getLatestToast());
        // Y la carga sigue hasta abrir HomeActivity
        controller.resume();
        // Resuming starts the load; waiting for the next started activity proves the ignored back
        // press did not cancel it.
        Espera.hasta(() -> shadowOf(splash).getNextStartedActivity() != null);
    }

    @Test
    public void trasCerrarseElProcesoElEstadoGuardadoTraePerfilYContenido() throws Exception {
        // The client code is set so it can be checked after restoring.
        Pantalla.perfil(100, "C-7");
        ActivityController<HomeActivity> controller = Pantalla.abrirApp();
        Pantalla.pulsar(controller.get(), R.id.btn_menu_embarazo);
        Pantalla.pulsar(controller.get(), R.id.btn_menu_embarazo_calendario);
        // The tip count is taken before teardown, to compare with the rebuilt content.
        int consejos = app().getEmbarazo().getContenido().getConsejos().size();

        // El estado pasa por un Parcel, como cuando el sistema lo guarda fuera del proceso
        Bundle estado = new Bundle();
        // Lifecycle order matters: saveInstanceState fills estado after stop, then the activity is
        // destroyed.
        controller.pause().stop().saveInstanceState(estado).destroy();
        // Marshalling through a Parcel forces every saved value to be serialised and read back, so
        // a value that would only survive as an in-memory reference fails here. setDataPosition(0)
        // rewinds before reading, and the test class loader lets app classes be unmarshalled.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(estado);
        parcel.setDataPosition(0);
        Bundle leido = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();
        // With both in-memory objects cleared, the restored activity has to rebuild profile and
        // content itself.
        app().setPerfil(null);
        app().setEmbarazo(null);

        // setup passes the read Bundle to onCreate and runs the activity through resume.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup(leido).get();
        Espera.hasta(() -> true);
        assertTrue(Pantalla.seccion(home) instanceof CalendarioFragment);
        assertTrue(marcado(home, R.id.btn_menu_embarazo));
        assertFalse(marcado(home, R.id.btn_menu_inicio));
        assertEquals("C-7", app().getPerfil().getCodigoCliente());
        assertEquals("Lucía", app().getPerfil().getNombreBebe());
        // Week 14 is what the profile from Pantalla.perfil(100, ...) yields in the other tests
        // too.
        assertEquals(14, app().getPerfil().getSemanaEmbarazo());
        assertEquals(consejos, app().getEmbarazo().getContenido().getConsejos().size());
        // A filtered lookup returning exactly one tip checks that the content is usable, not only
        // that its list has the same size.
        assertEquals(1, app().getEmbarazo().getContenido().getConsejos(1, "ges").size());
    }
}
