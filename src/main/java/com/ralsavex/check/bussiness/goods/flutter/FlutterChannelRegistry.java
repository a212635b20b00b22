/*
 * Keeps one process-wide list of method-call handlers and fans Flutter method-channel calls out to
 * them. Creating the singleton registers a plugin callback with the library. When that callback
 * runs, it creates two channels on the registrar's messenger, and both forward each call to every
 * handler in the list, in the order they were added. Pages add a handler when their view is built
 * and remove it on destroy. Add, remove and dispatch all lock on the list itself.
 */
package com.ralsavex.check.bussiness.goods.flutter;

import com.idlefish.flutterboost.BoostFlutterView;
import com.idlefish.flutterboost.a.g;
import com.idlefish.flutterboost.a_2;
import com.idlefish.flutterboost.c_2;
import com.idlefish.flutterboost.f;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.List;

public class FlutterChannelRegistry {
    private static FlutterChannelRegistry instance;

    private final List<MethodChannel.MethodCallHandler> handlers = new ArrayList<MethodChannel.MethodCallHandler>();

    /**
     * Created lazily on the first call, and the constructor's plugin registration happens at that
     * moment. The channels exist only after the library invokes that registered callback.
     */
    public static FlutterChannelRegistry getInstance() {
        if (instance == null) {
            instance = new FlutterChannelRegistry();
        }
        return instance;
    }

    /**
     * Holds whichever channel was created last; both channels keep dispatching through their own
     * handlers.
     */
    private MethodChannel channel;

    private FlutterChannelRegistry() {
        f.oL().a(new g() {
            @Override
            public void a(PluginRegistry.Registrar registrar, a_2 config) {
                // both channels forward every call to all registered handlers
                channel = new MethodChannel(registrar.messenger(), "com.ralsavex.flutter/network");
                channel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
                    @Override
                    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
                        // Every handler receives the same Result object. The lock is reentrant, so
                        // a handler may call add or remove on this thread, but a handler that
                        // changes the list during the loop makes the iterator throw
                        // ConcurrentModificationException.
                        synchronized (handlers) {
                            for (MethodChannel.MethodCallHandler handler : handlers) {
                                handler.onMethodCall(methodCall, result);
                            }
                        }
                    }
                });

                // This second channel dispatches to the same list in exactly the same way.
                channel = new MethodChannel(registrar.messenger(), "com.ralsavex.flutter/method");
                channel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
                    @Override
                    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
                        synchronized (handlers) {
                            for (MethodChannel.MethodCallHandler handler : handlers) {
                                handler.onMethodCall(methodCall, result);
                            }
                        }
                    }
                });
            }

            @Override
            public void a(c_2 flutterEngine, BoostFlutterView delegate) {

            }

            @Override
            public void b(c_2 flutterEngine, BoostFlutterView delegate) {

            }

            @Override
            public void c(c_2 flutterEngine) {

            }

            @Override
            public void c(c_2 flutterEngine, BoostFlutterView delegate) {

            }

            @Override
            public void d(c_2 flutterEngine) {

            }

            @Override
            public void d(c_2 flutterEngine, BoostFlutterView delegate) {

            }

            @Override
            public void e(c_2 flutterEngine, BoostFlutterView delegate) {

            }

        });
    }

    public void addHandler(MethodChannel.MethodCallHandler handler) {
        synchronized (handlers) {
            handlers.add(handler);
        }
    }

    public void removeHandler(MethodChannel.MethodCallHandler handler) {
        synchronized (handlers) {
            handlers.remove(handler);
        }
    }

    /**
     * Does nothing itself. Calling getInstance().init() is enough to create the singleton and
     * register the plugin callback.
     */
    public void init() {

    }
}
