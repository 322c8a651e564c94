/*
 * Lists weight records newest first with date, week, weight and the change from the record before,
 * plus a delete button. The oldest record's change is measured against the pre-pregnancy weight
 * given at construction. Deleting goes through the base adapter's confirmation dialog.
 */
package es.quarotia.embarazo.adapters;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import es.quarotia.embarazo.R;
import es.quarotia.embarazo.model.apps.Peso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PesosListAdapter extends ZuatzuAdapter {

    private SimpleDateFormat sdfFecha = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Baseline weight in the same units as the records, used only for the oldest record.
     */
    private final int mPesoPre;

    public PesosListAdapter(AppCompatActivity context, ArrayList items, int pesoPre) {
        super(context, items);
        mPesoPre = pesoPre;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View v = super.getView(position, view, parent);
        // The weight is turned into text with String.valueOf before it is shown.
        Peso item = (Peso)getItem(position);

        ((TextView)v.findViewById(R.id.tv_col_1)).setText(sdfFecha.format(new Date(item.getFecha())));
        ((TextView)v.findViewById(R.id.tv_col_2)).setText(item.getSemana());
        ((TextView)v.findViewById(R.id.tv_col_3)).setText(String.valueOf(item.getPeso()));
        // A positive change gets a leading plus sign, so 3 shows as "+3", -2 as "-2" and 0 as "0".
        final int diferencia = getDiferencia(item.getPeso(), position);
        ((TextView)v.findViewById(R.id.tv_col_4)).setText(diferencia > 0 ? "+" + diferencia : String.valueOf(diferencia));
        v.findViewById(R.id.btn_eliminar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteItem(position);
            }
        });

        return v;
    }

    // Diferencia con el peso anterior, o con el peso previo al embarazo si es el primero
    private int getDiferencia(int mPeso, int position){
        // Example: stored oldest first as 60, 62, 61 with a baseline of 58. Displayed position 0
        // (61) gives 61 - 62 = -1. The last position (60) gives 60 - 58 = 2.
        if(getCount() == 1 || position == getCount()-1)
            return mPeso - mPesoPre;
        else {
            // Because the display order is reversed, position + 1 is the next older record.
            Peso peso2 = (Peso)getItem(position+1);
            return mPeso - peso2.getPeso();
        }
    }

    // Los elementos se muestran en orden inverso (el más reciente primero)
    @Override
    public Object getItem(int pos) {
        return items.get(getCount() - pos - 1);
    }
}
