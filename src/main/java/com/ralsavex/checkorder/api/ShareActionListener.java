package com.ralsavex.checkorder.api;

/**
 * Reports a share poster outcome; success, failure and cancel are separate calls carrying no data.
 */
public interface ShareActionListener {
    void onShareFailed();

    void onShareSucceeded();

    void onShareCancelled();
}
