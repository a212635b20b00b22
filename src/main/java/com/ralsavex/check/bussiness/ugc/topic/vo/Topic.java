/*
 * Carries one topic as parsed from the server, with Gson @SerializedName mapping JSON keys onto
 * differently named fields, and as a Parcelable so it can travel in an Intent extra. The list
 * fragment shows these objects, opens their jump URL, or returns one as an activity result. The
 * parcel format is five strings in a fixed order, written by writeToParcel and read back by the
 * Parcel constructor.
 */
package com.ralsavex.check.bussiness.ugc.topic.vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class Topic implements Parcelable {
    @SerializedName("id")
    private String topicId;

    @SerializedName("mediaUrl")
    private String image;

    @SerializedName("name")
    private String title;

    @SerializedName("description")
    private String desc;

    @SerializedName("countInfo")
    private CountInfo countInfo;

    private String jumpUrl;

    public Topic() {
    }

    /**
     * Must read the strings in exactly the order writeToParcel writes them. countInfo is not part
     * of the parcel, so a Topic read back from one has it null.
     */
    protected Topic(Parcel in) {
        topicId = in.readString();
        image = in.readString();
        title = in.readString();
        desc = in.readString();
        jumpUrl = in.readString();
    }

    public static final Creator<Topic> CREATOR = new Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel in) {
            return new Topic(in);
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public CountInfo getCountInfo() {
        return countInfo;
    }

    public void setCountInfo(CountInfo countInfo) {
        this.countInfo = countInfo;
    }

    /**
     * Falls back to "0" when no countInfo is present, for example on a Topic rebuilt from a
     * parcel.
     */
    public String getThemeCount() {
        return countInfo != null ? countInfo.getThemeCount() : "0";
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(topicId);
        dest.writeString(image);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(jumpUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
