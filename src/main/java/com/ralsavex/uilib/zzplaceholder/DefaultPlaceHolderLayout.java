/*
 * A placeholder made of one image and one text, both filled from a PlaceHolderConfig for each
 * state. The base class inflates the layout and calls onViewInflated once. On every state update
 * it calls onStateMessageChanged before onStateChanged, so any new message is already in the
 * config when the views are filled. Taps on the image or the text request a retry only in states
 * that canHandleClick allows.
 */
package com.ralsavex.uilib.zzplaceholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavex.uilib.R;

/**
 * 类的描述：默认占位布局，图片加文案
 */
public class DefaultPlaceHolderLayout extends IPlaceHolderLayout {
    protected ImageView imageView;
    protected TextView mTextView;

    /**
     * Holds the icon and text for each state. If never set, it is created on the first message
     * update or the first getter call.
     */
    protected PlaceHolderConfig defaultVo;

    public DefaultPlaceHolderLayout(@NonNull Context context) {
        super(context);
    }

    public DefaultPlaceHolderLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultPlaceHolderLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_place_holder_default;
    }

    @Override
    protected void onViewInflated(View view) {
        imageView = (ImageView) view.findViewById(R.id.img);
        mTextView = (TextView) view.findViewById(R.id.text);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current state, so the callback can tell which state was tapped.
                if (canHandleClick() && placeHolderCallback != null) placeHolderCallback.onRetry(state);
            }
        });
        mTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canHandleClick() && placeHolderCallback != null) placeHolderCallback.onRetry(state);
            }
        });
    }

    @Override
    public void onStateChanged(State state) {
        // After inflation, the top margin is reapplied on every non-success state, so a change to
        // compactTopMargin takes effect at the next state switch.
        if (viewReady && state != State.SUCCESS) {
            // The cast requires the image's parent in the inflated layout to be a LinearLayout.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            lp.topMargin = compactTopMargin ? topMarginCompact : topMarginDefault;
            imageView.setLayoutParams(lp);
        }
        switch (state) {
            case LOADING:
                if (viewReady && defaultVo != null) {
                    if (defaultVo.loadingIconRes == 0) {
                        // 没有传入loading的图片，隐藏 imageview
                        imageView.setVisibility(View.GONE);
                    }
                    imageView.setImageResource(defaultVo.loadingIconRes);
                    mTextView.setText(defaultVo.loadingText);
                }
                break;
            case EMPTY:
                // EMPTY and ERROR make the image visible again, which undoes the hiding done by a
                // LOADING state that had no icon.
                if (viewReady && defaultVo != null) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(defaultVo.emptyIconRes);
                    mTextView.setText(defaultVo.emptyText);
                }
                break;
            case ERROR:
                if (viewReady && defaultVo != null) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(defaultVo.errorIconRes);
                    mTextView.setText(defaultVo.errorText);
                }
                break;
            case SUCCESS:
                break;
        }
    }

    @Override
    public void onStateMessageChanged(State state, String message) {
        // The config is created before the null and empty check. So even a call with no message
        // leaves defaultVo non-null, which getDefaultPlaceHolderVo relies on.
        if (defaultVo == null) {
            defaultVo = new PlaceHolderConfig();
        }
        if (state == null || TextUtils.isEmpty(message)) {
            return;
        }

        // A SUCCESS message is not stored anywhere.
        if (state == State.LOADING) {
            defaultVo.setLoadingText(message);
        } else if (state == State.EMPTY) {
            defaultVo.setEmptyText(message);
        } else if (state == State.ERROR) {
            defaultVo.setErrorText(message);
        }
    }

    public void setDefaultPlaceHolderVo(PlaceHolderConfig defaultVo) {
        this.defaultVo = defaultVo;
    }

    public PlaceHolderConfig getDefaultPlaceHolderVo() {
        // Passing nulls only triggers the lazy creation, so the getter never returns null.
        onStateMessageChanged(null, null);
        return defaultVo;
    }
}
