/*
 * Loads and shows the FAQ page. When the activity is ready, a ServiciosTask subclass is started.
 * Its parse method reads an RSS document with android.sax listeners and keeps the content:encoded
 * body of the item titled "Preguntas frecuentes" in the html field. ok() then reads that field,
 * wraps the body in a prebuilt HTML header and closing tags, and loads it into a WebView before
 * advancing the ViewSwitcher. error() leaves the screen unchanged.
 */
package es.quarotia.embarazo.ui.home.inicio;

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
import es.quarotia.embarazo.widgets.EmbarazoProgressView;

import org.xml.sax.Attributes;

public class PreguntasFrecuentesFragment extends ZuatzuFragment {

    private EmbarazoProgressView embarazoProgressView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_faq, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        new PreguntasFrecuentesTask(getActivity()).execute();
    }

    private class PreguntasFrecuentesTask extends ServiciosTask {

        /**
         * Stays null until an item with the matching title ends. If several items match, the last
         * one wins.
         */
        private String html;

        /**
         * The item currently being read, replaced at the start of each item. The title and body
         * listeners write into it.
         */
        private Noticia noticia;

        public PreguntasFrecuentesTask(FragmentActivity activity) {
            super(activity, 1973);
        }

        @Override
        protected void parse(String xml) {
            // Listeners are attached only along the path rss/channel/item, so elements elsewhere
            // in the feed are ignored.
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

            // The body comes from the RSS content module's encoded element, identified by
            // namespace URI plus local name.
            item.getChild("http://purl.org/rss/1.0/modules/content/", "encoded")
                    .setEndTextElementListener(new EndTextElementListener() {
                        @Override
                        public void end(String body) {
                            noticia.setDescripcion(body);
                        }
                    });

            item.setEndElementListener(new EndElementListener() {
                @Override
                public void end() {

                    // equalsIgnoreCase returns false for a null title, so an item without a title
                    // is simply skipped.
                    if ("Preguntas frecuentes".equalsIgnoreCase(noticia.getTitulo()))
                        html = noticia.getDescripcion();

                }
            });

            // A parse failure is printed, and html keeps whatever a matching item had set before
            // the error.
            try {
                Xml.parse(xml, raiz.getContentHandler());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void ok() {
            try {
                String s = WebUtils.loadPreHtmlPreguntasFrecuentes(getContext(), DimensionUtils.isTablet(getContext()));
                // Without an item titled "Preguntas frecuentes" there is nothing to show.
                if (html == null) {
                    error();
                    return;
                }
                WebView webView = (WebView) getView().findViewById(R.id.wb_faq);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setWebViewClient(new MyAppWebViewClient(true));
                // The page is the pre-built header, then the FAQ body, then the closing tags.
                // As base64, so that "%" and "#" in the body are not read as URL escapes.
                webView.loadData(Base64.encodeToString((s + html + "</body></html>").getBytes("UTF-8"), Base64.NO_WRAP),
                        "text/html; charset=utf-8", "base64");
                ((ViewSwitcher) getView().findViewById(R.id.vs)).showNext();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Empty, so on failure, or when ok() finds no FAQ item, the ViewSwitcher stays on its
         * first child.
         */
        @Override
        protected void error() {

        }
    }

}
