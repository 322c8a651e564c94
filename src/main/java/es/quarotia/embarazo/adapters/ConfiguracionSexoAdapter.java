/*
 * Shows a list of strings as text rows and colors the row at the chosen index blue and every other
 * row gray. The chosen index is set only in the constructor, and an index outside the list leaves
 * every row gray.
 */
package es.quarotia.embarazo.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import es.quarotia.embarazo.R;

import java.util.ArrayList;

public class ConfiguracionSexoAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> sexos;
    private LayoutInflater inflater;
    /**
     * Index of the highlighted row. Nothing here changes it after construction, so a new selection
     * needs a new adapter.
     */
    private int seleccionada;

    public ConfiguracionSexoAdapter(Context context, ArrayList<String> sexos, int seleccionada){
        this.context = context;
        this.sexos = sexos;
        this.inflater = LayoutInflater.from(context);
        this.seleccionada = seleccionada;
    }

    @Override
    public int getCount() {
        return sexos.size();
    }

    @Override
    public Object getItem(int pos) {
        return sexos.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The position doubles as the id because the list is indexed by position.
        return pos;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        if(view == null)
            view = inflater.inflate(R.layout.item_sexo, null);

        ((TextView)view.findViewById(R.id.tv_sexo)).setText(getItem(pos).toString());

        // Both branches set a color because recycled views keep their old color. Without the else,
        // a reused view from the selected row would stay blue.
        if(pos == seleccionada)
            ((TextView)view.findViewById(R.id.tv_sexo)).setTextColor(ContextCompat.getColor(context, R.color.azul));
        else
            ((TextView)view.findViewById(R.id.tv_sexo)).setTextColor(ContextCompat.getColor(context, R.color.gris_66));

        return view;
    }
}
