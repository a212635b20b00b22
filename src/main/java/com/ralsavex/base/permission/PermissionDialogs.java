/*
 * Gates the launch of an activity on the runtime permissions configured for its class in
 * PermissionConfig.ACTIVITY_PERMISSIONS, using one shared instance that holds the state of the
 * pending launch. A check method returns false when a listed permission is missing. In that case
 * it stores the intent, weak caller references and the configured values, and asks the system for
 * the missing ones with request code 1. The host must pass the system result to
 * onRequestPermissionsResult and call onResume. Once everything is granted, dispatchResult starts
 * the stored intent through the BaseFragment or BaseActivity helper. On denial, a non-cancelable
 * dialog explains each missing permission and offers the settings page or a way back.
 */
package com.ralsavex.base.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.ralsavex.base.config.ApiConfig;
import com.ralsavex.base.page.BaseActivity;
import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.uilib.dialog.ZZAlert;
import com.ralsavex.util.device.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PermissionDialogs {
  /**
   * Extras written onto the intent by attachRequestExtras and read back by dispatchResult, so
   * launch options travel with the intent while the permission request is pending.
   */
  private final String playAnimExtraKey = "permission_checker_is_play_anim";
  private final String requestCodeExtraKey = "permission_checker_request_code";
  /**
   * Created lazily by getInstance and shared by all callers, so only one pending launch can be
   * tracked at a time.
   */
  private static PermissionDialogs sInstance;
  /**
   * Weak so the shared instance does not keep a finished activity or fragment alive; every reader
   * checks get() for null.
   */
  private WeakReference<Activity> activityRef;
  private WeakReference<Fragment> fragmentRef;
  private Intent pendingIntent;
  /**
   * True while a system request is issued or the denial dialog is showing; the guarded checks read
   * it to avoid stacking a second request.
   */
  public boolean requestInProgress = false;
  /**
   * When true, dispatchResult finishes the calling activity after launching, then clears this flag
   * and resets.
   */
  public boolean finishOnReturn = false;
  /**
   * The full configured list for the target, not only the missing entries; allGranted,
   * getDeniedMessage and anyNeedBlock all read it.
   */
  private PermissionValue[] pendingValues;

  public PermissionDialogs() {
  }

  /**
   * Takes the class lock only while no instance exists yet, then returns the same instance on
   * every later call.
   */
  public static PermissionDialogs getInstance() {
    if (sInstance == null) {
      synchronized (PermissionDialogs.class) {
        if (sInstance == null) {
          sInstance = new PermissionDialogs();
        }
      }
    }
    return sInstance;
  }

  /**
   * Returns true (go ahead) for an implicit intent, an unloadable class, an unconfigured class or
   * all permissions held. It returns false for null input or when a request was just issued.
   * Example: config [CAMERA, RECORD_AUDIO] with only camera granted logs camera granted and audio
   * lack, then requests only RECORD_AUDIO and returns false.
   */
  public boolean checkActivity(Activity activity, Intent intent) {
    if (activity == null || intent == null) {
      return false;
    }
    if (intent.getComponent() == null) {
      return true;
    }

    // Stored before the lookup so a later result knows which activity to launch from; clearing
    // fragmentRef makes dispatchResult take the activity path.
    activityRef = new WeakReference<>(activity);
    fragmentRef = null;
    String targetClassName = intent.getComponent().getClassName();
    Class<?> targetCls;
    try {
      targetCls = Class.forName(targetClassName);
    } catch (ClassNotFoundException e) {
      return true;
    }
    // The map key is the name of the loaded class, so the intent's class name must resolve through
    // Class.forName to be checked at all.
    PermissionValue[] values = PermissionConfig.ACTIVITY_PERMISSIONS.get(
        targetCls.getName());
    if (null != values) {
      for (PermissionValue each : values) {
        if (each == null) {
          continue;
        }
        if (!hasPermission(activity, each)) {
          Log.d("permission", "check " + each.getPermission() + " lack");
          requestInProgress = true;
          pendingIntent = intent;
          pendingValues = values;
          // Not guarded: a second call issues a new request and overwrites the pending intent and
          // values even while one is in progress.
          requestPermissions(activity, 1, filterMissing(activity, values));
          return false;
        } else {
          Log.d("permission", "check " + each.getPermission() + " granted");
        }
      }
    }
    return true;
  }

  /**
   * Same flow as checkActivity, but it also records the fragment so dispatchResult launches
   * through it; permissions are checked against the host activity.
   */
  public boolean checkFragment(Fragment fragment, Intent intent) {
    if (fragment.getActivity() == null || intent == null) {
      return false;
    }
    if (intent.getComponent() == null) {
      return true;
    }
    fragmentRef = new WeakReference<>(fragment);
    activityRef = new WeakReference<>(fragment.getActivity());
    String targetClassName = intent.getComponent().getClassName();
    Class<?> targetCls;
    try {
      targetCls = Class.forName(targetClassName);
    } catch (ClassNotFoundException e) {
      return true;
    }
    PermissionValue[] values = PermissionConfig.ACTIVITY_PERMISSIONS.get(
        targetCls.getName());
    if (null != values) {
      for (PermissionValue each : values) {
        if (each == null) {
          continue;
        }
        if (!hasPermission(fragment.getActivity(), each)) {
          Log.d("permission", "check " + each.getPermission() + " lack");
          requestInProgress = true;
          pendingIntent = intent;
          pendingValues = values;
          requestPermissions(fragment.getActivity(), 1, filterMissing(fragment.getActivity(), values));
          return false;
        } else {
          Log.d("permission", "check " + each.getPermission() + " granted");
        }
      }
    }
    return true;
  }

  /**
   * Differs from checkActivity only when a request or dialog is already in progress: it returns
   * false without issuing a request or replacing the pending state. onResume uses it for that
   * reason.
   */
  public boolean checkActivityGuarded(Activity activity, Intent intent) {
    if (activity == null || intent == null) {
      return false;
    }
    if (intent.getComponent() == null) {
      return true;
    }

    activityRef = new WeakReference<>(activity);
    fragmentRef = null;
    String targetClassName = intent.getComponent().getClassName();
    Class<?> targetCls;
    try {
      targetCls = Class.forName(targetClassName);
    } catch (ClassNotFoundException e) {
      return true;
    }
    PermissionValue[] values = PermissionConfig.ACTIVITY_PERMISSIONS.get(
        targetCls.getName());
    if (null != values) {
      for (PermissionValue each : values) {
        if (each == null) {
          continue;
        }
        if (!hasPermission(activity, each)) {
          Log.d("permission", "check " + each.getPermission() + " lack");
          if (!requestInProgress) {
            requestInProgress = true;
            pendingIntent = intent;
            pendingValues = values;
            requestPermissions(activity, 1, filterMissing(activity, values));
          }
          return false;
        } else {
          Log.d("permission", "check " + each.getPermission() + " granted");
        }
      }
    }
    return true;
  }

  /**
   * Fragment counterpart of checkActivityGuarded, with the same in-progress rule.
   */
  public boolean checkFragmentGuarded(Fragment fragment, Intent intent) {
    if (fragment.getActivity() == null || intent == null) {
      return false;
    }
    if (intent.getComponent() == null) {
      return true;
    }
    fragmentRef = new WeakReference<>(fragment);
    activityRef = new WeakReference<>(fragment.getActivity());
    String targetClassName = intent.getComponent().getClassName();
    Class<?> targetCls;
    try {
      targetCls = Class.forName(targetClassName);
    } catch (ClassNotFoundException e) {
      return true;
    }
    PermissionValue[] values = PermissionConfig.ACTIVITY_PERMISSIONS.get(
        targetCls.getName());
    if (null != values) {
      for (PermissionValue each : values) {
        if (each == null) {
          continue;
        }
        if (!hasPermission(fragment.getActivity(), each)) {
          Log.d("permission", "check " + each.getPermission() + " lack");
          if (!requestInProgress) {
            requestInProgress = true;
            pendingIntent = intent;
            pendingValues = values;
            requestPermissions(fragment.getActivity(), 1, filterMissing(fragment.getActivity(), values));
          }
          return false;
        } else {
          Log.d("permission", "check " + each.getPermission() + " granted");
        }
      }
    }
    return true;
  }

  /**
   * Keeps the entries not granted right now, in their original order, and returns an empty array
   * when all are held. A null entry makes getPermission throw inside hasPermission's try, which
   * counts as granted, so null entries are dropped here.
   */
  private PermissionValue[] filterMissing(Activity activity, PermissionValue[] values) {
    if (activity == null || values == null) {
      return null;
    }
    List<PermissionValue> needed = new ArrayList<PermissionValue>();
    for (PermissionValue each : values) {
      if (!hasPermission(activity, each)) {
        needed.add(each);
      }
    }
    PermissionValue[] ret = new PermissionValue[needed.size()];
    if (needed.size() > 0) {
      for (int i = 0; i < needed.size(); i++) {
        ret[i] = needed.get(i);
      }
    }
    return ret;
  }

  /**
   * Maps each value to its permission name, leaving a null slot for a null value. The system
   * answer arrives later through onRequestPermissionsResult.
   */
  private void requestPermissions(Activity activity, int requestCode, PermissionValue... values) {
    String[] permissions = new String[values.length];
    for (int i = 0; i < permissions.length; i++) {
      if (values[i] != null) {
        permissions[i] = values[i].getPermission();
      }
    }
    try {
      ActivityCompat.requestPermissions(activity, permissions, requestCode);
    } catch (Exception e) {
      // With empty arrays, allGranted has no denial to see, so the outcome rests on rechecking
      // pendingValues against the live permission state.
      AppUtils.getLogger().info("ZZPermissionChecker", e.toString());
      // 请求失败时以空结果回调，重新检查实际的权限状态
      onRequestPermissionsResult(1, new String[0], new int[0]);
    }
  }

  /**
   * Any exception while checking counts as granted, so a failing check never blocks the launch.
   */
  private boolean hasPermission(@NonNull Context context, PermissionValue value) {
    try {
      return ActivityCompat.checkSelfPermission(context, value.getPermission())
          == PackageManager.PERMISSION_GRANTED;
    } catch (Exception e) {
      AppUtils.getLogger().info("ZZPermissionChecker", e.toString());
      return true;
    }
  }

  /**
   * True when at least one value is both missing and flagged isNeedBlock; a null list gives false.
   */
  private boolean anyNeedBlock(@NonNull Context context, PermissionValue[] values) {
    if (values == null) {
      return false;
    }
    boolean needBlock = false;
    for (PermissionValue value : values) {
      if (!hasPermission(context, value)) {
        if (isBlocked(context, value)) {
          needBlock = true;
        }
      }
    }
    return needBlock;
  }

  /**
   * Repeats the grant check so it is also correct when called on its own.
   */
  private boolean isBlocked(@NonNull Context context, PermissionValue value) {
    return !hasPermission(context, value) && value.isNeedBlock();
  }

  /**
   * Each value keeps its own slot in strs, and granted or null entries leave that slot null, which
   * buildMessage matches against no permission. Example: [CAMERA granted, RECORD_AUDIO missing]
   * gives [null, RECORD_AUDIO], which yields the microphone line plus the settings hint.
   */
  public String getDeniedMessage(Context context, PermissionValue[] values) {
    if (values == null) {
      return "";
    }
    String[] strs = new String[values.length];
    int i = 0;
    for (PermissionValue value : values) {
      if (value != null && value.getPermission() != null && !hasPermission(context, value)) {
        strs[i] = value.getPermission();
      }
      i++;
    }
    return buildMessage(strs);
  }

  /**
   * Adds one line per recognised permission in input order, so a name given twice gives its line
   * twice. CALL_PHONE and READ_PHONE_STATE share a text, and unknown names are skipped. The
   * settings hint is always appended unless the array itself is null.
   */
  public String buildMessage(String... permissions) {
    if (permissions == null) {
      return "";
    }
    StringBuilder builder = new StringBuilder();
    for (String permission : permissions) {
      if (Manifest.permission.CALL_PHONE.equals(permission)) {
        builder.append(ApiConfig.defaultName).append("需要电话权限，用于确认本机设备信息以保证账号登录的安全性\n");
      } else if (Manifest.permission.CAMERA.equals(permission)) {
        builder.append("允许").append(ApiConfig.defaultName).append("访问相机，帮助您实现便捷的发布" +
            "商品，扫码，拍摄图片视频等\n");
      } else if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
        builder.append("开启地理位置定位，为您提供附近的商品信息，精准推荐\n");
      } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
        builder.append(ApiConfig.defaultName).append("需要电话权限，用于确认本机设备信息以保证账号登录的安全性\n");
      } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
        builder.append("允许").append(ApiConfig.defaultName).append("访问相册，帮助您实现图片或视频的保存和读取\n");
      } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
        builder.append("允许").append(ApiConfig.defaultName).append("访问麦克风，为您提供语音功能，便于视频拍摄，语" +
            "音通话等功能使用\n");
      } else if (Manifest.permission.WRITE_CALENDAR.equals(permission)) {
        builder.append("允许").append(ApiConfig.defaultName).append("访问日历，为您及时提供重要信息，例如您已参与活动的相关重要" +
            "时间、事项的提醒\n");
      }
    }
    return builder.append("请在\"设置-权限管理\"中开启对应的权限。").toString();
  }

  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    // Cleared first so a later guarded check may request again; results for any code other than 1
    // are otherwise ignored.
    requestInProgress = false;
    if (requestCode == 1) {

      if (allGranted(grantResults)) {
        handleGranted();
      } else {
        showRationaleDialog();
      }
    }
  }

  /**
   * Any denied result fails at once. Then each pending value is rechecked against the stored
   * activity, so an empty or cancelled result passes only when the permissions are really held. If
   * the activity is gone, the recheck is skipped and the result is true.
   */
  private boolean allGranted(@NonNull int[] grantResults) {
    for (int grantResult : grantResults) {
      if (grantResult == PackageManager.PERMISSION_DENIED) {
        return false;
      }
    }
    if (pendingValues != null) {
      for (PermissionValue value : pendingValues) {
        if (value != null && activityRef != null && activityRef.get() != null) {
          if (!hasPermission(activityRef.get(), value)) {
            Log.d("permission", "check " + value.getPermission() + " lack");
            return false;
          } else {
            Log.d("permission", "check " + value.getPermission() + " granted");
          }
        }
      }
    }
    return true;
  }

  /**
   * Launches only while a caller is still referenced; reset then clears the references, the intent
   * and the in-progress flag.
   */
  private void handleGranted() {
    if (activityRef != null) {
      dispatchResult();
      reset();
    }
  }

  /**
   * Without attachRequestExtras, the defaults are animation on and request code -1. The fragment
   * path wins when the fragment is a BaseFragment; otherwise the activity must implement
   * PermissionMarker, and if neither holds nothing is launched. Launch errors are only logged.
   */
  private void dispatchResult() {
    if (pendingIntent == null) {
      return;
    }
    final boolean isPlayAnim = pendingIntent.getBooleanExtra(
        playAnimExtraKey, true);
    final int requestCode = pendingIntent.getIntExtra(
        requestCodeExtraKey, -1);
    try {
      if (fragmentRef != null && fragmentRef.get() instanceof BaseFragment) {
        ((BaseFragment) fragmentRef.get()).startActivityForResultDirect(pendingIntent, requestCode);
      } else if (activityRef != null && activityRef.get() instanceof PermissionMarker) {
        ((BaseActivity) activityRef.get()).startActivityWithTransition(pendingIntent, isPlayAnim, requestCode);
      }
    } catch (Exception e) {
      AppUtils.getLogger().error("ZZPermissionChecker", e);
    }
    if (finishOnReturn) {
      if (activityRef != null && activityRef.get() != null) {
        activityRef.get().finish();
      }
      finishOnReturn = false;
      reset();
    }
  }

  /**
   * Does nothing if the activity is gone or the app provider reports it invalid. The message lists
   * only the permissions still missing from pendingValues.
   */
  private void showRationaleDialog() {
    if (activityRef == null || activityRef.get() == null) {
      return;
    }
    if (AppUtils.getAppProvider().isActivityInvalid(activityRef.get())) {
      return;
    }
    ZZAlert.Builder builder = new ZZAlert.Builder(activityRef.get());
    builder.setTitle("帮助");
    builder.setMessage(PermissionDialogs.getInstance().getDeniedMessage(
        activityRef.get(), pendingValues));
    builder.setNegativeButton("返回", new ZZAlert.OnButtonClickListener() {
      @Override
      public void onClick(View v, int alertResult) {
        // Going back still launches the target unless a missing permission is flagged as blocking;
        // either way the pending state is reset.
        if (activityRef != null) {
          if (!anyNeedBlock(activityRef.get(), pendingValues)) {
            dispatchResult();
          }
          reset();
        }
      }
    });
    builder.setPositiveButton("设置", new ZZAlert.OnButtonClickListener() {
      @Override
      public void onClick(View v, int alertResult) {
        // The pending intent is kept, so onResume can recheck and launch once the user returns
        // from settings.
        if (activityRef != null) {
          openAppSettings(activityRef.get());
        }
        // Cleared so that the onResume check after returning from settings may issue a fresh
        // system request if something is still missing.
        requestInProgress = false;
      }
    });
    builder.setCancelable(false);
    builder.create().show();
    // Set after showing, so that guarded checks while the dialog is up do not start another
    // request.
    requestInProgress = true;
  }

  /**
   * Opens this app's details page in system settings through a package: URI; a failure to start it
   * is only logged.
   */
  public static void openAppSettings(Activity activity) {
    if (activity == null) {
      return;
    }
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    Uri uri = Uri.parse("package:" + activity.getPackageName());
    intent.setData(uri);
    try {
      activity.startActivity(intent);
    } catch (Exception e) {
      AppUtils.getLogger().error("ZZPermissionChecker", e);
    }

  }

  /**
   * Does nothing without a pending intent and a live activity. It rechecks through the fragment
   * when that is still alive, otherwise through the activity. If everything is now granted, it
   * launches and resets; otherwise the guarded check may request again.
   */
  public void onResume() {
    if (pendingIntent == null || activityRef == null || activityRef.get() == null) {
      return;
    }
    if ((fragmentRef != null) && (fragmentRef.get() != null)) {
      if (checkFragmentGuarded(fragmentRef.get(), pendingIntent)) {
        dispatchResult();
        reset();
      }
    } else if (checkActivityGuarded(activityRef.get(), pendingIntent)) {
      dispatchResult();
      reset();
    }
  }

  /**
   * Leaves pendingValues and finishOnReturn untouched; the next check overwrites pendingValues.
   */
  public void reset() {
    activityRef = null;
    pendingIntent = null;
    requestInProgress = false;
    fragmentRef = null;
  }

  /**
   * Puts the animation flag and request code on the intent itself, so dispatchResult can read them
   * after the permission round trip; a null intent gives null.
   */
  public Intent attachRequestExtras(Intent intent, boolean isPlayAnim, int requestCode) {
    if (intent == null) {
      return null;
    }
    intent.putExtra(playAnimExtraKey, isPlayAnim);
    intent.putExtra(requestCodeExtraKey, requestCode);
    return intent;
  }

  /**
   * A standalone dialog that does not use the pending state. The context must be an Activity,
   * because it is cast for the validity check. Cancel finishes that activity and settings opens
   * its app details page.
   */
  public static void showRationale(final Context context, String... permissions) {
    if (AppUtils.getAppProvider().isActivityInvalid((Activity) context)) {
      return;
    }
    ZZAlert.Builder builder = new ZZAlert.Builder(context);
    builder.setTitle("帮助");
    builder.setMessage(PermissionDialogs.getInstance().buildMessage(permissions));
    builder.setNegativeButton("取消", new ZZAlert.OnButtonClickListener() {
      @Override
      public void onClick(View v, int alertResult) {
        if (context instanceof Activity) {
          ((Activity) context).finish();
        }
      }
    });
    builder.setPositiveButton("设置", new ZZAlert.OnButtonClickListener() {
      @Override
      public void onClick(View v, int alertResult) {
        if (context instanceof Activity) {
          openAppSettings((Activity) context);
        }
      }
    });
    builder.setCancelable(false);
    builder.create().show();
  }
}
