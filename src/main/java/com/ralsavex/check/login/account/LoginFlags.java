/*
 * Holds two process-wide flags that can only be switched to true; this class never reads or clears
 * them.
 */
package com.ralsavex.check.login.account;

public class LoginFlags {

    private static boolean launchFlag;

    private static boolean isRegister;

    public static void setLaunchFlag() {
        LoginFlags.launchFlag = true;
    }

    public static void setIsRegister() {
        LoginFlags.isRegister = true;
    }
}
