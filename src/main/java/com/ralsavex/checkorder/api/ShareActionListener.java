package com.ralsavex.checkorder.api;

/**
 * Reports a share poster outcome; confirm, cancel and retry are separate calls carrying no data.
 */
public interface ShareActionListener {
    void onConfirm();

    void onCancel();

    void onRetry();
}
