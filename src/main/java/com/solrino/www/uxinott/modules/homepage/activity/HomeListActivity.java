/*
 * Shows a room's list of entries: initView inflates the layout, wires the back button, reads the
 * "roomId" extra from the launching intent and then calls initlist, which needs that id. initlist
 * sends one request marking the room's push messages as read and a second request for the room
 * information. The second request's callback turns each element of data.videoList into a ListBean1
 * and collects them in arrayList2. It also stores data.userId, then builds MyListAdapter from both
 * and attaches it to lv_home. Failures show as short toasts.
 */
package com.solrino.www.uxinott.modules.homepage.activity;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.NetUtil;
import com.solrino.www.uxinott.base.config.NetworkConfig;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.modules.homepage.adapter.MyListAdapter;
import com.solrino.www.uxinott.modules.homepage.bean.ListBean1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeListActivity extends BaseActivity {
    private ListView lv_home;
    private MyListAdapter myListAdapter;
    private ImageView btn_quit;
    /**
     * Room id taken from the intent extra "roomId"; initlist sends it as the "roomId" parameter of
     * both requests.
     */
    private String id;
    /**
     * Entries parsed from the response; each recognized element is appended and the list is never
     * cleared, so the adapter gets everything added so far.
     */
    private  ArrayList<ListBean1> arrayList2 = new ArrayList<>();
    /**
     * Set from data.userId in the response and passed to MyListAdapter; it stays 0 if parsing
     * never reaches that line.
     */
    private int userId;

    private ArrayList<ListBean1> arrayList = new ArrayList<>();
    @Override
    protected void init() {
    }

    @Override
    protected void initView() {
        // The content view must be set before the findViewById calls below, or they would not find
        // the list and button.
        setContentView(R.layout.home_list_layout);
        lv_home = (ListView) findViewById(R.id.lv_home);
        btn_quit = (ImageView) findViewById(R.id.btn_quit);
        btn_quit.setOnClickListener(new View.OnClickListener() {  //返回
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Read before initlist runs, because both requests put it in their roomId parameter.
        id = getIntent().getStringExtra("roomId");
        Log.e("bbbbb", "roomId3::" + id);

        initlist();
    }

    public void initlist() {
        Map<String, String> map = new HashMap<>();
        Log.e("aaa", "roomId3::" + id);
        map.put("roomId", id);
        final NetUtil netUtil = new NetUtil();
        Map<String, String> map1 = new HashMap<>();
        map1.put("roomId",id);
        map1.put("readPushMessage","1");
        // Sent without a callback, so its result is ignored and the room information request
        // starts without waiting for it; map1 adds readPushMessage=1 to the room id.
        netUtil.post(NetworkConfig.RoomModule.POST_BEEN_READED_STATE, map1);
        // Loads the room information; ok receives the raw response body and error receives a
        // message.
        netUtil.post(NetworkConfig.UserModule.POST_ROOM_INFORMATION, map, new NetUtil.NetCallBack() {
            @Override
            public void ok(String res) {
                Log.e("aaa", "roomId3::" + res);
                if (res != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        int code = jsonObject.optInt("code");
                        // Only code 2000 is parsed; any other code shows the request-failed toast,
                        // yet the adapter is still attached below with whatever arrayList2 already
                        // holds.
                        if (code == 2000) {
                            JSONObject jsonObjects = new JSONObject(res);
                            JSONObject jsonObject1 = jsonObjects.optJSONObject("data");
                            if (jsonObject1 != null) {
                                // getJSONArray throws JSONException when videoList is absent or
                                // not an array; the catch below only prints the trace, so userId
                                // is not read and the list is attached without new entries.
                                JSONArray jsonArray = jsonObject1.getJSONArray("videoList");
                                userId = jsonObject1.optInt("userId");
                                Log.e("kokookokoo",userId+"ooooooo");
                                // Timestamp of the previous recognized element, so that only the
                                // first of a run with the same createTimeStr gets a time and a
                                // count of "1"; for example, times A, A, B give entries with time
                                // A, none and B.
                                String time="";
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
                                    String type = jsonObject2.optString("type");

                                    // Three types are recognized. All of them take type, time,
                                    // title and content; the H5 type adds video and cover URLs,
                                    // and the group room type adds those plus roomId.
                                    if ("yolaGroupCopywriter".equals(type)) {
                                        ListBean1 listBean1 = new ListBean1();
                                        listBean1.setType(type);

                                        String  createTimeStr = jsonObject2.optString("createTimeStr");
                                        if(!time.equals(createTimeStr)&&createTimeStr!=null)
                                        {
                                            listBean1.setTime(createTimeStr);
                                            listBean1.setCount("1");
                                        }
                                        // Updated only in the recognized branches, so an element
                                        // of another type between two equal timestamps does not
                                        // reset the grouping.
                                        time=createTimeStr;
                                        String title = jsonObject2.optString("title");
                                        if (title != null) {
                                            listBean1.setTitle(title);
                                        }
                                        String content = jsonObject2.optString("content");
                                        if (title != null) {
                                            listBean1.setContent(content);
                                        }
                                        arrayList2.add(listBean1);
                                    }
                                    else if ("yolaGroupH5".equals(type))
                                    {
                                        ListBean1 listBean1 = new ListBean1();
                                        listBean1.setType(type);
                                        String  createTimeStr = jsonObject2.optString("createTimeStr");
                                        if(!time.equals(createTimeStr)&&createTimeStr!=null)
                                        {
                                            listBean1.setTime(createTimeStr);
                                            listBean1.setCount("1");
                                        }
                                        time=createTimeStr;
                                        String title = jsonObject2.optString("title");
                                        if (title != null) {
                                            listBean1.setTitle(title);
                                        }
                                        String content = jsonObject2.optString("content");
                                        if (title != null) {
                                            listBean1.setContent(content);
                                        }
                                        String videoUrl = jsonObject2.optString("videoUrl");
                                                    if (videoUrl!=null)
                                                    {
                                                        listBean1.setVideoUrl(videoUrl);
                                                    }

                                        String coverUrl = jsonObject2.optString("coverUrl");
                                        if (coverUrl!=null)
                                        {
                                            listBean1.setCoverUrl(coverUrl);
                                        }
                                        arrayList2.add(listBean1);
                                    } else if ("yolaGroupGroupRoom".equals(type)) {
                                        ListBean1 listBean1 = new ListBean1();
                                        listBean1.setType(type);
                                        String  createTimeStr = jsonObject2.optString("createTimeStr");
                                        if(!time.equals(createTimeStr)&&createTimeStr!=null)
                                        {
                                            listBean1.setTime(createTimeStr);
                                            listBean1.setCount("1");
                                        }
                                        time=createTimeStr;
                                        String title = jsonObject2.optString("title");
                                        if (title != null) {
                                            listBean1.setTitle(title);
                                        }
                                        String content = jsonObject2.optString("content");
                                        if (title != null) {
                                            listBean1.setContent(content);
                                        }


                                        String videoUrl = jsonObject2.optString("videoUrl");
                                        if (videoUrl!=null)
                                        {
                                            listBean1.setVideoUrl(videoUrl);
                                        }

                                        String coverUrl = jsonObject2.optString("coverUrl");
                                        if (coverUrl!=null)
                                        {
                                            listBean1.setCoverUrl(coverUrl);
                                        }

                                        String roomId = jsonObject2.optString("roomId");
                                        if (roomId != null) {
                                            listBean1.setRoomId(roomId);
                                        }
                                        arrayList2.add(listBean1);
                                    } else {
                                        // An element of any other type is skipped and shows a
                                        // parse-error toast, once for each such element.
                                        Toast.makeText(HomeListActivity.this, "解析错误", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(HomeListActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs on every ok callback, including a null body, a non-2000 code or a caught
                // parse exception, so the list view always gets an adapter over arrayList2 and the
                // current userId.
                myListAdapter = new MyListAdapter(HomeListActivity.this,arrayList2,userId);
                lv_home.setAdapter(myListAdapter);
            }

            @Override
            public void error(String error) {
                // On transport failure only a toast is shown and no adapter is set, so the list
                // stays empty.
                Toast.makeText(HomeListActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
