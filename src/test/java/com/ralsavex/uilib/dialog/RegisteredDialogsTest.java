/*
 * Tests that each registered dialog token builds a dialog showing its texts and answering taps.
 * For each token, a fresh BaseActivity hosts the dialog. DialogBuilder takes the token, a
 * DialogConfig with title, content and button labels, and a callback that records each event's
 * position, then shows the dialog on the page's fragment manager. GoodsPages.dialog() finds the
 * dialog on screen and text() finds a TextView by its words. Each pass checks the texts have
 * width, a tap reports a position, and no dialog remains afterwards.
 */
package com.ralsavex.uilib.dialog;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.ralsavex.base.page.BaseActivity;
import com.ralsavex.check.TestApp;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static com.ralsavex.check.bussiness.goods.GoodsPages.dialog;
import static com.ralsavex.check.bussiness.goods.GoodsPages.text;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Title/content dialog types offered by DialogRegistry token, shown through DialogBuilder from a page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class RegisteredDialogsTest {

    /**
     * Tokens must match the registered names exactly. An unknown token shows nothing, and its
     * "shows" assertion fails.
     */
    private static final String[] TOKENS = {"titleContentTopAndBottomTwoBtnType", "titleContentTopAndBottomTwoBtnTypeLeft",
            "titleContentLeftGravityLeft_AndRightTwoBtnType", "titleContentLeftHighlightAndRightTwoBtnType",
            "titleContentLeftGravityLeftAndRightTwoBtnTypeNoHigh", "titleContentLeftAndRightTwoBtnTypeNoHigh",
            "titleContentTopAndBottomTwoBtnTypeNoHigh", "CheckTitleContentLeftGravityLeftAndRightTwoBtnTypeNoHigh",
            "topImageTitleContentLeftAndRightTwoBtnTypeHigh", "topImageTitleContentLeftAndRightTwoBtnTypeNoHigh",
            "middleImageTitleContentLeftAndRightTwoBtnType", "middleImageTitleContentLeftAndRightTwoBtnTypeHigh",
            "middleImageTitleContentLeftAndRightTwoBtnTypeNoHigh", "bearImageTitleContentLeftAndRightTwoBtnType",
            "bearImageTitleContentLeftAndRightTwoBtnTypeHigh", "bearImageTitleContentLeftAndRightTwoBtnTypeNoHigh"};

    @Test
    public void eachTypeShowsItsTextsAndItsButtonAnswers() {
        for (String token : TOKENS) {
            // A new page for every token, so a dialog left from the previous pass cannot be the
            // one found.
            FragmentActivity page = Robolectric.buildActivity(BaseActivity.class).setup().get();
            List<Integer> codes = new ArrayList<>();
            DialogBuilder.create().setToken(token)
                    .setConfig(new DialogConfig().setTitle("Leave?").setContent("Your text is kept.").setOptions(new String[]{"Stay", "Leave"}))
                    .setCallback(new DialogCallback() {
                        @Override
                        public void onEvent(DialogEvent event) {
                            codes.add(event.getPosition());
                        }
                    })
                    .show(page.getSupportFragmentManager());
            View shown = dialog();
            for (String words : new String[]{"Leave?", "Your text is kept.", "Stay", "Leave"}) {
                // A null dialog is passed through so the failure message names the token and the
                // missing words, rather than throwing.
                TextView view = shown == null ? null : text(shown, words);
                assertTrue(token + " shows " + words, view != null && view.getWidth() > 0);
            }
            // Taps the second option. Button events report positions above 1000; the next test
            // expects 1002 from the second button.
            text(shown, "Leave").performClick();
            assertTrue(token + " answers", !codes.isEmpty() && codes.get(0) > 1000);
            // Once the tap is answered, dialog() must find nothing, so the dialog has closed.
            assertNull(token + " closes", dialog());
        }
    }

    /** The left-and-right two-button types (media preview's delete asks this way): a box, both buttons on screen, the second answers. */
    @Test
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    public void twoButtonTypesShowBothButtonsInABox() {
        // Both tokens get only a title and two options, with no content text.
        for (String token : new String[]{"titleContentLeftAndRightTwoBtnType", "topImageTitleContentLeftAndRightTwoBtnType"}) {
            FragmentActivity page = Robolectric.buildActivity(BaseActivity.class).setup().get();
            List<Integer> codes = new ArrayList<>();
            DialogBuilder.create().setToken(token)
                    .setConfig(new DialogConfig().setTitle("确定要删除这张图片吗？").setOptions(new String[]{"取消", "删除图片"}))
                    .setCallback(new DialogCallback() {
                        @Override
                        public void onEvent(DialogEvent event) {
                            codes.add(event.getPosition());
                        }
                    })
                    .show(page.getSupportFragmentManager());
            View shown = dialog();
            TextView first = text(shown, "取消");
            TextView second = text(shown, "删除图片");
            for (TextView button : new TextView[]{first, second}) {
                int[] at = new int[2];
                button.getLocationOnScreen(at);
                // Each button needs size, and its bottom (screen y plus height) must not pass the
                // dialog view's height. For example, a top of 600 and a height of 48 need a view
                // at least 648 tall.
                assertTrue(token + " shows " + button.getText(), button.getWidth() > 0 && button.getHeight() > 0
                        && at[1] + button.getHeight() <= shown.getHeight());
            }
            // The second button's parent is taken as the card. It must be narrower and shorter
            // than the whole dialog view, so it is not stretched over the screen.
            View box = (View) second.getParent();
            assertTrue(token + " is a box, not the screen", box.getWidth() < shown.getWidth() && box.getHeight() < shown.getHeight());
            second.performClick();
            // 1002 is the position the second button is expected to report.
            assertTrue(token + " second button answers", codes.contains(1002));
        }
    }
}
