package com.solrino.www.uxinott.modules.qrcode.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseFragmentActivity;
import com.solrino.www.uxinott.modules.friends.domain.SearchUserResult;
import com.solrino.www.uxinott.modules.friends.holder.FriendTitleHolder;
import com.solrino.www.uxinott.modules.friends.holder.SearchUserResultHolder;
import com.solrino.www.uxinott.modules.friends.presenter.AddFriendPresenter;
import com.solrino.www.uxinott.modules.friends.presenter.FriendApplyPresenter;
import com.solrino.www.uxinott.utils.UIUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * 扫一扫: reads a friend's QR code, whose text is that user's Yola id, and shows the user found
 * for it, whom the row lets the user add. This build has no camera preview: the frame stands
 * where it would be, and the code is read from a picture the user picks from the album.
 */
public class ScanActivity extends BaseFragmentActivity {

    private static final String TAG = "ScanActivity";
    /**
     * Identifies the album pick in onActivityResult.
     */
    private static final int REQUEST_PICK_PICTURE = 5001;

    private AddFriendPresenter mPresenter;
    private FriendApplyPresenter mApplyPresenter;
    private View mScanFrame;
    private FrameLayout mResultCont;
    private SearchUserResultHolder mResultHolder;

    @Override
    public void init() {
        super.init();
        mPresenter = new AddFriendPresenter(this);
        mApplyPresenter = new FriendApplyPresenter(this);
        mPresenter.setOnSearchResultFromServerListener(new AddFriendPresenter.OnSearchResultFromServerListener() {
            @Override
            public void onSearchResultListener(SearchUserResult result) {
                // A found user replaces the scan frame with the result row.
                mScanFrame.setVisibility(View.GONE);
                mResultCont.setVisibility(View.VISIBLE);
                mResultHolder.setData(result);
            }
        });
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_scan);
        FriendTitleHolder titleHolder = new FriendTitleHolder(this, UIUtils.getString(R.string.friend_scan_str));
        ((FrameLayout) findViewById(R.id.fl_scan_title)).addView(titleHolder.getRootView());

        mScanFrame = findViewById(R.id.ll_scan_frame);
        mResultCont = findViewById(R.id.fl_scan_result);
        mResultHolder = new SearchUserResultHolder(this, mApplyPresenter);
        mResultCont.addView(mResultHolder.getRootView());

        findViewById(R.id.tv_scan_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_PICTURE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an answer without a URI is ignored without any message.
        if (requestCode == REQUEST_PICK_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The picture is decoded and read on the main thread.
            onCodeRead(QRCodeDecoder.syncDecodeQRCode(loadPicture(data.getData())));
        }
    }

    /**
     * Looks the code's text up as a user; a picture without a code only says so.
     */
    private void onCodeRead(@Nullable String text) {
        // Also covers a picture in which no code was found; only the toast shows.
        if (text == null || text.trim().isEmpty()) {
            UIUtils.showToastSafe(R.string.scan_no_qrcode);
            return;
        }
        // The trimmed text is the id that gets searched.
        mPresenter.getSearchResultFromServer(text.trim());
    }

    @Nullable
    private Bitmap loadPicture(@NonNull Uri uri) {
        // The stream is closed by try-with-resources. A SecurityException means the picked URI
        // could not be read by this app.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            // decodeStream returns null for data that is not an image, and the picture is decoded
            // at full size.
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "cannot read " + uri, e);
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both presenters are unbound when the screen goes away.
        mPresenter.unbind();
        mApplyPresenter.unbind();
    }

    public static void startActivity(@NonNull Context context) {
        Intent intent = new Intent(context, ScanActivity.class);
        context.startActivity(intent);
    }
}
