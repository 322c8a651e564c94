/*
 * Draws a horizontal weight ruler from 40 to 150 in tenths: 1101 ticks 6dp apart. Every tenth tick
 * is long and carries an integer label, every fifth is medium, and the rest are short. onMeasure
 * sizes the view to hold all the ticks. onDraw records where the last tick falls so getRealWidth
 * can report the distance from the first tick to the last.
 */
package es.quarotia.embarazo.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import es.quarotia.embarazo.R;
import es.quarotia.embarazo.utils.DimensionUtils;

public class MedidorPesoView extends View {

    private Paint lineasPaint;
    private Paint textoPaint;
    private int lineas;
    /**
     * Also serves as the running label counter in onDraw, which increments it and resets it to 40
     * at the end.
     */
    private int pesoInicial = 40;
    private int pesoFinal = 150;
    private float distanciaEntreLineas;
    private float posTextoY;

    private float startingPoint = 0;

    //scale line height
    private int scaleLineSmall;
    private int scaleLineMedium;
    private int scaleLineLarge;

    //scale line width
    private int gruesoLineSmall;
    private int gruesoLineMedium;
    private int gruesoLineLarge;

    private float margenTextoNormal;
    private float margenTextoLargo;
    private float lastPoint;

    public MedidorPesoView(Context context) {
        super(context);
        if(!isInEditMode()) {
            iniciar(context);
        }
    }

    public MedidorPesoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(!isInEditMode()) {
            iniciar(context);
        }
    }

    private void iniciar(Context context){
        distanciaEntreLineas = DimensionUtils.convertDpToPixel(6, context);
        lineasPaint = new Paint();
        lineasPaint.setStyle(Paint.Style.STROKE);
        lineasPaint.setAntiAlias(false);
        lineasPaint.setColor(Color.BLACK);

        scaleLineSmall = (int) DimensionUtils.convertDpToPixel(9, getContext());
        scaleLineMedium = (int) DimensionUtils.convertDpToPixel(14, getContext());
        scaleLineLarge = (int) DimensionUtils.convertDpToPixel(20, getContext());
        gruesoLineSmall = (int) DimensionUtils.convertDpToPixel(1, getContext());
        gruesoLineMedium = (int) DimensionUtils.convertDpToPixel(2, getContext());
        gruesoLineLarge = (int) DimensionUtils.convertDpToPixel(3, getContext());

        textoPaint = new TextPaint();
        textoPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        textoPaint.setAntiAlias(true);
        textoPaint.setTextSize(getResources().getDimension(R.dimen.text_large));
        textoPaint.setColor(ContextCompat.getColor(context, R.color.gris_33));

        margenTextoNormal = DimensionUtils.convertDpToPixel(16, getContext());
        margenTextoLargo = DimensionUtils.convertDpToPixel(12, getContext());
        // (150 - 40) * 10 + 1 = 1101 ticks; the +1 gives 150 its own tick.
        lineas = ((pesoFinal - pesoInicial) * 10) + 1;
        posTextoY = DimensionUtils.convertDpToPixel(50, getContext());
    }

    @Override
    public void onDraw(Canvas canvas){
        // Reset on each draw; the 6dp step is added before the first line, so tick 0 sits at 26dp.
        startingPoint = DimensionUtils.convertDpToPixel(20, getContext());
        for(int i = 0; i < lineas; i++) {
            int size;
            startingPoint += distanciaEntreLineas;

            // Multiples of 10 are checked first because they are also multiples of 5.
            if(i % 10 == 0){
                size = scaleLineLarge;
                lineasPaint.setStrokeWidth(gruesoLineLarge);
            }
            else if(i % 5 == 0){
                size = scaleLineMedium;
                lineasPaint.setStrokeWidth(gruesoLineMedium);
            }
            else {
                size = scaleLineSmall;
                lineasPaint.setStrokeWidth(gruesoLineSmall);
            }

            // Ticks hang down from the top edge, with a length set by their class.
            canvas.drawLine(startingPoint, 0, startingPoint, size, lineasPaint);

            if(i % 10 == 0){
                // Labels come from the counter, not from i: tick 0 shows 40, tick 10 shows 41, and
                // so on up to tick 1100 showing 150.
                String aux = String.valueOf(pesoInicial++);
                //si el peso tiene más de 2 digitos se disminuye el margen
                float margenAux = aux.length() > 2 ? margenTextoLargo : margenTextoNormal;
                canvas.drawText(aux, startingPoint - margenAux, posTextoY, textoPaint);
            }

            // The last tick lies at 20 + 1101 * 6 = 6626dp. startingPoint then becomes 26dp, the
            // first tick's x, so getRealWidth gives 6626 - 26 = 6600dp.
            if(i == lineas - 1){
                lastPoint = startingPoint;
                startingPoint = DimensionUtils.convertDpToPixel(26, getContext());
            }

        }

        // Restores the counter so the next draw labels from 40 again.
        pesoInicial = 40;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the specs: the width is 6dp * 1101 + 50dp = 6656dp, leaving room past the last
        // tick at 6626dp. The 80dp height holds the 20dp ticks and the labels drawn at 50dp.
        setMeasuredDimension(((int)(distanciaEntreLineas * lineas)) + (int) DimensionUtils.convertDpToPixel(50, getContext()), (int) DimensionUtils.convertDpToPixel(80, getContext()));
    }

    /**
     * Returns 0 before the first draw, because both fields still hold 0.
     */
    public int getRealWidth(){
        return (int)(lastPoint - startingPoint);
    }

}
