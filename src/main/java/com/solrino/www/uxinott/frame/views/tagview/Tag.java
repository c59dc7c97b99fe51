package com.solrino.www.uxinott.frame.views.tagview;

import java.io.Serializable;

/**
 * One tag of a TagView: its text and how it is drawn. Serializable, so lists of tags travel as
 * intent extras.
 */
public class Tag implements Serializable {
    public String text;
    /**
     * ARGB colours; 0xFF is full alpha.
     */
    public int tagTextColor = 0xFF21211F;
    /**
     * Size in sp, the unit TagView applies.
     */
    public float tagTextSize = 14f;
    /**
     * Fill colour of the tag; transparent by default.
     */
    public int layoutColor = 0x00000000;
    /**
     * Border width in dp and its colour.
     */
    public float layoutBorderSize = 0f;
    public int layoutBorderColor = 0xFF000000;
    /**
     * Corner radius in dp.
     */
    public float radius = 100f;
    /**
     * A deletable tag shows its delete icon; a tap on the icon reports the tag as deleted.
     */
    public boolean isDeletable;
    /**
     * With 0, the delete image stays empty but still takes its 16dp space and still reports taps.
     */
    public int deleteIconRes;
    /**
     * Image left of the text (0 = none) and its distance to the text in pixels.
     */
    public int leftDrawableRes;
    /**
     * In pixels, unlike the dp sizes above.
     */
    public int drawablePadding;

    /**
     * Every other field keeps the default shown.
     */
    public Tag(String text) {
        this.text = text;
    }
}
