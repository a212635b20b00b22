/*
 * Error whose message and string form are both the given description, replacing ReqError's class
 * name; a null description makes both null.
 */
package com.ralsavex.netcontroller.error;

/**
 * Request chain error described by a text.
 */
public class StringDesReqError extends ReqError {

    private final String description;

    public StringDesReqError(String description) {
        this.description = description;
    }

    @Override
    public String getMessage() {
        return description;
    }

    @Override
    public String toString() {
        return description;
    }
}
