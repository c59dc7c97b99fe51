/*
 * Stand-in for BGAQRCode-Android's core utilities (cn.bingoogolapple.qrcode.core), written for
 * this project. Only the dp-to-pixel conversion the app calls.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;

/**
 * Helpers of the QR code library.
 */
public final class BGAQRCodeUtil {

    private BGAQRCodeUtil() {
    }

    /**
     * Converts dp to pixels for the screen density of context, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
