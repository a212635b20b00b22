package com.ralsavex.base.helper;

import com.dortefen.wos.download.Downloader;

/**
 * One queued download: the URL used for duplicate matching, and the Downloader whose listeners receive
 * the result.
 */
class QueuedRequest {

    /**
     * The URL to download
     */
    String url;

    Downloader downloader;

}
