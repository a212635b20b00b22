package com.ralsavex.netcontroller;

public final class R {
    private R() {
    }
}
