/*
 * Runs commands sent from a web page against native API objects and sends results back into the
 * page as JavaScript. runCommand hands the work to the Handler, checks the WebView's current URL
 * with WebviewDomainWhiteList, then finds a public method on the command's API by name and invokes
 * it by reflection. callJsCallback builds a call to a named JS function with two single-quoted
 * string arguments. setHandler and setWebView must be called before either entry point is used.
 */
package com.ralsavex.check.common.webview;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.dortefen.ralsavex.lib.log.core.Logger;

import java.lang.reflect.Method;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 描述： H5调用android,执行
 */
public class JsCommandExecutor {
    private Pattern queryPattern = Pattern.compile("\\?");
    // 回调函数名：以点号连接的JS标识符
    private static final Pattern CALLBACK_NAME_PATTERN =
            Pattern.compile("^[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*$");

    private Handler handler;
    private WebView webView;

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    /**
     * The URL is read inside the posted Runnable, so the check applies to whatever page is loaded
     * when the Handler runs it. A URL that fails the check drops the command and sends no
     * callback.
     */
    public void runCommand(final JsCommand command) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                String url = webView.getUrl();
                // 如果当前加载完成的页面域名合法,则执行命令
                if (WebviewDomainWhiteList.getInstance().isWhiteListed(url)) {
                    invokeNativeMethod(command);
                }
            }
        });
    }

    private void invokeNativeMethod(final JsCommand command) {
        if (command.getApi() != null) {
            WebviewAPI api = command.getApi();
            if (api == null) {
                Logger.i("未找到相应的API类");
                return;
            }

            Class classBean = api.getClass();
            String nativeMethod = command.getNativeMethod();
            String jsMethodCallbacker = command.getJsCallback();
            // A missing method name is reported to the page as code -1 with no data.
            if (TextUtils.isEmpty(nativeMethod)) {
                api.callbackJS(jsMethodCallbacker,"-1", null);
                return;
            }
            try {
                // Only a method with exactly one JSONObject parameter matches. The argument passed
                // may be null when the arguments were empty or unparseable.
                Class[] params = {JSONObject.class};
                Object[] args = {command.getArgs()};
                Method method = classBean.getMethod(nativeMethod, params);
                Logger.i("反射执行NativeMethod:" + nativeMethod + " 参数：" + command.getArgs());
                method.invoke(api,args);
            } catch (Exception e) {
                Logger.i("反射执行NativeMethod失败：" + e.getMessage());
                api.callbackJS(jsMethodCallbacker,"-1",null);
                e.printStackTrace();
            }
        } else {
            Logger.i("未找到相应的API类");
        }

    }

    public void callJsCallback(String jsMethodCallback, String code, String data) {
        // Names that are not dot-joined JS identifiers, such as one containing parentheses or
        // spaces, are rejected and no script runs.
        if (jsMethodCallback == null || !CALLBACK_NAME_PATTERN.matcher(jsMethodCallback).matches()) {
            Logger.i("回调JS函数名不合法：" + jsMethodCallback);
            return;
        }
        // 构造JavaScript，参数放入单引号字符串前先转义
        final String script = "javascript:" + jsMethodCallback + "('" + escapeJsString(code) + "','" + escapeJsString(data) + "')";
        Logger.i("回调JS：:" + script);
        // Below API 19, the script is loaded as a URL on the Handler. From API 19 on,
        // evaluateJavascript is called on the current thread and its result is discarded.
        if ((Build.VERSION.SDK_INT) < Build.VERSION_CODES.KITKAT) {//19
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        try {
                            webView.loadUrl(script);
                        } catch (Exception e1) {
                            Logger.logError(script + "     " + e1.getMessage());
                        }
                    }
                }
            });
        } else {
            if (webView != null) {
                try {
                    webView.evaluateJavascript(script, new ValueCallback() {
                        @Override
                        public void onReceiveValue(Object o) {
                            handleResult((String) o);
                        }

                        public void handleResult(String value) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 转义单引号字符串中的特殊字符，避免参数内容破坏脚本结构
    private static String escapeJsString(String value) {
        // Backslashes are doubled first so the escapes added for quotes and line breaks are not
        // escaped a second time; for example, a'b becomes a\'b.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }
}
