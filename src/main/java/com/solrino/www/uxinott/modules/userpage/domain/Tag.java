package com.solrino.www.uxinott.modules.userpage.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the ideal-partner list of UserCenterTagActivity. type 0 is a group's heading, any
 * other type a choice; style tells the group (1 GTS, 2 GSG, 3 GXZ, 4 GXG, 5 GWX, 6 GHX, 7 GAQG,
 * 8 GNL); a single group allows one choice only.
 */
public class Tag implements Parcelable {
    private boolean isSingle;
    private int type;
    private int style;
    private int position;
    private String text;
    private boolean isSelected;

    public Tag() {
    }

    /**
     * Reads must follow the order of writeToParcel field by field. A field added to one side must
     * be added to the other in the same place.
     */
    protected Tag(Parcel in) {
        // Booleans travel as one byte, 1 for true and 0 for false. Any non-zero byte reads as
        // true.
        isSingle = in.readByte() != 0;
        type = in.readInt();
        style = in.readInt();
        position = in.readInt();
        text = in.readString();
        isSelected = in.readByte() != 0;
    }

    public boolean isSingle() {
        return isSingle;
    }

    public void setSingle(boolean single) {
        isSingle = single;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isSingle ? 1 : 0));
        dest.writeInt(type);
        dest.writeInt(style);
        dest.writeInt(position);
        // text may be null. writeString accepts null, and readString gives null back.
        dest.writeString(text);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Tag> CREATOR = new Creator<Tag>() {
        @Override
        public Tag createFromParcel(Parcel in) {
            return new Tag(in);
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };
}
