/*
 * Runs a screen where the user moves tags between a selected group, capped at tagLimit, and an
 * unselected group, each shown in its own TagView. init reads the "type", "data" and
 * "selectedInfo" extras and fills the two lists according to the mode, "user" or "personality".
 * initView inflates the layout, wires the listeners and then renders. It also posts selectedInfo
 * as JSON to the presenter, whose success callback merges the returned tag texts into the
 * unselected list. The tag lists are the source of truth: every handler edits them and then
 * re-renders both TagViews from the full lists. The back button restyles the selected tags,
 * finishes, and posts them through EventBus as an OnDataEvent.
 */
package com.solrino.www.uxinott.modules.userpage.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.presenter.BasePresenter;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.frame.views.TitleBar;
import com.solrino.www.uxinott.frame.views.tagview.Tag;
import com.solrino.www.uxinott.frame.views.tagview.TagView;
import com.solrino.www.uxinott.modules.userpage.domain.EditUserInfo;
import com.solrino.www.uxinott.modules.userpage.domain.Tags;
import com.solrino.www.uxinott.modules.userpage.event.OnDataEvent;
import com.solrino.www.uxinott.modules.userpage.presenter.UserCenterMorePresenter;
import com.solrino.www.uxinott.utils.LogUtil;
import com.solrino.www.uxinott.utils.UIUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mode string in type decides the title, which sample tags exist, and whether the last
 * unselected entry is a special create entry.
 */
public class UserCenterSelectTagActivity extends BaseActivity{

    private TitleBar titleBar;
    private TagView tagViewSelected;
    private TagView tagViewUnselected;

    /**
     * Each list is re-passed whole to its TagView through addTags after any change, so the views
     * only mirror these lists.
     */
    private List<Tag> tagsSelected;
    private List<Tag> tagsUnselected;
    private UserCenterMorePresenter userCenterMorePresenter;
    /**
     * Enforced only when a tag is moved in from the unselected group; tags passed in through the
     * intent are not checked against it.
     */
    private int tagLimit = 9;
    private String type;
    private TextView tvTagLimit;
    private TextView tvMoreTagTip;
    private EditUserInfo.SelectedInfo selectedInfo;


    @Override
    protected void init() {
        userCenterMorePresenter = new UserCenterMorePresenter(this);
        // The "data" extra is cast unchecked to a list of Tag; only its entries other than the
        // last are kept as already-selected tags.
        if (getIntent() != null) {
            type = getIntent().getStringExtra("type");
            if (getIntent().hasExtra("data") ) {
                List<Tag> tags = (List<Tag>) getIntent().getSerializableExtra("data");
                for (Tag tag : tags) {
                    LogUtil.e("text:"+tag.text);
                }
                if (tags != null) {
                    // the last entry of the passed list is not a real tag
                    tags.remove(tags.size()-1);
                    if (tagsSelected == null) {
                        tagsSelected = new ArrayList<>();
                    }
                    tagsSelected.addAll(tags);
                }
            }
            if (getIntent().hasExtra("selectedInfo")) {
                selectedInfo = (EditUserInfo.SelectedInfo)
                        getIntent().getSerializableExtra("selectedInfo");
            }
        }

        // Both lists are guaranteed non-null from here on, even with no intent data, so the later
        // handlers can use them directly.
        if (tagsSelected == null) {
            tagsSelected = new ArrayList<>();
        }
        if (tagsUnselected == null) {
            tagsUnselected = new ArrayList<>();
        }

        // In "user" mode the passed-in tags get the outline style plus a delete icon, so each can
        // be removed from the selected group.
        if (!TextUtils.isEmpty(type) && type.equals("user")) {
            if (tagsSelected.size()>0) {
                for (int i = 0; i < tagsSelected.size(); i++) {
                    Tag tag = tagsSelected.get(i);
                    tag.tagTextColor = 0xff21211f;
                    tag.layoutBorderSize = 0.5f;
                    tag.layoutBorderColor = 0xff000000;
                    tag.isDeletable = true;
                    tag.deleteIconRes = R.drawable.icon_edit_label_delete_selector;
                }
            }

        } else if (!TextUtils.isEmpty(type) && type.equals("personality")) {
            // In "personality" mode the lists are filled with generated sample tags: two selected
            // and ten unselected, named by index, so texts with index 0 and 1 appear in both
            // groups.
            for (int i = 0; i < 2; i++) {
                Tag tag = new Tag("标签"+i);
                tag.tagTextColor = 0xff21211f;
                tag.layoutBorderSize = 0.5f;
                tag.layoutBorderColor = 0xff000000;
                tag.isDeletable = true;
                tag.deleteIconRes = R.drawable.icon_edit_label_delete_selector;
                tagsSelected.add(tag);
            }

            for (int i = 0; i < 10; i++) {
                Tag tag = new Tag("标签"+i);
                tag.tagTextColor = 0xff21211f;
                tag.layoutBorderSize = 0.5f;
                tag.layoutBorderColor = 0xff000000;
                tagsUnselected.add(tag);
            }

            // Appended last, this create entry must stay the final element of tagsUnselected; the
            // click and delete handlers and initTags all rely on index size()-1.
            Tag tag = new Tag("创建我的个性标签");
            tag.tagTextColor = 0xff21211f;
            tag.layoutBorderSize = 0.5f;
            tag.layoutBorderColor = 0xff000000;
            tag.leftDrawableRes = R.drawable.icon_profile_edit_add_n;
            tag.drawablePadding = UIUtils.dip2px(5);
            tagsUnselected.add(tag);

        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_center_select_tag);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        tagViewSelected = (TagView) findViewById(R.id.tag_group_selected);
        tagViewUnselected = (TagView) findViewById(R.id.tag_group_unselected);
        tvTagLimit = (TextView) findViewById(R.id.tv_tag_limit);
        tvMoreTagTip = (TextView) findViewById(R.id.tv_more_tag_tip);


        // Listeners, including the presenter callback, are registered before initData sends the
        // request, so a response cannot arrive with no handler.
        setListener();
        initData();

    }

