/*
 * Builds a scrollable strip of doctors from an RSS feed and shows the details of whichever one is
 * tapped. MedicosTask.parse fills mMedicos, taking a name and two image URLs from each item and
 * qualification text from the HTML in its encoded content, read with Jsoup. MedicosTask.ok then
 * calls mostrarMedicos, which inflates one row per entry, tags it with the name and starts a
 * StateListTask to build its picture. Each StateListTask downloads both images off the main
 * thread, falls back to bundled drawables chosen by file name, and sets a selected/pressed/default
 * drawable. onClick fills the detail texts, moves the selected state to the tapped image through
 * mMedicoSelected and scrolls to the top; mostrarMedicos ends by clicking the first row, so the
 * first doctor is shown as soon as the strip is built.
 */
package es.quarotia.embarazo.ui.home.clinica;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.squareup.picasso.Picasso;

import es.quarotia.embarazo.R;
import es.quarotia.embarazo.asyn.ServiciosTask;
import es.quarotia.embarazo.model.clinica.Medico;
import es.quarotia.embarazo.ui.ZuatzuFragment;
import es.quarotia.embarazo.utils.AsyncTaskUtils;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.xml.sax.Attributes;

public class MedicosFragment extends ZuatzuFragment implements View.OnClickListener {

    /**
     * Doctors in feed order; null until the feed's rss element starts, and onClick looks entries
     * up here by name.
     */
    private ArrayList<Medico> mMedicos;
    /**
     * Image view of the last tapped row, kept so the next click can clear its selected state; null
     * before the first click.
     */
    private View mMedicoSelected;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_clinica_medicos, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolBar(R.string.toolbar_clinica_medicos);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The feed is requested only while mMedicos is null; there is no branch that rebuilds rows
        // from a list already held.
        if (mMedicos==null) {
            new MedicosTask(getActivity()).execute();
        }
    }

    @Override
    public void onClick(View v) {
        // The row tag holds the doctor's name, so a Medico built from that name serves as a probe
        // for indexOf, and the match is decided by Medico.equals.
        Medico medico = mMedicos.get(mMedicos.indexOf(new Medico(v.getTag().toString())));
        // medico
        ((TextView) getView().findViewById(R.id.tv_medico_nombre)).setText(medico.getNombre());
        ((TextView) getView().findViewById(R.id.tv_medico_titulacion)).setText(medico.getTitulacion());
        ((TextView) getView().findViewById(R.id.tv_medico_especializacion)).setText(medico.getEspecializacion());
        // The parser sets sociaNumeraria only when some membership line was found. Doctors without
        // one therefore hide this text instead of keeping the previous doctor's.
        if (medico.getSociaNumeraria()!=null) {
            getView().findViewById(R.id.tv_medico_socia).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.tv_medico_socia)).setText(medico.getSociaNumeraria());
        } else {
            getView().findViewById(R.id.tv_medico_socia).setVisibility(View.GONE);
        }
        // selected
        if (mMedicoSelected!=null) {
            mMedicoSelected.setSelected(false);
        }
        v.findViewById(R.id.iv_medico).setSelected(true);
        mMedicoSelected = v.findViewById(R.id.iv_medico);
        // scroll
        ((ScrollView) getView().findViewById(R.id.sv_medicos)).scrollTo(0, 0);
    }

    private void mostrarMedicos() {
        try {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            LinearLayout linearLayout = (LinearLayout) getView().findViewById(R.id.ll_medicos);
            View item;
            for (Medico medico : mMedicos) {
                // Inflated without a parent, so the layout params are given at addView instead:
                // width wraps the content and height fills the strip.
                item = inflater.inflate(R.layout.item_clinica_medico, null);
                // onClick uses this name tag to find the entry again; indexOf returns the first
                // match, so two doctors with equal names would resolve to the first.
                item.setTag(medico.getNombre());
                ((TextView) item.findViewById(R.id.tv_nombre)).setText(medico.getNombre());
                // tarea asíncrona para obtener los StateListDrawable del medico
                StateListTask task = new StateListTask((ImageView) item.findViewById(R.id.iv_medico), medico.getImage(), medico.getImageGris());
                // Each row gets its own task, so pictures arrive independently and a failed
                // download affects only that row.
                AsyncTaskUtils.executeParallel(task);
                item.setOnClickListener(this);
                // add item
                linearLayout.addView(item,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // Clicking the first row runs onClick, which fills the details and selects its image;
            // ok calls this only with a non-empty list.
            linearLayout.getChildAt(0).performClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one row's picture as a StateListDrawable in the background and sets it on the row's
     * ImageView when done.
     */
    class StateListTask extends AsyncTask<Void,StateListDrawable, StateListDrawable> {

        private ImageView mImageView;
        private String urlNormal;
        private String urlPressed;

        public StateListTask(ImageView imageView, String urlNormal, String urlPressed) {
            this.mImageView = imageView;
            this.urlNormal = urlNormal;
            this.urlPressed = urlPressed;
        }

        @Override
        protected StateListDrawable doInBackground(Void... params) {
            // Picasso's blocking get can be used because doInBackground runs on a worker thread.
            // If a download fails, the bundled drawable picked from the URL's file name is decoded
            // instead.
            try {
                Bitmap bitmap = null;
                int placeHolder = getPlaceholder(urlNormal);
                try {
                    bitmap = Picasso.with(getContext()).load(urlNormal).placeholder(placeHolder).get();
                } catch (Exception e) {
                    bitmap = BitmapFactory.decodeResource(getResources(), placeHolder);
                }
                // StateListDrawable uses the first entry whose states match. The empty state set
                // matches everything, so it has to be added last; added earlier, it would hide the
                // selected and pressed pictures.
                StateListDrawable states = new StateListDrawable();
                // Selected and pressed both show the bitmap from the first URL, while every other
                // state shows the bitmap from the second URL.
                states.addState(new int[]{android.R.attr.state_selected}, new BitmapDrawable(getResources(), bitmap));
                states.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(getResources(), bitmap));
                placeHolder = getPlaceholderPress(urlPressed);
                try {
                    bitmap = Picasso.with(getContext()).load(urlPressed).placeholder(placeHolder).get();
                } catch (Exception e) {
                    bitmap = BitmapFactory.decodeResource(getResources(), placeHolder);
                }
                states.addState(new int[]{}, new BitmapDrawable(getResources(), bitmap));
                return states;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        private int getPlaceholder(String urlNormal) {
            int holder = 0;
            String[] split = urlNormal.split("/");
            String subUrl = split[split.length-1];
            switch (subUrl) {
                case "imagenes354a.png":
                    holder = R.drawable.ic_medico_sonia_cornago_oliver;
                    break;
                case "imagenes356a.png":
                    holder = R.drawable.ic_medico_miguel_cortajarena_altuna;
                    break;
                case "imagenes360a.png":
                    holder = R.drawable.ic_medico_domingo_murguiondo_olazabal;
                    break;
                case "imagenes362a.png":
                    holder = R.drawable.ic_medico_jose_ignacio_elizazu_erausquin;
                    break;
                case "imagenes364a.png":
                    holder = R.drawable.ic_medico_emerson_murua_perez;
                    break;
                case "imagenes366a.png":
                    holder = R.drawable.ic_medico_fatima_azkue_penna;
                    break;
                case "imagenes368a.png":
                    holder = R.drawable.ic_medico_miguel_gabarain_astorqui;
                    break;
                case "imagenes370a.png":
                    holder = R.drawable.ic_medico_gabriela_zalazar_denett;
                    break;
                case "imagenes372a.png":
                    holder = R.drawable.ic_medico_irune_alzola_elizondo;
                    break;
                case "imagenes374a.png":
                    holder = R.drawable.ic_medico_javier_rodriguez_santos;
                    break;
                case "imagenes376a.png":
                    holder = R.drawable.ic_medico_maite_estevan_muguerza;
                    break;
                case "imagenes378a.png":
                    holder = R.drawable.ic_medico_miguel_garcia_gimenez;
                    break;
                case "imagenes380a.png":
                    holder = R.drawable.ic_medico_nerea_maiz_elizaran;
                    break;
                case "imagenes382a.png":
                    holder = R.drawable.ic_medico_beatriz_rocandio_cilveti;
                    break;
                case "imagenes384a.png":
                    holder = R.drawable.ic_medico_laura_susperregui;
                    break;
                case "imagenes386a.png":
                    holder = R.drawable.ic_medico_valle_dominguez_lorenzo;
                    break;
                case "imagenes388a.png":
                    holder = R.drawable.ic_medico_ramon_ayllon_martiarena;
                    break;
                case "imagenes460a0.png":
                    holder = R.drawable.ic_medico_jose_angel_navarrina_martinez;
                    break;
                case "imagenes462a0.png":
                    holder = R.drawable.ic_medico_iker_uranga_gonzalez;
                    break;
                case "imagenes464a0.png":
                    holder = R.drawable.ic_medico_ainhoa_solabarrieta_ijurco;
                    break;
                case "imagenes466a0.png":
                    holder = R.drawable.ic_medico_maria_artola;
                    break;
            }
            return holder;
        }
        /**
         * Same last-segment lookup as getPlaceholder, but over the file names of the second image
         * URL, returning 0 for any name not listed.
         */
        private int getPlaceholderPress(String urlPressed) {
            int holder = 0;
            String[] split = urlPressed.split("/");
            String subUrl = split[split.length-1];
            switch (subUrl) {
                case "imagenes355a.png":
                    holder = R.drawable.ic_medico_sonia_cornago_oliver_press;
                    break;
                case "imagenes357a.png":
                    holder = R.drawable.ic_medico_miguel_cortajarena_altuna_press;
                    break;
                case "imagenes361a.png":
                    holder = R.drawable.ic_medico_domingo_murguiondo_olazabal_press;
                    break;
                case "imagenes363a.png":
                    holder = R.drawable.ic_medico_jose_ignacio_elizazu_erausquin_press;
                    break;
                case "imagenes365a.png":
                    holder = R.drawable.ic_medico_emerson_murua_perez_press;
                    break;
                case "imagenes367a.png":
                    holder = R.drawable.ic_medico_fatima_azkue_penna_press;
                    break;
                case "imagenes369a.png":
                    holder = R.drawable.ic_medico_miguel_gabarain_astorqui_press;
                    break;
                case "imagenes371a.png":
                    holder = R.drawable.ic_medico_gabriela_zalazar_denett_press;
                    break;
                case "imagenes373a.png":
                    holder = R.drawable.ic_medico_irune_alzola_elizondo_press;
                    break;
                case "imagenes375a.png":
                    holder = R.drawable.ic_medico_javier_rodriguez_santos_press;
                    break;
                case "imagenes377a.png":
                    holder = R.drawable.ic_medico_maite_estevan_muguerza_press;
                    break;
                case "imagenes379a.png":
                    holder = R.drawable.ic_medico_miguel_garcia_gimenez_press;
                    break;
                case "imagenes381a.png":
                    holder = R.drawable.ic_medico_nerea_maiz_elizaran_press;
                    break;
                case "imagenes383a.png":
                    holder = R.drawable.ic_medico_beatriz_rocandio_cilveti_press;
                    break;
                case "imagenes385a.png":
                    holder = R.drawable.ic_medico_laura_susperregui_press;
                    break;
                case "imagenes387a.png":
                    holder = R.drawable.ic_medico_valle_dominguez_lorenzo_press;
                    break;
                case "imagenes389a.png":
                    holder = R.drawable.ic_medico_ramon_ayllon_martiarena_press;
                    break;
                case "imagenes461a0.png":
                    holder = R.drawable.ic_medico_jose_angel_navarrina_martinez_press;
                    break;
                case "imagenes463a0.png":
                    holder = R.drawable.ic_medico_iker_uranga_gonzalez_press;
                    break;
                case "imagenes465a0.png":
                    holder = R.drawable.ic_medico_ainhoa_solabarrieta_ijurco_press;
                    break;
                case "imagenes467a0.png":
                    holder = R.drawable.ic_medico_maria_artola;
                    break;
            }
            return holder;
        }

        @Override
        protected void onPostExecute(StateListDrawable states) {
            // Runs on the main thread; a null result from a failed build keeps the ImageView as it
            // was.
            if (states!=null) {
                mImageView.setImageDrawable(states);
            }
        }
    }

    private class MedicosTask extends ServiciosTask {

        /**
         * Entry being built, shared by the listeners below; it is replaced at each item start and
         * appended at each item end.
         */
        private Medico medico;

        public MedicosTask(FragmentActivity activity) {
            super(activity, 1878);
        }

        @Override
        protected void parse(String xml) {
            try {
                // Parser XML
                RootElement raiz = new RootElement("rss");
                raiz.setStartElementListener(new StartElementListener() {
                    @Override
                    public void start(Attributes attrs) {
                        // Starting a new list at rss start means a second parse replaces the
                        // doctors instead of adding to them.
                        mMedicos = new ArrayList<>();
                    }
                });
                Element item = raiz.getChild("channel").getChild("item");
                item.setStartElementListener(new StartElementListener() {
                    @Override
                    public void start(Attributes attributes) {
                        medico = new Medico();
                    }
                });
                item.getChild("title").setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        medico.setNombre(body);
                    }
                });
                // StateListTask shows the enclosure url when the image is selected or pressed, and
                // the image/url text below in all other states.
                item.getChild("enclosure").setStartElementListener(new StartElementListener() {
                    @Override
                    public void start(Attributes attributes) {
                        medico.setImage(attributes.getValue("url"));
                    }
                });
                item.getChild("image").getChild("url").setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        medico.setImageGris(body);
                    }
                });
                // The encoded element of the RSS content module carries HTML. Its div.colEquipo
                // blocks feed the detail texts: the first gives titulación, the second gives
                // especialización and membership.
                item.getChild("http://purl.org/rss/1.0/modules/content/", "encoded").setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String servicios) {
                        Document doc = Jsoup.parse(servicios);
                        Elements divs = doc.select("div.colEquipo");
                        try {
                            Elements elemento = divs.get(0).select("p");
                            StringBuilder sb = new StringBuilder();
                            // Paragraph 0 is skipped, and non-empty paragraphs are joined with
                            // newlines with none after the last, so the texts "Head", "A", "", "B"
                            // give "A\nB".
                            for (int i = 1; i < elemento.size(); i++) {
                                if (elemento.get(i).text().length() > 0) {
                                    if (elemento.get(i).text().trim().length()>0) {
                                        sb.append(elemento.get(i).text());
                                    }
                                    if (i < elemento.size() - 1) {
                                        sb.append("\n");
                                    }
                                }
                            }
                            medico.setTitulacion(sb.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Too few divs or paragraphs throw and are only logged; the two blocks sit
                        // in separate try blocks, so a missing second div does not discard the
                        // titulación already set.
                        try {
                            Elements elemento = divs.get(1).select("p");
                            StringBuilder sb = new StringBuilder(), sbS = new StringBuilder();
                            for (int i = 1; i < elemento.size(); i++) {
                                if (elemento.get(i).text().length() > 0) {
                                    // Lines naming the membership go to sbS and the rest to sb,
                                    // where a line needs more than one character. So "Head",
                                    // "Gyn", "Obst" yields especialización "Gyn\nObst" and no
                                    // membership.
                                    if (elemento.get(i).text().contains("Socia numeraria") || elemento.get(i).text().contains("Socio numerario")) {
                                        sbS.append(elemento.get(i).text().trim());
                                        if (i < elemento.size()-1) {
                                            sbS.append("\n");
                                        }
                                    } else {
                                        if (elemento.get(i).text().length() > 1) {
                                            sb.append(elemento.get(i).text().trim());
                                            if (i < elemento.size()-1) {
                                                sb.append("\n");
                                            }
                                        }
                                    }
                                }
                            }
                            medico.setEspecializacion(sb.toString());
                            // Membership is set only when some line matched and stays null
                            // otherwise; onClick relies on that null to hide tv_medico_socia.
                            if (sbS.length()>0) {
                                medico.setSociaNumeraria(sbS.toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                item.setEndElementListener(new EndElementListener() {
                    @Override
                    public void end() {
                        mMedicos.add(medico);
                    }
                });
                // A parse error is logged by the catch below, and doctors completed before it stay
                // in mMedicos.
                Xml.parse(xml, raiz.getContentHandler());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void ok() {
            try {
                // Rows are built and the switcher advanced only for a non-empty list, which also
                // gives mostrarMedicos a first row to click.
                if (mMedicos!=null && mMedicos.size()>0) {
                    mostrarMedicos();
                    ((ViewSwitcher) getView().findViewById(R.id.vs)).showNext();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Does nothing, so the switcher stays on its first view.
         */
        @Override
        protected void error() { }
    }
}
