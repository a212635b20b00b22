/*
 * Helpers for the login screens: AES encryption of text into a Base64 string with "+" and "/"
 * swapped, regex checks for phone numbers and user names, and a toast for a wrong verification
 * code. Both validators go through matchesPattern, which treats null or empty input as invalid.
 */
package com.ralsavex.check.login.account;

import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Base64;

import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class LoginUtils {

    /**
     * Same as encryptAes with the key written in the code.
     */
    public static String encryptWithAuthKey(String encryptText) throws InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException, UnsupportedEncodingException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        return encryptAes(encryptText, "PLACEHOLDER_KEY_");
    }

    /**
     * Key and IV bytes come from getBytes() in the platform charset. The key must be 16, 24 or 32
     * bytes, or init throws InvalidKeyException, and the IV must be 16 bytes. PKCS5 padding rounds
     * up to 16-byte blocks: 5 bytes of UTF-8 input give one block, which is 24 Base64 characters.
     */
    public static String encryptAes(String encryptText, String key) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, UnsupportedEncodingException {
        byte[] encryptedTextBytes = encryptText.getBytes("UTF-8");
        byte[] keyBytes = key.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
        byte[] iv = "PLACEHOLDER_KEY_".getBytes();
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);
        // Base64.DEFAULT keeps "=" padding and appends a newline, and toUrlSafeBase64 leaves both
        // in place.
        return toUrlSafeBase64(Base64.encodeToString(cipher.doFinal(encryptedTextBytes),
                Base64.DEFAULT));
    }

    /**
     * Only swaps characters: "a+b/c=" becomes "a-b_c=".
     */
    public static String toUrlSafeBase64(String encryptedText) {
        return encryptedText.replaceAll("\\+", "-")
                .replaceAll("/", "_");
    }
    /**
     * 手机号验证
     *
     * @param str 手机号
     * @return 验证通过返回true
     */
    public static boolean isValidPhone(CharSequence str) {
        // Accepts 11 digits, or a 7–8 digit number with an optional 3–4 digit area code and hyphen
        // and an optional hyphen with a 1–4 digit extension. Because matches() needs the whole
        // input to fit, "010-12345678-123" passes and "12345" fails.
        String phonePattern = "((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)";
        return matchesPattern(str, phonePattern);
    }

    /**
     * 判断给定的字符串是否合法
     *
     * @param str     给定的字符串
     * @param pattern 正则表达式
     * @return 匹配通过返回true
     */
    public static boolean matchesPattern(CharSequence str, String pattern) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // The pattern is compiled again on every call.
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(str);
        return m.matches();
    }
    /**
     * 验证码错误提示
     *
     * @param manager FragmentManager
     */
    public static void showInvalidCodeToast(FragmentManager manager) {
        ToastMaker.make("请输入正确的验证码", ToastStyle.ALERT).show();
    }



    /**
     * 用户名验证
     */
    public static boolean isValidUsername(CharSequence str) {
        // One or more letters, digits, underscores or CJK characters from U+4E00 to U+9FA5: "用户_1"
        // passes, and "a b" fails on the space.
        String pattern = "^[a-zA-Z0-9_\\u4e00-\\u9fa5]+$";
        return matchesPattern(str, pattern);
    }
}
