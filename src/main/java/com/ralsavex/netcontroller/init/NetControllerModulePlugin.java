/*
 * Sets up the network controller when the plugin starts. init copies the debug flag into Config,
 * initialises the shared Volley request queue with the client from HttpClientProvider, and
 * registers ZZVolleyReqSender as the sender class for ZZHttpNet. It then tells the listener, if
 * one was given, that the module is enabled. The dependency lists and getName return string
 * identifiers, and the monitor field is only stored and returned here.
 */
package com.ralsavex.netcontroller.init;

import com.ralsavex.net.HttpClientProvider;
import com.ralsavex.baselib.config.ConfigListener;
import com.ralsavex.baselib.config.SdkConfig;
import com.ralsavex.netcontroller.Config;
import com.ralsavex.netcontroller.interfaces.IHttpReqMonitor;
import com.ralsavex.netcontroller.volley.toolbox.VolleyProxy;
import com.ralsavex.netcontroller.zzlogic.ZZHttpNet;
import com.ralsavex.netcontroller.zzlogic.ZZVolleyReqSender;

import java.util.ArrayList;
import java.util.concurrent.FutureTask;

public class NetControllerModulePlugin {

    private IHttpReqMonitor monitor;

    public ArrayList<String> getMainThreadInitPluginDependency() {
        ArrayList<String> result = new ArrayList<>();
        result.add("com.ralsavex.okhttpcontroller:core");
        result.add("com.ralsavex.util:core");
        return result;
    }

    public FutureTask<Boolean> init(SdkConfig config, final ConfigListener listener) {
        Config.isDebug = config.isDebug();
        VolleyProxy.getRequestQueue().init(HttpClientProvider.getClient());
        ZZHttpNet.setSender(ZZVolleyReqSender.class);
        notifyEnabledChanged(listener, true);
        // Returns null rather than a FutureTask, so all of init's work has already been done on
        // the calling thread when it returns.
        return null;
    }

    private void notifyEnabledChanged(ConfigListener listener, boolean value) {
        if (listener != null) {
            listener.onEnabledChanged(value);
        }
    }

    public void destroy() {
    }

    public ArrayList<String> getBgThreadInitPluginDependency() {
        return null;
    }

    public String getName() {
        return "com.ralsavex.netcontroller:core";
    }

    public IHttpReqMonitor getMonitor() {
        return monitor;
    }

    /**
     * Returns this so that calls can be chained.
     */
    public NetControllerModulePlugin setMonitor(IHttpReqMonitor monitor) {
        this.monitor = monitor;
        return this;
    }
}
