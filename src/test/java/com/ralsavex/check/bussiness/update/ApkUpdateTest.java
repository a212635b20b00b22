/*
 * Opens MainActivity with BackendStub answering the update check, then follows the update dialog
 * it shows. Before each test, storage permission is granted and the main screen's popup and launch
 * requests are answered. updateDialog sets the update reply, starts the main screen and returns
 * the dialog once it is showing. The download is served from the stub's data folder. A bare file
 * is refused with a notification, while a file signed with a key that has been made the app's
 * opens the installer. A forced update, type "1", leads to the process being killed.
 */
package com.ralsavex.check.bussiness.update;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.Process;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.bussiness.main.MainActivity;
import com.ralsavex.check.common.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App update: the silent check on the main screen, its dialog, the download through the file transfer service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ApkUpdateTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final BackendStub backend = TestApp.backend();

    @Before
    public void replies() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        backend.replyError("zzggoodslogic/getPopupOpts", -1, "none");
        backend.reply("zzggoodslogic/getLaunchOperation", "{\"launchImageArr\":[]}");
    }

    /**
     * updateType "0" or "1" picks the kind of dialog. Both kinds share version 2.0.0 and the
     * description checked below.
     */
    private Dialog updateDialog(String updateType) {
        backend.reply("zzgbaselogic/appCheckUpdate", "{\"versionNumber\":\"2.0.0\",\"updateType\":\"" + updateType
                + "\",\"description\":\"Faster start\",\"url\":\"https://dl.market.example/apk/check.apk\"}");
        Robolectric.buildActivity(MainActivity.class).setup();
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Faster start", ((TextView) dialog.findViewById(R.id.common_dialog_content_text)).getText().toString());
        return dialog;
    }

    @Test
    public void updateDownloadsTheApkAndRejectsItWithoutTheAppsSignature() throws Exception {
        // The download is requested as /apk/check.apk and served from this file, which holds 4096
        // bytes with no signature.
        File served = new File(backend.dataDir(), "files/apk/check.apk");
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), new byte[4096]);

        // The two_btn button starts the download.
        updateDialog("0").findViewById(R.id.common_dialog_operate_two_btn).performClick();

        TestApp.waitFor(() -> backend.last("/apk/check.apk") != null);
        assertEquals("GET", backend.last("/apk/check.apk").method);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String rejected = app.getString(R.string.b5);
        // There must be exactly one notification, and its text must be string b5.
        TestApp.waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1 && rejected.equals(String.valueOf(
                shadowOf(notifications).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT))));
        // The saved name joins check and the version, so 2.0.0 gives check2.0.0.apk; that file
        // must not exist after the rejection.
        assertFalse(new File(app.getExternalFilesDir("apk"), "check2.0.0.apk").exists());
    }

    /** An APK signed with the app's own key (a new one, made the app's here) passes the check and opens the installer. */
    @Test
    public void updateSignedWithTheAppsKeyOpensTheInstaller() throws Exception {
        File keys = new File(Files.createTempDirectory("keys").toFile(), "keys.p12");
        File served = new File(backend.dataDir(), "files/apk/check.apk");
        served.getParentFile().mkdirs();
        // A minimal zip with a single 64-byte AndroidManifest.xml entry, which gives jarsigner
        // something to sign.
        try (ZipOutputStream apk = new ZipOutputStream(new FileOutputStream(served))) {
            apk.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            apk.write(new byte[64]);
        }
        String bin = System.getProperty("java.home") + "/bin/", pass = "secret";
        // keytool makes an RSA key pair under alias app, and a nonzero exit code fails the test.
        assertEquals(0, new ProcessBuilder(bin + "keytool", "-genkeypair", "-keystore", keys.getPath(), "-storepass", pass,
                "-alias", "app", "-keyalg", "RSA", "-dname", "CN=check").start().waitFor());
        // jarsigner signs the served file in place with that key.
        assertEquals(0, new ProcessBuilder(bin + "jarsigner", "-keystore", keys.getPath(), "-storepass", pass,
                served.getPath(), "app").start().waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12"); // the app is signed with the same key
        store.load(new FileInputStream(keys), pass.toCharArray());
        // The app's package info is given the same certificate, so the APK's signer matches the
        // app.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(store.getCertificate("app").getEncoded())};

        // statics an earlier test of this JVM filled: AppUtil's app context, FileProvider's folders
        Field context = AppUtil.class.getDeclaredField("context"), roots = FileProvider.class.getDeclaredField("sCache");
        context.setAccessible(true);
        roots.setAccessible(true);
        // AppUtil's context is pointed at this test's application, and FileProvider's cached
        // folders are cleared. This makes the URI built below come from this app's folders.
        context.set(null, app);
        ((Map<?, ?>) roots.get(null)).clear();

        updateDialog("0").findViewById(R.id.common_dialog_operate_two_btn).performClick();

        // Peeking waits without consuming the intent, and the get on the next line then takes it.
        TestApp.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The data must be the content URI of check2.0.0.apk under the file-provider authority.
        assertEquals(FileProvider.getUriForFile(app, "com.ralsavex.check.file-provider",
                new File(app.getExternalFilesDir("apk"), "check2.0.0.apk")), installer.getData());
    }

    @Test
    public void forcedUpdateEndsTheAppWhenPutOff() {
        Dialog dialog = updateDialog("1");
        // For a forced update, the one_btn button carries the exit text.
        assertEquals("退出切克", ((TextView) dialog.findViewById(R.id.common_dialog_operate_one_btn)).getText().toString());

        dialog.findViewById(R.id.common_dialog_operate_one_btn).performClick();
        // Idling the main looper lets work posted by the click run before the kill check.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
