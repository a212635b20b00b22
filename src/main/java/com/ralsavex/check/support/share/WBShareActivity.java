/*
 * Shares text and an optional downloaded image to Weibo, then finishes with a result code for the
 * caller. onCreate reads the extras, registers the API and, on first creation only, calls
 * shareWeibo. shareWeibo decodes the image off the main thread and then calls sendMessage.
 * sendMessage sends at once when the stored token is valid; otherwise it runs SSO authorization
 * first and sends once that completes. The activity finishes with result 1 on cancel and 2 on
 * failure, sometimes with an "error_msg" extra, while onResponse passes Weibo's own code through.
 * Tokens are kept in shared preferences by saveToken and read back by loadToken.
 */
package com.ralsavex.check.support.share;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.gson.JsonParseException;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.LogUtil;
import com.ralsavex.base.permission.Permission;
import com.ralsavex.base.permission.PermissionItem;
import com.ralsavex.check.base.util.statusbar.StatusBarUtil;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.check.support.share.internal.ShareFileDownloader;
import com.ralsavex.check.support.share.internal.SharePreferenceHelper;
import com.ralsavex.check.support.share.vo.WeiboShareResponseVo;
import com.ralsavex.util.device.AppUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 微博分享
 */
@Permission(items = @PermissionItem(description = Manifest.permission.WRITE_EXTERNAL_STORAGE))
public class WBShareActivity extends CheckSupportBaseActivity implements IWeiboHandler.Response {

    /**
     * Created and registered in onCreate; onNewIntent skips response handling while this is still
     * null.
     */
    private IWeiboShareAPI weiboApi;
    /**
     * 微博应用申请
     */
    AuthInfo authInfo;
    /**
     * SSO 授权
     */
    private SsoHandler ssoHandler = null;

