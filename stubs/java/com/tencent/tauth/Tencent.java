// Stand-in for the QQ open SDK (com.tencent.tauth), which is not served on any public repository.
// Only the members the app calls. There is no QQ app here: a share is recorded in lastShare and
// answered with UiError "QQ is not installed".
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    /** Parameters of the last share, for tests. */
    public static Bundle lastShare;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answer(params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answer(params, listener);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private static void answer(Bundle params, IUiListener listener) {
        lastShare = params;
        listener.onError(new UiError(-1, "QQ is not installed"));
    }
}
