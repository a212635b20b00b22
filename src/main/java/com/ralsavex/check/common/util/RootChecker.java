/*
 * Guesses whether the device is rooted from three signs, checked in order: a Superuser.apk file in
 * /system/app, a shell "type su" whose output does not say "not found", and "test-keys" in the
 * build tags. A positive result is also stored in a static flag for cheap later reads through
 * isRooted. The check starts a shell process, hence the worker-thread annotation.
 */
package com.ralsavex.check.common.util;

import android.os.Build;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 检查是否root
 */
public class RootChecker {

    /**
     * Only ever set to true, so isRooted returns false until a check succeeds and stays true after
     * that.
     */
    private static boolean rooted;

    @WorkerThread
    public static boolean checkRooted() {

        try {
            boolean rootSuapkExist = new File("/system/app/Superuser.apk").exists();

            // Starts true, so if the command prints nothing the device counts as having su.
            boolean findSu = true;
            final ArrayList<String> results = execForOutput(new String[]{"/system/bin/sh", "-c", "type su"});
            int size = results == null ? 0 : results.size();
            for (int i = 0; i < size; i++) {
                String result = results.get(i);
                // Any line containing "not found", in any case, clears the flag.
                if (result != null && result.toLowerCase().contains("not found")) {
                    findSu = false;
                }
            }

            if (rootSuapkExist || findSu) {
                rooted = true;
                return true;
            }

            // Reached only when neither the file nor su was found.
            if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
                rooted = true;
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    public static boolean isRooted() {
        return rooted;
    }

    /**
     * Runs the command and collects its stdout lines followed by its stderr lines into one list.
     * The list is never null, and it is empty if starting the process fails.
     */
    private static ArrayList<String> execForOutput(String[] command) {
        Process process;
        ArrayList<String> strings = new ArrayList<>();
        BufferedReader osReader = null;
        BufferedReader errorReader = null;
        try {
            process = Runtime.getRuntime().exec(command);
            osReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            // Reading stops at end of stream or at the first empty line, so lines after a blank
            // line are not collected.
            while (!TextUtils.isEmpty(line = osReader.readLine())) {
                strings.add(line);
            }

            // Stderr is read after stdout and added to the same list, so a "not found" message
            // printed on either stream is seen by the caller.
            errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String errorLine;
            while (!TextUtils.isEmpty(errorLine = errorReader.readLine())) {
                strings.add(errorLine);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            FileUtil.closeQuietly(osReader);
            FileUtil.closeQuietly(errorReader);
        }
        return strings;
    }
}
