/*
 * A Runnable that rotates one NV21 preview frame and wraps it as a YuvImage for the listener. The
 * listener is called on whatever thread runs the task.
 */
package com.ralsavex.wizcamera;

import android.graphics.YuvImage;
import android.hardware.Camera;

class YuvConvertTask implements Runnable {

  interface YuvImageListener{

  /**监听,当完成yuv格式图像的转化*/
    void onYuvImage(final YuvImage yuvImage);

  }

  /**对外监听：是否完成了yuv格式图像的转化*/
  private YuvImageListener listener;
  /**带格式的照片数据*/
  private byte[] data;
  /**照相机对象*/
  private Camera camera;
  /**照片朝向的角度*/
  private int rotation;


  public YuvConvertTask(byte[] data, Camera camera, int rotation, YuvImageListener listener) {
    super();
    this.data = data;
    this.camera = camera;
    this.rotation = rotation;
    this.listener = listener;
  }


  @Override
  public void run() {
    // The frame size and format come from the camera's current parameters, so they must still
    // match the frame held in data.
    final Camera.Parameters params = camera.getParameters();
    final int width = params.getPreviewSize().width;
    final int height = params.getPreviewSize().height;
    byte[] yuv_data = new Nv21Rotator(data, width, height, rotation).getRotatedData();
    int w = width, h = height;
    // A quarter turn swaps the dimensions: a 640x480 frame rotated by 90 becomes a 480x640 image.
    if (rotation == 90 || rotation == 270) {
      w = height;
      h = width;
    }
    final YuvImage yuvImage = new YuvImage(yuv_data, params.getPreviewFormat(), w, h, null);
    listener.onYuvImage(yuvImage);
  }
}
