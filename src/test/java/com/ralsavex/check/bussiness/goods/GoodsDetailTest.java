package com.ralsavex.check.bussiness.goods;

import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.idlefish.flutterboost.f;
import com.idlefish.flutterboost.h;
import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.bussiness.goods.flutter.GoodsDetailFlutterFragment;
import com.ralsavex.check.bussiness.goods.fragment.DetailParentFragment;
import com.ralsavex.check.common.webview.WebviewFragment;
import com.ralsavex.check.support.ui.placeholder.LottiePlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import stubs.backend.BackendStub;

import static com.ralsavex.check.bussiness.goods.GoodsPages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Goods detail (goods/infodetail): the native page with its modules, the web and Flutter branches. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class GoodsDetailTest {

    /** A detail answer with every module filled; extra JSON members go in front. */
    static String detail(String extra) {
        return "{" + extra + "\"spuDetail\":{\"spuId\":\"77\",\"spuName\":\"Air Jordan 1\",\"spuPrice\":129900,"
                + "\"images\":\"a.jpg|b.jpg\",\"spuParamsList\":[{\"paramText\":\"Colour\",\"paramDesc\":\"Chicago\"}]},"
                + "\"qualityControl\":{\"qualityControlImage\":\"qc.jpg\",\"qualityControlUrl\":\"check://jump/core/search/jump\"},"
                + "\"recentBuy\":{\"title\":\"Recent buyers\",\"buyRecordList\":[{\"userName\":\"amy\",\"buyTime\":\"1h\"}]},"
                + "\"imageAndText\":\"<p>story</p>\",\"imageAndTextLabel\":{\"headLabel\":\"<html>\",\"tailLabel\":\"</html>\"},"
                + "\"extendImage\":[\"x1.jpg\",\"x2.jpg\"],"
                + "\"relatedProducts\":{\"title\":\"Related\",\"goods\":[{\"type\":1,\"goods\":{\"spuId\":\"78\",\"spuName\":\"AJ2\"}}]},"
                + "\"sizeWithPriceList\":[{\"size\":\"42\",\"sellPrice\":130000}]}";
    }

    static void replyModules(BackendStub backend) {
        backend.reply("zzgsociallogic/getChoiceTheme", "{\"choiceText\":{\"title\":\"Wear shows\",\"jumpIconText\":\"All\"},\"showList\":[]}");
        backend.reply("zzggoodslogic/getChoiceSecondhand", "{\"title\":\"Second hand\",\"goodsInfoList\":[]}");
    }

    private static Fragment content(GoodsDetailActivity page) {
        return page.getSupportFragmentManager().findFragmentById(R.id.nj);
    }

    @Test
    public void nativePageShowsItsModules() {
        BackendStub backend = TestApp.backend();
        replyModules(backend);
        backend.reply("zzggoodslogic/getGeneralGoodsDetailV2", detail(""));
        GoodsDetailActivity page = open("check://jump/goods/infodetail/jump?spuId=77&metric=m1&from=home");
        TestApp.waitFor(() -> content(page) instanceof DetailParentFragment);
        assertEquals("77", backend.last("zzggoodslogic/getGeneralGoodsDetailV2").fields.get("spuId"));
        assertEquals("m1", backend.last("zzggoodslogic/getGeneralGoodsDetailV2").fields.get("metric"));

        View root = page.getWindow().getDecorView();
        RecyclerView list = page.findViewById(R.id.oz);
        TestApp.waitFor(() -> {
            row(list, 0);
            return text(root, "Wear shows") != null && text(root, "Second hand") != null;
        });
        for (String shown : new String[]{"Air Jordan 1", "Colour", "Chicago", "Recent buyers", "amy", "Related", "返回", "分享", "尺码"}) {
            row(list, 0);
            assertNotNull(shown + " not shown", text(root, shown));
        }
        for (String button : new String[]{"返回", "分享", "出售", "购买"}) {
            assertTrue(button + " off the screen", text(root, button).getGlobalVisibleRect(new Rect()));
        }
        assertEquals("77", backend.last("zzgsociallogic/getChoiceTheme").fields.get("spuId"));
    }

    @Test
    public void aFailedLoadShowsTheErrorStateAndRetryLoads() {
        BackendStub backend = TestApp.backend();
        replyModules(backend);
        backend.replyError("zzggoodslogic/getGeneralGoodsDetailV2", 500, "busy");
        GoodsDetailActivity page = open("check://jump/goods/infodetail/jump?spuId=77");
        LottiePlaceHolderLayout placeholder = find(page.getWindow().getDecorView(), LottiePlaceHolderLayout.class);
        TestApp.waitFor(() -> placeholder.getState() == IPlaceHolderLayout.State.ERROR);

        backend.reply("zzggoodslogic/getGeneralGoodsDetailV2", detail(""));
        placeholder.findViewById(R.id.img).performClick();
        TestApp.waitFor(() -> content(page) instanceof DetailParentFragment);
    }

    @Test
    public void webPageOpensTheWebViewWithTheUrlParams() {
        TestApp.backend().reply("zzggoodslogic/getGeneralGoodsDetailV2",
                "{\"pageInfo\":{\"isWebPage\":true,\"url\":\"check://jump/core/web/jump?url=https%3A%2F%2Fm.example%2Fg%2F5\"}}");
        GoodsDetailActivity page = open("check://jump/goods/infodetail/jump?spuId=5");
        TestApp.waitFor(() -> content(page) instanceof WebviewFragment);
        assertEquals("https://m.example/g/5", content(page).getArguments().getString("url"));
    }

    @Test
    public void flutterStrategyOpensTheFlutterPage() {
        TestApp.backend().reply("zzggoodslogic/getGeneralGoodsDetailV2", detail("\"abTestInfo\":{\"abTestStrage\":\"flutter\"},"));
        GoodsDetailActivity page = open("check://jump/goods/infodetail/jump?spuId=77");
        TestApp.waitFor(() -> content(page) instanceof GoodsDetailFlutterFragment);
        GoodsDetailFlutterFragment flutter = (GoodsDetailFlutterFragment) content(page);
        assertEquals("infodetail", flutter.pg());
        assertEquals("77", flutter.ph().get("spuId"));
        assertTrue(((String) flutter.ph().get("json")).contains("Air Jordan 1"));

        // the Flutter page asks the app (its flutterboost platform) for another goods' native page
        ((h) ReflectionHelpers.getStaticField(f.class, "platform")).a(page, "check://nativePage?infoPage&spuId=58",
                Collections.<String, Object>singletonMap("spuId", "58"), 0, null);
        start(nextStarted());
        TestApp.waitFor(() -> "58".equals(TestApp.backend().last("zzggoodslogic/getGeneralGoodsDetailV2").fields.get("spuId")));
    }
}
