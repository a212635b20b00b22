/*
 * Base activity that lets the user drag the page from the left edge to reveal the previous page
 * and return to it. On resume, each instance registers its decor view in a shared TokenStore under
 * its page key, and it unregisters on destroy, so a later page can find its predecessor's view. A
 * slide starts only on an edge ACTION_DOWN when a previous page exists. Events then go to a lazily
 * made TouchHandler, which reports progress through onScrolled and completion through onSwipeEnd.
 */
package com.ralsavex.base.page.lib;

import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.base.R;
import com.ralsavex.base.page.lib.impl.TokenNode;
import com.ralsavex.base.page.lib.api.PageAttacher;
import com.ralsavex.base.page.lib.api.ScrollListener;
import com.ralsavex.base.page.lib.api.SwipeEndListener;
import com.ralsavex.base.page.lib.api.TokenStore;
import com.ralsavex.base.page.lib.api.TouchHandler;
import com.ralsavex.util.device.AppUtils;

public class ZZSlideBackActivity extends FragmentActivity implements ScrollListener, SwipeEndListener {

    private static boolean slideEnabled = true;

    static {
        initSlideEnabled();
    }

    /**
     * 定义滑动的布局
     */
    private PageAttacher slideLayer;
    /**
     * 触摸分发。具体的滑动逻辑都在这里面。
     */
    private TouchHandler touchHandler;
    /**
     * 触摸范围
     */
    private Rect edgeRect;
    private boolean registered;
    /**
     * 找不到上一页面时置为false，之后不再处理滑动
     */
    private boolean slideAllowed = true;
    /**
     * 当前触摸序列是否可滑动
     */
    private boolean touchActive = false;
    private boolean layerCreated;
    /**
     * 上一次滑动距离
     */
    private float lastSlideOffset;

    public ZZSlideBackActivity() {
        // The edge band is 15dp wide at the left, skipping 60dp at the top and 60dp before
        // getScreenSize()[1]. For example, with 3 px per dp and 1920 for that value, the rect is
        // left 0, top 180, right 45, bottom 1740.
        edgeRect = new Rect(0,
                AppUtils.getDimensionProvider().dp2px(60.0F),
                AppUtils.getDimensionProvider().dp2px(15.0F),
                AppUtils.getDeviceInfo().getScreenSize()[1] -
                        AppUtils.getDimensionProvider().dp2px(60.0F));
    }

    private static void initSlideEnabled() {
        String brand = AppUtils.getDeviceInfo().getBrand();
        int os = AppUtils.getDeviceInfo().getSdkInt();
        // From SDK N on, sliding is always allowed; below it, two device brands matched
        // case-insensitively are excluded.
        if (os >= android.os.Build.VERSION_CODES.N) {
            slideEnabled = true;
        } else {
            boolean isOppo = "oppo".equalsIgnoreCase(brand);
            boolean isVivo = "vivo".equalsIgnoreCase(brand);
            slideEnabled = !isOppo && !isVivo;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Latched: once an edge down is seen, the rest of the gesture stays active until UP or
        // CANCEL.
        touchActive = touchActive || isEdgeTouch(ev);
        if (!slideEnabled || !canSlide() || !touchActive || !slideAllowed) {
            // 不可滑动的情况
            try {
                // Exceptions from normal dispatch are swallowed and the event is reported as
                // unhandled.
                return super.dispatchTouchEvent(ev);
            } catch (Throwable ignored) {
                return false;
            }
        }
        if (null == touchHandler) {
            touchHandler = TouchHandler.Factory.create(findViewById(android.R.id.content),
                    this, this);
        }
        if (ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Cleared before handling, so this final UP or CANCEL still reaches the handler below,
            // but the next gesture needs a new edge down.
            touchActive = false;
        }
        try {
            TokenNode tokenNode = TokenStore.Holder.getInstance().find(getPageKey());
            View prevView = tokenNode != null && tokenNode.getPrev() != null ? tokenNode.getPrev().getView() : null;
            if (prevView == null) {
                // 没有可露出的上一页面，停止滑动处理
                slideAllowed = false;
                return super.dispatchTouchEvent(ev);
            }
            return touchHandler.handleTouch(ev) || super.dispatchTouchEvent(ev);
        } catch (Throwable error) {
            // 分发异常时丢弃该事件
        }
        return false;
    }

    protected boolean canSlide() {
        // Sliding is off while the fragment back stack has any entry.
        return !(getSupportFragmentManager() != null
                && getSupportFragmentManager().getBackStackEntryCount() >= 1);
    }

    protected boolean isEdgeTouch(MotionEvent ev) {
        boolean isEdge = ev != null && ev.getAction() == MotionEvent.ACTION_DOWN
                && (edgeRect.contains((int) ev.getX(), (int) ev.getY()) || lastSlideOffset != 0);
        if (isEdge) {
            // 只有存在上一页面时才开始滑动
            TokenNode token = TokenStore.Holder.getInstance().find(getPageKey());
            boolean hasPrevPage = token != null && token.getPrev() != null;
            if (!hasPrevPage) {
                isEdge = false;
            }
        }
        return isEdge;
    }

    @Override
    protected void onResume() {
        // Registered before super.onResume; the flag keeps this to one registration per instance
        // across repeated resumes.
        registerPage();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        unregisterPage();
        super.onDestroy();
    }

    private void registerPage() {
        if (registered) {
            return;
        }
        registered = true;
        if (canSlideBack()) {
            TokenStore.Holder.getInstance().register(getPageKey(), getWindow().getDecorView());
        } else {
            // A null view is still registered, so a page above finds a token with no view to
            // expose and will not slide.
            TokenStore.Holder.getInstance().register(getPageKey(), null);
        }
    }

    private void unregisterPage() {
        TokenStore.Holder.getInstance().unregister(getPageKey());
    }

    protected final String getPageKey() {
        // The key is the instance's toString and is shared by the register, find and unregister
        // calls.
        return toString();
    }

    protected boolean canSlideBack() {
        return true;
    }

    /**
     * 滑动返回完成的回调，关闭当前页面
     */
    @Override
    public void onSwipeEnd() {
        finish();
        overridePendingTransition(R.anim.base_page_alpha_enter, R.anim.base_page_alpha_exit);
    }

    /**
     * 滑动回调：转发给滑动布局并记录滑动距离
     */
    @Override
    public void onScrolled(View view, int dx, int dy) {
        if (slideLayer == null) {
            ensureSlideLayer();
        }
        if (slideLayer instanceof ScrollListener) {
            ((ScrollListener) slideLayer).onScrolled(view, dx, dy);
        }
        // Kept so that isEdgeTouch can tell when the page has not slid back to zero.
        lastSlideOffset = dx;
    }

    private void ensureSlideLayer() {
        if (layerCreated) {
            return;
        }
        // Set before the lookup, so a missing previous view is never retried for this instance.
        layerCreated = true;
        ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        TokenNode tokenNode = TokenStore.Holder.getInstance().find(getPageKey());
        View attachedView = tokenNode != null && tokenNode.getPrev() != null ? tokenNode.getPrev().getView() : null;
        if (null != attachedView) {
            slideLayer = PageAttacher.Factory.create()
                    .attach(this, attachedView);
            if (slideLayer.getAttachedView() != null) {
                slideLayer.getAttachedView().setVisibility(View.GONE);
                // Index 0 puts the previous page's view beneath the current content; it is added
                // in the GONE state.
                decor.addView(slideLayer.getAttachedView(), 0);
            }
        }
    }
}
