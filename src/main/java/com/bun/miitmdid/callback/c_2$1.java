package com.bun.miitmdid.callback;

class c_2$1 implements b.a {
    /**
     * The body is native, so calling it before its library is loaded throws UnsatisfiedLinkError.
     */
    @Override
    public native void a(Exception e, int code, String message) ;
}
