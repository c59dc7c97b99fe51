/*
 * Four-page onboarding pager with a row of dot indicators. initView sets up full screen and the
 * layout, builds the pages, then builds one dot per page. Each page selection recolors the dots.
 * Pages 1, 2 and 3 also send a fire-and-forget GET marker request with type 2, 3 and 4, and pages
 * 1 and 3 log an analytics event. The enter button appears only on the last page. It sends type 5,
 * records that the guide was seen, and opens phone setup or the home page depending on a saved
 * token time, then finishes. MyRequest adds the common headers to every marker request.
 */
package com.solrino.www.uxinott.modules.guidepage;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.blankj.utilcode.util.SPUtils;
import com.umeng.analytics.MobclickAgent;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.app_core.YolaApplication;
import com.solrino.www.uxinott.base.config.NetworkConfig;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.frame.storage.sp.CommonSPManager;
import com.solrino.www.uxinott.modules.guidepage.adapter.GuidePageAdapter;
import com.solrino.www.uxinott.modules.homepage.activity.HomePageActivity;
import com.solrino.www.uxinott.modules.register.activity.SUSetPhoneActivity;
import com.solrino.www.uxinott.utils.DateUtil;
import com.solrino.www.uxinott.utils.DisplayUtil;
import com.solrino.www.uxinott.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新的引导页，共四页
 */

public class GuidePageActivity2 extends BaseActivity implements ViewPager.OnPageChangeListener {
    private ViewPager vp;
    private GuidePageAdapter adapter;
    private List<View> viewList;
    private LinearLayout vg;

    private TextView iv_point;
    private TextView immediately_enter_iv;

    //数组，每次创建一个点后，添加到容器里
    private View[] ivPointArray;


    @Override
    protected void init() {

    }

    @Override
    protected void initView() {
        Log.e("aaa", "GuidePageActivity2::1");
        fullScreen(true);
        // Feature 1 is Window.FEATURE_NO_TITLE. It must be requested before setContentView, or the
        // platform throws.
        supportRequestWindowFeature(1);
        setContentView(R.layout.activity_guide_page2);
        Log.e("aaa", "GuidePageActivity2::2");

        vp = (ViewPager) findViewById(R.id.guide_vp);
        vg = (LinearLayout) findViewById(R.id.guide_ll_point);
        // Must run before initPoint, which sizes the dot array from viewList.
        initViewPager();//初始化ViewPager
        Log.e("aaa", "GuidePageActivity2::3");

        initPoint();//初始化ViewPager的标志动效

        Log.e("aaa", "GuidePageActivity2::4");

        /**方法数据统计*/
        MobclickAgent.onEvent(this, "guide_firstpage");


    }

    private void initPoint() {
        //因为要创建的view的个数和viewList的size是相等的，所以这里i<viewList.size();
        ivPointArray = new View[viewList.size()];
        for (int i = 0; i < viewList.size(); i++) {
            //循环一次创建一个TextView
            iv_point = new TextView(this);
            // The dot size is 20 by 20 raw pixels, while the margins are converted from 7dp to
            // pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
            //设置每一个点之间的间隔
            params.leftMargin = DisplayUtil.dip2px(GuidePageActivity2.this, 7.0F);
            params.rightMargin = DisplayUtil.dip2px(GuidePageActivity2.this, 7.0F);

            iv_point.setLayoutParams(params);
            ivPointArray[i] = iv_point;
            // Page 0 is shown first, so only the first dot starts in the selected drawable.
            if (i == 0) {
                iv_point.setBackgroundResource(R.drawable.color_picker_item_letter_bt4);
            } else {
                iv_point.setBackgroundResource(R.drawable.color_picker_item_letter_bt6);
            }
            vg.addView(ivPointArray[i]);
        }
    }

