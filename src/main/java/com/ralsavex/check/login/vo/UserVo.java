/*
 * Gives the HomePageVo data a final concrete type that can be passed through an Android Parcel,
 * serialized and cloned. Every method here hands its work to HomePageVo.
 */
package com.ralsavex.check.login.vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public final class UserVo extends HomePageVo implements Parcelable, Serializable, Cloneable {

    /*********** 重要 ！！！！！！！！！！！！！！！！！！！！！！！！！！！！！！！！！！！！！！！！！！！！！！ ********************************
     *****************************************************    若添加、删除、修改其中字段需要重新生成序列号！！！！！！  ****************
     *******************************************************************************************************************************/
    private static final long serialVersionUID = 481934019793458900L;

    public UserVo() {

    }

    /**************************自定义创建对象方式*************************************/
    public static final Creator<UserVo> CREATOR = new Creator<UserVo>() {
        // Android rebuilds instances through CREATOR; reading goes through the protected Parcel
        // constructor to the superclass, which matches writeToParcel calling only the superclass.
        public UserVo createUser(Parcel source) {
            return new UserVo(source);
        }

        public UserVo[] newUserArray(int size) {
            return new UserVo[size];
        }

        @Override
        public UserVo createFromParcel(Parcel source) {
            return createUser(source);
        }

        @Override
        public UserVo[] newArray(int size) {
            return newUserArray(size);
        }
    };

    protected UserVo(Parcel in) {
        super(in);
    }

    /**
     * 0 signals that the parcel carries no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Returns whatever HomePageVo.clone produces, typed as Object.
     */
    public Object clone() {
        return super.clone();
    }
}
