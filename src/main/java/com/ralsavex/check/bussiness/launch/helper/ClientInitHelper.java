/*
 * Sends the client-init request with the OS SDK level, device token, IMEI and a persisted unique
 * id, then records a server time through TimeUtil. sync builds the request through
 * ClientInitRequest's chained setters. generateUniqueId runs inside that chain, so the id is read
 * from preferences or computed before the request is sent. Each of the three callback paths ends
 * in TimeUtil.setServerTime. Failure, error or a null response all fall back to the device clock.
 */
package com.ralsavex.check.bussiness.launch.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ralsavex.check.base.util.TimeUtil;
import com.ralsavex.check.bussiness.launch.request.ClientInitRequest;
import com.ralsavex.check.bussiness.launch.vo.ClientInitResp;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.support.share.internal.SharePreferenceHelper;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.util.device.AppUtils;

import java.security.MessageDigest;

/**
 * Description:用于客户端初始化中的数据处理
 *
 */
public class ClientInitHelper {

    /**
     * Passes null as the cancellable, so this request is not tied to any page's cancellation.
     */
    public static void sync() {
        FormRequestEntity.get()
                .addReqParamInfo(ClientInitRequest.class)
                .setOsVersion(String.valueOf(Build.VERSION.SDK_INT))
                .setDeviceToken(AppUtils.getDeviceInfo().getDeviceId())
                .setImei(AppUtils.getDeviceInfo().getImei())
                .setUniqueId(generateUniqueId())
                .send(null, new IReqWithEntityCaller<ClientInitResp>() {
                    @Override
                    public void onSuccess(@Nullable ClientInitResp resp, IRequestEntity entity) {
                        syncServerTime(resp, entity);
                    }

                    // A null resp uses the device clock directly. Otherwise the server time string
                    // is parsed, with localTime supplied as the parser's second argument.
                    public void syncServerTime(@Nullable ClientInitResp resp, IRequestEntity entity) {
                        long localTime = System.currentTimeMillis();
                        long time = resp != null ? AppUtils.getNumberParser().parseLong(resp.getServerTime(), localTime) : localTime;
                        TimeUtil.setServerTime(time);
                    }

                    // Failure and error also set a time from the device clock, so TimeUtil
                    // receives a value on every callback path.
                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity entity) {
                        TimeUtil.setServerTime(System.currentTimeMillis());
                    }

                    @Override
                    public void onError(ReqError e, IRequestEntity entity) {
                        TimeUtil.setServerTime(System.currentTimeMillis());
                    }
                });
    }


    /**
     * Preference key for the cached id. Once a non-empty id is stored here, generateUniqueId
     * returns it without reading any device identifier again.
     */
    private static final String SP_UNIQUE_ID = "wubaganji_uniqueid";

    /***
     * 计算唯一设备标识，生成uniqueid
     */
    @SuppressLint("MissingPermission")
    private static String generateUniqueId() {
        // A cached non-empty id skips everything below, so the id stays the same across launches
        // even if the MAC address or IMEI later become unreadable.
        String uniqueId = SharePreferenceHelper.getInstance().getString(SP_UNIQUE_ID, "");
        if (!TextUtils.isEmpty(uniqueId)) return uniqueId;
        String imei = "";
        String macAddr = "";
        String androidId = "";

        // Each identifier is read in its own try block. A missing permission or service for one
        // source leaves that value empty while the others still contribute.
        try {
            androidId = Settings.Secure.getString(AppUtil.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        try {
            WifiManager wifiManager = (WifiManager) AppUtil.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            macAddr = wifiInfo.getMacAddress();// 为空不影响之后的算法
        } catch (Exception e) {
        }

        try {
            TelephonyManager telMgr = (TelephonyManager) AppUtil.getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imei = telMgr.getDeviceId();
        } catch (Exception e) {
        }

        // Nulls become empty strings so concatenation never inserts the text "null". With all
        // three identifiers empty, the hash depends only on the constant salt and is identical on
        // every such device.
        try {
            if (androidId == null) {
                androidId = "";
            }
            if (macAddr == null) {
                macAddr = "";
            }
            if (imei == null) {
                imei = "";
            }
            MessageDigest md = MessageDigest.getInstance("MD5");
            String content = androidId + imei + macAddr + "UNIQUE_ID_SALT";
            byte[] digest = md.digest(content.getBytes("UTF-8"));
            // Each digest byte becomes two hex characters. Masking with 0xFF turns a negative byte
            // such as -1 into 255 ("ff"). Values below 0x10 get a leading zero, so 0x0a gives "0a"
            // rather than "a". The 16-byte MD5 digest therefore yields 32 characters.
            StringBuilder sb = new StringBuilder(digest.length * 2);

            for (byte b : digest) {
                int i = b & 0xFF;
                if (i < 0x10) sb.append("0");
                sb.append(Integer.toHexString(i));
            }
            uniqueId = sb.toString();
        } catch (Exception e) {
        }
        // If hashing threw, uniqueId is still the empty string read from preferences, and that
        // empty value is stored and returned. The next call then recomputes, because an empty
        // cached value is not reused.
        SharePreferenceHelper.getInstance().setString(SP_UNIQUE_ID, uniqueId);
        return uniqueId;
    }
}
