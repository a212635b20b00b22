package com.ralsavex.checkorder.api;

import com.ralsavex.checkorder.api.params.DialogParams;

public interface DialogListener {
    /**
     * Invoked with the activity and texts for a dialog; nothing is returned.
     */
    void onActivityRequest(DialogParams params);
}
