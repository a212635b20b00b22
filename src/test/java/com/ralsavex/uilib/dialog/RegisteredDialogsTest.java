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
                TextView view = shown == null ? null : text(shown, words);
                assertTrue(token + " shows " + words, view != null && view.getWidth() > 0);
            }
            text(shown, "Leave").performClick();
            assertTrue(token + " answers", !codes.isEmpty() && codes.get(0) > 1000);
            assertNull(token + " closes", dialog());
        }
    }
}
