/*
 * Loads a feed of service sections and shows the services of one section at a time as name and
 * price rows. SeccionesTask builds mSecciones from the feed, one Seccion per item, splitting each
 * item's HTML table into Servicio pairs. Its ok callback reverses the list, clicks the first
 * button and advances the ViewSwitcher. Each of the four buttons carries a tag read as an index
 * into mSecciones, and onClick keeps one button selected before redrawing the table.
 */
package es.quarotia.embarazo.ui.home.clinica;

import android.os.Bundle;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import es.quarotia.embarazo.R;
import es.quarotia.embarazo.asyn.ServiciosTask;
import es.quarotia.embarazo.model.clinica.servicios.Seccion;
import es.quarotia.embarazo.model.clinica.servicios.Servicio;
import es.quarotia.embarazo.ui.ZuatzuFragment;

import java.util.ArrayList;
import java.util.Collections;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;
import org.xml.sax.Attributes;

public class ServiciosFragment extends ZuatzuFragment implements View.OnClickListener {

    /**
     * The button currently selected, so the next click can clear its selected state.
     */
    private View mViewPressed;
    /**
     * Built by SeccionesTask.parse and read by mostrarServicioTipo; null until a feed has been
     * parsed.
     */
    private ArrayList<Seccion> mSecciones;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_clinica_servicios, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolBar(R.string.toolbar_clinica_servicios);
        view.findViewById(R.id.btn_ginecologia).setOnClickListener(this);
        view.findViewById(R.id.btn_obstreticia).setOnClickListener(this);
        view.findViewById(R.id.btn_reproducc_asist).setOnClickListener(this);
        view.findViewById(R.id.btn_diagnotico_imagen).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A fragment instance whose sections were already parsed does not fetch again.
        if (mSecciones == null) {
            new SeccionesTask(getActivity()).execute();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ginecologia:
            case R.id.btn_obstreticia:
            case R.id.btn_reproducc_asist:
            case R.id.btn_diagnotico_imagen:
                if (mViewPressed != null) {
                    mViewPressed.setSelected(false);
                }
                v.setSelected(true);
                mViewPressed = v;
                // The tag must parse as an int, and that int is used as an index into the reversed
                // mSecciones.
                mostrarServicioTipo(Integer.parseInt(v.getTag().toString()));
                break;
        }
    }

    private void mostrarServicioTipo(int tipo) {
        try {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            TableLayout tlServicios = (TableLayout) getView().findViewById(R.id.tl_servicios);
            // Clears the previous section's rows before adding new ones. With mSecciones null or
            // an index out of range, the get below throws and is caught, leaving the table empty.
            tlServicios.removeAllViews();
            Seccion seccion = mSecciones.get(tipo);
            ArrayList<Servicio> servicios = seccion.getServicios();
            for (Servicio servicio : servicios) {
                // Inflated with a null parent, so the row's root layout attributes are not applied
                // and addView gives it the TableLayout's default parameters.
                View item = inflater.inflate(R.layout.item_servicio_precio, null);
                ((TextView) item.findViewById(R.id.tv_nombre)).setText(servicio.getNombre());
                ((TextView) item.findViewById(R.id.tv_precio)).setText(servicio.getPrecio());
                tlServicios.addView(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class SeccionesTask extends ServiciosTask {

        private Seccion seccion;

        public SeccionesTask(FragmentActivity activity) {
            super(activity, 1907);
        }

        @Override
        protected void parse(String xml) {
            RootElement raiz = new RootElement("rss");
            // A fresh list at the rss start makes each parse begin empty instead of appending to
            // an earlier result.
            raiz.setStartElementListener(new StartElementListener() {
                @Override
                public void start(Attributes attrs) {
                    mSecciones = new ArrayList<>();
                }
            });

            Element item = raiz.getChild("channel").getChild("item");

            item.setStartElementListener(new StartElementListener() {
                @Override
                public void start(Attributes attributes) {
                    seccion = new Seccion();
                }
            });

            item.getChild("title").setEndTextElementListener(new EndTextElementListener() {
                @Override
                public void end(String nombre) {
                    seccion.setNombre(nombre);
                }
            });

            item.getChild("http://purl.org/rss/1.0/modules/content/", "encoded")
                    .setEndTextElementListener(new EndTextElementListener() {
                        @Override
                        public void end(String servicios) {
                            // Celdas alternas: nombre del servicio y precio
                            Elements tds = Jsoup.parse(servicios).select("td");
                            for (int i = 0; i < tds.size(); i += 2) {
                                seccion.addServicio(new Servicio(tds.get(i).text(), tds.get(i + 1).text()));
                            }
                        }
                    });

            item.setEndElementListener(new EndElementListener() {
                @Override
                public void end() {
                    // Each item is added even when it had no title or body, so list positions
                    // follow the feed's item order.
                    mSecciones.add(seccion);
                }
            });

            try {
                Xml.parse(xml, raiz.getContentHandler());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void ok() {
            if (mSecciones != null && mSecciones.size() > 0) {
                // Reversal makes index 0 the last item of the feed. With items A, B, C, D, a tag
                // of 0 shows D and a tag of 3 shows A.
                Collections.reverse(mSecciones);
                // performClick goes through onClick, so the first button is selected and its
                // section drawn before the switcher reveals the table.
                ServiciosFragment.this.getView().findViewById(R.id.btn_ginecologia).performClick();
                ((ViewSwitcher) ServiciosFragment.this.getView().findViewById(R.id.vs)).showNext();
            }
        }

        @Override
        protected void error() {

        }
    }
}
