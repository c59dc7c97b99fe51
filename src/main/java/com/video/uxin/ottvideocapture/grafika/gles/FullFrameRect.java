package com.video.uxin.ottvideocapture.grafika.gles;

import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A quad filling the whole viewport, drawn with a Texture2dProgram: used to put a camera or
 * filter texture on the screen or into an encoder surface unchanged.
 */
public class FullFrameRect {

    /**
     * Bottom-left, bottom-right, top-left, top-right: as a triangle strip these four make two
     * triangles covering clip space.
     */
    private static final float[] FULL_RECTANGLE_COORDS = {
            -1.0f, -1.0f,   // bottom left
            1.0f, -1.0f,    // bottom right
            -1.0f, 1.0f,    // top left
            1.0f, 1.0f,     // top right
    };
    /**
     * One texture coordinate per vertex above, in the same order; (0,0) is the texture's
     * bottom-left.
     */
    private static final float[] FULL_RECTANGLE_TEX_COORDS = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f
    };
    private static final int COORDS_PER_VERTEX = 2;
    /**
     * 2 floats × 4 bytes = 8 bytes per vertex.
     */
    private static final int VERTEX_STRIDE = COORDS_PER_VERTEX * 4;
    private static final int TEX_STRIDE = 2 * 4;

    private final FloatBuffer mVertexBuffer = createFloatBuffer(FULL_RECTANGLE_COORDS);
    private final FloatBuffer mTexBuffer = createFloatBuffer(FULL_RECTANGLE_TEX_COORDS);
    /**
     * Identity MVP, so the vertices are used as clip coordinates unchanged.
     */
    private final float[] mIdentity = new float[16];
    private Texture2dProgram mProgram;

    /**
     * Takes over the program: release() releases it too.
     */
    public FullFrameRect(Texture2dProgram program) {
        mProgram = program;
        Matrix.setIdentityM(mIdentity, 0);
    }

    /**
     * @param doEglCleanup whether a context is still current to delete the program in
     */
    public void release(boolean doEglCleanup) {
        if (mProgram != null) {
            if (doEglCleanup) {
                mProgram.release();
            }
            mProgram = null;
        }
    }

    public Texture2dProgram getProgram() {
        return mProgram;
    }

    /**
     * Replaces the program, releasing the old one (a context must be current).
     */
    public void changeProgram(Texture2dProgram program) {
        // Needs a program: after release() mProgram is null.
        mProgram.release();
        mProgram = program;
    }

    public int createTextureObject() {
        return mProgram.createTextureObject();
    }

    /**
     * Draws textureId over the viewport; texMatrix is e.g. the SurfaceTexture's transform.
     */
    public void drawFrame(int textureId, float[] texMatrix) {
        // 8 floats / 2 per vertex = 4 vertices.
        mProgram.draw(mIdentity, mVertexBuffer, 0, FULL_RECTANGLE_COORDS.length / COORDS_PER_VERTEX,
                COORDS_PER_VERTEX, VERTEX_STRIDE, texMatrix, mTexBuffer, textureId, TEX_STRIDE);
    }

    private static FloatBuffer createFloatBuffer(float[] coords) {
        // GL reads vertex data from native memory, so the buffer is direct and in native byte
        // order. position(0) makes reads start at the first float.
        ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(coords);
        fb.position(0);
        return fb;
    }
}
