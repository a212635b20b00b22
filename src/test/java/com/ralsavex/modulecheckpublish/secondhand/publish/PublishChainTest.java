/*
 * Walks the second-hand publish flow. secondHand/publish with spuId opens the condition (state)
 * page; answering it opens the photos page, and submitting photos opens the price page. With
 * cateId the same route opens the basic-info page instead. The helpers chain openState,
 * answerAndNext, infoPage and pricePage, and each queues the next page's replies before starting
 * it. PublishManager's singleton holds the draft across pages, and the reopen test reads it.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsavex.check.TestApp;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.secondhand.publish.basicinfo.SHBasicInfoActivity;
import com.ralsavex.modulecheckpublish.secondhand.publish.info.SHInfoActivity;
import com.ralsavex.modulecheckpublish.secondhand.publish.manager.PublishManager;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.SHPublishActivity;
import com.ralsavex.modulecheckpublish.selectbrand.SelectBrandActivity;
import com.ralsavex.modulecheckpublish.sellingdetail.SellingDetailActivity;
import com.ralsavex.modulecheckpublish.secondhand.publish.state.SHStateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.ralsavex.modulecheckpublish.PublishPages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The second-hand publish chain: secondHand/publish, state, basic info, photos, price. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class PublishChainTest {

    /**
     * One required parameter p1 with options o1 and o2. Tapping the first chip picks o1, which
     * later reaches the photos request as [{"paramId":"p1","optionIdList":"o1"}]. isRequired is
     * what makes an unanswered submit toast "请选择外观".
     */
    private static final String CONDITION = "{\"pageTitle\":\"成色\",\"configInfoList\":[{\"paramId\":\"p1\",\"type\":1,"
            + "\"title\":\"外观\",\"isRequired\":true,\"infoList\":[{\"optionId\":\"o1\",\"name\":\"全新\"},"
            + "{\"optionId\":\"o2\",\"name\":\"九成新\"}]}]}";

    /**
     * The route is checked to resolve to the state page before it is started. One adapter row
     * means the single parameter from CONDITION has been bound.
     */
    private SHStateActivity openState() {
        logIn();
        TestApp.backend().reply("zzggoodslogic/getSecondhandCondition", CONDITION);
        Intent intent = route("check://jump/secondHand/publish/jump?spuId=5&size=42");
        assertEquals(SHStateActivity.class.getName(), intent.getComponent().getClassName());
        SHStateActivity state = start(intent);
        RecyclerView list = state.findViewById(R.id.recyclerView);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 1);
        return state;
    }

    /** Answers the state question and goes on: returns the intent of the photos page. */
    private Intent answerAndNext(SHStateActivity state) {
        ((ViewGroup) row(state.findViewById(R.id.recyclerView), 0).findViewById(R.id.flexbox_layout)).getChildAt(0).performClick();
        // The submit comes after the chip tap; without an answer it toasts instead of starting the
        // photos page.
        state.findViewById(R.id.tv_submit).performClick();
        return nextStarted();
    }

    /**
     * The picture config and an empty shortcut list are queued before start. The title "拍照" comes
     * from that reply, so seeing it proves the config has loaded.
     */
    private SHInfoActivity infoPage(String pictureJson) {
        TestApp.backend().reply("zzggoodslogic/getSecondhandPictureConfig",
                "{\"title\":\"拍照\",\"spuModelList\":[" + pictureJson + "]}");
        TestApp.backend().reply("zzggoodslogic/listShortcutText", "[]");
        SHInfoActivity info = start(answerAndNext(openState()));
        TextView title = info.findViewById(R.id.tv_title);
        TestApp.waitFor(() -> "拍照".equals(title.getText().toString()));
        later(100);
        return info;
    }

    @Test
    public void photosStepSendsTheAnswersAndBlocksNextUntilRequiredPhotosAreThere() {
        // A single slot "正面" with no photo, so the first submit must be refused with the
        // incomplete-photos toast.
        SHInfoActivity info = infoPage("{\"templateId\":\"t1\",\"desc\":\"正面\"}");
        assertEquals("[{\"paramId\":\"p1\",\"optionIdList\":\"o1\"}]",
                TestApp.backend().last("getSecondhandPictureConfig").fields.get("pictureConfigRequestList"));
        info.findViewById(R.id.tv_submit_appraise).performClick();
        assertEquals("图片不全，请按要求拍完照片再提交～", toast());

        RecyclerView sections = info.findViewById(R.id.recycler_view);
        // The section row is fetched only to bring it into place; idle then lets the inner slot
        // list lay out before it is looked up.
        row(sections, 0);
        idle();
        RecyclerView slots = info.findViewById(R.id.fragment_selected_pic_show_layout);
        View slot = row(slots, 0);
        TextView name = slot.findViewById(R.id.tv_model_name);
        assertEquals("正面", name.getText().toString());
        assertTrue("slot name hidden", name.isShown() && name.getHeight() > 0);
        // Row 1 of the slot list is the add cell after the single named slot.
        View add = row(slots, 1).findViewById(R.id.tv_add_pic_btn);
        assertTrue("add mark hidden", add.isShown() && add.getWidth() > 0 && add.getHeight() > 0);
        // Permissions are granted before the tap so the camera page can start straight away.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(slot, name); // a finger on the slot's name
        Intent camera = nextStarted();
        // "0" is the position of the tapped slot, the first and only one.
        assertEquals("0", camera.getStringExtra("selectPicPosition"));
    }

    @Test
    public void photosStepOpenedAgainKeepsTheTakenPhotoWhenTheConfigBringsNoSlots() {
        SHStateActivity state = openState();
        // The first visit's slot already has a.jpg. Exiting returns to the state page, whose
        // submit opens the photos page again.
        openInfo(answerAndNext(state), "{\"title\":\"拍照\",\"spuModelList\":[{\"templateId\":\"t1\",\"remoteUrlName\":\"a.jpg\"}]}")
                .findViewById(R.id.img_head_bar_exit).performClick();
        state.findViewById(R.id.tv_submit).performClick();
        // The second config has no spuModelList at all, yet the draft's cover must stay a.jpg.
        openInfo(nextStarted(), "{\"title\":\"拍照\"}");
        assertEquals("a.jpg", PublishManager.getInstance().getPublishVo().getShInfoPageVo().getCoverImage());
    }

    /**
     * The request count is read before start, so the wait needs a fresh config request and not
     * only the title left from an earlier visit.
     */
    private SHInfoActivity openInfo(Intent intent, String config) {
        TestApp.backend().reply("zzggoodslogic/getSecondhandPictureConfig", config);
        TestApp.backend().reply("zzggoodslogic/listShortcutText", "[]");
        int sent = sent("getSecondhandPictureConfig");
        SHInfoActivity info = start(intent);
        TextView title = info.findViewById(R.id.tv_title);
        TestApp.waitFor(() -> sent("getSecondhandPictureConfig") > sent && "拍照".equals(title.getText().toString()));
        return info;
    }

    /** Goes through the photos step to the price page, whose detail carries that many price entries. */
    private SHPublishActivity pricePage(int prices) {
        // The slot already carries a.jpg, so the submit passes the photos check and moves on to
        // the price page.
        SHInfoActivity info = infoPage("{\"templateId\":\"t1\",\"remoteUrlName\":\"a.jpg\"}");
        info.findViewById(R.id.tv_submit_appraise).performClick();
        Intent edit = nextStarted();
        assertEquals(SHPublishActivity.class.getName(), edit.getComponent().getClassName());
        // The detail is queued after the intent is captured but before start. returnAddress id 9
        // here later shows up as returnAddressId "9" in the publish request.
        TestApp.backend().reply("zzggoodslogic/getSecondhandGoodsPublishDetailPage", "{\"spuId\":\"5\",\"size\":\"42\","
                + "\"lowestPrice\":\"0\",\"isBusinessCertified\":\"1\",\"returnAddress\":{\"id\":\"9\"},"
                + "\"sellerInstructionUrl\":\"https://m.market.example/seller-notice\","
                + "\"priceInfos\":" + priceInfos(prices) + "}");
        TestApp.backend().reply("zzggoodslogic/getCalculatedRelateMoney", "{\"depositMoney\":\"100\"}");
        SHPublishActivity price = start(edit);
        // price_et exists only once the detail has been bound.
        TestApp.waitFor(() -> price.findViewById(R.id.price_et) != null);
        // Row 0 of the price list is brought up so the price-head checks find its views.
        row(price.findViewById(R.id.publish_recycler), 0);
        return price;
    }

    @Test
    public void priceHeadWithOneEntryShowsOnlyThatEntry() {
        assertPriceHead(pricePage(1), 1);
    }

    @Test
    public void theProtocolLineReadsTheSellerNoticeAndATapOpensIt() {
        assertProtocolOpens(pricePage(1), "《卖家须知》", "https://m.market.example/seller-notice");
    }

    @Test
    public void priceStepChecksThePriceThenPublishesAndOpensTheOnSaleDetail() {
        SHPublishActivity price = pricePage(3);
        assertPriceHead(price, 3);
        TestApp.backend().reply("zzggoodslogic/doGoodsPublishV2", "{\"infoId\":\"77\"}");
        EditText priceEdit = price.findViewById(R.id.price_et);
        // 1000 does not end in 8, so publish is refused with a toast. The 500 ms pause lets the
        // typed price be taken up before the click.
        priceEdit.setText("1000");
        later(500);
        price.findViewById(R.id.publish_btn).performClick();
        assertEquals("出价必须以8结尾", toast());

        // Changing to 1008 triggers a new deposit calculation. The wait needs a request newer than
        // this count before publish is pressed.
        int calculated = sent("getCalculatedRelateMoney");
        priceEdit.setText("1008");
        later(500);
        TestApp.waitFor(() -> sent("getCalculatedRelateMoney") > calculated);
        idle();
        price.findViewById(R.id.publish_btn).performClick();
        TestApp.waitFor(() -> price.isFinishing());
        String sent = TestApp.backend().last("doGoodsPublishV2").fields.get("doGoodsPublishRequest");
        // The price is sent in hundredths: 1008 typed becomes sellPrice "100800". The address id 9
        // comes from the detail.
        assertTrue(sent, sent.contains("\"sellPrice\":\"100800\"") && sent.contains("\"returnAddressId\":\"9\""));
        Intent detail = nextStarted();
        assertEquals(SellingDetailActivity.class.getName(), detail.getComponent().getClassName());
        // "77" is the infoId from the publish reply, passed on to the on-sale detail.
        assertEquals("77", detail.getStringExtra("infoId"));
    }

    @Test
    public void publishWithCateIdOpensBasicInfoWhereTheChosenBrandLoadsItsParameters() {
        logIn();
        TestApp.backend().reply("zzggoodslogic/getCategoryPage", "{\"pageTitle\":\"基本信息\","
                + "\"categoryInfo\":{\"title\":\"品类\",\"categoryList\":[{\"cateId\":\"31\",\"cateName\":\"球鞋\"}]},"
                + "\"brandInfo\":{\"title\":\"品牌\"},\"goodsName\":{\"title\":\"商品名称\"}}");
        TestApp.backend().reply("zzggoodslogic/listGroupFirstLetterCategory",
                "[{\"firstLetter\":\"N\",\"categoryList\":[{\"cateId\":\"310\",\"cateName\":\"Nike\"}]}]");
        TestApp.backend().reply("zzggoodslogic/getCategoryParameterDetail", "{\"parameterList\":[]}");
        Intent intent = route("check://jump/secondHand/publish/jump?cateId=3");
        assertEquals(SHBasicInfoActivity.class.getName(), intent.getComponent().getClassName());
        SHBasicInfoActivity basic = start(intent);
        RecyclerView list = basic.findViewById(R.id.recyclerView);
        TextView title = basic.findViewById(R.id.tv_title);
        TestApp.waitFor(() -> "基本信息".equals(title.getText().toString()));
        // The route's cateId 3 is sent as parentId of the category page.
        assertEquals("3", TestApp.backend().last("getCategoryPage").fields.get("parentId"));
        basic.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择品类", toast());

        ((ViewGroup) row(list, 0).findViewById(R.id.item_container)).getChildAt(0).performClick();
        row(list, 1).findViewById(R.id.brand).performClick();
        Intent brandIntent = nextStarted();
        assertEquals("31", brandIntent.getStringExtra("parentId"));
        SelectBrandActivity brands = start(brandIntent);
        RecyclerView brandList = brands.findViewById(R.id.list_container);
        // Two rows are the letter header N plus Nike, so Nike is row 1.
        TestApp.waitFor(() -> brandList.getAdapter().getItemCount() == 2);
        int params = sent("getCategoryParameterDetail");
        row(brandList, 1).performClick();
        // The brand page's result is handed to basic by hand, since the two activities were
        // started apart.
        shadowOf(basic).receiveResult(brandIntent, shadowOf(brands).getResultCode(), shadowOf(brands).getResultIntent());
        TestApp.waitFor(() -> sent("getCategoryParameterDetail") > params);
        // Choosing Nike loads its parameters with cateId 310.
        assertEquals("310", TestApp.backend().last("getCategoryParameterDetail").fields.get("cateId"));
        basic.findViewById(R.id.tv_submit).performClick();
        // With category and brand set, the next missing field is the goods name.
        assertEquals("请填写商品名称", toast());
    }

    @Test
    public void aCategoryPageWithoutABrandSectionLetsTheCategoryBePicked() {
        logIn();
        TestApp.backend().reply("zzggoodslogic/getCategoryPage", "{\"pageTitle\":\"基本信息\","
                + "\"categoryInfo\":{\"title\":\"品类\",\"categoryList\":[{\"cateId\":\"31\",\"cateName\":\"球鞋\"}]}}");
        SHBasicInfoActivity basic = start(route("check://jump/secondHand/publish/jump?cateId=3"));
        TextView title = basic.findViewById(R.id.tv_title);
        TestApp.waitFor(() -> "基本信息".equals(title.getText().toString()));
        ((ViewGroup) row(basic.findViewById(R.id.recyclerView), 0).findViewById(R.id.item_container)).getChildAt(0).performClick();
        basic.findViewById(R.id.tv_submit).performClick();
        // Even when the page has no brand section, a picked category alone is not enough: submit
        // still asks for a brand.
        assertEquals("请选择品牌", toast());
    }

    @Test
    public void publishWithoutCateIdOpensStateWhoseNextStepNeedsTheRequiredAnswer() {
        SHStateActivity state = openState();
        // The route's spuId 5 is sent with the condition request.
        assertEquals("5", TestApp.backend().last("getSecondhandCondition").fields.get("spuId"));
        state.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择外观", toast());
        Intent info = answerAndNext(state);
        assertEquals(SHInfoActivity.class.getName(), info.getComponent().getClassName());
        // size 42 from the route is carried on to the photos page.
        assertEquals("42", info.getStringExtra("size"));
    }
}
