/*
 * Shares to WeChat through the open SDK. share checks the params type and the WeChat installation,
 * then, depending on share type, either sends a local image directly or builds a webpage or
 * mini-program card with a downloaded thumbnail. In the thumbnail path, shareThumbnail runs on a
 * new thread: downloadImage caches the image under a CRC32-named file in the app cache, the image
 * is decoded at a reduced sample size, and it is compressed toward a byte limit. The result is
 * posted to mHandler so shareWebpage runs on the handler's thread. isTimeline drives both the size
 * limits and the scene, and each send calls onShareSent and notifies ShareRemoteCaller.
 */
package com.ralsavex.base.share.framework;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dortefen.lego.log.LegoLog;
import com.dortefen.ralsavex.base.util.log.Logger;
import com.dortefen.ralsavex.remote.ShareRemoteCaller;
import com.ralsavex.net.HttpClientProvider;
import com.ralsavex.remotecaller.RemoteCallerHub;
import com.ralsavex.uilib.image.ImageUrlUtil;
import com.ralsavex.util.device.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.CRC32;

import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * 微信分享
 */
public class WxShare extends ShareHandler {
	/**
	 * A Handler built without a Looper binds to the constructing thread's looper, so the
	 * constructor must run on a looper thread; posts from the download thread are delivered there.
	 */
	private Handler mHandler = new Handler();
	private IWXAPI wxApi;
	/**
	 * Set to true only by the share-type-1 thumbnail fallback. shareThumbnail reads it to pick
	 * size limits, and shareWebpage reads it to choose timeline versus session and webpage versus
	 * mini-program.
	 */
	private boolean isTimeline;
	/**
	 * Both limits are static and are rewritten on every thumbnail decode: 150 px and 32 KB
	 * normally, or 300 px and 128 KB for a mini-program card on a new enough WeChat.
	 */
	private static int thumbSideLimit = 150;
	private static int THUMB_LENGTH_LIMIT = 32 * 1024;
	WxShare(Context appContext) {
		super(appContext);
		wxApi = WXAPIFactory.createWXAPI(getAppContext(), "YOUR_WECHAT_APP_ID"); //初始化微信api
		wxApi.registerApp("YOUR_WECHAT_APP_ID"); //注册appid
	}

	@Override
	public void share(Activity activity, ShareParams params) {
		// instanceof is false for null too, so a null params reports an error instead of throwing.
		if (!(params instanceof WxShareData)) {
			listener.onError("参数传入类型不正确");
			return;
		}

		if (!WXShareUtils.isWXAppInstalled()) {
			listener.onError("微信未安装，请安装后再试");
			return;
		}
        // A low API level only shows a toast; the share still proceeds.
        if (!WXShareUtils.isWXAppSupportAPI()) {
            //微信版本不支持分享,是否升级提示
			Toast.makeText(AppUtils.getAppProvider().getApplicationContext(), "微信版本比较低，建议升级微信", Toast.LENGTH_SHORT).show();
        }
		WxShareData shareData = (WxShareData) params;
		// Share types other than 0 and 1 match no case, so nothing is sent and no callback fires.
		switch (shareData.getShareType()) {
			// 图文
			case 0:
				// A sendType of "1" sends the local image file to a chat session and skips the
				// thumbnail download entirely.
				if ("1".equals(shareData.getSendType())) {
					shareImagePath(shareData.getImagePath(), true);
				} else {
					shareThumbnail(shareData);
				}
				break;
			// 分享图片
			case 1:
				// Below this API level the image share is refused with an error and nothing is
				// sent.
				if (wxApi.getWXAppSupportAPI() < 0x21020001) {//不支持
					listener.onError("微信版本过低，请升级到4.2以上版本");
					return;
				}
				// With no local path, the code falls back to a webpage card on the timeline.
				// isTimeline is set before shareThumbnail starts, so both the size limits and the
				// scene see it.
				if (AppUtils.getToolUtils().isEmpty(shareData.getImagePath(), false)) {
					isTimeline = true;
					shareThumbnail(shareData);
				} else {
					// A local path is sent as an image object; shareImageObject always targets the
					// timeline.
					shareImageObject(params);
				}
				break;
		}
	}

