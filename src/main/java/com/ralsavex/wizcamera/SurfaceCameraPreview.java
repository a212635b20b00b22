/*
 * A preview backed by a SurfaceView: it inflates a layout into the parent and tracks the surface
 * size through the holder callback. Readiness needs the surface size to be nonzero and equal to
 * the camera preview size. The usual order is therefore setPreviewSize, which queues setFixedSize
 * on the container, followed by a surfaceChanged that reports that fixed size, passes isReady and
 * fires notifyReady.
 */
package com.ralsavex.wizcamera;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.R;

public class SurfaceCameraPreview extends CameraPreview {

  private ViewGroup mParent;
  private Context mContext;
  private SurfaceViewContainer container;
  private SurfaceView surfaceView;
  private int displayOrientation;

  SurfaceCameraPreview(Context context, ViewGroup parent) {
    mContext = context;
    mParent = parent;
    // Because the parent is non-null, the layout is attached to it and the parent itself is
    // returned, so the container is looked up inside the parent.
    final View view = View.inflate(context, R.layout.surface_view, parent);
    // SurfaceViewContainer
    container = (SurfaceViewContainer) view.findViewById(R.id.surface_view_container);
    // SurfaceView
    surfaceView = (SurfaceView) container.findViewById(R.id.surface_view);
    /*拿到surfaceView的显示控件holder,给holder设置回调接口，当holder有变化时调用其监听接口*/
    surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
      // 当surfaceView首次被创建以及大小改变的时候调用
      @Override
      public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // 第一次的大小为控件的大小
        setSize(width, height);
        // 预览组件是否加载完成
        if (isReady()) {
          // 通知预览组件加载完成
          notifyReady();
        }
      }

      // surfaceView被关闭和销毁的时候调用或者不可见的时候
      @Override
      public void surfaceDestroyed(SurfaceHolder holder) {
        // Zeroing the size keeps isReady false until the surface reports a size again.
        setSize(0,0);
      }

      @Override
      public void surfaceCreated(SurfaceHolder holder) {
      }
    });
  }

  @Override
  SurfaceHolder getSurfaceHolder() {
    return surfaceView.getHolder();
  }

  /**
   * 得到预览控件的容器
   */
  @Override
  View getView() {
    return container;
  }

  @Override
  void setDisplayOrientation(int displayOrientation) {
    this.displayOrientation = displayOrientation;
  }

  /**每次要加载预览,必须先加载界面中surfaceView,surfaceChanged加载完成后才发送消息(notifyReady())*/
  @Override
  boolean isReady() {
    return getWidth() != 0
        && getHeight() != 0
        && getWidth() == getPreviewWidth()
        && getHeight() == getPreviewHeight();
  }

  /**设置预览view*/
  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
  @Override
  void setPreviewSize(int width, int height, int format) {
    super.setPreviewSize(width, height, format);
    container.setPreviewSize(new CameraSize(width, height));
    // setFixedSize is posted rather than called directly, so it runs on the container's UI thread
    // after the current work finishes. The surfaceChanged that follows then reports the preview
    // size.
    container.post(new Runnable() {
      @Override
      public void run() {
        // 设置分辨率
        getSurfaceHolder().setFixedSize(getPreviewWidth(), getPreviewHeight());
      }
    });
  }
}
