package com.solrino.www.uxinott.frame.glide.transformation;

import android.content.Context;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * The app's blur for Glide: a strong blur on a quarter-size copy.
 */
public class GlideBlurTransformation extends BlurTransformation {

    public GlideBlurTransformation(Context context) {
        // Radius 20 and sampling 4: a 400x400 image is scaled to 100x100, blurred, then drawn back
        // at full size.
        super(context, 20, 4);
    }
}