	/**
	 * 分享图片
	 */
	private void shareImageObject(ShareParams params) {
		WXImageObject imgObj = new WXImageObject();
		imgObj.imagePath = ((WxShareData) params).getImagePath();

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
		listener.onShareSent();
		RemoteCallerHub.getInstance().getCaller(ShareRemoteCaller.class).notifyShared();
	}


	@Nullable
	public static String downloadImage(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		Response response = null;
		// 出错时删除该文件，最后返回它的路径
		File resultFile = null;
		try {
			File targetFile = new File(buildCachePath(url, null));
			// 文件存在则使用缓存
			if (targetFile.exists() && targetFile.isFile() && targetFile.length() > 512L) {
				return targetFile.getAbsolutePath();
			}
			// The download is written to a sibling "~" file and renamed afterwards, so the target
			// path appears only once the full body has been written.
			File cacheFile = new File(targetFile.getAbsolutePath() + "~");
			// Tracks which file the catch block deletes if a step fails.
			resultFile = cacheFile;
			Request request = new Request.Builder().url(url).build();
			response = HttpClientProvider.getClient().newCall(request).execute();
			if (!response.isSuccessful()) {
				throw new IllegalStateException("download failed: " + response.code());
			}
			BufferedSink outputBufferedSink = Okio.buffer(Okio.sink(cacheFile));
			outputBufferedSink.writeAll(response.body().source());
			outputBufferedSink.close();
			if (targetFile.exists()) {
				AppUtils.getFileUtils().deleteFile(targetFile, null);
			}
			// The rename result is only logged; from here on the target path is the one returned.
			boolean result = cacheFile.renameTo(targetFile);
			resultFile = targetFile;
			Logger.i("rename " + targetFile + " " + result);
		} catch (Throwable throwable) {
			AppUtils.getFileUtils().deleteFile(resultFile, null);
			throwable.printStackTrace();
		} finally {
			// Closing the response releases its connection; failures while closing are ignored.
			try {
				if (response != null) {
					response.close();
				}
			} catch (Exception ignored) {
			}
		}
		return resultFile != null ? resultFile.getAbsolutePath() : null;
	}

	/**
	 * With no ext, the file name is the unsigned CRC32 of the URL's bytes plus ".temp", so the
	 * same URL always maps to the same cache file. A given ext is used as the whole file name.
	 */
	public static String buildCachePath(String url, String ext) {
		if (url == null) {
			return "";
		}
		if (TextUtils.isEmpty(ext)) {
			CRC32 crc32 = new CRC32();
			crc32.update(url.getBytes());
			ext = crc32.getValue() + ".temp";
		}
		return AppUtils.getAppProvider().getCacheDirPath() + File.separator + ext;
	}

