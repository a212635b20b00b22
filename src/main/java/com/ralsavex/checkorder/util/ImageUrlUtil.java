/*
 * Rewrites image URLs to ask for a given size. getSizedImageUrl sends one avatar host to its fixed
 * size steps and every other URL through getScaledImageUrl. getScaledImageUrl normalizes the host
 * in getFullImageUrl, sets w and h in resizeImageParams and then adds a quality marker through
 * appendQualityParam. All methods are static and share no state.
 */
package com.ralsavex.checkorder.util;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.dortefen.lego.util.DeviceInfoUtils;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.util.interf.UrlChecker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * package local url helper
 */
public final class ImageUrlUtil {
    public static String getAvatarUrl(String url) {
        return getSizedImageUrl(url, 160);
    }

    public static String getSizedImageUrl(String url, final int size) {
        UrlChecker checker = AppUtils.getToolUtils();
        int targetSize = 0;
        if (checker.isEmpty(url, false)) {
            return url;
        }
        String result;
        // Sizes map to a step: 1 to 46 gives 46, up to 64 (zero and negatives included) gives 64,
        // up to 100 gives 96, up to 132 gives 132, and anything larger leaves targetSize at 0.
        if (AppUtils.getUrlHelper().matchesHost(url, "wx.qlogo.cn")) {
            // 该域名只支持固定的几档尺寸
            if (size > 0 && size <= 46) {
                targetSize = 46;
            } else if (size <= 64) {
                targetSize = 64;
            } else if (size <= 100) {
                targetSize = 96;
            } else if (size <= 132) {
                targetSize = 132;
            }
            // Finds the last slash-plus-digits segment: ".../abc/132" with size 60 becomes
            // ".../abc/64", and a URL with no such segment gets "/64" appended; url.replace swaps
            // every occurrence of the matched text.
            Matcher matcher = Pattern.compile("/\\d+").matcher(url);
            String lastMatch = null;
            while (matcher.find()) {
                lastMatch = matcher.group();
            }
            result = DeviceInfoUtils.isEmpty(lastMatch) ? url + "/" + targetSize : url.replace(lastMatch, "/" + targetSize);
        } else {
            result = getScaledImageUrl(url, size);
        }
        return result;
    }

    /**
     * 先获取原始的完整URL,根据参数进行缩放处理
     */
    public static String getScaledImageUrl(String url, int size) {
        // Quality defaults to 90 for callers that give only a size.
        return getScaledImageUrlWithQuality(url, size, 90);
    }

    /**
     * 先获取原始的完整URL,根据参数进行缩放和质量处理
     *
     * @param quality 品质
     * @return 缩放后的url
     */
    public static String getScaledImageUrlWithQuality(String url, int size, int quality) {
        String fullImageUrl = getFullImageUrl(url, size);
        if (AppUtils.getToolUtils().isEmpty(fullImageUrl,false)) {
            return fullImageUrl;
        }
        // The quality marker is added only to URLs containing the same two host substrings that
        // getFullImageUrl checks.
        if (!(fullImageUrl.contains("imgstatic.example") || fullImageUrl.contains("cdn.example"))) {
            return fullImageUrl;
        }
        return appendQualityParam(fullImageUrl, quality);
    }

    /**
     * 给指定 URL 增加图片质量参数
     */
    private static String appendQualityParam(@NonNull String url, int quality) {
        // A URL that already carries the marker passes through, so repeated calls add no second
        // marker.
        if (url.contains("t=5&qa=")) {
            return url;
        }

        String concat = "";
        if (!url.contains("?")) {
            concat = "?";
        } else {
            concat = "&";
        }
        // Example: ".../a.jpg?w=200&h=200" with quality 90 gets "&t=5&qa=90" appended; a URL
        // without "?" gets "?" as the separator instead.
        return url + concat + "t=5&qa=" + quality;
    }

    /**
     * @param url  图片地址
     * @param size 缩放尺寸
     * @return 缩放后的图片地址
     */
    @Deprecated
    public static String getFullImageUrl(String url, int size) {
        if (AppUtils.getToolUtils().isEmpty(url, false)) {
            return "";
        }
        // URLs already on this host are returned as they are, skipping both the host rewrite and
        // resizing.
        if (AppUtils.getUrlHelper().matchesHost(url,"img.cdn.example")) {
            return url;
        }
        if (!AppUtils.getUrlHelper().isWebUrl(url)) {
            // A path with no web scheme is treated as a file name under the default image base.
            url = "https://pic1.imgstatic.example/images/" + url;
        } else {
            // 替换所有zzpic或pic开头的 图片域名
            if (!url.contains("imgstatic.example")) {
                // Only the first "zzpic" or "pic" host followed by a digit from 1 to 9 is
                // rewritten to the canonical image host.
                url = url.replaceFirst("((zzpic)|(pic))[1-9]\\.cdn\\.example", "pic1.imgstatic.example");
            }
        }
        return (url.contains("imgstatic.example") || url.contains("cdn.example")) ? resizeImageParams(url, size) : url;
    }

    /**
     * 调整图片的宽高参数
     *
     * @param url  图片路径
     * @param size 尺寸
     * @return 调整后的图片url
     */
    private static String resizeImageParams(String url, int size) {
        // A non-positive size leaves the URL untouched.
        if (size <= 0) {
            return url;
        }
        // Resizing happens only when ".jpg", ".png" or ".gif" appears somewhere in the URL.
        if (!(url.contains(".jpg") || url.contains(".png") || url.contains(".gif"))) {
            return url;
        }
        // 修改压缩尺寸
        Uri uri = Uri.parse(url);
        String encodedQuery = uri == null ? null : uri.getEncodedQuery();
        if (encodedQuery != null && !encodedQuery.isEmpty()) {
            int wIndex = encodedQuery.indexOf("w=");
            String wQuery = null;
            if (wIndex == 0) {
                // Example: query "a=1&w=50" with size 200 becomes "a=1&w=200", and since it has no
                // h the next step gives "a=1&w=200&h=200"; a key at index 0 has no leading "&" to
                // match.
                wQuery = encodedQuery.replaceFirst("w=[0-9]*", "w=" + size);
            } else if (wIndex > 0) {
                wQuery = encodedQuery.replaceFirst("&w=[0-9]*", "&w=" + size);
            } else {
                wQuery = encodedQuery + "&w=" + size;
            }
            int hIndex = wQuery.indexOf("h=");
            String hQuery = null;
            if (hIndex == 0) {
                hQuery = wQuery.replaceFirst("h=[0-9]*", "h=" + size);
            } else if (hIndex > 0) {
                hQuery = wQuery.replaceFirst("&h=[0-9]*", "&h=" + size);
            } else {
                hQuery = wQuery + "&h=" + size;
            }
            url = url.replace(encodedQuery, hQuery);
        } else {
            // With no query, both values are added, e.g. "w=200&h=200".
            url = AppUtils.getUrlHelper().appendQuery(url, "w="+size+"&h="+size);
        }
        return url;
    }
}
