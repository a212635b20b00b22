/*
 * Downloads an update APK into the app's external "apk" files folder, shows its progress in a
 * notification, and installs it only after the certificates on its AndroidManifest.xml entry
 * verify against the running app's own signing key. startDownload hands the URL and target path to
 * FileTransferContext together with downloadListener. The listener's progress callbacks refresh
 * the notification, and its completion callbacks call verifyAndInstall, which either installs the
 * file or deletes it and reports the failed stage. The cached public key, errorStage, the
 * notification builder and the listener's errorPending flag carry state between these calls.
 */
package com.ralsavex.check.bussiness.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.update.vo.CheckApkUpdateResultVo;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.common.util.FileUtil;
import com.ralsavex.base.notification.NotificationUtil;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.module.filetransfer.FileTransferContext;
import com.ralsavex.module.filetransfer.download.db.LaunchDownloadModel;
import com.ralsavex.module.filetransfer.state.DownloadListener;
import com.ralsavex.util.device.AppUtils;
import com.dortefen.ralsavex.lib.log.core.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import rx.functions.Action1;

public class ApkUpdater {
    // 安装包签名公钥
    private PublicKey publicKey = null;
    /**
     * Last verification step reached in verifyApkSignature; verifyAndInstall reports it when
     * verification fails. For example, an exception while draining the manifest entry leaves it at
     * 3, and a missing certificate list sets it to 6.
     */
    private int errorStage;
    private CheckApkUpdateResultVo updateResult;
    private String apkPath;
    private Context mContext;
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder notificationBuilder;

    public ApkUpdater(Context context, CheckApkUpdateResultVo updateResult, String fileName) {
        this.mContext = context;
        this.updateResult = updateResult;
        // apkPath stays null when no external files directory is available; startDownload checks
        // for that before downloading.
        File apkFolder = AppUtil.getContext().getExternalFilesDir("apk");
        if (apkFolder != null) {
            this.apkPath = apkFolder.getAbsolutePath() + File.separator + fileName;
        }
    }

    public void startDownload() {
        if (updateResult == null || TextUtils.isEmpty(apkPath)) {
            ToastMaker.make("配置错误，下载失败", ToastStyle.ALERT).show();
            return;
        }

        FileTransferContext.download(updateResult.getUrl(), apkPath, downloadListener);
        LegoUtil.trackWithParams("updatePage", "updatePv");
    }

    /**
     * Only a verified file goes to the installer. A rejected one is deleted, its stage is tracked,
     * and the notification is set to 100 percent with no file path, which shows the failure text
     * and a blank tap target.
     */
    public void verifyAndInstall() {
        File file = new File(apkPath);
        if (verifyApkSignature(mContext, file)) {
            AppUtil.installApk(apkPath);
        } else {
            FileUtil.deleteFile(file);
            LegoUtil.trackWithParams("updatePage", "updateAction", "err", "" + errorStage);
            Logger.log("verify download apk fail : " + file.getAbsolutePath());
            updateNotification(100, null);
        }
    }

    /**
     * Builds or refreshes a single progress notification; id 0 means each call replaces the
     * previous one. Below 100 percent the tap intent is empty and the text carries the percentage.
     * At 100 percent, tapping opens the APK for install only if filePath names an existing file;
     * otherwise a different message and an empty intent are used.
     */
    private void updateNotification(int percent, String filePath) {
        if (mContext == null || updateResult == null) {
            return;
        }

        String title = mContext.getText(R.string.b4) + updateResult.getVersionNumber();
        String contentText;
        PendingIntent contentIntent;
        if (percent < 100) {
            Intent intent = new Intent();
            contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            contentText = mContext.getText(R.string.b3) + "" + percent + "%";
        } else {
            Intent intent;
            if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                intent = new Intent(Intent.ACTION_VIEW);
                // From Android N on, exposing a file URI to another app throws, so the APK is
                // shared through the FileProvider authority with a read grant. Older versions use
                // a plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri contentUri = FileProvider.getUriForFile(mContext, "com.ralsavex.check.file-provider", new File(filePath));
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                } else {
                    Uri uri = Uri.fromFile(new File(filePath));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                }

                contentText = "" + mContext.getText(R.string.b2) + "" + percent + "%";
            } else {
                intent = new Intent();
                contentText = mContext.getText(R.string.b5).toString();
            }

