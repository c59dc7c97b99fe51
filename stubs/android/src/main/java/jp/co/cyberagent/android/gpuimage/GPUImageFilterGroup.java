/*
 * Stand-in for the fork of GPUImage's filter group (see GPUImage.java): a chain of filters, with
 * the fork's frame callback (called after each drawn frame while a capture is on) and graffiti
 * preview switch. No frame is drawn here, so the callback is kept but never called.
 */
package jp.co.cyberagent.android.gpuimage;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Filters applied one after the other.
 */
public class GPUImageFilterGroup extends GPUImageFilter {

    /**
     * Told when a frame has been drawn through the whole chain.
     */
    public interface FrameCallback {
        void onGLFrameAvailable();
    }

    private final List<GPUImageFilter> mFilters = new ArrayList<>();
    private FrameCallback mFrameCallback;
    private boolean mGraffitiPreview;

    public GPUImageFilterGroup() {
    }

    public void addFilter(GPUImageFilter filter) {
        if (filter != null) {
            mFilters.add(filter);
        }
    }

    public List<GPUImageFilter> getFilters() {
        return mFilters;
    }

    public void setFrameCallback(FrameCallback frameCallback) {
        mFrameCallback = frameCallback;
    }

    /**
     * Whether the graffiti layer is shown on the preview too (it is always recorded).
     */
    public void setGraffitiPreview(boolean show) {
        mGraffitiPreview = show;
    }

    @Override
    public void init() {
        super.init();
        for (GPUImageFilter filter : mFilters) {
            filter.init();
        }
    }

    @Override
    public void destroy() {
        for (GPUImageFilter filter : mFilters) {
            filter.destroy();
        }
        super.destroy();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        for (GPUImageFilter filter : mFilters) {
            filter.onOutputSizeChanged(width, height);
        }
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // Every filter gets the same texture; GPUImage draws each one into a framebuffer whose
        // texture feeds the next.
        for (GPUImageFilter filter : mFilters) {
            filter.onDraw(textureId, cubeBuffer, textureBuffer);
        }
    }
}
