/*
 * Starts WBShareActivity with the text and image URL of a WeiboShareContent and turns the outcome
 * into listener callbacks. share casts the content for doShare, which starts the activity for a
 * result and calls onFinish at once. The host must then forward its onActivityResult here so the
 * result code becomes onComplete, onCancel or onError. A separate RequestListener maps API errors,
 * parsed as JSON from the exception message, to fixed user-facing messages.
 */
package com.ralsavex.check.support.share.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.ralsavex.check.support.share.WBShareActivity;
import com.ralsavex.check.support.share.vo.WeiboShareResponseVo;

public class WeiboSharePlatform extends SharePlatformBase {

    public WeiboSharePlatform(Context context) {
        super(context);
        setShareTag(getClass().getSimpleName());
    }

    @Override
    public void share(Activity activity, ShareContent content) {
        // The caller must pass a WeiboShareContent; any other ShareContent subtype makes this cast
        // throw ClassCastException.
        doShare((WeiboShareContent) content, activity);
    }

    public static class WeiboShareContent extends ShareContent {
        private float latitude;
        private float longitude;
        private String imageUrl;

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

    private void doShare(final WeiboShareContent content, final Activity activity) {
        // A null content returns silently, with no listener callback at all, not even onFinish.
        if (content == null) {
            return;
        }

        Intent intent = new Intent(activity, WBShareActivity.class);
        intent.putExtra("SHARE_WEIBO_TEXT", content.getText());
        intent.putExtra("SHARE_WEIBO_IMAGE", content.getImageUrl());
        activity.startActivityForResult(intent, 0x279);
        // onFinish fires as soon as the activity is started, before any share result is known.
        listener.onFinish();
    }

    /**
     * WBShareActivity's result (request 0x279): 0 success, 1 cancel, 2 failure with "error_msg".
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0x279) {
            // The error extra is read before the switch; a null data intent leaves it null, so
            // case 2 falls back to the generic failure text.
            String errorMessage = data == null ? null : data.getStringExtra("error_msg");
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
                // Any other result code produces no callback, so the listener has heard only the
                // earlier onFinish.
                default:
                    break;
            }
        }
    }

    private RequestListener mListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            listener.onComplete();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // The exception message is expected to be the JSON error body; Gson returns null for a
            // null message, which falls through to the generic failure below.
            String errorString = e.getMessage();
            try {
                Gson gson = new Gson();
                WeiboShareResponseVo responseVo = gson.fromJson(errorString, WeiboShareResponseVo.class);
                if (null != responseVo) {
                    // error_code is compared as a string; each listed code gets its own message,
                    // including 20032, whose text tells the user the post went through yet still
                    // arrives via onError.
                    if ("20034".equals(responseVo.getError_code())) {
                        listener.onError("微博账户被锁定");
                    } else if ("20016".equals(responseVo.getError_code())) {
                        listener.onError("发微博太多啦，休息一会儿吧");
                    } else if ("20017".equals(responseVo.getError_code())) {
                        listener.onError("你刚刚已经发送过相似内容了哦，先休息一会吧");
                    } else if ("20019".equals(responseVo.getError_code())) {
                        listener.onError("不要太贪心哦，发一次就够啦");
                    } else if ("20032".equals(responseVo.getError_code())) {
                        listener.onError("微博发布成功。目前服务器数据同步可能会有延迟，请耐心等待1-2分钟。谢谢");
                    } else if ("20033".equals(responseVo.getError_code())) {
                        listener.onError("登陆状态异常");
                    } else if ("20038".equals(responseVo.getError_code())) {
                        listener.onError("您刚才已经发过相似的内容啦，建议您第二天再尝试！");
                    } else {
                        listener.onError("分享失败");
                    }
                    // Returning here keeps the generic onError below from firing a second time.
                    return;
                }
            } catch (JsonParseException jpe) {
                jpe.printStackTrace();
            }

            listener.onError("分享失败");
        }
    };
}
