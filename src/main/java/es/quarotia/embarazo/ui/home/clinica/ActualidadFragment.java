/*
 * Loads a news RSS feed and shows up to four items in a fixed layout, each opening its link in a
 * browser when tapped. NoticiasTask.parse fills the fragment's mNoticias through android.sax
 * listeners that share one in-progress Noticia. NoticiasTask.ok then writes that list into the
 * even children of ll_noticias and flips the view switcher. onActivityCreated starts a new task
 * while nothing is parsed and otherwise calls ok directly, so a kept list is rebound to a
 * recreated view without parsing again. Row clicks reach onClick, which reads the row's tag as an
 * index into mNoticias.
 */
package es.quarotia.embarazo.ui.home.clinica;

import android.content.Intent;
import android.net.Uri;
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.squareup.picasso.Picasso;

import es.quarotia.embarazo.R;
import es.quarotia.embarazo.asyn.ServiciosTask;
import es.quarotia.embarazo.model.clinica.Noticia;
import es.quarotia.embarazo.ui.ZuatzuFragment;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class ActualidadFragment extends ZuatzuFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Parsed news, null until a feed's rss element starts; it lives on the fragment, so it
     * outlasts the view, and both click handlers index into it.
     */
    private ArrayList<Noticia> mNoticias;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_clinica_actualidad, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        setupToolBar(R.string.toolbar_clinica_actualidad);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requests the feed only while no list has been parsed; once mNoticias is set, the parsed
        // list is bound to the new view.
        if (mNoticias==null) {
            new NoticiasTask(getActivity()).execute();
        } else {
            new NoticiasTask(getActivity()).ok();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            String url = mNoticias.get(position).getLink();
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(myIntent);
        } catch (Exception e) {
            Toast.makeText(getContext(), "Su dispositivo no contiene un navegador para leer la noticia", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The tag is the string index that ok stores on each row, so "2" selects
            // mNoticias.get(2), the third news item.
            int position = Integer.parseInt(v.getTag().toString());
            String url = mNoticias.get(position).getLink();
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(myIntent);
        } catch (Exception e) {
            Toast.makeText(getContext(), "Su dispositivo no contiene un navegador para leer la noticia", Toast.LENGTH_LONG).show();
        }
    }

    private class NoticiasTask extends ServiciosTask {
        /**
         * Item being filled by the listeners below; it is replaced at each item start and added to
         * mNoticias at each item end, so fields seen outside an item are never stored.
         */
        private Noticia noticia;

        public NoticiasTask(FragmentActivity activity) {
            super(activity, 1518);
        }

        @Override
        protected void parse(String xml) {
            // Parser XML
            RootElement raiz = new RootElement("rss");
            raiz.setStartElementListener(new StartElementListener() {
                @Override
                public void start(Attributes attrs) {
                    // A fresh list at every rss start means a new parse replaces earlier news
                    // instead of appending to it.
                    mNoticias = new ArrayList<>();
                }
            });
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
            item.getChild("link").setEndTextElementListener(new EndTextElementListener() {
                @Override
                public void end(String link) {
                    noticia.setLink(link);
                }
            });
            item.getChild("description").setEndTextElementListener(new EndTextElementListener() {
                @Override
                public void end(String description) {
                    // Only the description is trimmed; title, link and date are stored exactly as
                    // the parser hands them over.
                    noticia.setDescripcion(description.trim());
                }
            });
            item.getChild("pubDate").setEndTextElementListener(new EndTextElementListener() {
                @Override
                public void end(String pubDate) {
                    noticia.setFecha(pubDate);
                }
            });
            // Both the image/url text and the enclosure url attribute set the picture. Enclosure
            // fires at its start tag and image/url at its end, so whichever comes later inside the
            // same item wins.
            item.getChild("image").getChild("url").setEndTextElementListener(new EndTextElementListener() {
                @Override
                public void end(String imagen) {
                    noticia.setImagen(imagen);
                }
            });
            item.getChild("enclosure").setStartElementListener(new StartElementListener() {
                @Override
                public void start(Attributes attributes) {
                    noticia.setImagen(attributes.getValue("url"));
                }
            });
            item.setEndElementListener(new EndElementListener() {
                @Override
                public void end() {
                    mNoticias.add(noticia);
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
            try {
                Noticia noticia;
                // getView is null once the view is gone; the exception that follows is caught
                // below and nothing is bound.
                LinearLayout ll = (LinearLayout) getView().findViewById(R.id.ll_noticias);
                int j = 0;
                // The switcher advances only when at least one news item was parsed, so an empty
                // or failed feed leaves the first view showing.
                if (mNoticias!=null && mNoticias.size()>0) {
                    // Only the even children 0, 2, 4 and 6 are filled, with news 0 to 3; odd
                    // children, and rows past the last news item, are left untouched.
                    for (int i = 0; i < 7; i++) {
                        if (i % 2 == 0 && j < mNoticias.size()) {
                            noticia = mNoticias.get(j);
                            // image
                            if (noticia.getImagen() != null) {
                                // Picasso loads only when an image URL exists; otherwise the
                                // ImageView keeps whatever the layout gave it, and the placeholder
                                // shows while loading.
                                Picasso.with(getContext())
                                        .load(noticia.getImagen())
                                        .placeholder(R.drawable.ic_menu_clinica_over)
                                        .into(((ImageView) ll.getChildAt(i).findViewById(R.id.iv_circle)));
                            }
                            // tv_fecha
                            ((TextView) ll.getChildAt(i).findViewById(R.id.tv_fecha)).setText((noticia.getFecha() != null ? noticia.getFecha() : ""));
                            // tv_titulo
                            ((TextView) ll.getChildAt(i).findViewById(R.id.tv_titulo)).setText((noticia.getTitulo() != null ? noticia.getTitulo() : ""));
                            // tv_descripcion
                            ((TextView) ll.getChildAt(i).findViewById(R.id.tv_descripcion)).setText((noticia.getDescripcion() != null ? noticia.getDescripcion() : ""));
                            // The tag is the news index j, not the child index i. With two news
                            // items, children 0 and 2 get tags "0" and "1", and children 4 and 6
                            // keep their layout content.
                            ll.getChildAt(i).setTag(String.valueOf(j));
                            ll.getChildAt(i).setOnClickListener(ActualidadFragment.this);
                            j++;
                        }
                    }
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
