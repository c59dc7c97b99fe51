/*
 * Shows a list of tags for one profile category, named by the "type" extra, lets the user pick
 * some, and sends the picks back when the back button is pressed. init builds the entries: the
 * values chosen before are put in front of the offered "content" values, duplicates are dropped,
 * and entries matching an earlier choice are flagged. initView then binds the list, the title and
 * the listeners. A tap toggles an entry. A tag made in UserCenterEditActivity comes back over
 * EventBus and is added at the top, already selected. The two lists selects and selectedList are
 * shared by all of these paths, and selectedList only holds objects that are also in selects.
 */
package com.solrino.www.uxinott.modules.userpage.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.frame.views.TitleBar;
import com.solrino.www.uxinott.modules.userpage.adapter.UserCenterSelectAdapter;
import com.solrino.www.uxinott.modules.userpage.domain.UserCenterSelect;
import com.solrino.www.uxinott.modules.userpage.event.OnDataAddTagEvent;
import com.solrino.www.uxinott.modules.userpage.event.OnDataEvent;
import com.solrino.www.uxinott.utils.LogUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCenterSelectMultiActivity extends BaseActivity{
    private TitleBar titleBar;
    private ListView listView;
    private RelativeLayout rlAddTag;
    private TextView tvUserAddTag;
    private List<String> musicList;
    private List<String> videoList;
    private List<String> foodList;
    private List<String> placeList;
    private List<String> lovePointList;
    private List<String> characterList;
    private List<String> appearanceList;
    private List<String> specialList;
    private List<String> content;
    private String type;
    private List<UserCenterSelect> selects;
    private List<UserCenterSelect> selectedList;
    /**
     * When true, a fourth selection is refused. initData sets it true only for appearance,
     * lovePoint, character and special.
     */
    private boolean moreSelect=false;
    private UserCenterSelectAdapter adapter;
    @Override
    protected void init() {
        // Registering here is what lets onDataAddTagEvent receive tags from the editor; onDestroy
        // undoes it.
        EventBus.getDefault().register(this);
        selects=new ArrayList<>();
        selectedList=new ArrayList<>();
        if (getIntent()!=null){
            type = getIntent().getStringExtra("type");
            // The "content" extra is optional. Without it, content stays null, no entries are
            // built and the list shows empty.
            if (getIntent().hasExtra("content")) {
                content = getIntent().getStringArrayListExtra("content");
            }
            // Because this is an else-if chain, only the first category extra found is read, so at
            // most one category list is non-null.
            if (getIntent().hasExtra("music")){
                musicList=getIntent().getStringArrayListExtra("music");
                LogUtil.e("musicList:"+new Gson().toJson(musicList));
            }else if (getIntent().hasExtra("video")){
                videoList=getIntent().getStringArrayListExtra("video");
            }else if (getIntent().hasExtra("food")){
                foodList=getIntent().getStringArrayListExtra("food");
            }else if (getIntent().hasExtra("place")){
                placeList=getIntent().getStringArrayListExtra("place");
            }else if (getIntent().hasExtra("lovePoint")){
                lovePointList=getIntent().getStringArrayListExtra("lovePoint");
            }else if (getIntent().hasExtra("appearance")){
                appearanceList=getIntent().getStringArrayListExtra("appearance");
            }else if (getIntent().hasExtra("character")){
                characterList=getIntent().getStringArrayListExtra("character");
            }else if (getIntent().hasExtra("special")){
                specialList=getIntent().getStringArrayListExtra("special");
            }
        }

        // The earlier choices for the current type are put at index 0, so they show above the
        // offered values.
        if (content!=null){
            if (type.equals("music")&&musicList!=null){
                content.addAll(0,musicList);
            }else if (type.equals("video")&&videoList!=null){
                content.addAll(0,videoList);
            }else if (type.equals("food")&&foodList!=null){
                content.addAll(0,foodList);
            }else if (type.equals("place")&&placeList!=null){
                content.addAll(0,placeList);
            }else if (type.equals("special")&&specialList!=null){
                content.addAll(0,specialList);
            }else if (type.equals("character")&&characterList!=null){
                content.addAll(0,characterList);
            }else  if (type.equals("lovePoint")&&lovePointList!=null){
                content.addAll(0,lovePointList);
            }else if (type.equals("appearance")&&appearanceList!=null){
                content.addAll(0,appearanceList);
            }
            // For example, content [A,B,C] with musicList [C,D] becomes [C,D,A,B,C] after the
            // insert, then [C,D,A,B] here; C and D are flagged in the loop below.
            content=removeDuplicate(content);
            // Each remaining text becomes one entry. It is flagged selected when it equals any
            // value in the list passed in for the current type.
            for (String text:content) {
                UserCenterSelect select=new UserCenterSelect(text);
                if (type.equals("music")&&musicList!=null){
                    for (String t:musicList) {
                        if (text.equals(t)){
                            select.setSelect(true);
                        }
                    }
                }else if (type.equals("video")&&videoList!=null){
                    for (String t:videoList) {
                        if (t.equals(text)){
                            select.setSelect(true);
                        }
                    }
                } else if (type.equals("food")&&foodList!=null){
                    for (String t:foodList) {
                        if (t.equals(text)){
                            select.setSelect(true);
                        }
                    }
                }else if (type.equals("place")&&placeList!=null){
                    for (String t:placeList) {
                        if (t.equals(text)){
                            select.setSelect(true);
                        }
                    }
                }else if (type.equals("appearance")&&appearanceList!=null){
                    for (String t:appearanceList) {
                        if (t.equals(text)){
                            select.setSelect(true);
                        }
                    }
                }else if (type.equals("lovePoint")&&lovePointList!=null){
                    for (String t:lovePointList) {
                        if (t.equals(text)){
                            select.setSelect(true);
                        }
                    }
                }else if (type.equals("character")&&characterList!=null){
                    for (String t:characterList) {
                        if (t.equals(text)){
                            select.setSelect(true);
                        }
                    }
                }else if (type.equals("special")&&specialList!=null){
                    for (String t:specialList) {
                        if (t.equals(text)){
                            select.setSelect(true);
                        }
                    }
                }
                selects.add(select);
            }
        }
        // selectedList starts with the flagged entries in list order. They are the same objects as
        // in selects, so later removals by object still work.
        for (UserCenterSelect select:selects) {
            if (select.isSelect()) {
                selectedList.add(select);
            }
        }
    }

    /**
     * Changes the given list in place and returns that same list. The LinkedHashSet keeps the
     * first occurrence of each string and drops later repeats, so the original order is kept.
     */
    private List<String> removeDuplicate(List<String> content) {
        Set<String> set  =   new  LinkedHashSet<String>();
        set.addAll(content);
        content.clear();
        content.addAll(set);
        return content;
    }

    @Override
    protected void initView() {
        // The layout must be set before the findViewById calls. initData and setListener use the
        // views found here, and also use type and selects from init.
        setContentView(R.layout.activity_user_center_select_multi);
        titleBar=(TitleBar) findViewById(R.id.title_bar);
        listView=(ListView) findViewById(R.id.listview);
        rlAddTag=(RelativeLayout) findViewById(R.id.rl_add_tag);
        tvUserAddTag=(TextView) findViewById(R.id.tv_user_add_tag);
        initData();
        setListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);                                         //取消注册
    }

    //在主线程中执行ui操作
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataAddTagEvent(OnDataAddTagEvent onDataEvent) {
        // Only the eight known category types are handled; other events are ignored. The new tag
        // is not checked against texts that are already in the list.
        if (onDataEvent != null) {
            String type = onDataEvent.type;
            if (type.equals("music")||type.equals("video")
                    ||type.equals("food")||type.equals("place")
                    ||type.equals("special")||type.equals("character")
                    ||type.equals("lovePoint")||type.equals("appearance")){
                String text = onDataEvent.text;
                UserCenterSelect select=new UserCenterSelect();
                select.setText(text);
                select.setSelect(true);
                // The new entry is inserted at the front of both lists. selects.get(0) is that
                // same object, so a later tap that deselects it also removes it from selectedList.
                selects.add(0,select);
                selectedList.add(0,selects.get(0));
                if (adapter!=null)
                    adapter.notifyDataSetChanged();
            }
        }
    }

    private void initData() {
        titleBar.setLeftImageResource(R.drawable.common_back_btn);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the selected texts in selectedList order with "、". For example, [A,B,C]
                // gives "A、B、C", and an empty selection gives an empty string.
                StringBuilder builder=new StringBuilder();
                for (int i=0;i<selectedList.size();i++){
                    builder.append(selectedList.get(i).getText());
                    if (i<selectedList.size()-1){
                        builder.append("、");
                    }
                }
                String text="";
                if (!TextUtils.isEmpty(builder.toString()))
                    text=builder.toString();
                // An OnDataEvent is posted only when type is one of the eight categories.
                // Otherwise the screen closes without sending anything.
                if (!TextUtils.isEmpty(type)&&type.equals("music")){
                    EventBus.getDefault().post(new OnDataEvent(text,"music"));
                }else if (!TextUtils.isEmpty(type)&&type.equals("video")){
                    EventBus.getDefault().post(new OnDataEvent(text,"video"));
                }else if (!TextUtils.isEmpty(type)&&type.equals("food")){
                    EventBus.getDefault().post(new OnDataEvent(text,"food"));
                }else if (!TextUtils.isEmpty(type)&&type.equals("place")){
                    EventBus.getDefault().post(new OnDataEvent(text,"place"));
                }else if (!TextUtils.isEmpty(type)&&type.equals("special")){
                    EventBus.getDefault().post(new OnDataEvent(text,"special"));
                }else if (!TextUtils.isEmpty(type)&&type.equals("character")){
                    EventBus.getDefault().post(new OnDataEvent(text,"character"));
                }else if (!TextUtils.isEmpty(type)&&type.equals("lovePoint")){
                    EventBus.getDefault().post(new OnDataEvent(text,"lovePoint"));
                }else if (!TextUtils.isEmpty(type)&&type.equals("appearance")){
                    EventBus.getDefault().post(new OnDataEvent(text,"appearance"));
                }
                finish();
            }
        });
        titleBar.setTitleColor(Color.parseColor("#21211f"));
        // Each type sets its own title. Music, video, food and place allow any number of picks and
        // keep the add-tag row visible.
        if (!TextUtils.isEmpty(type)&&type.equals("music")){
            titleBar.setTitle("喜欢的音乐");
            moreSelect=false;
            tvUserAddTag.setText("创建我自己的音乐标签");
        }else if (!TextUtils.isEmpty(type)&&type.equals("video")){
            titleBar.setTitle("喜欢的影视");
            moreSelect=false;
            tvUserAddTag.setText("创建我自己的影视标签");
        }else if (!TextUtils.isEmpty(type)&&type.equals("food")){
            titleBar.setTitle("喜欢的食物");
            moreSelect=false;
            tvUserAddTag.setText("创建我自己的食物标签");
        }else if (!TextUtils.isEmpty(type)&&type.equals("place")){
            titleBar.setTitle("去过的地方");
            moreSelect=false;
            tvUserAddTag.setText("创建我自己的地方标签");
        }else if (!TextUtils.isEmpty(type)&&type.equals("appearance")){
            titleBar.setTitle("外型");
            moreSelect=true;

            // The capped categories hide the add-tag row, so no custom tags can be made for them.
            rlAddTag.setVisibility(View.GONE);
            tvUserAddTag.setText("创建我自己的地方标签");
        }else if (!TextUtils.isEmpty(type)&&type.equals("lovePoint")){
            titleBar.setTitle("爱情观");
            moreSelect=true;
            rlAddTag.setVisibility(View.GONE);
            tvUserAddTag.setText("创建我自己的地方标签");
        }else if (!TextUtils.isEmpty(type)&&type.equals("character")){
            titleBar.setTitle("性格");
            moreSelect=true;
            rlAddTag.setVisibility(View.GONE);
            tvUserAddTag.setText("创建我自己的地方标签");
        }else if (!TextUtils.isEmpty(type)&&type.equals("special")){
            titleBar.setTitle("特殊");
            moreSelect=true;
            rlAddTag.setVisibility(View.GONE);
            tvUserAddTag.setText("创建我自己的地方标签");
        }

        // The adapter wraps the same selects list that the tap and event handlers change, so those
        // handlers only need notifyDataSetChanged to refresh the list.
        adapter=new UserCenterSelectAdapter(this,selects);
        listView.setAdapter(adapter);
    }

    private void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Deselecting is always allowed. It clears the flag and removes the entry from
                // selectedList.
                if (selects.get(position).isSelect()){
                    selects.get(position).setSelect(false);
                    selectedList.remove(selects.get(position));
                }else {
                    // Counts the entries currently flagged. With three flagged and moreSelect
                    // true, a tap on an unselected entry only shows the toast and changes nothing;
                    // with moreSelect false there is no limit.
                    int temp=0;
                    for (UserCenterSelect select:selects) {
                        if (select.isSelect()){
                            temp++;
                        }
                    }
                    if (temp>=3&&moreSelect){
                        Toast.makeText(UserCenterSelectMultiActivity.this,"最多选三个",Toast.LENGTH_SHORT).show();
                    }else {
                        selects.get(position).setSelect(true);
                        selectedList.add(selects.get(position));
                    }
                }
                if (adapter!=null){
                    adapter.notifyDataSetChanged();
                }
            }
        });

        rlAddTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the editor with the same type. A tag created there comes back through
                // onDataAddTagEvent.
                Intent intent=new Intent(UserCenterSelectMultiActivity.this,UserCenterEditActivity.class);
                intent.putExtra("type",type);
                startActivity(intent);
            }
        });
    }
}
