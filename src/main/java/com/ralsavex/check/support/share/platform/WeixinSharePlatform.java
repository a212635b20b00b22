/*
 * Shares to WeChat through the app-wide API object, either as a link or mini-program card or as a
 * local image on the timeline. share checks the content and the installed app, then branches on
 * share mode: mode 0 sends a card to a chat, mode 1 sends a local image when one is set and
 * otherwise a card to the timeline. A card needs a thumbnail, so prepareThumbAndShare downloads
 * one on a worker thread through the file cache in downloadImage, shrinks and compresses it under
 * a size limit, and posts back to mHandler, where sendWebpage builds and sends the request. The
 * final result arrives only when the caller passes WeChat's response to onResp.
 */
package com.ralsavex.check.support.share.platform;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.dortefen.lego.log.LegoLog;
import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.support.share.internal.WxApiHolder;
import com.ralsavex.check.support.share.internal.WxAppChecker;
import com.ralsavex.net.HttpClientProvider;
import com.ralsavex.util.device.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.zip.CRC32;

import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

public class WeixinSharePlatform extends SharePlatformBase {

    /**
     * Created on the thread that builds the platform and bound to its Looper, so construction must
     * happen on a Looper thread; sendWebpage runs there after the thumbnail work.
     */
    private Handler mHandler = new Handler();

    /**
     * Lowest API level the WeChat app must report for timeline sharing; lower levels are refused
     * with an upgrade message.
     */
    private static final int PROTOCOL_CODE_4_2 = 553779201;
    /**
     * At or above this reported level, mini-program cards sent to a chat get the larger thumbnail
     * limits.
     */
    private static final int PROTOCOL_CODE_6_2 = 620756998;
    public WeixinSharePlatform(Context mAppContext) {
        super(mAppContext);
    }

    @Override
    public void share(Activity activity, ShareContent shareContent) {
        if (shareContent == null || !(shareContent instanceof WeixinShareContent)) {
            listener.onError("参数传入类型不正确");
            return;
        }
        if (!WxAppChecker.isWXAppInstalled()) {
            listener.onError("微信未安装，请安装后再试");
            return;
        }
        // An old app only triggers a toast; sharing still goes ahead.
        if (!WxAppChecker.isWXAppSupportAPI()) {
            Toast.makeText(AppUtils.getAppProvider().getApplicationContext(), "微信版本比较低，建议升级微信", Toast.LENGTH_SHORT).show();
        }
        WeixinShareContent c = (WeixinShareContent) shareContent;
        // Mode 0 is a chat card and mode 1 the timeline; any other mode sends nothing and calls no
        // listener method.
        if (c.getShareMode() == 0) {
            // toTimeline must be set before the thumbnail thread starts, because that thread and
            // sendWebpage read it to pick limits, card type and scene.
            toTimeline = false;
            prepareThumbAndShare(c);
        } else if (1 == c.getShareMode()) {
            if (WxApiHolder.getWxApi().getWXAppSupportAPI() < PROTOCOL_CODE_4_2) {
                listener.onError("微信版本过低，请升级到4.2以上版本");
                return;
            }
            // A non-empty local image path takes priority over the card and is shared as a picture
            // with no thumbnail.
            if (!AppUtils.getToolUtils().isEmpty(c.getImagePath(), false)) {
                sendImage(shareContent);
            } else {
                toTimeline = true;
                prepareThumbAndShare(c);
            }
        }
    }

    /**
     * Builds an image request from the local file path and targets the timeline, matching the only
     * branch that calls it.
     */
    private void sendImage(ShareContent shareContent) {
        WXImageObject imgObj = new WXImageObject();
        WeixinShareContent c = (WeixinShareContent) shareContent;
        imgObj.imagePath = c.getImagePath();
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        WxApiHolder.getWxApi().sendReq(req);
        listener.onFinish();
    }

