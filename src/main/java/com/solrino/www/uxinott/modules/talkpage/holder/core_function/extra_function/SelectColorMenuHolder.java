/*
 * Shows a toggleable menu with a horizontal RecyclerView of seven color swatches and a picker
 * button, and reports the chosen color to a listener. init builds the swatch list once and fills a
 * second list, tempColorPickers, with the same ColorPicker objects, so the visible list can be
 * emptied and refilled without losing which swatch is selected. A tap on a row goes through
 * ColorAdapter to onItemClick, which moves the single selection, updates the picker button image,
 * passes the color for that index to OnColorChangeListener and refreshes the list. showMenu and
 * closeMenu switch visibility and tell OnStateListene whether the menu is open.
 */
package com.solrino.www.uxinott.modules.talkpage.holder.core_function.extra_function;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.common.CommonBaseMenuHolder;
import com.solrino.www.uxinott.base.mvpbase.view.holder.recyclist.RecyclerBaseItemHolder;
import com.solrino.www.uxinott.modules.talkpage.domain.ColorPicker;
import com.solrino.www.uxinott.modules.talkpage.holder.converssc.bottom.SelectColorItemHolder;

import java.util.ArrayList;
import java.util.List;

public class SelectColorMenuHolder extends CommonBaseMenuHolder<List<ColorPicker>> implements View.OnClickListener {
    private SelectColorMenuHolder.ColorAdapter colorAdapter;
    private ImageView mColorPicker;
    private RecyclerView mRecyclerView;
    /**
     * Backup that holds references to the same items as colorPickers, so refilling from it
     * restores the last selection rather than the defaults.
     */
    private List<ColorPicker> tempColorPickers = null;
    private List<ColorPicker> colorPickers = null;

    @Nullable
    private OnStateListene mOnStateListene;
    @Nullable
    private OnColorChangeListener onColorChangeListener;

    public SelectColorMenuHolder(BaseActivity context, ViewGroup item_oef_menu_container) {
        super(context, item_oef_menu_container);
        initWhenConstruct();
        // colorPickers is assigned only in init(); the adapter later reads this list through data.
        setData(colorPickers);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.getItemAnimator().setChangeDuration(300L);
        mRecyclerView.getItemAnimator().setMoveDuration(300L);
        // Starts closed. No state listener can be set before construction ends, so this first
        // close notifies nobody.
        closeMenu();
    }

