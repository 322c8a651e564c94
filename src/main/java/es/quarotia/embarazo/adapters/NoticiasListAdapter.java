/*
 * Fills news rows that alternate between two layouts. Each row gets an image loaded by Picasso,
 * plus date, title and description. The base adapter supplies only the list, context and inflater;
 * its shared row layout is not used.
 */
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
 * News list with an odd and an even row layout, chosen by position.
 */
public class NoticiasListAdapter extends ZuatzuAdapter {

    public NoticiasListAdapter(AppCompatActivity context, ArrayList<Noticia> items){
        super(context, items);
    }

    @Override
    public int getViewTypeCount() {
        // This must agree with getItemViewType so the list only hands back a recycled view of the
        // same parity, which keeps the right layout under each row.
        return 2;
    }

    @Override
    public int getItemViewType(int pos) {
        // For example, positions 0 and 2 give type 0, and positions 1 and 3 give type 1.
        return pos % 2;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {

        if (view == null) {
            // Even positions get item_noticia_impar and odd ones get item_noticia_par. For
            // example, position 0 uses item_noticia_impar and position 1 uses item_noticia_par.
            if (pos % 2 == 0) {
                view = inflater.inflate(R.layout.item_noticia_impar, null);
            } else {
                view = inflater.inflate(R.layout.item_noticia_par, null);
            }
        }

        // The cast expects the list to hold Noticia objects. Null text fields are shown as empty
        // so a recycled row never keeps the previous item's text.
        Noticia noticia = (Noticia) getItem(pos);

        // With no image URL, a pending load for the row is cancelled and its previous image cleared.
        if(noticia.getImagen() != null)
            Picasso.with(context).load(noticia.getImagen()).into((ImageView)view.findViewById(R.id.iv_circle));
        else {
            Picasso.with(context).cancelRequest((ImageView)view.findViewById(R.id.iv_circle));
            ((ImageView)view.findViewById(R.id.iv_circle)).setImageDrawable(null);
        }

        ((TextView)view.findViewById(R.id.tv_fecha)).setText(noticia.getFecha() != null ? noticia.getFecha() : "");
        ((TextView)view.findViewById(R.id.tv_titulo)).setText(noticia.getTitulo() != null ? noticia.getTitulo() : "");
        ((TextView)view.findViewById(R.id.tv_descripcion)).setText(noticia.getDescripcion() != null ? noticia.getDescripcion() : "");

        return view;
    }
}