    /**
     * One message is built up in steps: shareWeibo sets the text, attachImage adds the image, and
     * handleAuthResult sends this same object again after a login.
     */
    WeiboMultiMessage shareMessage = new WeiboMultiMessage();
    /** 分享的文字内容 */
    private String shareText;
    /** 分享的图片内容: the image URL, downloaded before sending */
    private String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves the field null; a null imageUrl still goes through the download
        // step.
        if (getIntent().hasExtra("SHARE_WEIBO_TEXT")) {
            shareText = getIntent().getStringExtra("SHARE_WEIBO_TEXT");
        }
        if (getIntent().hasExtra("SHARE_WEIBO_IMAGE")) {
            imageUrl = getIntent().getStringExtra("SHARE_WEIBO_IMAGE");
        }
        StatusBarUtil.setTransparent(getWindow());
        // The same AuthInfo is used for SSO authorization and passed to every sendRequest call.
        authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://open.weibo.com/apps/YOUR_WEIBO_APP_KEY/privilege/oauth",
                "follow_app_official_microblog");
        weiboApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        // Registration happens before any share is sent or any response is handled below.
        weiboApi.registerApp();
        // On recreation the launching intent may carry a Weibo response, so it is handed to
        // onResponse; a share starts only on first creation.
        if (savedInstanceState != null) {
            try {
                weiboApi.handleWeiboResponse(getIntent(), this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            shareWeibo();
        }
    }

    /**
     * 分享微博
     */
    private void shareWeibo() {
        // The text is set before the image loads, so a failed download still leaves a text-only
        // message to send.
        shareMessage.textObject = createTextObject(shareText);
        // 图片在后台线程中解码，结果回到主线程后再发送
        Observable.just(imageUrl).subscribeOn(Schedulers.io()).map(new Func1<String, Bitmap>() {
            @Override
            public Bitmap call(String imageUrl) {
                return loadBitmap(imageUrl);
            }

            public Bitmap loadBitmap(String imageUrl) {
                // The URL is first saved to a cache file, and BitmapFactory decodes from that file
                // path.
                String filePath = ShareFileDownloader.downloadToCache(imageUrl);
                return BitmapFactory.decodeFile(filePath);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bitmap>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // On error the message is sent without an image object.
                sendMessage(shareMessage);
            }

            @Override
            public void onNext(Bitmap bitmap) {
                attachImage(bitmap);
            }

            public void attachImage(Bitmap bitmap) {
                ImageObject imageObject = new ImageObject();
                imageObject.setImageObject(bitmap);
                shareMessage.imageObject = imageObject;
                sendMessage(shareMessage);
            }

        });
    }

    /**
     * 發消息到微博，尋找智能匹配终端sso 授权或者 web 授权
     */
    private void sendMessage(final WeiboMultiMessage message) {
        // The stored token is used only when isSessionValid accepts it; otherwise authorization
        // runs first and the share is sent from its onComplete with the newly parsed token.
        Oauth2AccessToken accessToken = loadToken();
        // A new handler is assigned on every send so that onActivityResult can forward the SSO
        // activity result to it.
        ssoHandler = new SsoHandler(this, authInfo);
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }
        if (accessToken == null || !accessToken.isSessionValid()) {
            ssoHandler.authorize(new WeiboAuthListener() {
                @Override
                public void onWeiboException(WeiboException e) {
                    handleShareError(e);
                }

                @Override
                public void onComplete(Bundle bundle) {
                    Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                    // The token is saved before sending so that a later share can skip
                    // authorization.
                    saveToken(newToken);
                    String token = newToken.getToken();
                    sendMultiMessage(message, authInfo, token);
                }

                @Override
                public void onCancel() {
                    // Result 1 means the user cancelled, the same code that sendMultiMessage's
                    // onCancel uses.
                    setResult(1);
                    finish();
                }
            });
        } else {
            sendMultiMessage(message, authInfo, token);
        }
    }

    /**
     * Parses the exception message as JSON and maps known error codes to user-facing text under
     * "error_msg"; any other code gets a generic failure text. If parsing throws or returns null,
     * the intent carries no message. The result code is 2 in every case.
     */
    private void handleShareError(WeiboException e) {
        String msg = e.getMessage();
        Intent intent = new Intent();
        try {
            WeiboShareResponseVo weiboShareResponseVo = AppUtils.getJsonUtil().fromJson(msg, WeiboShareResponseVo.class);
            setResult(2);
            if (weiboShareResponseVo != null) {
                if ("20034".equals(weiboShareResponseVo.getError_code())) {
                    intent.putExtra("error_msg", "微博账户被锁定");
                } else if ("20016".equals(weiboShareResponseVo.getError_code())) {
                    intent.putExtra("error_msg", "发微博太多啦，休息一会儿吧");
                } else if ("20017".equals(weiboShareResponseVo.getError_code())) {
                    intent.putExtra("error_msg", "你刚刚已经发送过相似内容了哦，先休息一会吧");
                } else if ("20019".equals(weiboShareResponseVo.getError_code())) {
                    intent.putExtra("error_msg", "不要太贪心哦，发一次就够啦");
                } else if ("20032".equals(weiboShareResponseVo.getError_code())) {
                    intent.putExtra("error_msg", "微博发布成功。目前服务器数据同步可能会有延迟，请耐心等待1-2分钟。谢谢");
                } else if ("20033".equals(weiboShareResponseVo.getError_code())) {
                    intent.putExtra("error_msg", "登录状态异常");
                } else if ("20038".equals(weiboShareResponseVo.getError_code())) {
                    intent.putExtra("error_msg", "您刚才已经发过相似的内容啦，建议您第二天再尝试！");
                } else {
                    intent.putExtra("error_msg", "分享失败");
                }
            }
        } catch (JsonParseException parseException) {
            parseException.printStackTrace();
        }
        setResult(2, intent);
        finish();
    }

    /**
     * 用weibosdk提供的sso授权登录的多条信息
     *
     * @param message     多条消息【文本，图片】
     */
    private void sendMultiMessage(final WeiboMultiMessage message, AuthInfo authInfo, String accessToken) {
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds gives each request a distinct transaction string,
        // provided requests are at least a millisecond apart.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = message;
        // This listener's onComplete only saves the token and does not finish; the share outcome
        // comes back through onNewIntent and handleWeiboResponse into onResponse.
        weiboApi.sendRequest(WBShareActivity.this, request, authInfo, accessToken, new WeiboAuthListener() {

            @Override
            public void onWeiboException(WeiboException error) {
                handleShareError(error);
            }

            @Override
            public void onComplete(Bundle bundle) {
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                saveToken(newToken);
            }

            @Override
            public void onCancel() {
                setResult(1);
                finish();
            }
        });
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        if (baseResp != null) {
            // Codes 0, 1 and 2 become the activity result unchanged, and any other code is
            // reported as 2, so errCode 5 gives result 2. A null response leaves the activity
            // open.
            switch (baseResp.errCode) {
                case 0:
                    setResult(baseResp.errCode);
                    break;
                case 1:
                    setResult(baseResp.errCode);
                    break;
                case 2:
                    setResult(baseResp.errCode);
                    break;
                default:
                    setResult(2);
                    break;
            }
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
        // 来接收微博客户端返回的数据；执行成功，返回 true，并调用
        // {@link IWeiboHandler.Response#onResponse}；失败返回 false，不调用上述回调
        if (weiboApi != null) {
            try {
                // A failure here is only printed, so the activity stays open and no result is set.
                weiboApi.handleWeiboResponse(intent, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SSO 授权回调
        // 重要：发起 SSO 登录的 Activity 必须重写 onActivityResult
        if (ssoHandler != null) {
            // When the handler has no listener, this class handles the result itself;
            // authorizeCallBack still receives it in both cases.
            WeiboAuthListener weiboAuthListener = ssoHandler.getWeiboAuthListener();
            if (weiboAuthListener == null) {
                handleAuthResult(resultCode, data);
            }
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private void handleAuthResult(int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK: a valid token from the extras is saved and the pending
        // shareMessage is sent. 0 is RESULT_CANCELED: the result is 2, and when no data comes back
        // the failure message is added as well.
        if (resultCode == -1) {
            Bundle values = data.getExtras();
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
            if (accessToken != null && accessToken.isSessionValid()) {
                LogUtil.d(TAG, "Login Success!");
                saveToken(accessToken);
                String token = accessToken.getToken();
                sendMultiMessage(shareMessage, authInfo, token);
            }
        } else if (resultCode == 0) {
            if (data != null) {
                LogUtil.d(TAG, "Login failed: " + data.getStringExtra("error"));
                String errMsg = data.getStringExtra("error");
                if (errMsg == null) {
                    data.getStringExtra("error_type");
                }
                setResult(2);
                finish();
            } else {
                LogUtil.d(TAG, "Login canceled by user.");
                Intent fail = new Intent();
                fail.putExtra("error_msg", "分享失败，若微博登录成功后，请重试");
                setResult(2, fail);
                // The finish is posted 500 ms later on the decor view instead of running at once.
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 500);
            }

        }
    }

    private TextObject createTextObject(String text) {
        TextObject textObject = new TextObject();
        textObject.text = text;
        return textObject;
    }

    /**
     * Writes four keys that loadToken reads back, then commits them together.
     */
    private void saveToken(Oauth2AccessToken token) {
        if (token != null) {
            AppUtils.getSharedPrefs().setString("uid", token.getUid());
            AppUtils.getSharedPrefs().setString("access_token", token.getToken());
            AppUtils.getSharedPrefs().setString("refresh_token", token.getRefreshToken());
            AppUtils.getSharedPrefs().setLong("expires_in", token.getExpiresTime());
            AppUtils.getSharedPrefs().commit();
        }
    }

    /**
     * This never returns null; keys that were never saved default to empty strings and an expiry
     * of 0.
     */
    private Oauth2AccessToken loadToken() {
        Oauth2AccessToken token = new Oauth2AccessToken();
        SharePreferenceHelper.getInstance();
        token.setUid(AppUtils.getSharedPrefs().getString("uid", ""));
        token.setToken(AppUtils.getSharedPrefs().getString("access_token", ""));
        token.setRefreshToken(AppUtils.getSharedPrefs().getString("refresh_token", ""));
        token.setExpiresTime(AppUtils.getSharedPrefs().getLong("expires_in", 0L));
        return token;
    }

}
