/*
 * Stand-in for BGAQRCode-Android's zxing decoder (cn.bingoogolapple.qrcode.zxing), written for
 * this project. Decodes the QR code in a bitmap with ZXing core (com.google.zxing:core), UTF-8.
 * Only the bitmap overload; the scanning views that feed it from the camera are left out.
 */
package cn.bingoogolapple.qrcode.zxing;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Reads QR codes from bitmaps.
 */
public final class QRCodeDecoder {

    private QRCodeDecoder() {
    }

    /**
     * Decodes on the calling thread.
     *
     * @return the text of the QR code, or null when the bitmap holds none
     */
    public static String syncDecodeQRCode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // This stub reads only QR codes; the library's bitmap decoder also accepts the other
        // barcode formats ZXing supports.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        String text = decode(source, hints);
        if (text == null) {
            // A code that fills the whole picture without a quiet zone, as the encoder draws it.
            hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
            text = decode(source, hints);
        }
        return text;
    }

    private static String decode(LuminanceSource source, Map<DecodeHintType, Object> hints) {
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints)
                    .getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
