/*
 * Writes EXIF metadata into the image file at a given path. The ExifInterface is opened on the
 * first write and kept in a field, so one instance edits one file. writeExif always sets the
 * location, sets each other tag only when its value is usable, and then saves to disk. Any
 * exception, including a failure to open the file, is caught and reported as false.
 */
package com.ralsavex.check.base.pictureselect.util;

import android.support.media.ExifInterface;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import java.io.IOException;

public class ExifWriter {

    /**
     * Stays null until initExif succeeds, and stays null if opening fails.
     */
    protected ExifInterface exifInterface;
    protected String imagePath;

    public ExifWriter(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Opens the file at most once per instance. If opening fails, the field stays null, so
     * applyAttributes throws and writeExif returns false.
     */
    protected void initExif() {
        if (exifInterface != null) {
            return;
        }
        try {
            exifInterface = new ExifInterface(imagePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ExifWriter of(String imagePath) {
        return new ExifWriter(imagePath);
    }

    /**
     * 写信息到图片文件
     */
    @WorkerThread
    public boolean writeExif(double latitude, double longitude, long datetime,
                             String make, String model,
                             String software, int width, int height,
                             double fNumber, double exposureTime, String imageDescription) {
        try {
            // saveAttributes below rewrites the file on disk, which is why this method is marked
            // for a worker thread.
            initExif();
            return applyAttributes(latitude, longitude, datetime, make, model,
                    software, width, height, fNumber, exposureTime, imageDescription);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean applyAttributes(double latitude, double longitude,
                                    long datetime, String make, String model,
                                    String software, int width, int height,
                                    double fNumber, double exposureTime, String imageDescription) throws IOException {
        // Location is always written, even for 0,0. Every other value is skipped when it is zero,
        // negative or empty, so a caller passes 0 or null to leave that tag unchanged.
        exifInterface.setLatLong(latitude, longitude);

        if (datetime > 0) {
            exifInterface.setDateTime(datetime);
        }
        if (!TextUtils.isEmpty(make)) {
            exifInterface.setAttribute("Make", make);
        }
        if (!TextUtils.isEmpty(model)) {
            exifInterface.setAttribute("Model", model);
        }
        if (!TextUtils.isEmpty(software)) {
            exifInterface.setAttribute("Software", software);
        }
        // Width and length are written only as a pair, so one of them is never written alone.
        if (width > 0 && height > 0) {
            exifInterface.setAttribute("ImageWidth", Integer.toString(width));
            exifInterface.setAttribute("ImageLength", Integer.toString(height));
        }
        if (fNumber > 0) {
            exifInterface.setAttribute("FNumber", Double.toString(fNumber));
        }
        if (exposureTime > 0) {
            exifInterface.setAttribute("ExposureTime", Double.toString(exposureTime));
        }
        if (!TextUtils.isEmpty(imageDescription)) {
            exifInterface.setAttribute("ImageDescription", imageDescription);
        }

        // Until this call, the setAttribute calls above change only the in-memory copy and nothing
        // reaches the file.
        exifInterface.saveAttributes();

        return true;
    }
}