    @Override
    protected View initMenuView() {
        View view = View.inflate(context, R.layout.menu_recorder_select_color,null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mColorPicker = (ImageView) view.findViewById(R.id.iv_color_picker);
        // Toggles the list between empty and the full set of colors
        mColorPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is cleared in place and passed to setData again. The swatch objects
                // survive in tempColorPickers, so the next tap refills the same items.
                if (colorPickers != null && colorPickers.size() > 0) {
                    colorPickers.clear();
                    setData(colorPickers);
                } else if (tempColorPickers != null && tempColorPickers.size() > 0) {
                    colorPickers.addAll(tempColorPickers);
                    setData(colorPickers);
                }
            }
        });
        return view;
    }

    @Override
    public void init() {
        colorPickers = new ArrayList<>();
        tempColorPickers = new ArrayList<>();
        // Sets the static rim resource for index 0, the same index that is preselected below.
        ColorPicker.rimId = ColorPicker.getCorlorRimResId(0);
        // The index decides both the drawable and the position in the list. getCorlorRes and
        // getCorlorRimResId are later looked up by that same position, so reordering these cases
        // changes which color a tap reports.
        for (int i = 0; i < 7; i++) {
            ColorPicker colorPicker = new ColorPicker();
            switch (i) {
                case 0:
                    colorPicker.setResId(R.drawable.color_picker_item_white);
                    // Only white starts selected, so exactly one item is selected after init.
                    colorPicker.setSelected(true);
                    break;
                case 1:
                    colorPicker.setResId(R.drawable.color_picker_item_yellow);
                    colorPicker.setSelected(false);
                    break;
                case 2:
                    colorPicker.setResId(R.drawable.color_picker_item_pink);
                    colorPicker.setSelected(false);
                    break;
                case 3:
                    colorPicker.setResId(R.drawable.color_picker_item_green);
                    colorPicker.setSelected(false);
                    break;
                case 4:
                    colorPicker.setResId(R.drawable.color_picker_item_blue);
                    colorPicker.setSelected(false);
                    break;
                case 5:
                    colorPicker.setResId(R.drawable.color_picker_item_purple);
                    colorPicker.setSelected(false);
                    break;
                case 6:
                    colorPicker.setResId(R.drawable.color_picker_item_black);
                    colorPicker.setSelected(false);
                    break;
            }
            colorPickers.add(colorPicker);
        }
        // Copies references, not ColorPicker objects, so selection flags set later are seen
        // through both lists.
        tempColorPickers.addAll(colorPickers);
    }

    @Override
    protected void clearAllResource() {

    }

    @Override
    public void onClick(@NonNull View v) {
        v.getId();
    }

    /**
     * Flips between open and closed using the base class's isShowing flag.
     */
    public void toggleShow() {
        if (isShowing) {
            closeMenu();
        } else {
            showMenu();
        }
    }

    @Override
    public void showMenu() {
        super.showMenu();
        mColorPicker.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
        if (mOnStateListene != null) mOnStateListene.onFuncState(true);

        // If the picker button emptied the list, reopening refills it with all seven swatches from
        // the backup before the list is shown.
        if (colorPickers != null && colorPickers.size() > 0) {
            setData(colorPickers);
        } else if (tempColorPickers != null && tempColorPickers.size() > 0) {
            colorPickers.addAll(tempColorPickers);
            setData(colorPickers);
        }
    }

    @Override
    public void closeMenu() {
        super.closeMenu();
        mColorPicker.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        if (mOnStateListene != null) mOnStateListene.onFuncState(false);
    }

    @Override
    public void refreshView() {
        super.refreshView();
        if (data != null) {
            // The first refresh with data creates and attaches the adapter, and later refreshes
            // only notify it. Nothing happens while data is null.
            if (colorAdapter == null) {
                colorAdapter = new SelectColorMenuHolder.ColorAdapter();
                mRecyclerView.setAdapter(colorAdapter);
            } else {
                colorAdapter.notifyDataSetChanged();
            }
        }
    }

    public void setOnColorChangeListener(@Nullable OnColorChangeListener onColorChangeListener) {
        // A null argument is ignored, so once a listener is set it cannot be cleared through this
        // setter.
        if (onColorChangeListener != null) {
            this.onColorChangeListener = onColorChangeListener;
        }
    }

    public void setOnStateListene(@Nullable OnStateListene mOnStateListene) {
        if (mOnStateListene != null)
            this.mOnStateListene = mOnStateListene;
    }

    public void onStop() {

    }

    public void onDestroy() {

    }

    public interface OnStateListene {
        void onFuncState(boolean isOpen);
    }

    public interface OnColorChangeListener {
        void onColorChanged(int colorRes);
    }

    /**
     * Adapter over the outer holder's data list; each row is a SelectColorItemHolder.
     */
    class ColorAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // parent and viewType are not used, so every row gets the same holder type, inflated
            // without a parent.
            return new SelectColorItemHolder(context);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (holder == null || data == null) return;
            final SelectColorItemHolder itemHolder = (SelectColorItemHolder) holder;
            final ColorPicker colorPicker = data.get(position);
            itemHolder.setData(colorPicker);
            // The click handler keeps the position from bind time, so rows must be rebound
            // whenever the list changes; refreshView does this through notifyDataSetChanged.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(itemHolder, position);
                }
            });
        }


        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    /**
     * Clears every selected flag, then selects only the tapped index. Example: tapping index 3
     * (green) selects only item 3, shows the rim image for 3 on the picker button, sends
     * getCorlorRes(3) to the listener, and rebinds all rows so the old rim disappears.
     */
    private void onItemClick(@NonNull RecyclerBaseItemHolder colorPickerHolder, int position) {

        for (ColorPicker colorPicker : data) {
            colorPicker.setSelected(false);
        }
        data.get(position).setSelected(true);
        mColorPicker.setImageResource(ColorPicker.getCorlorRimResId(position));
        if (colorPickerHolder != null) {
            // Rebinding the tapped row right away shows its rim before the full refresh runs.
            colorPickerHolder.setData(data.get(position));
        }
        if (onColorChangeListener != null) {
            onColorChangeListener.onColorChanged(ColorPicker.getCorlorRes(position));
        }
        refreshView();
    }
}
