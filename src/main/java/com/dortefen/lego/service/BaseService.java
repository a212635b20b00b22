/*
 * Runs every start request on one background thread, one at a time and in arrival order. onCreate
 * starts a HandlerThread and binds a ServiceHandler to its looper. onStartCommand passes each
 * intent and start id through onStart as a Message, and the handler calls the subclass's
 * onHandleIntent on that thread. Because one looper serves all requests, a slow onHandleIntent
 * delays the requests queued behind it.
 */
package com.dortefen.lego.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

/**
 * 这是个封装的service，类似IntentService
 */
public abstract class BaseService extends Service {
  // 持有工作线程的handler
  private volatile ServiceHandler handler;
  // 持有工作线程的looper
  private volatile Looper looper;
  //标识线程名字
  private String mName;
  // 重启模式，如果开启，那么onStartCommand()返回值为Service.START_REDELIVER_INTENT；反之，onStartCommand()返回值为Service.START_NOT_STICKY；
  private boolean redelivery;

  /**
   * @param name 工作线程名字
   */
  public BaseService(String name) {
    super();
    mName = name;
  }

  @Override public void onCreate() {
    super.onCreate();
    HandlerThread thread = new HandlerThread("Service[" + mName + "]");
    thread.start();
    // getLooper waits until the started thread has prepared its looper, so start must be called
    // first.
    looper = thread.getLooper();
    handler = new ServiceHandler(looper);
  }

  @Override public void onStart(Intent intent, int startId) {
    Message msg = handler.obtainMessage();
    msg.arg1 = startId;
    msg.obj = intent;
    handler.sendMessage(msg);
  }

  @Override public IBinder onBind(Intent intent) {
    return null;
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    onStart(intent, startId);
    // START_NOT_STICKY lets the system leave a killed service stopped; START_REDELIVER_INTENT has
    // it restart the service and deliver the intent again.
    return redelivery ? START_REDELIVER_INTENT : START_NOT_STICKY;
  }

  @Override public void onDestroy() {
    // 服务销毁了，对应持有的looper 需要quit
    looper.quit();
  }

  /**
   * Called on the worker thread with the intent that started the service.
   */
  protected abstract void onHandleIntent(Intent intent);

  // 内部类进行分发。
  private final class ServiceHandler extends Handler {
    // 初始化，使用自己工作的looper
    public ServiceHandler(Looper looper) {
      super(looper);
    }

    @Override public void handleMessage(Message msg) {
      // 回调子类的onHandleIntent
      onHandleIntent((Intent) msg.obj);
    }
  }
}
