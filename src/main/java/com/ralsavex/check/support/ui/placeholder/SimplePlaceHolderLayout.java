/*
 * Shows a placeholder with a progress bar for LOADING and a single text line for EMPTY and ERROR,
 * using texts from a PlaceHolderConfig. The base IPlaceHolderLayout inflates getLayoutId(), calls
 * onViewInflated, and then drives onStateChanged and onStateMessageChanged. Messages are stored in
 * the config, which is created on first use, and appear on the next onStateChanged. A tap on the
 * text is passed on as a retry for the current state.
 */
package com.ralsavex.check.support.ui.placeholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralsavex.check.support.R;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderConfig;

public class SimplePlaceHolderLayout extends IPlaceHolderLayout {

    protected ProgressBar progressBar;
    protected TextView mTextView;

    /**
     * While this is null, onStateChanged changes nothing in any state.
     */
    protected PlaceHolderConfig defaultPlaceHolderVo;

    public SimplePlaceHolderLayout(@NonNull Context context) {
        super(context);
    }

    public SimplePlaceHolderLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SimplePlaceHolderLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.support_layout_place_holder_simple;
    }

    @Override
    protected void onViewInflated(View view) {
        progressBar = view.findViewById(R.id.loading);
        mTextView = view.findViewById(R.id.text);

        // Only the text forwards a retry, and only when canHandleClick() allows it and a callback
        // is set. LOADING hides the text, so no retry can be tapped while loading.
        mTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canHandleClick() && placeHolderCallback != null) {
                    placeHolderCallback.onRetry(state);
                }
            }
        });
    }

    @Override
    public void onStateChanged(State state) {
        switch (state) {
            case LOADING:
                // A config is required here even though LOADING reads none of its fields.
                if (viewReady && defaultPlaceHolderVo != null) {
                    progressBar.setVisibility(VISIBLE);
                    mTextView.setVisibility(GONE);
                }
                break;
            case EMPTY:
                // EMPTY and ERROR hide the progress bar and show the text, so each state sets both
                // views.
                if (viewReady && defaultPlaceHolderVo != null) {
                    progressBar.setVisibility(GONE);
                    mTextView.setVisibility(VISIBLE);
                    mTextView.setText(defaultPlaceHolderVo.emptyText);
                }
                break;
            case ERROR:
                if (viewReady && defaultPlaceHolderVo != null) {
                    progressBar.setVisibility(GONE);
                    mTextView.setVisibility(VISIBLE);
                    mTextView.setText(defaultPlaceHolderVo.errorText);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStateMessageChanged(State state, String message) {
        // Creates the config on the first call even for null or empty input. The getter relies on
        // this when it calls with (null, null).
        if (defaultPlaceHolderVo == null) {
            defaultPlaceHolderVo = new PlaceHolderConfig();
        }

        // An empty message is ignored and keeps the stored text. For example, (ERROR, null) leaves
        // errorText unchanged.
        if (state == null || TextUtils.isEmpty(message)) {
            return;
        }

        // Only stores the text; it appears on the next onStateChanged for that state. Any other
        // State value is ignored.
        if (state == State.LOADING) {
            defaultPlaceHolderVo.setLoadingText(message);
        } else if (state == State.EMPTY) {
            defaultPlaceHolderVo.setEmptyText(message);
        } else if (state == State.ERROR) {
            defaultPlaceHolderVo.setErrorText(message);
        }
    }

    /**
     * Does not refresh the views. If null is passed, onStateChanged does nothing until a config is
     * created again.
     */
    public void setDefaultPlaceHolderVo(PlaceHolderConfig defaultPlaceHolderVo) {
        this.defaultPlaceHolderVo = defaultPlaceHolderVo;
    }

    public PlaceHolderConfig getDefaultPlaceHolderVo() {
        // Never returns null. The (null, null) call creates an empty config if none is set, then
        // returns early.
        onStateMessageChanged(null, null);
        return defaultPlaceHolderVo;
    }
}
