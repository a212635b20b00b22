/*
 * Configures the network layer once. It adds one step to the request sender pipe and one to the
 * response data pipe, sets the HTTP user agent, and in debug builds binds the inspection client.
 * The request step holds back non-login requests while SessionManager has a relogin pending and
 * accepts them. It also resets each URL and attaches cookie headers. The response step hands
 * replies with either of two response codes to SessionManager. Each step either forwards data to
 * the next consumer or stops there when SessionManager takes over.
 */
package com.ralsavex.check.common.util;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.ralsavex.check.App;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.check.login.manager.SessionManager;
import com.ralsavex.net.HttpClientProvider;
import com.ralsavex.netcontroller.consumers.ReqVolleySenderNode;
import com.ralsavex.netcontroller.entity.JsonVoWithSourceEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqDataDealNode;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.netcontroller.zzlogic.ZZRespDataNode;
import com.ralsavex.netcontroller.zzlogic.ZZRespDataVo;
import com.ralsavex.qalibrary.AndroidWatch;
import com.ralsavex.util.device.AppUtils;

/**
 * 网络模块的初始化
 *
 */

public class NetworkSetup {

    public static void registerNetworkPipes() {
        new ReqVolleySenderNode.PipeAppender() {
            @Override protected void appendPipeToNode(final ReqVolleySenderNode node) {
                node.insertDealNode(new IReqDataDealNode<IRequestEntity, IRequestEntity>() {
                    @Override
                    public void consumer(IRequestEntity entity) {
                        // A null entity is still forwarded as null, so the next consumer gets a
                        // call rather than nothing.
                        if (entity == null) {
                            sendDataToConsumer(null);
                            return;
                        }
                        if (entity.getOriginalUrl() != null) {
                            // URLs ending in "login" are exempt from the relogin gate and always
                            // go through.
                            if (!entity.getOriginalUrl().endsWith("login")) {
                                // requestRelogin is asked only while a relogin is pending; when it
                                // returns true the entity is not forwarded from this step.
                                if (SessionManager.getInstance().isReloginPending() && SessionManager.getInstance().requestRelogin(node)) {
                                    return;
                                }
                            }
                        }
                        // The URL is reset to the original on every pass, then the cookie map is
                        // added as headers before forwarding.
                        entity.setUrl(entity.getOriginalUrl());
                        entity.addHeaders(AppUtil.getCookieMap());
                        sendDataToConsumer(entity);
                    }

                    @Override
                    public void onError(ReqError error) {
                        sendErrorToConsumer(error);
                    }
                });
            }
        }.register();

        new ZZRespDataNode.PipeAppender() {
            @Override protected void appendPipeToNode(final ZZRespDataNode respNode) {
                respNode.insertDealNode(new IReqDataDealNode<JsonVoWithSourceEntity<ZZRespDataVo>,
                        JsonVoWithSourceEntity<ZZRespDataVo>>() {
                    @Override
                    public void consumer(JsonVoWithSourceEntity<ZZRespDataVo> entity) {
                        // A missing entity or body is forwarded as null, so getRespCode below is
                        // never called on null.
                        if (entity == null || entity.getVo() == null) {
                            sendDataToConsumer(null);
                            return;
                        }
                        int respCode = entity.getVo().getRespCode();
                        // A reply with one of the codes from isLoginErrorCode stops here only if
                        // requestRelogin accepts it. Otherwise it continues downstream like any
                        // other reply.
                        if (isLoginErrorCode(respCode) && SessionManager.getInstance().requestRelogin(respNode)) {
                            return ;
                        }
                        sendDataToConsumer(entity);
                    }

                    @Override
                    public void onError(ReqError error) {
                        sendErrorToConsumer(error);
                    }
                });
            }
        }.register();
        setUserAgent();
        // The inspection client is bound only when AppConfig.DEBUG is set.
        if (AppConfig.DEBUG) {
            AndroidWatch.bindHttpClient(App.get(), null);
        }
    }
    private static void setUserAgent(){
        // The agent is an app prefix (name, version string and numeric code in parentheses)
        // followed by the platform agent.
        StringBuilder userAgent = new StringBuilder();
        try {
            userAgent.append("checkapp/");
            userAgent.append("1.9.0");
            userAgent.append(" (");
            userAgent.append(1009000); //版本号
            userAgent.append(") ");

            String agent = System.getProperty("http.agent");
            // When the http.agent property is null or empty, a WebView is built on the calling
            // thread just to read its default user agent.
            if(TextUtils.isEmpty(agent)){
                agent = new WebView(AppUtils.getAppProvider().getContext()).getSettings().getUserAgentString();
            }

            // 将非可见 ASCII 字符替换为 '?'
            int length = agent.length();
            int c;
            // The first code point outside 32–126 triggers one rebuild: the prefix before it is
            // copied, then it and every later bad code point become '?'. The rebuilt string holds
            // only printable ASCII, so the scan finds nothing more. For example, an "é" in the
            // agent becomes "?".
            for(int i = 0; i < length; i += Character.charCount(c)) {
                c = agent.codePointAt(i);
                if(c <= 31 || c >= 127) {
                    okio.Buffer buffer = new okio.Buffer();
                    buffer.writeUtf8(agent, 0, i);
                    buffer.writeUtf8CodePoint(63);
                    for(int j = i + Character.charCount(c); j < length; j += Character.charCount(c)) {
                        c = agent.codePointAt(j);
                        buffer.writeUtf8CodePoint(c > 31 && c < 127?c:63);
                    }
                    agent = buffer.readUtf8();
                    buffer.flush();
                    buffer.close();
                }
            }

            userAgent.append(agent);

            if (!AppConfig.RELEASE) {
                Log.d(NetworkSetup.class.getSimpleName(), userAgent.toString());
            }

        }catch (Exception e){

        }finally{
            // Runs even after an exception, so the agent is always set. If an earlier step threw,
            // only the part appended so far, possibly just the prefix, is used.
            HttpClientProvider.setAgent(userAgent.toString());
        }
    }


    /**
     * Only these two codes count; every other code passes through the response step.
     */
    private static boolean isLoginErrorCode(int respCode) {
        return respCode == -8 || -10 == respCode;
    }
}
