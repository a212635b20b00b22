/*
 * Shows the ID-card capture screen. The router fills isFront, tip, quality and path from route
 * parameters, and onCreate passes them to a TakeIDCardFragment placed in the content container
 * under the tag "take_id_card". The annotations list the camera and external-storage write
 * permissions. onBackPressed pops the fragment back stack first and otherwise forwards to the
 * fragment's handleBack. canSlide returns false.
 */
package com.ralsavex.check.bussiness.realpersonauth;

import android.os.Bundle;

import com.ralsavex.base.permission.Permission;
import com.ralsavex.base.permission.PermissionItem;
import com.ralsavex.check.bussiness.realpersonauth.fragment.TakeIDCardFragment;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.zzrouter.annotation.Route;
import com.ralsavex.zzrouter.annotation.RouteParam;

/**
 * 拍摄身份证的Activity
 */
@Route(action = "jump", pageType = "takeIDCard", tradeLine = "core")
@RouteParam
@Permission(items = {
        @PermissionItem(description = "android.permission.CAMERA"),
        @PermissionItem(description = "android.permission.WRITE_EXTERNAL_STORAGE")
})
public class TakeIDCardActivity extends CheckSupportBaseActivity {

    // These route values are used only when onCreate builds a new fragment. A restored fragment is
    // reused as it is and does not get them again.
    @RouteParam(name = "isFront")
    private boolean isFront;

    @RouteParam(name = "tip")
    private String tip;

    @RouteParam(name = "quality")
    private int quality;

    @RouteParam(name = "path")
    private String path;

    // Kept so onBackPressed can forward to the capture fragment. It is null only before onCreate
    // has assigned it.
    TakeIDCardFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = (TakeIDCardFragment) getSupportFragmentManager()
                .findFragmentByTag("take_id_card");
        if (fragment == null) {
            fragment = TakeIDCardFragment.newInstance(isFront, tip, quality, path);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content,
                    fragment, "take_id_card").commitAllowingStateLoss();
        }
    }


    @Override
    public void onBackPressed() {
        // While the back stack has entries, default handling pops them. Only with an empty stack
        // does handleBack run, and the null branch falls back to default handling.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else if (fragment != null) {
            fragment.handleBack();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected boolean canSlide() {
        return false;
    }
}
