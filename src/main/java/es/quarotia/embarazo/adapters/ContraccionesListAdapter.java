/*
 * Shows contraction records newest first in the base adapter's shared row. Each row has date,
 * time, duration and frequency columns and a delete button. Deleting goes through the base
 * adapter's confirmation dialog, which turns the displayed position back into the stored index.
 */
package es.quarotia.embarazo.adapters;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import es.quarotia.embarazo.R;
import es.quarotia.embarazo.model.apps.Contraccion;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ContraccionesListAdapter extends ZuatzuAdapter {

    /**
     * Both formats use the default locale and time zone, and each reads the same record timestamp.
     */
    private SimpleDateFormat sdfFecha = new SimpleDateFormat("dd/MM/yyyy");
    private SimpleDateFormat sdfHora = new SimpleDateFormat("HH:mm");

    public ContraccionesListAdapter(AppCompatActivity context, ArrayList items) {
        super(context, items);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View v = super.getView(position, view, parent);
        Contraccion item = (Contraccion)getItem(position);

        ((TextView)v.findViewById(R.id.tv_col_1)).setText(sdfFecha.format(new Date(item.getFecha())));
        ((TextView)v.findViewById(R.id.tv_col_2)).setText(sdfHora.format(new Date(item.getFecha())));
        ((TextView)v.findViewById(R.id.tv_col_3)).setText(item.getDuracion());
        ((TextView)v.findViewById(R.id.tv_col_4)).setText(item.getFrecuencia());
        // The listener is replaced on every bind, so a recycled view always deletes the row it
        // currently shows. The position passed on is the displayed one, not the stored index.
        v.findViewById(R.id.btn_eliminar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteItem(position);
            }
        });

        return v;
    }

    // Los elementos se muestran en orden inverso (el más reciente primero)
    @Override
    public Object getItem(int pos) {
        // With three stored items, displayed position 0 maps to stored index 2 and position 2 maps
        // to index 0.
        return items.get(getCount() - pos - 1);
    }
}