    /**
     * 下载图片，返回本地路径
     */
    @Nullable
    public static String downloadImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String path = null;
        File dest = null;
        Response response = null;
        try {
            // The cache name depends only on the URL, so one URL maps to one file; a cached file
            // over 512 bytes is returned without any request.
            File cacheFile = new File(buildCachePath(url, null));
            if (cacheFile.exists() && cacheFile.isFile() && cacheFile.length() > 512) {
                return cacheFile.getAbsolutePath();
            }
            // Writing to a sibling path ending in ~ keeps a partial body from ever sitting under
            // the cache name.
            File tmp = new File(cacheFile.getAbsolutePath() + "~");
            // 下载过程中出错时清理并返回的是临时文件
            dest = tmp;
            Request request = new Request.Builder().url(url).build();
            response = HttpClientProvider.getClient().newCall(request).execute();
            // A non-2xx reply becomes an exception so it goes through the same cleanup as a
            // network failure.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            BufferedSink sink = Okio.buffer(Okio.sink(tmp));
            sink.writeAll(response.body().source());
            sink.close();
            // The old cache file is deleted first, since File.renameTo may fail when the target
            // exists.
            if (cacheFile.exists()) {
                AppUtils.getFileUtils().deleteFile(cacheFile, null);
            }
            boolean success = tmp.renameTo(cacheFile);
            // dest points at the cache name even when renameTo returned false, so the returned
            // path may name an absent file; callers find out when decoding it.
            dest = cacheFile;
            Logger.i("rename " + dest + " " + success);
        } catch (Throwable e) {
            // After a failure past the temp-file step, the temp file is deleted but its path is
            // still returned, so a non-null result does not prove a file exists.
            AppUtils.getFileUtils().deleteFile(dest, null);
            e.printStackTrace();
        } finally {
            if (response != null) {
                try {
                    response.close();
                } catch (Exception e1) { /* */ }
            }
        }
        if (dest != null) {
            path = dest.getAbsolutePath();
        }
        return path;
    }

    public static String buildCachePath(String url, String fileName) {
        if (url == null) {
            return ""; // 避免NPE
        }
        // Without a file name, the name is the URL's CRC32 as an unsigned decimal number plus
        // .temp, under the directory from getCacheDirPath.
        if (TextUtils.isEmpty(fileName)) {
            CRC32 crc32 = new CRC32();
            crc32.update(url.getBytes());
            fileName = crc32.getValue() + ".temp";
        }
        return AppUtils.getAppProvider().getCacheDirPath()
                + File.separator + fileName;
    }

    /**
     * These two statics are rewritten by every thumbnail run and shared by all instances; each run
     * sets both before reading them.
     */
    private static int THUMB_LENGTH_LIMIT = 32 * 1024;
    private static int thumbSize = 150;
    private boolean toTimeline;

    private void prepareThumbAndShare(final WeixinShareContent shareContent) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Downloads the URL that getResizedImageUrl builds for size 500; the path may be
                // null or name a missing file.
                String thumbPath = downloadImage(ImageUrlUtils.getResizedImageUrl(shareContent.getImageUrl(), 500));
                byte[] bytes = null;
                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                // Decoding bounds reads only the image size without allocating pixels; a file that
                // cannot be decoded fails the size check below and ends with onError on this
                // worker thread.
                bitmapOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(thumbPath, bitmapOptions);
                if (bitmapOptions.outWidth <= 0 || bitmapOptions.outHeight <= 0) {
                    // 图片尺寸无效
                    listener.onError("缩略图获取失败");
                    return;
                }
                // 小程序分享缩略图限制128KB，其余为32KB
                if (shareContent.isMiniProgram && !toTimeline
                        && WxApiHolder.getWxApi().getWXAppSupportAPI() >= PROTOCOL_CODE_6_2) {
                    THUMB_LENGTH_LIMIT = 128 * 1024;
                    thumbSize = 300;
                } else {
                    THUMB_LENGTH_LIMIT = 32 * 1024;
                    thumbSize = 150;
                }
                // Example: a 1000x600 image with thumbSize 150 gives 1000/150 = 6, and
                // BitmapFactory rounds a sample size down to a power of two, so it decodes at 4,
                // about 250x150; an image smaller than thumbSize gets 1.
                int scale = Math.max(bitmapOptions.outWidth, bitmapOptions.outHeight) / thumbSize;
                if (scale < 1) {
                    scale = 1;
                }
                bitmapOptions.inSampleSize = scale;
                bitmapOptions.inJustDecodeBounds = false;
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(thumbPath, bitmapOptions);

                    // PNG is tried first and kept when under the limit; a null bitmap makes
                    // compressPng return null, and reading its length then throws into the catch,
                    // leaving bytes null.
                    bytes = compressPng(bitmap);

                    if (bytes.length < THUMB_LENGTH_LIMIT) {
                        LegoLog.debug("ffj", "缩略图小于 32（小程序128）kb,不需要压缩");
                        bitmap.recycle();
                    } else if (bitmap != null && bitmapOptions.outWidth > 0 && bitmapOptions.outHeight > 0) {
                        int qualitySize = 100;
                        bytes = compressJpeg(bitmap, false, qualitySize);
                        Logger.log("byteArray大小：" + bytes.length);
                        // JPEG quality drops by 10 from 100 while the result is over the limit;
                        // the last try is quality 10, and those bytes are sent even if still over.
                        while (bytes.length > THUMB_LENGTH_LIMIT && qualitySize > 10) {
                            LegoLog.debug("ffj", "缩略图大于 32（小程序128）kb ：" + bytes.length / 1024 + "   qualitySize: " + qualitySize);
                            qualitySize -= 10;
                            bytes = compressJpeg(bitmap, false, qualitySize);
                        }
                        bitmap.recycle();
                    } else {
                        bitmap.recycle();
                    }
                } catch (Exception e) { /* */ } finally {
                    // Runs after success or any exception; null bytes turn into onError on the
                    // handler thread instead of a send.
                    final byte[] thumbBytes = bytes;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (thumbBytes != null) {
                                sendWebpage(shareContent, thumbBytes);
                            } else {
                                listener.onError("分享失败");
                            }
                        }
                    });
                }
            }
        }.start();

    }

    private void sendWebpage(WeixinShareContent shareContent, byte[] thumbBytes) {
        WXMediaMessage msg;
        // A mini-program card goes only to a chat; on the timeline the same content goes out as a
        // plain web page card.
        if (shareContent.isMiniProgram && !toTimeline) {
            WXMiniProgramObject object = new WXMiniProgramObject();
            object.withShareTicket = true;
            object.webpageUrl = shareContent.getUrl(); // 兼容低版本的网页链接
            object.userName = shareContent.userName;     // 小程序原始id
            object.path = shareContent.path;            // 小程序页面路径
            msg = new WXMediaMessage(object);
            msg.title = shareContent.miniTitle;                    // 小程序消息title
            msg.description = shareContent.miniDescription;             // 小程序消息desc
        } else {
            WXWebpageObject webpageObj = new WXWebpageObject();
            webpageObj.webpageUrl = shareContent.getUrl();
            msg = new WXMediaMessage(webpageObj);
            msg.title = shareContent.getTitle();
            // Title and text come through the base getters, so each is capped at 200 characters.
            msg.description = shareContent.getText();
        }
        msg.thumbData = thumbBytes;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // toTimeline selects the timeline scene; otherwise the card goes to a chat session.
        req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline :
                SendMessageToWX.Req.WXSceneSession;
        WxApiHolder.getWxApi().sendReq(req);
        listener.onFinish();
    }

    /**
     * 分辨率不变 Bitmap压缩，返回的是JPEG格式图片
     *
     * @param bitmap  需要压缩的位图
     * @param quality 压缩的质量，为0则生成最小的
     * @return 压缩后的数据，为null表示出错
     */
    private byte[] compressJpeg(Bitmap bitmap, boolean needRecyle, int quality) {
        // Every caller here passes needRecyle as false, so the bitmap stays usable for the next,
        // lower-quality attempt.
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            if (needRecyle) {
                bitmap.recycle();
            }
            return baos.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            AppUtils.getFileUtils().closeStream(baos);
        }
    }

    /**
     * 分辨率不变 Bitmap压缩，返回的是PNG格式图片
     *
     * @param bitmap  需要压缩的位图
     * @return 压缩后的数据，为null表示出错
     */
    private byte[] compressPng(Bitmap bitmap) {
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            return baos.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            AppUtils.getFileUtils().closeStream(baos);
        }
    }

    /**
     * 分享的结果
     */
    public void onResp(BaseResp resp) {
        // Each response code leads to exactly one listener call; codes other than the three named
        // ones give onError with a null message, so listeners must accept null.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                listener.onComplete();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                listener.onCancel();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                listener.onError("分享被拒绝");
                break;
            default:
                listener.onError(null);
                break;
        }
    }

    private String buildTransaction(final String type) {
        // The else branch is type plus the time, so a null type yields just the millisecond count
        // and img yields img followed by those digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    public static class WeixinShareContent extends ShareContent {
        private int shareMode;
        private boolean isMiniProgram;
        private boolean withShareTicket;
        private String miniTitle;
        private String miniDescription;
        private String imagePath;
        private String imageUrl;
        private String path;
        private String userName;

        // 设置小程序参数
        public void setParams(boolean isMiniProgram, boolean withShareTicket, String userName, String path,
                              String miniTitle, String miniDescription, String imageUrl) {
            this.isMiniProgram = isMiniProgram;
            this.withShareTicket = withShareTicket;
            this.userName = userName;
            this.path = path;
            this.miniTitle = miniTitle;
            this.miniDescription = miniDescription;
            // imageUrl is the thumbnail source for every card, mini-program or not.
            this.imageUrl = imageUrl;
        }

        int getShareMode() {
            return shareMode;
        }

        public void setShareMode(int shareMode) {
            this.shareMode = shareMode;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }

}
