/*
 * Maps the color codes 0 to 6 to drawable button resources and to color resources. Each instance
 * also carries a drawable id and a selected flag for one entry in a color picker. The two static
 * lookups switch on the same seven constants, and each returns 0 for any other code.
 */
package com.solrino.www.uxinott.modules.talkpage.domain;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;

public class ColorPicker extends BaseDomain {


    // 白色 - 0
    public static final int WHITE = 0x00000000;

    // 黄色 - 1
    public static final int YELLOW = WHITE + 0x00000001;

    // 粉色 - 2
    public static final int PINK = WHITE + 0x00000002;

    // 绿色 - 3
    public static final int GREEN = WHITE + 0x00000003;

    // 蓝色 - 4
    public static final int BLUE = WHITE + 0x00000004;

    // 紫色 - 5
    public static final int PURPLE = WHITE + 0x00000005;

    // 黑色 - 6
    public static final int BLACK = WHITE + 0x00000006;


    /**
     * Boxed, so it stays null until setResId is called.
     */
    private Integer resId;

    private boolean selected;

    public Integer getResId() {
        return resId;
    }

    public void setResId(Integer resId) {
        this.resId = resId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Static, so one value is shared by every instance. It starts as null.
     */
    public static Integer rimId;

    /**
     * For example, getCorlorRimResId(3) returns R.drawable.color_picker_btn_green. A code outside
     * 0 to 6 returns 0. The switch unboxes id, so a null argument throws NullPointerException.
     */
    public static Integer getCorlorRimResId(Integer id){
        Integer resId = 0;
        switch (id){
            // 白色 - 0
            case WHITE:
                resId = R.drawable.color_picker_btn_white;
                break;
            // 黄色 - 1
            case YELLOW:
                resId = R.drawable.color_picker_btn_yellow;
                break;
            // 粉色 - 2
            case PINK:
                resId = R.drawable.color_picker_btn_pink;
                break;
            // 绿色 - 3
            case GREEN:
                resId = R.drawable.color_picker_btn_green;
                break;

            // 蓝色 - 4
            case BLUE:
                resId = R.drawable.color_picker_btn_blue;
                break;
            // 紫色 - 5
            case PURPLE:
                resId = R.drawable.color_picker_btn_purple;
                break;
            case BLACK:
                resId = R.drawable.color_picker_btn_black;
                break;
        }
        return resId;
    }

    /**
     * Uses the same mapping, but to color resources. For example, getCorlorRes(PINK) gives
     * R.color.pink, a code such as 7 returns 0, and a null argument throws on unboxing.
     */
    public static Integer getCorlorRes(Integer id){
        Integer colorRes = 0;
        switch (id){
            // 白色 - 0
            case WHITE:
                colorRes = R.color.white;
                break;
            // 黄色 - 1
            case YELLOW:
                colorRes = R.color.yellow;
                break;
            // 粉色 - 2
            case PINK:
                colorRes = R.color.pink;
                break;
            // 绿色 - 3
            case GREEN:
                colorRes = R.color.green;
                break;

            // 蓝色 - 4
            case BLUE:
                colorRes = R.color.blue;
                break;
            // 紫色 - 5
            case PURPLE:
                colorRes = R.color.purple;
                break;
            case BLACK:
                colorRes = R.color.black;
                break;
        }
        return colorRes;
    }
}
