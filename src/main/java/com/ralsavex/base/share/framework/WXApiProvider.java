/*
 * Creates the WeChat API object on first use, keeps it in ApiConfig.wxApi and registers the app
 * when it is created.
 */
package com.ralsavex.base.share.framework;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ralsavex.base.config.ApiConfig;
import com.ralsavex.util.device.AppUtils;

public class WXApiProvider {
    public static IWXAPI getWXApi(){
        if(ApiConfig.wxApi==null){
            // If createWXAPI throws, the field stays null, null is returned and a later call tries
            // again. If only registerApp throws, the unregistered object is kept.
            try {
                ApiConfig.wxApi= WXAPIFactory.createWXAPI(AppUtils.getAppProvider().getApplicationContext(), "YOUR_WX_APP_ID", true);
                ApiConfig.wxApi.registerApp("YOUR_WX_APP_ID");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return ApiConfig.wxApi;
    }
}
