/*
 * Opens the category list through the router with a stubbed homeCateList reply and checks both
 * lists. The left RecyclerView holds the parent categories and the right one holds the blocks of
 * the selected parent. The first test follows a cell's jump and then switches parents; the second
 * checks that four cells in one block lay out as two rows. find walks the view tree to reach cells
 * and pictures by type.
 */
package com.ralsavex.check.bussiness.category;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.R;
import com.ralsavex.check.TestApp;
import com.ralsavex.check.bussiness.category.view.CellContainer;
import com.ralsavex.check.bussiness.search.SearchActivity;
import com.ralsavex.zzrouter.dispatch.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.ralsavex.check.bussiness.goods.GoodsPages.idleFor;
import static com.ralsavex.check.bussiness.goods.GoodsPages.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Category list (core/categoryList): parent categories on the left, child blocks on the right. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class CategoryListTest {

    @Test
    public void loadsCategoriesAndSwitchesTheRightListOnAParentClick() {
        // Two parents: Shoes has one block holding the cell Trail, which jumps to search. Bags has
        // two empty blocks, and the second has no title.
        TestApp.backend().reply("zzggoodslogic/homeCateList", "{\"rekey\":\"r1\",\"cate\":["
                + "{\"cateId\":\"1\",\"cateName\":\"Shoes\",\"subCates\":[{\"title\":\"Run\",\"cateList\":"
                + "[{\"cateId\":\"11\",\"cateName\":\"Trail\",\"jumpUrl\":\"check://jump/core/search/jump\"}]}]},"
                + "{\"cateId\":\"2\",\"cateName\":\"Bags\",\"subCates\":[{\"title\":\"A\",\"cateList\":[]},{\"cateList\":[]}]}]}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The router only starts an intent from host; the page itself is built from that intent,
        // so the route's query reaches it.
        Router.parseUrl("check://jump/core/categoryList/jump?from=test").startFrom(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(CategoryListActivity.class, intent).setup().get();

        RecyclerView left = page.findViewById(R.id.dp);
        RecyclerView right = page.findViewById(R.id.dm);
        TestApp.waitFor(() -> left.getAdapter().getItemCount() == 2);
        // The first parent is selected on load, so the right list shows the single block of Shoes.
        assertEquals(1, right.getAdapter().getItemCount());
        // Lets pending main-thread work inflate the cells before they are searched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        CellContainer cell = find(right, CellContainer.class);
        cell.performClick();
        // The cell's jumpUrl opens SearchActivity.
        assertEquals(SearchActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        left.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Selecting Bags replaces the right list with its two blocks.
        assertEquals(2, right.getAdapter().getItemCount());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // a set with no title keeps its title picture: it shows a plain placeholder, not an empty block
        com.facebook.drawee.view.SimpleDraweeView picture = right.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.aap);
        assertTrue(picture.isShown() && picture.getHeight() > 0 && picture.getHierarchy().hasPlaceholderImage());
    }

    @Test
    public void moreThanThreeCellsStackInTwoFullWidthRows() {
        // A single block holding four cells.
        TestApp.backend().reply("zzggoodslogic/homeCateList", "{\"rekey\":\"r1\",\"cate\":[{\"cateId\":\"1\",\"cateName\":\"Shoes\","
                + "\"subCates\":[{\"title\":\"Run\",\"cateList\":[{\"cateId\":\"11\",\"cateName\":\"Trail\"},"
                + "{\"cateId\":\"12\",\"cateName\":\"Road\"},{\"cateId\":\"13\",\"cateName\":\"Track\"},{\"cateId\":\"14\",\"cateName\":\"Kids\"}]}]}]}");
        Activity page = open("check://jump/core/categoryList/jump?from=test");
        RecyclerView right = page.findViewById(R.id.dm);
        TestApp.waitFor(() -> { // a list cached by an earlier page may show first
            RecyclerView.ViewHolder block = right.findViewHolderForAdapterPosition(0);
            // The block's rows container must hold two children, one for each row.
            return block != null && ((ViewGroup) block.itemView.findViewById(R.id.a9j)).getChildCount() == 2;
        });
        idleFor(100); // a frame lays the blocks out
        ViewGroup rows = right.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.a9j);
        // The two rows must sit one under the other.
        TestApp.assertStacked(rows, 2);
        View first = rows.getChildAt(0);
        View second = rows.getChildAt(1);
        Rect one = new Rect();
        Rect four = new Rect();
        // getGlobalVisibleRect returns false when the view is not on screen; otherwise it fills in
        // the view's rectangle.
        assertTrue(find(first, CellContainer.class).getGlobalVisibleRect(one));
        assertTrue("fourth cell not on screen", find(second, CellContainer.class).getGlobalVisibleRect(four));
        // The first cell of the second row is the fourth cell. It must begin at or below the first
        // cell's bottom and share its left edge.
        assertTrue("fourth cell not under the first", four.top >= one.bottom && four.left == one.left);
    }

    /**
     * A depth-first search that checks the root itself first and returns the first view of the
     * type, or null when none is found.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
