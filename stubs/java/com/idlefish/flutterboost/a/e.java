// Stand-in for flutterboost's container lifecycle delegate (not served; obfuscated name a.e).
package com.idlefish.flutterboost.a;

import android.content.Intent;

public interface e {
    void onCreate();

    /** Resume. */
    void oH();

    /** Pause. */
    void oI();

    void onDestroy();

    void onBackPressed();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onLowMemory();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
