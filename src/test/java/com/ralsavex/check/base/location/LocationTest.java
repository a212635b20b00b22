/*
 * Checks that LocationProvider.requestLocation posts a LocationEvent on the event bus: with the
 * location when TencentLocationManager's test hook supplies one, and without it otherwise. The
 * test instance itself subscribes through onLocation, registered in setUp and unregistered in
 * tearDown. The received reference carries the event from the subscriber to the waiting test.
 */
package com.ralsavex.check.base.location;

import com.ralsavex.check.TestApp;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.location.event.LocationEvent;
import com.ralsavex.util.device.AppUtils;
import com.tencent.map.geolocation.TencentLocationManager;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The location asked of the Tencent location service (stand-in) reaches its listeners as a LocationEvent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class LocationTest {

    /**
     * Holds the latest event; the subscriber sets it and waitFor reads it.
     */
    private final AtomicReference<LocationEvent> received = new AtomicReference<>();

    @Subscribe
    public void onLocation(LocationEvent event) {
        received.set(event);
    }

    @Before
    public void setUp() {
        LocationProvider.lastLocation = null; // no fix held or saved from an earlier test
        AppUtils.getSharedPrefs().setLong("ZHUANGZHUANG_LONGITUDE_TIME", 0L);
        EventBusHelper.register(this);
    }

    @After
    public void tearDown() {
        EventBusHelper.unregister(this);
        // Clears the hook so the next test starts with no test location.
        TencentLocationManager.setTestLocation(null);
    }

    @Test
    public void freshFixIsPostedKeptAndSaved() {
        TencentLocationManager.setTestLocation(new double[]{31.23, 121.47});

        LocationProvider.getInstance().requestLocation();
        TestApp.waitFor(() -> received.get() != null);

        assertEquals(31.23, received.get().getLocation().getLatitude(), 1e-9);
        assertEquals(121.47, received.get().getLocation().getLongitude(), 1e-9);
        // The provider keeps the fix, so getLongitude answers from it without a new request.
        assertEquals(121.47, LocationProvider.getInstance().getLongitude(), 1e-9);
        // Saving to preferences may lag behind the event, so this waits rather than checking once;
        // the latitude is stored as the string "31.23".
        TestApp.waitFor(() -> "31.23".equals(AppUtils.getSharedPrefs().getString("ZHUANGZHUANG_LATITUDE_DATA_DOUBLE", null)));
    }

    @Test
    public void noFixStillTellsTheListenersWithoutALocation() {
        // No test location is set here, so the request finds no fix.
        LocationProvider.getInstance().requestLocation();
        TestApp.waitFor(() -> received.get() != null);
        assertNull(received.get().getLocation());
    }
}