    private void initViewPager() {
        viewList = new ArrayList();
        //创建几个引导页面
        View guide33View = LayoutInflater.from(GuidePageActivity2.this).inflate(R.layout.guide_33, null);

        View guide22View = LayoutInflater.from(GuidePageActivity2.this).inflate(R.layout.guide_22, null);
        View guide11View = LayoutInflater.from(GuidePageActivity2.this).inflate(R.layout.guide_11,null);
        View guide44View = LayoutInflater.from(GuidePageActivity2.this).inflate(R.layout.guide_44,null);
        // The enter button belongs to the guide_22 page, which is added last and so becomes page
        // 3.
        immediately_enter_iv = (TextView) guide22View.findViewById(R.id.immediately_enter_iv);

        //立即进入把客户标记为点击过
        immediately_enter_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The response and the error are both ignored. The null map means no body params.
                MyRequest stringRequest = new MyRequest(Request.Method.GET, null, NetworkConfig.StrangerModel.GET_POINT_MODEL + "?type=5", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //获取数据失败
                    }
                });

                YolaApplication.mQueue.add(stringRequest);

                /**方法数据统计*/
                MobclickAgent.onEvent(GuidePageActivity2.this, "guide_thirdpage");

                // Writes false under the key isFirst in the isFirst preferences file before
                // leaving the guide.
                SPUtils.getInstance("isFirst").put("isFirst", false);
                long tokenTime = CommonSPManager.getLong("user_token_time", 0);

                // 0 is the default when no token time was saved, and it sends the user to phone
                // entry instead of home.
                if (tokenTime == 0) {
                    //如果没有token时间，弹出输入页
                    SUSetPhoneActivity.startActivity(GuidePageActivity2.this);
                    GuidePageActivity2.this.finish();
                } else {
                    //如果有token时间，进入首页
                    HomePageActivity.startActivity(GuidePageActivity2.this);
                    GuidePageActivity2.this.finish();
                }

            }
        });

        // The page order differs from the inflate order: guide_11, guide_44, guide_33, then
        // guide_22.
        viewList.add(guide11View);//第一页是表白率高
        viewList.add(guide44View);//第二页是轻松撩对方
        viewList.add(guide33View);
        viewList.add(guide22View);//第四页是开始表白
        adapter = new GuidePageAdapter(viewList);
        vp.setAdapter(adapter);
        //添加页面切换的监听
        vp.setOnPageChangeListener(this);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        //循环容器，一次添加，遍历到谁，那么谁就是选中状态
        for (int i = 0; i < 4; i++) {
            ivPointArray[i].setBackgroundResource(R.drawable.color_picker_item_letter_bt6);
            if (position == i) {
                ivPointArray[i].setBackgroundResource(R.drawable.color_picker_item_letter_bt4);
            }
        }

        // Position 0 sends no marker request, because the listener fires only on page changes.
        if (position == 1) {

            MyRequest stringRequest = new MyRequest(Request.Method.GET, null, NetworkConfig.StrangerModel.GET_POINT_MODEL + "?type=2", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    //获取数据失败
                }
            });

            YolaApplication.mQueue.add(stringRequest);


            /**方法数据统计*/
            MobclickAgent.onEvent(this, "guide_secondpage");
        }

        if (position == 2) {

            MyRequest stringRequest = new MyRequest(Request.Method.GET, null, NetworkConfig.StrangerModel.GET_POINT_MODEL + "?type=3", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    //获取数据失败
                }
            });

            YolaApplication.mQueue.add(stringRequest);

        }

        // For example, swiping from page 2 to page 3 sends type 4, logs guide_thirdpage and shows
        // the enter button. Swiping back to 2 hides it again.
        if (position == 3) {
            MyRequest stringRequest = new MyRequest(Request.Method.GET, null, NetworkConfig.StrangerModel.GET_POINT_MODEL + "?type=4", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    //获取数据失败
                }
            });

            YolaApplication.mQueue.add(stringRequest);

            /**方法数据统计*/
            MobclickAgent.onEvent(this, "guide_thirdpage");

            immediately_enter_iv.setVisibility(View.VISIBLE);
        } else {
            immediately_enter_iv.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    /**
     * 带公共请求头的 StringRequest
     */
    class MyRequest extends StringRequest {
        Map<String, String> map;

        MyRequest(int method, Map<String, String> map, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.map = map;
        }

        @Override
        protected Map<String, String> getParams() {
            return map;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            String date = DateUtil.getISOTimestamp();
            // If no token was saved, the null becomes the text "null" in the token header.
            String token = CommonSPManager.getString("user_token", null);
            // A capacity of 4 fits the four headers below.
            Map<String, String> map = new HashMap<>(4);
            map.put("User-Agent", NetworkUtil.initUserAngent());
            map.put("Content-Type", "application/x-www-form-urlencoded");
            map.put("Timestamp", date);
            map.put("token", token + "");

            return map;
        }
    }


    /**
     * Launches the guide from any Context with a plain explicit intent.
     */
    public static void startActivity(@NonNull Context c) {
        Log.e("aaa", "GuidePageActivity2::");
        Intent i = new Intent(c, GuidePageActivity2.class);
        c.startActivity(i);
    }

}
