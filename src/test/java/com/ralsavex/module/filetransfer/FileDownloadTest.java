package com.ralsavex.module.filetransfer;

import com.ralsavex.check.TestApp;
import com.ralsavex.module.filetransfer.download.db.ChunkDownloadModel;
import com.ralsavex.module.filetransfer.download.db.LaunchDownloadModel;
import com.ralsavex.module.filetransfer.state.DownloadListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import stubs.backend.BackendStub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * The update download as ApkUpdater starts it (FileTransferContext.download, bound
 * FileTransferService) from the backend stand-in's files/ folder. As in ApkUpdater, state 7
 * (onDownloadComplete) means downloaded and state 8 (onDownloadAlreadyComplete) means already there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class FileDownloadTest {

    /**
     * Maps the three end callbacks to strings; whichever is set when download's wait ends is what
     * download returns.
     */
    static class Outcome extends DownloadListener {
        final AtomicReference<String> how = new AtomicReference<>();

        @Override
        public void onDownloadComplete(LaunchDownloadModel model) {
            how.set("downloaded");
        }

        @Override
        public void onDownloadAlreadyComplete(LaunchDownloadModel model) {
            how.set("already there");
        }

        @Override
        public void onDownloadError(LaunchDownloadModel model, Exception e, int errorCode) {
            how.set("error " + errorCode);
        }
    }

    /**
     * Writes size pseudo-random bytes, seeded by size so the content repeats, under files/ in the
     * stub's data folder, and returns them for comparison.
     */
    private static byte[] serve(String path, int size) throws Exception {
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        File f = new File(TestApp.backend().dataDir(), "files/" + path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), bytes);
        return bytes;
    }

    /**
     * Starts a download and polls until a callback has set a result, then returns that result.
     */
    private static String download(String url, File target) {
        Outcome outcome = new Outcome();
        FileTransferContext.download(url, target.getAbsolutePath(), outcome);
        TestApp.waitFor(() -> outcome.how.get() != null);
        return outcome.how.get();
    }

    @Test
    public void fileIsDownloadedInRangedChunksWithProgressInTheDbAndNotFetchedTwice() throws Exception {
        BackendStub backend = TestApp.backend();
        // 1536 × 1024 = 1,572,864 bytes; the row below is expected to report two connections for
        // it.
        byte[] apk = serve("apk/check-190.apk", 1536 * 1024);
        File target = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("apk"), "check-190.apk");
        String url = "https://dl.example.com/apk/check-190.apk";

        assertEquals("downloaded", download(url, target));
        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));

        // The download row id comes from the requested url plus the absolute target path, with no
        // index.
        String id = FileTransferManager.getInstance().getNamer().resolveName(url + target.getAbsolutePath(), null);
        ConnectivityHelper db = FileTransferManager.getInstance().getConnectivityHelper();
        // The md5 is filled in after completion, so the row is polled until it is set.
        TestApp.waitFor(() -> !db.queryDownloads(id).get(0).getMd5().isEmpty());
        LaunchDownloadModel row = db.queryDownloads(id).get(0);
        assertEquals(7, row.getState());
        assertEquals(apk.length, row.getTotal());
        assertEquals(2, row.getConnectionCount());
        String finalUrl = backend.baseUrl() + "apk/check-190.apk"; // the url after the loopback setting
        long chunked = 0;
        // Chunk rows are keyed by the final url plus path, with indexes 1 and 2; each must be
        // complete, and their lengths must add up to the file size.
        for (int i = 1; i <= 2; i++) {
            List<ChunkDownloadModel> chunk = db.queryChunkDownloads(FileTransferManager.getInstance()
                    .getFileNamer().resolveName(finalUrl + target.getAbsolutePath(), String.valueOf(i)));
            assertEquals(7, chunk.get(0).getState());
            chunked += chunk.get(0).getDownloadedLength();
        }
        assertEquals(apk.length, chunked);

        // A second download of the same url and target must report already there without any new
        // backend request.
        int requests = backend.requests().size();
        assertEquals("already there", download(url, target));
        assertEquals(requests, backend.requests().size());
    }

    @Test
    public void localFileThatNoLongerMatchesItsMd5IsDownloadedAgain() throws Exception {
        byte[] apk = serve("apk/check-191.apk", 200 * 1024);
        File target = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("apk"), "check-191.apk");
        String url = "https://dl.example.com/apk/check-191.apk";
        assertEquals("downloaded", download(url, target));
        String id = FileTransferManager.getInstance().getNamer().resolveName(url + target.getAbsolutePath(), null);
        TestApp.waitFor(() -> !FileTransferManager.getInstance().getConnectivityHelper()
                .queryDownloads(id).get(0).getMd5().isEmpty());

        // Overwrites the finished file so its content no longer matches the stored md5.
        Files.write(target.toPath(), "damaged".getBytes());

        // The mismatch is expected to cause a fresh fetch instead of an already-there report.
        assertEquals("downloaded", download(url, target));
        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void missingFileOnTheServerEndsInAnError() {
        File target = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("apk"), "none.apk");

        // No file is served for this path; the listener's error code is expected to be 99.
        assertEquals("error 99", download("https://dl.example.com/apk/none.apk", target));
    }
}
