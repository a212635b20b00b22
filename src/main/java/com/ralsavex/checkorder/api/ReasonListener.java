package com.ralsavex.checkorder.api;

import com.ralsavex.checkorder.api.params.ReasonParams;

public interface ReasonListener {
    /**
     * Opens the scanner; the scanned text goes back through the TextListener inside ReasonParams.
     */
    void onScanRequest(ReasonParams params);
}
