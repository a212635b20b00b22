/*
 * Tests RemoteCallerHub's register, getService and unregister cycle using a recording
 * ConfirmRemoteService. Calls made through getService reach the registered implementation later,
 * so each check waits for the call to land. After one service is unregistered and another
 * registered, a new call must reach only the new one.
 */
package com.ralsavex.remotecaller;

import com.ralsavex.check.TestApp;
import com.ralsavex.checkorder.remote.ConfirmRemoteService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;

/**
 * The remote caller as App starts it: a registered ConfirmRemoteService (as MySelledFragment
 * registers) gets notifyPay called through getService (as OrderButtonAction calls it), by way of
 * RemoteContentProvider's binder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class RemoteCallerHubTest {

    static class SoldList implements ConfirmRemoteService {
        /**
         * Copy-on-write so the list can be appended from whichever thread delivers the call while
         * the test thread reads it.
         */
        final List<String> paid = new CopyOnWriteArrayList<>();

        @Override
        public void notifyPay(String orderId) {
            paid.add(orderId);
        }
    }

    @Test
    public void registeredServiceGetsTheCallUntilUnregistered() {
        SoldList sold = new SoldList();
        RemoteCallerHub.getInstance().register(sold);

        // The object getService returns forwards the call to the registered implementation. The
        // call arrives later, hence the wait below.
        RemoteCallerHub.getInstance().getService(ConfirmRemoteService.class).notifyPay("order-7");
        TestApp.waitFor(() -> !sold.paid.isEmpty());
        assertEquals("order-7", sold.paid.get(0));

        // After unregistering, the next call must reach only other.
        RemoteCallerHub.getInstance().unregister(sold);
        SoldList other = new SoldList();
        RemoteCallerHub.getInstance().register(other);
        RemoteCallerHub.getInstance().getService(ConfirmRemoteService.class).notifyPay("order-8");
        TestApp.waitFor(() -> !other.paid.isEmpty());
        // This runs after the wait for other, so sold still holding one entry shows the second
        // call never reached it.
        assertEquals(1, sold.paid.size());
        // Leaves the hub without this test's service.
        RemoteCallerHub.getInstance().unregister(other);
    }
}
