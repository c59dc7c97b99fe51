/*
 * Stand-in for AndroidPicker's ConvertUtils (cn.qqtheme.framework), written for this project.
 * Only the dp-to-pixel conversion the app calls.
 */
package cn.qqtheme.framework.util;

import android.content.Context;

/**
 * Unit conversions.
 */
public final class ConvertUtils {

    private ConvertUtils() {
    }

    /**
     * Converts dp to pixels for the screen density of context, rounded to the nearest pixel.
     */
    public static int toPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
