/*
 * Pairs a JSONObject with a checked flag so a list can mark one node as selected; the flag starts
 * false and the JSON starts null.
 */
package com.ralsavex.check.debug.apitest;

import org.json.JSONObject;

/**
 * @Description: json对象实体类
 */
public class JsonCheckItem {
    private boolean checked;
    private JSONObject json;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public JSONObject getJson() {
        return json;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }
}
