/*
 * Shows a tab's pendant image on a SimpleDraweeView and stays hidden until setData gets an image
 * URL. The owner sets the fragment and tab id first, because the show event logged in setData and
 * the click event both carry tabId, and a click starts the route from the fragment when one is
 * set. shrink and expand move the view through translationX, and the shrunk flag stops repeated or
 * needless animations.
 */
package com.ralsavex.check.bussiness.maintab.homev2.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralsavex.check.bussiness.maintab.homev2.vo.HomePendantVo;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.zzrouter.dispatch.Router;

/**
 * 首页挂件：当前Tab的运营图，贴在屏幕右侧。列表滚动时收起一半(shrink)，停止后展开(expand)，
 * 点击打开挂件的链接。
 */
public class HomeItemPendantView extends SimpleDraweeView implements View.OnClickListener {
    private static final long ANIM_DURATION = 200;

    private Fragment fragment;
    private HomePendantVo pendantVo;
    private String tabId;
    /**
     * True while the view is pushed half off; setData clears it together with the translation.
     */
    private boolean shrunk;

    public HomeItemPendantView(Context context) {
        this(context, null);
    }

    public HomeItemPendantView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        setVisibility(GONE);
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    /**
     * Shows the pendant of the selected tab; a tab without one hides it.
     */
    public void setData(HomePendantVo pendantVo) {
        this.pendantVo = pendantVo;
        if (pendantVo == null || TextUtils.isEmpty(pendantVo.getImageUrl())) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        setImageURI(pendantVo.getImageUrl());
        // A new pendant starts fully shown, even if the previous one was shrunk.
        shrunk = false;
        setTranslationX(0);
        // An empty string is sent when no tab id was set, so the tracking call always gets a
        // value.
        LegoUtil.trackWithParams("homePageV2", "pendantShow", "tabId", tabId == null ? "" : tabId);
    }

    /** Slides half of the pendant off the right edge. */
    public void shrink() {
        // A hidden pendant is never shrunk, so a later expand has nothing to undo.
        if (shrunk || getVisibility() != VISIBLE) {
            return;
        }
        shrunk = true;
        // Moves right by half the current width; for example, a 120 px wide view ends 60 px off.
        animate().translationX(getWidth() / 2f).setDuration(ANIM_DURATION).start();
    }

    /** Slides the pendant fully back in. */
    public void expand() {
        if (!shrunk) {
            return;
        }
        shrunk = false;
        animate().translationX(0).setDuration(ANIM_DURATION).start();
    }

    @Override
    public void onClick(View v) {
        if (pendantVo == null || TextUtils.isEmpty(pendantVo.getJumpUrl())) {
            return;
        }
        LegoUtil.trackWithParams("homePageV2", "pendantClick", "tabId", tabId == null ? "" : tabId);
        if (fragment != null) {
            Router.parseUrl(pendantVo.getJumpUrl()).startFromFragment(fragment);
        } else {
            Router.parseUrl(pendantVo.getJumpUrl()).startFrom(getContext());
        }
    }
}
