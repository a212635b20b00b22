/*
 * Robolectric tests for the brand picker that opens from the router's goods/selectBrand URL.
 * open() starts a plain activity and routes the URL from it. It then builds SelectBrandActivity
 * from the intent the router started, so each test goes through real route parsing and the
 * parentId query. The backend stub must get its reply before open(), because the page asks for the
 * brand list while it starts. The tests then wait on the list's adapter count, not on fixed
 * delays.
 */
package com.ralsavex.modulecheckpublish.selectbrand;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralsavex.check.TestApp;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.selectbrand.vo.BrandVo;
import com.ralsavex.zzrouter.dispatch.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** goods/selectBrand: brands grouped by letter; a tap returns the chosen brand. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class SelectBrandTest {

    private Activity open() {
        // The router needs a started activity to launch from. Robolectric only records that launch
        // and does not perform it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.parseUrl("check://jump/goods/selectBrand/jump?parentId=7").startFrom(from);
        // getNextStartedActivity removes the recorded intent as it returns it. A null here means
        // the URL matched no page.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        return Robolectric.buildActivity(SelectBrandActivity.class, next).setup().get();
    }

    @Test
    public void listsBrandsAndReturnsTheTappedOne() {
        // The reply lists N before A. The test still expects four rows (two letter headers and two
        // brands) with Adidas at position 1, so the A group must be shown first.
        TestApp.backend().reply("zzggoodslogic/listGroupFirstLetterCategory",
                "[{\"firstLetter\":\"N\",\"categoryList\":[{\"cateId\":\"2\",\"cateName\":\"Nike\"}]},"
                        + "{\"firstLetter\":\"A\",\"categoryList\":[{\"cateId\":\"1\",\"cateName\":\"Adidas\"}]}]");
        Activity activity = open();
        RecyclerView list = activity.findViewById(R.id.list_container);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("7", TestApp.backend().last("listGroupFirstLetterCategory").fields.get("parentId"));
        // Measuring and laying out by hand creates the view holders. Without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View adidas = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Adidas", ((TextView) adidas.findViewById(R.id.item_brand_name)).getText().toString());
        adidas.performClick();
        ShadowActivity sa = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, sa.getResultCode());
        // The page returns the tapped BrandVo as a Serializable extra under "brand". Its cateId
        // "1" is Adidas's id in the stubbed reply.
        assertEquals("1", ((BrandVo) sa.getResultIntent().getSerializableExtra("brand")).getCateId());
    }

    @Test
    public void theBrandBoxStandsOnTopAboveALongList() {
        // Builds 30 comma-separated brands, B0 to B29, all under the letter B, so the adapter
        // holds 31 rows: one header plus 30 brands.
        StringBuilder brands = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            brands.append(i > 0 ? "," : "").append("{\"cateId\":\"").append(i).append("\",\"cateName\":\"B").append(i).append("\"}");
        }
        TestApp.backend().reply("zzggoodslogic/listGroupFirstLetterCategory",
                "[{\"firstLetter\":\"B\",\"categoryList\":[" + brands + "]}]");
        Activity activity = open();
        RecyclerView list = activity.findViewById(R.id.list_container);
        // Waiting for isLayoutRequested to turn false makes the positions below come from a
        // settled layout, not from the middle of a pass.
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 31 && !list.isLayoutRequested());
        // Indices 1 and 3 of each box are read as the top and bottom edges, as the failure message
        // shows.
        int[] box = TestApp.box(activity.findViewById(R.id.title_bar_search_et)), under = TestApp.box(list);
        int screen = activity.getWindow().getDecorView().getHeight();
        // The search box must have height and must end at or above the list's top. The list must
        // start inside the window. A long list therefore can neither push the box away nor cover
        // it.
        assertTrue("box " + box[1] + ".." + box[3] + ", list " + under[1] + ".." + under[3] + ", screen " + screen,
                box[3] > box[1] && box[3] <= under[1] && under[1] < screen);
    }
}
