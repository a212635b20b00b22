/*
 * Carries one navigation request: the parsed URI parts, a Bundle of parameters, intent flags,
 * request code, jump source, animations, an optional callback and invoke routes. navigate picks a
 * Context and, by authority and action, hands this object to JumpDispatcher, InvokeDispatcher or
 * ErrorDispatcher. onSuccess and onFailed log the outcome and forward it to the callback. Only the
 * URI and the five int fields travel through a Parcel; params, callback, invokes and the path
 * fields are not written.
 */
package com.ralsavex.zzrouter.vo;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.zzrouter.RouteCallback;
import com.ralsavex.zzrouter.dispatch.ErrorDispatcher;
import com.ralsavex.zzrouter.dispatch.InvokeDispatcher;
import com.ralsavex.zzrouter.dispatch.JumpDispatcher;
import com.ralsavex.zzrouter.dispatch.Router;
import com.ralsavex.zzrouter.utils.RouteParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description : 路由参数
 */
public class RouteBus extends RouteBase<RouteBus> implements Parcelable {

    //原始Uri
    private Uri uri;
    //自定义URI参数
    private transient Bundle params;
    //参数存储在Intent中时所使用的标识位
    private int intentFlags = 0;
    //进入当前页面所需的请求码
    private int requestCode = 0;
    //跳转来源统计
    private int jumpSource = 1;

    //进入时的过度动画(animationResId)
    private int enterAnim = -1;
    //离开时的过度动画(animationResId)
    private int exitAnim = -1;


    //结果回调
    private RouteCallback callback;
    //路由调用
    private transient List<InvokeRoute> invokes;

    public RouteBus() {
        // Leaves params as an empty Bundle, so putters and toUriString start from a non-null map.
        setParams(null);
    }

    protected RouteBus(Parcel in) {
        // Reads in exactly the order writeToParcel writes, so any new field must be added to both
        // at the same position. Path fields and params stay null here, unlike with the public
        // constructor.
        uri = in.readParcelable(Uri.class.getClassLoader());
        intentFlags = in.readInt();
        requestCode = in.readInt();
        jumpSource = in.readInt();
        enterAnim = in.readInt();
        exitAnim = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeInt(intentFlags);
        dest.writeInt(requestCode);
        dest.writeInt(jumpSource);
        dest.writeInt(enterAnim);
        dest.writeInt(exitAnim);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable and delegates to the Parcel constructor.
     */
    public static final Creator<RouteBus> CREATOR = new Creator<RouteBus>() {
        @Override
        public RouteBus createFromParcel(Parcel in) {
            return new RouteBus(in);
        }

        @Override
        public RouteBus[] newArray(int size) {
            return new RouteBus[size];
        }
    };

    public int getJumpSource() {
        return jumpSource;
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }

    /**
     * 指定跳转来源值
     */
    public RouteBus setJumpSource(int jumpSource) {
        this.jumpSource = jumpSource;
        return this;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /**
     * 指定跳转时的请求码
     * 该参数与 {@link #setCallback(RouteCallback)} 进行绑定
     */
    public RouteBus setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * 设置跳转回调
     */
    public RouteBus setCallback(RouteCallback callback) {
        this.callback = callback;
        return this;
    }

    public int getIntentFlags() {
        return intentFlags;
    }

    /**
     * 配置跳转过程中Intent的Flags
     *
     * @param intentFlags 参考：{@link android.content.Intent#getFlags()}
     */
    public RouteBus setIntentFlags(int intentFlags) {
        this.intentFlags = intentFlags;
        return this;
    }

    public Uri getUri() {
        return uri;
    }

    public RouteBus setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public Bundle getParams() {
        return params;
    }

    public RouteBus setParams(Bundle params) {
        // Rebuilds params from scratch and skips null values. Integer, Long and Boolean are stored
        // in string form, so Integer 5 becomes "5". Parcelable is checked before Serializable, so
        // an object implementing both is kept as Parcelable. String is Serializable, so strings
        // land in the last branch, and values matching no branch are dropped.
        this.params = new Bundle();
        if (params != null) {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                if (value == null) continue;

                if (value instanceof Integer) {
                    putInteger(key, (Integer) value);
                } else if (value instanceof Long) {
                    putLongObject(key, (Long) value);
                } else if (value instanceof Boolean) {
                    putBooleanObject(key, (Boolean) value);
                } else if (Parcelable.class.isAssignableFrom(value.getClass())) {
                    putParcelable(key, (Parcelable) value);
                } else if (Serializable.class.isAssignableFrom(value.getClass())) {
                    putSerializable(key, (Serializable) value);
                }
            }
        }

        return this;
    }

    public RouteBus putString(String key, String value) {
        return putValue(key, value, false);
    }

    private RouteBus putValue(String key, String value, boolean needEncode) {
        // params can be null after the Parcel constructor, so it is created here.
        if (params == null) {
            params = new Bundle();
        }
        // When needEncode is true the value is URL-encoded in UTF-8 through RouteParser.encode;
        // every putter shown passes false.
        params.putString(key, needEncode ? RouteParser.encode(value) : value);
        return this;
    }

    public RouteBus putInt(String key, int value) {
        return putValue(key, String.valueOf(value), false);
    }

    public RouteBus putInteger(String key, Integer value) {
        // A null Integer is stored as "0", the same as putInteger(key, 0); putLongObject treats a
        // null Long the same way.
        return putValue(key, value == null ? "0" : String.valueOf(value), false);
    }

    public RouteBus putLong(String key, long value) {
        return putValue(key, String.valueOf(value), false);
    }

    public RouteBus putLongObject(String key, Long value) {
        return putValue(key, value == null ? "0" : String.valueOf(value), false);
    }

    public RouteBus putBoolean(String key, boolean value) {
        return putValue(key, String.valueOf(value), false);
    }

    public RouteBus putBooleanObject(String key, Boolean value) {
        // A null Boolean is stored as "false".
        return putValue(key, value == null ? "false" : String.valueOf(value), false);
    }

    public RouteBus putSerializable(String key, Serializable value) {
        if (params == null)
            params = new Bundle();
        // A null value is ignored and doesn't remove an existing key.
        if (value != null)
            params.putSerializable(key, value);
        return this;
    }

    public RouteBus putParcelable(String key, Parcelable value) {
        if (params == null)
            params = new Bundle();
        if (value != null)
            params.putParcelable(key, value);
        return this;
    }

    public RouteBus addInvoke(InvokeRoute invoke) {
        // The list is created lazily, so getInvokes returns null until the first non-null add.
        if (invoke == null) return this;

        if (invokes == null) {
            invokes = new ArrayList<>();
        }

        invokes.add(invoke);

        return this;
    }

    /**
     * 直接跳转
     */
    @Deprecated
    public void jumpWithoutContext() {
        navigate(null);
    }

    /**
     * 使用指定的Context唤起页面
     */
    public void startFrom(Context context) {
        navigate(context);
    }

    /**
     * 使用指定Fragment唤起跳转页面
     */
    public void startFromFragment(Fragment fragment) {
        navigate(fragment);
    }

    public void navigate(Object from) {
        // Only a Fragment (through getActivity) or an Activity supplies a Context. Any other
        // object, including a plain non-Activity Context or null, falls back to Router.context.
        Context context = null;
        if (from instanceof Fragment) {
            context = ((Fragment) from).getActivity();
        } else if (from instanceof Activity) {
            context = (Context) from;
        }

        if (context == null) context = Router.context;

        // The authority must be "jump", otherwise failure -3. Action "jump" goes to JumpDispatcher
        // with the original from object, "invoke" goes to InvokeDispatcher with the resolved
        // context, and any other action fails with -7.
        if ("jump".equals(getAuthority())) {
            switch (getAction()) {
                case "jump":
                    JumpDispatcher.getInstance().navigate(from, this);
                    break;
                case "invoke":
                    InvokeDispatcher.getInstance().invoke(context, this);
                    break;
                default:
                    ErrorDispatcher.dispatchFailure(context, this, -7);
                    break;
            }
        } else {
            ErrorDispatcher.dispatchFailure(context, this, -3);
        }
    }

    public List<InvokeRoute> getInvokes() {
        return invokes;
    }

    @Override
    public String toString() {
        return super.toString() + " " + toUriString() + " requestCode=" + requestCode + " intentFlags=" + intentFlags + " callback=" + callback + " jumpSource=" + jumpSource;
    }

    public String toUriString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ralsavex");
        sb.append("://");
        sb.append(authority).append('/')
                .append(tradeLine).append('/')
                .append(route).append('/')
                .append(action);

        if (params != null && params.size() > 0) {
            sb.append(params.toString());
        }

        return sb.toString();
    }

