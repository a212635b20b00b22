/*
 * Holds a category's parameter rules as a JSON string, together with a rule type and a related
 * category id, and parses the JSON on demand into a list of string maps. Parcelling carries only
 * the raw fields, so the parsed list is rebuilt from paramRules after unparcelling.
 */
package com.dortefen.ralsavex.dao;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ParamsRule implements Parcelable{
    private String cateId;
    private String paramRules;//参数规则
    private String relation;//关联cateid

    /**
     * Holds one of the RULE_ constants and is 0 (RULE_UNKNOWN) when it was never set.
     */
    private int ruleType;
    public static final int RULE_UNKNOWN = 0;
    public static final int RULE_SEQUENCE = 1;//有序规则
    public static final int RULE_DISORDER = 2;//无序规则

    public ParamsRule() {
    }

    /**
     * Reads in the same order that writeToParcel writes.
     */
    protected ParamsRule(Parcel in) {
        cateId = in.readString();
        paramRules = in.readString();
        relation = in.readString();
        ruleType = in.readInt();
    }

    public ParamsRule(String cateId, String paramRules, int ruleType, String relation) {
        this.cateId = cateId;
        this.paramRules = paramRules;
        this.ruleType = ruleType;
        this.relation = relation;
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getParamRules() {
        return paramRules;
    }

    public void setParamRules(String paramRules) {
        this.paramRules = paramRules;
    }

    /**
     * Acts as a parse cache: once it is non-empty it is returned as is, even after setParamRules
     * changes the JSON. Empty text, "[]", an empty array or invalid JSON leave it empty, so the
     * parse is retried on the next call. For [{"id":"3"}] it holds one map with id mapped to "3".
     * Callers receive this same instance, so changing it changes the cache.
     */
    private final List<Map<String,String>> rules = new ArrayList<>();
    public List<Map<String, String>> getParamRulesList(){
        if (rules.size() > 0){
            return rules;
        }

        if(!TextUtils.isEmpty(paramRules) && !"[]".equals(paramRules)) {
            try {
                List<Map<String, String>> list = new Gson().fromJson(paramRules, new TypeToken<List<Map<String,String>>>(){}.getType());
                if (list != null && list.size() > 0){
                    rules.addAll(list);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return rules;
    }

    public int getRuleType() {
        return ruleType;
    }

    public void setRuleType(int ruleType) {
        this.ruleType = ruleType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cateId);
        dest.writeString(paramRules);
        dest.writeString(relation);
        dest.writeInt(ruleType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ParamsRule> CREATOR = new Creator<ParamsRule>() {
        @Override
        public ParamsRule createFromParcel(Parcel in) {
            return new ParamsRule(in);
        }

        @Override
        public ParamsRule[] newArray(int size) {
            return new ParamsRule[size];
        }
    };

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }
}
