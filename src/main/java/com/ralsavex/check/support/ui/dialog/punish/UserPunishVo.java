/*
 * Describes a punishment dialog (its message, a list of UserPunishBtnVo buttons, an action type, a
 * style, a top image, the close behaviour and a hint text) and carries it through an Android
 * Parcel or Java serialization. The button list is written with writeTypedList and read back with
 * UserPunishBtnVo.CREATOR, so each button is parcelled in place by its own writeToParcel.
 * isInterdicted derives a flag from actType, while the other members only store and return fields.
 */
package com.ralsavex.check.support.ui.dialog.punish;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
public class UserPunishVo implements Parcelable, Serializable {
    /**关闭对话框、取消发布页*/
    public static final int TYPE_CLOSE_DIALOG_WITH_PUBLISH = 1;
    /**
     * Fixed so that objects serialized earlier can still be read while the class stays compatible;
     * changing it makes previously serialized objects unreadable.
     */
    private static final long serialVersionUID = 754917787443925387L;
    /**
     * Declared as ArrayList because the setter takes one and createTypedArrayList produces one,
     * while the getter widens it to List. A null list is written as a null marker and read back as
     * null.
     */
    private ArrayList<UserPunishBtnVo> retButtons;
    private String punishDesc;
    private int actType;
    private int windowType; //弹窗样式
    private String imageUrl; //顶部图片地址

    private int closeType; // 关闭操作（0默认关闭 1关闭弹窗、取消发布页 ）
    private String tradeLine; //发消息关闭发布页时提示

    public int getWindowType() {
        return windowType;
    }

    public void setWindowType(int windowType) {
        this.windowType = windowType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller's changes alter this object.
     */
    public List<UserPunishBtnVo> getRetButtons() {
        return retButtons;
    }

    public void setRetButtons(ArrayList<UserPunishBtnVo> retButtons) {
        this.retButtons = retButtons;
    }

    public String getTradeLine() {
        return tradeLine;
    }

    public void setTradeLine(String tradeLine) {
        this.tradeLine = tradeLine;
    }
    public int getCloseType() {
        return closeType;
    }

    public void setCloseType(int closeType) {
        this.closeType = closeType;
    }

    public String getPunishDesc() {
        return punishDesc;
    }

    public void setPunishDesc(String punishDesc) {
        this.punishDesc = punishDesc;
    }

    public int getActType() {
        return actType;
    }

    public void setActType(int actType) {
        this.actType = actType;
    }

    /**
     * True only when actType is exactly 1; for example, 0, 2 or any other value yields false.
     */
    public boolean isInterdicted() {
        return actType == 1;
    }

    public UserPunishVo() {
    }

    @Override
    public String toString() {
        // Leaves out closeType and tradeLine.
        return "UserPunishVo{" +
                "retButtons=" + retButtons +
                ", punishDesc='" + punishDesc + '\'' +
                ", actType=" + actType +
                ", windowType=" + windowType +
                ", imageUrl='" + imageUrl + '\'' +
                '}';
    }

    /**
     * The field order must mirror writeToParcel: the button list first, then punishDesc, actType,
     * windowType, imageUrl, closeType and tradeLine.
     */
    protected UserPunishVo(Parcel in) {
        retButtons = in.createTypedArrayList(UserPunishBtnVo.CREATOR);
        punishDesc = in.readString();
        actType = in.readInt();
        windowType = in.readInt();
        imageUrl = in.readString();
        closeType = in.readInt();
        tradeLine = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(retButtons);
        dest.writeString(punishDesc);
        dest.writeInt(actType);
        dest.writeInt(windowType);
        dest.writeString(imageUrl);
        dest.writeInt(closeType);
        dest.writeString(tradeLine);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Same pattern as UserPunishBtnVo.CREATOR: the standard callbacks forward to public helpers
     * that build one instance from a parcel or an empty array of the given size.
     */
    public static final Creator<UserPunishVo> CREATOR = new Creator<UserPunishVo>() {
        @Override
        public UserPunishVo createFromParcel(Parcel in) {
            return parsePunishVo(in);
        }

        @Override
        public UserPunishVo[] newArray(int size) {
            return newPunishVoArray(size);
        }

        public UserPunishVo parsePunishVo(Parcel in){
            return new UserPunishVo(in);
        }

        public UserPunishVo[] newPunishVoArray(int size){
            return new UserPunishVo[size];
        }
    };
}
