/*
 * Holds one call from the page to native code. It carries the native method name, the parsed JSON
 * arguments, the callback name taken from those arguments, and the API object on which the method
 * will be looked up. parseArgs must run first, or getArgs and getJsCallback return null.
 */
package com.ralsavex.check.common.webview;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述： H5调用android
 */

public class JsCommand {
    private WebviewAPI api;
    //Android提供的方法名称。
    private String nativeMethod;
    //json参数，map形式传入
    private String argsJsonStr;
    private JSONObject argsJson;
    //回调js方法名
    private String jsCallback;

    /* ---------getter-setter------------- */

    public void setNativeMethod(String nativeMethod) {
        this.nativeMethod = nativeMethod;
    }

    public String getNativeMethod() {
        return nativeMethod;
    }

    public String getJsCallback() {
        return jsCallback;
    }

    /**
     * Empty input, or JSON that fails to parse, leaves both the arguments and the callback null.
     * The callback key is read only when it is present.
     */
    public void parseArgs(String argsJsonStr) {
        if(TextUtils.isEmpty(argsJsonStr)){
            return;
        }
        try {
            argsJson = new JSONObject(argsJsonStr);
            //解析参数时同时获取js回调函数
            if (argsJson.has("callback")) {
                jsCallback = argsJson.getString("callback");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject getArgs(){
        return argsJson;
    }

    public WebviewAPI getApi() {
        return api;
    }

    public void setApi(WebviewAPI api) {
        this.api = api;
    }

    @Override
    public String toString() {
        return "JSNewCommand{" +
            "nativeMethod='" + nativeMethod + '\'' +
            ", argsJsonStr='" + argsJsonStr + "}";
    }
}
