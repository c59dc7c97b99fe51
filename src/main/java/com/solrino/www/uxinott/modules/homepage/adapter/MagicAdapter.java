/*
 * Builds one looping pager page per Magic entry, each with a question, four contact choices and a
 * permission prompt. onCreateView inflates a page, picks which panel shows from static flags on
 * Magic, fills contacts from the presenter and wires the four image clicks. A click locks the page
 * in both the item and the presenter, then startAnimation stores the image, page and choice in
 * shared fields and posts runnable. runnable reveals that image's clip drawable step by step and
 * then reports the choice through OnItemClick. refreshPagerAdapter records type and currentItem,
 * which onCreateView reads when the pages are rebuilt.
 */
package com.solrino.www.uxinott.modules.homepage.adapter;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.modules.homepage.autoscrollviewpager.BaseLoopPagerAdapter;
import com.solrino.www.uxinott.modules.homepage.domain.magic.Magic;
import com.solrino.www.uxinott.modules.homepage.presenter.MagicPresenter;
import com.solrino.www.uxinott.utils.LogUtil;

import java.util.List;

public class MagicAdapter extends BaseLoopPagerAdapter<Magic> {

    /**
     * 内部类
     * 将每个Item得的View进行缓存
     *
     */
    public final class ViewHolder{
        public TextView tvQuestion;
        public RadioGroup rgContact;
        public ImageView ivFirst;
        public TextView tvFirst;
        public ImageView ivSecond;
        public TextView tvSecond;
        public ImageView ivThree;
        public TextView tvThree;
        public ImageView ivFour;
        public TextView tvFour;

        public LinearLayout llOpenPermission;//开启权限
    }

