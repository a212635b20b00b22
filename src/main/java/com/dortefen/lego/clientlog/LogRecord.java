/*
 * Carries one record from the service's intent extras to a JSON line. fromBundle reads the fields
 * under the KEY_ constants that LegoClientLog and LogParamsBuilder set, and getContent renders
 * them.
 */
package com.dortefen.lego.clientlog;

import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * One record as LogWriter writes it: a JSON line with the page type, action type, time, uid and
 * the parameters ("datapool").
 */
public class LogRecord {
    public static final String KEY_PAGE_TYPE = "actionlog_pagetype";
    public static final String KEY_ACTION_TYPE = "actionlog_actiontype";
    public static final String KEY_TIME = "actionlog_time";
    public static final String KEY_DATA_POOL = "actionlog_datapool";
    public static final String KEY_OPEN_CLIENT = "actionlog_openclient";

    private String pageType;
    private String actionType;
    private long time;
    private String uid;
    private String dataPool;
    private boolean openClient;

    public static LogRecord fromBundle(Bundle b) {
        LogRecord record = new LogRecord();
        record.pageType = b.getString(KEY_PAGE_TYPE);
        record.actionType = b.getString(KEY_ACTION_TYPE);
        // A missing time defaults to the moment the bundle is read.
        record.time = b.getLong(KEY_TIME, System.currentTimeMillis());
        // The uid is read under the plain key "uid", the key LogParamsBuilder.buildBundle uses.
        record.uid = b.getString("uid");
        record.dataPool = b.getString(KEY_DATA_POOL);
        record.openClient = b.getBoolean(KEY_OPEN_CLIENT, false);
        return record;
    }

    public boolean isOpenClient() {
        return openClient;
    }

    /**
     * A record without a page or action type has no content, and LogWriter skips it.
     */
    public String getContent() {
        // Example: page "home" with a null action returns "", even when params exist.
        if (TextUtils.isEmpty(pageType) || TextUtils.isEmpty(actionType)) {
            return "";
        }
        try {
            JSONObject json = new JSONObject();
            json.put("pagetype", pageType);
            json.put("actiontype", actionType);
            json.put("time", time);
            json.put("uid", uid == null ? "" : uid);
            // The datapool must be a JSON object string: {"a":"1"} becomes params {"a":"1"}, and a
            // malformed pool makes the whole record "" through the catch.
            json.put("params", TextUtils.isEmpty(dataPool) ? new JSONObject() : new JSONObject(dataPool));
            return json.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
