/*
 * Adds a button to the image-and-text placeholder. The button's label comes from the config in the
 * EMPTY and ERROR states, and its taps go to a button-aware callback. It inflates its own layout,
 * lets the parent bind the image and text, and then binds the button.
 */
package com.ralsavex.check.support.ui.placeholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.ralsavex.check.support.AppResources;
import com.ralsavex.uilib.zzplaceholder.ButtonPlaceHolderCallback;

/**
 * 带按钮的占位图，EMPTY 和 ERROR 状态下设置按钮文字。
 */
public class DefaultPlaceHolderLayoutWithButton extends DefaultPlaceHolderLayout {

    private Button button;

    public DefaultPlaceHolderLayoutWithButton(@NonNull Context context) {
        super(context);
    }

    public DefaultPlaceHolderLayoutWithButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultPlaceHolderLayoutWithButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return AppResources.layout.support_layout_place_holder_default_with_button;
    }

    @Override
    protected void onViewInflated(View view) {
        // Runs first, so the parent's image and text are bound and have their retry listeners
        // before the button is looked up in the same layout.
        super.onViewInflated(view);
        button = (Button) view.findViewById(AppResources.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a callback that implements ButtonPlaceHolderCallback receives button taps,
                // together with the button and the current state. Any other callback gets nothing.
                if (placeHolderCallback instanceof ButtonPlaceHolderCallback) {
                    ((ButtonPlaceHolderCallback)placeHolderCallback).onButtonClick(button, state);
                }
            }
        });
    }

    @Override
    public void onStateChanged(State state) {
        // The parent updates the image and text first. For LOADING the button keeps whatever label
        // it had before.
        super.onStateChanged(state);
        switch (state) {
            case EMPTY:
                if (viewReady && defaultPlaceHolderVo != null) {
                    // The label comes from defaultEmptyText, not from emptyText, which the parent
                    // shows in the text line.
                    button.setText(defaultPlaceHolderVo.defaultEmptyText);
                }
                break;
            case ERROR:
                if (viewReady && defaultPlaceHolderVo != null) {
                    button.setText(defaultPlaceHolderVo.defaultErrorText);
                }
                break;
            default:
                break;
        }
    }
}
