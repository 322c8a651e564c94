/*
 * Combines a horizontally scrolling weight ruler with a fixed marker image centred over it. The
 * scroll view holds a row made of a left spacer, a MedidorPesoView and a right spacer. onLayout
 * sizes each spacer to half the picker's width minus 25dp, so either end of the ruler can scroll
 * under the centre marker. Scroll changes reach callers through setScrollViewListener, and in edit
 * mode none of these children are built.
 */
package es.quarotia.embarazo.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import es.quarotia.embarazo.R;
import es.quarotia.embarazo.utils.DimensionUtils;

public class ScrollingValuePicker extends FrameLayout {

    private ObservableHorizontalScrollView mScrollView;
    private MedidorPesoView mMedidorPeso;

    private View mLeftSpacer;
    private View mRightSpacer;
    private int espacioLateral;

    public ScrollingValuePicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        if(!isInEditMode()) {
            mScrollView = new ObservableHorizontalScrollView(context);
            mScrollView.setHorizontalScrollBarEnabled(true);
            // Added first, so the marker added later is drawn above it.
            addView(mScrollView);

            // Create a container LinearLayout to contain the spacers and tick mark view
            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.HORIZONTAL);
            mScrollView.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            mMedidorPeso = new MedidorPesoView(context);
            container.addView(mMedidorPeso);

            mLeftSpacer = new View(context);
            // Inserted at index 0, ahead of the ruler added before it, which gives the order
            // spacer, ruler, spacer.
            container.addView(mLeftSpacer, 0);

            mRightSpacer = new View(context);
            container.addView(mRightSpacer);

            ImageView marca = new ImageView(context);
            marca.setImageResource(R.drawable.ic_peso_marca);
            marca.setAdjustViewBounds(true);
            LayoutParams lp = new LayoutParams((int) DimensionUtils.convertDpToPixel(32, context), LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            // 32dp wide, full height and centred horizontally in the frame, so it stays still
            // while the ruler scrolls beneath it.
            addView(marca, lp);

            // Make sure this view's own drawing is not skipped
            setWillNotDraw(false);
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // In edit mode the constructor creates no spacers.
        if (changed && !isInEditMode()) {
            // With the scroll at 0, the ruler's first tick, 26dp into it, lands at width / 2 -
            // 25dp + 26dp, 1dp right of centre. For example, 1080px wide at 3 pixels per dp gives
            // spacers of 540 - 75 = 465px.
            espacioLateral = (getWidth() / 2) - (int) DimensionUtils.convertDpToPixel(25, getContext());
            ViewGroup.LayoutParams leftParams = mLeftSpacer.getLayoutParams();
            leftParams.width = espacioLateral;
            // setLayoutParams asks for another layout; the check on changed stops that pass from
            // resizing again unless the size has changed.
            mLeftSpacer.setLayoutParams(leftParams);

            ViewGroup.LayoutParams rightParams = mRightSpacer.getLayoutParams();
            rightParams.width = espacioLateral;
            mRightSpacer.setLayoutParams(rightParams);
        }

    }

    public void setScrollViewListener(ObservableHorizontalScrollView.OnScrollChangedListener scrollViewListener) {
        // Null in edit mode, where the constructor does not build the scroll view; the listener is
        // then dropped.
        if (mScrollView != null) {
            mScrollView.setOnScrollChangedListener(scrollViewListener);
        }
    }

}
