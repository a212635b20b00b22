/*
 * Checks AppInfoStore's key/value behaviour. A key is absent at first. Two inserts under the same
 * key follow, and the second wins for both the value and reserve1. The key is "upload_" plus a
 * local path, with the uploaded URL as the value.
 */
package com.ralsavex.storagelibrary;

import com.ralsavex.check.TestApp;
import com.ralsavex.check.login.db.AppInfoEntry;
import com.ralsavex.storagelibrary.appinfo.AppInfoStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The key/value cache as ImageUploadTask uses it: the uploaded URL kept under the local path. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AppInfoStoreTest {

    @Test
    public void storedValueIsFoundByItsKeyAndReplacedOnSecondInsert() {
        AppInfoStore store = AppInfoStore.getInstance();
        // Starting from null shows that no earlier state already holds this key.
        assertNull(store.queryAppInfo("upload_/sdcard/a.jpg"));

        store.insertAppInfo("upload_/sdcard/a.jpg", "https://img.example/1.jpg", "md5-1", "phash-1", null, null);
        // The second insert under the same key must replace the first row, not add to it. The last
        // two arguments are left null.
        store.insertAppInfo("upload_/sdcard/a.jpg", "https://img.example/2.jpg", "md5-2", "phash-2", null, null);

        AppInfoEntry got = store.queryAppInfo("upload_/sdcard/a.jpg");
        // The second argument comes back as value and the third as reserve1.
        assertEquals("https://img.example/2.jpg", got.getValue());
        assertEquals("md5-2", got.getReserve1());
    }
}
