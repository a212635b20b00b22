/*
 * Builds a poster image for a share and then hands the share to ShareManager, falling back to a
 * plain share when the poster cannot be made. share() checks the proxy section that matches
 * shareType (0 to 5), builds a poster task into currentTask, and calls loadAndShare. loadAndShare
 * registers ImageLoader callbacks and calls one fill method, which queues image URLs, sometimes
 * only after a server request returns a mini app code. When every image has arrived, the task
 * writes a PNG to the path from createPosterPath, and the proxy is switched to that local file
 * before sharing on the main thread. shareWechatZone is a separate path that downloads a
 * ready-made picture and shares it without drawing anything.
 */
package com.ralsavex.base.share.model;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.dortefen.lego.util.DeviceInfoUtils;
import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.base.AppResources;
import com.ralsavex.base.config.ApiConfig;
import com.ralsavex.base.helper.QrCodeUtils;
import com.ralsavex.base.helper.UrlParamUtils;
import com.ralsavex.base.page.BaseActivity;
import com.ralsavex.base.share.framework.ShareManager;
import com.ralsavex.base.share.framework.vo.ShareParamVo;
import com.ralsavex.base.share.proxy.ShareInfoProxy;
import com.ralsavex.base.share.request.MiniAppCodeRequest;
import com.ralsavex.base.share.request.MiniAppQrRequest;
import com.ralsavex.base.share.vo.MiniAppCodeVo;
import com.ralsavex.base.share.vo.ShareInfoBean;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.crouton.ToastBuilder;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.uilib.image.UrlProxyUtils;
import com.ralsavex.util.device.AppUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class ShareDispatcher {
    /**
     * The poster being drawn. share() sets it (or, for type 3 without a known QR URL,
     * fillMiniAppImages sets it after its request), the loader callbacks draw into it, and it is
     * set to null once saved or after a timeout.
     */
    private ShareTask currentTask;

    /**
     * Each call returns a new dispatcher, so every share gets its own currentTask.
     */
    public static ShareDispatcher create() {
        return new ShareDispatcher();
    }

    public void share(int shareType, SharePlatform platform, final ShareInfoProxy proxy, final ShareBaseModel shareBaseModel) {
        // The platform is stored on the proxy first because every later exit ends in
        // ShareManager.share(proxy, ...).
        proxy.setPlatform(platform);
        // Without autoClose, no poster is built and the proxy is shared with its own content.
        if (!proxy.autoClose) {
            ShareManager.share(proxy, shareBaseModel);
            return;
        }
        // The path is chosen before any drawing; a null path (no mounted storage or no usable
        // folder) ends in failShare, which still shares without a poster.
        final String posterPath = createPosterPath();
        if (TextUtils.isEmpty(posterPath)) {
            failShare(platform, proxy, shareBaseModel);
            return;
        }
        Logger.d("share:%s", posterPath);
        // Each type needs its own proxy section to be present and valid: 0 and 3 use goodsShare, 1
        // shopShare, 2 miniProgramShare, 4 coterieShare and 5 userShare. Any failure here shares
        // without a poster.
        if (shareType == 0 && (proxy.goodsShare == null || !proxy.goodsShare.isValid())) {
            failShare(platform, proxy, shareBaseModel);
            return;
        }

        if (shareType == 1 && (proxy.shopShare == null || !proxy.shopShare.isValid())) {
            failShare(platform, proxy, shareBaseModel);
            return;
        }
        if (shareType == 2 && (proxy.miniProgramShare == null || !proxy.miniProgramShare.isValid())) {
            failShare(platform, proxy, shareBaseModel);
            return;
        }
        if (shareType == 3 && (proxy.goodsShare == null || !proxy.goodsShare.isValid())) {
            failShare(platform, proxy, shareBaseModel);
            return;
        }
        if (shareType == 4 && (proxy.coterieShare == null || !proxy.coterieShare.isValid())) {
            failShare(platform, proxy, shareBaseModel);
            return;
        }
        if (shareType == 5 && (proxy.userShare == null || !proxy.userShare.isValid())) {
            failShare(platform, proxy, shareBaseModel);
            return;
        }
        // resultMaxImageSize is the number of picture slots the poster is sized for. images is the
        // URL list queued later; it stays null for types 4 and 5, whose fill methods read the
        // proxy directly.
        int resultMaxImageSize;
        List<String> images;
        if (shareType == 0) {
            images = proxy.goodsShare.images;
            if (images == null || images.isEmpty()) {
                failShare(platform, proxy, shareBaseModel);
                return;
            }
            resultMaxImageSize = images.size();
        } else if (shareType == 1) {
            images = proxy.shopShare.images;
            if (images == null || images.isEmpty()) {
                failShare(platform, proxy, shareBaseModel);
                return;
            }
            resultMaxImageSize = images.size();
        } else if (shareType == 2) {
            // Type 2 always has exactly one image, the mini program picture, wrapped in a new
            // list.
            resultMaxImageSize = 1;
            images = new ArrayList<>(resultMaxImageSize);
            if (TextUtils.isEmpty(proxy.miniProgramShare.image)) {
                failShare(platform, proxy, shareBaseModel);
                return;
            }
            images.add(proxy.miniProgramShare.image);
        } else if (shareType == 3) {
            // Type 3 needs at least MINI_APP_PIC_COUNT (2) images and keeps only the first two;
            // for example, 5 URLs become the first 2, and 1 URL fails the share.
            images = proxy.goodsShare.images;
            if (images == null || images.size() < MINI_APP_PIC_COUNT) {
                failShare(platform, proxy, shareBaseModel);
                return;
            }
            if (images.size() > MINI_APP_PIC_COUNT) {
                images = images.subList(0, MINI_APP_PIC_COUNT);
            }
            resultMaxImageSize = MINI_APP_PIC_COUNT;
        } else if (shareType == 4 || shareType == 5) {
            resultMaxImageSize = 0;
            images = null;
        } else {
            // Any shareType outside 0 to 5 shares without a poster.
            failShare(platform, proxy, shareBaseModel);
            return;
        }
        // The slot count is capped at 5; for example, 8 goods images give 5 here, and
        // ShareImagePainter below gets 4.
        if (resultMaxImageSize > 5) {
            resultMaxImageSize = 5;
        }
        if (shareType == 0) {
            final String shopPrice;
            // A price of "null" (any case) or "0" is passed as null, so the poster gets no price;
            // "12.5" is passed as is.
            if ("null".equalsIgnoreCase(proxy.goodsShare.price)
                    || "0".equals(proxy.goodsShare.price)) {
                shopPrice = null;
            } else {
                shopPrice = proxy.goodsShare.price;
            }
            Logger.i(proxy.goodsShare.toString());
            // For type 0 the QR code is drawn locally from the goods URL with the source tag
            // added, so loadAndShare queues no key 3 image for this type.
            currentTask = new ShareImagePainter(AppUtils.getAppProvider().getApplicationContext(), resultMaxImageSize - 1, proxy.goodsShare.name,
                    proxy.goodsShare.title, proxy.goodsShare.icon, shopPrice);
            final Bitmap qrBitmap = QrCodeUtils.createDefaultQrBitmap(ShareImagePainter.imageSize, ShareImagePainter.imageSize,
                    appendSourceParam(proxy.goodsShare.url, platform));
            currentTask.setMiniAppCode(qrBitmap);
        } else if (shareType == 1) {
            Logger.i(proxy.shopShare.toString());
            // The slot argument is the image count minus one, but at least 1: 1 image gives 1, 3
            // images give 2.
            currentTask = new PublishSuccessShare(AppUtils.getAppProvider().getApplicationContext(), resultMaxImageSize -
                    1 > 0 ? resultMaxImageSize -
                    1 : 1, proxy.shopShare.name, proxy.shopShare.address, proxy.shopShare.nickname, proxy.shopShare.count);
        } else if (shareType == 2) {
            // The mini program URL, with its source tag, is the content passed to WatermarkBitmap;
            // an empty result shares without a poster.
            String qrUrl = appendSourceParam(proxy.miniProgramShare.url, platform);
            if (TextUtils.isEmpty(qrUrl)) {
                failShare(platform, proxy, shareBaseModel);
                return;
            }
            if (proxy.miniProgramShare.hasWatermark()) {
                int textColor = Color.BLACK;
                int textSize;
                int height;
                int bottomInterval;
                try {
                    // If c is not a parsable color, the text stays black.
                    textColor = Color.parseColor(proxy.miniProgramShare.c);
                } catch (Exception e) {
                }
                try {
                    // w, x and y must all parse as ints, or the task falls back to the
                    // two-argument WatermarkBitmap. For example, w="28", x="40", y="12" give text
                    // size 28 for both size arguments, height 40 and bottom interval 12.
                    textSize = Integer.parseInt(proxy.miniProgramShare.w);
                    height = Integer.parseInt(proxy.miniProgramShare.x);
                    bottomInterval = Integer.parseInt(proxy.miniProgramShare.y);
                    currentTask = new WatermarkBitmap(qrUrl, false,
                            textSize, textSize, height, bottomInterval, textColor, 0);
                } catch (Exception e) {
                    currentTask = new WatermarkBitmap(qrUrl, false);
                }
            } else {
                currentTask = new WatermarkBitmap(qrUrl, false);
            }
        } else if (shareType == 3) {
            final String shopPrice;
            if ("null".equalsIgnoreCase(proxy.goodsShare.price)
                    || "0".equals(proxy.goodsShare.price)) {
                shopPrice = null;
            } else {
                shopPrice = proxy.goodsShare.price;
            }
            // Unlike type 0, type 3 passes the raw goods price to SharePosterBuilder below;
            // shopPrice is used only on the ShareImageBuilder path.
            ShareParamVo shareParam = proxy.getShareParam();
            if (shareParam != null && shareParam.isWzMiniApp()) {
                // A task is built here only when the QR picture URL is already known; otherwise
                // currentTask is left unset and fillMiniAppImages builds it once the code request
                // returns.
                if (!TextUtils.isEmpty(shareParam.getMiniQrCodePicUrl())) {
                    ShareInfoBean shareInfo = proxy.getShareInfo();
                    // Without share info a plain poster is drawn; with it, RedBagShareCard is
                    // drawn from the price and onlooker descriptions.
                    if (shareInfo == null) {
                        currentTask = new SharePosterBuilder(AppUtils.getAppProvider().getApplicationContext(), shareParam.getMiniAppNickName(),
                                proxy.goodsShare.title, shareParam.getMiniAppCircleTitle(), proxy.goodsShare.content, proxy.goodsShare.icon,
                                proxy.goodsShare.price,
                                shareParam.isHide());
                    } else {
                        currentTask = new RedBagShareCard(AppUtils.getAppProvider().getApplicationContext(), shareInfo.getShowTitle(),
                                shareInfo.getNowPriceDesc(), shareInfo.getReducePriceDesc(),
                                shareInfo.getOriPriceDesc(), shareInfo.getOnlookerDesc());
                    }

                }
            } else {
                // Outside the mini app case, ShareImageBuilder is given the tagged goods URL, and
                // the fill step falls back to the list layout.
                currentTask = new ShareImageBuilder(AppUtils.getAppProvider().getApplicationContext(), null,
                        proxy.goodsShare.name, proxy.goodsShare.title, null, proxy.goodsShare.icon,
                        shopPrice, appendSourceParam(proxy.goodsShare.url, platform));
            }
        } else if (shareType == 4) {
            currentTask = new InvitePosterImage(proxy.coterieShare);
        } else if (shareType == 5) {
            currentTask = new DealPosterImage(proxy.userShare);
        } else {
            failShare(platform, proxy, shareBaseModel);
            return;
        }

        // The image URLs are only logged, and only when debug logging is on.
        if (ApiConfig.isDebug && images != null) {
            for (int i = 0; i < images.size(); i++) {
                String url = images.get(i);
                Log.d("share", "chooseShare: " + url);
            }

        }
        // Everything after this point is asynchronous: the share completes from the loader
        // callbacks or from a failed request.
        loadAndShare(proxy, images, shareType, shareBaseModel, posterPath);
    }

    /**
     * Number of goods images a type 3 poster uses, and the size from which the fill methods split
     * images into a first image and the rest.
     */
    private static final int MINI_APP_PIC_COUNT = 2;

    /**
     * Registers the draw and finish callbacks, then picks the fill method for shareType. Each fill
     * method ends in imageLoader.prefetch, either at once or after a server request.
     */
    private void loadAndShare(final ShareInfoProxy proxy, List<String> images, final int shareType, final ShareBaseModel shareBaseModel, final String posterPath) {
        final ImageLoader imageLoader = ImageLoader.create();
        imageLoader.setListener(new ImageLoader.PrefetchListener() {
            @Override
            public void onStart() {
                Logger.i("onLoadingStarted");
            }

            @Override
            public void onTimeout() {
                Logger.i("onLoadingFailed");
                // On timeout the partly drawn bitmap is released and the share goes on with the
                // proxy's original content, after a poster failure toast.
                currentTask.releaseBitmap();
                currentTask = null;
                // The toast and ShareManager.share are posted to the main looper, so they run on
                // the main thread whatever thread the loader calls back on.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ToastBuilder.make(AppUtils.getAppProvider().getString(AppResources.StringIds.zz_share_poster_fail), ToastStyle.DEFAULT).show();
                        ShareManager.share(proxy, shareBaseModel);
                    }
                });
            }

            @Override
            public void onAllLoaded() {
                Logger.i("onLoadingComplete");
                // saveToFile writes the finished poster to the path picked at the start of
                // share().
                final boolean saved = currentTask.saveToFile(posterPath);
                currentTask = null;
                // Only on a successful save is the proxy switched to the local poster: the remote
                // image URL and link are cleared, so the share carries just the file. A failed
                // save shares the original content after a toast.
                if (saved) {
                    proxy.content.setImageUrl(null);
                    proxy.content.setUrl(null);
                    proxy.setImagePath(posterPath);
                    // The media scan lets the gallery see the new poster file.
                    scanMediaFile(posterPath);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!saved) {
                            ToastBuilder.make(AppUtils.getAppProvider().getString(AppResources.StringIds.zz_share_poster_fail), ToastStyle.DEFAULT).show();
                        }
                        ShareManager.share(proxy, shareBaseModel);
                    }
                });
            }

            @Override
            public void onImageLoaded(String url, final int drawType, int slotId, Bitmap bitmap) {
                Logger.i("onLoading " + url);
                // 1: 头像, 2: 图片, 3: 小程序码
                switch (drawType) {
                    case 1:
                        currentTask.setUserIcon(bitmap);
                        break;
                    case 2:
                        currentTask.drawSlotImage(bitmap, slotId);
                        break;
                    case 3:
                        currentTask.setMiniAppCode(bitmap);
                        break;
                }
            }


        });
        // shareParam is read only by the type 3 branch.
        ShareParamVo shareParam = proxy.getShareParam();
        // The keys 1, 2 and 3 use the same numbering as the drawType cases in onImageLoaded.
        SparseArray<List<String>> imageArray = new SparseArray<>();
        if (shareType == 0) {
            fillListImages(images, imageArray, imageLoader);
        } else if (shareType == 1) {
            fillMiniImages(images, imageArray, imageLoader, proxy, shareBaseModel);
        } else if (shareType == 2) {
            fillListImages(images, imageArray, imageLoader);
        } else if (shareType == 3) {
            fillMiniAppImages(shareParam, images, imageArray, imageLoader,
                    proxy, shareBaseModel);
        } else if (shareType == 4) {
            fillQrImages(proxy, imageArray, imageLoader, shareBaseModel);
        } else if (shareType == 5) {
            fillPosterImages(proxy.userShare, imageArray, imageLoader, shareBaseModel);
        }
    }

    /**
     * The title field is queued as a key 1 URL and imageUrl as the key 3 URL; an empty field
     * leaves its key out. Prefetch always runs, with no server request.
     */
    private void fillPosterImages(final ShareInfoProxy.UserShareBean userShare, SparseArray<List<String>> imageArray, ImageLoader imageLoader, ShareBaseModel shareBaseModel) {

        List<String> urls;
        if (!DeviceInfoUtils.isEmpty(userShare.title)) {
            urls = new ArrayList<>();
            urls.add(userShare.title);
            imageArray.put(1, urls);
        }
        if (!DeviceInfoUtils.isEmpty(userShare.imageUrl)) {
            String pic = userShare.imageUrl;
            urls = new ArrayList<>();
            urls.add(pic);
            imageArray.put(3, urls);
        }
        imageLoader.prefetch(imageArray);
    }

    /**
     * Key 1 takes the coterie image and key 2 the share URL. A stored pic becomes the key 3 image
     * and prefetch starts at once; without it, the code is first requested for coterieId.
     */
    private void fillQrImages(final ShareInfoProxy proxy, final SparseArray<List<String>> imageArray, final ImageLoader imageLoader, final ShareBaseModel shareBaseModel) {
        final ShareInfoProxy.CoterieShareBean coterieShare = proxy.coterieShare;
        List<String> urls;
        if (!DeviceInfoUtils.isEmpty(coterieShare.image)) {
            urls = new ArrayList<>();
            urls.add(coterieShare.image);
            imageArray.put(1, urls);
        }
        if (!DeviceInfoUtils.isEmpty(coterieShare.shareUrl)) {
            urls = new ArrayList<>();
            urls.add(coterieShare.shareUrl);
            imageArray.put(2, urls);
        }
        if (!DeviceInfoUtils.isEmpty(coterieShare.pic)) {
            String pic = UrlProxyUtils.getImageUrl(coterieShare.pic, 0);
            urls = new ArrayList<>();
            urls.add(pic);
            imageArray.put(3, urls);
            imageLoader.prefetch(imageArray);
        }
        /*没有二维码时向服务端请求*/
        else {
            FormRequestEntity
                    .get()
                    .addReqParamInfo(MiniAppCodeRequest.class)
                    .withGroupId(coterieShare.coterieId)
                    .send(null, new IReqWithEntityCaller() {
                        @Override
                        public void onSuccess(Object o, IRequestEntity iRequestEntity) {
                            MiniAppCodeVo vo = (MiniAppCodeVo) o;
                            handleCode(vo, iRequestEntity);
                        }

                        @Override
                        public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity iRequestEntity) {
                            // On a failed or broken request nothing is prefetched and
                            // ShareManager.share is not called: the share toast is shown, the
                            // activity's loading state is cleared and an error message is shown.
                            shareBaseModel.showShareToast(proxy, responseErrorEntity == null ? "请求异常" : responseErrorEntity.getRespErrorMsg());
                            showShareError(proxy, responseErrorEntity == null ? "请求异常" : responseErrorEntity.getRespErrorMsg());
                        }

                        @Override
                        public void onError(ReqError reqError, IRequestEntity iRequestEntity) {
                            shareBaseModel.showShareToast(proxy, "网络异常");
                            showShareError(proxy, "网络异常");
                        }

                        // handleCode only adds key 3 to the shared imageArray and starts prefetch;
                        // a null result ends the share with an error message.
                        public void handleCode(final MiniAppCodeVo vo, IRequestEntity iRequestEntity) {
                            if (vo != null) {
                                List<String> urls = new ArrayList<>();
                                urls.add(UrlProxyUtils.getImageUrl(vo.getMiniQrCodePicUrl(), 0));
                                imageArray.put(3, urls);
                                imageLoader.prefetch(imageArray);
                            } else {
                                shareBaseModel.showShareToast(proxy, "数据解析异常");
                                showShareError(proxy, "数据解析异常");
                            }
                        }
                    });
        }
    }

    /**
     * With 2 or more images, key 1 gets the first image and key 2 the rest; with [a, b, c], key 1
     * is [a] and key 2 is [b, c]. A single image goes to key 1 alone.
     */
    private void fillListImages(List<String> images, SparseArray<List<String>> imageArray, ImageLoader imageLoader) {
        if (images.size() >= MINI_APP_PIC_COUNT) {
            imageArray.put(1, images.subList(0, 1));
            imageArray.put(2, images.subList(1, images.size()));
        } else {
            imageArray.put(1, images);
        }
        imageLoader.prefetch(imageArray);
    }

    /**
     * Used for type 1: images are split as in fillListImages, but prefetch waits until the QR code
     * for the shop uid has come back and is added under key 3.
     */
    private void fillMiniImages(List<String> images, SparseArray<List<String>> imageArray, final ImageLoader imageLoader
            , final ShareInfoProxy proxy, final ShareBaseModel shareBaseModel) {
        if (images.size() >= MINI_APP_PIC_COUNT) {
            imageArray.put(1, images.subList(0, 1));
            imageArray.put(2, images.subList(1, images.size()));
        } else {
            imageArray.put(1, images);
        }
        FormRequestEntity
                .get()
                .addReqParamInfo(MiniAppQrRequest.class)
                .withShareUid(proxy.shopShare.uid)
                .send(null, new IReqWithEntityCaller() {
                    @Override
                    public void onSuccess(Object o, IRequestEntity iRequestEntity) {
                        MiniAppCodeVo vo = (MiniAppCodeVo) o;
                        handleCode(vo, iRequestEntity);
                    }

                    @Override
                    public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity iRequestEntity) {
                        shareBaseModel.showShareToast(proxy, responseErrorEntity == null ? "请求异常" : responseErrorEntity.getRespErrorMsg());
                        showShareError(proxy, responseErrorEntity == null ? "请求异常" : responseErrorEntity.getRespErrorMsg());
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity iRequestEntity) {
                        shareBaseModel.showShareToast(proxy, "网络异常");
                        showShareError(proxy, "网络异常");
                    }

                    public void handleCode(final MiniAppCodeVo vo, IRequestEntity iRequestEntity) {
                        if (vo != null) {
                            List<String> urls = new ArrayList<>();
                            urls.add(UrlProxyUtils.getImageUrl(vo.getMiniQrCodePicUrl(), 0));
                            imageArray.put(3, urls);
                            imageLoader.prefetch(imageArray);
                        } else {
                            shareBaseModel.showShareToast(proxy, "数据解析异常");
                            showShareError(proxy, "数据解析异常");
                        }
                    }
                });
    }

    private void fillMiniAppImages(ShareParamVo shareParam, List<String> images, SparseArray<List<String>> imageArray, final ImageLoader imageLoader
            , final ShareInfoProxy proxy, final ShareBaseModel shareBaseModel) {
        // The mini app layout queues the head picture as an avatar URL under key 1 and skips the
        // first goods image. Because share() trimmed the list to two, key 2 holds only the second
        // image.
        if (shareParam != null && shareParam.isWzMiniApp()) {
            String headPic = shareParam.getMiniAppHeadPic();
            String qrCodePic = shareParam.getMiniQrCodePicUrl();
            List<String> urls;
            if (!DeviceInfoUtils.isEmpty(headPic)) {
                urls = new ArrayList<>();
                urls.add(UrlProxyUtils.getAvatarUrl(headPic));
                imageArray.put(1, urls);
            }
            if (images.size() >= MINI_APP_PIC_COUNT) {
                imageArray.put(2, images.subList(1, images.size()));
            }

            // With a known QR URL the task was already built in share(), so prefetch can start at
            // once.
            if (!DeviceInfoUtils.isEmpty(qrCodePic)) {
                String pic = UrlProxyUtils.getImageUrl(qrCodePic, 0);
                urls = new ArrayList<>();
                urls.add(pic);
                imageArray.put(3, urls);
                imageLoader.prefetch(imageArray);
            } else {
                // Without a known QR URL, the code is requested by infoId, and both the poster
                // task and key 3 are set in handleCode before prefetch, so no image reaches a null
                // currentTask.
                FormRequestEntity
                        .get()
                        .addReqParamInfo(MiniAppCodeRequest.class)
                        .withInfoId(shareParam.getInfoId())
                        .send(null, new IReqWithEntityCaller() {
                            @Override
                            public void onSuccess(Object o, IRequestEntity iRequestEntity) {
                                MiniAppCodeVo vo = (MiniAppCodeVo) o;
                                handleCode(vo, iRequestEntity);
                            }

                            @Override
                            public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity iRequestEntity) {
                                shareBaseModel.showShareToast(proxy, responseErrorEntity == null ? "请求异常" : responseErrorEntity.getRespErrorMsg());
                                showShareError(proxy, responseErrorEntity == null ? "请求异常" : responseErrorEntity.getRespErrorMsg());
                            }

                            @Override
                            public void onError(ReqError reqError, IRequestEntity iRequestEntity) {
                                shareBaseModel.showShareToast(proxy, "网络异常");
                                showShareError(proxy, "网络异常");
                            }

                            public void handleCode(final MiniAppCodeVo vo, IRequestEntity iRequestEntity) {
                                if (vo != null) {
                                    ShareInfoBean shareInfo = vo.getShareInfo();

                                    // This path checks for share info with a non-empty current
                                    // price description: if none is present, SharePosterBuilder is
                                    // used; otherwise RedBagShareCard is built from the returned
                                    // share info.
                                    if (shareInfo == null || TextUtils.isEmpty(shareInfo.getNowPriceDesc())) {
                                        currentTask = new SharePosterBuilder(AppUtils.getAppProvider().getApplicationContext(), shareParam.getMiniAppNickName(),
                                                proxy.goodsShare.title, shareParam.getMiniAppCircleTitle(), proxy.goodsShare.content, proxy.goodsShare.icon,
                                                proxy.goodsShare.price,
                                                shareParam.isHide());
                                    } else {
                                        currentTask = new RedBagShareCard(AppUtils.getAppProvider().getApplicationContext(), shareInfo.getShowTitle(),
                                                shareInfo.getNowPriceDesc(), shareInfo.getReducePriceDesc(),
                                                shareInfo.getOriPriceDesc(), shareInfo.getOnlookerDesc());
                                    }
                                    List<String> urls = new ArrayList<>();
                                    urls.add(UrlProxyUtils.getImageUrl(vo.getMiniQrCodePicUrl(), 0));
                                    imageArray.put(3, urls);
                                    imageLoader.prefetch(imageArray);
                                } else {
                                    shareBaseModel.showShareToast(proxy, "数据解析异常");
                                    showShareError(proxy, "数据解析异常");
                                }
                            }
                        });
            }
        } else {
            // Outside the mini app case, type 3 uses the first and second goods images as key 1
            // and key 2, matching ShareImageBuilder.
            fillListImages(images, imageArray, imageLoader);
        }
    }

    /**
     * Returns a new PNG path in a "ralsavex" folder under the public Pictures folder, or null when
     * storage is not mounted, the folder cannot be made, or any exception occurs.
     */
    @Nullable
    private String createPosterPath() {
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                File imageDir = new File(file, "ralsavex");
                if (!imageDir.exists()) {
                    boolean mkdir = imageDir.mkdirs();
                    if (!mkdir) {
                        return null;
                    }
                } else if (imageDir.isFile()) {
                    if (imageDir.delete()) {
                        if (imageDir.mkdirs()) {
                        } else {
                            return null;
                        }
                    } else {
                        return null;
                    }
                }
                // The file name is the current time to the second in twelve digits, so two posters
                // started within the same second get the same path.
                String filePath = new SimpleDateFormat("yyMMddHHmmss", Locale.CHINA).format(new Date());
                File newFile = new File(imageDir, filePath + ".png");
                return newFile.getAbsolutePath();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * A poster failure never cancels the share: the toast is shown and the proxy is shared with
     * its original content.
     */
    private void failShare(SharePlatform platform, ShareInfoProxy proxy, ShareBaseModel shareBaseModel) {
        ToastBuilder.make(AppUtils.getAppProvider().getString(AppResources.StringIds.zz_share_poster_fail), ToastStyle.DEFAULT).show();
        ShareManager.share(proxy, shareBaseModel);
    }

    /**
     * 分享拼接来源标记
     */
    public static String appendSourceParam(String url, SharePlatform platform) {
        // The URL comes back unchanged when it or the platform is null, or when it already
        // contains "zzfrom". Otherwise the platform's channel is appended; for example, QQ adds
        // "zzfrom=QQ", and platforms not listed keep the default "WXTimeline".
        if (url != null && platform != null) {
            if (!url.contains("zzfrom")) {
                String loginChannel = "WXTimeline";
                switch (platform) {
                    case WEIXIN_ZONE:
                        loginChannel = "WXTimeline";
                        break;
                    case WEIXIN:
                        loginChannel = "WXSession";
                        break;
                    case SINA_WEIBO:
                        loginChannel = "Weibo";
                        break;
                    case Q_ZONE:
                        loginChannel = "QQZone";
                        break;
                    case QQ:
                        loginChannel = "QQ";
                        break;
                    default:
                        break;
                }
                url = UrlParamUtils.appendParam(url, "zzfrom=" + loginChannel);
            }
        }
        return url;
    }

    /**
     * Broadcasts a media scan for the file so it shows in the gallery; any exception is logged and
     * the share goes on.
     */
    private void scanMediaFile(String path) {
        try {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(path);
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            AppUtils.getAppProvider().getApplicationContext().sendBroadcast(mediaScanIntent);
        } catch (Exception e) {
            AppUtils.getLogger().logError("share", e.toString());
        }
    }

    /**
     * Shares a ready-made picture to the WeChat moments platform without drawing a poster; an
     * empty picture URL stops here with a "parameter error" message.
     */
    public void shareWechatZone(final ShareInfoProxy proxy, ShareBaseModel shareBaseModel) {
        if (DeviceInfoUtils.isEmpty(proxy.getWechatZonePic())) {
            shareBaseModel.showShareToast(proxy, "参数错误");
            showShareError(proxy, "参数错误");
            return;
        }

        proxy.setPlatform(SharePlatform.WEIXIN_ZONE);
        final String url = UrlProxyUtils.getImageUrl(proxy.getWechatZonePic(), 0);
        // The picture is downloaded first, and the downloaded file's path becomes the proxy's
        // image path before the share.
        UrlProxyUtils.downloadImage(url, new UrlProxyUtils.DownloadCallback<String>() {
            @Override
            public void onFailed(Exception exception) {
                // A failed download ends the share with a message and does not call ShareManager.
                Logger.error("图片下载失败：" + url);
                shareBaseModel.showShareToast(proxy, "分享图片下载失败");
                showShareError(proxy, "分享图片下载失败");
            }

            @Override
            public void onDownloaded(String s) {
                proxy.setImagePath(s);
                scanMediaFile(s);
                ShareManager.share(proxy, shareBaseModel);
            }
        });

    }

    /**
     * Clears the loading state of the proxy's activity, if it is still held, and shows info, or a
     * general share failure text when info is empty.
     */
    private void showShareError(ShareInfoProxy proxy, String info) {
        if (proxy.getActivityRef() != null && proxy.getActivityRef().get() != null) {
            ((BaseActivity) proxy.getActivityRef().get()).setLoading(false);
        }

        if (DeviceInfoUtils.isEmpty(info)) {
            ToastBuilder.make("分享失败", ToastStyle.DEFAULT).show();
        } else {
            ToastBuilder.make(info, ToastStyle.DEFAULT).show();
        }
    }

}
