/*
 * Hosts the main screen: a menu fragment plus a content area whose fragment is swapped by the
 * numeric section ids in TAG_FRAGMENT. On a fresh start it loads the stored profile into the
 * application object and opens the settings section on first launch, otherwise the home section.
 * After recreation it restores the profile, the pregnancy state and the last section from the
 * saved bundle. mostrar and the three mostrar* helpers record the current section in
 * mFragmentShown, which onSaveInstanceState saves. Each replace-based navigation resets the
 * back-press confirmation, so leaving takes two presses on the same screen.
 */
package es.quarotia.embarazo.ui.home;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import es.quarotia.embarazo.R;
import es.quarotia.embarazo.app.ZuatzuApp;
import es.quarotia.embarazo.model.Embarazo;
import es.quarotia.embarazo.model.Perfil;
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
import es.quarotia.embarazo.ui.home.inicio.PreguntasFrecuentesFragment;
import es.quarotia.embarazo.ui.home.menu.MenuFragment;
import es.quarotia.embarazo.utils.FragmentManagerUtils;
import es.quarotia.embarazo.utils.PreferencesUtils;

public class HomeActivity extends AppCompatActivity {

    /**
     * Id of the section in fr_content; 0 means nothing has been shown yet, since every
     * TAG_FRAGMENT id starts at 1.
     */
    private int mFragmentShown;
    /**
     * Set by the first back press and cleared by each replace-based navigation, so only two
     * presses with no navigation in between close the activity.
     */
    private boolean mBackConfirm;
    /**
     * True only until the first fragment is placed, telling mostrar to add into the empty
     * container rather than replace.
     */
    private boolean mFirstTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The portrait lock depends on a resource flag, so it can differ by device configuration.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // A null bundle means a fresh start rather than a recreation, so stored data is loaded
        // instead of restored.
        if (savedInstanceState == null) {
            cargarPerfil();
            mFirstTime = true;
            // The first-launch flag defaults to true when absent and is written false right after,
            // so settings open first only on the very first run.
            if (PreferencesUtils.getBoolean(this, PreferencesUtils.PRIMERA_VEZ, true)) {
                mostrar(TAG_FRAGMENT.AJUSTES);
                // The menu fragment is looked up in its container and may be absent, in which case
                // the highlight step is skipped.
                Fragment menuFr = getSupportFragmentManager().findFragmentById(R.id.fr_menu);
                if (menuFr != null) {
                    ((MenuFragment) menuFr).seleccionarAjustes();
                }
                PreferencesUtils.setBoolean(this, PreferencesUtils.PRIMERA_VEZ, false);
            } else {
                mostrar(TAG_FRAGMENT.INICIO);
            }
        } else {
            // Restoring comes before mostrar so the new fragment finds the profile and pregnancy
            // state in the application object; mFirstTime stays false on this path, so the saved
            // section is placed with replace.
            restaurar(savedInstanceState);
            mostrar(savedInstanceState.getInt("FRAGMENT_SHOWN"));
        }
    }

    private void restaurar(Bundle savedInstanceState) {
        //recuperar perfil datos
        ((ZuatzuApp) getApplication()).setPerfil(savedInstanceState.getParcelable("PERFIL"));

        //recuperar estado embarazo
        ((ZuatzuApp) getApplication()).setEmbarazo(savedInstanceState.getParcelable("EMBARAZO"));
    }

    /**
     * Falls back to an empty Perfil when nothing is stored, so after a fresh start the application
     * object never holds a null profile.
     */
    private void cargarPerfil() {
        Perfil perfil = Perfil.cargar(this);

        if (perfil == null)
            perfil = new Perfil();

        ((ZuatzuApp) getApplication()).setPerfil(perfil);
    }

    public void mostrar(int seccion) {

        // Requests for the section already shown are ignored; for example, with section 5 (peso)
        // shown, mostrar(5) does nothing while mostrar(6) swaps in PatadasFragment.
        if (mFragmentShown == 0 || mFragmentShown != seccion) {

            mFragmentShown = seccion;
            Fragment fr = null;

            switch (mFragmentShown) {

                case TAG_FRAGMENT.INICIO:
                    fr = new InicioFragment();
                    break;
                case TAG_FRAGMENT.PREGUNTAS_FRECUENTES:
                    fr = new PreguntasFrecuentesFragment();
                    break;
                case TAG_FRAGMENT.EMBARAZO_PROCESO:
                    fr = new ProcesoFragment();
                    break;
                case TAG_FRAGMENT.EMBARAZO_ESPECIALISTA:
                    fr = new EspecialistaFragment();
                    break;
                case TAG_FRAGMENT.EMBARAZO_CALENDARIO:
                    fr = new CalendarioFragment();
                    break;
                case TAG_FRAGMENT.APPS_PESO:
                    fr = new PesoFragment();
                    break;
                case TAG_FRAGMENT.APPS_PATADAS:
                    fr = new PatadasFragment();
                    break;
                case TAG_FRAGMENT.APPS_CONTRACCIONES:
                    fr = new ContraccionesFragment();
                    break;
                case TAG_FRAGMENT.CLINICA_PRESENTACION:
                    fr = new PresentacionFragment();
                    break;
                case TAG_FRAGMENT.CLINICA_CONTACTO:
                    fr = new ContactoFragment();
                    break;
                case TAG_FRAGMENT.CLINICA_MEDICOS:
                    fr = new MedicosFragment();
                    break;
                case TAG_FRAGMENT.CLINICA_SERVICIOS:
                    fr = new ServiciosFragment();
                    break;
                case TAG_FRAGMENT.CLINICA_ACTUALIDAD:
                    fr = new ActualidadFragment();
                    break;
                case TAG_FRAGMENT.AJUSTES:
                    fr = new AjustesFragment();
                    break;
                // Unknown ids, including 0, leave fr null so nothing is committed, although
                // mFragmentShown already holds the new id.
                default:
                    break;
            }

            if (fr != null) {
                // The first placement is added and flushed at once so the content fragment exists
                // before onCreate returns; later ones replace it through the transaction from
                // FragmentManagerUtils, tagged with the fragment's class name.
                if (mFirstTime) {
                    mFirstTime = false;
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.fr_content, fr, fr.getClass().getSimpleName())
                            .commit();
                    getSupportFragmentManager().executePendingTransactions();
                } else {
                    mBackConfirm = false;
                    FragmentManagerUtils.getTransaction(this)
                            .replace(R.id.fr_content, fr, fr.getClass().getSimpleName())
                            .commit();
                }
            }
        }
    }

    /**
     * Takes a fragment built by the caller and records EMBARAZO_ESPECIALISTA as shown, so a later
     * mostrar of that section is skipped; the menu then moves to the matching entry.
     */
    public void mostrarEspecialistaConsejo(Fragment fr) {
        if (fr != null) {
            mFragmentShown = TAG_FRAGMENT.EMBARAZO_ESPECIALISTA;
            mBackConfirm = false;
            FragmentManagerUtils.getTransaction(this)
                    .replace(R.id.fr_content, fr, fr.getClass().getSimpleName())
                    .commit();
            Fragment menuFr = getSupportFragmentManager().findFragmentById(R.id.fr_menu);
            if (menuFr != null) {
                ((MenuFragment) menuFr).seleccionarEmbarazoConsejos();
            }
        }
    }

    public void mostrarProcesoGestacion(final Fragment fr) {
        if (fr != null) {
            mFragmentShown = TAG_FRAGMENT.EMBARAZO_PROCESO;
            mBackConfirm = false;
            FragmentManagerUtils.getTransaction(this)
                    .replace(R.id.fr_content, fr, fr.getClass().getSimpleName())
                    .commit();

            Fragment menuFr = getSupportFragmentManager().findFragmentById(R.id.fr_menu);
            if (menuFr != null) {
                ((MenuFragment) menuFr).seleccionarEmbarazoProceso();
            }
        }
    }

    /**
     * Unlike the two helpers above, this one leaves the menu selection unchanged.
     */
    public void mostrarPreguntasFrecuentes(Fragment fr) {
        if (fr != null) {
            mFragmentShown = TAG_FRAGMENT.PREGUNTAS_FRECUENTES;
            mBackConfirm = false;
            FragmentManagerUtils.getTransaction(this)
                    .replace(R.id.fr_content, fr, fr.getClass().getSimpleName())
                    .commit();
        }
    }

    /**
     * super is never called, so back never pops fragments; the first press only shows a toast and
     * a second press in a row finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (!mBackConfirm) {
            mBackConfirm = true;
            Toast.makeText(this, R.string.confirmar_salir, Toast.LENGTH_SHORT).show();
        } else {
            finish();
        }
    }

    /**
     * The keys must match those read in restaurar and onCreate; the profile and pregnancy objects
     * come from the application object, and super is called last.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        //salvar datos
        savedInstanceState.putParcelable("PERFIL", getPerfil());

        //salvar estado del embarazo
        savedInstanceState.putParcelable("EMBARAZO", getEmbarazo());

        //salvar fragment mostrado
        savedInstanceState.putInt("FRAGMENT_SHOWN", mFragmentShown);

        super.onSaveInstanceState(savedInstanceState);
    }

    public Perfil getPerfil() {
        return ((ZuatzuApp) getApplication()).getPerfil();
    }

    public Embarazo getEmbarazo() {
        return ((ZuatzuApp) getApplication()).getEmbarazo();
    }

    /**
     * The View parameter is not used.
     */
    public void goToMaps(View view) {
        goToUrl("https://www.google.es/maps/place/Clinica+Ejemplo/@0.0,0.0,17z");
    }

    public void goToFaq(View view) {
        Fragment fragment = new PreguntasFrecuentesFragment();
        mostrarPreguntasFrecuentes(fragment);
    }

    /**
     * If no installed app handles ACTION_VIEW for the URI, startActivity throws
     * ActivityNotFoundException.
     */
    private void goToUrl(String url) {
        Uri uriUrl = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);
    }

    /**
     * Section ids used by the switch in mostrar and saved across recreation; they must stay
     * distinct and nonzero, because 0 marks that no section is shown.
     */
    public interface TAG_FRAGMENT {
        int INICIO = 1;
        int EMBARAZO_PROCESO = 2;
        int EMBARAZO_ESPECIALISTA = 3;
        int EMBARAZO_CALENDARIO = 4;
        int APPS_PESO = 5;
        int APPS_PATADAS = 6;
        int APPS_CONTRACCIONES = 7;
        int CLINICA_PRESENTACION = 8;
        int CLINICA_CONTACTO = 9;
        int CLINICA_MEDICOS = 10;
        int CLINICA_SERVICIOS = 11;
        int CLINICA_ACTUALIDAD = 12;
        int AJUSTES = 13;
        int PREGUNTAS_FRECUENTES = 14;
    }
}
