package com.solrino.www.uxinott.modules.userpage.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One field of the detailed profile: its label (key), its code (identifier, e.g. NC nick, XB sex,
 * SR birthday, JY purpose, GSG ...), the text shown when it is empty and its chosen values.
 * Serializable inside SelectedInfo, Parcelable in lists passed to UserCenterTagActivity.
 */
public class BaseInfo implements Serializable, Parcelable {
    public String key;
    public String identifier;
    public String defaultValue;
    public List<String> value;

    public BaseInfo() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them: key, identifier,
     * defaultValue, value.
     */
    protected BaseInfo(Parcel in) {
        key = in.readString();
        identifier = in.readString();
        defaultValue = in.readString();
        value = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(identifier);
        dest.writeString(defaultValue);
        // A null value list is written as an empty one. After a round trip through a Parcel, value
        // is an empty list, never null.
        dest.writeStringList(value == null ? new ArrayList<String>() : value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BaseInfo> CREATOR = new Creator<BaseInfo>() {
        @Override
        public BaseInfo createFromParcel(Parcel in) {
            return new BaseInfo(in);
        }

        @Override
        public BaseInfo[] newArray(int size) {
            return new BaseInfo[size];
        }
    };
}
