/*
 * Base class for a camera preview surface. Subclasses supply the view and a readiness test. This
 * class keeps two size pairs: the on-screen size set by setSize, and the camera frame size and
 * format set by setPreviewSize. Subclasses call notifyReady once their test passes, and it
 * forwards to the listener registered through setReadyListener.
 */
package com.ralsavex.wizcamera;

import android.view.SurfaceHolder;
import android.view.View;

abstract class CameraPreview {

  /**预览的宽和高*/
  private int mWidth;
  private int mHeight;

  /**预览图片的宽和高*/
  protected int previewWidth;
  protected int previewHeight;
  /**预览图片的格式*/
  protected int previewFormat;

  /**监听预览是否完成*/
  private PreviewReadyListener readyListener;

  interface PreviewReadyListener {

    void onReady();

  }

  /**主要在怎样的条件下才算预览完成*/
  abstract boolean isReady();

  void setReadyListener(PreviewReadyListener readyListener) {
    // 传递预览完成的监听器对象
    this.readyListener = readyListener;
  }

  /**
   * setReadyListener must have been called first, because the listener is called here with no null
   * check.
   */
  protected void notifyReady() {
    // 在预览view加载完成后调用
    readyListener.onReady();
  }

  /**得到预览控件的容器*/
  abstract View getView();

  /**记录预览控件的宽和高*/
  void setSize(int width, int height) {
    mWidth = width;
    mHeight = height;
  }

  int getWidth() {
    return mWidth;
  }

  int getHeight() {
    return mHeight;
  }

  void setPreviewSize(int width, int height, int format) {
    /*得到预览的宽、高 和预览的图象格式*/
    previewWidth = width;
    previewHeight = height;
    previewFormat = format;
  }

  int getPreviewWidth() {
    return previewWidth;
  }

  int getPreviewHeight() {
    return previewHeight;
  }

  /**
   * Returns null unless a subclass that is backed by a SurfaceHolder overrides it.
   */
  SurfaceHolder getSurfaceHolder() {
    return null;
  }

  /**设置照相机翻转的角度*/
  abstract void setDisplayOrientation(int displayOrientation);

}
