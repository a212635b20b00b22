/*
 * Drives Lego tracking end to end under Robolectric: setup resets the manager's sent config, runs
 * LegoUtil.initLego and builds the service, and deliverStarts hands the service the start intents
 * the app queued, then waits for its worker and HTTP calls to finish. Each test tracks an event,
 * flushes, delivers starts, and then sentWith polls the backend's received requests until a
 * lego/marking post's unzipped records contain the event. zippedText extracts the zip from the
 * multipart body and URL-decodes its text for the assertions. The manager is a singleton shared
 * across tests, so the order of reset, init and service creation matters.
 */
package com.dortefen.lego;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dortefen.lego.clientlog.LegoClientLogManager;
import com.dortefen.lego.service.LegoSendAndWriteService;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.net.HttpClientProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipInputStream;

import stubs.backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Lego tracking as App starts it (LegoUtil.initLego) and the app's callers use it
 * (LegoUtil.trackWithParams): records are written by LegoSendAndWriteService and sent, zipped, as
 * a multipart post (field logfile + the lego_* fields) to the stand-in. The test plays the system
 * and delivers the service's start intents.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class LegoTrackingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private LegoSendAndWriteService service;
    /**
     * Start ids handed to onStartCommand, increased for each delivered intent; each test instance
     * starts again from 0.
     */
    private int startId;

    @Before
    public void startService() {
        // The manager outlives the app of an earlier test in this JVM and would not hand its
        // config to this app's new service: start it over as App's start does.
        ReflectionHelpers.setField(LegoClientLogManager.getInstance(), "sentConfig", null);
        LegoUtil.initLego();
        // The service is created directly, not by the system; its start intents, including those
        // initLego queued, reach it only through deliverStarts.
        service = Robolectric.buildService(LegoSendAndWriteService.class).create().get();
        deliverStarts();
    }

    /**
     * Hands every start intent of the Lego service to it, pass by pass, until its worker and the
     * posts it made are through and it asked for no more (LogWriter may start a send itself).
     * Sends share marking.zip, so one must not overlap the next.
     */
    private void deliverStarts() {
        for (boolean more = true; more; ) {
            // Another pass runs only if this one delivered something, since handling an intent may
            // queue further starts.
            more = false;
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                // Intents for other services are taken off the queue and dropped.
                if (LegoSendAndWriteService.class.getName().equals(i.getComponent().getClassName())) {
                    service.onStartCommand(i, 0, ++startId);
                    more = true;
                }
            }
            AtomicBoolean through = new AtomicBoolean();
            // A runnable posted to the service's worker looper runs only after the work queued
            // before it, so its flag shows the worker has caught up.
            new Handler((Looper) ReflectionHelpers.getField(service, "looper")).post(() -> through.set(true));
            // Also waits until the shared HTTP client has no running calls, so a send the worker
            // started finishes before the next pass or assertion.
            TestApp.waitFor(() -> through.get() && HttpClientProvider.getClient().dispatcher().runningCallsCount() == 0);
        }
    }

    private static String zippedText(BackendStub.Received post) throws Exception {
        String body = new String(post.body, StandardCharsets.ISO_8859_1);
        // ISO-8859-1 maps each byte to one char, so string indexes equal byte offsets; the zip
        // starts after the blank line that ends the headers of the marking.zip part.
        int start = body.indexOf("\r\n\r\n", body.indexOf("filename=\"marking.zip\"")) + 4;
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(post.body, start, post.body.length - start));
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Entries are concatenated, and the text is URL-decoded before tests search it.
        while (zip.getNextEntry() != null) {
            for (int n; (n = zip.read(buf)) > 0; ) {
                text.write(buf, 0, n);
            }
        }
        return URLDecoder.decode(text.toString("UTF-8"), "UTF-8");
    }

    /** The last post to lego/marking whose zipped records contain the text, once there is one. */
    private static BackendStub.Received sentWith(String text) {
        AtomicReference<BackendStub.Received> found = new AtomicReference<>();
        TestApp.waitFor(() -> {
            // Every poll scans all requests and keeps the last match, so the latest post
            // containing the text wins.
            for (BackendStub.Received r : TestApp.backend().requests()) {
                if (r.path.endsWith("lego/marking") && zippedText(r).contains(text)) {
                    found.set(r);
                }
            }
            return found.get() != null;
        });
        return found.get();
    }

    @Test
    public void trackedEventIsWrittenAndSentAsMultipartWithTheLegoFields() throws Exception {
        // lego/marking gets the reply {} before tracking, so the post is answered.
        TestApp.backend().reply("lego/marking", "{}");

        LegoUtil.trackWithParams("homePage", "tabClick", "tab", "2");
        // Flushing before deliverStarts queues the record's write and send intents for delivery.
        LegoClientLogManager.getInstance().flush();
        deliverStarts();

        BackendStub.Received post = sentWith("tabClick");
        assertEquals("POST", post.method);
        assertEquals("file:marking.zip", post.fields.get("logfile"));
        assertEquals("CHECK", post.fields.get("lego_appid"));
        assertEquals("5", post.fields.get("lego_productorid"));
        assertEquals("android", post.fields.get("lego_os"));
        String sent = zippedText(post);
        // pagetype and actiontype must be adjacent keys in this order, so a change in the record's
        // field order fails the test.
        assertTrue(sent, sent.contains("\"pagetype\":\"homePage\",\"actiontype\":\"tabClick\""));
        assertTrue(sent, sent.contains("\"tab\":\"2\""));
    }

    @Test
    public void batchRefusedByTheServerIsKeptAndSentWithTheNextOne() throws Exception {
        BackendStub backend = TestApp.backend();
        new File(backend.dataDir(), "lego/marking.json").delete(); // unanswered: HTTP 404

        LegoUtil.trackWithParams("orderPage", "payClick", "orderId", "o-1");
        LegoClientLogManager.getInstance().flush();
        deliverStarts();
        // The first post goes out unanswered; the test only waits for it to have arrived.
        sentWith("payClick");

        backend.reply("lego/marking", "{}");
        LegoUtil.trackWithParams("orderPage", "payDone", "orderId", "o-1");
        LegoClientLogManager.getInstance().flush();
        deliverStarts();

        String sent = zippedText(sentWith("payDone"));
        // The second post carries the first record too, which shows the unanswered batch was kept
        // and sent again.
        assertTrue(sent, sent.contains("payClick"));
    }

    @Test
    public void locationFoundAfterTheStartGoesWithTheNextBatch() throws Exception {
        TestApp.backend().reply("lego/marking", "{}");

        // Location is set after setup already started the service, yet it must reach the following
        // post as lego_lat and lego_lon fields.
        LegoClientLogManager.getInstance().setLocation(31.25, 121.5);
        LegoUtil.trackWithParams("homePage", "tabClick", "tab", "3");
        LegoClientLogManager.getInstance().flush();
        deliverStarts();

        BackendStub.Received post = sentWith("\"tab\":\"3\"");
        assertEquals("31.25", post.fields.get("lego_lat"));
        assertEquals("121.5", post.fields.get("lego_lon"));
    }

    @Test
    public void traceParamsOfAnEarlierRunGoWithTheRecordsAfterARestart() throws Exception {
        TestApp.backend().reply("lego/marking", "{}");
        // The param is put, then its starts are delivered, before the service is replaced below.
        LegoClientLogManager.getInstance().putParam(app, "pageCode", "homePage_1");
        deliverStarts();

        // the process restarts: a new service gets the config first, as App's start sends it
        ReflectionHelpers.setField(LegoClientLogManager.getInstance(), "sentConfig", null);
        service = Robolectric.buildService(LegoSendAndWriteService.class).create().get();
        LegoUtil.initLego();
        deliverStarts();
        // Tracking happens only after the new service received its config, and the record must
        // still carry pageCode from before the restart.
        LegoUtil.trackWithParams("homePage", "tabClick", "tab", "4");
        LegoClientLogManager.getInstance().flush();
        deliverStarts();

        String sent = zippedText(sentWith("\"tab\":\"4\""));
        assertTrue(sent, sent.contains("\"pageCode\":\"homePage_1\""));
    }
}
