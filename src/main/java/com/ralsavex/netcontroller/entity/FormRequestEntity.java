/*
 * Builds a form request through chained setters: URL, method, headers, form fields, tag and extra
 * Bundle args. It then sends the request and delivers the parsed result to an
 * IReqWithEntityCaller. For GET, getUrl appends the form fields as a query string; otherwise
 * getBody encodes them as a form body. send binds to an optional ICancellable and hands the entity
 * and callbacks to the sender from getSender. Each callback drops results after cancellation,
 * unbinds, then notifies the caller on the main thread unless the caller's declared method says
 * otherwise.
 */
package com.ralsavex.netcontroller.entity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.ralsavex.netcontroller.Config;
import com.ralsavex.netcontroller.define.RequestGetter;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.error.StringDesReqError;
import com.ralsavex.netcontroller.interfaces.ICancellable;
import com.ralsavex.netcontroller.interfaces.IReqCaller;
import com.ralsavex.netcontroller.interfaces.IReqErrorCaller;
import com.ralsavex.netcontroller.interfaces.IReqSender;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestDefiner;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;
import com.ralsavex.util.device.AppUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 表单提交请求节点
 */

public class FormRequestEntity extends IRequestEntity {
    private String url;
    private ReqMethod method;
    private HashMap<String,String> headers;
    private HashMap<String,String> bodies;
    private Object tag;
    private Bundle bundleArgs;
    /**
     * When true, a failure whose response code is 0 is reported to the caller as a success with a
     * null response.
     */
    private boolean ignoreRespData = false;

    /**
     * Response type read from a typed request definer; when set, it takes precedence over the type
     * inferred from the caller in getRespType.
     */
    private Type respType;

    @Override
    public String getUrl() {
        // For GET requests with form fields, this returns the URL with the query appended;
        // getOriginalUrl gives the stored URL unchanged.
        return modifyGetMethodUrl();
    }

    @Override
    public String getOriginalUrl() {
        return url;
    }

