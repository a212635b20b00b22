/*
 * Extends the default placeholder with a button whose label comes from the config in the EMPTY and
 * ERROR states. Button taps reach the callback only when it implements ButtonPlaceHolderCallback.
 * Unlike taps on the image and text, they are not filtered through canHandleClick.
 */
package com.ralsavex.uilib.zzplaceholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.ralsavex.uilib.R;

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
        return R.layout.layout_place_holder_default_with_button;
    }

    @Override
    protected void onViewInflated(View view) {
        // The parent runs first so the image and text listeners are also attached.
        super.onViewInflated(view);
        button = (Button) view.findViewById(R.id.button);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (placeHolderCallback instanceof ButtonPlaceHolderCallback) {
                    ((ButtonPlaceHolderCallback) placeHolderCallback).onButtonClick(button, state);
                }
            }
        });
    }

    @Override
    public void onStateChanged(State state) {
        // The parent first sets the margin, image and text. Then only EMPTY and ERROR change the
        // button label, so LOADING and SUCCESS keep whatever label was set last.
        super.onStateChanged(state);
        switch (state) {
            case EMPTY:
                if (viewReady && defaultVo != null) {
                    button.setText(defaultVo.defaultEmptyText);
                }
                break;
            case ERROR:
                if (viewReady && defaultVo != null) {
                    button.setText(defaultVo.defaultErrorText);
                }
                break;
            default:
                break;
        }
    }
}
