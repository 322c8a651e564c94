/*
 * Circular ease-in-out curve for the easing library. The value speeds up along a quarter circle in
 * the first half of the duration and slows down the same way in the second half.
 */
package es.quarotia.embarazo.anim;

import com.daimajia.easing.BaseEasingMethod;

public class CircEaseInOut extends BaseEasingMethod {

    public CircEaseInOut(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float elapsedTime, float startValue, float changeInValue, float duration) {

        float t = elapsedTime;
        float b = startValue;
        float c = changeInValue;
        float d = duration;

        // t is rescaled to the range 0 to 2. At the midpoint t is 1, so the second formula gives
        // sqrt(0) + 1, which is b + c/2.
        if ((t /= d / 2) < 1) return -c / 2 * ((float) Math.sqrt(1 - t * t) - 1) + b;

        return c / 2 * ((float) Math.sqrt(1 - (t -= 2) * t) + 1) + b;
    }
}
