/*
 * Application subclass for Robolectric runs that starts one BackendStub per JVM when the
 * application attaches its base context, and registers the stub's loopback interceptor with the
 * app's HTTP client. Tests reach the same stub through backend(). waitFor pumps the main looper
 * until a condition holds, and copy, assertStacked and box are helpers shared by the tests.
 */
package com.ralsavex.check;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.net.HttpClientProvider;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import java.util.concurrent.Callable;

import stubs.backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the start under Robolectric: the process is the app's main process (the
 * shadow pid would make it a side process), and the app's HTTP traffic goes to the backend
 * stand-in on loopback. Everything else is the app's own App.
 */
public class TestApp extends App {

    /**
     * Created lazily under the class lock by backend() and never replaced, so every test in the
     * JVM shares its request log and replies.
     */
    private static BackendStub backend;

    /** The one backend stand-in of this JVM (Robolectric keeps static state across tests). */
    public static synchronized BackendStub backend() {
        if (backend == null) {
            try {
                // a given data folder is copied, so that the requests log stays out of it
                String dir = System.getProperty("check.backend.data");
                // A fresh temporary directory for each JVM, which stays empty unless
                // check.backend.data names a folder to copy in.
                File data = Files.createTempDirectory("backend").toFile();
                if (dir != null) {
                    copy(new File(dir).toPath(), data.toPath());
                }
                backend = BackendStub.start(data);
            } catch (IOException e) {
                // Wrapped in an unchecked exception because backend() is also called from
                // attachBaseContext, which cannot throw IOException.
                throw new IllegalStateException(e);
            }
            // Registered inside the null check, so the interceptor is added only once however
            // often backend() is called.
            HttpClientProvider.addInterceptor(backend.loopback());
        }
        return backend;
    }

    /** Copies a folder tree (reply bodies, files) into another. */
    public static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> all = Files.walk(from)) {
            // Files.walk lists a directory before its contents, so parent folders exist before any
            // file is copied into them.
            for (Path p : (Iterable<Path>) all::iterator) {
                // For example, with from=/a and p=/a/x/y.json, the target is to/x/y.json.
                Path t = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(t);
                } else {
                    // Existing files are overwritten, so copying over a folder replaces any reply
                    // with the same name.
                    Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /**
     * Runs the main looper until the condition holds: replies come back on worker threads and are
     * delivered through the main thread, as on a device. Fails after a minute (a loaded two-core machine is slow).
     */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 60_000;
        try {
            // The condition is checked before each idle, so a condition that is already true
            // returns at once without running the looper.
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                shadowOf(Looper.getMainLooper()).idle();
                // The 20 ms sleep gives worker threads real time to post their results before the
                // next idle.
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            // Rethrown unchanged so the timeout message is not wrapped; any other exception from
            // the condition becomes an AssertionError.
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A container's rows, as many as given: each shown, as wide as the container, under the one before. */
    public static void assertStacked(ViewGroup box, int rows) {
        String name = box.getResources().getResourceEntryName(box.getId());
        assertEquals(name + " rows", rows, box.getChildCount());
        for (int i = 0; i < rows; i++) {
            View row = box.getChildAt(i);
            assertTrue(name + " row " + i + " is " + row.getWidth() + " of " + box.getWidth() + " px wide",
                    row.isShown() && row.getHeight() > 0 && box.getWidth() > 0 && row.getWidth() == box.getWidth());
            // Rows may have gaps between them but must not overlap: each top is at or below the
            // previous row's bottom.
            assertTrue(name + " row " + i + " is not under the one before", i == 0 || row.getTop() >= box.getChildAt(i - 1).getBottom());
        }
    }

    /** Where a view stands on the screen: left, top, right, bottom. */
    public static int[] box(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // For example, a 100x40 view at screen position (20, 300) gives {20, 300, 120, 340}.
        return new int[]{at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight()};
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Because the backend starts here, before onCreate, any request the app sends during
        // startup already passes through the loopback interceptor.
        backend();
    }

    @Override
    public String processName() {
        // Returning the package name makes the process count as the main process.
        return getPackageName();
    }
}
