/*
 * Watches the sensor-driven device orientation and the display rotation, and reports both in
 * degrees to the subclass through onRotationChanged whenever either one changes. attachDisplay
 * starts tracking: it enables the listener and reports the current display rotation at once.
 * disable stops the listener and clears the display, so any sensor events that arrive later are
 * ignored. The device angle is snapped to 0, 90, 180 or 270 before it is compared, so a small tilt
 * within one band causes no callback.
 */
package com.ralsavex.wizcamera;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;

/**
 * 检测重力感应所移动到的位置的辅助工具类,即屏幕旋转的角度
 *
 * Helper class for tracking device orientation.
 */
public abstract class OrientationTracker {

  /**通过OrientationEventListener匿名内部类监听朝向的变化*/
  private final OrientationEventListener orientationListener;

  /**
   * Surface.ROTATION_* constants are small indices rather than angles, so they are converted to
   * degrees here before being reported.
   */
  static final SparseIntArray rotationMap = new SparseIntArray();

  static {
    // 屏幕旋转常量到角度的映射
    rotationMap.put(Surface.ROTATION_0, 0);
    rotationMap.put(Surface.ROTATION_90, 90);
    rotationMap.put(Surface.ROTATION_180, 180);
    rotationMap.put(Surface.ROTATION_270, 270);
  }

  // 最近一次应用的屏幕角度
  private int lastRotation = 0;
  // 手机当前角度
  private int orientationDegrees = 0;

  /**当前显示*/
  private Display display;

  public OrientationTracker(final Context context) {
    orientationListener = new OrientationEventListener(context) {
      // 上一次的位置(手机的旋转位置)
      private int lastDisplayRotation = -1;

      public void onOrientationChanged(int orientation) {
        // 1、orientation==ORIENTATION_UNKNOWN表示无法检测重力感应或者设备平放时的方向数值
        // 2、display为null说明未绑定屏幕或已停用
        if (orientation == ORIENTATION_UNKNOWN || display == null) {
          return;
        }
        // 获取屏幕的方向
        boolean changed = false;
        int displayRotation = display.getRotation();
        if (lastDisplayRotation != displayRotation) {
          lastDisplayRotation = displayRotation;
          changed = true;
        }
        // 默认的屏宽高是竖着的旋转的方向
        // 逆时针旋转图片的方向：orientationDegrees＝0,不需要旋转图片，就是screenHeight>screenWidth
        // ～29～ | 60～|   140～220  | 220～300 逆时针
        // 0       270   180           90
        int newDegrees = 0;
        // The bands overlap at 140 and 220, and the first matching branch wins, so 140 gives 270
        // and 220 gives 180. Anything below 60 or above 300, such as 10 or 330, falls through to
        // 0.
        if (orientation >= 60 && orientation <= 140) {            // 左   逆时针旋转270度
          newDegrees = 270;
        } else if (orientation >= 140 && orientation <= 220) {       // 上    逆时针旋转180度
          newDegrees = 180;
        } else if (orientation >= 220 && orientation <= 300) {  // 右   逆时针旋转90度
          newDegrees = 90;
        }
        if (orientationDegrees != newDegrees) {
          orientationDegrees = newDegrees;
          changed = true;
        }
        if (changed) {
          applyRotation(rotationMap.get(displayRotation));
        }
      }
    };
  }

  /**绑定屏幕的方向*/
  public void attachDisplay(Display display) {/*Display是屏幕的显示对象*/
    this.display = display;
    orientationListener.enable();/*启动监听器*/
    // Reports right away, so the subclass gets an initial value without waiting for a sensor
    // event. The display passed in must not be null.
    applyRotation(rotationMap.get(display.getRotation()));
  }

  public void disable() {
    orientationListener.disable();
    display = null;
  }

  /**
   * 在子类中实现,回调屏幕旋转角度和设备朝向角度
   */
  public abstract void onRotationChanged(int displayRotation, int deviceOrientation);

  /**
   * 当角度变化的时候调用
   */
  void applyRotation(int rotation) {/*rotation是屏幕旋转的角度*/
    lastRotation = rotation;
    // When no orientation sensor is available, the device orientation falls back to the display rotation
    // itself.
    if (orientationListener.canDetectOrientation()) {
      /*orientationDegrees是设备朝向的角度*/
      onRotationChanged(rotation, orientationDegrees);
    } else {
      /*无法检测设备朝向时,以屏幕旋转角度代替*/
      onRotationChanged(rotation, rotation);
    }
  }

}
