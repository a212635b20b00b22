/*
 * Relays transfer events to registered listeners and forwards network changes to
 * FileTransferManager. Worker tasks such as ChunkUploadTask reach the static handler through
 * getHandler() and post a message whose what is an event code and whose obj is a TransferState.
 * handleMessage reads the code and the state's type and calls one listener method on each entry of
 * the download or upload listener list. Binding adds the service to NetStateReceiver and unbinding
 * removes it, so network callbacks arrive only while a client is bound. startTransfer just
 * delegates to the manager singleton.
 */
package com.ralsavex.module.filetransfer.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.ralsavex.module.filetransfer.FileTransferManager;
import com.ralsavex.module.filetransfer.FileUtils;
import com.ralsavex.module.filetransfer.download.db.ChunkDownloadModel;
import com.ralsavex.module.filetransfer.download.db.LaunchDownloadModel;
import com.ralsavex.module.filetransfer.log.Logger;
import com.ralsavex.module.filetransfer.netmonitor.NetStateReceiver;
import com.ralsavex.module.filetransfer.netmonitor.NetStateListener;
import com.ralsavex.module.filetransfer.netmonitor.NetUtils;
import com.ralsavex.module.filetransfer.state.ChunkTransferListener;
import com.ralsavex.module.filetransfer.state.DownloadListener;
import com.ralsavex.module.filetransfer.state.TransferState;
import com.ralsavex.module.filetransfer.upload.db.ChunkUploadModel;
import com.ralsavex.module.filetransfer.upload.db.LaunchUploadModel;

import java.util.List;

public class FileTransferService extends Service implements NetStateListener {

    /**
     * One binder per service instance; onBind hands it to in-process clients, which call
     * getService() to reach this object directly.
     */
    private LocalBinder binder = new LocalBinder();

    @SuppressLint("HandlerLeak")
    private static Handler sHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            DownloadListener downloadListener;
            ChunkTransferListener chunkTransferListener;

            // These defaults stay in place when msg.obj is null. If a getter below throws partway,
            // the values read before it are kept and the rest keep their defaults.
            int type = 0;
            List<DownloadListener> listeners = null;
            LaunchDownloadModel launchDownloadModel = null;
            ChunkDownloadModel chunkDownloadModel = null;

            List<ChunkTransferListener> uploadListeners = null;
            LaunchUploadModel launchUploadModel = null;
            ChunkUploadModel chunkUploadModel = null;

            Exception exception = null;
            int code = 0;

            if (msg.obj != null) {
                try {
                    // A non-TransferState obj throws ClassCastException here, which the catch
                    // below logs and swallows. The switch then runs with the defaults.
                    TransferState state = (TransferState) msg.obj;
                    type = state.getType();

                    listeners = state.getListeners();

                    uploadListeners = state.getUploadListeners();

                    launchDownloadModel = state.getLaunchDownloadModel();

                    chunkDownloadModel = state.getChunkDownloadModel();

                    launchUploadModel = state.getLaunchUploadModel();

                    chunkUploadModel = state.getChunkUploadModel();

                    exception = state.getException();

                    code = state.getErrorCode();
                } catch (Exception e) {
                    Logger.warn("FileTransferService 中 handler 接收到消息，但消息中数据类型不正确");
                }
            }

