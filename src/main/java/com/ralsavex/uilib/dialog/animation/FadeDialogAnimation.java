/*
 * Shows and closes a dialog without animation. A tap on the parent, when dismissOnClick is set, or
 * a call to close() runs closeDialog. closeDialog closes the page, hides both views, drops its
 * references, clears the shared StateFlags.dismissing flag and then runs the stored close
 * listener. After that first close, the null references make later calls to show and closeDialog
 * return at once.
 */
package com.ralsavex.uilib.dialog.animation;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.uilib.dialog.event.StateFlags;
import com.ralsavex.uilib.dialog.page.DialogPage;

/**
 * 不带动画的弹窗显示与关闭处理
 */
public class FadeDialogAnimation implements View.OnClickListener, DialogHandle {

    private View view;
    private ViewGroup mParent;
    private Runnable closeListener;
    private Drawable background;
    private DialogPage page;
    private boolean dismissOnClick = true;

    public FadeDialogAnimation(View view, ViewGroup mParent, DialogPage dialog, boolean dismissOnClick) {
        this.view = view;
        this.mParent = mParent;
        this.background = this.mParent.getBackground();
        // A clickable content view consumes taps on itself, so only taps on the mask outside it
        // reach the parent's listener.
        this.view.setClickable(true);
        this.page = dialog;
        this.mParent.setOnClickListener(this);
        this.dismissOnClick = dismissOnClick;
    }

    public void show(boolean withAnimation) {
        if (mParent == null || view == null) {
            return;
        }

    }

    // 关闭
    private void closeDialog(boolean withAnimation) {
        if (mParent == null || view == null) // 弹窗的实例被释放了
            return;

        if (page != null) {
            page.close();
        }
        page = null;
        mParent.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        mParent = null;
        view = null;
        StateFlags.dismissing = false;
        if (closeListener != null) {
            closeListener.run();
        }
    }

    @Override
    public void onClick(View v) {
        if (dismissOnClick) {
            closeDialog(true);
        }
    }

    @Override
    public void close(Runnable closeListener) {
        // The listener is stored before closeDialog runs it synchronously, so unlike the animated
        // variants, it has already run by the time close returns.
        this.closeListener = closeListener;
        closeDialog(true);
    }
}
