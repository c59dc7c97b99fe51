/*
 * Binds a RecyclerView whose first row is a header card and whose other rows are contacts, all
 * drawn from one list of Contacts in which entry 0 supplies the header's data. getItemViewType
 * returns a layout resource as the view type, onCreateViewHolder inflates that layout and wraps it
 * in the matching holder, and onBindViewHolder fills it in. Taps are not handled here but passed
 * to the single OnClickListener set by the owner, tagged "permission", "select" or "confession"
 * with the bound position. Selected contacts show a confession button that plays a scale animation
 * on each bind.
 */
package com.solrino.www.uxinott.modules.homepage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.frame.fresco.Phoenix;
import com.solrino.www.uxinott.modules.homepage.domain.confession.Contacts;
import com.solrino.www.uxinott.utils.Format;
import com.solrino.www.uxinott.utils.LogUtil;
import com.solrino.www.uxinott.utils.UIUtils;

import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Owned by the caller and read live. Entry 0 must exist and is treated as the header, and
     * getItemCount counts it as a row.
     */
    private List<Contacts> contacts;
    private Context context;
    /**
     * Optional; every forwarding call checks it for null, so taps that come before
     * setOnClickListener are dropped.
     */
    private OnClickListener onClickListener;

    public ContactsAdapter(Context context, List<Contacts> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    /**
     * 自定义接口，用于回调按钮点击事件
     */
    public interface OnClickListener {
        /**
         * type is one of "permission", "select" or "confession"; position is the adapter position
         * captured when the row was bound, so it can be stale if the list changes without a
         * rebind.
         */
        void onClick(View view, String type, int position);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id doubles as the view type, which lets onCreateViewHolder inflate it
        // directly; only position 0 gets the header layout.
        return position == 0 ? R.layout.item_local_confession : R.layout.item_local_contacts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout params of the XML root are not applied; the
        // header gets full-width params next, and contact rows get theirs in onBindViewHolder.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, null);
        ConfessionViewHolder confessionViewHolder;

        if (viewType == R.layout.item_local_confession) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            confessionViewHolder = new ConfessionViewHolder(view);
            return confessionViewHolder;
        } else {
            ContactsViewHolder contactsViewHolder = new ContactsViewHolder(view);
            return contactsViewHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Both branches need the entry, and the click listeners below capture it and position as
        // they are at bind time.
        final Contacts contact = contacts.get(position);
        if (position == 0) {
            final ConfessionViewHolder confessionViewHolder = (ConfessionViewHolder) holder;

            // An empty value makes its header element INVISIBLE rather than GONE, so the card
            // keeps its layout; both states are set on every bind because holders are reused.
            if (!Format.isEmpty(contact.getPic())) {
                confessionViewHolder.ivConfession.setVisibility(View.VISIBLE);
                Phoenix.with(confessionViewHolder.ivConfession).load(contact.getPic());
            } else {
                confessionViewHolder.ivConfession.setVisibility(View.INVISIBLE);
            }

            if (!Format.isEmpty(contact.getSmallPic())) {
                confessionViewHolder.ivConfessionEnvelope.setVisibility(View.VISIBLE);
                Phoenix.with(confessionViewHolder.ivConfessionEnvelope).load(contact.getSmallPic());
            } else {
                confessionViewHolder.ivConfessionEnvelope.setVisibility(View.INVISIBLE);
            }

            if (!Format.isEmpty(contact.getCopywriter_title())) {
                confessionViewHolder.tvConfessionTitle.setVisibility(View.VISIBLE);
                confessionViewHolder.tvConfessionTitle.setText(contact.getCopywriter_title());
            } else {
                confessionViewHolder.tvConfessionTitle.setVisibility(View.INVISIBLE);
            }

            if (!Format.isEmpty(contact.getCopywriter_title_small())) {
                confessionViewHolder.tvConfessionSubTitle.setVisibility(View.VISIBLE);
                confessionViewHolder.tvConfessionSubTitle.setText(contact.getCopywriter_title_small());
            } else {
                confessionViewHolder.tvConfessionSubTitle.setVisibility(View.INVISIBLE);
            }

            // The open-permission row is hidden when contact data exists, when read permission is
            // held, or on first load; it shows only when none of these holds.
            if (contact.isHasContactData()) {
                LogUtil.e("有数据");
                confessionViewHolder.llOpenPermission.setVisibility(View.GONE);
            } else {
                LogUtil.e("没数据");
                if (contact.isReadPermission()) {
                    confessionViewHolder.llOpenPermission.setVisibility(View.GONE);
                } else {
                    if (contact.isFirstLoad()) {
                        LogUtil.e("第一次加载隐藏");
                        confessionViewHolder.llOpenPermission.setVisibility(View.GONE);
                    } else {
                        LogUtil.e("加载显示");
                        confessionViewHolder.llOpenPermission.setVisibility(View.VISIBLE);
                    }
                    // The listener is attached whenever contact data is missing and permission is
                    // not held, including the first-load case where the row is hidden, and it
                    // reports "permission".
                    confessionViewHolder.llOpenPermission.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onClickListener != null)
                                onClickListener.onClick(v, "permission", position);
                        }
                    });
                }
            }
        } else {
            ContactsViewHolder contactsViewHolder = (ContactsViewHolder) holder;

            // Taps on the circle or on the whole row are passed on as "select" only while the
            // contact has no gaobai status, so contacts with a status cannot be toggled here.
            contactsViewHolder.ivSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Format.isEmpty(contact.getGaobaiStatus()) && onClickListener != null)
                        onClickListener.onClick(v, "select", position);

                }
            });

            // The confession tap is passed on whatever the status is, and it also records a
            // "statistic_confession" analytics event through MobclickAgent.
            contactsViewHolder.tvConfession.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        MobclickAgent.onEvent(context,"statistic_confession");
                        onClickListener.onClick(v, "confession", position);
                    }
                }
            });

            contactsViewHolder.llRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Format.isEmpty(contact.getGaobaiStatus()) && onClickListener != null) {
                        onClickListener.onClick(v, "select", position);
                    }
                }
            });

            // Selection state is set in both branches because recycled holders keep the previous
            // row's state; the animation restarts each time a selected row is bound.
            if (contact.isSelect()) {
                contactsViewHolder.ivSelect.setSelected(true);
                contactsViewHolder.tvConfession.setVisibility(View.VISIBLE);
                loadGaoBaiAnimation(contactsViewHolder.tvConfession);
            } else {
                contactsViewHolder.ivSelect.setSelected(false);
                contactsViewHolder.tvConfession.setVisibility(View.GONE);
            }

            // The icon follows the status: "single" gives one heart drawable, any other non-empty
            // status gives the other, and an empty status gives the circle selector, whose look
            // follows the selected flag set above.
            if (!Format.isEmpty(contact.getGaobaiStatus())) {
                if (contact.getGaobaiStatus().equals("single")) {
                    contactsViewHolder.ivSelect.setImageResource(R.drawable.icon_ienin_heart_d);
                } else {
                    contactsViewHolder.ivSelect.setImageResource(R.drawable.icon_ienin_heart_s);
                }
            } else contactsViewHolder.ivSelect.setImageResource(R.drawable.shape_circle_selector);

            // The letter header shows when the previous entry's index is non-null and differs from
            // this one; for example, B after A shows "B", while a second B hides it. For position
            // 1 the previous entry is the header entry at 0.
            if (contacts.get(position - 1).getIndex() != null && !(contacts.get(position - 1).getIndex()).equals(contact.getIndex())) { //字母头显示
                contactsViewHolder.rlIndex.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) contactsViewHolder.rlIndex.getLayoutParams();
                contactsViewHolder.rlIndex.setLayoutParams(linearLayoutParams);

                // The label "已告白" is drawn at 12sp, and any other index at 16sp.
                if (!Format.isEmpty(contact.getIndex()) && contact.getIndex().equals("已告白")) {
                    contactsViewHolder.tvIndex.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                } else {
                    contactsViewHolder.tvIndex.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
                contactsViewHolder.tvIndex.setText(contact.getIndex());
                contactsViewHolder.tvName.setText(contact.getUserName());  //联系人姓名
            } else {  //字母头隐藏
                contactsViewHolder.rlIndex.setVisibility(View.GONE);
                contactsViewHolder.tvName.setText(contact.getUserName());  //联系人姓名
            }

            // Only the last row gets a 72dp bottom margin; other rows are reset to 0 so that a
            // recycled last-row holder does not carry the margin elsewhere. New params are needed
            // here because the row was inflated without a parent.
            if (position == contacts.size() - 1) {
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                linearLayoutParams.bottomMargin = UIUtils.dip2px(72);
                contactsViewHolder.llRoot.setLayoutParams(linearLayoutParams);
            } else {
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                linearLayoutParams.bottomMargin = 0;
                contactsViewHolder.llRoot.setLayoutParams(linearLayoutParams);
            }
        }
    }

    private void loadGaoBaiAnimation(final View view) {
        LogUtil.e("loadGaoBaiAnimation");
        // The cast requires R.anim.scale to have a set as its root element; any other root throws
        // ClassCastException.
        final AnimationSet animationSet = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.scale);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing at the end detaches the finished animation from the view.
                view.clearAnimation();
            }
        });
        view.startAnimation(animationSet);
    }

    @Override
    public int getItemCount() {
        // Includes the header at position 0.
        return contacts.size();
    }

    /**
     * Holder for contact rows; the views are looked up once per inflated view, so binding only
     * sets their state.
     */
    class ContactsViewHolder extends RecyclerView.ViewHolder {
        public TextView tvIndex;
        public RelativeLayout rlIndex;
        public TextView tvName;
        public ImageView ivSelect;
        public TextView tvConfession;
        public LinearLayout llRoot;

        public ContactsViewHolder(View itemView) {
            super(itemView);
            llRoot = (LinearLayout) itemView.findViewById(R.id.ll_root);
            rlIndex = (RelativeLayout) itemView.findViewById(R.id.rl_index);
            tvIndex = (TextView) itemView.findViewById(R.id.tv_index);//联系人索引
            tvName = (TextView) itemView.findViewById(R.id.tv_name);  //联系人姓名
            ivSelect = (ImageView) itemView.findViewById(R.id.iv_select);  //选框
            tvConfession = (TextView) itemView.findViewById(R.id.tv_confession);  //告白
        }
    }

    /**
     * Holder for the header card at position 0; its views are looked up once per inflated view.
     */
    class ConfessionViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView ivConfession;
        public TextView tvConfessionTitle; //大标题
        public LinearLayout llConfession;
        public TextView tvConfessionSubTitle;  //小标题
        public LinearLayout llOpenPermission;
        public SimpleDraweeView ivConfessionEnvelope;

        public ConfessionViewHolder(View itemView) {
            super(itemView);
            llConfession = (LinearLayout) itemView.findViewById(R.id.ll_confession_text);
            ivConfession = (SimpleDraweeView) itemView.findViewById(R.id.iv_confession);
            tvConfessionTitle = (TextView) itemView.findViewById(R.id.tv_confession_title);
            tvConfessionSubTitle = (TextView) itemView.findViewById(R.id.tv_confession_sub_title);
            ivConfessionEnvelope = (SimpleDraweeView) itemView.findViewById(R.id.iv_confession_envelope);
            llOpenPermission = (LinearLayout) itemView.findViewById(R.id.ll_open_permission);
        }
    }
}
