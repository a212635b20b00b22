/*
 * Hosts the camera scan screen; the class annotation asks for the camera permission. The static
 * resultCallback lets a caller receive the decoded text, which CaptureFragment delivers once and
 * then clears.
 */
package com.ralsavex.check.common.capture;

import android.Manifest;
import android.os.Bundle;

import com.ralsavex.base.permission.Permission;
import com.ralsavex.base.permission.PermissionItem;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.checkorder.api.TextListener;
import com.ralsavex.zzrouter.annotation.Route;

/**
 * @Description: 扫描二维码
 */
@Route(action = "jump", pageType = "capture", tradeLine = "core")
@Permission(items = {@PermissionItem(description = Manifest.permission.CAMERA)})
public class CaptureActivity extends CheckSupportBaseActivity {

    public static TextListener resultCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the existing one and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(android.R.id.content, CaptureFragment.newInstance())
                    .commitAllowingStateLoss();
        }
    }
}
