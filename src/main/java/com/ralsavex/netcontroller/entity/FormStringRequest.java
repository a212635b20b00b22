/*
 * Adapts a request entity to a Volley StringRequest. Method and URL are read once at construction,
 * while headers and body are read from the entity whenever Volley asks. Retries use the configured
 * timeout and retry count, and responses are not cached.
 */
package com.ralsavex.netcontroller.entity;

import android.support.annotation.NonNull;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.ralsavex.netcontroller.Config;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;

import java.util.Map;

/**
 * 表单请求，走{@link StringRequest}
 */

public class FormStringRequest extends StringRequest {
    private IRequestEntity entity;

    public FormStringRequest(@NonNull IRequestEntity entity, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // A null method falls back to POST. getUrl is called here, so for GET the query holds only
        // the fields present now.
        super(entity.getMethod() == null ? Method.POST : entity.getMethod().getMethodId(), entity.getUrl(), listener, errorListener);
        this.entity = entity;
        setRetryPolicy(new DefaultRetryPolicy(Config.TIME_OUT_VALUE,
                                              Config.MAX_RETRY_TIME,
                                              DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        setShouldCache(false);
    }

    @Override
    public Map<String, String> getHeaders() {
        return entity.getHeaders();
    }

    @Override
    public byte[] getBody() {
        return entity.getBody();
    }
}
