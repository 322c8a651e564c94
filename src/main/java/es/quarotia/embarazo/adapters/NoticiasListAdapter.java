package es.quarotia.embarazo.adapters;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import es.quarotia.embarazo.R;
import es.quarotia.embarazo.model.clinica.Noticia;

import java.util.ArrayList;

/**
 * News list that picks the odd or even layout by position only when a row is first inflated.
 */
public class NoticiasListAdapter extends ZuatzuAdapter {

    public NoticiasListAdapter(AppCompatActivity context, ArrayList<Noticia> items){
        super(context, items);
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {

        if (view == null) {
            if (pos % 2 == 0) {
                view = inflater.inflate(R.layout.item_noticia_impar, null);
            } else {
                view = inflater.inflate(R.layout.item_noticia_par, null);
            }
        }

        Noticia noticia = (Noticia) getItem(pos);

        // With no image URL, no load is started and the ImageView keeps whatever it showed before.
        if(noticia.getImagen() != null)
            Picasso.with(context).load(noticia.getImagen()).into((ImageView)view.findViewById(R.id.iv_circle));

        ((TextView)view.findViewById(R.id.tv_fecha)).setText(noticia.getFecha() != null ? noticia.getFecha() : "");
        ((TextView)view.findViewById(R.id.tv_titulo)).setText(noticia.getTitulo() != null ? noticia.getTitulo() : "");
        ((TextView)view.findViewById(R.id.tv_descripcion)).setText(noticia.getDescripcion() != null ? noticia.getDescripcion() : "");

        return view;
    }
}
