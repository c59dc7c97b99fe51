/*
 * Shows a two-image swipe guide with a row of dot indicators. Tapping the enter button records
 * that the guide has been seen, then opens phone setup or the home page depending on a stored
 * token time. onCreate builds the pager before the dots, because initPoint sizes its dot array
 * from the viewList that initViewPager fills. onPageSelected relies on imageIdArray and
 * ivPointArray having one entry per page. It highlights the matching dot and shows the enter
 * button only on the last page.
 */
package com.solrino.www.uxinott.modules.guidepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.SPUtils;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.frame.storage.sp.CommonSPManager;
import com.solrino.www.uxinott.modules.guidepage.adapter.GuidePageAdapter;
import com.solrino.www.uxinott.modules.homepage.activity.HomePageActivity;
import com.solrino.www.uxinott.modules.register.activity.SUSetPhoneActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuidePageActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    private ViewPager vp;
    private ImageView iv_point, immediately_enter_iv;
    private LinearLayout vg;
    /**
     * One dot per page, indexed by pager position, so onPageSelected can address a dot directly by
     * position.
     */
    private ImageView[] ivPointArray;
    private int[] imageIdArray;
    private GuidePageAdapter adapter;
    private List<View> viewList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去标题
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window feature is requested first because window features must be requested before
        // content is set.
        setContentView(R.layout.activity_guide_page);
        vp = findViewById(R.id.guide_vp);
        //马上体验
        immediately_enter_iv = findViewById(R.id.immediately_enter_iv);
        immediately_enter_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // 设置是否第一次进入软件
                SPUtils spUtils = SPUtils.getInstance("isFirst");
                // Writes false to the "isFirst" preference file, which WelcomeActivity reads with
                // a default of true, so later launches skip this guide.
                spUtils.put("isFirst", false);

                // A stored value of 0, which is also the default when nothing was saved, sends the
                // user to phone setup; any other value goes home.
                long token_time = CommonSPManager.getLong("user_token_time", 0);

                //开始跳转
                if (token_time == 0) {
                    SUSetPhoneActivity.startActivity(GuidePageActivity.this);
                    // Finishing here removes the guide from the back stack, so back does not
                    // return to it.
                    GuidePageActivity.this.finish();
                } else {
                    HomePageActivity.startActivity(GuidePageActivity.this);
                    GuidePageActivity.this.finish();
                }

            }
        });
        //指示点
        vg = (LinearLayout) findViewById(R.id.guide_ll_point);


        //初始化ViewPager
        initViewPager();
        //初始化指示点
        initPoint();


    }
    //初始化指示点
    private void initPoint() {
        //动态创建指示点
        ivPointArray = new ImageView[viewList.size()];
        // Depends on initViewPager having run first; otherwise viewList is still null.
        int length = viewList.size();
        for (int i = 0; i < length; i++) {
            iv_point = new ImageView(this);
            //布局参数是宽和高
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(20, 20);
            // Plain ViewGroup.LayoutParams sizes are in pixels, so each dot is 20 by 20 px
            // whatever the screen density.
            iv_point.setLayoutParams(params);
            iv_point.setPadding(150, 0, 80, 0);
            //注意：将小圆点添加到数组中
            ivPointArray[i] = iv_point;
            //初始化第一张图片背景为选中状态
            if (i == 0) {
                // Page 0 is shown first, so its dot starts selected before any page-change
                // callback fires.
                iv_point.setBackgroundResource(R.mipmap.dot_pressed);
            } else {
                iv_point.setBackgroundResource(R.mipmap.dot_not_pressed);
            }
            vg.addView(ivPointArray[i]);
        }
    }
    //初始化ViewPager
    private void initViewPager() {
        // Two images give two pages and two dots, so the last index is 1.
        imageIdArray = new int[]{R.mipmap.guide_page01, R.mipmap.guide_page02};
        viewList = new ArrayList<>();
        //创建LinearLayout布局，参数是宽和高
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int length = imageIdArray.length;
        //将数组中的图片添加到Viewpager适配器当中去
        for (int i = 0; i < length; i++) {
            ImageView mImageView = new ImageView(this);
            mImageView.setLayoutParams(mParams);
            mImageView.setBackgroundResource(imageIdArray[i]);
            viewList.add(mImageView);
        }
        // The adapter gets the same list that initPoint later counts, keeping page and dot counts
        // equal.
        vp.setAdapter(new GuidePageAdapter(viewList));
        // Registers this activity, so onPageSelected runs each time a page settles.
        vp.setOnPageChangeListener(this);
    }
    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }
    @Override
    public void onPageSelected(int position) {

        // Loops over the image count, which equals the dot count. For position 1, dot 1 is set to
        // pressed and dot 0 to not pressed.
        int length = imageIdArray.length;
        for (int i = 0; i < length; i++) {
            ivPointArray[position].setBackgroundResource(R.mipmap.dot_pressed);
            //其余指示点设为未选中
            if (position != i) {
                ivPointArray[i].setBackgroundResource(R.mipmap.dot_not_pressed);
            }
        }
        //已经滑动到最后一张图片时显示马上体验按钮，其他的时候不显示
        if (position == imageIdArray.length - 1) {
            // With two images this is true only at position 1.
            immediately_enter_iv.setVisibility(View.VISIBLE);
        } else {
            immediately_enter_iv.setVisibility(View.GONE);
        }
    }
    @Override
    public void onPageScrollStateChanged(int i) {

    }

    public static void startActivity(@NonNull Context context) {
        final Intent intent = new Intent(context, GuidePageActivity.class);
        context.startActivity(intent);
    }
}
