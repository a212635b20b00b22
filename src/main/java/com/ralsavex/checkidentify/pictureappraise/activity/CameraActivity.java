/*
 * Camera screen that declares camera and storage permissions through the Permission annotation and
 * shows CameraFragment in the content area. onCreate creates the fragment or recovers the restored
 * one, and the back key is handed to that fragment unless the back stack has entries.
 */
package com.ralsavex.checkidentify.pictureappraise.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;

import com.ralsavex.base.permission.Permission;
import com.ralsavex.base.permission.PermissionItem;
import com.ralsavex.check.base.page.CheckBusinessBaseActivity;
import com.ralsavex.checkidentify.pictureappraise.fragment.CameraFragment;
import com.ralsavex.zzrouter.annotation.Route;

/**
 * 描述：摄影Activity
 *
 */
@Route(action = "jump", pageType = "CheckWizCamera", tradeLine = "core")
@Permission(items = {
        @PermissionItem(description = "android.permission.CAMERA"),
        @PermissionItem(description = "android.permission.WRITE_EXTERNAL_STORAGE")
})
public class CameraActivity extends CheckBusinessBaseActivity {

    private CameraFragment cameraFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, and adding it again
        // would stack a duplicate. The field then points at the restored fragment, so back still
        // goes to it.
        if(savedInstanceState == null){
            cameraFragment = new CameraFragment();

            // The intent's extras become the fragment's arguments, so the route's parameters reach
            // the fragment.
            cameraFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, cameraFragment)
                    .commitAllowingStateLoss();
        }else{
            Object restored = getSupportFragmentManager().findFragmentById(android.R.id.content);
            // If the restored fragment is of another type the field stays null, and back then
            // finishes the activity.
            if(restored instanceof CameraFragment){
                cameraFragment = (CameraFragment) restored;
            }
        }

        checkCameraFeature();
    }

    /**
     * 检查摄像功能
     */
    public void checkCameraFeature() {
        getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
        Camera.getNumberOfCameras();
    }

    @Override
    public void onBackPressed() {
        // Pushed back-stack entries are popped by the default handling first; only with an empty
        // stack is the key passed to the fragment's own onBackPressed, and with no fragment known
        // the activity finishes.
        if(getSupportFragmentManager().getBackStackEntryCount() > 0){
            super.onBackPressed();
        }else {
            if (cameraFragment != null) {
                cameraFragment.onBackPressed();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean canSlide() {
        return false;
    }
}
