/*
 * Defines a MiniAppCodeVo request whose URL reuses the host of ApiConfig.wxAccessId with a fixed
 * https path, and carries the sharer's uid in the body.
 */
package com.ralsavex.base.share.request;

import com.ralsavex.base.config.ApiConfig;
import com.ralsavex.base.share.vo.MiniAppCodeVo;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MiniAppQrRequest extends ITypeableRequestDefiner<MiniAppCodeVo> {
    @Override
    public String url() {
        // 取接口地址中的host，取不到时使用默认host
        Matcher matcher = Pattern.compile("//.*?/").matcher(ApiConfig.wxAccessId);
        String host;
        if (matcher.find()) {
            host = ApiConfig.wxAccessId.substring(matcher.start() + 2, matcher.end() - 1);
        } else {
            host = "app.example";
        }
        return "https://" + host + "/zzopen/mainminiapp/getMiniappUserCenterQrUrl";
    }

    /**
     * 用户id
     *
     * @param shareUid 用户id
     * @return MiniAppQrRequest
     */
    public MiniAppQrRequest withShareUid(String shareUid) {
        if (entity != null) {
            entity.addBody("shareUid", shareUid);
        }
        return this;
    }
}
