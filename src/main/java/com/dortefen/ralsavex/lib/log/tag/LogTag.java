/*
 * Holds the tag string of an explicitly tagged line; the string may be null.
 */
package com.dortefen.ralsavex.lib.log.tag;

/**
 * Tag of a log line written with an explicit tag.
 */
public class LogTag {

    private final String tag;

    public LogTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
