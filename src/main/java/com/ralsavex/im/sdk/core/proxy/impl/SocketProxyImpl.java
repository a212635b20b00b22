package com.ralsavex.im.sdk.core.proxy.impl;

import com.ralsavex.im.sdk.core.proxy.SocketProxy;

public class SocketProxyImpl implements SocketProxy {
    private static final SocketProxyImpl instance = new SocketProxyImpl();

    public static SocketProxyImpl getInstance() {
        return instance;
    }
}
