package com.solrino.www.uxinott.modules.homepage.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Base of the pager's page transformers: each page is first reset (pages out of view hidden,
 * the centre page plainly shown), then onTransform moves it, then onPostTransform may add more.
 * position is the page's place relative to the current one: 0 centred, -1 one page left, 1 one
 * page right.
 */
public abstract class ABaseTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View page, float position);

    @Override
    public void transformPage(View page, float position) {
        onPreTransform(page, position);
        onTransform(page, position);
        onPostTransform(page, position);
    }

    /**
     * Whether pages wholly out of view are hidden; true by default.
     */
    protected boolean hideOffscreenPages() {
        return true;
    }

    /**
     * Whether the transformer keeps the pager's own paging motion; when false the translation is
     * cancelled so the transformer alone places the page.
     */
    protected boolean isPagingEnabled() {
        return false;
    }

    protected void onPreTransform(View page, float position) {
        final float width = page.getWidth();

        page.setRotationX(0);
        page.setRotationY(0);
        page.setRotation(0);
        page.setScaleX(1);
        page.setScaleY(1);
        // Pivots are reset to the top-left corner, so subclasses that scale or rotate around the
        // centre must set their own pivot.
        page.setPivotX(0);
        page.setPivotY(0);
        page.setTranslationY(0);
        // Example: with a width of 1080 and a position of 0.5, translationX is -540. This cancels
        // the pager's own offset and keeps the page at the pager's left edge.
        page.setTranslationX(isPagingEnabled() ? 0f : -width * position);

        if (hideOffscreenPages()) {
            // Both boundaries count as off screen: a page at exactly -1 or 1 is hidden.
            page.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
        } else {
            page.setAlpha(1f);
        }
    }

    protected void onPostTransform(View page, float position) {
    }
}
