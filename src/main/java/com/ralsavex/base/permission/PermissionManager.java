/*
 * Runs runtime permission checks for activities, keeping one pending request in a lazily created
 * singleton. When a check finds a missing permission, it stores the activity, the full list, the
 * callback and finishOnDeny, then asks the system for only the missing entries with request code
 * 2. The result must be passed to onRequestPermissionsResult. A full grant calls onGranted and
 * resets; anything else shows a help dialog whose Back or Settings button ends or suspends the
 * request. onResume re-checks a pending request, and requesting marks a request or dialog in
 * progress.
 */
package com.ralsavex.base.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;

import com.ralsavex.uilib.dialog.ZZAlert;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *  动态权限的检查
 */
public class PermissionManager {
    private static PermissionManager instance = null;
    private Activity mActivity;
    private PermissionValue[] pendingPermissions; // 请求权限的数组
    private PermissionCallback pendingCallback; // 请求权限的回调
    public boolean requesting = false; // 正在请求权限  不允许打断
    public boolean finishOnDeny = false; // 禁止允许时是否finish页面


    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true when every non-null entry is already granted, which includes a null or empty
     * array. At the first missing entry it overwrites any pending request with this one, starts a
     * system request and returns false; the callback is not called yet.
     */
    public boolean checkAndRequest(Activity activity, PermissionCallback callback, boolean finishOnDeny, PermissionValue... permissions) {
        if(permissions != null) {
            for (PermissionValue permission : permissions) {
                if (permission == null) {
                    continue;
                }
                if (!isGranted(activity, permission)) {
                    Log.d("permission", "check " + permission.getPermission() + " lack");
                    mActivity = activity;
                    requesting = true;
                    pendingPermissions = permissions;
                    pendingCallback = callback;
                    this.finishOnDeny = finishOnDeny;
                    requestPermissions(activity,
                            2, filterMissing(activity, permissions));
                    return false;
                } else {
                    Log.d("permission", "check " + permission.getPermission() + " granted");
                }
            }
        }
        return true;
    }

    /**
     * Behaves like checkAndRequest, except that while requesting is true it only records the
     * activity and returns false, so a request or dialog already under way is left alone.
     */
    public boolean checkAndRequestIfIdle(Activity activity, PermissionCallback callback, boolean finishOnDeny, PermissionValue... permissions) {
        if(permissions != null) {
            for (PermissionValue permission : permissions) {
                if (permission == null) {
                    continue;
                }
                if (!isGranted(activity, permission)) {
                    Log.d("permission", "check " + permission.getPermission() + " lack");
                    mActivity = activity;
                    if (!requesting) {
                        requesting = true;
                        pendingPermissions = permissions;
                        pendingCallback = callback;
                        this.finishOnDeny = finishOnDeny;
                        requestPermissions(activity,
                                2, filterMissing(activity, permissions));
                    }
                    return false;
                } else {
                    Log.d("permission", "check " + permission.getPermission() + " granted");
                }
            }
        }
        return true;
    }

    private void requestPermissions(@NonNull Activity activity,
                                           int requestCode, @NonNull PermissionValue... permissions) {
        String[] permissionsArr = new String[permissions.length];
        for (int i = 0; i < permissionsArr.length; i++) {
            permissionsArr[i] = permissions[i] == null ?null:permissions[i].getPermission();
        }
        // With nothing to ask for, the result path runs directly with empty arrays. These pass the
        // grant-result loop, which leaves the decision to the re-check of the pending permissions.
        if (permissions.length == 0) {
            AppUtils.getLogger().info("ZZFunctionPermissionChecker", "get permissions size = 0");
            requesting = false;
            onRequestPermissionsResult(2, new String[]{}, new int[]{});
        } else {
            try {
                ActivityCompat.requestPermissions(activity, permissionsArr, requestCode);
            } catch (Exception e) {
                AppUtils.getLogger().info("ZZFunctionPermissionChecker", e.toString());
                // A failed system request is reported the same way, without first clearing
                // requesting.
                onRequestPermissionsResult(2, new String[]{}, new int[]{});
            }
        }
    }

    /**
     * Any exception from the check, including one caused by a null entry, counts as granted, so
     * such entries are never requested or treated as blocking.
     */
    public boolean isGranted(@NonNull final Context context, PermissionValue permission) {
        try {
            return ActivityCompat.checkSelfPermission(
                    context, permission.getPermission()) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            AppUtils.getLogger().info("ZZFunctionPermissionChecker", e.toString());
            return true;
        }
    }

    /**
     * True when at least one entry is both not granted and marked needBlock. For example, with
     * CAMERA blocking and storage not blocking, denying only storage gives false.
     */
    private boolean hasBlockingMissing(@NonNull final Context context, PermissionValue[] permissions) {
        if (permissions == null) {
            return false;
        }
        boolean has = false;
        for (PermissionValue permission : permissions) {
            if (!isGranted(context, permission)) {
                if (isBlocking(context, permission)) {
                    has = true;
                }
            }
        }
        return has;
    }

