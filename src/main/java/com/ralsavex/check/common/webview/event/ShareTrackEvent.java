/*
 * Bean-style BaseEvent that holds eight independent String properties describing a share, each
 * with a plain getter and setter. The setters do no validation or trimming and the fields do not
 * depend on each other. Any property that was never set reads back as null, so a receiver has to
 * handle null for each one separately.
 */
package com.ralsavex.check.common.webview.event;

import com.ralsavex.check.base.event.BaseEvent;

public class ShareTrackEvent extends BaseEvent {

    /**
     * The setters accept null, and no field has a default value, so a partly filled event is valid
     * as far as this class is concerned.
     */
    private String channel;

    private String tag;

    private String infoId;

    private String pageUrl;

    private String metric;

    private String from;

    private String referrer;

    private String source;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getMetric() {
        return metric;
    }

    public void setMetric(String metric) {
        this.metric = metric;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