	private void shareThumbnail(WxShareData shareData) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				// Runs on this background thread because downloadImage blocks on the network.
				final String localPath = downloadImage(ImageUrlUtil.getSizedUrl(shareData.getImageUrl(), 500));
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A bounds-only decode reads the dimensions without allocating pixels. A missing
				// or undecodable file leaves them non-positive, which leads to the thumbnail error
				// below.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(localPath, options);
				if (options.outWidth > 0 && options.outHeight > 0) {
					if (shareData.isMiniProgram && !isTimeline && wxApi.getWXAppSupportAPI() >= 0x25000006) {
						THUMB_LENGTH_LIMIT = 128 * 1024;
						thumbSideLimit = 300;
					} else {
						THUMB_LENGTH_LIMIT = 32 * 1024;
						thumbSideLimit = 150;
					}
					// Example: 1200x800 with a 150 px limit gives 1200/150 = 8, so the decode
					// yields about 150x100. A 100x80 image gives 0, which is clamped to 1.
					options.inSampleSize = Math.max(options.outWidth, options.outHeight) / thumbSideLimit;
					if (options.inSampleSize < 1) {
						options.inSampleSize = 1;
					}
					options.inJustDecodeBounds = false;
					Bitmap bitmap = null;
					byte[] byteArray = null;
					try {
						bitmap = BitmapFactory.decodeFile(localPath, options);
						// Lossless PNG is tried first; if it already fits under the limit, it is
						// used as is.
						byteArray = compressPng(bitmap);
						if (byteArray.length < THUMB_LENGTH_LIMIT) {
                            LegoLog.d("ffj", "缩略图小于 32（小程序128）kb,不需要压缩");
							bitmap.recycle();
						} else {
							if (bitmap == null || options.outWidth <= 0 || options.outHeight <= 0) {
								bitmap.recycle();
							} else {
								// JPEG quality steps down from 100 by 10 while the bytes exceed
								// the limit and quality is above 10. That means at most ten
								// encodes (100, 90, …, 10), and the last one may still exceed the
								// limit.
								int qualitySize = 100;
								byteArray = compressJpeg(bitmap, false, qualitySize);
								Logger.log("byteArray大小：" + byteArray.length);
								while (byteArray.length > THUMB_LENGTH_LIMIT && qualitySize > 10) {
                                    LegoLog.d("ffj", "缩略图大于 32（小程序128）kb ：" + byteArray.length / 1024 + "   qualitySize: " + qualitySize);
									qualitySize = qualitySize - 10;
									byteArray = compressJpeg(bitmap, false, qualitySize);
								}
								bitmap.recycle();
							}
						}
					} catch (Exception e) {
						// 出错时按已有的缩略图继续回调
					} finally {
						// Whatever bytes were last produced are handed to the handler thread; null
						// bytes are reported as a failure there.
						final byte[] thumbData = byteArray;
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (thumbData != null) {
									shareWebpage(shareData, thumbData);
								} else {
									listener.onError("分享失败");
								}
							}
						});
					}
				} else {
					// This error is reported directly on the download thread, not through
					// mHandler.
					listener.onError("缩略图获取失败");
				}

			}
		}.start();
	}

	/**
	 * 分享文件路径
	 * @param filePath    本地文件路径
	 */
	public void shareImagePath(String filePath, boolean isRight) {
		// An empty path reports an error and sends nothing.
		if (TextUtils.isEmpty(filePath)) {
			listener.onError("图片路径为空");
			return;
		}
		// 本地文件
		WXImageObject imageObject = new WXImageObject();
		imageObject.setImagePath(filePath);

		WXMediaMessage wxMediaMessage = new WXMediaMessage();
		wxMediaMessage.mediaObject = imageObject;

		SendMessageToWX.Req sendReq = new SendMessageToWX.Req();
		sendReq.transaction = buildTransaction("img");
		sendReq.message = wxMediaMessage;
		// isRight selects a chat session; otherwise the image goes to the timeline.
		sendReq.scene = isRight ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(sendReq);
		listener.onShareSent();
		RemoteCallerHub.getInstance().getCaller(ShareRemoteCaller.class).notifyShared();
	}

	/**
	 * 分享网页
	 */
	private void shareWebpage(WxShareData shareData, byte[] byteArray) {
		WXMediaMessage wxMediaMessage;
		// A mini-program card is built only outside the timeline. It takes title and description
		// from setShareFields, while the webpage branch uses the inherited getTitle and getText.
		if (shareData.isMiniProgram && !isTimeline) {
			//小程序分享
			WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
			miniProgramObj.withShareTicket = true;
			miniProgramObj.webpageUrl = shareData.getUrl();
			miniProgramObj.userName = shareData.userName;    // 小程序原始id
			miniProgramObj.path = shareData.path;        // 小程序页面路径
			wxMediaMessage = new WXMediaMessage(miniProgramObj);
			wxMediaMessage.title = shareData.title;        // 小程序消息title
			wxMediaMessage.description = shareData.description;    // 小程序消息desc
		} else {    // 网页分享
			WXWebpageObject webpageObj = new WXWebpageObject();
			webpageObj.webpageUrl = shareData.getUrl();
			// 用WXWebpageObject对象初始化一个WXMediaMessage对象
			wxMediaMessage = new WXMediaMessage(webpageObj);
			wxMediaMessage.title = shareData.getTitle();
			wxMediaMessage.description = shareData.getText();
		}
		// The thumbnail is the compressed bytes produced by shareThumbnail.
		wxMediaMessage.thumbData = byteArray;
		SendMessageToWX.Req sendReq = new SendMessageToWX.Req();
		sendReq.transaction = buildTransaction("webpage");
		sendReq.message = wxMediaMessage;
		sendReq.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		wxApi.sendReq(sendReq);
		listener.onShareSent();
		RemoteCallerHub.getInstance().getCaller(ShareRemoteCaller.class).notifyShared();
	}

	/**
	 * Returns null if compression throws. With needRecycle, the bitmap is recycled after its bytes
	 * are already in the stream.
	 */
	private byte[] compressJpeg(Bitmap bitmapToShare, boolean needRecycle, int quality) {
		byte[] byteArray = null;
		ByteArrayOutputStream output = null;
		try {
			output = new ByteArrayOutputStream();
			bitmapToShare.compress(Bitmap.CompressFormat.JPEG, quality, output);
			if (needRecycle) {
				bitmapToShare.recycle();
			}
			byteArray = output.toByteArray();

		} catch (Exception e) {
		} finally {
			AppUtils.getFileUtils().closeStream(output);
		}
		return byteArray;
	}

	/**
	 * 压缩到PNG
	 */
	private byte[] compressPng(Bitmap bitmapToShare) {
		// PNG is lossless, so the quality argument has no effect on the result size; returns null
		// if compression throws.
		byte[] byteArray = null;
		ByteArrayOutputStream output = null;
		try {
			output = new ByteArrayOutputStream();
			bitmapToShare.compress(Bitmap.CompressFormat.PNG, 100, output);
			byteArray = output.toByteArray();
		} catch (Exception e) {
		} finally {
			AppUtils.getFileUtils().closeStream(output);
		}
		return byteArray;
	}

	/**
	 * 构建操作
	 */
	private String buildTransaction(final String type) {
		// The transaction is the type followed by the current milliseconds, such as "img" plus the
		// epoch millis, or the millis alone for a null type.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	public static class WxShareData extends ShareParams {
		private String userName;
		private String path;
		private String title;
		private String description;
		private boolean isMiniProgram;
		private boolean forceImage;
		/**
		 * shareType selects the branch in share: 0 for a graphic card or direct image by sendType,
		 * 1 for an image share.
		 */
		private int shareType;//0: 图文；1:分享图片

		private String imagePath;
		private String imageUrl;
		private String sendType;

		public String getSendType() {
			return sendType;
		}

		public void setSendType(String sendType) {
			this.sendType = sendType;
		}

		/**
		 * The mini-program thumbnail URL is stored as imageUrl, which is the URL shareThumbnail
		 * downloads.
		 */
		public void setShareFields(boolean isMiniProgram, boolean forceImage, String shareMiniUserName, String shareMiniPath, String shareMiniTitle, String shareMiniDesc, String shareMiniThumb) {
			this.isMiniProgram = isMiniProgram;
			this.forceImage = forceImage;
			userName = shareMiniUserName;
			path = shareMiniPath;
			title = shareMiniTitle;
			description = shareMiniDesc;
			imageUrl = shareMiniThumb;
		}

		int getShareType() {
			return shareType;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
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
