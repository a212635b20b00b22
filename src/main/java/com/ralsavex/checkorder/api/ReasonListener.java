package com.ralsavex.checkorder.api;

import com.ralsavex.checkorder.api.params.ReasonParams;

public interface ReasonListener {
    /**
     * The entered text goes back through the TextListener inside ReasonParams.
     */
    void onReason(ReasonParams params);
}
