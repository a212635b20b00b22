/*
 * Wraps a Volley error as a ReqError; toString and getMessage delegate to the wrapped error and
 * fall back to the fixed text "noVolleyError" when it is null.
 */
package com.ralsavex.netcontroller.error;

import com.android.volley.VolleyError;

public class ReqVolleyError extends ReqError{

    private VolleyError volleyError;

    public ReqVolleyError(VolleyError volleyError) {
        this.volleyError = volleyError;
    }

    public VolleyError getVolleyError() {
        return volleyError;
    }

    @Override
    public String toString() {
        return volleyError == null ? "noVolleyError" : volleyError.toString();
    }

    /**
     * get error info
     */
    @Override
    public String getMessage(){
        return volleyError == null ? "noVolleyError" : volleyError.getMessage();
    }
}