    private void initData() {

        titleBar.setLeftImageResource(R.drawable.common_back_btn);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected tags lose their delete flag before being handed back, so the receiver
                // gets them in the plain style.
                for (Tag tag : tagsSelected) {
                    tag.tagTextColor = 0xff21211f;
                    tag.layoutBorderSize = 0.5f;
                    tag.layoutBorderColor = 0xff000000;
                    tag.isDeletable = false;
                }
                finish();
                EventBus.getDefault().post(new OnDataEvent("user",
                        tagsSelected));
            }
        });
        if (!TextUtils.isEmpty(type) && type.equals("user")) {
            titleBar.setTitleColor(Color.parseColor("#21211f"));
            titleBar.setTitle("标签");
            tvMoreTagTip.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(type) && type.equals("personality")) {
            titleBar.setTitleColor(Color.parseColor("#21211f"));
            titleBar.setTitle("个性标签");
            tvMoreTagTip.setVisibility(View.GONE);
        }

        HashMap<String, String> params = new HashMap<>();
        // The request sends the whole selectedInfo as one JSON string under the key
        // "userInfoJsonStr".
        String userInfoJsonStr = new Gson().toJson(selectedInfo);
        params.put("userInfoJsonStr", userInfoJsonStr);
        LogUtil.e("userInfoJsonStr:"+new Gson().toJson(selectedInfo));
        userCenterMorePresenter.postUserTagInfo(params);

        tagViewSelected.addTags(tagsSelected);
        tagViewUnselected.addTags(tagsUnselected);
        // The counter reads selected/limit; for example, 3 selected tags show "3/9".
        tvTagLimit.setText(tagsSelected.size()+"/"+tagLimit);

    }

    private void setListener() {

        tagViewSelected.setOnTagDeleteListener(new TagView.OnTagDeleteListener() {
            @Override
            public void onTagDeleted(final TagView view, final Tag tag, final int position) {
                // A deleted tag goes back to the unselected group without its delete flag. In
                // "personality" mode it is inserted before the create entry: with 11 unselected
                // entries it lands at index 10, pushing the create entry to 11.
                tagsSelected.remove(tag);
                tag.isDeletable = false;
                if (type.equalsIgnoreCase("personality")) {
                    // keep the "create" entry at the end
                    tagsUnselected.add(tagsUnselected.size()-1, tag);
                } else if (type.equalsIgnoreCase("user")) {
                    tagsUnselected.add(tag);
                }
                tagViewSelected.addTags(tagsSelected);
                tagViewUnselected.addTags(tagsUnselected);
                tvTagLimit.setText(tagsSelected.size()+"/"+tagLimit);
            }
        });

        tagViewUnselected.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(final Tag tag, final int position) {
                // In "personality" mode the last position is the create entry, which opens the
                // edit screen instead of being selected. Any other tag moves across only while
                // fewer than tagLimit are selected; at 9 of 9 a toast is shown and nothing
                // changes.
                if (position == tagsUnselected.size() - 1
                        && type.equals("personality")) {
                    Intent intent = new Intent(UserCenterSelectTagActivity.this, UserCenterEditActivity.class);
                    intent.putExtra("type", type);
                    startActivity(intent);
                } else if (tagsSelected.size()<tagLimit){
                    tagsUnselected.remove(tag);
                    // A moved tag gets the delete flag and icon so it can be removed again from
                    // the selected group.
                    tag.isDeletable = true;
                    tag.deleteIconRes = R.drawable.icon_edit_label_delete_selector;
                    tagsSelected.add(tag);
                    tagViewSelected.addTags(tagsSelected);
                    tagViewUnselected.addTags(tagsUnselected);
                    tvTagLimit.setText(tagsSelected.size()+"/"+tagLimit);
                } else {
                    Toast.makeText(UserCenterSelectTagActivity.this, "最多选择"+tagLimit+"个标签", Toast.LENGTH_SHORT).show();
                }

            }
        });

        userCenterMorePresenter.setOnCallBack(new BasePresenter.OnCallBack() {
            @Override
            public void success(String type, String result) {
                LogUtil.e("success:" + result);
                parseTags(result);

            }

            @Override
            public void fail() {
                // A failed request only logs, leaving the unselected group as it was built in
                // init.
                LogUtil.e("fail:");
            }


        });
    }


    private boolean isJsonEmpty(String result) {
        // A null or empty body, or a bare "[]" or "{}", counts as no data, and parseTags then does
        // nothing.
        return TextUtils.isEmpty(result) || result.equals("[]")
                || result.equals("{}");
    }

    private Tags fromJson(String json) {
        Gson gson = new Gson();
        // A TypeToken supplies the target type for Gson.
        Type tagsType = new TypeToken<Tags>() {}.getType();
        return gson.fromJson(json, tagsType);
    }

    private void parseTags(String result) {
        if (!isJsonEmpty(result)) {
            try {
                // The response is a JSON object whose "data" field holds the tag payload;
                // optString gives an empty string when that field is absent. A malformed body only
                // prints its stack trace.
                JSONObject jsonObject = new JSONObject(result);
                Tags tags = fromJson(jsonObject.optString("data"));
                initTags(tags);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initTags(Tags tags) {
        // Tags whose text matches an already-selected tag are removed from the server list, and
        // the rest become new unselected tags. For example, with server texts [a, b, c] and "a"
        // already selected, b and c are appended.
        if (tags != null) {
            if (tags.tags != null) {
                List<String> selectedTexts = new ArrayList<>();
                List<String> unselectedTexts = new ArrayList<>();
                for (Tag tag : tagsSelected) {
                    selectedTexts.add(tag.text);
                }
                // drop server tags that are already selected
                for (Iterator<String> iterator = tags.tags.iterator(); iterator.hasNext();) {
                    String text = iterator.next();
                    for (String selectedText : selectedTexts) {
                        if (text.equals(selectedText)) {
                            iterator.remove();
                        }
                    }
                }
                unselectedTexts.addAll(tags.tags);
                for (String text : unselectedTexts) {
                    Tag tag = new Tag(text);
                    tag.tagTextColor = 0xff21211f;
                    tag.layoutBorderSize = 0.5f;
                    tag.layoutBorderColor = 0xff000000;
                    // These are appended after any existing entries; in "personality" mode they go
                    // before the create entry, so it stays last.
                    if ("personality".equals(type)) {
                        tagsUnselected.add(tagsUnselected.size() - 1, tag);
                    } else {
                        tagsUnselected.add(tag);
                    }
                }
            }
            // The unselected view is re-rendered whenever a Tags object was parsed, even if its
            // tag list was null.
            tagViewUnselected.addTags(tagsUnselected);
        }
    }

    /**
     * Removes duplicates while keeping the first occurrence in its original order, e.g. [a, b, a]
     * becomes [a, b]. It changes the given list in place and returns that same list.
     */
    private List<String> removeDuplicate(List<String> list) {
        Set<String> set = new LinkedHashSet<String>();
        set.addAll(list);
        list.clear();
        list.addAll(set);
        return list;
    }

}
