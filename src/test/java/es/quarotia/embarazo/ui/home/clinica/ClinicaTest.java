/*
 * Robolectric tests that open the home activity, go to each clinic section and check what its
 * views show, either from the bundled content or from feeds that a ServidorPrueba serves. Every
 * test runs inside a try-with-resources ServidorPrueba. Tests that replace a feed call servir
 * before abrir, because the section reads its feed when it opens. The static helpers build feed
 * XML (rss, item, noticia) and read the bundled bodies (cuerpo). Others open the app and reach a
 * section (abrir, faq), wait for loading (cargada, terminada), and read back text, web pages,
 * buttons and table rows from the section's view.
 */
package es.quarotia.embarazo.ui.home.clinica;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import es.quarotia.embarazo.Espera;
import es.quarotia.embarazo.Pantalla;
import es.quarotia.embarazo.R;
import es.quarotia.embarazo.ServidorPrueba;
import es.quarotia.embarazo.ui.home.HomeActivity;
import es.quarotia.embarazo.ui.home.inicio.PreguntasFrecuentesFragment;
import es.quarotia.embarazo.utils.AssetsUtils;
import es.quarotia.embarazo.utils.WebUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Preguntas frecuentes y páginas de la clínica, con los feeds incluidos o servidos.
 */
@RunWith(RobolectricTestRunner.class)
public class ClinicaTest {

    /**
     * Path prefix of a served feed; the test appends the numeric feed code (1501, 1973, 1878,
     * 1907, 1518). For 1501 and 1973, cuerpo reads the bundled contenido/<code>.xml that the
     * sections show when nothing is served.
     */
    private static final String RSS = "/modulos/rss/index.asp?codigo=";
    /**
     * Closing tags that the web pages end with: an expected page is the WebUtils prefix, then the
     * body, then FIN.
     */
    private static final String FIN = "</body></html>";

    // Feed RSS con los elementos dados
    private static String rss(String... items) {
        // Items are joined in the order given, under a channel whose title is T. The declared
        // ISO-8859-1 encoding is what actualidadMuestraLasNoticiasDelServidor relies on to read an
        // accented title.
        return "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><rss version=\"2.0\" "
                + "xmlns:content=\"http://purl.org/rss/1.0/modules/content/\"><channel><title>T</title>"
                + String.join("", items) + "</channel></rss>";
    }

    /**
     * A null title leaves out the title element entirely, which is how tests build elements with
     * no title. The body sits in CDATA so its HTML is not parsed as XML, so it must not contain
     * "]]>".
     */
    private static String item(String titulo, String cuerpo) {
        return "<item>" + (titulo != null ? "<title>" + titulo + "</title>" : "")
                + "<content:encoded><![CDATA[" + cuerpo + "]]></content:encoded></item>";
    }

    /**
     * The description is padded with a space on each side, yet the assertions expect "Texto de X"
     * without them.
     */
    private static String noticia(String titulo, String enlace) {
        return "<item><title>" + titulo + "</title><link>" + enlace + "</link><description> Texto de "
                + titulo + " </description><pubDate>Fecha " + titulo + "</pubDate></item>";
    }

    // Cuerpo (CDATA) del elemento n del feed incluido
    private static String cuerpo(int feed, int n) throws Exception {
        // Splitting on the CDATA opener leaves the text before the first block in partes[0], so
        // element n is partes[n + 1]. For example, n = 0 reads partes[1] up to its first "]]>".
        // This assumes each element before the wanted one holds exactly one CDATA block.
        String xml = AssetsUtils.getXml(RuntimeEnvironment.getApplication(), "contenido/" + feed + ".xml");
        String[] partes = xml.split("<!\\[CDATA\\[");
        return partes[n + 1].substring(0, partes[n + 1].indexOf("]]>"));
    }

