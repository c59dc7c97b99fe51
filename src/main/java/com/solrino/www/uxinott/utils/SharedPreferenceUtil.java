/*
 * Reads and writes a few app values in one private SharedPreferences file: two counters and three
 * strings. Each setter uses its own editor with apply(), which updates the in-memory values at
 * once and saves to disk in the background, so a getter called right after sees the new value.
 * Getters fall back to 0 or an empty string when a key is absent.
 */
package com.solrino.www.uxinott.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtil {

    private static final String SHARED_PREFERENCES_NAME = "UxinOTT_sharedPreference";
    private static final String FIlTER_HISTORY = "filter_history2";
    private static final String CARD_REFRESH_HISTORY = "card_refresh2";
    private static final String STRANGE_CARD_LIST = "strange_card_list2";
    private static final String STRANGE_CARD_LIST_REAL = "strange_card_list_real2";
    private static final String USER_INFO_MORE = "user_info_more";
    private Context context;
    private SharedPreferences sp;

    public SharedPreferenceUtil(Context context){
        this.context = context;
        // Every instance opens the same named file, whatever context it is given, so values
        // written through one instance are seen by all others.
        sp = context.getSharedPreferences(SHARED_PREFERENCES_NAME,Context.MODE_PRIVATE);
    }

    public void setFilterHistory(int value){
        SharedPreferences.Editor editor =sp.edit();
        editor.putInt(FIlTER_HISTORY,value);
        editor.apply();
    }

    public void setCardRefreshHistory(int value){
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(CARD_REFRESH_HISTORY,value);
        editor.apply();
    }

    public void setStrangeCardList(String data){
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(STRANGE_CARD_LIST,data);
        editor.apply();
    }

    public void setStrangeCardRealList(String data){
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(STRANGE_CARD_LIST_REAL,data);
        editor.apply();
    }

    /**
     * Keeps the user's own detailed profile (the JSON of its "data"), shown before the server
     * answers again.
     */
    public void setUserInfoMore(String data){
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(USER_INFO_MORE,data);
        editor.apply();
    }

    public int getFilterHistory(){
        return sp.getInt(FIlTER_HISTORY,0);
    }

    /**
     * Reads the key that setCardRefreshHistory writes, despite the shorter name.
     */
    public int getCarRefreshHistory(){
        return sp.getInt(CARD_REFRESH_HISTORY,0);
    }

    public String getStrangeCardList(){
        return sp.getString(STRANGE_CARD_LIST,"");
    }

    public String getStrangeCardRealList(){
        return sp.getString(STRANGE_CARD_LIST_REAL,"");
    }

    public String getUserInfoMore(){
        // Returns an empty string when nothing has been stored yet.
        return sp.getString(USER_INFO_MORE,"");
    }
}
