/*
 * Reacts to each connectivity change it is given by telling the image config the network changed,
 * then logging the network info, which may be null.
 */
package com.ralsavex.check.common.receiver;

import android.content.Context;
import android.net.NetworkInfo;
import android.support.annotation.Nullable;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.support.ui.image.ImageConfig;

public class LoggingNetworkListener implements NetworkChangedReceiver.Listener {

    @Override
    public void onNetworkChanged(Context context, @Nullable NetworkInfo info) {
        ImageConfig.onNetworkChanged();
        Logger.d("onReceive:" + info);
    }
}
