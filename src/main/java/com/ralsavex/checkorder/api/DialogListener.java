package com.ralsavex.checkorder.api;

import com.ralsavex.checkorder.api.params.DialogParams;

public interface DialogListener {
    /**
     * Invoked when the goods area of an order detail is tapped, with the activity, the goods
     * detail URL and the order info URL; nothing is returned.
     */
    void onGoodsDetailRequest(DialogParams params);
}
