/*
 * Keeps one process-wide PublishCallbacks reference in a static field.
 */
package com.ralsavex.modulecheckpublish.config;

import com.ralsavex.check.base.config.AppConfig;

public class ShareManager extends AppConfig {

    public static PublishCallbacks callbacks;

    /**
     * Replaces any earlier callbacks; passing null clears them.
     */
    public static void setCallbacks(PublishCallbacks callbacks) {
        ShareManager.callbacks = callbacks;
    }
}
