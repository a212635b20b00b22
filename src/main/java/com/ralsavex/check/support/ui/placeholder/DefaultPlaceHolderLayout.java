/*
 * Shows a placeholder with one image and one text line for the LOADING, EMPTY and ERROR states,
 * and fills them from a PlaceHolderConfig. The base IPlaceHolderLayout inflates getLayoutId(),
 * hands the view to onViewInflated, and then reports changes through onStateChanged and
 * onStateMessageChanged. Messages are written into the config, which is created on first use, and
 * appear only on the next onStateChanged for that state. A tap on the image or the text is passed
 * on as a retry for the current state.
 */
package com.ralsavex.check.support.ui.placeholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavex.check.support.AppResources;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderConfig;

/**
 * 标准的PlaceHolder。
 */
public class DefaultPlaceHolderLayout extends IPlaceHolderLayout {

    protected ImageView imageView;
    protected TextView mTextView;

    /**
     * Icons and texts for each state. While this is null, onStateChanged leaves the widgets
     * untouched; onStateMessageChanged or the getter create it.
     */
    protected PlaceHolderConfig defaultPlaceHolderVo;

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
        return AppResources.layout.support_layout_place_holder_default;
    }

    @Override
    protected void onViewInflated(View view) {
        // Both ids must exist in the layout from getLayoutId(), because the widgets are used later
        // without null checks.
        imageView = view.findViewById(AppResources.id.img);
        mTextView = view.findViewById(AppResources.id.text);

        // The image and the text retry in the same way. A tap is forwarded only when
        // canHandleClick() allows it and a callback is set, and it passes the state field as it is
        // at tap time.
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canHandleClick() && placeHolderCallback != null) {
                    placeHolderCallback.onRetry(state);
                }
            }
        });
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
                // Both viewReady and a config are needed. A state reported before inflation, or
                // before any config exists, leaves the widgets as they are.
                if (viewReady && defaultPlaceHolderVo != null) {
                    // An icon id of 0 means there is no loading icon, so the image is hidden. The
                    // image resource and the text are still set afterwards.
                    if (defaultPlaceHolderVo.loadingIconRes == 0) {
                        imageView.setVisibility(GONE);
                    }
                    imageView.setImageResource(defaultPlaceHolderVo.loadingIconRes);
                    mTextView.setText(defaultPlaceHolderVo.loadingText);
                }
                break;
            case EMPTY:
                if (viewReady && defaultPlaceHolderVo != null) {
                    // EMPTY and ERROR always make the image visible again, which undoes a hide
                    // done by LOADING.
                    imageView.setVisibility(VISIBLE);
                    imageView.setImageResource(defaultPlaceHolderVo.emptyIconRes);
                    mTextView.setText(defaultPlaceHolderVo.emptyText);
                }
                break;
            case ERROR:
                if (viewReady && defaultPlaceHolderVo != null) {
                    imageView.setVisibility(VISIBLE);
                    imageView.setImageResource(defaultPlaceHolderVo.errorIconRes);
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
        // this when it calls with (null, null) only to make sure a config exists.
        if (defaultPlaceHolderVo == null) {
            defaultPlaceHolderVo = new PlaceHolderConfig();
        }

        // An empty message is ignored, so it cannot clear a stored text. For example, (ERROR,
        // null) keeps the previous error text.
        if (state == null || TextUtils.isEmpty(message)) {
            return;
        }

        // Only stores the text. The widgets show it on the next onStateChanged for that state. Any
        // other State value is ignored.
        if (state == State.LOADING) {
            defaultPlaceHolderVo.setLoadingText(message);
        } else if (state == State.EMPTY) {
            defaultPlaceHolderVo.setEmptyText(message);
        } else if (state == State.ERROR) {
            defaultPlaceHolderVo.setErrorText(message);
        }
    }

    /**
     * Replacing the config does not refresh the widgets; the next onStateChanged does. If null is
     * passed, onStateChanged does nothing until a config is created again.
     */
    public void setDefaultPlaceHolderVo(PlaceHolderConfig defaultPlaceHolderVo) {
        this.defaultPlaceHolderVo = defaultPlaceHolderVo;
    }

    public PlaceHolderConfig getDefaultPlaceHolderVo() {
        // Never returns null. The (null, null) call creates an empty config when none is set, then
        // returns early without changing any text.
        onStateMessageChanged(null, null);
        return defaultPlaceHolderVo;
    }
}
