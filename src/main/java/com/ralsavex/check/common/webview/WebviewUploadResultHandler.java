/*
 * Takes activity results that carry captured photos, recorded videos or chosen images for a web
 * page, uploads them and reports status back to JavaScript through WebviewAPI callbacks. The
 * single-picture and video paths decode the local image in RGB_565 and shrink it with scaleBitmap.
 * They then build a small base64 JPEG preview with bitmapToBase64, save a recompressed copy and
 * hand that file to BackgroundTaskStarter, whose Uploader callbacks relay start, progress, success
 * and failure. The file-picker path previews the chosen file and uploads it unchanged, and the
 * take-picture path only relays remote URLs it receives. The multi-image path delegates to
 * ImageUploader and folds its per-item results into one status.
 */
package com.ralsavex.check.common.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.base.pictureselect.imageupload.ImageUploader;
import com.ralsavex.check.base.pictureselect.vo.UploadPictureVo;
import com.ralsavex.check.base.util.BitmapFileSaver;
import com.ralsavex.check.base.util.ThreadHelper;
import com.ralsavex.check.bussiness.realpersonauth.vo.PictureResultConfig;
import com.ralsavex.check.bussiness.realpersonauth.vo.TakePictureResultConfig;
import com.ralsavex.check.bussiness.realpersonauth.vo.TakePictureResultVo;
import com.ralsavex.check.common.util.BackgroundTaskStarter;
import com.dortefen.wos.result.UploadResult;
import com.ralsavex.check.common.upload.Uploader;
import com.ralsavex.check.bussiness.realpersonauth.vo.VideoResultConfig;
import com.ralsavex.uilib.vo.VideoVo;
import com.ralsavex.util.device.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Holds only static methods and no fields, so nothing is kept between calls; every handler gets
 * what it needs from the intent, a config object or the WebviewAPI.
 */
public class WebviewUploadResultHandler {

