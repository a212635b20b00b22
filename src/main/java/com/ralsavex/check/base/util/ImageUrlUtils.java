/*
 * Builds resized, quality-tagged image urls and loads images into Fresco views. For the url side,
 * getResizedImageUrl sends avatar urls from wx.qlogo.cn down a path-size rewrite and sends
 * everything else through normalizeImageUrl, then resizeImageQuery, then appendQualityParam. The
 * list helpers run that same chain on each piece of a '|' separated string. The view helpers build
 * Drawee controllers that reuse the view's old controller. The file helpers read bounds and EXIF
 * orientation from disk, or find a url's file in Fresco's disk cache.
 */
package com.ralsavex.check.base.util;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.dortefen.lego.util.DeviceInfoUtils;
import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.util.device.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ImageUrlUtils {

    /**
     * 获取小图
     *
     * @param imageUrl
     * @return
     */
    public static String getSmallImageUrl(String imageUrl) {
        // 96 falls in the (64, 100] band, so a wx.qlogo.cn url is rewritten to size 96 and any
        // other url gets w=96&h=96.
        return getResizedImageUrl(imageUrl, 96);
    }

    /**
     * 获取中等尺寸图
     *
     * @param imageUrl
     * @return
     */
    public static String getMediumImageUrl(String imageUrl) {
        // For wx.qlogo.cn, 160 is above every band, so resize stays 0 and the path size becomes
        // "/0"; other urls get w=160&h=160.
        return getResizedImageUrl(imageUrl, 160);
    }

    /**
     * 获取规定尺寸的图片
     *
     * @param imgUrl
     * @param size
     * @return
     */
    public static String getResizedImageUrl(final String imgUrl, final int size) {
        // An empty url is returned untouched.
        if (AppUtils.getToolUtils().isEmpty(imgUrl, false)) {
            return imgUrl;
        }
        // Kept separate from imgUrl because the avatar branch rebuilds from the untouched input,
        // not from this working copy.
        String url = imgUrl;
        if (AppUtils.getUrlHelper().matchesHost(url, "wx.qlogo.cn")) {
            int resize = 0;
            // Sizes snap up to the nearest supported avatar size: 30 gives 46, 50 gives 64, 80
            // gives 96, 120 gives 132. Zero or negative input skips the first test and gets 64,
            // and anything above 132 leaves 0.
            if (size > 0 && size <= 46) {
                resize = 46;
            } else if (size <= 64) {
                resize = 64;
            } else if (size <= 100) {
                resize = 96;
            } else if (size <= 132) {
                resize = 132;
            }
            final String regex = "/\\d+";
            final Pattern pattern = Pattern.compile(regex);
            final Matcher matcher = pattern.matcher(url);

            String sizeFromUrl = null;
            // Keeps only the last "/digits" match, which is the trailing size segment of a path
            // such as ".../abc/132".
            while (matcher.find()) {
                sizeFromUrl = matcher.group();
            }
            if (DeviceInfoUtils.isEmpty(sizeFromUrl)) {
                url = imgUrl + "/" + resize;
            } else {
                // String.replace swaps every occurrence of that text, so with size 80
                // ".../abc/132" becomes ".../abc/96".
                url = imgUrl.replace(sizeFromUrl, "/" + resize);
            }
        } else {
            url = getImageUrl(url, size);
        }
        return url;
    }

    /**
     * 获取图片转换比例(质量为90)
     *
     * @param imgUrl
     * @param size
     * @return
     */
    public static String getImageUrl(final String imgUrl, final int size) {
        return getImageUrlWithQuality(imgUrl, size, 90);
    }

    /**
     * 获取图片转换比例与质量，仅支持图片服务的网络图片
     *
     * @param imgUrl
     * @param size
     * @param quality
     * @return
     */
    public static String getImageUrlWithQuality(final String imgUrl, final int size, final int quality) {
        // Normalization runs first so that relative paths and legacy hosts already point at the
        // image service before the quality check. It also turns empty input into "".
        String url = normalizeImageUrl(imgUrl, size);

        if (AppUtils.getToolUtils().isEmpty(url, false)) {
            return url;
        }

        // Only urls on the two image-service hosts get the quality parameter; other web urls come
        // back only normalized.
        if (url.contains("imagehost.example") || url.contains("legacyimages.example")) {
            url = appendQualityParam(url, quality);
        }
        return url;
    }

    /**
     * 在图片url后添加质量参数
     *
     * @param imgUrl
     * @param quality
     * @return
     */
    private static String appendQualityParam(@NonNull String imgUrl, final int quality) {
        String url = imgUrl;
        // An existing "t=5&qa=" keeps its original quality value, so calling this again, or
        // calling it with a different quality, does not change a url that already has one.
        if (imgUrl.contains("t=5&qa=")) {
            return imgUrl;
        }

        // Example: ".../a.jpg?w=96&h=96" with 90 becomes ".../a.jpg?w=96&h=96&t=5&qa=90", and
        // ".../a.jpg" becomes ".../a.jpg?t=5&qa=90".
        url += url.contains("?") ? "&" : "?";
        url += "t=5&qa=" + quality;
        return url;
    }

    /**
     * 图片处理
     *
     * @deprecated {@link #getImageUrl(String, int)}
     */
    @Deprecated
    public static String normalizeImageUrl(String imgUrl, final int size) {
        String url = imgUrl;
        if (AppUtils.getToolUtils().isEmpty(url, false)) {
            return "";
        }

        // 图片服务器替换
        if (AppUtils.getUrlHelper().matchesHost(url, "img.legacyimages.example")) {
            // Urls on this host come back exactly as given, with no resizing, and
            // getImageUrlWithQuality later adds only the quality parameter.
            return url;
        } else if (!AppUtils.getUrlHelper().isWebUrl(url)) {
            url = "https://pic1.imagehost.example/images/" + url;
        } else if (!url.contains("imagehost.example")) {
            // Rewrites the first picN or oldpicN legacy host (N from 1 to 9) to
            // pic1.imagehost.example. Other hosts pass through unchanged.
            url = url.replaceFirst("((oldpic)|(pic))[1-9]\\.legacyimages\\.example", "pic1.imagehost.example");
        }

        if (url.contains("imagehost.example") || url.contains("legacyimages.example")) {
            url = resizeImageQuery(url, size);
        }
        return url;
    }

    /**
     * 改变图片 query 尺寸
     *
     * @param imgUrl 带有 query 中带有 w h 参数的符合图片服务的
     * @param size  正方形尺寸
     * @return 处理之后的 url
     */
    private static String resizeImageQuery(String imgUrl, final int size) {
        // Zero or a negative size means no resizing.
        if (size <= 0) {
            return imgUrl;
        }

        // Only urls that mention a .jpg, .png or .gif anywhere get size parameters.
        if (!imgUrl.contains(".jpg") && !imgUrl.contains(".png") && !imgUrl.contains(".gif")) {
            return imgUrl;
        }

        final Uri uri = Uri.parse(imgUrl);
        final String querySize = "w=";
        final String queryHeight = "h=";
        final String querySizeLast = "&w=";
        final String queryHeightLast = "&h=";
        final String querySizeRegex = querySize + "[0-9]*";
        final String queryHeightRegex = queryHeight + "[0-9]*";
        final String querySizeLastRegex = querySizeLast + "[0-9]*";
        final String queryHeightLastRegex = queryHeightLast + "[0-9]*";
        final String encodeQuery = uri == null ? null : uri.getEncodedQuery();

        if (encodeQuery != null && !encodeQuery.isEmpty()) {
            // The first "w=" in the query decides the branch: at index 0 it is the first
            // parameter; further in, it is replaced through its "&w=" form.
            int indexOfSize = encodeQuery.indexOf(querySize);

            String sizeInfo = null;
            // 没有尺寸信息
            if (indexOfSize < 0) {
                // Example: query "a=1" with size 96 becomes "a=1&w=96". Query "a=1&w=50" has "w="
                // at index 4, so it takes the last branch and becomes "a=1&w=96".
                sizeInfo = encodeQuery + querySizeLast + size;
            } else if (indexOfSize == 0) {
                sizeInfo = encodeQuery.replaceFirst(querySizeRegex, querySize + size);
            } else {
                sizeInfo = encodeQuery.replaceFirst(querySizeLastRegex, querySizeLast + size);
            }

            // 替换高度
            int indexOfHeight = sizeInfo.indexOf(queryHeight);
            if (indexOfHeight < 0) {
                sizeInfo += queryHeightLast + size;
            } else if (indexOfHeight == 0) {
                sizeInfo = sizeInfo.replaceFirst(queryHeightRegex, queryHeight + size);
            } else {
                sizeInfo = sizeInfo.replaceFirst(queryHeightLastRegex, queryHeightLast + size);
            }

            // Swaps the old encoded query text inside the url for the rebuilt one, which leaves
            // the scheme, host, path and fragment in place.
            imgUrl = imgUrl.replace(encodeQuery, sizeInfo);
        } else {
            // A url without a query gets both parameters added at once, for example ".../a.jpg"
            // with 96 gets "w=96&h=96".
            imgUrl = AppUtils.getUrlHelper().appendQuery(imgUrl, "w=" + size + "&h=" + size);
        }
        return imgUrl;
    }

    /**
     * 获取多个个图片url, 默认质量90
     *
     * @param imgUrls
     * @param size
     * @return
     */
    public static List<String> getImageUrls(String imgUrls, final int size) {
        return getImageUrlsWithQuality(imgUrls, size, 90);
    }

    /**
     * 获取多个图片url
     *
     * @param imgUrls
     * @param size
     * @param imgQua
     * @return
     */
    public static List<String> getImageUrlsWithQuality(String imgUrls, final int size, final int imgQua) {
        if (imgUrls == null) {
            return new ArrayList<String>();
        }

        if (AppUtils.getToolUtils().isEmpty(imgUrls, false)) {
            return new ArrayList<String>();
        }

        // Splitting on a regex-escaped bar drops trailing empty pieces. A piece that normalizes to
        // "" is still added, because only null results are skipped.
        String[] imgUrlArray = imgUrls.split("\\|");

        List<String> results = new ArrayList<String>();
        for (String url : imgUrlArray) {
            if (url == null) {
                continue;
            }
            url = getImageUrlWithQuality(url, size, imgQua);
            if (url != null) {
                results.add(url);
            }
        }
        return results;
    }

    /**
     * 加载图片
     *
     * @param imageUrl
     */
    public static boolean loadImageUrl(SimpleDraweeView draweeView, String imageUrl) {
        if (draweeView == null) {
            return false;
        }
        // Empty input clears the view by passing a null uri instead of trying to parse it.
        draweeView.setImageURI(AppUtils.getToolUtils().isEmpty(imageUrl, true) ? null : Uri.parse(imageUrl));
        return true;
    }

    /**
     * 加载优先加载本地图片
     *
     * @param draweeView
     * @param localPath
     * @param imageUrl
     */
    public static void loadLocalOrRemoteImage(SimpleDraweeView draweeView, String localPath, String imageUrl) {
        if (draweeView == null) {
            return;
        }
        Uri localUri = null;
        Uri remoteUri = null;
        if (!DeviceInfoUtils.isEmpty(localPath)) {
            localUri = Uri.parse("file://" + localPath);
        }

        if (!DeviceInfoUtils.isEmpty(imageUrl)) {
            remoteUri = Uri.parse(imageUrl);
        }

        // Fresco shows the first request in this order that yields an image, so the local file
        // wins over the remote url. A missing path or url gives a null Uri here.
        ImageRequest[] requests = {ImageRequest.fromUri(localUri), ImageRequest.fromUri(remoteUri)};
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setFirstAvailableImageRequests(requests)
                .setOldController(draweeView.getController())
                .setAutoPlayAnimations(false)
                .build();
        draweeView.setController(controller);
    }

    /**
     * 加载图片，url 无效时以 null 加载
     *
     * @param draweeView
     * @param imageUrl
     * @return
     */
    public static boolean loadImageUrlIfValid(SimpleDraweeView draweeView, String imageUrl) {
        if (draweeView == null) {
            return false;
        }
        // Unlike loadImageUrl, this goes through a controller, so animations auto-play.
        return loadImage(draweeView, AppUtils.getToolUtils().isEmpty(imageUrl, true) ? null : Uri.parse(imageUrl));
    }

    /**
     * 加载图片
     *
     * @param draweeView
     * @param uri
     */
    public static boolean loadImage(SimpleDraweeView draweeView, Uri uri) {
        return loadImageWithListener(draweeView, uri, null);
    }

    /**
     * 加载图片
     *
     * @param draweeView
     * @param uri
     * @param listener
     */
    public static boolean loadImageWithListener(SimpleDraweeView draweeView, Uri uri, BaseControllerListener<ImageInfo> listener) {
        if (draweeView == null) {
            return false;
        }
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(listener)
                .setOldController(draweeView.getController())
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .build();
        draweeView.setController(controller);
        return true;
    }

    /**
     * 设置图片
     *
     * @param draweeView
     * @param uri
     * @return
     */
    public static boolean setImageUri(SimpleDraweeView draweeView, Uri uri) {
        if (draweeView == null) {
            return false;
        }
        draweeView.setImageURI(uri);
        return true;
    }

    /**
     * 获取图片的宽高
     *
     * @param sourcePath
     */
    public static int[] getImageSize(String sourcePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, no pixels, so this is cheap even for large files. If the
        // file cannot be read, outWidth and outHeight stay non-positive and the result stays {0,
        // 0}.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourcePath, options);
        int[] widthHeight = new int[]{0, 0};

        if (options.outWidth > 0 && options.outHeight > 0) {
            widthHeight[0] = options.outWidth;
            widthHeight[1] = options.outHeight;
        }

        int rotate = getImageRotation(sourcePath);
        if (rotate == 90 || rotate == 270) {
            // The XOR swap exchanges width and height in place for 90 and 270 degree EXIF
            // rotations, so a 4000x3000 file tagged ROTATE_90 returns {3000, 4000}, the size as
            // displayed.
            widthHeight[0] ^= widthHeight[1];
            widthHeight[1] ^= widthHeight[0];
            widthHeight[0] ^= widthHeight[1];
        }

        Logger.d("getImageWidthHeightByPath %s %d %d", sourcePath, widthHeight[0], widthHeight[1]);
        return widthHeight;
    }

    /**
     * 获取图片旋转角度
     *
     * @param absolutePath
     */
    public static int getImageRotation(String absolutePath) {
        int angle = 0;
        try {
            // 读取Exif
            ExifInterface exifInterface = new ExifInterface(absolutePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations map to degrees; mirrored or transposed orientations
            // fall to the default and give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            Logger.logError("read picture degree", e);
        } catch (Exception e) {
            Logger.logError("read picture degree", e);
        }
        return angle;
    }

    /**
     * Path of the file Fresco's disk cache holds for this url, or null when it is not cached.
     */
    public static String getLocalPath(String url) {
        // Fresco must already be set up, because the cache key factory and the pipeline factory
        // below come from its singletons.
        if (url == null || !Fresco.hasBeenInitialized()) {
            return null;
        }
        // Builds the same encoded cache key that the pipeline uses for this url with a null caller
        // context, so only an entry written under that key is found.
        com.facebook.cache.common.CacheKey key = com.facebook.imagepipeline.cache.DefaultCacheKeyFactory.getInstance()
                .getEncodedCacheKey(ImageRequest.fromUri(url), null);
        com.facebook.binaryresource.BinaryResource resource = com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance()
                .getMainFileCache().getResource(key);
        // Only file-backed cache entries have a path; any other resource type, or no entry, gives
        // null.
        if (resource instanceof com.facebook.binaryresource.FileBinaryResource) {
            return ((com.facebook.binaryresource.FileBinaryResource) resource).getFile().getAbsolutePath();
        }
        return null;
    }
}
