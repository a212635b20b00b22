/*
 * Turns a single object into a byte array by writing it into a pooled Parcel and marshalling it,
 * and turns it back by unmarshalling into a fresh Parcel and reading the value. Both directions
 * log any Throwable and return null instead of propagating it.
 */
package com.ralsavex.remotecaller.client;

import android.os.Parcel;

import com.dortefen.ralsavex.lib.log.core.Logger;

/**
 * 序列化工具类，封装序列化细节
 */
public class Serializer {


    /**
     * Returns null both for null input and for a failure, so callers cannot tell the two apart
     * from the result.
     */
    public static byte[] serialize(Object obj) {

        if (obj == null) {
            Logger.info("RemoteCaller: serialize obj is null");
            return null;
        }

        Logger.info("RemoteCaller: serialize start");

        Parcel p = null;
        try {
            p = Parcel.obtain();
            p.writeValue(obj);
            // The byte array is produced before the finally block recycles the parcel.
            return p.marshall();
        } catch (Throwable tx) {
            Logger.error("RemoteCaller: serialize error", tx);
        } finally {
            if (p != null) {
                p.recycle();
            }
        }
        return null;
    }

    /**
     * @param data          序列化对象，不可以为空，否则无法反序列化
     * @param canonicalName 待反序列化对象的类名，仅用于日志
     */
    public static Object deserialize(byte[] data, String canonicalName) {
        if (data == null || canonicalName == null) {
            Logger.warn("RemoteCaller: unserialize, data or class is empty");
            return null;
        }

        Logger.infoFormat("RemoteCaller: unserialize, c:%s", canonicalName);

        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            parcel.unmarshall(data, 0, data.length);
            // unmarshall leaves the read position at the end of the data, so it is rewound before
            // readValue.
            parcel.setDataPosition(0);
            return parcel.readValue(Serializer.class.getClassLoader());

        } catch (Throwable tx) {
            Logger.error("RemoteCaller: unserialize error", tx);
        } finally {
            if (parcel != null) {
                parcel.recycle();
            }
        }
        return null;
    }

}
