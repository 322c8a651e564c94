/*
 * Fetches a feed through a ServiciosTask, picks the item titled "Instalaciones" and shows its body
 * in a WebView. onActivityCreated starts PresentacionTask. The task's parse callback stores the
 * matching body in the html field. Its ok callback wraps that body with a prefix from WebUtils,
 * loads it and advances the ViewSwitcher. Parsing and display errors are only printed, and the
 * switcher then does not advance.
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
import android.util.Base64;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ViewSwitcher;

import es.quarotia.embarazo.R;
import es.quarotia.embarazo.asyn.ServiciosTask;
import es.quarotia.embarazo.model.clinica.Noticia;
import es.quarotia.embarazo.ui.ZuatzuFragment;
import es.quarotia.embarazo.utils.DimensionUtils;
import es.quarotia.embarazo.utils.MyAppWebViewClient;
import es.quarotia.embarazo.utils.WebUtils;

import org.xml.sax.Attributes;

public class PresentacionFragment extends ZuatzuFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_clinica_presentacion, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolBar(R.string.toolbar_clinica_presentacion);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The task is started here, once the activity exists, because it is built on getActivity()
        // and its ok callback reaches getContext() and getView().
        new PresentacionTask(getActivity()).execute();
    }

    /**
     * The html field carries the result from parse to ok; only a matching item writes it, so it
     * stays null when no item matches.
     */
    private class PresentacionTask extends ServiciosTask {

        private String html;
        /**
         * The item being parsed. It is replaced at each item start and filled by the title and
         * encoded-body listeners before the item's end listener reads it.
         */
        private Noticia noticia;

        public PresentacionTask(FragmentActivity activity) {
            super(activity, 1501);
        }

        @Override
        protected void parse(String xml) {
            // The listeners hang off the path rss > channel > item. The body is the item's
            // "encoded" child in the RSS content-module namespace, not its description.
            RootElement raiz = new RootElement("rss");
            Element item = raiz.getChild("channel").getChild("item");

            item.setStartElementListener(new StartElementListener() {
                @Override
                public void start(Attributes attributes) {
                    noticia = new Noticia();
                }
            });

            item.getChild("title").setEndTextElementListener(new EndTextElementListener() {
                @Override
                public void end(String title) {
                    noticia.setTitulo(title);
                }
            });

            item.getChild("http://purl.org/rss/1.0/modules/content/", "encoded")
                    .setEndTextElementListener(new EndTextElementListener() {
                        @Override
                        public void end(String body) {
                            noticia.setDescripcion(body);
                        }
                    });

            // This runs after the item's children, so the title and body are already set. If
            // several items match, the last one wins.
            item.setEndElementListener(new EndElementListener() {
                @Override
                public void end() {
                    // An item with no title leaves getTitulo() null and does not match.
                    if ("Instalaciones".equalsIgnoreCase(noticia.getTitulo())) {
                        html = noticia.getDescripcion();
                    }
                }
            });
            try {
                // Parse failures stop here. html then holds whatever match was found before the
                // failure, or null.
                Xml.parse(xml, raiz.getContentHandler());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void ok() {
            try {
                String preHtml = WebUtils.loadPreHtmlPresentacion(PresentacionFragment.this.getContext(),
                        DimensionUtils.isTablet(PresentacionFragment.this.getContext()));
                // Drops the first 62 characters of the body and keeps the rest. If html is null or
                // shorter than that, the exception is caught below, nothing is loaded and the
                // switcher does not advance.
                String postHtml = html.substring(62);
                WebView wvPresentacion = (WebView) PresentacionFragment.this.getView().findViewById(R.id.wb_proceso);
                wvPresentacion.getSettings().setJavaScriptEnabled(true);
                wvPresentacion.setWebViewClient(new MyAppWebViewClient(true));
                // As base64, so that "%" and "#" in the body are not read as URL escapes.
                wvPresentacion.loadData(Base64.encodeToString((preHtml + postHtml + "</body></html>").getBytes("UTF-8"), Base64.NO_WRAP),
                        "text/html; charset=utf-8", "base64");
                ((ViewSwitcher) PresentacionFragment.this.getView().findViewById(R.id.vs)).showNext();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void error() {
        }
    }
}
