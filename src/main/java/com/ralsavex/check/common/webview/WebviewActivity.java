/*
 * Hosts one WebviewFragment that fills the content area, and forwards back presses, slide-back
 * checks and activity results to it. On a fresh start the fragment is created and added. After
 * recreation the fragment manager has already restored it, so the existing instance is looked up
 * instead of adding a second one.
 */
package com.ralsavex.check.common.webview;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import com.ralsavex.base.permission.Permission;
import com.ralsavex.base.permission.PermissionItem;
import com.ralsavex.check.R;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;

@Permission(
        items = {
                @PermissionItem(description = Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
)
public class WebviewActivity extends CheckSupportBaseActivity {

    protected WebviewFragment webviewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a9);

        if (savedInstanceState == null) {
            addWebviewFragment();
        } else {
            for (Object fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof WebviewFragment) {
                    webviewFragment = (WebviewFragment) fragment;
                    break;
                }
            }
        }
    }

    protected void addWebviewFragment() {
        webviewFragment = new WebviewFragment();
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, webviewFragment)
                .commit();
    }

    @Override
    public void onBackPressed() {
        // Back-stack entries are popped first, and the activity finishes if that throws. With an
        // empty back stack, the fragment's back() handles the press.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            try {
                super.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        } else if (webviewFragment != null) {
            webviewFragment.back();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean canSlide() {
        // Sliding back needs the fragment to exist and allow it, and the base activity's own rule
        // to agree.
        return webviewFragment != null && webviewFragment.isSlideBackEnabled() && super.canSlide();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the WebView and then the upload handler only when the fragment and its
        // WebView exist; otherwise they stop at the base class.
        if (webviewFragment != null && webviewFragment.getWebView() != null) {
            webviewFragment.getWebView().onActivityResult(requestCode, resultCode, data);
            WebviewUploadResultHandler.handleChooseAndUploadResult(webviewFragment, data, resultCode);
        }
    }
}
