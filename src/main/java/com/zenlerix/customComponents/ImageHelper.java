/*
 * Converts dp to pixels by scaling with densityDpi over DENSITY_DEFAULT (160): at 480 dpi, 10 dp
 * gives 30 px.
 */
package com.zenlerix.customComponents;

import android.content.Context;
import android.util.DisplayMetrics;

public class ImageHelper {

    public static float convertDpToPixel(float dp, Context context) {
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }
}
