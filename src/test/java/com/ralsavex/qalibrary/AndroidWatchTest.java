/*
 * Checks that under the test app's configuration AndroidWatch leaves its static hooks unset and
 * that onMainStart keeps no activity. The private statics are read by name through
 * ReflectionHelpers, so renaming those fields breaks this test.
 */
package com.ralsavex.qalibrary;

import android.app.Activity;

import com.ralsavex.check.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertNull;

/** The QA tool as App installs it: a release build (AppConfig.RELEASE) leaves it off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AndroidWatchTest {

    @Test
    public void releaseBuildInstallsNothingAndKeepsNoMainScreen() {
        assertNull(ReflectionHelpers.getStaticField(AndroidWatch.class, "testBridge"));
        assertNull(ReflectionHelpers.getStaticField(AndroidWatch.class, "jumpInterceptor"));

        // The activity is only built, not created. That is enough to hand it to onMainStart.
        AndroidWatch.onMainStart(Robolectric.buildActivity(Activity.class).get());

        assertNull(ReflectionHelpers.getStaticField(AndroidWatch.class, "mainActivity"));
    }
}
