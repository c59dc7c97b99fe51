/*
 * Binds a list of ListBean1 entries to list rows that use four layouts, picked from each entry's
 * type and count fields. getItemViewType maps an entry to a layout. getView then inflates that
 * layout or reuses a recycled row through a holder kept in the view's tag, fills in the text and
 * cover image, and gives the two image layouts a click listener. Tapping an H5 entry opens
 * WebviewActivity. Tapping a group-room entry first asks the server about the room, and on code
 * 2000 calls addRoom, which posts the room id and userId, loads the RoomInfo and opens
 * OnConverActivity. All of these steps share the list and context passed to the constructor.
 */
package com.solrino.www.uxinott.modules.homepage.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.NetUtil;
import com.solrino.www.uxinott.base.config.NetworkConfig;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonRoomRepository;
import com.solrino.www.uxinott.modules.homepage.bean.ListBean1;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;
import com.solrino.www.uxinott.modules.talkpage.activity.OnConverActivity;
import com.solrino.www.uxinott.modules.webview.activity.WebviewActivity;
import com.solrino.www.uxinott.utils.RoundCornerImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class MyListAdapter extends BaseAdapter {
    /**
     * These values must run from 0 to getViewTypeCount() - 1, because the list keeps one recycle
     * pool per value and uses the value as an index.
     */
    private final int TYPE1 = 0;
    private final int TYPE2 = 1;
    private final int TYPE3 = 2;
    private final int TYPE4 = 3;
    /**
     * The list is kept by reference, not copied. Click callbacks call arrayList.get(i) again when
     * the tap happens, so they act on whatever sits at that position by then.
     */
    private ArrayList<ListBean1> arrayList;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Sent to the server as the "userIds" field in addRoom.
     */
    private int userId;

    public MyListAdapter(Context context, ArrayList<ListBean1> arrayList, int userId) {
        this.context = context;
        this.arrayList = arrayList;
        this.inflater = LayoutInflater.from(context);
        this.userId = userId; //userId
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of TYPE constants. Otherwise a recycled row could come back with a
        // layout that does not match its holder.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {

        // The count field is compared as a string. Example: type "yolaGroupH5" with count "1"
        // gives TYPE1, and with count "2" gives TYPE3. An entry with any other or null type and
        // count "1" gives TYPE2, and with any other count gives TYPE4.
        if ("yolaGroupH5".equals(arrayList.get(position).getType())) {
            if ("1".equals(arrayList.get(position).getCount())) {
                return TYPE1;

            } else {
                return TYPE3;
            }
        } else if ("yolaGroupGroupRoom".equals(arrayList.get(position).getType())) {
            if ("1".equals(arrayList.get(position).getCount())) {
                return TYPE1;

            } else {
                return TYPE3;
            }
        } else {
            if ("1".equals(arrayList.get(position).getCount()))
                return TYPE2;
            else
                return TYPE4;
        }
    }

    //上传用户的userId和房间号
    private void addRoom(String roomId) {
        // Joining happens in two steps: post the membership, then fetch the room details and open
        // the conversation screen.
        String uri = NetworkConfig.RoomModule.POST_PILL_IN_USER;
        Map<String, String> map = new HashMap<>();
        //房间号
        map.put("roomId", "" + roomId);
        // The int userId is turned into a string because the request map holds only strings.
        map.put("userIds", "" + userId);
        NetUtil netUtil = new NetUtil();
        //然后去跳转
        netUtil.post(uri, map, new NetUtil.NetCallBack() {
            @Override
            public void ok(String res) {
                // Any successful reply moves on to the room lookup, whatever its content; res is
                // only logged.
                Log.e("kkkk", res.toString());

                //根据roomId查询roomInfo,再跳转
                CommonRoomRepository mMyRoomRepository = new CommonRoomRepository();
                // roomId must parse as a long at this point, since Long.parseLong turns it into
                // the id the repository expects.
                mMyRoomRepository.getRoomInfo(Long.parseLong(roomId), new CommonRoomRepository.RoomInfoResultListener() {
                    @Override
                    public void OnSuccess(Call<RoomInfo> call, Response<RoomInfo> response) {
                        RoomInfo result = response.body();
                        Log.e("oooo------", result.toString());
                        Intent intent = new Intent(context, OnConverActivity.class);
                        // RoomInfo goes into the Intent as an extra, together with a fixed "group"
                        // marker that OnConverActivity can read.
                        intent.putExtra("group", "group");
                        //把房间信息传过去
                        intent.putExtra("room_info", result);
                        context.startActivity(intent);
                    }

                    // Lookup failures, like post errors below, are dropped, so the user stays on
                    // the list with no message.
                    @Override
                    public void OnFailure(Call<RoomInfo> call, Throwable t) {

                    }
                });
            }

            @Override
            public void error(String error) {

            }
        });
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        // The type is found first because both the inflate branch and the reuse branch switch on
        // it.
        int type = getItemViewType(i);
        ViewHolder viewHolder = null;
        ViewHolder2 viewHolder2 = null;
        ViewHolder3 viewHolder3 = null;
        ViewHolder4 viewHolder4 = null;
        // A new row is built only when there is no recycled view. Passing false for attachToRoot
        // lets the list add the row itself.
        if (convertView == null) {
            switch (type) {
                case TYPE1:
                    convertView = inflater.inflate(R.layout.item_homelist_layout, viewGroup, false);
                    viewHolder = new ViewHolder();
                    viewHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.ll_list);

                    viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time1);
                    viewHolder.im_list = (RoundCornerImageView) convertView.findViewById(R.id.im_list1);
                    viewHolder.im_list2 = (RoundCornerImageView) convertView.findViewById(R.id.im_list2);
                    viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content1);
                    viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title1);
                    viewHolder.ll_home = (LinearLayout) convertView.findViewById(R.id.ll_home);
                    // The holder goes into the tag so that later reuse can skip the findViewById
                    // lookups.
                    convertView.setTag(viewHolder);
                    break;
                case TYPE2:
                    convertView = inflater.inflate(R.layout.item_homelist_layout2, viewGroup, false);
                    viewHolder2 = new ViewHolder2();
                    viewHolder2.tv_time = (TextView) convertView.findViewById(R.id.tv_time1);
                    viewHolder2.tv_title = (TextView) convertView.findViewById(R.id.tv_title1);
                    viewHolder2.tv_content = (TextView) convertView.findViewById(R.id.tv_content1);
                    convertView.setTag(viewHolder2);
                    break;
                case TYPE3:
                    convertView = inflater.inflate(R.layout.item_homelist_layout3, viewGroup, false);
                    viewHolder3 = new ViewHolder3();
                    viewHolder3.linearLayout = (LinearLayout) convertView.findViewById(R.id.ll_list);
                    viewHolder3.im_list = (RoundCornerImageView) convertView.findViewById(R.id.im_list1);
                    viewHolder3.tv_content = (TextView) convertView.findViewById(R.id.tv_content1);
                    viewHolder3.tv_title = (TextView) convertView.findViewById(R.id.tv_title1);
                    viewHolder3.ll_home = (LinearLayout) convertView.findViewById(R.id.ll_home);
                    viewHolder3.im_list2 = (RoundCornerImageView) convertView.findViewById(R.id.im_list2);
                    convertView.setTag(viewHolder3);
                    break;
                case TYPE4:
                    convertView = inflater.inflate(R.layout.item_homelist_layout4, viewGroup, false);
                    viewHolder4 = new ViewHolder4();
                    viewHolder4.tv_title = (TextView) convertView.findViewById(R.id.tv_title1);
                    viewHolder4.tv_content = (TextView) convertView.findViewById(R.id.tv_content1);
                    convertView.setTag(viewHolder4);
                    break;
            }

        } else {
            // The cast is sound only because the list hands back a recycled view of the same view
            // type, which getViewTypeCount keeps apart.
            switch (type) {
                case TYPE1:
                    viewHolder = (ViewHolder) convertView.getTag();
                    break;
                case TYPE2:
                    viewHolder2 = (ViewHolder2) convertView.getTag();
                    break;
                case TYPE3:
                    viewHolder3 = (ViewHolder3) convertView.getTag();
                    break;
                case TYPE4:
                    viewHolder4 = (ViewHolder4) convertView.getTag();
                    break;
            }
        }


        // Exactly one holder is non-null at this point, the one matching type, and each case uses
        // only that holder.
        switch (type) {
            case TYPE1:
                viewHolder.tv_time.setText(arrayList.get(i).getTime());
                viewHolder.tv_title.setText(arrayList.get(i).getTitle());
                viewHolder.tv_content.setText(arrayList.get(i).getContent());
                // Only im_list gets the cover; im_list2 is looked up but never loaded here.
                Glide.with(context).load(arrayList.get(i).getCoverUrl()).into(viewHolder.im_list);
                // A new listener is set on every bind, so a recycled row stops pointing at its old
                // position; it captures the final i.
                viewHolder.ll_home.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The type is checked again because TYPE1 covers both H5 and group-room
                        // entries.
                        if ("yolaGroupH5".equals(arrayList.get(i).getType())) {
                            Intent intent = new Intent(context, WebviewActivity.class);
                            Log.e("aaaa", arrayList.get(i).getTitle());
                            intent.putExtra("WEBVIEW_URL", arrayList.get(i).getVideoUrl());
                            intent.putExtra("WEBVIEW_TITLE", arrayList.get(i).getTitle());
                            context.startActivity(intent);

                        } else {
                            NetUtil netUtil = new NetUtil();
                            // The room id is added to the URL as a query parameter exactly as
                            // stored, with no encoding.
                            netUtil.get(NetworkConfig.RoomModule.GET_GROUP + "?roomId=" + arrayList.get(i).getRoomId(), new NetUtil.NetCallBack() {
                                @Override
                                public void ok(String res) {
                                    Log.e("hhhhh", res + "lllllll");
                                    try {
                                        JSONObject jsonObject = new JSONObject(res);
                                        // optInt gives 0 when "code" is missing, so such a reply
                                        // matches no branch below and nothing happens.
                                        int code = jsonObject.optInt("code");
                                        String message = jsonObject.optString("msg");
                                        // Example: a reply with code 2000 goes on to addRoom. A
                                        // reply with code 2006 and msg "full" shows the toast
                                        // "full". Any other code does nothing.
                                        if (code == 2000) {
                                            //说明是规定内的，上传userId和房间号后再跳转
                                            addRoom(arrayList.get(i).getRoomId());

                                        } else if (code == 2006) {
                                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

                                        }

                                    } catch (JSONException e) {
                                        // A reply that is not valid JSON is only logged, and the
                                        // tap has no visible effect.
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void error(String error) {

                                }
                            });

                        }

                    }
                });

                break;
            case TYPE2:
                // TYPE2 rows show time, title and content and have no click handling.
                viewHolder2.tv_time.setText(arrayList.get(i).getTime());
                viewHolder2.tv_title.setText(arrayList.get(i).getTitle());
                viewHolder2.tv_content.setText(arrayList.get(i).getContent());
                break;
            case TYPE3:
                // TYPE3 has no time field; otherwise it binds just as TYPE1 does.
                viewHolder3.tv_title.setText(arrayList.get(i).getTitle());
                viewHolder3.tv_content.setText(arrayList.get(i).getContent());
                Glide.with(context).load(arrayList.get(i).getCoverUrl()).into(viewHolder3.im_list);
                viewHolder3.ll_home.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This repeats the TYPE1 click logic line for line, so any change must be
                        // made in both places.
                        if ("yolaGroupH5".equals(arrayList.get(i).getType())) {
                            Intent intent = new Intent(context, WebviewActivity.class);
                            Log.e("aaaa", arrayList.get(i).getTitle());
                            intent.putExtra("WEBVIEW_URL", arrayList.get(i).getVideoUrl());
                            intent.putExtra("WEBVIEW_TITLE", arrayList.get(i).getTitle());
                            context.startActivity(intent);

                        } else {
                            NetUtil netUtil = new NetUtil();
                            netUtil.get(NetworkConfig.RoomModule.GET_GROUP + "?roomId=" + arrayList.get(i).getRoomId(), new NetUtil.NetCallBack() {
                                @Override
                                public void ok(String res) {
                                    Log.e("hhhhh", res + "lllllll");
                                    try {
                                        JSONObject jsonObject = new JSONObject(res);
                                        int code = jsonObject.optInt("code");
                                        String message = jsonObject.optString("msg");
                                        if (code == 2000) {
                                            //说明是规定内的，上传userId和房间号后再跳转
                                            addRoom(arrayList.get(i).getRoomId());

                                        } else if (code == 2006) {
                                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void error(String error) {

                                }
                            });

                        }

                    }
                });
                break;
            case TYPE4:
                // TYPE4 rows show only title and content and have no click handling.
                viewHolder4.tv_title.setText(arrayList.get(i).getTitle());
                viewHolder4.tv_content.setText(arrayList.get(i).getContent());
                break;
        }
        // The returned row is either the recycled view or the one just inflated, with its holder
        // already in the tag.
        return convertView;
    }

    /**
     * Holder for TYPE1 rows, filled once at inflation. Fields not assigned there stay null.
     */
    class ViewHolder {
        LinearLayout linearLayout; //外层的线性布局
        LinearLayout add_group;  //加入群聊
        TextView tv_time; //时间
        RoundCornerImageView im_list; //封面
        RoundCornerImageView im_list2;
        TextView tv_content; //内容
        TextView tv_title; //标题
        LinearLayout ll_home; //家的容器
    }

    /**
     * Holder for TYPE2 rows, which hold only text.
     */
    class ViewHolder2 {

        TextView tv_time; //时间
        TextView tv_content; //内容
        TextView tv_title; //标题

    }

    /**
     * Holder for TYPE3 rows; like ViewHolder but with no time view.
     */
    class ViewHolder3 {
        LinearLayout linearLayout; //外层的线性布局
        LinearLayout add_group; //加入群聊
        RoundCornerImageView im_list2;
        RoundCornerImageView im_list; //封面
        TextView tv_content; //内容
        TextView tv_title; //标题
        LinearLayout ll_home;//家的容器
    }

    /**
     * Holder for TYPE4 rows, with only title and content.
     */
    class ViewHolder4 {
        TextView tv_content; //内容
        TextView tv_title; //标题
    }

}
