package com.ralsavex.module.filetransfer;

/**
 * A running transfer (a whole download or upload, or one chunk of it).
 */
public interface TransferTask {
    /**
     * Stops the transfer. With reportErrors false the error that the stop causes is not reported.
     */
    void stop(boolean reportErrors);
}
