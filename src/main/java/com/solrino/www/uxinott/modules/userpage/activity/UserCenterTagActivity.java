package com.solrino.www.uxinott.modules.userpage.activity;

import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.app_core.YolaApplication;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.frame.views.TitleBar;
import com.solrino.www.uxinott.frame.views.tagview.TagView;
import com.solrino.www.uxinott.modules.userpage.domain.BaseInfo;
import com.solrino.www.uxinott.modules.userpage.domain.Tag;
import com.solrino.www.uxinott.utils.UIUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The ideal-partner standard ("交友标准"): one group of choices per girlWanted field. The choices
 * of a group are the server's tags for it (YolaApplication.tagRes, keyed by identifier) plus the
 * values already chosen. Tapping a choice turns it on or off; leaving returns every group heading
 * (type 0) and choice (type 1) as the "data" result, styled 1 GTS, 2 GSG, 3 GXZ, 4 GXG, 5 GWX,
 * 6 GHX, 7 GAQG, 8 GNL.
 */
public class UserCenterTagActivity extends BaseActivity {
    /**
     * Index + 1 is the style, e.g. GTS 1 and GNL 8. A miss gives 0, which means no group.
     */
    private static final List<String> STYLES = Arrays.asList("GTS", "GSG", "GXZ", "GXG", "GWX", "GHX", "GAQG", "GNL");
    private static final int COLOR_SELECTED = Color.parseColor("#FF9800");
    private static final int COLOR_TEXT = Color.parseColor("#21211f");

    private final ArrayList<Tag> mTags = new ArrayList<>();
    private ArrayList<BaseInfo> mGirlWanted;

    @Override
    protected void init() {
        // A missing intent or extra gives an empty list: no groups are shown, and an empty list is
        // returned.
        mGirlWanted = getIntent() == null ? null : getIntent().<BaseInfo>getParcelableArrayListExtra("girl");
        if (mGirlWanted == null) {
            mGirlWanted = new ArrayList<>();
        }
        JSONObject tagRes = YolaApplication.tagRes;
        for (BaseInfo info : mGirlWanted) {
            // Identifiers are matched in upper case. A field with a null or unknown identifier is
            // skipped entirely, with no heading, and is not part of the result.
            int style = info.identifier == null ? 0 : STYLES.indexOf(info.identifier.toUpperCase()) + 1;
            if (style == 0) {
                continue;
            }
            Tag heading = new Tag();
            heading.setType(0);
            heading.setStyle(style);
            heading.setText(info.key);
            mTags.add(heading);

            // Order is the server's tags as sent, then chosen values the server does not offer,
            // with no duplicates. For example, offered [A, B] and chosen [C, A] give A, B, C with
            // A and C on.
            List<String> choices = new ArrayList<>();
            JSONArray offered = tagRes == null ? null : tagRes.optJSONArray(info.identifier.toUpperCase());
            if (offered != null) {
                for (int i = 0; i < offered.length(); i++) {
                    choices.add(offered.optString(i));
                }
            }
            if (info.value != null) {
                for (String chosen : info.value) {
                    if (!choices.contains(chosen)) {
                        choices.add(chosen);
                    }
                }
            }
            for (int i = 0; i < choices.size(); i++) {
                Tag tag = new Tag();
                tag.setType(1);
                tag.setStyle(style);
                // Position is 0-based within the group.
                tag.setPosition(i);
                tag.setText(choices.get(i));
                tag.setSelected(info.value != null && info.value.contains(choices.get(i)));
                mTags.add(tag);
            }
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_center_tag);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftImageResource(R.drawable.common_back_btn);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backWithResult();
            }
        });
        titleBar.setTitleColor(COLOR_TEXT);
        titleBar.setTitle("交友标准");

        LinearLayout groups = (LinearLayout) findViewById(R.id.ll_tag_groups);
        // Choices are gathered by style, so two fields with the same identifier would each show
        // the merged choices of both.
        for (Tag heading : mTags) {
            if (heading.getType() != 0) {
                continue;
            }
            TextView title = new TextView(this);
            title.setText(heading.getText());
            title.setTextColor(COLOR_TEXT);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            title.setPadding(0, UIUtils.dip2px(16), 0, UIUtils.dip2px(8));
            groups.addView(title);

            TagView tagView = new TagView(this);
            groups.addView(tagView);
            drawGroup(tagView, heading.getStyle());
        }
    }

    /**
     * Shows the choices of one group; a tap turns the tapped choice on or off.
     */
    private void drawGroup(final TagView tagView, final int style) {
        // Rebuilt from mTags on every tap, so border, fill and text colours always follow the
        // selection.
        final List<Tag> choices = new ArrayList<>();
        List<com.solrino.www.uxinott.frame.views.tagview.Tag> views = new ArrayList<>();
        for (Tag tag : mTags) {
            if (tag.getType() != 0 && tag.getStyle() == style) {
                choices.add(tag);
                com.solrino.www.uxinott.frame.views.tagview.Tag view =
                        new com.solrino.www.uxinott.frame.views.tagview.Tag(tag.getText());
                view.layoutBorderSize = 0.5f;
                view.layoutBorderColor = tag.isSelected() ? COLOR_SELECTED : COLOR_TEXT;
                view.layoutColor = tag.isSelected() ? COLOR_SELECTED : Color.TRANSPARENT;
                view.tagTextColor = tag.isSelected() ? Color.WHITE : COLOR_TEXT;
                views.add(view);
            }
        }
        tagView.addTags(views);
        tagView.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(com.solrino.www.uxinott.frame.views.tagview.Tag tag, int position) {
                // position indexes choices, since choices and views are built in step in the same
                // order.
                Tag choice = choices.get(position);
                choice.setSelected(!choice.isSelected());
                drawGroup(tagView, style);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Leaving by the back key also returns the result, so any way out delivers it.
        backWithResult();
    }

    private void backWithResult() {
        Intent data = new Intent();
        // Returns the whole list, headings and unselected choices included, with RESULT_OK even
        // when nothing changed.
        data.putParcelableArrayListExtra("data", mTags);
        setResult(RESULT_OK, data);
        finish();
    }
}
