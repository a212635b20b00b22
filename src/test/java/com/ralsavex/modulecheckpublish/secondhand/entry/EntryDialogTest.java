/*
 * Builds a bare host activity with a Home fragment and taps a diamond-banner cell whose link is
 * the popChoosePannel invoke route. It then checks that the category panel shows as a dialog
 * fragment tagged TOKEN. When the backend answers with an error instead, it checks that only a
 * toast appears. The category reply is queued before the tap, since the tap is what triggers the
 * request.
 */
package com.ralsavex.modulecheckpublish.secondhand.entry;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralsavex.base.page.BaseActivity;
import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.bussiness.maintab.homev2.item.view.HomeItemDiamondBannerView;
import com.ralsavex.check.bussiness.maintab.homev2.item.vo.HomeItemPageVo;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.secondhand.publishsearch.SHPublishSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.ralsavex.modulecheckpublish.PublishPages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The second-hand publish entry dialog, opened by the popChoosePannel invoke route from a Home link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class EntryDialogTest {

    /**
     * The fragment tag the panel is shown under. Tests find the dialog, or prove it is absent, by
     * this tag.
     */
    private static final String TOKEN = "SECOND_HAND_PUBLISH_ENTRY_DIALOG";

    /**
     * Returns the host after the tap. The dialog may appear later, so callers wait on the fragment
     * manager.
     */
    private FragmentActivity popChoosePannel() {
        FragmentActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BaseFragment home = new BaseFragment();
        // commitNow attaches the fragment at once, so bindData below gets a fragment that is
        // already added.
        host.getSupportFragmentManager().beginTransaction().add(home, "home").commitNow();
        // a Home diamond-banner cell whose link asks for the panel, tapped
        HomeItemDiamondBannerView cells = new HomeItemDiamondBannerView(host);
        cells.setTag(0);
        cells.bindData(home, new Gson().fromJson("{\"moduleList\":[{\"diamondBanner\":[{\"title\":\"Sell\","
                + "\"jumpUrl\":\"check://jump/core/mainpage/invoke?action=popChoosePannel\"}]}]}", HomeItemPageVo.class), null);
        ((ViewGroup) cells.findViewById(com.ralsavex.check.R.id.m4)).getChildAt(0).performClick();
        return host;
    }

    @Test
    public void listsTheCategoriesAndATapOpensItsLink() {
        TestApp.backend().reply("zzggoodslogic/getSecondhandPublishCategoryPage", "{\"title\":\"卖二手\",\"categoryList\":["
                + "{\"text\":\"球鞋\",\"jumpUrl\":\"check://jump/secondHand/search/jump?from=entry\"}]}");
        FragmentActivity host = popChoosePannel();
        // The panel is shown only after the category reply arrives, so the test waits for its tag.
        TestApp.waitFor(() -> host.getSupportFragmentManager().findFragmentByTag(TOKEN) != null);
        RecyclerView entries = dialog(host, TOKEN).findViewById(R.id.entry_container);
        assertNotNull("the panel's texts sit on a card, not on the dim", ((View) entries.getParent()).getBackground());
        assertEquals("卖二手", ((TextView) dialog(host, TOKEN).findViewById(R.id.dialog_title_text)).getText().toString());
        assertEquals("球鞋", ((TextView) row(entries, 0).findViewById(R.id.entry_name)).getText().toString());
        row(entries, 0).performClick();
        Intent search = nextStarted();
        assertEquals(SHPublishSearchActivity.class.getName(), search.getComponent().getClassName());
        // "entry" comes from the from query parameter of the category's jumpUrl.
        assertEquals("entry", search.getStringExtra("from"));
    }

    @Test
    public void aServerErrorShowsItsMessageAndNoDialog() {
        // Error code 5 with a message. The panel must surface the message as a toast and show
        // nothing else.
        TestApp.backend().replyError("zzggoodslogic/getSecondhandPublishCategoryPage", 5, "暂不可发布");
        FragmentActivity host = popChoosePannel();
        TestApp.waitFor(() -> "暂不可发布".equals(toast()));
        // An error must leave no dialog behind, not even an empty one.
        assertNull(host.getSupportFragmentManager().findFragmentByTag(TOKEN));
    }
}
