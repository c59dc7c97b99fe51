package com.solrino.www.uxinott.modules.coverpage.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.model.domain.common.CommonStringResult;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonRoomRepository;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.common.CommonBackTittlesHolder;
import com.solrino.www.uxinott.frame.glide.ImageLoader;
import com.solrino.www.uxinott.frame.http.constraint.NetResultAction;
import com.solrino.www.uxinott.frame.message.MessageManager;
import com.solrino.www.uxinott.modules.coverpage.domain.CoverListResult;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;
import com.solrino.www.uxinott.request.CancelNetRequest;
import com.solrino.www.uxinott.request.CommonClient;
import com.solrino.www.uxinott.request.ReqNet;
import com.solrino.www.uxinott.utils.Format;
import com.solrino.www.uxinott.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Picks a group's cover from the server's GIFs (all tags, a page at a time as the grid is
 * scrolled). A tap sets the GIF as the room's cover and returns the updated room under
 * "room_info" with RESULT_OK.
 */
public class CoverPageActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * The request code the group detail screen reloads its room on.
     */
    public static final int REQUEST_CODE = 2002;

    private RoomInfo mRoomInfo;
    private CommonClient mCommonClient;
    private Call<CoverListResult> mCoverCall;
    private CommonRoomRepository mRoomRepository;
    private GridView mGvCovers;
    private CoverAdapter mAdapter;
    private final List<CoverListResult.Cover> mCovers = new ArrayList<>();
    /**
     * The next page to ask for (pages start at 1); 0 once there is nothing more to load.
     */
    private int mNextPage = 1;
    private boolean mLoading;

    @Override
    protected void init() {
        mRoomInfo = (RoomInfo) getIntent().getSerializableExtra("room_info");
        mCommonClient = ReqNet.sIns.getRetrofit().create(CommonClient.class);
        mRoomRepository = new CommonRoomRepository();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_cover_page);
        FrameLayout titleCont = (FrameLayout) findViewById(R.id.rl_tittles_container);
        titleCont.addView(new CommonBackTittlesHolder(this) {
            @Override
            protected int getTittle() {
                return R.string.cover_page_tittle;
            }

            @Override
            protected void onBackPressed() {
                finish();
            }
        }.getRootView());

        mGvCovers = (GridView) findViewById(R.id.gv_cover_grid);
        mAdapter = new CoverAdapter();
        mGvCovers.setAdapter(mAdapter);
        mGvCovers.setOnItemClickListener(this);
        mGvCovers.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This fires on every scroll callback near the end of the grid, and loadNextPage's
                // guard keeps it to one request at a time. An empty grid never triggers it, so the
                // first page is asked for from initView.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadNextPage();
                }
            }
        });
        loadNextPage();
    }

    /**
     * Asks for the next page unless one is on its way or the last page was reached (a page came
     * back empty, or the request failed).
     */
    private void loadNextPage() {
        // mLoading stops parallel requests while onScroll keeps firing. A page number of 0 stops
        // paging for good.
        if (mLoading || mNextPage <= 0) {
            return;
        }
        mLoading = true;
        // The page is kept here so that the next page follows the one actually asked for.
        final int page = mNextPage;
        mCoverCall = mCommonClient.getSoGifList(0, page);
        mCoverCall.enqueue(new Callback<CoverListResult>() {
            @Override
            public void onResponse(Call<CoverListResult> call, Response<CoverListResult> response) {
                mLoading = false;
                CoverListResult result = response.body();
                if (result == null || !result.checkCodeSuccess()) {
                    // An error ends paging. The toast shows the server's message, or the network
                    // hint when there is none.
                    mNextPage = 0;
                    UIUtils.showToastSafe(result == null || Format.isEmpty(result.getMsg())
                            ? UIUtils.getString(R.string.plz_check_net_text) : result.getMsg());
                    return;
                }
                // An empty or missing list ends paging without a toast.
                if (result.getList() == null || result.getList().isEmpty()) {
                    mNextPage = 0;
                    return;
                }
                mCovers.addAll(result.getList());
                mAdapter.notifyDataSetChanged();
                // For example, after page 3 arrives, page 4 is asked for next.
                mNextPage = page + 1;
            }

            @Override
            public void onFailure(Call<CoverListResult> call, Throwable t) {
                // A failure, including a cancel from onDestroy, ends paging quietly; nothing
                // retries while this screen stays open.
                mLoading = false;
                mNextPage = 0;
            }
        });
    }

    /**
     * Sets the tapped GIF as the room's cover (type 2, a GIF) and returns the room.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no room in the intent, a tap does nothing.
        if (mRoomInfo == null || position >= mCovers.size()) {
            return;
        }
        final String coverUrl = mCovers.get(position).getUrl();
        MessageManager.showProgressDialog(this);
        Observable.create(new Observable.OnSubscribe<CommonStringResult>() {
            @Override
            public void call(@NonNull Subscriber<? super CommonStringResult> subscriber) {
                // This is the activity's own RoomInfo, not a copy, so the new cover is written
                // into mRoomInfo. On failure the old URL and type are put back, so the room sent
                // back is never half-changed.
                RoomInfo changed = mRoomInfo;
                String oldUrl = changed.getCoverUrl();
                int oldType = changed.getCoverType();
                changed.setCoverUrl(coverUrl);
                changed.setCoverType(2);
                // Runs synchronously on the io scheduler chosen below.
                CommonStringResult result = mRoomRepository.updateRoom(changed);
                if (result == null || !result.isSuccess()) {
                    changed.setCoverUrl(oldUrl);
                    changed.setCoverType(oldType);
                }
                // The result is passed on whether or not it succeeded; the main-thread subscriber
                // decides what to show.
                subscriber.onNext(result);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetResultAction<CommonStringResult>() {
                    @Override
                    public void call(@Nullable CommonStringResult result) {
                        // The dialog is closed before either outcome.
                        MessageManager.closeProgressDialog();
                        if (result == null || !result.isSuccess()) {
                            UIUtils.showToastSafe(result == null || Format.isEmpty(result.getMsg())
                                    ? UIUtils.getString(R.string.plz_check_net_text) : result.getMsg());
                            return;
                        }
                        Intent intent = new Intent();
                        // mRoomInfo already holds the new cover URL and type set above.
                        intent.putExtra("room_info", mRoomInfo);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        CancelNetRequest.cancelNet(mCoverCall);
        super.onDestroy();
    }

    private class CoverAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mCovers.size();
        }

        @Override
        public Object getItem(int position) {
            return mCovers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, @Nullable View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                // Only newly inflated cells are sized; recycled cells keep their layout params.
                // Before layout the grid's width is 0, so the screen width stands in: 1080 px
                // gives 360 px rows.
                imageView = (ImageView) View.inflate(parent.getContext(), R.layout.item_cover_page_gif, null);
                // Square cells: a third of the grid's width each.
                int size = (parent.getWidth() > 0 ? parent.getWidth() : UIUtils.getScreenWidth()) / 3;
                imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            }
            ImageLoader.loadImage(CoverPageActivity.this, mCovers.get(position).getUrl(), imageView);
            return imageView;
        }
    }

    /**
     * Opens the picker for the room; its result comes back with request code 2002.
     */
    public static void startActivityForResult(@NonNull Activity context, RoomInfo roomInfo) {
        Intent intent = new Intent(context, CoverPageActivity.class);
        intent.putExtra("room_info", roomInfo);
        // The caller's onActivityResult gets REQUEST_CODE with the updated room under "room_info".
        context.startActivityForResult(intent, REQUEST_CODE);
    }
}
