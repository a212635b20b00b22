/*
 * Checks the encrypted local log. Logger calls at warn and above end up in a per-day directory as
 * files of length-prefixed AES records, while info calls leave no file. Helpers locate today's
 * directory under the log manager's root and parse a file back into decrypted lines. The tests
 * poll with them until the asynchronous writer has produced a record.
 */
package com.ralsavex.locallog;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The encrypted local log as AppInitializer installs it (LogManager.install, release level):
 * Logger lines from warn up are written by LogWriter, AES-encrypted, into zlog/v1/date/level_n.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class LocalLogTest {

    /**
     * Today's directory: v1, then the date as year, two-digit month and day, under the log root.
     */
    private static File dayDir() {
        return new File(LogManager.getInstance().getLogDir(),
                "v1/" + new SimpleDateFormat("y-MM-dd").format(new Date()));
    }

    /** Reads the records of a log file: "samplelogs", a zero byte, then length + data each. */
    private static List<String> records(File file) throws Exception {
        List<String> out = new ArrayList<>();
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // The 11-byte header is 10 ASCII marker bytes, checked below, and one more byte that
            // is not examined.
            byte[] head = new byte[11];
            in.readFully(head);
            assertEquals("samplelogs", new String(head, 0, 10, StandardCharsets.US_ASCII));
            // available() serves as the end test. Each record is a 4-byte big-endian length read
            // by readInt, followed by that many encrypted bytes.
            while (in.available() > 0) {
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                // Each record is decrypted on its own and read as UTF-8.
                out.add(new String(AesUtil.decrypt(data), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    @Test
    public void warnLineIsWrittenEncryptedAndInfoLineIsNot() throws Exception {
        File warn = new File(dayDir(), "warn_1");

        Logger.info("info line %s", "not kept");
        Logger.warn("order %s failed", "o-42");
        // Polling until the file holds a record also covers a file that exists but is still empty.
        TestApp.waitFor(() -> warn.isFile() && records(warn).size() > 0);

        List<String> lines = records(warn);
        // The last record is a number, a space, then the formatted message.
        assertTrue(lines.get(lines.size() - 1).matches("\\d+ order o-42 failed"));
        // The raw bytes must not contain the plaintext order id, which shows the record is stored
        // encrypted.
        assertFalse(new String(Files.readAllBytes(warn.toPath()), StandardCharsets.UTF_8).contains("o-42"));
        // No info file exists for the day, because info is below the installed level.
        assertFalse(new File(dayDir(), "info_1").exists());
    }

    @Test
    public void errorWithTagAndThrowableKeepsTheTagAndTheTrace() throws Exception {
        File warn = new File(dayDir(), "warn_1");

        Logger.error("Upload", "send failed", new IOException("reset"));
        TestApp.waitFor(() -> warn.isFile() && records(warn).size() > 0);

        // Tag and message are joined as "tag -> message", and the exception's string form follows
        // in the same record.
        String line = records(warn).get(records(warn).size() - 1);
        assertTrue(line, line.contains("Upload -> send failed"));
        assertTrue(line, line.contains("java.io.IOException: reset"));
    }
}
