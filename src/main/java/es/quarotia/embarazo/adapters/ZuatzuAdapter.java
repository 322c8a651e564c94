/*
 * Base list adapter that holds the caller's list, the activity and an inflater, and gives
 * subclasses a shared row layout and a confirmed delete. deleteItem takes a displayed position,
 * assuming subclasses show items newest first. On confirmation it maps that position to the stored
 * index, removes the item, refreshes the list and tells an optional listener.
 */
package es.quarotia.embarazo.adapters;

import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import es.quarotia.embarazo.R;
import es.quarotia.embarazo.ui.dialogs.ZuatzuDialog;

import java.util.ArrayList;

public abstract class ZuatzuAdapter extends BaseAdapter {

    protected AppCompatActivity context;
    protected LayoutInflater inflater;
    /**
     * This is the caller's own list, not a copy, so deletions here change it too.
     */
    protected ArrayList items;

    /**
     * Optional; when it is null, removals are not reported.
     */
    private OnItemRemovedListener listener;

    public ZuatzuAdapter(AppCompatActivity context, ArrayList items){
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {

        // Subclasses call this first and then fill in the columns of the shared row.
        if(view == null) view = inflater.inflate(R.layout.item_app, null);

        return view;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    // Pide confirmación y elimina el elemento mostrado en la posición indicada (lista en orden inverso)
    protected void deleteItem(final int pos){
        // The arguments are the title, the description, the cancel label and the delete label.
        final ZuatzuDialog dialog = ZuatzuDialog.create(context.getString(R.string.dialog_title_borrar), context.getString(R.string.dialog_descripcion_borrar), context.getString(android.R.string.cancel), context.getString(R.string.borrar));
        dialog.setListener(new ZuatzuDialog.OnDialogButtonClickListener() {
            @Override
            public void onOkClick() {
                // The index is computed from the current count when OK is pressed. With five
                // items, displayed position 0 removes stored index 4.
                items.remove(getCount() - pos - 1);
                // Rebinding every row also refreshes the positions that the row buttons captured.
                notifyDataSetChanged();
                if(listener != null)
                    listener.onItemRemoved();
            }

            @Override
            public void onCancelClick() {
                // Only the cancel path dismisses the dialog here.
                dialog.dismiss();
            }
        });
        dialog.show(context);
    }

    public void setOnItemRemovedListener(OnItemRemovedListener listener){
        this.listener = listener;
    }

    /**
     * Called after the item has been removed and the list refreshed.
     */
    public interface OnItemRemovedListener{
        void onItemRemoved();
    }
}
