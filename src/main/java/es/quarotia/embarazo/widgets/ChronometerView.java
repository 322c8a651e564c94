package es.quarotia.embarazo.widgets;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Chronometer;

/**
 * Cronómetro de las aplicaciones de patadas y contracciones
 */
public class ChronometerView extends Chronometer {

    public ChronometerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Pone el cronómetro a cero
     */
    public void init() {
        setBase(SystemClock.elapsedRealtime());
    }
}
