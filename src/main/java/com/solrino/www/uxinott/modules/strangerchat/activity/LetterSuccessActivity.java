/*
 * Displays the screen shown after two users match. It blurs a bitmap passed in the intent for the
 * background, shows both avatars and the partner's name, and lets the user either close the screen
 * or open the chat room. onCreate copies the "ss", "avatar", "userName" and "roomId" extras into
 * fields before calling loadData, which reads them, so that order must stay. chat fetches room
 * info for the stored roomId and passes it to OnConverActivity before finishing.
 */
package com.solrino.www.uxinott.modules.strangerchat.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.config.NetworkConfig;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonRoomRepository;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonUserRepository;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.frame.fresco.Phoenix;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;
import com.solrino.www.uxinott.modules.talkpage.activity.OnConverActivity;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 双方匹配成功的界面
 */
public class LetterSuccessActivity extends BaseActivity {
    private TextView success_ms;
    private ImageView letter_bg;
    /**
     * Holds the bitmap from the "ss" extra. It is null when the extra is absent, and then setBg
     * leaves the background untouched.
     */
    private Bitmap bb;
    private String headUrl1 = "";
    /**
     * Defaults to 0 when the "roomId" extra is missing, and chat still sends that 0 to the
     * repository.
     */
    private int roomId = 0;
    private String name;
    private SimpleDraweeView success_head1;
    private SimpleDraweeView success_head2;

    /**
     * Takes a single View argument, the signature a layout onClick attribute needs, and only
     * closes this screen.
     */
    public void goOn(View mView){
        finish();
    }

    /**
     * Moves to the conversation only when a body arrives and checkCodeSuccess passes. A null body,
     * a failed code check and a transport failure each show the same short toast and leave this
     * screen open.
     */
    public void chat(View mView){
        new CommonRoomRepository().getRoomInfo(roomId,new CommonRoomRepository.RoomInfoResultListener() {
            @Override
            public void OnSuccess(Call<RoomInfo> call, Response<RoomInfo> response) {

                RoomInfo result = response.body();
                if (result != null && result.checkCodeSuccess()) {
                    OnConverActivity.startActivity(LetterSuccessActivity.this, result);
                    // Finishing after starting the conversation takes this screen off the back
                    // stack, so pressing back in the chat does not return here.
                    finish();
                } else {
                    // TODO: 错误处理
                    Toast.makeText(LetterSuccessActivity.this,"网络错误",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void OnFailure(Call<RoomInfo> call, Throwable t) {
                Toast.makeText(LetterSuccessActivity.this,"网络错误",Toast.LENGTH_SHORT).show();
            }
        });
    }



    @Override
    protected void init() {
    }

    @Override
    protected void initView() {
    }

    /**
     * init and initView are empty, so all setup happens here. setContentView must come before the
     * findViewById calls, and loadData runs last because it uses the fields filled from the
     * intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.letter_success);
        //先得到bitmap
        bb = getIntent().getParcelableExtra("ss");
        headUrl1 = getIntent().getStringExtra("avatar");
        name = getIntent().getStringExtra("userName");
        roomId = getIntent().getIntExtra("roomId", 0);
        success_ms = (TextView) findViewById(R.id.success_ms);
        letter_bg = (ImageView) findViewById(R.id.letter_bg);
        success_head1 = (SimpleDraweeView) findViewById(R.id.success_head1);
        success_head2 = (SimpleDraweeView) findViewById(R.id.success_head2);
        loadData();
    }

    /**
     * When name is null the message keeps its text from the layout. success_head1 gets the avatar
     * from getLocalSelfInfo, or a default avatar path on the AliYun endpoint when there is no
     * local info. success_head2 gets the "avatar" extra, which is null if that extra was absent.
     */
    private void loadData(){
        if (name != null){
            success_ms.setText("原来你和" + name + "对彼此都藏匿了真心话");
        }
        UserInfo mUserInfo= new CommonUserRepository().getLocalSelfInfo();
        if (mUserInfo != null){
            String headUrl2 = mUserInfo.getAvatar();
            Phoenix.with(success_head1).load(headUrl2);
        }else{
            Phoenix.with(success_head1).load(NetworkConfig.AliYunModel.ENDPOINT + "/static/avatar.png");
        }
        Phoenix.with(success_head2).load(headUrl1);

        setBg();
    }

    private void setBg(){
        if (bb != null){
            Bitmap bmp1 = blur(bb);
            letter_bg.setImageBitmap(bmp1);
        }
    }

    /**
     * Runs the RenderScript intrinsic Gaussian blur with radius 6 from the input into a separate
     * output bitmap. Bitmap.createBitmap(bitmap) gives an output of the same size and config. The
     * U8_4 element matches four-byte pixels such as ARGB_8888. The RenderScript context is
     * destroyed before returning, so each call creates and frees its own.
     */
    private Bitmap blur(Bitmap bitmap) {
        //創建輸出的Bitmap
        Bitmap output = Bitmap.createBitmap(bitmap);
        RenderScript rs = RenderScript.create(this);
        ScriptIntrinsicBlur gaussianBlue = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
        Allocation allOut = Allocation.createFromBitmap(rs,output);
        //設定模糊半徑，範圍0f<radius<=25f
        gaussianBlue.setRadius(6f);
        gaussianBlue.setInput(allIn);
        gaussianBlue.forEach(allOut);
        // Copies the blurred pixels from the output Allocation back into the output bitmap that is
        // returned.
        allOut.copyTo(output);
        rs.destroy();
        return output;
    }

}
