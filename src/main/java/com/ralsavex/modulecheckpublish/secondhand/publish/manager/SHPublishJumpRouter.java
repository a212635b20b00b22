/*
 * Entry route of second-hand publishing. The router calls createIntent for
 * jump/publish/secondHand, and the provider picks the real page itself by rewriting the page type
 * on the same bus and starting it.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralsavex.zzrouter.RouteIntentProvider;
import com.ralsavex.zzrouter.annotation.Route;
import com.ralsavex.zzrouter.vo.RouteBus;

/**
 * 二手发布入口路由，根据是否带有cateId跳转到不同页面
 */
@Route(action = "jump", pageType = "publish", tradeLine = "secondHand")
public class SHPublishJumpRouter implements RouteIntentProvider {

    /**
     * Starts the target page itself and returns an empty Intent. A null or empty cateId both lead
     * to "state".
     */
    @Override
    public Intent createIntent(Context context, RouteBus routeBus) {
        String cateId = routeBus.getParams().getString("cateId",null);

        // Only the page type changes, so every other parameter on the bus, cateId included,
        // reaches the chosen page.
        if (TextUtils.isEmpty(cateId)) {
            // 没有cateId时跳转到state页面
            routeBus.setPageType("state").startFrom(context);
        } else {
            // 有cateId时跳转到基本信息页面
            routeBus.setPageType("basicInfo").startFrom(context);
        }

        return new Intent();
    }
}