    /**
     * Bound to the thread that builds the adapter; runnable and the delayed report are posted
     * here.
     */
    private Handler handler = new Handler();
    /**
     * Raises the clip level by 250 per pass up to 8000, then by 263, until it reaches 10000.
     * Worked from 0: 33 passes give 8250, then 8513, 8776 and so on up to 10091. The next pass
     * clamps the level to 10000, fully revealed. Each step is a plain post with no delay, so the
     * reveal runs as fast as the looper allows.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The image's drawable must be a ClipDrawable, or this cast throws.
            ClipDrawable clipDrawable = (ClipDrawable) imageView.getDrawable();
            if(progress > 8000){
                if(progress < 10000){
                    progress = progress + 263;
                    clipDrawable.setLevel(progress);
                    handler.post(this);
                }else{
                    progress = 10000;
                    clipDrawable.setLevel(10000);

                    // The three fields are read when this fires 300 ms later, so a startAnimation
                    // call in between changes what is reported.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (onItemClick != null) {

                                onItemClick.onItemClick(imageView, position, itemPosition);
                            }
                        }
                    },300);
                }
            }
            else {
                progress = progress + 250;
                clipDrawable.setLevel(progress);
                handler.post(this);
            }

        }
    };
    /**
     * Starts as the same list passed to the base class; updateDatas replaces only this reference.
     */
    private List<Magic> datas = null;
    private LayoutInflater mLayoutInflater = null;
    private Context mContext;
    private OnItemClick onItemClick;
    private MagicPresenter magicPresenter;
    public static final int TYPE_REFRESH_CURRENT = 1;   //刷新当前页
    public static final int TYPE_REFRESH_ALL = 3;   //刷新全部
    /**
     * onCreateView compares this only with TYPE_REFRESH_CURRENT, so any other value, including 0,
     * refreshes every page.
     */
    private int type;
    /**
     * imageView, position, progress and itemPosition hold the state of the single running reveal,
     * shared by startAnimation and runnable.
     */
    private ImageView imageView;
    private int position;
    /**
     * -1 matches no page, so a current-only refresh changes nothing until refreshPagerAdapter sets
     * a real index.
     */
    private int currentItem = -1;
    private int progress;
    public MagicAdapter(List<Magic> content, Context context, MagicPresenter magicPresenter) {
        super(context, content);

        LogUtil.e("MagicAdapter:"+content.size());
        this.datas = content;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.magicPresenter = magicPresenter;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * Returning POSITION_NONE makes the pager drop and recreate every page on each data change, so
     * onCreateView runs again with the latest type and currentItem.
     */
    @Override
    public int getItemPosition(Object object) {
        LogUtil.e("getItemPosition");
        return POSITION_NONE;
    }

    /**
     * child is the choice index 0 to 3 from the four images, or 0 from the permission prompt.
     */
    public interface OnItemClick {
        void onItemClick(View view, int position,int child);
    }
    /**
     * Stores the fields before the presenter triggers the rebuild, so the recreated pages see the
     * new type and target page.
     */
    public void refreshPagerAdapter(int type,int currentItem){
        LogUtil.e("refreshPagerAdapter");
        this.currentItem = currentItem;
        this.type = type;
        if (magicPresenter!=null){
            magicPresenter.notifyDataSetChanged(type);
        }
    }

    /**
     * Only records the type; pages change only when the pager rebuilds them.
     */
    public void updateType(int type){
        this.type = type;
    }
    public void updateDatas(List<Magic> datas){
        this.datas = datas;
    }
    @Override
    public View onCreateView(final int position){
        LogUtil.e("instantiateItem");
        ViewHolder viewHolder;
        View convertView = null;
        try {
            if (convertView == null) {
                viewHolder = new ViewHolder();
                //获取item_magic_layout布局
                convertView = mLayoutInflater.inflate(R.layout.item_magic_layout, null);
                viewHolder.tvQuestion = (TextView) convertView.findViewById(R.id.tv_question);
                viewHolder.rgContact = (RadioGroup) convertView.findViewById(R.id.rg_contacts);
                viewHolder.ivFirst = (ImageView) convertView.findViewById(R.id.iv_first);
                viewHolder.tvFirst = (TextView) convertView.findViewById(R.id.tv_first);
                viewHolder.ivSecond = (ImageView) convertView.findViewById(R.id.iv_second);
                viewHolder.tvSecond = (TextView) convertView.findViewById(R.id.tv_second);
                viewHolder.ivThree = (ImageView) convertView.findViewById(R.id.iv_three);
                viewHolder.tvThree = (TextView) convertView.findViewById(R.id.tv_three);
                viewHolder.ivFour = (ImageView) convertView.findViewById(R.id.iv_four);
                viewHolder.tvFour = (TextView) convertView.findViewById(R.id.tv_four);
                viewHolder.llOpenPermission = (LinearLayout) convertView.findViewById(R.id.ll_open_permission);
                // The holder and the page index are kept as tags on the page view.
                convertView.setTag(R.id.tag_first, viewHolder);
                convertView.setTag(R.id.tag_second, position);

            } else {
                viewHolder = (ViewHolder) convertView.getTag(R.id.tag_first);
            }

            // These flags are static on Magic, so every page takes the same panel state.
            if (Magic.hasContactData){
                LogUtil.e("有数据");

                viewHolder.rgContact.setVisibility(View.VISIBLE);
                viewHolder.llOpenPermission.setVisibility(View.GONE);
                if (magicPresenter!=null) {
                    magicPresenter.setMagicBottomVisible(true);
                }
            }else {
                LogUtil.e("没数据");
                if (Magic.hasContactPermission){//已经开启权限，但是没找到联系人
                    viewHolder.rgContact.setVisibility(View.VISIBLE);
                    viewHolder.llOpenPermission.setVisibility(View.GONE);
                    if (magicPresenter!=null) {
                        magicPresenter.setMagicBottomVisible(true);
                    }
                }else {//没有开启权限
                    // On first load only the prompt is hidden; the choice group keeps its layout
                    // visibility.
                    if (Magic.firstLoad){
                        LogUtil.e("第一次加载隐藏");
                        viewHolder.llOpenPermission.setVisibility(View.GONE);
                        if (magicPresenter!=null) {
                            magicPresenter.setMagicBottomVisible(true);
                        }
                    }else {
                        LogUtil.e("加载显示");
                        viewHolder.rgContact.setVisibility(View.GONE);
                        viewHolder.llOpenPermission.setVisibility(View.VISIBLE);
                        if (magicPresenter!=null) {
                            magicPresenter.setMagicBottomVisible(false);
                        }
                        viewHolder.llOpenPermission.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (onItemClick != null) {
                                    onItemClick.onItemClick(v, position, 0);//开启权限
                                }
                            }
                        });
                    }
                }
            }