    // Abre la app en Inicio y, si se indica, una sección del submenú de la clínica
    private static HomeActivity abrir(int submenu) throws Exception {
        // The profile must be set before the app opens, and every abrir resets it.
        Pantalla.perfil(100, null);
        HomeActivity home = Pantalla.abrirApp().get();
        // 0 means stay on Inicio, which the FAQ tests need. Any other value is a submenu button
        // id, and it is pressed only after the clinic menu button has opened the submenu.
        if (submenu != 0) {
            Pantalla.pulsar(home, R.id.btn_menu_clinica);
            Pantalla.pulsar(home, submenu);
        }
        return home;
    }

    // Pulsa el botón de preguntas frecuentes de Inicio
    private static void faq(HomeActivity home) throws Exception {
        // The button is found by its exact label, searching the whole section view.
        boton(Pantalla.seccion(home).getView(), "Preguntas frecuentes").performClick();
        // Waits on a condition that is already true, only so that the work started by the click
        // gets the pass Espera.hasta makes before it returns.
        Espera.hasta(() -> true);
    }

    // Espera a que el ViewSwitcher de la sección deje de mostrar la carga
    private static View cargada(HomeActivity home) throws Exception {
        // Child 0 of the ViewSwitcher is the loading view and child 1 the content. The section is
        // looked up again on each poll rather than held, so a fragment replaced during loading is
        // still seen.
        Espera.hasta(() -> ((ViewSwitcher) Pantalla.seccion(home).getView().findViewById(R.id.vs)).getDisplayedChild() == 1);
        return Pantalla.seccion(home).getView();
    }

