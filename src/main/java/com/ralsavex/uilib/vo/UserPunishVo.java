/*
 * Carries the content of a punishment dialog (title, description, image, window type, a list of
 * UserPunishBtnVo buttons, an action type and two public fields) across a Parcel or Java
 * serialization. isInterdicted reads the action type to tell whether the punishment includes a
 * ban. writeToParcel and the parcel constructor share one order: the button list first, then seven
 * values.
 */
package com.ralsavex.uilib.vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
public class UserPunishVo implements Parcelable, Serializable {

    /**serialVersionUID*/
    private static final long serialVersionUID = 754917787443925387L;

    private List<UserPunishBtnVo> retButtons;
    private String punishDesc;
    private String punishTitle;
    private int actType;

    private String windowType;
    private String imageUrl;

    /**弹框种类*/
    public int closeType;

    /**交易线*/
    public String tradeLine;

    public UserPunishVo() {
    }

    public String getWindowType() {
        return windowType;
    }

    public void setWindowType(String windowType) {
        this.windowType = windowType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<UserPunishBtnVo> getRetButtons() {
        return retButtons;
    }

    public void setRetButtons(List<UserPunishBtnVo> retButtons) {
        this.retButtons = retButtons;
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

    public String getPunishTitle() {
        return punishTitle;
    }

    public void setPunishTitle(String punishTitle) {
        this.punishTitle = punishTitle;
    }

    /**
     * 是否带封禁
     * @return true 封禁 false 没有封禁
     */
    public boolean isInterdicted() {
        // Only the exact value 1 counts as a ban; 0, 2 or any other code gives false.
        return actType == 1;
    }

    @Override
    public String toString() {
        // Lists only the buttons, description and action type; title, window type, image and the
        // two public fields are omitted.
        return "UserPunishVo{" +
                "retButtons=" + retButtons +
                ", punishDesc='" + punishDesc + '\'' +
                ", actType=" + actType +
                '}';
    }

    public static final Creator<UserPunishVo> CREATOR = new Creator<UserPunishVo>() {
        public UserPunishVo readUserPunishVo(Parcel parcel) {
            return new UserPunishVo(parcel);
        }

        public UserPunishVo[] newUserPunishVoArray(int size) {
            return new UserPunishVo[size];
        }

        @Override
        public UserPunishVo createFromParcel(Parcel parcel) {
            return readUserPunishVo(parcel);
        }

        @Override
        public UserPunishVo[] newArray(int size) {
            return newUserPunishVoArray(size);
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList writes each button as a generic value, so the reading side needs a class
        // loader that can locate UserPunishBtnVo.
        dest.writeList(this.retButtons);
        dest.writeString(this.punishDesc);
        dest.writeString(this.punishTitle);
        dest.writeInt(this.actType);
        dest.writeString(this.windowType);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.closeType);
        dest.writeString(this.tradeLine);
    }

    protected UserPunishVo(Parcel in) {
        // The list is created before reading, so the rebuilt object always holds a non-null list.
        this.retButtons = new ArrayList<>();
        // Passing the button class's loader lets each element's CREATOR be found while
        // unparcelling.
        in.readList(this.retButtons, UserPunishBtnVo.class.getClassLoader());
        this.punishDesc = in.readString();
        this.punishTitle = in.readString();
        this.actType = in.readInt();
        this.windowType = in.readString();
        this.imageUrl = in.readString();
        this.closeType = in.readInt();
        this.tradeLine = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
