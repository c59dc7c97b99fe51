/*
 * Lets the user pick one value for a profile field (friend, industry, income or height) from a
 * list passed in the intent, and reports the choice through EventBus. init turns the string list
 * into UserCenterSelect items and marks the one equal to the current value. initView then sets the
 * title and builds the adapter over that same list before attaching the click listener. Picking an
 * item and pressing back both go through backToFinish, which posts the selected text and closes
 * the screen.
 */
package com.solrino.www.uxinott.modules.userpage.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.frame.views.TitleBar;
import com.solrino.www.uxinott.modules.userpage.adapter.UserCenterSelectAdapter;
import com.solrino.www.uxinott.modules.userpage.domain.UserCenterSelect;
import com.solrino.www.uxinott.modules.userpage.event.OnDataEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserCenterSelectActivity extends BaseActivity {
    private TitleBar titleBar;
    private ListView listView;
    private UserCenterSelectAdapter adapter;

    private String type;
    private String friend;
    private String industry;
    private String income;
    private String height;
    private List<String> content;
    /**
     * The same list is given to the adapter, so changes to the selection flags show after
     * notifyDataSetChanged.
     */
    private List<UserCenterSelect> selects;

    @Override
    protected void init() {
        if (getIntent() != null) {
            type = getIntent().getStringExtra("type");
            if (getIntent().hasExtra("content")){
                content = getIntent().getStringArrayListExtra("content");
            }

            // Only the first present value extra is read, checked in the order friend, industry,
            // income, height.
            if (getIntent().hasExtra("friend")){
                friend = getIntent().getStringExtra("friend");
            }else if (getIntent().hasExtra("industry")){
                industry = getIntent().getStringExtra("industry");
            }else if (getIntent().hasExtra("income")){
                income = getIntent().getStringExtra("income");
            }else if (getIntent().hasExtra("height")){
                height = getIntent().getStringExtra("height");
            }
        }
        selects = new ArrayList<>();
        // Without a content extra the list stays empty. With one, type and the matching value
        // extra must both be present, because equals is called on them for every entry; an entry
        // is pre-selected only on an exact match.
        if (content != null){
            for (String s : content) {
                UserCenterSelect select = new UserCenterSelect(s);
                if (type.equals("friend")){
                    if (friend.equals(s)){
                        select.setSelect(true);
                    }
                }else if (type.equals("industry")){
                    if (industry.equals(s)){
                        select.setSelect(true);
                    }
                }else if (type.equals("income")){
                    if (income.equals(s)){
                        select.setSelect(true);
                    }
                }else if (type.equals("height")){
                    if (height.equals(s)){
                        select.setSelect(true);
                    }
                }

                selects.add(select);
            }
        }

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_center_select);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        listView = (ListView) findViewById(R.id.listview);

        initData();
        setListener();
    }

    private void initData() {
        titleBar.setLeftImageResource(R.drawable.common_back_btn);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToFinish();
            }
        });
        titleBar.setTitleColor(Color.parseColor("#21211f"));
        if (!TextUtils.isEmpty(type) && type.equals("friend")){
            titleBar.setTitle("交友目的");
        }else if (!TextUtils.isEmpty(type) && type.equals("industry")){
            titleBar.setTitle("行业");
        }else if (!TextUtils.isEmpty(type) && type.equals("income")){
            titleBar.setTitle("月收入");
        }else if (!TextUtils.isEmpty(type) && type.equals("height")){
            titleBar.setTitle("身高");
        }

        adapter = new UserCenterSelectAdapter(this, selects);
        listView.setAdapter(adapter);
    }

    private void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing every flag before setting the tapped one keeps at most one item
                // selected.
                reset();
                selects.get(position).setSelect(true);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // One tap both selects an item and returns it to the caller.
                backToFinish();
            }
        });
    }

    private void reset() {
        for (UserCenterSelect select : selects) {
            select.setSelect(false);
        }
    }

    /**
     * Takes the text of the last selected item, or null when none is selected, for example on back
     * when the current value was not in the list. An empty or unknown type posts nothing, but the
     * screen still closes.
     */
    private void backToFinish(){
        String result = null;

        for (UserCenterSelect select : selects) {
            if (select.isSelect()){
                result = select.getText();
            }
        }
        if (!TextUtils.isEmpty(type) && type.equals("friend")){
            OnDataEvent request = new OnDataEvent(result, "friend");
            EventBus.getDefault().post(request);
        }else if (!TextUtils.isEmpty(type) && type.equals("industry")){
            OnDataEvent request = new OnDataEvent(result, "industry");
            EventBus.getDefault().post(request);
        }else if (!TextUtils.isEmpty(type) && type.equals("income")){
            OnDataEvent request = new OnDataEvent(result, "income");
            EventBus.getDefault().post(request);
        }else if (!TextUtils.isEmpty(type) && type.equals("height")){
            OnDataEvent request = new OnDataEvent(result, "height");
            EventBus.getDefault().post(request);
        }

        finish();
    }
}
