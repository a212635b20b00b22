/*
 * Static entry point that routes download requests to a bound FileTransferService. init stores the
 * context, initialises the manager, creates the pending queue and registers the network receiver,
 * so it must run before download or bindService. While no service is bound, download queues a
 * replay of itself and requests a bind. onServiceConnected then replays the queue in order and
 * clears it, and later calls go straight to the service.
 */
package com.ralsavex.module.filetransfer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ralsavex.module.filetransfer.log.Logger;
import com.ralsavex.module.filetransfer.netmonitor.NetStateReceiver;
import com.ralsavex.module.filetransfer.service.FileTransferService;
import com.ralsavex.module.filetransfer.state.DownloadListener;

import java.util.ArrayList;
import java.util.List;

public class FileTransferContext {

    /**
     * Replays of download calls made before the service connected; null until init runs.
     */
    private static volatile List<PendingAction> pendingTasks;

    private static FileTransferService service;

    static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            service = ((FileTransferService.LocalBinder) iBinder).getService();
            if (pendingTasks != null) {
                for (PendingAction pendingAction : pendingTasks) {
                    if (pendingAction != null) {
                        pendingAction.run();
                    }
                }
                // Clearing after the loop keeps a later reconnect from replaying the same
                // downloads again.
                pendingTasks.clear();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            service = null;
        }
    };

    private interface PendingAction {
        void run();
    }

    public static Context sContext;

    public static void init(Context context) {
        sContext = context;
        FileTransferManager.getInstance().init(context);
        pendingTasks = new ArrayList<>();
        NetStateReceiver.register(context);
    }

    public static String download(final String url, final String localPath, final DownloadListener listener) {
        return download(url, localPath, listener, false, false, null);
    }

    public static String download(final String url, final String localPath, final DownloadListener listener, final boolean wifiOnly, final boolean foreground, final Intent intent) {
        // Before connection the call is queued with all its arguments, and each such call requests
        // another bind. The returned name comes from the manager's namer with a null chunk index,
        // because no task exists yet.
        if (service == null) {
            pendingTasks.add(new PendingAction() {
                @Override
                public void run() {
                    download(url, localPath, listener, wifiOnly, foreground, intent);
                }
            });
            bindService();
            return FileTransferManager.getInstance().getNamer().resolveName(url, null);
        }
        return service.startTransfer(url, localPath, listener, wifiOnly, foreground, intent);
    }

    public static void bindService() {
        Intent intent = new Intent(sContext, FileTransferService.class);
        sContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public static void setDebug(boolean debug) {
        Logger.setDebug(debug);
    }

    public static void release() {
        // Unbinds only while a service is held, then clears it so the next download queues and
        // rebinds.
        if (service != null) {
            sContext.unbindService(serviceConnection);
            service = null;
        }
    }
}