    /**
     * 如果是get方法，正确拼接url
     * @return 拼接好的url
     */
    private String modifyGetMethodUrl() {
        // Without fields or URL, or for any method other than GET, the URL is returned as stored.
        if (bodies != null && url != null) {
            //get请求下，参数需要放在url后面
            if (method == ReqMethod.GET) {
                // Each pair is appended as "&key=value", URL-encoded in UTF-8, with a null key or
                // value becoming an empty string. Because the fields are a HashMap, parameter
                // order is not fixed.
                StringBuilder strBuffer = new StringBuilder();
                // 遍历编码
                for (Map.Entry<String, String> pair : bodies.entrySet()) {
                    try {
                        strBuffer.append("&")
                                .append(pair.getKey() == null ?
                                        "" :
                                        URLEncoder.encode(pair.getKey(), "utf-8"))
                                .append("=")
                                .append(pair.getValue() == null ?
                                        "" :
                                        URLEncoder.encode(pair.getValue(), "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // 判断url中是否包含"?"
                if (!url.contains("?")) {
                    // An empty field map here still yields the URL with a trailing "?".
                    if (strBuffer.length() > 0) {
                        strBuffer.deleteCharAt(0);
                    }
                    return url + "?" + strBuffer.toString();
                } else {
                    if (!url.endsWith("?")) {
                        return url + strBuffer.toString();
                    } else {
                        if (strBuffer.length() > 0) {
                            strBuffer.deleteCharAt(0);
                        }
                        return url + strBuffer.toString();
                    }
                }
            }
        }

        return url;
    }

    @Override
    public IRequestEntity setUrl(@NonNull String url) {
        this.url = url;
        return this;
    }

    @Override
    public HashMap<String, String> getHeaders() {
        return headers;
    }

    @Override
    public IRequestEntity addHeaders(HashMap<String, String> headers) {
        if (this.headers != null) {
            this.headers.putAll(headers);
        } else {
            // With no map yet, the caller's map object itself is kept, so later changes the caller
            // makes to it also change these headers.
            this.headers = headers;
        }
        return this;
    }

    /**
     * 添加post请求内容
     * @param param 请求名
     * @param value 请求值
     */
    public FormRequestEntity addBody(String param, String value) {
        // The field map is created on first use, and a repeated name replaces the earlier value.
        if (bodies == null) {
            bodies = new HashMap<>();
        }
        bodies.put(param, value);
        return this;
    }

    public FormRequestEntity addBodyMap(HashMap<String,String> bodies) {
        if (this.bodies == null) {
            this.bodies = new HashMap<>();
        }

        this.bodies.putAll(bodies);
        return this;
    }

    /**
     * Hands this entity to RequestGetter, which returns an implementation of the definer interface
     * bound to it.
     */
    public <T extends IRequestDefiner> T addReqParamInfo(Class<T> clazz) {
        return RequestGetter.get(clazz, this);
    }

    public <T extends ITypeableRequestDefiner> T addReqParamInfoWithType(Class<T> clazz) {
        // Takes the first type argument of the class's generic superclass and stores it as the
        // response type before building the definer. For example, a definer whose parameterized
        // base names User yields User. If the superclass is not parameterized, respType keeps its
        // previous value.
        Type type = clazz.getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            ParameterizedType classType = (ParameterizedType) type;
            if (classType.getActualTypeArguments() != null && classType.getActualTypeArguments().length > 0) {
                this.respType = classType.getActualTypeArguments()[0];
            }
        }
        return (T)RequestGetter.get(clazz, this);
    }

    @Override
    public ReqMethod getMethod() {
        return method;
    }

    @Override
    public FormRequestEntity setMethod(ReqMethod method) {
        this.method = method;
        return this;
    }

    @Override
    public byte[] getBody() {
        // Returns null when no fields were added, so no body is produced.
        if (bodies == null) {
            return null;
        }

        // Fields are joined as "key=value&" pairs encoded with Config.CHARSET, which leaves a
        // trailing "&". For example, {a="b c"} becomes "a=b+c&". Any exception returns null.
        StringBuilder buffer = new StringBuilder();
        try {
            for (Map.Entry<String, String> pair : bodies.entrySet()) {
                buffer.append(URLEncoder.encode(pair.getKey() == null ? "" : pair.getKey(), Config.CHARSET)).append('=')
                      .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), Config.CHARSET))
                      .append('&');
            }

            return buffer.toString().getBytes(Config.CHARSET);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    protected void onCancel() {
        // Besides the base cancel handling, this entity removes itself as an observer.
        super.onCancel();
        removeObserver(this);
    }

    /**
     * The putArgs overloads create the Bundle on first use and store values that travel with the
     * request and come back through getArgs.
     */
    public FormRequestEntity putArgs(@NonNull String key, @NonNull String value) {
        if (bundleArgs == null) {
            bundleArgs = new Bundle();
        }

        bundleArgs.putString(key, value);
        return this;
    }

    public FormRequestEntity putArgs(@NonNull String key, int value) {
        if (bundleArgs == null) {
            bundleArgs = new Bundle();
        }

        bundleArgs.putInt(key, value);
        return this;
    }

    public FormRequestEntity putArgs(@NonNull String key, Parcelable value) {
        if (bundleArgs == null) {
            bundleArgs = new Bundle();
        }

        bundleArgs.putParcelable(key, value);
        return this;
    }

    @NonNull
    @Override
    public Bundle getArgs() {
        // When nothing was put, a new empty Bundle is returned but not kept, so writing into it
        // does not affect this entity.
        return bundleArgs == null ? new Bundle() : bundleArgs;
    }

    public FormRequestEntity setIgnoreRespData(boolean ignoreRespData) {
        this.ignoreRespData = ignoreRespData;
        return this;
    }

    @Override
    public <T> void send(final ICancellable cancellable, final IReqWithEntityCaller<T> contentCaller) {
        // Binding is attempted only with a cancellable; if it fails, the error goes to contentCaller
        // and nothing is sent.
        if (cancellable != null && !bind(cancellable)) {
            if (contentCaller != null) {
                contentCaller.onError(new StringDesReqError("绑定失败:" + getUrl()), this);
            }
            return ;
        }

        // The response type is resolved once, before sending, and is captured by the callback's
        // getParamType.
        final Type respType = getRespType(contentCaller);
        getSender().send(this, new IReqCaller<T>() {
            @Override
            public void onSuccess(final T response) {
                // A result arriving after cancellation is dropped without unbinding or calling the
                // caller.
                if (isCancel()) {
                    return;
                }

                unBind();

                if (contentCaller != null) {
                    // The default is the main thread. Only if the caller's class itself declares
                    // an onSuccess method does the work-thread checker decide, using the first
                    // method found with that name.
                    boolean shouldPostToInnerMain = true;

                    // 判断其实现的接口里面，有没有使用注解的data方法
                    Class<? extends IReqWithEntityCaller> clazz = contentCaller.getClass();
                    Method methods[] = clazz.getDeclaredMethods();
                    for (Method method : methods) {
                        if (method.getName().equals("onSuccess")) {
                            shouldPostToInnerMain = AppUtils.getWorkThreadChecker().shouldRunOnMainThread(method);
                            break;
                        }
                    }

                    if (shouldPostToInnerMain) {
                        // Cancellation is checked again inside the posted runnable because it can
                        // happen between posting and running.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isCancel()) {
                                    contentCaller.onSuccess(response, FormRequestEntity.this);
                                }
                            }
                        });
                    } else {
                        // Runs the caller on the thread that delivered the response.
                        contentCaller.onSuccess(response, FormRequestEntity.this);
                    }
                }
            }

            @Override
            public void onFail(final ResponseErrorEntity response) {
                if (isCancel()) {
                    return;
                }

                unBind();

                // 如果被配置为忽略获取的数据
                if (response != null && response.getRespCode() == 0 && ignoreRespData) {
                    onSuccess(null);
                    return;
                }

                if (contentCaller != null) {
                    // Same thread choice as for success, looked up by the declared method name
                    // onFail.
                    boolean shouldPostToInnerMain = true;

                    // 判断其实现的接口里面，有没有使用注解的data方法
                    Class<? extends IReqWithEntityCaller> clazz = contentCaller.getClass();
                    Method methods[] = clazz.getDeclaredMethods();
                    for (Method method : methods) {
                        if (method.getName().equals("onFail")) {
                            shouldPostToInnerMain = AppUtils.getWorkThreadChecker().shouldRunOnMainThread(method);
                            break;
                        }
                    }

                    if (shouldPostToInnerMain) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isCancel()) {
                                    contentCaller.onFail(response, FormRequestEntity.this);
                                }
                            }
                        });
                    } else {
                        contentCaller.onFail(response, FormRequestEntity.this);
                    }
                }
            }

            @Override
            public Type getParamType() {
                // Falls back to the base IReqCaller type when neither the definer nor the caller
                // supplied one.
                if (respType == null) {
                    return super.getParamType();
                } else {
                    return respType;
                }
            }
        }, new IReqErrorCaller() {
            @Override
            public void call(final ReqError error) {
                // Errors reported by the sender follow the same cancel, unbind and thread rules,
                // with the thread chosen from a declared onError method.
                if (isCancel()) {
                    return;
                }

                unBind();
                if (contentCaller != null) {
                    boolean shouldPostToInnerMain = true;

                    // 判断其实现的接口里面，有没有使用注解的data方法
                    Class<? extends IReqWithEntityCaller> clazz = contentCaller.getClass();
                    Method methods[] = clazz.getDeclaredMethods();
                    for (Method method : methods) {
                        if (method.getName().equals("onError")) {
                            shouldPostToInnerMain = AppUtils.getWorkThreadChecker().shouldRunOnMainThread(method);
                            break;
                        }
                    }

                    if (shouldPostToInnerMain) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isCancel()) {
                                    contentCaller.onError(error, FormRequestEntity.this);
                                }
                            }
                        });
                    } else {
                        contentCaller.onError(error, FormRequestEntity.this);
                    }
                }
            }
        });
    }

    protected  <T> Type getRespType(IReqWithEntityCaller<T> contentCaller) {
        // The type from addReqParamInfoWithType comes first. Otherwise the first type argument of
        // the caller class's first generic interface is used, so a caller implementing
        // IReqWithEntityCaller<User> yields User. A null caller gives null.
        if (respType != null) {
            return respType;
        } else {
            if (contentCaller == null) {
                return null;
            } else {
                return ((ParameterizedType) contentCaller.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
            }
        }
    }

    /**
     * 设置标签
     * @param tag 标签
     */
    public FormRequestEntity setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Static factory that starts a chain of setters.
     */
    public static FormRequestEntity get() {
        return new FormRequestEntity();
    }

    @NonNull
    public IReqSender getSender() {
        // Subclasses override this to choose a different sender; send asks for it on every call.
        return IReqSender.Factory.getDefaultImpl();
    }
}
