/*
 * Computes the MD5 digest of a string as 32 lowercase hex characters.
 */
package com.ralsavex.locallog;

import java.security.MessageDigest;

class Md5Util {

    private final static String[] hexDigits = {"0", "1", "2", "3", "4",
            "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte aByte : bytes) {
            sb.append(byteToHex(aByte));
        }
        return sb.toString();
    }

    /**
     * Shifts a negative byte into 0..255 before splitting it into two nibbles. Byte -1 becomes
     * 255, giving 15 and 15, so the result is ff.
     */
    private static String byteToHex(byte b) {
        int n = b;
        if (n < 0) {
            n = b + 256;
        }
        int d1 = n / 16;
        int d2 = n % 16;
        return hexDigits[d1] + hexDigits[d2];
    }

    /**
     * An empty or null charset name uses the platform default encoding. Any exception, such as an
     * unknown charset, returns the input unchanged, and a null input returns null.
     */
    static String md5(String origin, String charsetName) {
        String resultString = origin;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            if (charsetName == null || "".equals(charsetName)) {
                resultString = Md5Util.toHex(md.digest(resultString.getBytes()));
            } else {
                resultString = Md5Util.toHex(md.digest(resultString.getBytes(charsetName)));
            }

        } catch (Exception exception) {
        }
        return resultString;
    }
}