            // With TYPE_REFRESH_CURRENT only the page equal to currentItem gets fresh contacts.
            // For example, with type 1 and currentItem 2, only page 2 is refilled. With any other
            // type, every page built gets new contacts.
            if (datas!=null&&datas.size()>0){

                LogUtil.e("填充联系人,位置是:"+position);
                LogUtil.e("填充联系人,currentItem是:"+currentItem);
                if (type==MagicAdapter.TYPE_REFRESH_CURRENT) {
                    if (currentItem==position){
                        datas.get(position).setContacts(magicPresenter.getContactsToQuestion(1));//单个替换
                    }
                }else {
                    datas.get(position).setContacts(magicPresenter.getContactsToQuestion(1));//全部替换
                }

            }
            // A page whose first contact has an empty name gets a fresh set, even if the refresh
            // rule above skipped it.
            if (datas!=null&&datas.size()>0&&datas.get(position)!=null&&datas.get(position).getContacts()!=null&&
                    TextUtils.isEmpty(datas.get(position).getContacts().get(0).getContactName())){
                datas.get(position).setContacts(magicPresenter.getContactsToQuestion(1));//默认的时候，没有联系人
            }


            if (datas!=null&&datas.size()>0&&!TextUtils.isEmpty(datas.get(position).getQuestion().getContent())){
                viewHolder.tvQuestion.setText(datas.get(position).getQuestion().getContent());
            }
            // Reads contact indexes 0 to 3, so the list must hold at least four entries; an empty
            // name leaves that text view as inflated.
            if (datas!=null&&datas.size()>0&&datas.get(position)!=null&&datas.get(position).getContacts()!=null){
                if (!TextUtils.isEmpty(datas.get(position).getContacts().get(0).getContactName())) {
                    viewHolder.tvFirst.setText(datas.get(position).getContacts().get(0).getContactName());
                }
                if (!TextUtils.isEmpty(datas.get(position).getContacts().get(1).getContactName())) {
                    viewHolder.tvSecond.setText(datas.get(position).getContacts().get(1).getContactName());

                }
                if (!TextUtils.isEmpty(datas.get(position).getContacts().get(2).getContactName())) {
                    viewHolder.tvThree.setText(datas.get(position).getContacts().get(2).getContactName());

                }
                if (!TextUtils.isEmpty(datas.get(position).getContacts().get(3).getContactName())) {
                    viewHolder.tvFour.setText(datas.get(position).getContacts().get(3).getContactName());
                }

            }

            // The anonymous listeners need a final reference to the holder.
            final ViewHolder finalViewHolder = viewHolder;
            // The lock check lets a page accept one choice only. The lock is set in the presenter
            // and on the item before the reveal starts, so further taps during the animation do
            // nothing.
            viewHolder.ivFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.e("onClick点击了");
                    if (position<datas.size()&&!datas.get(position).isViewLock()) {
                        LogUtil.e("没有被锁");
                        if (magicPresenter!=null) {
                            magicPresenter.updateViewLock(position, true);
                        }
                        datas.get(position).setViewLock(true);
                        startAnimation(finalViewHolder.ivFirst,position,0);
                    }
                }
            });

            // Unlike the first and fourth images, this one does not check position against the
            // list size.
            viewHolder.ivSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!datas.get(position).isViewLock()) {
                        if (magicPresenter!=null) {
                            magicPresenter.updateViewLock(position, true);
                        }
                        datas.get(position).setViewLock(true);
                        startAnimation(finalViewHolder.ivSecond,position,1);
                    }
                }
            });
            viewHolder.ivThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!datas.get(position).isViewLock()) {
                        if (magicPresenter!=null) {
                            magicPresenter.updateViewLock(position, true);
                        }
                        datas.get(position).setViewLock(true);
                        startAnimation(finalViewHolder.ivThree,position,2);
                    }
                }
            });
            viewHolder.ivFour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position<datas.size()&&!datas.get(position).isViewLock()) {
                        if (magicPresenter!=null) {
                            magicPresenter.updateViewLock(position, true);
                        }
                        datas.get(position).setViewLock(true);
                        startAnimation(finalViewHolder.ivFour,position,3);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Overwrites the shared reveal state and restarts the level from 0, then posts runnable at
     * once.
     */
    public void startAnimation(ImageView imageView,int position,int child){
        this.imageView = imageView;
        this.position = position;
        this.itemPosition = child;
        this.progress = 0;
        handler.postDelayed(runnable,0);
    }
    /**
     * Choice index 0 to 3 of the tapped image, passed back as child in onItemClick.
     */
    private int itemPosition;


}
