/*
 * HorizontalScrollView that forwards each scroll change to one optional listener, passing itself
 * and the new offsets so that a single listener can tell several views apart.
 */
package es.quarotia.embarazo.widgets;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView que avisa a un listener cada vez que cambia su desplazamiento
 */
public class ObservableHorizontalScrollView extends HorizontalScrollView {

    /**
     * There is a single listener slot: setting a new listener replaces the previous one, and
     * setting null turns notifications off.
     */
    private OnScrollChangedListener mListener;

    public ObservableHorizontalScrollView(Context context) {
        super(context);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass handling runs first, so the listener sees the view after it has already
        // processed the new offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            mListener.onScrollChanged(this, l, t);
        }
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(ObservableHorizontalScrollView view, int l, int t);
    }
}
