/*
 * Builds a static registry that maps an activity's fully qualified class name to the permissions
 * it needs. Each permission is paired with a flag saying whether denying it blocks the page. The
 * static block fills the registry once, when the class is first initialised, and register can add
 * further classes later.
 */
package com.ralsavex.base.permission;

import com.ralsavex.check.base.pictureselect.activity.SelectPictureActivityVersionTwo;
import com.ralsavex.check.base.pictureselect.activity.ZZTakePictureActivity;
import com.ralsavex.check.bussiness.goods.GoodsDetailActivity;
import com.ralsavex.check.bussiness.main.MainActivity;
import com.ralsavex.check.bussiness.realpersonauth.TakeIDCardActivity;
import com.ralsavex.check.common.capture.CaptureActivity;
import com.ralsavex.check.common.webview.WebviewActivity;
import com.ralsavex.check.login.page.JumpingEntrancePublicActivity;
import com.ralsavex.check.support.share.WBShareActivity;
import com.ralsavex.checkidentify.pictureappraise.activity.CameraActivity;

import java.util.HashMap;
import java.util.Map;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * 各Activity需要检查的权限注册表
 */

public class PermissionConfig {

    //Key：需要检查权限的Activity的全名  Value：该Activity需要的权限
    static Map<String, PermissionValue[]> ACTIVITY_PERMISSIONS = new HashMap<>();

    static {
        //需要权限检查的Activity
        register(TakeIDCardActivity.class, new String[]{CAMERA, WRITE_EXTERNAL_STORAGE},
                new boolean[]{true, true});
        // Activities that need only storage or only the camera register a one-element array
        // together with a matching one-element block array.
        register(JumpingEntrancePublicActivity.class, new String[]{
                        WRITE_EXTERNAL_STORAGE
                },
                new boolean[]{true});
        register(WBShareActivity.class, new String[]{
                        WRITE_EXTERNAL_STORAGE
                },
                new boolean[]{true});
        register(WebviewActivity.class, new String[]{
                        WRITE_EXTERNAL_STORAGE
                },
                new boolean[]{true});
        register(CameraActivity.class, new String[]{
                        CAMERA, WRITE_EXTERNAL_STORAGE
                },
                new boolean[]{true,true});
        register(CaptureActivity.class, new String[]{
                        CAMERA
                },
                new boolean[]{true});
        register(MainActivity.class, new String[]{
                        WRITE_EXTERNAL_STORAGE
                },
                new boolean[]{true});
        register(ZZTakePictureActivity.class, new String[]{
                        CAMERA
                },
                new boolean[]{true});
        register(GoodsDetailActivity.class, new String[]{
                        WRITE_EXTERNAL_STORAGE
                },
                new boolean[]{true});
        register(SelectPictureActivityVersionTwo.class, new String[]{
                        WRITE_EXTERNAL_STORAGE
                },
                new boolean[]{true});
    }

    /**
     * 注册权限
     *
     * @param target      需要请求权限的类
     * @param permissions 需要请求的权限内容
     * @param block       对应上面的权限是否阻塞
     */
    public static void register(Class target, String[] permissions, boolean[] block) {
        // Null permissions register nothing. The block array must be at least as long as
        // permissions, or the loop below throws ArrayIndexOutOfBoundsException.
        if (permissions == null) {
            return;
        }
        // Keys come from Class.getName, so lookups must use the same form, in which nested classes
        // are written with a dollar sign.
        String activityName = target.getName();
        // Only the first registration for a class counts. A later call for the same class leaves
        // the existing array untouched, so it cannot add or replace permissions.
        PermissionValue[] permissionValue = ACTIVITY_PERMISSIONS.get(activityName);
        if (permissionValue == null) {
            PermissionValue[] p = new PermissionValue[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                // Entries pair up by index, so TakeIDCardActivity's call yields CAMERA and
                // WRITE_EXTERNAL_STORAGE, both with needBlock true.
                p[i] = new PermissionValue(permissions[i], block[i]);
            }
            ACTIVITY_PERMISSIONS.put(activityName, p);
        }
    }
}
