/*
 * Draws a circular progress arc that starts at the top of a fixed-size square and grows clockwise,
 * its length taken as a share of 280 out of 360 degrees. setProgreso sets the angle at once.
 * animateArc runs an ObjectAnimator over the sweepAngle property through getSweepAngle and
 * setSweepAngle, redrawing on every frame. While it runs, it tells an optional
 * onPuntoPasadoListener which of nine points, spaced 40 degrees apart, the arc is passing.
 */
package es.quarotia.embarazo.widgets;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import es.quarotia.embarazo.R;
import es.quarotia.embarazo.utils.DimensionUtils;

public class EmbarazoProgressView extends View {

    private Paint puntoPaint;
    private Paint lineaPaint;
    private TextPaint textoPaint;
    /**
     * Radius of 3dp in pixels, used as the inset of the arc's bounds so the 3dp line stroke,
     * centred on the oval, keeps its outer 1.5dp inside the view.
     */
    private int radioCirculo;
    /**
     * Degrees of arc drawn clockwise from the top; paired with getSweepAngle and setSweepAngle so
     * ObjectAnimator can drive it by the name "sweepAngle".
     */
    public float sweepAngle = 0;
    /**
     * Optional; while it is null, no point notifications are sent.
     */
    private onPuntoPasadoListener listener;
    private static final int NUMERO_PUNTOS = 9;


    public EmbarazoProgressView(Context context) {
        super(context);
        iniciar(context);
    }

    public EmbarazoProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniciar(context);
    }

    public EmbarazoProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        iniciar(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EmbarazoProgressView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        iniciar(context);
    }

    public void setOnPuntoPasadoListener(onPuntoPasadoListener listener){
        this.listener = listener;
    }

    /**
     * Shared by all constructors; builds the paints before the first onDraw reads lineaPaint.
     */
    private void iniciar(Context context){
        radioCirculo = (int) DimensionUtils.convertDpToPixel(3, context);

        puntoPaint = new Paint();
        puntoPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        puntoPaint.setAntiAlias(true);
        puntoPaint.setColor(ContextCompat.getColor(context, R.color.rosa));
        puntoPaint.setStrokeWidth(DimensionUtils.convertDpToPixel(4, context));

        textoPaint = new TextPaint();
        textoPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        textoPaint.setAntiAlias(true);
        textoPaint.setTextSize(getResources().getDimension(R.dimen.text_medium));
        textoPaint.setColor(Color.BLACK);

        lineaPaint = new Paint();
        lineaPaint.setStyle(Paint.Style.STROKE);
        lineaPaint.setAntiAlias(true);
        lineaPaint.setStrokeWidth(DimensionUtils.convertDpToPixel(3, context));
        lineaPaint.setColor(ContextCompat.getColor(context, R.color.rosa));

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored: the view is always a square whose side is the
        // progress_embarazo dimension.
        int progressEmb = getContext().getResources().getDimensionPixelSize(R.dimen.progress_embarazo);
        setMeasuredDimension(progressEmb, progressEmb);
    }

    @Override
    public void onDraw(Canvas canvas){
        super.onDraw(canvas);

        // The canvas is in the view's own coordinates, so the arc is inset from 0,0 and its size.
        RectF oval = new RectF(radioCirculo, radioCirculo, getWidth() - radioCirculo, getHeight() - radioCirculo);
        // A start angle of -90 puts the arc's origin at twelve o'clock; false leaves out the radii
        // to the centre, so only the outline is stroked.
        canvas.drawArc(oval, -90, sweepAngle, false, lineaPaint);

    }

    /**
     * Maps progreso out of 280 onto 360 degrees as 360 / (280 / progreso), e.g. 140 gives 280 /
     * 140 = 2 and 360 / 2 = 180 degrees, a half circle. With 0 the float division gives Infinity
     * and the angle comes out as 0; values above 280 give more than 360 degrees.
     */
    public void setProgreso(int progreso) {
        int dFin = 280;
        float P = (float) dFin / progreso;
        sweepAngle = 360 / P;

        // Redraws straight away with the new angle, without animating.
        invalidate();
    }

    public float getSweepAngle() {
        return sweepAngle;
    }

    /**
     * Written by the ObjectAnimator on each frame; it does not invalidate, so the update listener
     * in animateArc asks for the redraw.
     */
    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
    }

    /**
     * Same 280-based mapping as setProgreso, e.g. 70 days gives 280 / 70 = 4 and 360 / 4 = 90
     * degrees.
     */
    public void animateArc(int dias) {
        float P = 280f / dias;
        float angulo = 360f / P;

        try {
            //anima el arco desde 0 hasta el ángulo final
            sweepAngle = angulo;
            // The final angle is kept so the listener can tell frames in flight from the value the
            // arc ends at.
            final float maxValue = sweepAngle;
            invalidate();

            // The animator writes values from 0 up to the final angle through setSweepAngle, so
            // the property name must match the sweepAngle accessors.
            ObjectAnimator anim = ObjectAnimator.ofFloat(this, "sweepAngle", 0, sweepAngle);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    invalidate();
                    // No point is reported when the field holds exactly the end angle.
                    if (sweepAngle != maxValue) {
                        /**Avisa al listener cuando el arco pasa por cada uno de los puntos**/
                        Log.i("EmbarazoProgressView", valueAnimator.getAnimatedValue() + "");
                        // Point n from 1 to 8 is reported while the angle lies strictly within 5
                        // degrees of 40n, e.g. point 3 between 115 and 125. Because this runs once
                        // per frame, a point can be reported on several frames in a row. Point 9
                        // covers anything above 355, and an arc ending at 90 degrees reports only
                        // points 1 and 2.
                        if(sweepAngle > 35 && sweepAngle < 45){
                            if(listener != null)
                                listener.onPuntoPasado(1);
                        }
                        else if(sweepAngle > 75 && sweepAngle < 85){
                            if(listener != null)
                                listener.onPuntoPasado(2);
                        }
                        else if(sweepAngle > 115 && sweepAngle < 125){
                            if(listener != null)
                                listener.onPuntoPasado(3);
                        }
                        else if(sweepAngle > 155 && sweepAngle < 165){
                            if(listener != null)
                                listener.onPuntoPasado(4);
                        }
                        else if(sweepAngle > 195 && sweepAngle < 205){
                            if(listener != null)
                                listener.onPuntoPasado(5);
                        }
                        else if(sweepAngle > 235 && sweepAngle < 245){
                            if(listener != null)
                                listener.onPuntoPasado(6);
                        }
                        else if(sweepAngle > 275 && sweepAngle < 285){
                            if(listener != null)
                                listener.onPuntoPasado(7);
                        }
                        else if(sweepAngle > 315 && sweepAngle < 325){
                            if(listener != null)
                                listener.onPuntoPasado(8);
                        }
                        else if(sweepAngle > 355){
                            if(listener != null)
                                listener.onPuntoPasado(9);
                        }
                    }
                }
            });
            // Allows 28 ms per degree, so 180 degrees animates for 5040 ms and an angle of 0 gives
            // a zero duration.
            anim.setDuration((long) (28 * sweepAngle));
            anim.start();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Receives the number, from 1 to 9, of the point the animated arc is passing.
     */
    public interface onPuntoPasadoListener {
        void onPuntoPasado(int punto);
    }
}
