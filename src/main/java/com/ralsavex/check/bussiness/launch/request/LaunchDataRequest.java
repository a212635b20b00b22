/*
 * Declares the launch-operation endpoint, typed with LaunchDataVo, which
 * SplashHelper.requestLaunchData casts the response to.
 */
package com.ralsavex.check.bussiness.launch.request;

import com.ralsavex.check.bussiness.launch.vo.LaunchDataVo;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.netcontroller.interfaces.ITypeableRequestDefiner;

public class LaunchDataRequest extends ITypeableRequestDefiner<LaunchDataVo> {
    @Override
    public String url() {
        return AppConfig.openApiBase + "zzggoodslogic/getLaunchOperation";
    }
}
