/*
 * Shares to Sina Weibo by routing to an in-app page under request code 633 and turning that page's
 * result back into listener callbacks. share casts the params to ShortUrlShareData, and shareWeibo
 * passes its text and image URL to the router. onShareSent fires as soon as navigation is issued.
 * The completion, cancel or error callback fires only when the hosting activity forwards its
 * result to onActivityResult. A separate RequestListener maps error codes parsed from a Weibo SDK
 * exception message to user-facing messages.
 */
package com.ralsavex.base.share.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.dortefen.ralsavex.remote.ShareRemoteCaller;
import com.ralsavex.base.share.vo.WeiboShareResponseVo;
import com.ralsavex.remotecaller.RemoteCallerHub;
import com.ralsavex.zzrouter.dispatch.Router;

/**
 * 新浪微博分享处理
 */

public class SinaWeiboShareHandler extends ShareHandler {

	SinaWeiboShareHandler(Context appContext) {
		super(appContext);
		// The "from" tag is the runtime simple class name, here "SinaWeiboShareHandler".
		setFrom(getClass().getSimpleName());
	}

	@Override
	public void share(Activity activity, ShareParams params) {
		// Any other ShareParams subtype throws ClassCastException here; a null passes the cast and
		// shareWeibo returns without any callback.
		ShortUrlShareData shareData = (ShortUrlShareData) params;
		shareWeibo(shareData, activity);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Must match the request code set in shareWeibo; results for other request codes are
		// ignored.
		if (requestCode == 633) {
			String errorMessage = "分享失败";
			if (intent != null) {
				// getStringExtra yields null when the extra is absent, which is why case 2 falls
				// back to the default message again.
				errorMessage = intent.getStringExtra("error_msg");
			}

			// 0: 成功；1: 取消；2: 失败
			switch (resultCode) {
				case 0:
					listener.onComplete();
					break;
				case 1:
					listener.onCancel();
					break;
				case 2:
					listener.onError(errorMessage == null ? "分享失败" : errorMessage);
					break;
				// Result codes other than 0, 1 and 2 produce no callback at all.
				default:
					break;
			}
		}
	}

	/**
	 * 分享到新浪微博
	 */
	private void shareWeibo(ShortUrlShareData shareData, Activity activity) {
		if (shareData==null) {
			return;
		}
		Router.createJumpBus()
				.setModule("core")
				.setPage("shareWeibo")
				.setRequestCode(633)
				.putExtra("shareText",shareData.getText())
				.putExtra("image", shareData.getImageUrl())
				.setAction("jump")
				.navigate(activity);
		// Reported right after navigation, whatever the outcome; the final callback arrives later
		// through onActivityResult.
		listener.onShareSent();
		RemoteCallerHub.getInstance().getCaller(ShareRemoteCaller.class).notifyShared();
	}

	private RequestListener mListener = new RequestListener() {
		@Override
		public void onComplete(String s) {
			listener.onComplete();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			String errMsgFromWeibo = e.getMessage();
			try {
				Gson gson = new Gson();
				// The exception message is read as JSON. Malformed text throws JsonParseException,
				// which is caught below. A null or empty message yields a null object, which is
				// handled by the outer else.
				WeiboShareResponseVo weiboShareResponseVo = gson.fromJson(errMsgFromWeibo, WeiboShareResponseVo.class);
				if (weiboShareResponseVo != null) {
					// Codes are compared as strings, so error_code must come back in its string
					// form; any code not listed falls through to the generic failure message.
					if ("20034".equals(weiboShareResponseVo.getError_code())) {
						listener.onError("微博账户被锁定");
					} else if ("20016".equals(weiboShareResponseVo.getError_code())) {
						listener.onError("发微博太多啦，休息一会儿吧");
					} else if ("20017".equals(weiboShareResponseVo.getError_code())) {
						listener.onError("你刚刚已经发送过相似内容了哦，先休息一会吧");
					} else if ("20019".equals(weiboShareResponseVo.getError_code())) {
						listener.onError("不要太贪心哦，发一次就够啦");
					} else if ("20032".equals(weiboShareResponseVo.getError_code())) {
						listener.onError("微博发布成功。目前服务器数据同步可能会有延迟，请耐心等待1-2分钟。谢谢");
					} else if ("20033".equals(weiboShareResponseVo.getError_code())) {
						listener.onError("登陆状态异常");
					} else if ("20038".equals(weiboShareResponseVo.getError_code())) {
						listener.onError("您刚才已经发过相似的内容啦，建议您第二天再尝试！");
					} else {
						listener.onError("分享失败");
					}
				} else {
					listener.onError("分享失败");
				}
			} catch (JsonParseException e1) {
				e1.printStackTrace();
				listener.onError("分享失败");
			}
		}
	};

	/**
	 * Adds an image URL to the text inherited from ShareParams; shareWeibo reads both.
	 */
	public static class ShortUrlShareData extends ShareParams {
		private String imageUrl;
		private float latitude;
		private float longitude;

		public void setLatitude(float latitude) {
			this.latitude = latitude;
		}

		public void setLongitude(float longitude) {
			this.longitude = longitude;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
	}
}
