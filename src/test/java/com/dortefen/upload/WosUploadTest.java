/*
 * Tests file upload through FileTaskQueue under Robolectric: file writes seeded random bytes to
 * the cache dir, token sets the reply for getwostoken, and upload enqueues the file with a
 * callback and waits until onResult delivers an UploadResult. The backend records every request,
 * so tests read the token request's fields and the upload requests' ops, headers and multipart
 * bytes. The cases cover one upload call for a small file; init, data slices and finish for a
 * large one; a precheck answer for a known file; and no upload after a refused token.
 */
package com.dortefen.upload;

import com.dortefen.wos.result.UploadResult;
import com.dortefen.wos.upload.UploadCallback;
import com.dortefen.wos.upload.UploadConfig;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.common.util.FileTaskQueue;
import com.ralsavex.net.HttpClientProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import stubs.backend.BackendStub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

/**
 * WOS upload as the web page's uploadFile starts it: FileTaskQueue with the config WebviewFragment
 * builds (the shared client, so the fixed hosts reach the stand-in). The token comes in the app's
 * envelope; the WOS host answers {code, message, data}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class WosUploadTest {

    private final BackendStub backend = TestApp.backend();

    private static byte[] file(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        // Seeding Random with the size makes the content repeatable per size; the bytes are
        // returned for later comparison.
        new Random(size).nextBytes(bytes);
        Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), name).toPath(), bytes);
        return bytes;
    }

    private static UploadResult upload(String name) {
        AtomicReference<UploadResult> result = new AtomicReference<>();
        FileTaskQueue.enqueue(new File(RuntimeEnvironment.getApplication().getCacheDir(), name).getAbsolutePath(),
                UploadConfig.newBuilder(RuntimeEnvironment.getApplication())
                        .setCallback(new UploadCallback() {
                            @Override
                            public void onResult(UploadResult r) {
                                result.set(r);
                            }

                            @Override
                            public void onProgress(String filePath, long current, long total, float percent) {
                            }

                            @Override
                            public boolean isCancelled() {
                                return false;
                            }
                        })
                        .setClient(HttpClientProvider.getClient())
                        .setWifiOnly(false)
                        .build());
        TestApp.waitFor(() -> result.get() != null);
        return result.get();
    }

    private void token(String fileName) {
        // The data value sig-1 must come back as the upload's authorization header, and fileName
        // is the object name the upload requests use under sampleapp/.
        backend.reply("transfer/getwostoken", "{\"code\":0,\"data\":\"sig-1\",\"message\":\"\",\"fileName\":\"" + fileName + "\"}");
    }

    /** The bytes of the filecontent part of a multipart request. */
    private static byte[] fileContent(BackendStub.Received r) {
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        // ISO-8859-1 keeps one char per byte, so indexes are byte offsets; the content starts
        // after the blank line that follows the filecontent part's headers.
        int start = body.indexOf("\r\n\r\n", body.indexOf("name=\"filecontent\"")) + 4;
        // The content ends at the last CRLF followed by --, which opens the closing boundary line.
        int end = body.lastIndexOf("\r\n--", body.length() - 4);
        return Arrays.copyOfRange(r.body, start, end);
    }

    @Test
    public void smallFileGoesUpInOneSignedRequestAfterTheToken() throws Exception {
        // 300 KB is expected to go up in a single upload request.
        byte[] bytes = file("log-1.jpg", 300 * 1024);
        token("m_log1.jpg");
        // The upload reply's data.url must become the result's url.
        backend.write("sampleapp/m_log1.jpg", "{\"code\":0,\"message\":\"\",\"data\":{\"url\":\"https://cdn.example/m_log1.jpg\"}}");

        UploadResult result = upload("log-1.jpg");

        assertEquals(0, result.getCode());
        assertEquals("https://cdn.example/m_log1.jpg", result.getUrl());
        BackendStub.Received tokenReq = backend.last("transfer/getwostoken");
        assertEquals("acme", tokenReq.fields.get("bucket"));
        assertEquals("jpg", tokenReq.fields.get("extension"));
        assertEquals("1200", tokenReq.fields.get("expire"));
        // The single upload request must carry op=upload, the token's signature and the whole file
        // as filecontent.
        BackendStub.Received up = backend.last("sampleapp/m_log1.jpg");
        assertEquals("upload", up.fields.get("op"));
        assertEquals("sig-1", up.headers.get("authorization"));
        assertArrayEquals(bytes, fileContent(up));
    }

    @Test
    public void largeFileGoesUpInSlicesThatMakeUpTheWholeFile() throws Exception {
        // 1200 KB is expected to take the sliced path.
        byte[] bytes = file("clip-1.mp4", 1200 * 1024);
        token("m_clip1.mp4");
        // The same reply answers every slice op; its session s-1 must come back on each data
        // request.
        backend.write("sampleapp/m_clip1.mp4", "{\"code\":0,\"message\":\"\",\"data\":{\"session\":\"s-1\","
                + "\"url\":\"https://cdn.example/m_clip1.mp4\"}}");
        // Requests before this index belong to earlier tests, so only the ones after it are
        // examined.
        int before = backend.requests().size();

        UploadResult result = upload("clip-1.mp4");

        assertEquals(0, result.getCode());
        assertEquals("https://cdn.example/m_clip1.mp4", result.getUrl());
        List<String> ops = new ArrayList<>();
        byte[] joined = new byte[bytes.length];
        for (BackendStub.Received r : backend.requests().subList(before, backend.requests().size())) {
            if (r.path.endsWith("m_clip1.mp4")) {
                ops.add(r.fields.get("op"));
                if ("upload_slice_data".equals(r.fields.get("op"))) {
                    assertEquals("s-1", r.fields.get("session"));
                    byte[] part = fileContent(r);
                    // Each slice is copied to its offset field, so the joined array equals the
                    // file only if the slices together put every byte in its place.
                    System.arraycopy(part, 0, joined, Integer.parseInt(r.fields.get("offset")), part.length);
                }
            }
        }
        // Exactly three data slices between one init and one finish.
        assertEquals(Arrays.asList("upload_slice_init", "upload_slice_data", "upload_slice_data",
                "upload_slice_data", "upload_slice_finish"), ops);
        assertArrayEquals(bytes, joined);
    }

    @Test
    public void fileTheServerAlreadyHasIsAnsweredWithItsUrlFromThePrecheck() throws Exception {
        file("log-2.jpg", 10 * 1024);
        token("m_log2.jpg");
        // A precheck reply with code -66 and allhit 1 must still end in result code 0 with the url
        // the reply gives.
        backend.write("sampleapp/m_log2.jpg", "{\"code\":-66,\"message\":\"exists\",\"data\":{\"allhit\":1,"
                + "\"url\":\"https://cdn.example/old.jpg\"}}");

        UploadResult result = upload("log-2.jpg");

        assertEquals(0, result.getCode());
        assertEquals("https://cdn.example/old.jpg", result.getUrl());
        // The last request to the object is the precheck, so no upload followed it.
        assertEquals("upload_precheck", backend.last("sampleapp/m_log2.jpg").fields.get("op"));
    }

    @Test
    public void refusedTokenStopsTheUpload() throws Exception {
        file("log-3.jpg", 10 * 1024);
        // The token call is answered with error code -8, which must fail the upload.
        backend.replyError("transfer/getwostoken", -8, "not logged in");
        int before = backend.requests().size();

        UploadResult result = upload("log-3.jpg");

        assertNotEquals(0, result.getCode());
        for (BackendStub.Received r : backend.requests().subList(before, backend.requests().size())) {
            // No request made after the token call may reach a sampleapp/ path.
            assertFalse(r.toString(), r.path.contains("/sampleapp/"));
        }
    }
}
