/*
 * Backs a list of selectable rows, one per UserCenterSelect. Each row shows the item's text, plus
 * a check mark and full-strength text color when the item is selected, or no mark and a
 * translucent version of the same color otherwise. Rows are recycled through a ViewHolder. Every
 * divider but the last is inset 12dp from the left, and the last one spans the full width.
 */
package com.solrino.www.uxinott.modules.userpage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.modules.userpage.domain.UserCenterSelect;
import com.solrino.www.uxinott.utils.UIUtils;

import java.util.List;

public class UserCenterSelectAdapter extends BaseAdapter {

    private Context context;
    /**
     * The adapter holds the caller's list as given, so changes to that list show up on the next
     * refresh.
     */
    private List<UserCenterSelect> selects;

    public UserCenterSelectAdapter(Context context, List<UserCenterSelect> selects) {
        this.context = context;
        this.selects = selects;
    }

    @Override
    public int getCount() {
        return selects.size();
    }

    @Override
    public Object getItem(int position) {
        return selects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are found only when a row is first inflated; recycled rows reuse the holder stored
        // in the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_user_center_select, null);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.tv_select_text);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_select_mark);
            holder.viewLine = convertView.findViewById(R.id.view_line);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        if (!TextUtils.isEmpty(selects.get(position).getText())) {
            holder.textView.setText(selects.get(position).getText());
        }
        if (selects.get(position).isSelect()) {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.textView.setTextColor(Color.parseColor("#21211f"));
        } else {
            holder.imageView.setVisibility(View.GONE);
            // The same base color as the selected state, with alpha 0xb3 (about 70% opacity) for
            // unselected rows.
            holder.textView.setTextColor(Color.parseColor("#b321211f"));
        }

        // the last row's divider spans the full width
        if (position == selects.size() - 1) {
            // New layout params are set on every bind, because a recycled view may previously have
            // been the last row and carry the full-width divider.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    UIUtils.dip2px(0.5f));
            lp.leftMargin = 0;
            holder.viewLine.setLayoutParams(lp);
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    UIUtils.dip2px(0.5f));
            lp.leftMargin = UIUtils.dip2px(12);
            holder.viewLine.setLayoutParams(lp);
        }

        return convertView;
    }

    /**
     * Caches the three child views of a row so each bind skips findViewById.
     */
    class ViewHolder {
        TextView textView;
        ImageView imageView;
        View viewLine;
    }
}