    /**
     * Runs only for RESULT_OK with a non-null config and api; the intent is never read, because
     * the image path comes from pictureConfig. Decoding, scaling, preview encoding and saving run
     * off the main thread. A decode failure ends the work with no reply to the page, while a
     * failed save reports status -1.
     */
    public static void handlePictureResult(final Intent intent, int code, final PictureResultConfig pictureConfig,
                                            final WebviewAPI api) {
        Logger.d("code:" + code);
        if (code != Activity.RESULT_OK) {
            return;
        }
        if (pictureConfig == null || api == null) {
            return;
        }
        // just(null) emits a single item, so the body runs once, and observeOn delivers it on the
        // io scheduler.
        Observable.just(null).observeOn(Schedulers.io()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object s) {

                BitmapFactory.Options options= new BitmapFactory.Options();
                // RGB_565 stores two bytes per pixel instead of four, halving memory for large
                // camera photos; the decoded image keeps no alpha channel.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap originBitmap = BitmapFactory.decodeFile(pictureConfig.getPath(),options);

                if (originBitmap == null || originBitmap.isRecycled()) {
                    return;
                }
                //压缩
                Bitmap resultBitmap = scaleBitmap(originBitmap, pictureConfig.getPhotoMinPixel());
                //回收
                if (resultBitmap != originBitmap && !originBitmap.isRecycled()) {
                    // Recycled only when scaling produced a new bitmap, because createScaledBitmap
                    // may hand back the original instance when the size is unchanged.
                    originBitmap.recycle();
                }
                // The preview is a separate, smaller JPEG (shorter side at most 320, squeezed
                // toward 64 KiB) sent with the start message; resultBitmap itself is what gets
                // saved and uploaded.
                final String imageBase64 = bitmapToBase64(resultBitmap, 320);

                // Quality is the config fraction times 100, truncated to int: "0.8" gives 80,
                // "0.29" gives 28 because 0.29 * 100 is slightly below 29, and the 1.0 default
                // gives 100. Every ".jpg" in the path is replaced, so /a/p.jpg is saved as
                // /a/p_0.jpg; a path without ".jpg" is left unchanged, so the save targets the
                // source path.
                final File file = BitmapFileSaver.saveBitmap(resultBitmap,
                        (int) (AppUtils.getNumberParser().parseDoubleOrDefault(pictureConfig.getCompressQuality(), 1.0) * 100),
                        pictureConfig.getPath().replace(".jpg", "_0.jpg"));

                // A failed save reports status -1 at once and no upload is started.
                if (file == null) {
                    api.callbackJS(pictureConfig.getCallback(), "0", WebviewAPI.getJSParamMap("-1", "上传失败", "requestId", pictureConfig.getRequestId()));
                } else {
                    BackgroundTaskStarter.runInBackground(file, new Uploader.UploadCallback() {

                        @Override
                        public void onStart() {
                            // The start message carries the base64 preview with progress 0, before
                            // any upload progress arrives.
                            api.callbackJS(pictureConfig.getCallback(), "0", WebviewAPI.getJSParamMap("0", "上传开始",  "photoBase64", imageBase64, "progress", "0", "requestId", pictureConfig.getRequestId()));
                        }

                        @Override
                        public void onSuccess(UploadResult result) {
                            // A null result is reported as failure even though the uploader called
                            // onSuccess.
                            if (result != null) {
                                api.callbackJS(pictureConfig.getCallback(), "0", WebviewAPI.getJSParamMap("0", "上传成功", "requestId", pictureConfig.getRequestId(), "photoString", result.getUrl()));
                            } else {
                                api.callbackJS(pictureConfig.getCallback(), "0", WebviewAPI.getJSParamMap("-1", "上传失败", "requestId", pictureConfig.getRequestId()));
                            }
                        }

                        @Override
                        public void onFailure() {
                            api.callbackJS(pictureConfig.getCallback(), "0", WebviewAPI.getJSParamMap("-1", "上传失败", "requestId", pictureConfig.getRequestId()));
                        }

                        @Override
                        public void onProgress(int pr) {
                            // Progress is forwarded unchanged as a decimal string.
                            api.callbackJS(pictureConfig.getCallback(), "0", WebviewAPI.getJSParamMap("0", "正在上传", "requestId", pictureConfig.getRequestId(), "progress", pr + ""));
                        }
                    });
                }
            }
        });
    }

    /**
     * Needs RESULT_OK and a VideoVo under "recordVideoVo". The cover image is processed like a
     * picture and uploaded first. Only its success starts the video upload, and the final message
     * carries both URLs. Progress from the two uploads is mapped onto one 0 to 100 scale.
     */
    public static void handleVideoResult(final Intent intent, int code, final VideoResultConfig videoConfig,
                                          final WebviewAPI api) {
        if (intent == null || code != Activity.RESULT_OK) {
            return;
        }

        VideoVo tempVideoVo = intent.getParcelableExtra("recordVideoVo");
        if (tempVideoVo == null) {
            return;
        }

        // Copied into a final local so the anonymous Action1 can capture it.
        final VideoVo videoVo = tempVideoVo;
        Observable.just(null).observeOn(Schedulers.io()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object s) {
                BitmapFactory.Options options= new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap originBitmap = BitmapFactory.decodeFile(videoVo.getPicLocalPath(),options);
                // A missing or undecodable cover stops the whole flow silently, so the video is
                // never uploaded and the page gets no reply.
                if (originBitmap == null || originBitmap.isRecycled()) {
                    return;
                }

                Bitmap resultBitmap = scaleBitmap(originBitmap, videoConfig.getVideoCoverMinPixel());
                if (resultBitmap != originBitmap && !originBitmap.isRecycled()) {
                    originBitmap.recycle();
                }

                final String converBase64 = bitmapToBase64(resultBitmap, 320);

                final File converFile = BitmapFileSaver.saveBitmap(resultBitmap,
                        (int) (AppUtils.getNumberParser().parseDoubleOrDefault(videoConfig.getVideoCoverCompressQuality(), 1.0) * 100),
                        videoVo.getPicLocalPath().replace(".jpg", "_0.jpg"));

                // If saving the cover fails, nothing is sent to the page and the video is not
                // uploaded, whereas the picture flow reports -1 in that case.
                if (converFile != null) {
                    //上传视频封面图片
                    BackgroundTaskStarter.runInBackground(converFile, new Uploader.UploadCallback() {

                        @Override
                        public void onStart() {
                            api.callbackJS(videoConfig.getCallback(), "0", WebviewAPI.getJSParamMap("0", "上传开始", "converBase64", converBase64, "progress", "0", "requestId", videoConfig.getRequestId()));
                        }

                        @Override
                        public void onSuccess(final UploadResult converResult) {
                            // A null video path or a missing file ends the flow here, after the
                            // cover's start message but with no final success or failure message.
                            if (videoVo.getVideoLocalPath() != null) {
                                File videoFile = new File(videoVo.getVideoLocalPath());

                                if (videoFile.exists()) {
                                    //上传视频
                                    BackgroundTaskStarter.runInBackground(videoFile, new Uploader.UploadCallback() {

                                        // The video's start sends nothing; the page's only start
                                        // message is the cover's, which carries the preview.
                                        @Override
                                        public void onStart() {
                                        }

                                        @Override
                                        public void onSuccess(UploadResult videoResult) {
                                            // converResult is captured from the enclosing cover
                                            // callback; both URLs must be present for status 0,
                                            // otherwise -1 is sent.
                                            if (converResult != null && videoResult != null) {
                                                api.callbackJS(videoConfig.getCallback(), "0", WebviewAPI.getJSParamMap("0", "上传成功", "requestId", videoConfig.getRequestId(), "videoString", videoResult.getUrl(), "videoCoverString", converResult.getUrl()));
                                            } else {
                                                api.callbackJS(videoConfig.getCallback(), "0", WebviewAPI.getJSParamMap("-1", "上传失败", "requestId", videoConfig.getRequestId()));
                                            }
                                        }

                                        @Override
                                        public void onFailure() {
                                            api.callbackJS(videoConfig.getCallback(), "0", WebviewAPI.getJSParamMap("-1", "上传失败", "requestId", videoConfig.getRequestId()));
                                        }

                                        @Override
                                        public void onProgress(int progress) {
                                            // Maps video progress to 50 to 100 with integer
                                            // division: 0 gives 20 + 60 / 2 = 50, 40 gives 20 + 50
                                            // = 70, 100 gives 20 + 80 = 100.
                                            api.callbackJS(videoConfig.getCallback(), "0", WebviewAPI.getJSParamMap("0", "正在上传", "requestId", videoConfig.getRequestId(), "progress", 20 + (60 + progress) / 2 + ""));
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onFailure() {
                            api.callbackJS(videoConfig.getCallback(), "0", WebviewAPI.getJSParamMap("-1", "上传失败",  "requestId", videoConfig.getRequestId()));
                        }

                        @Override
                        public void onProgress(int pr) {
                            // Cover progress is scaled to 0 to 20, e.g. 100 becomes 20 and 7
                            // becomes 1 after integer division, so for inputs 0 to 100 the values
                            // 21 to 49 are never reported.
                            api.callbackJS(videoConfig.getCallback(), "0", WebviewAPI.getJSParamMap("0", "正在上传", "requestId", videoConfig.getRequestId(), "progress", pr / 5 + ""));
                        }
                    });
                }
            }
        });

    }

    /**
     * The file at "resultPathKey" is uploaded as is, with no scaling or recompression; only the
     * preview is derived from it. The preview is built on an io thread and the subscriber runs on
     * the main thread, so the upload is started from the main thread.
     */
    public static void handlePictureFileResult(Intent data, int resultCode, final PictureResultConfig pictureConfig, final WebviewAPI api) {
        // Only result code 100 is handled. Other codes, or a missing config or api, return
        // silently.
        if (data != null && resultCode == 100 && pictureConfig != null && api != null) {
            String filePath = data.getStringExtra("resultPathKey");
            final File file = new File(filePath);

            Observable.just(filePath).map(new Func1() {
                @Override
                public Object call(Object o) {
                    return decodeAndEncode((String)o);
                }

                public String decodeAndEncode(String path) {
                    BitmapFactory.Options options= new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    if (bitmap == null) {
                        return null;
                    }
                    String base64 = bitmapToBase64(bitmap, 320);
                    // The decoded bitmap is only needed for the preview, so it is recycled right
                    // after encoding; bitmapToBase64 has already recycled its own scaled copy.
                    recycleBitmap(bitmap);
                    return base64;
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    final String base64 = (String) o;

                    // A null value means the file could not be decoded; status -1 is sent and no
                    // upload is attempted.
                    if (base64 == null) {
                        api.callbackJS(pictureConfig.getCallback(), "0", WebviewAPI.getJSParamMap("-1", "上传失败", "requestId", pictureConfig.getRequestId()));
                    } else {
                        BackgroundTaskStarter.runInBackground(file, new Uploader.UploadCallback() {

                            @Override
                            public void onStart() {
                                api.callbackJS(pictureConfig.getCallback(), "0", WebviewAPI.getJSParamMap("0", "上传开始", "photoBase64", base64, "progress", "0", "requestId", pictureConfig.getRequestId()));
                            }

                            @Override
                            public void onSuccess(UploadResult result) {
                                if (result != null) {
                                    api.callbackJS(pictureConfig.getCallback(), "0", WebviewAPI.getJSParamMap("0", "上传成功", "requestId", pictureConfig.getRequestId(), "photoString", result.getUrl()));
                                } else {
                                    api.callbackJS(pictureConfig.getCallback(), "0", WebviewAPI.getJSParamMap("-1", "上传失败", "requestId", pictureConfig.getRequestId()));
                                }
                            }

                            @Override
                            public void onFailure() {
                                api.callbackJS(pictureConfig.getCallback(), "0", WebviewAPI.getJSParamMap("-1", "上传失败", "requestId", pictureConfig.getRequestId()));
                            }

                            @Override
                            public void onProgress(int pr) {
                                api.callbackJS(pictureConfig.getCallback(), "0", WebviewAPI.getJSParamMap("0", "正在上传", "requestId", pictureConfig.getRequestId(), "progress", pr + ""));
                            }
                        });
                    }
                }
            });

        }
    }

    /**
     * Sends back the remote URL and template id of each received UploadPictureVo as
     * TakePictureResultVo items under "images" with status 0. It uses callbackJsObj, so the list
     * goes as an object rather than a string map.
     */
    public static void handleTakePictureResult(Intent intent, int resultCode, TakePictureResultConfig takePictureResultConfig,final WebviewAPI api) {
        if (intent == null) {
            return;
        }
        // Only result code 111 is acted on; any other code sends nothing back.
        switch (resultCode) {
            case 111:
                List<UploadPictureVo> ret = intent.getParcelableArrayListExtra("shootPhotoResult");
                List<TakePictureResultVo> takePictureResultVos = new ArrayList<>();
                // Null entries are skipped, so the list sent back may be shorter than the one
                // received, and an empty list still reports status 0.
                for (UploadPictureVo x : ret) {
                    if (x == null) {
                        continue;
                    }
                    TakePictureResultVo takePictureResultVo = new TakePictureResultVo();
                    takePictureResultVo.setImageUrl(x.getRemoteUrlName());
                    takePictureResultVo.setTemplateId(x.getTemplateId());
                    takePictureResultVos.add(takePictureResultVo);
                }
                api.callbackJsObj(takePictureResultConfig.getCallback(), "0", WebviewAPI.getJSMap("0", "上传成功", "images",takePictureResultVos));
                break;
        }
    }

    /**
     * Does nothing for null or already recycled bitmaps; any Throwable from recycle is printed
     * rather than thrown.
     */
    protected static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            try {
                bitmap.recycle();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                bitmap = null;
            }
        }
    }

    // Scales the bitmap so that its shorter side equals the limit, if both sides exceed it
    private static Bitmap scaleBitmap(Bitmap origin, String limitWidthString) {
        // The parser is given 1080 as its default. Example: 4000x3000 with limit 1080 is wider
        // than tall, so height becomes 1080 and width 4000 / (3000 / 1080) = 1440, keeping the
        // aspect ratio.
        int limitWidth = AppUtils.getNumberParser().parseInt(limitWidthString, 1080);
        int originWidth = origin.getWidth();
        int originHeight = origin.getHeight();
        int newWidth = originWidth;
        int newHeight = originHeight;
        // Both sides must exceed the limit, and a limit of 0 disables scaling; for 1000x3000 with
        // limit 1080 nothing changes and createScaledBitmap is asked for the same size.
        if (limitWidth < originWidth && limitWidth < originHeight && limitWidth != 0) {
            if (originWidth > originHeight) {
                newHeight = limitWidth;
                newWidth = (int) (originWidth * 1.0F / (originHeight * 1.0F / newHeight));
            } else {
                newWidth = limitWidth;
                newHeight = (int) (originHeight * 1.0F / (originWidth * 1.0F / newWidth));
            }
        }
        return Bitmap.createScaledBitmap(origin, newWidth, newHeight, true);
    }

    /**
     * Builds a data URI preview by scaling to a shorter side of limitWidth and encoding as JPEG,
     * lowering quality until the bytes fit. Returns an empty string for a null or recycled bitmap.
     */
    private static String bitmapToBase64(Bitmap bitmap, int limitWidth) {
        if (bitmap != null && !bitmap.isRecycled()) {
            int qualitySize = 100;
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            Bitmap bit = scaleBitmap(bitmap, "" + limitWidth);
            bit.compress(Bitmap.CompressFormat.JPEG, qualitySize, out);
            byte[] datas = out.toByteArray();
            // Quality drops from 100 in steps of 10 while the JPEG exceeds 64 KiB and stops at 10
            // even if still larger; e.g. 150 KiB at 100 and 60 KiB at 90 ends after one retry.
            // Each pass writes to a fresh stream, so earlier bytes are discarded.
            while (datas.length > 64 * 1024 && qualitySize > 10) {
                Logger.d("缩略图大于 64k ：" + datas.length / 1024 + "   qualitySize: " + qualitySize);
                qualitySize -= 10;
                out = new ByteArrayOutputStream();
                bit.compress(Bitmap.CompressFormat.JPEG, qualitySize, out);

                datas = out.toByteArray();
            }

            // Only the temporary scaled copy is recycled; the caller's bitmap stays usable for
            // saving and uploading.
            if (bit != bitmap && !bit.isRecycled()) {
                bit.recycle();
            }
            // NO_WRAP keeps the base64 text free of line breaks, so the data URI travels as one
            // string value.
            return "data:image/jpeg;base64," + Base64.encodeToString(datas, Base64.NO_WRAP);
        }
        return "";
    }

    /**
     * Proceeds only with RESULT_OK, a "dataList" extra and a fragment whose WebviewAPI has
     * chooseAndUploadPhotosCallback set; otherwise it returns without a reply. Only
     * ImageUploader's start and final results reach the page, each posted to the UI thread through
     * ThreadHelper.
     */
    public static void handleChooseAndUploadResult(final WebviewFragment webviewFragment, final Intent intent,
                                                   final int code) {
        Logger.d("code:" + code);
        if (code != Activity.RESULT_OK || intent == null || intent.getExtras() == null || !intent.hasExtra("dataList")) {
            return;
        }
        if (webviewFragment == null || webviewFragment.getWebviewApi() == null || webviewFragment.getWebviewApi().chooseAndUploadPhotosCallback == null) {
            return;
        }
        final WebviewAPI api = webviewFragment.getWebviewApi();
        final ArrayList<String> dataList = intent.getExtras().getStringArrayList("dataList");
        ImageUploader imageUploader = new ImageUploader(dataList, new ImageUploader.ImageUploadListener() {

            @Override
            public void onProgress(int index, float progress) {

            }

            @Override
            public void onUploadStart() {
                ThreadHelper.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When hasSelectedList is set, every message adds shouldOverride=1;
                        // callbackUploadResults repeats the same pairing.
                        if (api.hasSelectedList) {
                            api.callbackJS(api.chooseAndUploadPhotosCallback, "0", WebviewAPI.getJSParamMap("0", "开始上传", "shouldOverride", "1"));
                        } else {
                            api.callbackJS(api.chooseAndUploadPhotosCallback, "0", WebviewAPI.getJSParamMap("0", "开始上传"));
                        }
                    }
                });

            }

            @Override
            public void onUploadResult(final String[] results) {
                ThreadHelper.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callbackUploadResults(api, results);
                    }
                });
            }

            @Override
            public void onUploadCancel() {
            }

            @Override
            public void onItemStarted(int index) {

            }

            @Override
            public void onProgress(float progress, int total) {

            }

            @Override
            public void onItemSucceeded(int index) {

            }
        }, webviewFragment.getFragmentManager());
        imageUploader.setWarnOnMobile(false);

        imageUploader.start();
    }

    /**
     * Non-empty entries are successful URLs joined with "|", and empty or null entries count as
     * failures. Status 1 means all succeeded, 2 means mixed with the joined URLs as message, and 3
     * means none succeeded, including an empty array or null results. The three conditions are
     * exclusive, so exactly one message is sent.
     */
    private static void callbackUploadResults(WebviewAPI api, String[] results) {
        if (api == null) {
            return;
        }
        if (results != null) {
            StringBuilder strb = new StringBuilder();
            boolean anyFailed = false;
            boolean anySucceeded = false;
            for (String result : results) {
                if (!TextUtils.isEmpty(result)) {
                    // Checking the builder's content puts the separator only between URLs, e.g.
                    // ["a", "", "b"] gives "a|b" with status 2.
                    if (!TextUtils.isEmpty(strb.toString())) {
                        strb.append("|");
                    }
                    strb.append(result);
                    anySucceeded = true;
                } else {
                    anyFailed = true;
                }
            }
            if (anyFailed && anySucceeded) {
                if (api.hasSelectedList) {
                    api.callbackJS(api.chooseAndUploadPhotosCallback, "0", WebviewAPI.getJSParamMap("2", strb.toString(), "shouldOverride", "1"));
                } else {
                    api.callbackJS(api.chooseAndUploadPhotosCallback, "0", WebviewAPI.getJSParamMap("2", strb.toString()));
                }
            }
            if (anySucceeded && !anyFailed) {
                if (api.hasSelectedList) {
                    api.callbackJS(api.chooseAndUploadPhotosCallback, "0", WebviewAPI.getJSParamMap("1", strb.toString(), "shouldOverride", "1"));
                } else {
                    api.callbackJS(api.chooseAndUploadPhotosCallback, "0", WebviewAPI.getJSParamMap("1", strb.toString()));
                }
            }
            if (!anySucceeded) {
                if (api.hasSelectedList) {
                    api.callbackJS(api.chooseAndUploadPhotosCallback, "0", WebviewAPI.getJSParamMap("3", "上传失败", "shouldOverride", "1"));
                } else {
                    api.callbackJS(api.chooseAndUploadPhotosCallback, "0", WebviewAPI.getJSParamMap("3", "上传失败"));
                }
            }
        } else {
            if (api.hasSelectedList) {
                api.callbackJS(api.chooseAndUploadPhotosCallback, "0", WebviewAPI.getJSParamMap("3", "上传失败", "shouldOverride", "1"));
            } else {
                api.callbackJS(api.chooseAndUploadPhotosCallback, "0", WebviewAPI.getJSParamMap("3", "上传失败"));
            }
        }
    }
}
