/*
 * Plain holder for one string result, with no validation; unlike the sibling webview events it
 * does not extend BaseEvent.
 */
package com.ralsavex.check.common.webview.event;

/**
 * Result a web page leaves for the page below it (posted when the page finishes).
 */
public class PageResultEvent {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
