package com.solrino.www.uxinott.modules.homepage.autoscrollviewpager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter for AutoLoopViewPager. With more than one item it holds two extra pages, a copy of
 * the last item before the first and a copy of the first after the last, so the pager can run in
 * a circle; subclasses only build the view of a real item position.
 */
public abstract class BaseLoopPagerAdapter<T> extends PagerAdapter {

    protected final Context mContext;
    @Nullable
    protected List<T> mList;

    public BaseLoopPagerAdapter(Context context, @Nullable List<T> list) {
        mContext = context;
        mList = list;
    }

    /**
     * This does not notify the pager. A change in count needs notifyDataSetChanged() afterwards.
     */
    public void setList(@Nullable List<T> list) {
        mList = list;
    }

    /**
     * Builds the page of the item at this real position (0 to size - 1).
     */
    public abstract View onCreateView(int position);

    public int getRealCount() {
        return mList == null ? 0 : mList.size();
    }

    boolean isLooping() {
        return getRealCount() > 1;
    }

    /**
     * The real item position of a pager page, e.g. with 3 items pages 0 to 4 show items 2, 0, 1,
     * 2, 0.
     */
    public int toRealPosition(int pagerPosition) {
        int realCount = getRealCount();
        // With 0 or 1 item there are no copy pages, so a page index is the item index.
        if (!isLooping()) {
            return pagerPosition;
        }
        // Adding realCount before the second modulo keeps the result non-negative for page 0. With
        // 3 items: ((0 - 1) % 3 + 3) % 3 = (-1 + 3) % 3 = 2.
        return ((pagerPosition - 1) % realCount + realCount) % realCount;
    }

    /**
     * The pager page that shows a real item position.
     */
    public int toPagerPosition(int realPosition) {
        return isLooping() ? realPosition + 1 : realPosition;
    }

    @Override
    public int getCount() {
        // Two copy pages are added only when looping, e.g. 3 items give 5 pages. 1 item gives 1
        // page and none gives 0.
        return isLooping() ? getRealCount() + 2 : getRealCount();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A copy page gets its own new view of the same item, since one view can sit in the
        // container only once.
        View view = onCreateView(toRealPosition(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page key is the view itself, which lets destroyItem remove it directly.
        return view == object;
    }
}
