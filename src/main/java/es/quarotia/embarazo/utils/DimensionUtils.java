/*
 * Static screen helpers: a tablet check based on the configuration's screen size class, and
 * conversions between dp and pixels using the display density.
 */
package es.quarotia.embarazo.utils;

import android.content.Context;
import android.content.res.Configuration;

public class DimensionUtils {

    /**
     * Pantallas grandes (large o xlarge) se consideran tablet
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static float convertDpToPixel(float dp, Context context) {
        // At 160 dpi one dp equals one pixel, so at 480 dpi 10 dp gives 10 * 480 / 160 = 30 px.
        return dp * context.getResources().getDisplayMetrics().densityDpi / 160f;
    }

    public static float convertPixelsToDp(float px, Context context) {
        return px * 160f / context.getResources().getDisplayMetrics().densityDpi;
    }
}
