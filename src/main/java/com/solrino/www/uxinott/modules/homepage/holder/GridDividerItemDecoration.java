package com.solrino.www.uxinott.modules.homepage.holder;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solrino.www.uxinott.utils.LogUtil;

/**
 * 设置GridLayout每一个item项的边距的Deor类
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private int 	spacing;			//每一个item的边距
    private int 	halfSpacing;		//主要用于重新设置间距部分;
    private int	spanCount;			//列数
    private boolean includeEdge;		//是否需要包含边距

    public GridDividerItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        // halfSpacing uses integer division, so an odd spacing loses one pixel: spacing 15 gives
        // 7.
        this.halfSpacing = spacing / 2;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); 	// item position
        // Columns come from the adapter position alone, so this assumes every item spans exactly
        // one column.
        int column = position % spanCount; 						// item column

        LogUtil.w("position:" + position);
        LogUtil.w("column:" + column);

        if (includeEdge) {
            // Left plus right per column always sums to halfSpacing + halfSpacing/spanCount, so all
            // columns keep the same width, up to integer rounding; the edges and the gaps between
            // columns are halfSpacing wide.
            outRect.left = halfSpacing - column * halfSpacing / spanCount;
            outRect.right = (column + 1) * halfSpacing / spanCount;
            // Only the first row gets a top inset; every row gets a bottom one, so rows are
            // separated by one spacing each.
            if (position < spanCount) { 									        // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; 										        // item bottom
            LogUtil.w("left:" + outRect.left);
            LogUtil.w("right:" + outRect.right);
            LogUtil.w("top:" + outRect.top);
            LogUtil.w("bottom:" + outRect.bottom);
        } else {
            // Left plus right per column always sums to spacing minus spacing/spanCount, so all
            // columns keep the same width, up to integer rounding.
            outRect.left = column * spacing / spanCount; 						// column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; 		// spacing - (column + 1) * ((1f /    spanCount) * spacing)
            // Without the edge, the first row gets no top inset, leaving space only between rows.
            if (position >= spanCount) {
                outRect.top = spacing; 										    // item top
            }
        }
    }

}