    // Espera a que terminen las tareas en serie (feeds) y a su onPostExecute
    private static View terminada(HomeActivity home) throws Exception {
        // AsyncTask.SERIAL_EXECUTOR runs one task at a time in order, so this marker task can only
        // run after every feed task queued before it has finished.
        AtomicBoolean hecho = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> hecho.set(true));
        Espera.hasta(hecho::get);
        // Needed because the feed tasks' onPostExecute runs on the main thread after the task
        // itself ends; the marker alone does not wait for it.
        Espera.hasta(() -> true);
        return Pantalla.seccion(home).getView();
    }

    /**
     * 0 means the section is still loading, and 1 means its content is shown.
     */
    private static int mostrado(View seccion) {
        return ((ViewSwitcher) seccion.findViewById(R.id.vs)).getDisplayedChild();
    }

    private static String web(View seccion, int id) {
        return Pantalla.pagina((WebView) seccion.findViewById(id));
    }

    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String titulo(View seccion) {
        return ((Toolbar) seccion.findViewById(R.id.toolbar)).getTitle().toString();
    }

    // Primera vista pulsable con ese texto
    private static View boton(View v, String texto) {
        // Depth-first search in child order, returning the first TextView whose text equals the
        // label exactly, or null if none does. Buttons count because they are TextViews.
        if (v instanceof TextView && texto.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View encontrado = boton(((ViewGroup) v).getChildAt(i), texto);
                if (encontrado != null) {
                    return encontrado;
                }
            }
        }
        return null;
    }

    // Servicios de la tabla como "nombre = precio"
    private static List<String> servicios(View seccion) {
        // Each table row must contain both tv_nombre and tv_precio. The rows keep their order,
        // giving entries such as "Citología = 45 €".
        TableLayout tabla = seccion.findViewById(R.id.tl_servicios);
        List<String> filas = new ArrayList<>();
        for (int i = 0; i < tabla.getChildCount(); i++) {
            filas.add(texto(tabla.getChildAt(i), R.id.tv_nombre) + " = " + texto(tabla.getChildAt(i), R.id.tv_precio));
        }
        return filas;
    }

    // Botón de servicios seleccionado (debe haber solo uno)
    private static int seleccionado(View seccion) {
        // 0 stands for no button selected, and terminada's test expects that value. Finding a
        // second selected button fails the assertion inside the loop, before elegido is
        // overwritten.
        int elegido = 0;
        for (int id : new int[]{R.id.btn_ginecologia, R.id.btn_obstreticia, R.id.btn_reproducc_asist, R.id.btn_diagnotico_imagen}) {
            if (seccion.findViewById(id).isSelected()) {
                assertEquals(0, elegido);
                elegido = id;
            }
        }
        return elegido;
    }

    @Test
    public void preguntasFrecuentesMuestraSuCuerpoTrasLaCabecera() throws Exception {
        try (ServidorPrueba servidor = new ServidorPrueba()) {
            HomeActivity home = abrir(0);
            faq(home);
            assertTrue(Pantalla.seccion(home) instanceof PreguntasFrecuentesFragment);

            View faq = cargada(home);
            // No FAQ feed is served here, so the page must equal the prefix, then the first CDATA
            // body of the bundled feed 1973, then the closing tags, with nothing cut.
            assertEquals(WebUtils.loadPreHtmlPreguntasFrecuentes(home, false) + cuerpo(1973, 0) + FIN, web(faq, R.id.wb_faq));
        }
    }

    @Test
    public void presentacionMuestraInstalacionesSinSusPrimeros62Caracteres() throws Exception {
        try (ServidorPrueba servidor = new ServidorPrueba()) {
            HomeActivity home = abrir(R.id.btn_menu_clinica_presentacion);
            View presentacion = cargada(home);

            assertEquals("Presentación", titulo(presentacion));
            // Los 62 primeros son la imagen de la fachada
            assertTrue(cuerpo(1501, 0).startsWith("<img src=\"http://www.app-embarazo.example/img/fachada01.jpg\"/><h2>"));
            assertEquals(WebUtils.loadPreHtmlPresentacion(home, false) + cuerpo(1501, 0).substring(62) + FIN,
                    web(presentacion, R.id.wb_proceso));
        }
    }

    @Test
    public void unElementoSinTituloNoCortaLaLecturaDelFeed() throws Exception {
        try (ServidorPrueba servidor = new ServidorPrueba()) {
            // Con "%" y "#", que fuera de base64 se leerían como escapes de URL
            String largo = "<p>0123456789012345678901234567890123456789012345678901234567890</p><p>Un 100% <a href=\"#a\">#a</a></p>";
            // Sin título después del buscado
            servidor.servir(RSS + 1501, rss(item("instalaciones", largo), item(null, "<p>x</p>")));
            // The wanted title is lowercase here and capitalised in the second case, so the title
            // match ignores case. In both cases a titleless element next to it does not stop the
            // reading. With largo, substring(62) falls inside the first paragraph: "<p>" plus 59
            // digits are dropped, and the page keeps "90</p><p>Un 100% …".
            HomeActivity home = abrir(R.id.btn_menu_clinica_presentacion);
            assertEquals(WebUtils.loadPreHtmlPresentacion(home, false) + largo.substring(62) + FIN,
                    web(cargada(home), R.id.wb_proceso));

            // Sin título antes
            servidor.servir(RSS + 1501, rss(item(null, "<p>x</p>"), item("Instalaciones", largo)));
            home = abrir(R.id.btn_menu_clinica_presentacion);
            assertEquals(WebUtils.loadPreHtmlPresentacion(home, false) + largo.substring(62) + FIN,
                    web(cargada(home), R.id.wb_proceso));

            // Y en las preguntas frecuentes
            servidor.servir(RSS + 1973, rss(item(null, "<p>x</p>"), item("Preguntas frecuentes", largo)));
            // The FAQ page, unlike Presentación, keeps the whole body, so the expected text is
            // largo uncut.
            home = abrir(0);
            faq(home);
            assertEquals(WebUtils.loadPreHtmlPreguntasFrecuentes(home, false) + largo + FIN, web(cargada(home), R.id.wb_faq));
        }
    }

    @Test
    public void contactoMuestraSuTituloYElMapaAbreElNavegador() throws Exception {
        try (ServidorPrueba servidor = new ServidorPrueba()) {
            // Contacto has no loading ViewSwitcher wait here; its view is read straight after
            // opening.
            HomeActivity home = abrir(R.id.btn_menu_clinica_contacto);
            View contacto = Pantalla.seccion(home).getView();
            assertTrue(Pantalla.seccion(home) instanceof ContactoFragment);
            assertEquals("Contacto", titulo(contacto));

            boton(contacto, "Ver en el mapa").performClick();
            // getNextStartedActivity returns and consumes the intent the tap recorded. The map
            // link must be opened with ACTION_VIEW and this exact URI.
            Intent mapa = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, mapa.getAction());
            assertEquals(Uri.parse("https://www.google.es/maps/place/Clinica+Ejemplo/@0.0,0.0,17z"), mapa.getData());
        }
    }

    @Test
    public void medicosMuestraUnaFilaPorMedicoYLaFichaDelPulsado() throws Exception {
        try (ServidorPrueba servidor = new ServidorPrueba()) {
            HomeActivity home = abrir(R.id.btn_menu_clinica_medicos);
            View medicos = cargada(home);
            assertEquals("Médicos", titulo(medicos));

            // Each child of ll_medicos is one doctor row holding tv_nombre and the iv_medico
            // photo; the row order follows the feed.
            LinearLayout filas = medicos.findViewById(R.id.ll_medicos);
            List<String> nombres = new ArrayList<>();
            for (int i = 0; i < filas.getChildCount(); i++) {
                nombres.add(texto(filas.getChildAt(i), R.id.tv_nombre));
            }
            assertEquals(Arrays.asList("Dra. Ana Ejemplo", "Dr. Javier Modelo Ruiz", "Dra. Elena Supuesta Gil",
                    "Dr. Tomás Prueba Vidal"), nombres);

            // Al empezar, la ficha de la primera (con socia numeraria al final de su especialización)
            assertEquals("Dra. Ana Ejemplo", texto(medicos, R.id.tv_medico_nombre));
            assertEquals("Licenciada en Medicina y Cirugía\nEspecialista en Obstetricia y Ginecología",
                    texto(medicos, R.id.tv_medico_titulacion));
            // The trailing newline remains because the membership line is moved out of the
            // specialisation text into tv_medico_socia. The second doctor has no such line and no
            // trailing newline.
            assertEquals("Ecografía obstétrica y diagnóstico prenatal\nEmbarazo de alto riesgo\n",
                    texto(medicos, R.id.tv_medico_especializacion));
            assertEquals("Socia numeraria de la Sociedad Española de Ginecología y Obstetricia", texto(medicos, R.id.tv_medico_socia));
            assertTrue(filas.getChildAt(0).findViewById(R.id.iv_medico).isSelected());

            // Un médico sin socia numeraria la oculta
            filas.getChildAt(1).performClick();
            assertEquals("Dr. Javier Modelo Ruiz", texto(medicos, R.id.tv_medico_nombre));
            assertEquals("Licenciado en Medicina y Cirugía\nEspecialista en Obstetricia y Ginecología",
                    texto(medicos, R.id.tv_medico_titulacion));
            assertEquals("Medicina fetal\nAtención al parto", texto(medicos, R.id.tv_medico_especializacion));
            assertEquals(View.GONE, medicos.findViewById(R.id.tv_medico_socia).getVisibility());
            assertFalse(filas.getChildAt(0).findViewById(R.id.iv_medico).isSelected());
            assertTrue(filas.getChildAt(1).findViewById(R.id.iv_medico).isSelected());

            // Y la siguiente con socia la vuelve a mostrar
            filas.getChildAt(2).performClick();
            assertEquals("Licenciada en Medicina\nEspecialista en Obstetricia y Ginecología\nMáster en Reproducción Humana",
                    texto(medicos, R.id.tv_medico_titulacion));
            // The line hidden for the previous doctor must be made visible again, not just given
            // new text.
            assertEquals(View.VISIBLE, medicos.findViewById(R.id.tv_medico_socia).getVisibility());
            assertEquals("Socia numeraria de la Sociedad Española de Fertilidad", texto(medicos, R.id.tv_medico_socia));

            // Sin descarga, cada foto es su imagen incluida: color para elegida, gris por defecto
            int[][] imagenes = {
                    {R.drawable.ic_medico_sonia_cornago_oliver, R.drawable.ic_medico_sonia_cornago_oliver_press},
                    {R.drawable.ic_medico_miguel_cortajarena_altuna, R.drawable.ic_medico_miguel_cortajarena_altuna_press},
                    {R.drawable.ic_medico_domingo_murguiondo_olazabal, R.drawable.ic_medico_domingo_murguiondo_olazabal_press},
                    {R.drawable.ic_medico_jose_ignacio_elizazu_erausquin, R.drawable.ic_medico_jose_ignacio_elizazu_erausquin_press}};
            for (int i = 0; i < imagenes.length; i++) {
                ImageView foto = filas.getChildAt(i).findViewById(R.id.iv_medico);
                // The photo is waited on until it becomes a StateListDrawable. The selected and
                // pressed states must map to the first resource, and the default entry (no states)
                // to the _press resource.
                Espera.hasta(() -> foto.getDrawable() instanceof StateListDrawable);
                StateListDrawable estados = (StateListDrawable) foto.getDrawable();
                assertTrue(igual(imagenes[i][0], estados, android.R.attr.state_selected));
                assertTrue(igual(imagenes[i][0], estados, android.R.attr.state_pressed));
                assertTrue(igual(imagenes[i][1], estados));
            }
        }
    }

    @Test
    public void medicosDelServidorConSocioNumerario() throws Exception {
        try (ServidorPrueba servidor = new ServidorPrueba()) {
            // One element with two colEquipo blocks. Each block's first paragraph is a heading,
            // and the paragraphs after it are the values. The membership line here begins "Socio",
            // so it is still recognised and split off.
            servidor.servir(RSS + 1878, rss("<item><title>Dr. Nuevo Médico</title>"
                    + "<enclosure url=\"http://x.example/a.png\"/><image><url>http://x.example/b.png</url></image>"
                    + "<content:encoded><![CDATA[<div class=\"colEquipo\"><p>Titulación</p><p>Licenciado en Medicina</p></div>"
                    + "<div class=\"colEquipo\"><p>Especialización</p><p>Obstetricia</p>"
                    + "<p>Socio numerario de la Sociedad Ejemplo</p></div>]]></content:encoded></item>"));
            HomeActivity home = abrir(R.id.btn_menu_clinica_medicos);
            View medicos = cargada(home);
            LinearLayout filas = medicos.findViewById(R.id.ll_medicos);
            // The served feed replaces the bundled list, leaving exactly one row.
            assertEquals(1, filas.getChildCount());
            assertEquals("Dr. Nuevo Médico", texto(filas.getChildAt(0), R.id.tv_nombre));
            assertEquals("Licenciado en Medicina", texto(medicos, R.id.tv_medico_titulacion));
            // Ends in a newline because the membership paragraph was taken out of this block.
            assertEquals("Obstetricia\n", texto(medicos, R.id.tv_medico_especializacion));
            assertEquals(View.VISIBLE, medicos.findViewById(R.id.tv_medico_socia).getVisibility());
            assertEquals("Socio numerario de la Sociedad Ejemplo", texto(medicos, R.id.tv_medico_socia));
        }
    }

    private static boolean igual(int imagen, StateListDrawable estados, int... estado) {
        // findStateDrawableIndex picks the first entry whose state set matches the given states.
        // With no states given, only the default entry matches. The result must be a
        // BitmapDrawable, and its pixels are compared with sameAs against the decoded resource.
        Drawable d = estados.getStateDrawable(estados.findStateDrawableIndex(estado));
        Bitmap esperado = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), imagen);
        return ((BitmapDrawable) d).getBitmap().sameAs(esperado);
    }

    @Test
    public void serviciosEmpiezaEnLaUltimaSeccionYCadaBotonMuestraLaSuya() throws Exception {
        try (ServidorPrueba servidor = new ServidorPrueba()) {
            HomeActivity home = abrir(R.id.btn_menu_clinica_servicios);
            View servicios = cargada(home);
            assertEquals("Servicios", titulo(servicios));

            // Al empezar, la última sección del feed
            List<String> ginecologia = Arrays.asList("Consulta de ginecología = 70 €", "Revisión ginecológica completa = 110 €",
                    "Citología = 45 €", "Colocación de DIU = 180 €");
            // On opening, the last section read from the feed is shown under btn_ginecologia, and
            // only that button is selected.
            assertEquals(R.id.btn_ginecologia, seleccionado(servicios));
            assertEquals(ginecologia, servicios(servicios));

            servicios.findViewById(R.id.btn_diagnotico_imagen).performClick();
            assertEquals(R.id.btn_diagnotico_imagen, seleccionado(servicios));
            assertEquals(Arrays.asList("Ecografía obstétrica = 60 €", "Ecografía 3D/4D = 120 €", "Ecografía morfológica = 90 €",
                    "Mamografía = 70 €"), servicios(servicios));

            servicios.findViewById(R.id.btn_reproducc_asist).performClick();
            assertEquals(R.id.btn_reproducc_asist, seleccionado(servicios));
            assertEquals(Arrays.asList("Estudio de fertilidad = 150 €", "Inseminación artificial = 700 €",
                    "Fecundación in vitro = 4.500 €"), servicios(servicios));

            servicios.findViewById(R.id.btn_obstreticia).performClick();
            assertEquals(R.id.btn_obstreticia, seleccionado(servicios));
            assertEquals(Arrays.asList("Primera visita de embarazo = 80 €", "Visita de control = 60 €",
                    "Monitorización fetal = 45 €", "Preparación al parto (curso) = 150 €"), servicios(servicios));

            // Coming back to the first button must show the same list again.
            servicios.findViewById(R.id.btn_ginecologia).performClick();
            assertEquals(R.id.btn_ginecologia, seleccionado(servicios));
            assertEquals(ginecologia, servicios(servicios));
        }
    }

    @Test
    public void unaSeccionConCeldasImparesCortaLaLecturaDeServicios() throws Exception {
        try (ServidorPrueba servidor = new ServidorPrueba()) {
            // The last row of impar has one cell, leaving five cells in all. &euro; is shown as €,
            // as in "E = 4 €".
            String impar = "<table><tr><td>A</td><td>1 &euro;</td></tr><tr><td>B</td><td>2 &euro;</td></tr><tr><td>C</td></tr></table>";
            String par = "<table><tr><td>D</td><td>4 &euro;</td></tr></table>";
            // La sección impar y las siguientes no llegan: la primera del feed pasa a ser la última
            servidor.servir(RSS + 1907, rss(item("Uno", par), item("Dos", par.replace("D", "E")), item("Impar", impar), item("Cuatro", par)));
            HomeActivity home = abrir(R.id.btn_menu_clinica_servicios);
            View servicios = cargada(home);
            assertEquals(Arrays.asList("E = 4 €"), servicios(servicios));
            servicios.findViewById(R.id.btn_obstreticia).performClick();
            assertEquals(Arrays.asList("D = 4 €"), servicios(servicios));
            servicios.findViewById(R.id.btn_reproducc_asist).performClick();
            assertEquals(R.id.btn_reproducc_asist, seleccionado(servicios));
            assertEquals(0, servicios(servicios).size());

            // Si es la primera sección, no queda ninguna y la pantalla sigue cargando
            servidor.servir(RSS + 1907, rss(item("Impar", impar), item("Dos", par)));
            home = abrir(R.id.btn_menu_clinica_servicios);
            servicios = terminada(home);
            assertEquals(0, mostrado(servicios));
            assertEquals(0, seleccionado(servicios));
        }
    }

    @Test
    public void actualidadLlenaCuatroFilasYAbreLaNoticiaPulsada() throws Exception {
        try (ServidorPrueba servidor = new ServidorPrueba()) {
            HomeActivity home = abrir(R.id.btn_menu_clinica_actualidad);
            View actualidad = cargada(home);
            assertEquals("Actualidad", titulo(actualidad));

            LinearLayout filas = actualidad.findViewById(R.id.ll_noticias);
            // News rows sit at even indexes 0, 2, 4 and 6, with 7 children in all. Each row holds
            // the date, title and description of one news item.
            assertEquals("Mon, 02 Sep 2024 09:00:00 +0200", texto(filas.getChildAt(0), R.id.tv_fecha));
            assertEquals("Nuevas clases de preparación al parto", texto(filas.getChildAt(0), R.id.tv_titulo));
            assertEquals("En octubre empiezan los nuevos grupos de preparación al parto, por la mañana y por la tarde.",
                    texto(filas.getChildAt(0), R.id.tv_descripcion));
            assertEquals("Taller de lactancia materna", texto(filas.getChildAt(2), R.id.tv_titulo));
            assertEquals("Vacunación de la tosferina en el embarazo", texto(filas.getChildAt(4), R.id.tv_titulo));
            assertEquals("Ampliamos el horario de ecografías", texto(filas.getChildAt(6), R.id.tv_titulo));
            assertEquals("Mon, 01 Jul 2024 08:00:00 +0200", texto(filas.getChildAt(6), R.id.tv_fecha));
            assertEquals(7, filas.getChildCount());

            // Enlace con http:// y enlace sin él
            filas.getChildAt(4).performClick();
            Intent abierta = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, abierta.getAction());
            assertEquals(Uri.parse("http://www.clinica-ejemplo.example/noticias/3"), abierta.getData());
            filas.getChildAt(2).performClick();
            assertEquals(Uri.parse("http://www.clinica-ejemplo.example/noticias/2"), shadowOf(home).getNextStartedActivity().getData());

            // Sin navegador, un aviso
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            filas.getChildAt(0).performClick();
            assertNull(shadowOf(home).getNextStartedActivity());
            assertEquals("Su dispositivo no contiene un navegador para leer la noticia", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void actualidadMuestraLasNoticiasDelServidor() throws Exception {
        try (ServidorPrueba servidor = new ServidorPrueba()) {
            servidor.servir(RSS + 1518, rss(noticia("Información", "a.example/1"), noticia("Dos", "https://b.example/2"),
                    noticia("Tres", "c"), noticia("Cuatro", "d")));
            HomeActivity home = abrir(R.id.btn_menu_clinica_actualidad);
            LinearLayout filas = cargada(home).findViewById(R.id.ll_noticias);
            // El feed llega en ISO-8859-1
            String[] titulos = {"Información", "Dos", "Tres", "Cuatro"};
            for (int i = 0; i < titulos.length; i++) {
                // The news for index i is the child at 2 * i, and the served description is
                // expected without its padding spaces.
                assertEquals(titulos[i], texto(filas.getChildAt(2 * i), R.id.tv_titulo));
                assertEquals("Texto de " + titulos[i], texto(filas.getChildAt(2 * i), R.id.tv_descripcion));
                assertEquals("Fecha " + titulos[i], texto(filas.getChildAt(2 * i), R.id.tv_fecha));
            }
            filas.getChildAt(2).performClick();
            assertEquals(Uri.parse("https://b.example/2"), shadowOf(home).getNextStartedActivity().getData());
        }
    }

    @Test
    public void actualidadConMenosDeCuatroNoticiasYConUnaVistaNueva() throws Exception {
        try (ServidorPrueba servidor = new ServidorPrueba()) {
            servidor.servir(RSS + 1518, rss(noticia("Uno", "a"), noticia("Dos", "b")));
            HomeActivity home = abrir(R.id.btn_menu_clinica_actualidad);
            // Se rellenan las que hay y se muestran
            LinearLayout filas = cargada(home).findViewById(R.id.ll_noticias);
            assertEquals("Uno", texto(filas.getChildAt(0), R.id.tv_titulo));
            assertEquals("Dos", texto(filas.getChildAt(2), R.id.tv_titulo));
            // With only two items, the third row still exists but its title is left empty.
            assertEquals("", texto(filas.getChildAt(4), R.id.tv_titulo));

            // La sección separada y vuelta a unir tiene una vista nueva, con las noticias ya leídas
            Fragment actualidad = Pantalla.seccion(home);
            // commitNow runs the detach and attach right away. The detach drops the view, and the
            // attach builds a new one that must show the news already read, without a new feed.
            home.getSupportFragmentManager().beginTransaction().detach(actualidad).commitNow();
            home.getSupportFragmentManager().beginTransaction().attach(actualidad).commitNow();
            filas = cargada(home).findViewById(R.id.ll_noticias);
            assertEquals("Dos", texto(filas.getChildAt(2), R.id.tv_titulo));
        }
    }
}
