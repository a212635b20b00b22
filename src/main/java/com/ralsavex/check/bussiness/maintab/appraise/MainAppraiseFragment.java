/*
 * Shows the appraise content as a web page in a WebviewFragment preset to one URL. It hides the
 * header and both scroll bars, does not fit system windows, and reports every back press as
 * handled.
 */
package com.ralsavex.check.bussiness.maintab.appraise;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.bussiness.main.event.TabIndexEvent;
import com.ralsavex.check.common.webview.WebviewFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainAppraiseFragment extends WebviewFragment{

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The inner web view can be absent, so both levels are checked before the scroll bars are
        // turned off.
        if (getWebView() != null && getWebView().getOrignalWebView() != null) {
            getWebView().getOrignalWebView().setHorizontalScrollBarEnabled(false);
            getWebView().getOrignalWebView().setVerticalScrollBarEnabled(false);
        }
        return view;
    }

    @Override
    public boolean shouldFitSystemWindows() {
        return false;
    }

    @Override
    protected void readIntentExtras() {
        // The parent runs first, so the fixed URL and hidden-header flag set afterwards replace
        // whatever it read into these fields.
        super.readIntentExtras();
        mUrl = "https://m.appraise.example/g/gappsupport/index.html#/content/identify";
        hideHeadFlag = true;
    }

    @Override
    public boolean handleBackPressed() {
        // Returns true unconditionally, so the back press never goes past this fragment.
        return true;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TabIndexEvent event) {

    }
}
