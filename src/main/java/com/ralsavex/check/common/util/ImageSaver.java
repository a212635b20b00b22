/*
 * Saves pictures into the public DCIM folder and reports the outcome through ImageSaveListener.
 * saveImageFromUrl fetches a web image through the Fresco pipeline and writes the decoded bitmap
 * as JPEG or PNG on a new thread, then asks the media scanner to index the file. saveBase64Image
 * decodes a base64 string on an RxJava io thread and reports on the main thread. Both use the same
 * result codes: 0 saved, 1 file already present, anything else a failure. File names are the
 * current time in milliseconds.
 */
package com.ralsavex.check.common.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Pair;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.dortefen.lego.log.LegoLog;
import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.R;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.base.util.StreamUtil;
import com.ralsavex.util.device.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

import rx.Observable;
import rx.Subscriber;

public class ImageSaver {

    /**
     * Non-web URLs get onError at once. The format is picked from whether the original URL ends in
     * "jpg", before ImageUrlUtils rewrites it with 800. Listener calls on this path run on the
     * thread started by the executor below, not the main thread.
     */
    public static void saveImageFromUrl(String imageUrl, final ImageSaveListener listener){
        if (AppUtil.isWebUrl(imageUrl)) {
            final boolean isJpg = imageUrl.endsWith("jpg");
            imageUrl = ImageUrlUtils.getImageUrl(imageUrl, 800);
            final ImageRequest imageRequest = ImageRequest.fromUri(imageUrl);
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            LegoLog.debug("ffj", "最终的url: " + imageUrl);
            DataSource<CloseableReference<CloseableImage>>
                    dataSource = imagePipeline.fetchDecodedImage(imageRequest, AppUtil.getContext());

            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                    // Stays -1 for a null or recycled bitmap, a folder that cannot be made, or a
                    // failed createNewFile; each of these ends in onError.
                    int result = -1;
                    FileOutputStream out = null;
                    String dirPath = "";
                    File file = null;
                    if(bitmap != null && !bitmap.isRecycled()) {
                        try {

                            dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
                            String fileName;
                            // The extension matches the compress format chosen below.
                            if(!isJpg) {
                                fileName = System.currentTimeMillis() + ".png";
                            } else {
                                fileName = System.currentTimeMillis() + ".jpg";
                            }

                            Logger.v("ffj", "fileName:" + fileName + "----dirPath:" + dirPath);
                            File fileDir = new File(dirPath);
                            // The folder is made only when missing; if both checks fail, nothing
                            // is written.
                            if (fileDir.exists() || fileDir.mkdirs()) {
                                file = new File(dirPath, fileName);
                                // With a millisecond name a clash needs two saves in the same
                                // millisecond; it reports onInfo, not an error.
                                if (file.exists()) {
                                    result = 1;
                                } else {
                                    if (file.createNewFile()) {
                                        out = new FileOutputStream(file);
                                        // Quality 100; Bitmap.compress ignores quality for PNG.
                                        boolean isSuccess = bitmap.compress(isJpg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
                                        // 刷新输出流
                                        out.flush();
                                        // 关闭输出流
                                        out.close();
                                        //返回0则表示保存成功
                                        result = isSuccess ? 0 : -1;
                                    }
                                }
                            }

                        } catch (FileNotFoundException e) {
                            // FileNotFoundException is caught before IOException, so result stays
                            // -1.
                            Logger.error("文件未找到:" + e.getMessage());
                        } catch (IOException e) {
                            Logger.error("文件创建错误:" + e.getMessage());
                            e.printStackTrace();
                            result = -2;
                        } catch (Throwable e) {
                            e.printStackTrace();
                            result = -3;
                        } finally {
                            // Closes the stream if an exception left it open; a failing close
                            // turns the result into -4.
                            if (out != null) {
                                try {
                                    out.close();
                                } catch (IOException e) {
                                    result = -4;
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    switch (result) {
                        case 0:
                            // The success message is a string resource formatted with the DCIM
                            // folder path.
                            listener.onSuccess(AppUtils.getAppProvider().getFormattedString(R.string.h6, dirPath));
                            break;
                        case 1:
                            listener.onInfo("图片已经保存了");
                            break;
                        case -1:
                        case -2:
                        case -3:
                        case -4:
                            listener.onError("文件操作异常");
                            break;
                    }

                    // file is set whenever the folder check passed, including when the file
                    // already existed or writing failed, so the scan broadcast is sent in those
                    // cases too.
                    if(file != null) {
                        AppUtil.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    }
                }

                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    // Releases the result reference and the data source before reporting failure.
                    CloseableReference.closeSafely(dataSource.getResult());
                    dataSource.close();
                    listener.onError("保存失败");
                }
            }, new Executor() {
                // Each callback gets a fresh thread, so compressing and writing stay off the
                // pipeline's own threads.
                @Override
                public void execute(@Nullable Runnable runnable) {
                    if (runnable != null) {
                        new Thread(runnable).start();
                    }
                }
            });
        } else {
            listener.onError("参数错误");
        }
    }

    /**
     * A "data:...;base64," prefix is stripped before decoding. Any exception is swallowed and
     * leaves the result at -1, and a null img also ends as an error.
     */
    public static void saveBase64Image(final String img, final ImageSaveListener listener){
        Observable.create(new Observable.OnSubscribe<Pair<Integer, String>>() {
            @Override
            public void call(Subscriber<? super Pair<Integer, String>> subscriber) {
                int result = -1;
                FileOutputStream out = null;
                // The path is read outside the try so it is always carried in the result pair.
                String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
                String fileName = System.currentTimeMillis() + ".png";
                try {
                    File fileDir = new File(dirPath);
                    if (fileDir.exists() || fileDir.mkdirs()) {
                        File file = new File(dirPath, fileName);
                        if (file.exists()) {
                            result = 1;
                        } else if (file.createNewFile() && img != null) {
                            byte[] decodeImg = Base64.decode(img.replaceAll("data:.*;base64,", ""), Base64.DEFAULT);
                            out = new FileOutputStream(file);
                            out.write(decodeImg);
                            // 刷新输出流
                            out.flush();
                            result = 0;
                        }
                    }
                } catch (Exception e){} finally {
                    StreamUtil.closeOutputStream(out);
                }
                // Exactly one pair is always emitted before completion, whatever happened above.
                subscriber.onNext(new Pair<>(result, dirPath));
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<Object>() {
                    @Override
                    public void call(Object result) {
                        handleResult((Pair) result);
                    }

                    public void handleResult(Pair<Integer, String> result) {
                        // A null listener is allowed here and the result is dropped.
                        if (listener != null) {
                            Integer code = result.first;
                            String dirPath = result.second;
                            switch (code) {
                                case 0:
                                    listener.onSuccess(AppUtils.getAppProvider().getFormattedString(R.string.h6, dirPath));
                                    break;
                                case 1:
                                    listener.onInfo("图片已经保存了");
                                    break;
                                // Every code other than 0 and 1 counts as a failure.
                                default:
                                    listener.onError("文件操作异常");
                                    break;
                            }
                        }
                    }
                });
    }

    /**
     * onSuccess gets the formatted folder message, onInfo a note that the file already exists, and
     * onError a failure text.
     */
    public interface ImageSaveListener{
        void onSuccess(String msg);
        void onInfo(String msg);
        void onError(String msg);
    }
}
