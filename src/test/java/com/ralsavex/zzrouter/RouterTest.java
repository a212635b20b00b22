/*
 * Drives the app's Router from URL strings. Router.parseUrl builds a RouteBus, an optional
 * RouteCallback receives the failure code, and startFrom dispatches the route from the
 * Application. Robolectric's shadow application records every activity start. Each test reads the
 * next started Intent to see where a route led, or gets null where nothing started. The failure
 * codes checked are -2 for an unknown path, -7 for an unknown action and -3 for an unknown
 * authority.
 */
package com.ralsavex.zzrouter;

import android.app.Application;
import android.content.Intent;

import com.ralsavex.check.TestApp;
import com.ralsavex.check.bussiness.realpersonauth.TakeIDCardActivity;
import com.ralsavex.check.bussiness.search.SearchActivity;
import com.ralsavex.check.common.webview.WebviewActivity;
import com.ralsavex.zzrouter.dispatch.Router;
import com.ralsavex.zzrouter.vo.RouteBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The app's router as App starts it (RouteConfig, AppInitializer's global callback). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class RouterTest {

    /**
     * Routes start from the application rather than from an activity, and its shadow is what
     * records the started Intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void linkOpensTheRegisteredActivityWithItsRouteParamsFilled() {
        // The query values are decoded and converted to field types: tip=hold%20still becomes
        // "hold still" and quality=80 becomes the int 80. The link carries no path parameter, so
        // that field stays null.
        Router.parseUrl("check://jump/core/takeIDCard/jump?isFront=true&tip=hold%20still&quality=80")
                .startFrom(app);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TakeIDCardActivity.class.getName(), started.getComponent().getClassName());
        // create() is where BaseActivity injects; start() would need android.arch.core:runtime
        // (ArchTaskExecutor, for the page's fragment view), which the classpath lacks.
        TakeIDCardActivity page = Robolectric.buildActivity(TakeIDCardActivity.class, started).create().get();
        // The injected fields are read by reflection under these exact names, so renaming a field
        // in TakeIDCardActivity breaks these checks.
        assertEquals(true, ReflectionHelpers.getField(page, "isFront"));
        assertEquals("hold still", ReflectionHelpers.getField(page, "tip"));
        assertEquals(80, (int) ReflectionHelpers.getField(page, "quality"));
        assertNull(ReflectionHelpers.getField(page, "path"));
    }

    @Test
    public void typeOneRouteAsksItsProviderAndWebLinksGoThroughIt() {
        Router.parseUrl("https://m.example.com/act?id=3").startFrom(app);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://m.example.com/act?id=3", started.getStringExtra("url"));
    }

    @Test
    public void unknownRouteFailsWithMinusTwoAndFollowsDowngradeUrl() {
        final AtomicInteger code = new AtomicInteger();
        RouteBus bus = Router.parseUrl("check://jump/core/nowhere/jump?downgradeUrl="
                + "check%3A%2F%2Fjump%2Fcore%2Fsearch%2Fjump%3Ffrom%3Dpush");
        bus.setCallback(new RouteCallback() {
            @Override
            public void onSuccess(RouteBus b) {
            }

            @Override
            public void onFailure(RouteBus b, int c) {
                code.set(c);
            }
        }).startFrom(app);

        // Both the -2 callback and the downgrade start must have happened inside startFrom,
        // because the assertions follow it directly.
        assertEquals(-2, code.get());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("push", started.getStringExtra("from"));
    }

    @Test
    public void unknownActionAndAuthorityFailWithTheirCodes() {
        final AtomicInteger code = new AtomicInteger();
        // One callback serves both links, and code keeps only the latest failure, so each
        // assertion comes right after its own startFrom.
        RouteCallback cb = new RouteCallback() {
            @Override
            public void onSuccess(RouteBus b) {
            }

            @Override
            public void onFailure(RouteBus b, int c) {
                code.set(c);
            }
        };
        // The search path exists but the action fly does not, which gives -7.
        Router.parseUrl("check://jump/core/search/fly").setCallback(cb).startFrom(app);
        assertEquals(-7, code.get());
        // The authority is open instead of jump, which gives -3 before the path is considered.
        Router.parseUrl("check://open/core/search/jump").setCallback(cb).startFrom(app);
        assertEquals(-3, code.get());
        // Neither failing link has a downgradeUrl, so no page starts at all.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
