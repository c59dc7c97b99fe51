/*
 * Displays every member of a group room in a grid, with a title bar that shows the member count.
 * init reads the RoomInfo passed under the "data" intent extra, creates a GDetailPresenter for it
 * and keeps the room's person list. Both the title and the adapter read that list, so init has to
 * run before initView. initView inflates the layout, adds the title holder and attaches the
 * adapter. Tapping a member cell hands that member and its room id to the presenter, which opens
 * the user's page.
 */
package com.solrino.www.uxinott.modules.talkpage.holder.groupdetail;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseFragmentActivity;
import com.solrino.www.uxinott.base.selfdefined.gridview.WrapContentGridView;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;
import com.solrino.www.uxinott.modules.talkpage.holder.groupdetail.itemholder.GMemberAddsHolder;
import com.solrino.www.uxinott.modules.talkpage.holder.groupdetail.itemholder.GMemberItemHolder;
import com.solrino.www.uxinott.modules.talkpage.presenter.conver.GDetailPresenter;

import java.util.List;

public class GroupMoreActivity extends BaseFragmentActivity {

    private WrapContentGridView mGvMemberGrid;

    private MemberAdapter memberAdapter;

    protected GDetailPresenter mPresenter;

    private Context context;

    private RoomInfo roomInfo;
    private FrameLayout mRlTittlesCont;
    private MoreTittleHolder moreTittleHolder;
    private List<UserInfo> mMemberList;

    @Override
    public void init() {
        super.init();
        context = this;

        // The starting intent must carry a RoomInfo under "data"; without it roomInfo is null and
        // the following lines throw.
        roomInfo = (RoomInfo) getIntent().getSerializableExtra("data");
        mPresenter=new GDetailPresenter(context,roomInfo);
        mMemberList=roomInfo.getPersons();
        Log.e("kkkkkk------",roomInfo.getPersons().toString());

    }

    @Override
    protected void initView() {

        setContentView(R.layout.activity_group_more_layout);
        initTittleBar();
        mGvMemberGrid =  (WrapContentGridView) findViewById(R.id.gv_mumber_grid);

        memberAdapter = new MemberAdapter();
        mGvMemberGrid.setAdapter(memberAdapter);
    }

    private void initTittleBar() {

        mRlTittlesCont = (FrameLayout) findViewById(R.id.rl_tittles_container);
        moreTittleHolder = new MoreTittleHolder(this);
        // The count goes in as a string, so five members give "5", which the holder shows in
        // parentheses after the title.
        moreTittleHolder.setText(""+mMemberList.size());
        mRlTittlesCont.addView(moreTittleHolder.getRootView());
    }


    /**
     * Backs the grid with mMemberList, giving one cell per member, with each item id equal to its
     * position.
     */
    private class MemberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMemberList.size();
        }

        @Override
        public Object getItem(int position) {
            return mMemberList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Nullable
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A position equal to the member count yields the add-member cell; any other position
            // yields a member cell.
            return position != mMemberList.size() ?
                    getMemberItem(position, convertView) : getMemberAdds();
        }

        private View getMemberAdds() {

            GMemberAddsHolder addsHolder = new GMemberAddsHolder(context, mPresenter);

            return addsHolder.getRootView();
        }

        @Nullable
        private View getMemberItem(int position, @Nullable View convertView) {
            GMemberItemHolder itemHolder;

            // A recycled view is reused only when its tag holds a holder; otherwise a fresh holder
            // is created for this position.
            if (convertView == null || convertView.getTag() == null) {
                itemHolder = new GMemberItemHolder(context, mPresenter);
            } else {
                itemHolder = (GMemberItemHolder) convertView.getTag();
            }

            if (itemHolder != null && mMemberList != null) {
                itemHolder.setData(mMemberList.get(position));
                // The listener is set again on every bind so that it captures the current position
                // rather than the one the recycled view showed before.
                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(itemHolder, position,""+mMemberList.get(position).getRoomId());
                    }
                });
                convertView = itemHolder.getRootView();
                // Storing the holder in the tag lets the next call that receives this view skip
                // creating a new holder.
                convertView.setTag(itemHolder);
            }

            return convertView;
        }

        /**
         * 点击列表条目事件
         */
        private void onItemClick(GMemberItemHolder itemHolder, int position, String roomId){
            // The member is looked up by position at tap time, so the click acts on whatever the
            // list holds at that index then.
            mPresenter.goUserPage(mMemberList.get(position),roomId);
        }
    }
}
