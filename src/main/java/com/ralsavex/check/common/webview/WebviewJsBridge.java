/*
 * Exposes one method to page JavaScript. That method turns a native method name and a JSON
 * argument string into a JsCommand and passes it to the executor.
 */
package com.ralsavex.check.common.webview;

import android.webkit.JavascriptInterface;

import com.dortefen.ralsavex.lib.log.core.Logger;

public class WebviewJsBridge {

    private JsCommandExecutor commandExecutor;
    private WebviewAPI webviewAPI;

    public WebviewJsBridge(WebviewAPI api, JsCommandExecutor executor) {
        this.webviewAPI = api;
        this.commandExecutor = executor;
    }

    /**
     * 开放给H5调用的唯一入口
     *
     * @param nativeMethod native方法
     * @param argsJsonStr  参数，json字符串
     */
    @JavascriptInterface
    public void executeCmd(final String nativeMethod, final String argsJsonStr) {
        // WebView calls this on a background thread. The command is built only after fetchHosts
        // reports back, and all four outcomes dispatch it the same way, so the domain check is
        // left to runCommand.
        Logger.d("开放给JS的唯一调用入口 nativeMethod:" + nativeMethod + " argsJsonStr:" + argsJsonStr);
        WebviewDomainWhiteList.getInstance().fetchHosts(new WebviewDomainWhiteList.DomainWhiteListCallback() {
            @Override
            public void onSuccess() {
                dispatchCommand(nativeMethod, argsJsonStr);
            }

            @Override
            public void onFallback() {
                dispatchCommand(nativeMethod, argsJsonStr);
            }

            @Override
            public void onError() {
                dispatchCommand(nativeMethod, argsJsonStr);
            }

            @Override
            public void onThrottled() {
                dispatchCommand(nativeMethod, argsJsonStr);
            }
        });
    }

    /**
     * Each call gets a new command bound to the single API object given to the constructor.
     */
    private void dispatchCommand(String nativeMethod, String argsJsonStr) {
        JsCommand command = new JsCommand();
        command.setNativeMethod(nativeMethod);
        command.parseArgs(argsJsonStr);
        command.setApi(webviewAPI);
        commandExecutor.runCommand(command);
    }
}
