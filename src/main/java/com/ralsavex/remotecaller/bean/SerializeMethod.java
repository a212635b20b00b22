/*
 * Describes a method by its name, declaring class name and parameter type names so it can cross a
 * Binder boundary as a Parcelable. The parcel constructor reads the fields in the same order
 * writeToParcel writes them, and isValid checks whether a description names a usable method.
 */
package com.ralsavex.remotecaller.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 描述方法的信息
 */

public class SerializeMethod implements Parcelable {

    private String methodName;
    private String className;
    /**
     * Parameter type names as plain strings; a null array is written by writeStringArray and read
     * back by createStringArray as null.
     */
    private String[] parameterTypes;

    public SerializeMethod(String methodName, String className, String[] parameterTypes) {
        this.methodName = methodName;
        this.className = className;
        this.parameterTypes = parameterTypes;
    }

    /**
     * The read order (method name, class name, parameter types) must match writeToParcel, or
     * fields would be read into the wrong members.
     */
    protected SerializeMethod(Parcel in) {
        methodName = in.readString();
        className = in.readString();
        parameterTypes = in.createStringArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(methodName);
        dest.writeString(className);
        dest.writeStringArray(parameterTypes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SerializeMethod> CREATOR = new Creator<SerializeMethod>() {
        @Override
        public SerializeMethod createFromParcel(Parcel in) {
            return new SerializeMethod(in);
        }

        @Override
        public SerializeMethod[] newArray(int size) {
            return new SerializeMethod[size];
        }
    };

    public String getMethodName() {
        return methodName;
    }

    public String getClassName() {
        return className;
    }

    public String[] getParameterTypes() {
        return parameterTypes;
    }

    /**
     * Requires a non-null object with non-empty method and class names; parameterTypes is not
     * checked, so a null array still passes.
     */
    public static boolean isValid(SerializeMethod method) {
        if (method == null
                || TextUtils.isEmpty(method.methodName)
                || TextUtils.isEmpty(method.className)) {
            return false;
        }
        return true;
    }
}
