package com.ralsavex.check;

import android.content.Context;

import com.ralsavex.net.HttpClientProvider;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import stubs.backend.BackendStub;

/**
 * The host's part of the start under Robolectric: the process is the app's main process (the
 * shadow pid would make it a side process), and the app's HTTP traffic goes to the backend
 * stand-in on loopback. Everything else is the app's own App.
 */
public class TestApp extends App {

    private static BackendStub backend;

    /** The one backend stand-in of this JVM (Robolectric keeps static state across tests). */
    public static synchronized BackendStub backend() {
        if (backend == null) {
            try {
                String dir = System.getProperty("check.backend.data");
                backend = BackendStub.start(dir != null ? new File(dir)
                        : Files.createTempDirectory("backend").toFile());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            HttpClientProvider.addInterceptor2(backend.loopback());
        }
        return backend;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        backend();
    }

    @Override
    public String processName() {
        return getPackageName();
    }
}
