/*
 * Shows a match-result dialog with a circular progress and percentage, two round avatars, up to
 * eight tags plus an overflow tag, and a button that opens the profile-edit screen. The
 * constructor inflates the layout and binds every view, so setprogressNum, setHead1 and loadData
 * can be called before show(). show() then sizes the window and attaches the inflated view as
 * content. The setters return the dialog itself so calls can be chained. A tap on the overflow tag
 * dismisses the dialog and then calls an optional MoreClickListenser.
 */
package com.solrino.www.uxinott.frame.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.bumptech.glide.Glide;
import com.nex3z.flowlayout.FlowLayout;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.frame.views.CircleProgress3;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;
import com.solrino.www.uxinott.modules.userpage.activity.UserCenterMoreEditActivity;
import com.solrino.www.uxinott.utils.DisplayUtil;
import com.solrino.www.uxinott.utils.UIUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class UserMatchDialog extends AlertDialog{
    private Context mContext;
    private View mDialog;
    private TextView tv_pro_num;
    TextView tv_perfect;
    private CircleProgress3 pro_match;
    private FlowLayout mflowlayout;
    private TextView tv_match;
    private TagContainerLayout tagView;
    private TextView tv_match2;
    private CircleImageView im_head1;
    private CircleImageView im_head2;
    private int size2;


    class Tag {
        public void setType(int type) {
            this.type = type;
        }

        boolean isSingle;
        int type;
        int style;
        int position;
        String text;
        boolean isSelected;

        public boolean isSingle() {
            return isSingle;
        }

        public void setSingle(boolean mSingle) {
            isSingle = mSingle;
        }

        public int getStyle() {
            return style;
        }

        public void setStyle(int mStyle) {
            style = mStyle;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int mPosition) {
            position = mPosition;
        }

        public String getText() {
            return text;
        }

        public void setText(String mText) {
            text = mText;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean mSelected) {
            isSelected = mSelected;
        }

        public int getType() {
            return type;
        }

    }

    private List<Tag> data=new ArrayList<>();
    /**
     * Views are inflated and bound here rather than in onCreate, which is why the setters work on
     * a dialog that has not been shown yet.
     */
    public UserMatchDialog(Context context) {
        super(context);
        mContext=context;
        init();
    }

    /**
     * Expects text such as "75%": the percent sign is stripped and the rest is parsed, so "75%"
     * sets progress 75, while any other non-digit character makes Integer.parseInt throw
     * NumberFormatException. The text is shown unchanged. A sex of 1 picks one pair of button and
     * heading labels, and every other value picks the other pair.
     */
    public  UserMatchDialog setprogressNum(String string, int sex){
        this.sex=sex;
        this.string=string;
        tv_pro_num.setText(string);
        String temp=string;
        int num=Integer.parseInt(temp.replace("%",""));
        pro_match.setProgress(num);
        if (sex==1){
            tv_perfect.setText("完善我的资料");
            tv_match.setText("她的理想型");
        }else{
            tv_perfect.setText("完善交友标准");
            tv_match.setText("他对自己的形容");
        }
        return UserMatchDialog.this;
    }
    private int sex;
    private int size;
    private float x;
    private float y;
    private float x1;
    private float y1;
    private String string;
    public UserMatchDialog setTextMatch2(String string){
        return UserMatchDialog.this;
    }
    /**
     * Only the two exact prompt strings change the button: it is relabelled, greyed and made
     * unclickable. Any other text leaves it as it was. Both branches apply identical changes.
     */
    public void setButtonText(String text){
        if ("提醒他完善资料".equals(text)){
            tv_perfect.setText("已提醒");
            tv_perfect.setTextColor(Color.parseColor("#CDCDCD"));
            tv_perfect.setBackgroundResource(R.drawable.color_picker_item_gray2);
            tv_perfect.setClickable(false);
        }else if ("提醒她完善资料".equals(text)){
            tv_perfect.setText("已提醒");
            tv_perfect.setTextColor(Color.parseColor("#CDCDCD"));
            tv_perfect.setBackgroundResource(R.drawable.color_picker_item_gray2);
            tv_perfect.setClickable(false);
        }
    }
    /**
     * An empty string loads the bundled default icon instead of an address, and null is not
     * checked here. Each avatar is handled on its own, so one can be the default while the other
     * loads from its address.
     */
    public UserMatchDialog setHead1(String id,String id2){
        if ("".equals(id)) {
            Glide.with(getContext()).load(Integer.valueOf(R.mipmap.default_icon)).into(im_head1);
        }else {
            Glide.with(getContext()).load(id).into(im_head1);
        }
        if ("".equals(id2)) {
            Glide.with(getContext()).load(Integer.valueOf(R.mipmap.default_icon)).into(im_head2);
        }else {
            Glide.with(getContext()).load(id2).into(im_head2);
        }
        return UserMatchDialog.this;
    }
    public UserMatchDialog setOnclick(List<RoomInfo> moreInterest){
        return UserMatchDialog.this;
    }
    private void init(){
        mDialog=View.inflate(mContext,R.layout.dialog_match,null);
        tv_match2= (TextView) mDialog.findViewById(R.id.textView);
        tv_pro_num= (TextView) mDialog.findViewById(R.id.tv_pro_num);
        tv_perfect= (TextView) mDialog.findViewById(R.id.tv_perfect);
        tv_match= (TextView) mDialog.findViewById(R.id.tv_match);
        tagView= (TagContainerLayout) mDialog.findViewById(R.id.tag_view);
        // Padding is converted from dp to pixels for the current density before any tag is added,
        // so every tag gets the same spacing.
        tagView.setTagHorizontalPadding(DisplayUtil.dip2px(mContext,16));
        tagView.setTagVerticalPadding(DisplayUtil.dip2px(mContext,4));
        pro_match= (CircleProgress3) mDialog.findViewById(R.id.pro_match);
        im_head1= (CircleImageView) mDialog.findViewById(R.id.im_head1);
        im_head2= (CircleImageView) mDialog.findViewById(R.id.im_head2);
        //完善资料
        tv_perfect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The edit activity is started from the dialog's context, and the dialog is
                // dismissed after that call in the same click.
                Intent intent=new Intent(mContext, UserCenterMoreEditActivity.class);
                mContext.startActivity(intent);
                UserMatchDialog.this.dismiss();
            }
        });
    }

    public void setMoreClickListenser(MoreClickListenser moreClickListenser) {
       mMoreClickListenser=moreClickListenser;
    }

    /**
     * Optional callback run after the dialog has been dismissed by a tap on the overflow tag. It
     * is skipped when no listener is set.
     */
    public  interface MoreClickListenser{
        public void click();
    }

    private MoreClickListenser mMoreClickListenser;
    /**
     * Tags are appended, not replaced, so a second call adds a second set. Taps on any tag other
     * than the overflow label do nothing, and long presses are ignored.
     */
    public void loadData(List<String> res){
        tagView.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                if (text.equals("更多")){
                    UserMatchDialog.this.dismiss();
                    if (mMoreClickListenser!=null) {
                        mMoreClickListenser.click();
                    }
                }
            }

            @Override
            public void onTagLongClick(int position, String text) {

            }
        });
        // temp caps the count at eight. A list of 12 shows items 0 to 7, a list of 5 shows all
        // five, and an empty list shows none.
        int temp=0;
        if (res.size()>8){
          temp=8;
        }else{
            temp=res.size();
        }
        for (int i=0;i <temp;i++ ) {
            tagView.addTag(res.get(i));
        }
        // With more than eight items, the overflow tag is appended as the ninth child, index 8,
        // provided the container started empty. It is then restyled with a transparent fill and
        // border and orange text so it stands apart from the ordinary tags.
        if (res.size()>8) {
            tagView.addTag("更多");
            TagView ins1 = (TagView) tagView.getChildAt(8);

            if (ins1 != null) {
                ins1.setBackgroundResource(R.drawable.match_btn2);
                ins1.setTagTextColor(Color.parseColor("#FF9800"));
                ins1.setTagBackgroundColor(mContext.getResources().getColor(R.color.float_transparent));
                ins1.setTagBorderColor(Color.parseColor("#00000000"));
            }
        }
        return;
    }



    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        int width = DisplayUtil.getScreenWidth(mContext) - DisplayUtil.dip2px(mContext,20) * 2;
        int height = DisplayUtil.getScreenHeight(mContext) - DisplayUtil.dip2px(mContext,56) * 2;

        // The window uses a fixed 265 by 325 dp whatever the screen size. Attributes, animation,
        // background and content view are all applied after super.show(), once the window exists.
        params.width = DisplayUtil.dip2px(mContext,265);
        params.height = DisplayUtil.dip2px(mContext,325);


        getWindow().setWindowAnimations(R.style.MenuDialogAnim3);
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(UIUtils.getDrawable(R.drawable.rectangle_transparent));
        setContentView(mDialog);

    }

}