            // If creating the install PendingIntent throws, the event is tracked and an empty
            // intent is used, so the notification is still posted.
            try {
                contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            } catch (Exception e) {
                LegoUtil.trackWithParams("updatePage", "pendingIntentError");
                Intent emptyIntent = new Intent();
                contentIntent = PendingIntent.getActivity(mContext, 0, emptyIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            }
        }

        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // The builder is created once, so the title, auto-cancel and color are fixed by the first
        // call; intent, text and progress are set again on every call. Content text is skipped on
        // devices flagged by NotificationUtil's device check.
        if (notificationBuilder == null) {
            notificationBuilder = NotificationUtil.buildNotification(mContext, NotificationUtil.CHANNEL_PROGRESS);
            notificationBuilder.setContentTitle(title);
            if (!NotificationUtil.isOppoDevice()) {
                notificationBuilder.setContentText(contentText);
            }
            notificationBuilder.setContentIntent(contentIntent);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setColor(AppUtils.getAppProvider().getColor(R.color.fc));
        }

        notificationBuilder.setContentIntent(contentIntent);
        if (!NotificationUtil.isOppoDevice()) {
            notificationBuilder.setContentText(contentText);
        }
        notificationBuilder.setProgress(100, percent, false);
        Notification notification = notificationBuilder.build();
        NotificationUtil.notifySafely(mNotificationManager, 0, notification);
    }

    /**
     * Download callbacks. errorPending lets a later progress or completion callback suppress an
     * error report that is still waiting on its timer.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        int lastProgress = -1;
        boolean errorPending;

        @Override
        public void onDownloadProgress(LaunchDownloadModel downloadModel) {
            super.onDownloadProgress(downloadModel);
            // The percent is truncated to an int: 5,242,880 of 20,971,520 bytes gives 25.
            // lastProgress skips notification rebuilds until that integer changes.
            int percent = (int) (downloadModel.getDownloadedLength() * 100d / downloadModel.getTotal());
            if (percent != lastProgress) {
                updateNotification(percent, apkPath);
                lastProgress = percent;
            }
            // Further progress cancels any error toast still waiting on its 5-second timer.
            errorPending = false;
        }

        @Override
        public void onDownloadComplete(LaunchDownloadModel downloadModel) {
            super.onDownloadComplete(downloadModel);
            // The 100 percent notification is posted 500 ms later on the main thread, while
            // verification and install start at once. If verification deleted the file, that
            // delayed refresh finds no file and keeps the failure text.
            rx.Observable.timer(500L, TimeUnit.MILLISECONDS)
                    .asObservable()
                    .subscribeOn(rx.schedulers.Schedulers.computation())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            onTimer((Long) o);
                        }

                        public void onTimer(Long tick) {
                            updateNotification(100, apkPath);
                        }
                    });
            errorPending = false;
            verifyAndInstall();
            FileTransferContext.release();
            LegoUtil.trackWithParams("updatePage", "updateComplete");
        }

        @Override
        public void onDownloadAlreadyComplete(LaunchDownloadModel downloadModel) {
            // Same flow as onDownloadComplete, for a file the download module reports as already
            // complete; only the tracked event name differs.
            super.onDownloadAlreadyComplete(downloadModel);
            rx.Observable.timer(500L, TimeUnit.MILLISECONDS)
                    .asObservable()
                    .subscribeOn(rx.schedulers.Schedulers.computation())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            onTimer((Long) o);
                        }

                        public void onTimer(Long tick) {
                            updateNotification(100, apkPath);
                        }
                    });

            errorPending = false;
            verifyAndInstall();
            FileTransferContext.release();
            LegoUtil.trackWithParams("updatePage", "updateCompleteInstantly");
        }

        @Override
        public void onDownloadError(LaunchDownloadModel downloadModel, Exception e, int errCode) {
            super.onDownloadError(downloadModel, e, errCode);
            errorPending = true;
            // The error is surfaced only if nothing clears errorPending within 5 seconds. In that
            // case the notification is set to 100 percent with no file and, when an exception
            // exists, a toast shows the code and message. The tracking call below records every
            // error, while the delayed one records only those still pending.
            rx.Observable.timer(5L, TimeUnit.SECONDS)
                    .asObservable()
                    .subscribeOn(rx.schedulers.Schedulers.computation())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            onTimer((Long) o);
                        }

                        public void onTimer(Long tick) {
                            if (errorPending) {
                                if (e != null) {
                                    updateNotification(100, null);
                                    ToastMaker.make("下载失败, 错误码：" + errCode + "(" + e.getMessage() + ")", ToastStyle.ALERT).show();
                                }
                                LegoUtil.trackWithParams("updatePage", "updateRealError", "errCode", "" + errCode, "errMsg", e == null ? "" : e.getMessage());
                            }
                        }
                    });

            LegoUtil.trackWithParams("updatePage", "updateError", "errCode", "" + errCode, "errMsg", e == null ? "" : e.getMessage());
        }
    };

    private boolean verifyApkSignature(Context context, File apkFile) {
        // Rejects a missing, non-file or empty file up front. The app's own signing key is read
        // once, from the first signature of the installed package, and then cached in publicKey; a
        // failure there sets stage 1 and rejects.
        if (null == context || null == apkFile || !apkFile.isFile() || !apkFile.exists() || 0 == apkFile.length()) {
            return false;
        }
        JarFile jarFile = null;
        if (null == publicKey) {
            InputStream is = null;
            try {
                PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), PackageManager.GET_SIGNATURES);
                CertificateFactory cf = CertificateFactory
                        .getInstance("X.509");
                is = new ByteArrayInputStream(
                        pkgInfo.signatures[0].toByteArray());
                X509Certificate cert = (X509Certificate) cf
                        .generateCertificate(is);
                publicKey = cert.getPublicKey();
            } catch (Exception e) {
                errorStage = 1;
                LegoUtil.trackWithParams("updatePage", "updateAction", "ex", e.toString());
                // Own signing key unavailable: the APK cannot be verified and is rejected
                return false;
            } finally {
                AppUtil.closeQuietly(is);
            }
        }
        try {
            jarFile = new JarFile(apkFile);
            // Each stage number is set once the step before it has succeeded, so after an
            // exception errorStage shows how far the checks got.
            errorStage = 2;
            JarEntry je = jarFile.getJarEntry("AndroidManifest.xml");
            errorStage = 3;
            drainEntry(jarFile, je);
            errorStage = 4;
            Certificate[] certs = je.getCertificates();
            errorStage = 5;
            // getCertificates gives null for an entry that is not signed, so such an APK is
            // rejected at stage 6.
            if (certs == null) {
                errorStage = 6;
                return false;
            }

            if (!verifyCertificates(apkFile, certs)) {
                errorStage = 7;
                return false;
            }
            return true;
        } catch (Exception ex) {
            LegoUtil.trackWithParams("updatePage", "updateAction", "ex", ex.toString());
            return false;
        } finally {
            // The jar is closed on every path, early returns and exceptions included; a failure to
            // close is only printed.
            if (null != jarFile) {
                try {
                    jarFile.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    // The entry has to be read completely before its certificates are available
    private void drainEntry(JarFile jar, JarEntry entry) throws IOException {
        BufferedInputStream bis = null;
        try {
            InputStream is = jar.getInputStream(entry);
            // Reads in 16 KiB chunks and discards the bytes; only reaching the end of the entry
            // matters.
            byte[] b = new byte[1024 * 16];
            bis = new BufferedInputStream(is);
            while (bis.read(b) != -1) {
            }
        } finally {
            AppUtil.closeQuietly(bis);
        }
    }

    /**
     * Tries the certificates from last to first and accepts on the first whose verify call against
     * the cached key does not throw. Each failure is logged with the APK path, and an empty array
     * is rejected.
     */
    private boolean verifyCertificates(File apk, Certificate[] certs) {
        if (certs.length > 0) {
            for (int i = certs.length - 1; i >= 0; i--) {
                try {
                    certs[i].verify(this.publicKey);
                    return true;
                } catch (Exception ex) {
                    Logger.log(apk.getAbsolutePath() + ex);
                }
            }
        }
        return false;
    }
}