    private boolean isBlocking(@NonNull final Context context, PermissionValue permission) {
        if (!isGranted(context, permission) && permission.isNeedBlock()) {
            return true;
        }
        return false;
    }

    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Other request codes are ignored. On failure requesting is not cleared here, and the
        // pending state is kept for the dialog buttons and onResume.
        if (requestCode == 2) {
            if (verifyGranted(grantResults)) {
                requesting = false;
                if (pendingCallback != null) {
                    pendingCallback.onGranted();
                }
                reset();
            } else {
                showSettingsDialog();
            }
        }
    }

    /**
     *
     * @param grantResults 结果集
     * @return 是否全部通过
     */
    private boolean verifyGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            // Any denial fails at once, while an empty result array passes this loop.
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        // The result array covers only the requested subset and is empty on the fallback paths, so
        // every pending entry is checked again against mActivity.
        if(pendingPermissions != null) { //再次检查
            for (PermissionValue permission : pendingPermissions) {
                if (permission == null) {
                    continue;
                }
                if (!isGranted(mActivity, permission)) {
                    Log.d("permission", "check " + permission.getPermission() + " lack");
                    return false;
                } else {
                    Log.d("permission", "check " + permission.getPermission() + " granted");
                }
            }
        }
        return true;
    }

    private void showSettingsDialog() {
        // With no activity, or an invalid one, no dialog is shown and the pending state stays as
        // it is.
        if (mActivity != null && !AppUtils.getAppProvider().isActivityInvalid(mActivity)) {
            ZZAlert.Builder builder = new ZZAlert.Builder(mActivity);
            builder.setTitle("帮助");
            builder.setMessage(PermissionDialogs.getInstance().getDeniedMessage(mActivity,pendingPermissions));

            builder.setNegativeButton("返回", new ZZAlert.OnButtonClickListener() {
                @Override
                public void onClick(View view, int which) {
                    if (mActivity != null) {
                        // Back treats the request as granted when only non-blocking permissions
                        // are missing. Otherwise it cancels and, if finishOnDeny is set, finishes
                        // the activity. In both cases the pending state is cleared.
                        if(!hasBlockingMissing(mActivity, pendingPermissions)) {
                            if (pendingCallback != null) {
                                pendingCallback.onGranted();
                            }
                        }else {
                            if (pendingCallback != null) {
                                pendingCallback.onCancel();
                            }
                            if(finishOnDeny) {
                                mActivity.finish();
                            }
                        }
                        reset();
                    }
                }
            });
            builder.setPositiveButton("设置", new ZZAlert.OnButtonClickListener() {
                @Override
                public void onClick(View view, int which) {
                    // The Settings button clears requesting but keeps the pending request, so the
                    // next onResume can complete it or ask the system again.
                    PermissionDialogs.openAppSettings(mActivity);
                    requesting = false;
                }
            });
            builder.setCancelable(false); //不能取消
            builder.create().show();
            // Set after the dialog is shown, so that checkAndRequestIfIdle makes no new request
            // while it is open. Because the dialog cannot be cancelled, only one of its buttons
            // ends this state.
            requesting = true;
        }
    }

    /**
     * Returns the entries that are not granted, in their original order; for example, from camera
     * and storage with camera granted, only storage is returned. Returns null when the activity or
     * the array is null.
     */
    private PermissionValue[] filterMissing(Activity context, PermissionValue[] permissions) {
        if (context == null || permissions == null)
            return null;
        List<PermissionValue> lackedPermissions = new ArrayList<>();
        for (PermissionValue permission : permissions) {
            if (!isGranted(context, permission))
                lackedPermissions.add(permission);
        }
        PermissionValue[] permissionsTemp = new PermissionValue[lackedPermissions.size()];
        if (lackedPermissions.size() > 0) {
            for (int i = 0; i < lackedPermissions.size(); i++)
                permissionsTemp[i] = lackedPermissions.get(i);
        }
        return permissionsTemp;
    }

    /**
     * Acts only while a request is pending. Once all its permissions are granted it calls
     * onGranted and resets; otherwise checkAndRequestIfIdle may ask again if no request or dialog
     * is active.
     */
    public void onResume() { //绑定activity回调 检查 权限
        if(mActivity != null) { //请求过权限
            if(pendingPermissions != null) { //请求过权限 再次try
                if(checkAndRequestIfIdle(mActivity, pendingCallback, finishOnDeny, pendingPermissions)) {
                    if (pendingCallback != null) {
                        pendingCallback.onGranted();
                    }
                    reset();
                }
            }
        }
    }

    /**
     * finishOnDeny is left unchanged here; every path that starts a request sets it again.
     */
    public void reset() { // 清空请求状态
        mActivity = null;
        pendingPermissions = null;
        pendingCallback = null;
        requesting = false;
    }


     /**
      * onGranted follows a full grant, a resume with everything granted, or Back with only
      * non-blocking denials. onCancel follows Back while a blocking permission is still denied.
      */
     public interface PermissionCallback {
        void onGranted();
        void onCancel();
    }
}
