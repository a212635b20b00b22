/*
 * Parcelable record of one registered ApiController, built through setters and sent between
 * processes; getId keys it by module and controller, and isValid demands both.
 */
package com.ralsavex.router.api.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

/**
 * A registered ApiController: its module and controller names, the service it was registered
 * against and the action ids of its methods.
 */
public class ControllerBean implements Parcelable {

    private String module;
    private String controller;
    private String serviceName;
    private List<String> actionIds;

    public ControllerBean() {
    }

    protected ControllerBean(Parcel in) {
        module = in.readString();
        controller = in.readString();
        serviceName = in.readString();
        // Pairs with writeStringList: a null list written there comes back as null, not as an
        // empty list.
        actionIds = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(module);
        dest.writeString(controller);
        dest.writeString(serviceName);
        dest.writeStringList(actionIds);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ControllerBean> CREATOR = new Creator<ControllerBean>() {
        @Override
        public ControllerBean createFromParcel(Parcel in) {
            return new ControllerBean(in);
        }

        @Override
        public ControllerBean[] newArray(int size) {
            return new ControllerBean[size];
        }
    };

    public void setModule(String module) {
        this.module = module;
    }

    public void setController(String controller) {
        this.controller = controller;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setActionIds(List<String> actionIds) {
        this.actionIds = actionIds;
    }

    /**
     * "module/controller".
     */
    public String getId() {
        // Plain concatenation, e.g. module "user" and controller "info" give "user/info"; an unset
        // part prints as "null".
        return module + "/" + controller;
    }

    public String getControllerName() {
        return controller;
    }

    public static boolean isValid(ControllerBean bean) {
        // serviceName and actionIds are not checked, so a valid bean may carry neither.
        return bean != null && !TextUtils.isEmpty(bean.module) && !TextUtils.isEmpty(bean.controller);
    }
}
