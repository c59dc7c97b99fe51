/*
 * Shows one color swatch in a horizontal picker list. The constructor inflates the item layout and
 * finds the swatch and rim views, and refreshView paints them from the bound ColorPicker whenever
 * data is present.
 */
package com.solrino.www.uxinott.modules.talkpage.holder.converssc.bottom;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.holder.recyclist.RecyclerBaseItemHolder;
import com.solrino.www.uxinott.modules.talkpage.domain.ColorPicker;

public class SelectColorItemHolder extends RecyclerBaseItemHolder<ColorPicker> {
    private ImageView mColorPicker;
    private ImageView mColorPickerRim;

    public SelectColorItemHolder(Context mContext) {
        super(mContext,View.inflate(mContext, R.layout.item_color_picker,null));
        initWhenConstruct();
        // Tagging the row view with its holder lets code that holds only the view get back to this
        // holder.
        itemView.setTag(this);
        refreshView();
    }

    @Override
    public void initView() {

        mColorPicker = (ImageView) itemView.findViewById(R.id.iv_color_picker_color);
        mColorPickerRim = (ImageView) itemView.findViewById(R.id.iv_color_picker_rim);

    }

    @Override
    public void refreshView() {
        if (data != null) loadData();
    }

    private void loadData(){
        mColorPicker.setImageResource(data.getResId());
        // The rim marks the selected color; INVISIBLE rather than GONE keeps its space, so
        // swatches do not shift when the selection moves.
        if (data.isSelected()){
            mColorPickerRim.setVisibility(View.VISIBLE);
        }else {
            mColorPickerRim.setVisibility(View.INVISIBLE);
        }
    }
}
