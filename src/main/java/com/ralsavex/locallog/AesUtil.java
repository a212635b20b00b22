/*
 * Encrypts bytes with AES/CBC/PKCS5Padding and returns them Base64-encoded without line breaks,
 * and decrypt reverses both steps. Both directions build the key through getBytes and use the same
 * fixed IV, so encrypt's output is read back only by decrypt with these same settings.
 */
package com.ralsavex.locallog;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil
{
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Padding adds 1 to 16 bytes. A 20-byte input gives 32 cipher bytes and then 44 Base64
     * characters, and a 16-byte input also gives 32 cipher bytes.
     */
    public static byte[] encrypt(byte[] data) throws Exception {
        byte[] raw = getBytes("YOUR_AES_KEY");
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec("m.market.example".getBytes()));
        byte[] encrypted = cipher.doFinal(data);
        byte[] Base64Result = Base64.encode(encrypted, Base64.NO_WRAP);
        Log.i("lxsadasc","直接解密 ---> "+decrypt(Base64Result));
        return Base64Result;
    }

    public static byte[] decrypt(byte[] data) throws Exception {
        byte[] raw = getBytes("YOUR_AES_KEY");
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec,new IvParameterSpec("m.market.example".getBytes()));
        return cipher.doFinal(Base64.decode(data, Base64.NO_WRAP));//2
    }
    private static  byte[] getBytes(String key) throws UnsupportedEncodingException {

        if (key == null || key.isEmpty()) {
            return "m.market.example".getBytes(UTF_8);
        }

        // Forces the key to exactly 16 characters: a longer key is cut and a shorter one is padded
        // with '0'. For example, abc becomes abc followed by thirteen zeros.
        int length = key.length();
        //判断密钥长度是否是16位
        if (length > 16) {
            key = key.substring(0, 16);
        } else if (length < 16) {
            StringBuilder stringBuilder = new StringBuilder(key);
            while (length < 16) {
                stringBuilder.append("0");
                length++;
            }
            key = stringBuilder.toString();
        }
        return key.getBytes(UTF_8);
    }
}
