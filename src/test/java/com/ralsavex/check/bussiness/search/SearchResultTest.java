/*
 * Exercises the search results page against the stub backend. Before each test the first list
 * request is answered with twelve goods and the size request with two sizes. The page is then
 * opened with a keyword, and setup waits until the grid holds the twelve rows plus the load-more
 * footer. Tests then act on the sort bar, size box, filter drawer and second-hand switch and read
 * the fields of the latest request sent. Other tests measure views on screen to check the layout.
 * The grid field is reused by every test.
 */
package com.ralsavex.check.bussiness.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.bussiness.goods.GoodsDetailActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.backend.BackendStub;

import static com.ralsavex.check.bussiness.goods.GoodsPages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Search results (core/searchResult): paged grid, sort bar, size box, filter drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class SearchResultTest {

    /**
     * Path of the list request. Tests read its latest fields after each action to see what the
     * page resent.
     */
    private static final String LIST = "zzggoodslogic/searchGoodsList";
    private final BackendStub backend = TestApp.backend();
    private Activity page;
    private RecyclerView list;

    /**
     * Builds a JSON array of n goods entries of type 1, with spuId s1 to sn and names "Shoe 1" to
     * "Shoe n". The comma is added only from the second entry on, so goods(3) gives three objects
     * with ids s1, s2 and s3.
     */
    private static String goods(int n) {
        StringBuilder b = new StringBuilder("[");
        for (int i = 1; i <= n; i++) {
            b.append(i > 1 ? "," : "").append("{\"type\":1,\"goods\":{\"spuId\":\"s").append(i)
                    .append("\",\"spuName\":\"Shoe ").append(i).append("\",\"metric\":\"m\",\"price\":100}}");
        }
        return b.append("]").toString();
    }

    /**
     * Counts every request the stub has received. It serves as a baseline, so a later request can
     * be told apart from the first-page load.
     */
    private int sent() {
        return backend.requests().size();
    }

    @Before
    public void openPage() {
        // Replies are queued before the page opens, because its first list and size requests are
        // answered from these.
        backend.reply(LIST, goods(12));
        backend.reply("zzggoodslogic/getSizeList", "[\"41\",\"42\"]");
        page = open("check://jump/core/searchResult/jump?keyword=dunk&from=search");
        list = page.findViewById(R.id.a6m);
        // goods(12) gives twelve rows and the footer adds one, so 13 items means the first reply
        // was bound. A reply with another count never meets this condition.
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 13); // and the load-more footer
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp-xhdpi") // the start's screen
    public void firstPageShowsAndAGoodsOpensItsDetail() {
        assertEquals("dunk", backend.last(LIST).fields.get("keyword"));
        // The first load asks for page 1, the baseline that the load-more test expects to move to
        // 2.
        assertEquals("1", backend.last(LIST).fields.get("pageNo"));
        idleFor(100); // a frame: the page lays the list out below the bar
        assertTrue("no goods on screen", text(list, "Shoe 1").getGlobalVisibleRect(new Rect()));
        // Row 1 is the second goods, so its detail intent carries spuId s2.
        row(list, 1).performClick();
        Intent next = nextStarted();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("s2", next.getStringExtra("spuId"));
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp-xhdpi") // the start's screen
    public void filterBarIsOneRowWithTheButtonAtTheRight() {
        int[] ids = {R.id.a69, R.id.a63, R.id.a66, R.id.a60, R.id.a6b}; // sort, price, size, filter, button
        TestApp.waitFor(() -> list.isShown() && page.findViewById(R.id.a6b).getWidth() > 0); // goods shown under the bar
        // first stays fixed on the sort box as the row reference, while before moves along one box
        // at a time. Boxes are used as left, top, right, bottom.
        int[] first = TestApp.box(page.findViewById(ids[0])), before = first;
        for (int i = 1; i < ids.length; i++) {
            int[] at = TestApp.box(page.findViewById(ids[i]));
            String name = page.getResources().getResourceEntryName(ids[i]);
            // Vertical overlap with the first box: each box's top lies above the other's bottom.
            // The five controls therefore share one row even if their heights differ.
            assertTrue(name + " not in the row " + Arrays.toString(first), at[1] < first[3] && first[1] < at[3]);
            // Each box starts at or after the right edge of the previous one and ends within the
            // list width, so the last control sits at the right.
            assertTrue(name + " not right of the one before", at[0] >= before[2] && at[2] <= list.getWidth());
            before = at;
        }
    }

    @Test
    public void reachingTheEndLoadsTheNextPage() {
        // Replaces the list reply so the next page returns three goods. It is queued before
        // scrolling, because the load fires on reaching the end.
        backend.reply(LIST, goods(3));
        int before = sent();
        // Position 12 is the footer after the twelve goods at positions 0 to 11.
        list.scrollToPosition(12);
        row(list, 12); // laid out down to the end of the list
        list.smoothScrollBy(0, 1); // a flick that settles at the end
        idleFor(1000);
        // The condition needs both a new request and pageNo 2, so reaching the end must have
        // advanced the page rather than repeated page 1.
        TestApp.waitFor(() -> sent() > before && backend.last(LIST).fields.get("pageNo").equals("2"));
    }

    @Test
    public void priceSortAndSizeBoxResendTheSearch() {
        page.findViewById(R.id.a63).performClick(); // price, ascending
        TestApp.waitFor(() -> "1".equals(backend.last(LIST).fields.get("sortType")));
        // Ascending price is sent as sortType 1 with sortModel 2. sortModel is read only after
        // sortType has changed, so both come from the same resent request.
        assertEquals("2", backend.last(LIST).fields.get("sortModel"));
        TestApp.waitFor(() -> list.isShown()); // the sorted list replaces the loading placeholder: the reply is handled

        page.findViewById(R.id.a66).performClick(); // size box
        idleFor(500);
        RecyclerView sizes = page.findViewById(R.id.a86);
        // The size reply from setup holds two sizes, so two rows show. Row 1 is the second size,
        // the value the final check expects.
        TestApp.waitFor(() -> sizes.getAdapter().getItemCount() == 2);
        row(sizes, 1).performClick();
        page.findViewById(R.id.a88).performClick();
        idleFor(1000);
        // The check is polled, not read once, because the resent search follows the confirm tap.
        // The size field must carry the text of the picked row.
        TestApp.waitFor(() -> "42".equals(backend.last(LIST).fields.get("size")));
    }

    @Test
    public void drawerFiltersGoIntoTheSearch() {
        // The drawer's options come from this reply, which is queued before the filter tap: one
        // price filter and one common filter with a single item, id b7.
        backend.reply("zzggoodslogic/searchParams", "{\"priceFilters\":[{\"filterId\":\"p\",\"text\":\"Price\"}],"
                + "\"commonFilters\":[{\"filterId\":\"brand\",\"title\":\"Brand\",\"filterItems\":[{\"id\":\"b7\",\"text\":\"Nike\"}]}]}");
        page.findViewById(R.id.a60).performClick();
        TestApp.waitFor(() -> text(page.getWindow().getDecorView(), "Nike") != null);
        // The options request carries the page's keyword inside its params field.
        assertTrue(backend.last("zzggoodslogic/searchParams").fields.get("params").contains("dunk"));
        text(page.getWindow().getDecorView(), "Nike").performClick();
        ((EditText) page.getWindow().getDecorView().findViewById(R.id.a1y)).setText("300");
        page.getWindow().getDecorView().findViewById(R.id.lk).performClick();
        // Both the item id b7 and the typed bound 300 must reach searchExtRequestVo of the resent
        // list request.
        TestApp.waitFor(() -> backend.last(LIST).fields.get("searchExtRequestVo").contains("b7"));
        assertTrue(backend.last(LIST).fields.get("searchExtRequestVo").contains("300"));
    }

    @Test
    public void drawerSectionsStackFullWidthInTheWindow() {
        // One price filter and two common filters give three sections in the drawer.
        backend.reply("zzggoodslogic/searchParams", "{\"priceFilters\":[{\"filterId\":\"p\",\"text\":\"Price\"}],\"commonFilters\":["
                + "{\"filterId\":\"brand\",\"title\":\"Brand\",\"filterItems\":[{\"id\":\"b7\",\"text\":\"Nike\"}]},"
                + "{\"filterId\":\"color\",\"title\":\"Color\",\"filterItems\":[{\"id\":\"c1\",\"text\":\"Red\"}]}]}");
        page.findViewById(R.id.a60).performClick();
        View window = page.getWindow().getDecorView();
        TestApp.waitFor(() -> text(window, "Nike") != null);
        idleFor(500); // the drawer slides in
        ViewGroup sections = window.findViewById(R.id.ln);
        TestApp.assertStacked(sections, 3); // price, brand, color
        // The third section must be visible, and its visible rectangle must lie wholly within the
        // window bounds. A drawer that runs past the window fails here.
        Rect screen = new Rect(0, 0, window.getWidth(), window.getHeight()), shown = new Rect();
        assertTrue("color not in the window", sections.getChildAt(2).getGlobalVisibleRect(shown) && screen.contains(shown));
    }

    /**
     * Reads a view's solid background colour. It fails, naming the view's resource entry, when the
     * background is not a ColorDrawable.
     */
    private static int colour(View v) {
        assertTrue(v.getResources().getResourceEntryName(v.getId()) + " has no colour", v.getBackground() instanceof ColorDrawable);
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    @Test
    public void drawerPanelSitsRightOverADarkMaskThatCloses() {
        backend.reply("zzggoodslogic/searchParams", "{\"commonFilters\":[{\"filterId\":\"brand\",\"title\":\"Brand\",\"filterItems\":[{\"id\":\"b7\",\"text\":\"Nike\"}]}]}");
        page.findViewById(R.id.a60).performClick();
        View window = page.getWindow().getDecorView();
        TestApp.waitFor(() -> text(window, "Nike") != null);
        idleFor(500); // the drawer slides in
        View mask = window.findViewById(R.id.li), panel = window.findViewById(R.id.lm);
        int w = window.getWidth(), h = window.getHeight();
        Rect m = new Rect(), p = new Rect(), reset = new Rect(), ok = new Rect();
        assertTrue("mask not shown", mask.getGlobalVisibleRect(m));
        // The mask's visible rectangle must equal the whole window.
        assertEquals("mask", new Rect(0, 0, w, h), m);
        int c = colour(mask);
        // Partly transparent and dark: alpha is strictly between 0 and 255, and red plus green
        // plus blue is under 200. For example, black at half alpha sums to 0 and passes.
        assertTrue("mask not see-through dark: " + Integer.toHexString(c),
                Color.alpha(c) > 0 && Color.alpha(c) < 255 && Color.red(c) + Color.green(c) + Color.blue(c) < 200);
        assertTrue("panel not shown", panel.getGlobalVisibleRect(p));
        // The panel spans 80% of the width, flush right and at full height. On a 400 px wide
        // window, 400 minus round(320) puts it from 80 to 400. toShortString keeps the failure
        // readable.
        assertEquals("panel " + p + " in " + w + "x" + h, new Rect(w - Math.round(w * 0.8f), 0, w, h).toShortString(), p.toShortString());
        assertEquals("panel not opaque", 255, Color.alpha(colour(panel)));
        assertTrue(window.findViewById(R.id.ll).getGlobalVisibleRect(reset) && window.findViewById(R.id.lk).getGlobalVisibleRect(ok));
        // Reset and confirm share a top edge, and reset sits left of confirm with both inside the
        // panel. Confirm's bottom must fall within one button height of the panel's bottom.
        assertTrue("重置 " + reset + " and 确认 " + ok + " not side by side at the bottom of " + p, reset.top == ok.top
                && reset.right <= ok.left && p.contains(reset) && p.contains(ok) && ok.bottom > p.bottom - ok.height());
        // Tapping the mask closes the drawer. Both views are polled because the slide-out takes
        // time.
        mask.performClick();
        idleFor(500); // the drawer slides out
        TestApp.waitFor(() -> !mask.isShown() && !panel.isShown());
    }

    @Test
    public void secondHandSwitchSearchesSkus() {
        // The sku reply holds one entry of type 3. With the footer the count becomes 2, which
        // shows the switch replaced the goods grid with the sku results.
        backend.reply("zzggoodslogic/skuSearch", "{\"dataList\":[{\"type\":3,\"skuInfo\":{\"infoId\":\"i1\"}}]}");
        page.findViewById(R.id.a6b).performClick();
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 2); // one sku and the load-more footer
        assertTrue(backend.last("zzggoodslogic/skuSearch").fields.get("params").contains("dunk"));
    }
}
