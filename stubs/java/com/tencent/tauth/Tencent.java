// Stand-in for the QQ open SDK (com.tencent.tauth), which is not served on any public repository.
// Only the members the app calls. There is no QQ app here: a share is recorded in lastShare and
// QQ is started for result (10103 chat, 10104 QZone), as the SDK does; QQ's answer comes back to
// the page's onActivityResult, and onActivityResultData turns that answer into the listener's call.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class Tencent {
    /** Parameters of the last share, for tests. */
    public static Bundle lastShare;

    /**
     * In this stub, appId and context are ignored and each call returns a new instance. The QQ SDK
     * uses appId to identify the app to QQ.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        lastShare = params;
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqapi://share/to_fri")), 10103);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        lastShare = params;
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqapi://share/to_qzone")), 10104);
    }

    /**
     * QQ's answer: RESULT_OK with "result" complete, cancel or error (and "response"); any other
     * result code is a cancel. False for other request codes.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if ((requestCode != 10103 && requestCode != 10104) || listener == null) {
            return false;
        }
        String result = resultCode == Activity.RESULT_OK && data != null ? data.getStringExtra("result") : "cancel";
        if ("complete".equals(result)) {
            listener.onComplete(data.getStringExtra("response"));
        } else if ("cancel".equals(result)) {
            listener.onCancel();
        } else {
            listener.onError(new UiError(-6, "unknown error"));
        }
        return true;
    }
}
