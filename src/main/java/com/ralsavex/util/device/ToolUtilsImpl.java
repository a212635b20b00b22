/*
 * Bundles string checks, clipboard copying, Gson conversion, MD5 hashing and hex encoding behind
 * the UrlChecker interface. parseJson and the callback form of toJson run through AsyncRunner, so
 * where the callback runs depends on the caller's thread, while the fromJson overloads run
 * synchronously. copyToClipboard and md5 reach services through AppUtils rather than calling this
 * object directly.
 */
package com.ralsavex.util.device;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

final class ToolUtilsImpl implements com.ralsavex.util.interf.UrlChecker {

    ToolUtilsImpl() {
    }

    /**
     * Gson instances are thread-safe, so one is shared by background tasks and direct calls.
     */
    private Gson gson = new Gson();

    @Override
    public boolean isEmpty(@Nullable String content, boolean ignoreSpaces) {
        if (content == null) {
            return true;
        }
        // Only the space character is removed: "  " counts as empty, but a tab or newline does
        // not.
        if (ignoreSpaces) {
            content = content.replace(" ", "");
        }
        return content.length() == 0;
    }

    @Override
    public boolean isEqual(@Nullable String a, @Nullable String b) {
        return (a == null && b == null) || (a != null && a.equals(b));
    }

    @Override
    public boolean copyToClipboard(@Nullable String text) {
        String data = text;
        // Goes through the proxied service from AppUtils; null or empty text copies an empty
        // string, and the method returns true whenever the clipboard calls do not throw.
        if (AppUtils.getToolUtils().isEmpty(data, false)) {
            data = "";
        }

        // 把文本复制到剪贴板
        Context context = AppUtils.getAppProvider().getApplicationContext();
        if (Build.VERSION.SDK_INT >= 11) {
            android.content.ClipboardManager cmb = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("zz", data));
        } else {
            android.text.ClipboardManager cmb = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(data);
        }
        return true;
    }

    @Override
    public <T> void parseJson(final String json, final Type type, com.ralsavex.util.interf.Callback<T> callback) {
        // Any null argument returns without ever invoking the callback; a Gson failure inside the
        // task is caught and delivered as null.
        if (json == null || type == null || callback == null) {
            return;
        }
        FutureTask<T> task = new FutureTask<T>(new Callable<T>() {
            @Override
            public T call() {
                try {
                    return gson.fromJson(json, type);
                } catch (Throwable e) {
                    e.printStackTrace();
                    return null;
                }
            }
        });
        AsyncRunner.runAsync(task, callback);
        return;
    }

    @Override
    public <T> T fromJson(String json, Type type) {
        T result = null;
        if (json == null || type == null) {
            return result;
        }
        // Unlike parseJson, malformed JSON throws from gson.fromJson straight to the caller.
        result = gson.fromJson(json, type);
        return result;
    }

    @Override
    public <T> T fromJson(JsonReader reader, Type type) {
        T result = null;
        if (reader == null || type == null) {
            return result;
        }
        result = gson.fromJson(reader, type);
        return result;
    }

    @Override
    public void toJson(final Object value, com.ralsavex.util.interf.Callback<String> callback) {
        // A null value completes synchronously with an empty string on the caller's thread, before
        // any task is created.
        if (value == null) {
            if (callback != null) {
                callback.onComplete("");
            }
            return;
        }
        FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return toJson();
            }

            public String toJson() throws Exception {
                return gson.toJson(value);
            }
        });
        AsyncRunner.runAsync(task, callback);
        return;
    }

    @Override
    public String md5(String raw) {
        String enc = raw;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Produces the MD5 digest of the UTF-8 bytes, hex-encoded by the collection utils. On any
            // failure the input is returned unchanged, including null.
            byte[] bytes = md.digest(raw.getBytes("utf-8"));
            enc = AppUtils.getCollectionUtils().toHexString(bytes);
        } catch (Exception e) {
        }
        return enc;
    }

    @Override
    public boolean isEmptyOrNullText(CharSequence s, boolean nullTextIsEmpty) {
        // && binds before ||, so the literal "null" counts as empty only when nullTextIsEmpty is
        // true.
        return s == null || s.length() == 0 || nullTextIsEmpty && s.equals("null");
    }

    @Override
    public String toHexString(byte[] encodeByte){
        if(encodeByte != null){
            StringBuilder builder = new StringBuilder();
            for(int i=0;i< encodeByte.length;i++){
                // Masking with 0xFF maps a negative byte into 0..255, and the padding keeps two
                // lowercase digits per byte: -1 gives "ff", 10 gives "0a"; a null array returns
                // null.
                String temp = Integer.toHexString(encodeByte[i]&0xFF);
                if(temp.length()<2)
                    builder.append(0);
                builder.append(temp);
            }
            return builder.toString();
        }
        return null;
    }

}
