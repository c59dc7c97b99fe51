/*
 * Stand-in for GPUImage's OpenGlUtils (see GPUImage.java), with the one helper the app calls.
 */
package jp.co.cyberagent.android.gpuimage;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GL helpers.
 */
public class OpenGlUtils {

    /**
     * A direct, native-order buffer holding coords, positioned at 0, as GL vertex arrays need.
     */
    public static FloatBuffer createFloatBuffer(float[] coords) {
        FloatBuffer fb = ByteBuffer.allocateDirect(coords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.put(coords);
        fb.position(0);
        return fb;
    }
}
