/*
 * Opens the target of a system message and reports the result as one of the codes below. A router
 * URL takes priority. Failing that, the jump key is looked up in jumpPageMap, where only
 * page_website is mapped, and that entry opens jumpValue as a web page. isValid separately limits
 * sub-types to 0 through 3, and the adapter uses it to choose row layouts.
 */
package com.ralsavex.check.bussiness.message.business.sysmsg.util;

import android.app.Activity;
import android.content.Context;

import com.ralsavex.check.bussiness.message.business.sysmsg.vo.SystemMsgListVo;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.RouteCallback;
import com.ralsavex.zzrouter.dispatch.Router;
import com.ralsavex.zzrouter.vo.RouteBus;

import java.util.HashMap;
import java.util.Map;

public class SystemMsgJumper {

    public final static int FAILED_UNKNOWN = -1;
    public final static int FAILED_INVALID = -2;
    public final static int SUCCESS = 0;
    public final static int SUCCESS_VERBOSE = 1;
    /**
     * Maps a jump key to an internal page code; the switch in jump handles only code 4.
     */
    private static final Map<String, Integer> jumpPageMap = new HashMap<>(1);

    static {
        jumpPageMap.put("page_website", 4);
    }

    public static boolean isValid(SystemMsgListVo vo) {
        return vo != null && vo.getSubType() >= 0 && vo.getSubType() <= 3;
    }

    public static int jump(Context context, SystemMsgListVo vo) {
        // An Activity context is required; any other context, or a null message, returns
        // FAILED_UNKNOWN without navigating.
        if (vo == null || !(context instanceof Activity)) {
            return FAILED_UNKNOWN;
        }

        // A non-empty router URL wins over the jump key. SUCCESS is returned once the route is
        // started, and routing failures are reported only through the tracking callback.
        if (!AppUtils.getToolUtils().isEmpty(vo.getRouterUrl(), false)) {
            Router.parseUrl(vo.getRouterUrl())
                    .setJumpSource(4)
                    .setCallback(new RouteCallback() {
                        @Override
                        public void onSuccess(RouteBus routeBus) {
                            // do nothing
                        }

                        @Override
                        public void onFailure(RouteBus routeBus, int errCode) {
                            LegoUtil.trackWithParams("pageZZRouter", "navigationFailed",
                                    "url", String.valueOf(routeBus.getUri()),
                                    "jumpSource", String.valueOf(routeBus.getJumpSource()),
                                    "errCode", String.valueOf(errCode),
                                    "tag", "sysMsg");
                        }
                    })
                    .startFrom(context);
            return SUCCESS;
        }

        // Unknown keys return FAILED_INVALID. For page_website, a null jumpValue opens nothing but
        // still ends with SUCCESS.
        if (!AppUtils.getToolUtils().isEmpty(vo.getJumpKey(), false)) {
            Integer pageCode = jumpPageMap.get(vo.getJumpKey());
            if (pageCode != null) {
                switch (pageCode) {
                    case 4:
                        if (vo.getJumpValue() != null) {
                            Router.createJumpBus()
                                    .setTradeLine("core")
                                    .setPageType("web")
                                    .setAction("jump")
                                    .putString("url", vo.getJumpValue())
                                    .startFrom(context);
                        }
                        break;
                    default:
                        return FAILED_INVALID;
                }
            } else {
                return FAILED_INVALID;
            }
        } else {
            // With no router URL and no jump key there is nothing to open, which is reported as
            // SUCCESS_VERBOSE.
            return SUCCESS_VERBOSE;
        }
        return SUCCESS;
    }

}