    public RouteBus copy() {
        // The copy starts with the empty params Bundle from the constructor. params, callback,
        // invokes and both animations are not carried over.
        RouteBus copy = new RouteBus();
        copy.uri = uri;
        copy.intentFlags = intentFlags;
        copy.requestCode = requestCode;
        copy.jumpSource = jumpSource;

        copy.authority = authority;
        copy.tradeLine = tradeLine;
        copy.route = route;
        copy.action = action;

        return copy;
    }

    public void onSuccess() {
        if (Logger.isLoggable(Logger.VERBOSE)) {
            Logger.debug("[ZZRouter] Router Navigation Success : " + toString());
        }

        if (callback != null) {
            callback.onSuccess(this);
        }
    }

    public void onFailed(int code) {
        // Failures log at WARN and successes at VERBOSE. The callback is optional in both
        // cases.
        if (Logger.isLoggable(Logger.WARN)) {
            Logger.warn("[ZZRouter] Router Navigation Failed : " + code + " - " + describeFailure(code) + " " + toString());
        }

        if (callback != null) {
            callback.onFailure(this, code);
        }
    }

    /**
     * Maps the negative codes passed to onFailed to a message; -5 and any other unlisted code read
     * "unknown".
     */
    private String describeFailure(int code) {
        String desc;
        switch (code) {
            case -1:
                desc = "权限禁止，请查看权限配置文件";
                break;
            case -3:
                desc = "非法协议";
                break;
            case -2:
                desc = "找不到指定路径，请检查 Route 注解是否配置成功";
                break;
            case -4:
                desc = "IRouteJumper 接口实现有问题，请检查";
                break;
            case -6:
                desc = "没有找到至指定的InvokeLine，请看看调用处的配置";
                break;
            case -7:
                desc = "统跳协议中的action取值非法";
                break;
            default:
                desc = "unknown";
                break;
        }
        return desc;
    }

}
