/*
 * Base frame that switches between a caller's content view and a placeholder view inflated on
 * first need, driven by State. Each update stores the state and hands any message to the subclass.
 * It swaps views only when moving between success and non-success, then lets the subclass restyle
 * for the exact state. Content lives in this frame, or, after bindParent, the content and this
 * frame take turns at one slot of an outside parent. Taps on the placeholder call onRetry only in
 * the states listed in availableStates, which is ERROR by default.
 */
package com.ralsavex.uilib.zzplaceholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralsavex.uilib.R;
import com.ralsavex.util.device.AppUtils;

public abstract class IPlaceHolderLayout extends FrameLayout {
    public enum State {
        LOADING,
        EMPTY,
        ERROR,
        SUCCESS
    }

    protected PlaceHolderCallback placeHolderCallback;
    /**
     * Starts as SUCCESS. lastState stays null until the first update, which forces that update to
     * swap views.
     */
    protected State state = State.SUCCESS;
    protected State lastState = null;
    protected State[] availableStates = {State.ERROR};
    protected Context mContext;
    protected View placeHolderView;
    /**
     * Static values, converted from dp once when the class loads. compactTopMargin chooses between
     * them.
     */
    protected static int topMarginDefault = AppUtils.getDimensionProvider().dp2px(77f);
    protected static int topMarginCompact = AppUtils.getDimensionProvider().dp2px(30f);
    protected boolean compactTopMargin = false;
    /**
     * The outside slot recorded by bindParent. When it is set, the content and this frame are
     * moved in and out of it at parentIndex with parentLayoutParams.
     */
    private ViewGroup mParentView;
    private int parentIndex;
    private ViewGroup.LayoutParams parentLayoutParams;

    protected View contentView;
    protected int backgroundColor;
    /**
     * Becomes true only after the placeholder is inflated. Subclasses check it before touching
     * their views.
     */
    protected boolean viewReady;

    protected abstract int getLayoutId();

    /**
     * view构造完成时回调
     *
     * @param view
     */
    protected abstract void onViewInflated(View view);

    /**
     * 提供给子类控制不同state下的对应view的更改逻辑
     *
     * @param state
     */
    protected abstract void onStateChanged(State state);

    /**
     * 刷新状态文案
     *
     * @param state
     * @param message
     */
    protected abstract void onStateMessageChanged(State state, String message);

    public IPlaceHolderLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public IPlaceHolderLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IPlaceHolderLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        mContext = context;
        //默认的placeholder颜色
        backgroundColor = AppUtils.getAppProvider().getColor(R.color.zzGrayColorForBackground);
    }

    /**
     * Inflates at most once. Later calls only reapply backgroundColor, so a color set through
     * setPlaceHolderBackgroundColor shows the next time the placeholder is displayed.
     */
    private void inflatePlaceHolder() {
        if (placeHolderView != null) {
            placeHolderView.setBackgroundColor(backgroundColor);
            return;
        }
        placeHolderView = LayoutInflater.from(mContext).inflate(getLayoutId(), this, false);
        addView(placeHolderView);
        //addView后设置颜色
        placeHolderView.setBackgroundColor(backgroundColor);
        // viewReady is set only after onViewInflated, so subclasses have their views assigned
        // before any state code sees it true.
        onViewInflated(placeHolderView);
        viewReady = true;
        placeHolderView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canHandleClick() && placeHolderCallback != null) placeHolderCallback.onRetry(state);
            }
        });
    }

    public State getState() {
        return state;
    }

    @Deprecated
    public void setState(State state) {
        setInnerState(state);
    }

    private void setInnerState(State state) {
        updateState(state, null);
    }

    /**
     * Going from ERROR to EMPTY swaps nothing, since both are non-success, and only
     * onStateChanged(EMPTY) runs. Going from SUCCESS to LOADING inflates and shows the placeholder
     * first. Every caller here passes a null message.
     */
    private void updateState(State state, String message) {
        this.state = state;
        // Runs before the swap and before onStateChanged, so the subclass reads the updated text.
        onStateMessageChanged(state, message);
        //只有在成功与非成功之间切换时才切换显示的view
        if (lastState == null || isSuccessState(lastState) != isSuccessState(this.state)) {
            if (this.state == State.SUCCESS) {
                displayContentView();
            } else {
                inflatePlaceHolder();
                displayPlaceHolderView();
            }
        }
        onStateChanged(state);
        lastState = this.state;
    }

    public void setPlaceHolderCallback(PlaceHolderCallback placeHolderCallback) {
        this.placeHolderCallback = placeHolderCallback;
    }

    public void bindParent(ViewGroup viewGroup, int index, ViewGroup.LayoutParams lp) {
        mParentView = viewGroup;
        parentIndex = index;
        parentLayoutParams = lp;
    }

    public void setAvailableStateForClick(State[] states) {
        availableStates = states;
    }

    /**
     * availableStates must not be null. An empty array makes every tap ignored.
     */
    public boolean canHandleClick() {
        for (int i = 0; i < availableStates.length; i++) {
            if (state == availableStates[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * With no bound parent, the content is added to this frame and the frame is forced to
     * MATCH_PARENT in both directions. With a parent, placement is left to displayContentView. The
     * first call also forces a swap, because lastState is still null.
     */
    public void setContentView(View contentView) {
        this.contentView = contentView;
        if (mParentView == null && this.contentView != null) {
            addView(this.contentView);
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                setLayoutParams(lp);
            } else {
                setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        setInnerState(State.SUCCESS);
    }

    public void setPlaceHolderBackgroundColor(int bgColor) {
        backgroundColor = bgColor;
    }

    public void showSuccessState() {
        setInnerState(State.SUCCESS);
    }

    public void showErrorState() {
        setInnerState(State.ERROR);
    }

    public void showEmptyState() {
        setInnerState(State.EMPTY);
    }

    public void showLoadingState() {
        setInnerState(State.LOADING);
    }

    /**
     * With a parent, the content leaves this frame and takes the frame's slot in the parent, and
     * the frame itself is removed. Without one, the content is re-added here and the placeholder
     * is taken out.
     */
    protected void displayContentView() {
        if (contentView != null) {
            detachView(contentView);
            contentView.setVisibility(VISIBLE);
            if (mParentView != null) {
                detachView(this);
                mParentView.addView(contentView, parentIndex, parentLayoutParams);
            } else {
                addView(contentView);
                if (placeHolderView != null) {
                    detachView(placeHolderView);
                }
            }
        } else {
            if (placeHolderView != null) {
                detachView(placeHolderView);
            }
        }
        if (placeHolderView != null) {
            placeHolderView.setVisibility(GONE);
        }
    }

    /**
     * The reverse move: the content returns inside this frame, hidden, and the frame goes back
     * into the parent's slot. Without a parent, the placeholder is removed and added again so that
     * it is the last child, drawn above the hidden content.
     */
    protected void displayPlaceHolderView() {
        if (contentView != null) {
            detachView(contentView);
            addView(contentView);

            contentView.setVisibility(GONE);

            if (mParentView != null) {
                detachView(this);
                mParentView.addView(this, parentIndex, parentLayoutParams);
            } else if (placeHolderView != null) {
                detachView(placeHolderView);
                addView(placeHolderView);
            }
        } else {
            if (placeHolderView != null) {
                detachView(placeHolderView);
                addView(placeHolderView);
            }
        }
        if (placeHolderView != null) {
            placeHolderView.setVisibility(VISIBLE);
        }
    }

    private void detachView(View view) {
        // Removes the view from whichever group holds it. A view with no parent is left alone.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public boolean isSuccessState(final State state) {
        return state == State.SUCCESS;
    }
}
