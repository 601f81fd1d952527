/*
 * Mutable value object with an int time and a nullable title, made Parcelable so lists of it can
 * travel in a Bundle.
 */
package com.cydara.media.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A chapter mark of a video: its start time in ms and its title. Passed to the player in the
 * "chapter_mark_list" bundle entry.
 */
public class ChapterMarkInfo implements Parcelable {
    private int time;
    private String title;

    public ChapterMarkInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them, int then string; changing one order
     * without the other corrupts both fields.
     */
    protected ChapterMarkInfo(Parcel in) {
        time = in.readInt();
        title = in.readString();
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        // 0 means the object carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(time);
        dest.writeString(title);
    }

    /**
     * Android finds this static field by name to rebuild instances from a parcel, so it must keep
     * the name CREATOR.
     */
    public static final Creator<ChapterMarkInfo> CREATOR = new Creator<ChapterMarkInfo>() {
        @Override
        public ChapterMarkInfo createFromParcel(Parcel in) {
            return new ChapterMarkInfo(in);
        }

        @Override
        public ChapterMarkInfo[] newArray(int size) {
            return new ChapterMarkInfo[size];
        }
    };
}