            // Each case checks the state's type and walks one list by index, skipping null
            // entries. The same code means different events for downloads and uploads, and codes
            // with no case are dropped.
            switch (msg.what) {
                // Code 0 is progress for a launch upload, but the first report of a new launch
                // download. Download types go to DownloadListener lists and upload types go to
                // the uploadListeners list; other types are ignored.
                case 0:
                    if (type == TransferState.TYPE_LAUNCH_DOWNLOAD) {
                        for (int i = 0; i < FileUtils.listSize(listeners); i++) {
                            downloadListener = FileUtils.getOrNull(listeners, i);
                            if (downloadListener != null) {
                                downloadListener.onDownloadCreated(launchDownloadModel);
                            }
                        }
                    } else if (type == TransferState.TYPE_LAUNCH_UPLOAD) {
                        for (int i = 0; i < FileUtils.listSize(uploadListeners); i++) {
                            chunkTransferListener = FileUtils.getOrNull(uploadListeners, i);
                            if (chunkTransferListener != null) {
                                chunkTransferListener.onUploadProgress(launchUploadModel);
                            }
                        }
                    }
                    break;
                // Code 1 starts a launch download (DownloadTask.run) but cancels a launch upload.
                case 1:
                    if (type == TransferState.TYPE_LAUNCH_DOWNLOAD) {
                        for (int i = 0; i < FileUtils.listSize(listeners); i++) {
                            downloadListener = FileUtils.getOrNull(listeners, i);
                            if (downloadListener != null) {
                                downloadListener.onDownloadStart(launchDownloadModel);
                            }
                        }
                    } else if (type == TransferState.TYPE_LAUNCH_UPLOAD) {
                        for (int i = 0; i < FileUtils.listSize(uploadListeners); i++) {
                            chunkTransferListener = FileUtils.getOrNull(uploadListeners, i);
                            if (chunkTransferListener != null) {
                                chunkTransferListener.onUploadCancel(launchUploadModel);
                            }
                        }
                    }
                    break;
                // Code 2 maps to retry on both sides: onDownloadRetry for a launch download and
                // onUploadRetry for a launch upload.
                case 2:
                    if (type == TransferState.TYPE_LAUNCH_DOWNLOAD) {
                        for (int i = 0; i < FileUtils.listSize(listeners); i++) {
                            downloadListener = FileUtils.getOrNull(listeners, i);
                            if (downloadListener != null) {
                                downloadListener.onDownloadRetry(launchDownloadModel);
                            }
                        }
                    } else if (type == TransferState.TYPE_LAUNCH_UPLOAD) {
                        for (int i = 0; i < FileUtils.listSize(uploadListeners); i++) {
                            chunkTransferListener = FileUtils.getOrNull(uploadListeners, i);
                            if (chunkTransferListener != null) {
                                chunkTransferListener.onUploadRetry(launchUploadModel);
                            }
                        }
                    }
                    break;
                // Code 3 is asymmetric: a launch download is told it stopped, while a launch
                // upload is told it resumed.
                case 3:
                    if (type == TransferState.TYPE_LAUNCH_DOWNLOAD) {
                        for (int i = 0; i < FileUtils.listSize(listeners); i++) {
                            downloadListener = FileUtils.getOrNull(listeners, i);
                            if (downloadListener != null) {
                                downloadListener.onDownloadStop(launchDownloadModel);
                            }
                        }
                    } else if (type == TransferState.TYPE_LAUNCH_UPLOAD) {
                        for (int i = 0; i < FileUtils.listSize(uploadListeners); i++) {
                            chunkTransferListener = FileUtils.getOrNull(uploadListeners, i);
                            if (chunkTransferListener != null) {
                                chunkTransferListener.onUploadResume(launchUploadModel);
                            }
                        }
                    }
                    break;
                // Code 4 cancels a launch download but puts a launch upload into waiting.
                case 4:
                    if (type == TransferState.TYPE_LAUNCH_DOWNLOAD) {
                        for (int i = 0; i < FileUtils.listSize(listeners); i++) {
                            downloadListener = FileUtils.getOrNull(listeners, i);
                            if (downloadListener != null) {
                                downloadListener.onDownloadCancel(launchDownloadModel);
                            }
                        }
                    } else if (type == TransferState.TYPE_LAUNCH_UPLOAD) {
                        for (int i = 0; i < FileUtils.listSize(uploadListeners); i++) {
                            chunkTransferListener = FileUtils.getOrNull(uploadListeners, i);
                            if (chunkTransferListener != null) {
                                chunkTransferListener.onUploadWait(launchUploadModel);
                            }
                        }
                    }
                    break;
                // Code 5 is shared: a launch download gets onDownloadProgress, while a chunk
                // download gets onChunkStart with the chunk model.
                case 5:
                    if (type == TransferState.TYPE_LAUNCH_DOWNLOAD) {
                        for (int i = 0; i < FileUtils.listSize(listeners); i++) {
                            downloadListener = FileUtils.getOrNull(listeners, i);
                            if (downloadListener != null) {
                                downloadListener.onDownloadProgress(launchDownloadModel);
                            }
                        }
                    } else if (type == TransferState.TYPE_CHUNK_DOWNLOAD) {
                        for (int i = 0; i < FileUtils.listSize(listeners); i++) {
                            downloadListener = FileUtils.getOrNull(listeners, i);
                            if (downloadListener != null) {
                                downloadListener.onChunkStart(chunkDownloadModel);
                            }
                        }
                    }
                    break;
                // Code 6 only reaches upload listeners. ChunkUploadTask posts it with
                // TYPE_CHUNK_UPLOAD from its progress callback, so it arrives as onChunkProgress.
                // For a launch upload it means start, and download types are ignored.
                case 6:
                    if (type == TransferState.TYPE_LAUNCH_UPLOAD) {
                        for (int i = 0; i < FileUtils.listSize(uploadListeners); i++) {
                            chunkTransferListener = FileUtils.getOrNull(uploadListeners, i);
                            if (chunkTransferListener != null) {
                                chunkTransferListener.onUploadStart(launchUploadModel);
                            }
                        }
                    } else if (type == TransferState.TYPE_CHUNK_UPLOAD) {
                        for (int i = 0; i < FileUtils.listSize(uploadListeners); i++) {
                            chunkTransferListener = FileUtils.getOrNull(uploadListeners, i);
                            if (chunkTransferListener != null) {
                                chunkTransferListener.onChunkProgress(chunkUploadModel);
                            }
                        }
                    }
                    break;
                // Code 7 means completion for downloads and chunk uploads, but pause for a launch
                // upload. ChunkUploadTask posts 7 after a successful chunk response.
                case 7:
                    if (type == TransferState.TYPE_LAUNCH_DOWNLOAD) {
                        for (int i = 0; i < FileUtils.listSize(listeners); i++) {
                            downloadListener = FileUtils.getOrNull(listeners, i);
                            if (downloadListener != null) {
                                downloadListener.onDownloadComplete(launchDownloadModel);
                            }
                        }
                    } else if (type == TransferState.TYPE_CHUNK_DOWNLOAD) {
                        for (int i = 0; i < FileUtils.listSize(listeners); i++) {
                            downloadListener = FileUtils.getOrNull(listeners, i);
                            if (downloadListener != null) {
                                downloadListener.onChunkComplete(chunkDownloadModel);
                            }
                        }
                    } else if (type == TransferState.TYPE_LAUNCH_UPLOAD) {
                        for (int i = 0; i < FileUtils.listSize(uploadListeners); i++) {
                            chunkTransferListener = FileUtils.getOrNull(uploadListeners, i);
                            if (chunkTransferListener != null) {
                                chunkTransferListener.onUploadPause(launchUploadModel);
                            }
                        }
                    } else if (type == TransferState.TYPE_CHUNK_UPLOAD) {
                        for (int i = 0; i < FileUtils.listSize(uploadListeners); i++) {
                            chunkTransferListener = FileUtils.getOrNull(uploadListeners, i);
                            if (chunkTransferListener != null) {
                                chunkTransferListener.onChunkComplete(chunkUploadModel);
                            }
                        }
                    }

                    break;
                // Code 8 tells a launch download it was already complete, but tells a launch
                // upload that it completed.
                case 8:
                    if (type == TransferState.TYPE_LAUNCH_DOWNLOAD) {
                        for (int i = 0; i < FileUtils.listSize(listeners); i++) {
                            downloadListener = FileUtils.getOrNull(listeners, i);
                            if (downloadListener != null) {
                                downloadListener.onDownloadAlreadyComplete(launchDownloadModel);
                            }
                        }
                    } else if (type == TransferState.TYPE_LAUNCH_UPLOAD) {
                        for (int i = 0; i < FileUtils.listSize(uploadListeners); i++) {
                            chunkTransferListener = FileUtils.getOrNull(uploadListeners, i);
                            if (chunkTransferListener != null) {
                                chunkTransferListener.onUploadComplete(launchUploadModel);
                            }
                        }
                    }
                    break;
                // An error is dispatched only when the state carries an exception, and the error
                // code from the state travels with it. A code 9 without an exception, or with a
                // chunk type, reaches no listener.
                case 9:
                    if (exception != null) {
                        if (type == TransferState.TYPE_LAUNCH_DOWNLOAD) {
                            for (int i = 0; i < FileUtils.listSize(listeners); i++) {
                                downloadListener = FileUtils.getOrNull(listeners, i);
                                if (downloadListener != null) {
                                    downloadListener.onDownloadError(launchDownloadModel, exception, code);
                                }
                            }
                        } else if (type == TransferState.TYPE_LAUNCH_UPLOAD) {
                            for (int i = 0; i < FileUtils.listSize(uploadListeners); i++) {
                                chunkTransferListener = FileUtils.getOrNull(uploadListeners, i);
                                if (chunkTransferListener != null) {
                                    chunkTransferListener.onUploadError(launchUploadModel, exception, code);
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * The listener is registered on bind and removed in onUnbind. While nothing is bound, network
     * changes are not forwarded to the manager.
     */
    @Override
    public IBinder onBind(Intent intent) {
        NetStateReceiver.addListener(this);
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        NetStateReceiver.removeListener(this);
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed. The intent is
        // ignored here, so a null intent on restart is harmless.
        return START_STICKY;
    }

    @Override
    public void onNetTypeChanged(NetUtils.NetType netType) {
        // Forwards a change of network type to the manager, which decides what to do with running
        // transfers.
        FileTransferManager.getInstance().onNetworkChanged(netType);
    }

    @Override
    public void onNetLost() {
        // Loss of connectivity is passed on as a separate disconnect call rather than as a type
        // change.
        FileTransferManager.getInstance().onNetworkDisconnected();
    }

    /**
     * Despite its name, this starts a download. All arguments go straight to startDownload, and it
     * returns whatever string that call returns.
     */
    public String startTransfer(String downloadUrl, String localPath, DownloadListener listener, boolean wifiOnly, boolean foreground, Intent intent) {
        return FileTransferManager.getInstance().startDownload(downloadUrl, localPath, listener, wifiOnly, foreground, intent);
    }

    /**
     * Shared by every producer of TransferState messages. Callers use obtainMessage(code,
     * state).sendToTarget() so the dispatch runs on the handler's thread.
     */
    public static Handler getHandler() {
        return sHandler;
    }

    /**
     * Lets a bound client reach the service instance directly; this works only for clients in the
     * same process.
     */
    public class LocalBinder extends Binder {
        public FileTransferService getService() {
            return FileTransferService.this;
        }
    }

}
