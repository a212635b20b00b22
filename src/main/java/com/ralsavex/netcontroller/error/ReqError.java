/*
 * Base request-chain error whose message defaults to its class's simple name, e.g. "ReqError", so
 * a subclass gets a readable message without overriding.
 */
package com.ralsavex.netcontroller.error;

/**
 * Error raised inside the request chain (before a server reply could be read).
 */
public class ReqError {

    public String getMessage() {
        return toString();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
