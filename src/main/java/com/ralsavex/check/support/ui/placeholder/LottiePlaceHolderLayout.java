/*
 * Shows a placeholder that plays a Lottie animation with a text while LOADING, and shows an image,
 * a text and an optional button for EMPTY and ERROR, all filled from a PlaceHolderVo. The base
 * IPlaceHolderLayout inflates getLayoutId(), calls onViewInflated, and then drives onStateChanged
 * and onStateMessageChanged. Each state sets the visibility of both view groups, so switching
 * states swaps the animation area for the image area. Messages are stored in the PlaceHolderVo and
 * appear on the next onStateChanged. A tap on the image, the text or a shown button is passed on
 * as a retry for the current state.
 */
package com.ralsavex.check.support.ui.placeholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.ralsavex.check.support.R;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderVo;

public class LottiePlaceHolderLayout extends IPlaceHolderLayout {
    /**
     * Root of the inflated layout, kept from onViewInflated.
     */
    private View view;

    private ImageView imageView;
    private Button button;
    private TextView mTextView;
    private TextView loadingText;
    private LottieAnimationView loadingAnimation;

    /**
     * Icons, texts and button labels for each state. onStateChanged reads this without a null
     * check, so once the view is ready it must be set by the setter, by onStateMessageChanged or
     * by the getter before any state is shown.
     */
    private PlaceHolderVo lottiePlaceHolderVo;

    public LottiePlaceHolderLayout(@NonNull Context context) {
        super(context);
    }

    public LottiePlaceHolderLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LottiePlaceHolderLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.support_layout_place_holder_lottie;
    }

    @Override
    protected void onViewInflated(View view) {
        this.view = view;

        imageView = view.findViewById(R.id.img);
        mTextView = view.findViewById(R.id.text);
        button = view.findViewById(R.id.button);
        loadingText = view.findViewById(R.id.loading_text);
        loadingAnimation = view.findViewById(R.id.loading_animation);
        // Lottie resolves the images referenced by the animation under this assets folder.
        loadingAnimation.setImageAssetsFolder("lottie/images/");


        // The image and the text forward a retry only when canHandleClick() allows it and a
        // callback is set. They pass the state as it is at tap time.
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

        // 按钮只在显示时响应点击
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button sends the same onRetry as the image and the text; this layout has no
                // separate button callback.
                if (canHandleClick() && placeHolderCallback != null && button.getVisibility() == VISIBLE) {
                    placeHolderCallback.onRetry(state);
                }
            }
        });
    }

    @Override
    public void onStateChanged(State state) {
        switch (state) {
            case LOADING:
                // Only viewReady is checked, because the widgets exist only after onViewInflated.
                if (viewReady) {
                    loadingAnimation.setVisibility(VISIBLE);
                    loadingText.setVisibility(VISIBLE);

                    // Loading uses its own text view, separate from mTextView, which EMPTY and
                    // ERROR use.
                    loadingText.setText(lottiePlaceHolderVo.loadingText);

                    imageView.setVisibility(GONE);
                    mTextView.setVisibility(GONE);
                    button.setVisibility(GONE);
                }
                break;
            case EMPTY:
                if (viewReady) {
                    loadingAnimation.setVisibility(GONE);
                    loadingText.setVisibility(GONE);

                    imageView.setVisibility(VISIBLE);
                    imageView.setImageResource(lottiePlaceHolderVo.emptyIconRes);
                    mTextView.setVisibility(VISIBLE);
                    mTextView.setText(lottiePlaceHolderVo.emptyText);

                    // The button label doubles as a switch: an empty defaultEmptyText means EMPTY
                    // has no button, and any label shows the button with that text.
                    if (TextUtils.isEmpty(lottiePlaceHolderVo.defaultEmptyText)) {
                        // 不显示
                        button.setVisibility(GONE);
                    } else {
                        // 显示可点击
                        button.setVisibility(VISIBLE);
                        button.setText(lottiePlaceHolderVo.defaultEmptyText);
                    }
                }
                break;
            case ERROR:
                if (viewReady) {
                    loadingAnimation.setVisibility(GONE);
                    loadingText.setVisibility(GONE);

                    imageView.setVisibility(VISIBLE);
                    imageView.setImageResource(lottiePlaceHolderVo.errorIconRes);
                    mTextView.setVisibility(VISIBLE);
                    mTextView.setText(lottiePlaceHolderVo.errorText);

                    // Same rule for ERROR, driven by defaultErrorText, so EMPTY and ERROR can
                    // differ in whether a button appears.
                    if (TextUtils.isEmpty(lottiePlaceHolderVo.defaultErrorText)) {
                        // 不显示
                        button.setVisibility(GONE);
                    } else {
                        // 显示可点击
                        button.setVisibility(VISIBLE);
                        button.setText(lottiePlaceHolderVo.defaultErrorText);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStateMessageChanged(State state, String message) {
        // Creates the PlaceHolderVo on the first call even for null or empty input. The getter
        // relies on this when it calls with (null, null).
        if (lottiePlaceHolderVo == null) {
            lottiePlaceHolderVo = new PlaceHolderVo();
        }

        // An empty message is ignored and keeps the stored text. For example, (EMPTY, null) leaves
        // emptyText unchanged.
        if (state == null || TextUtils.isEmpty(message)) {
            return;
        }

        // Only stores the text; it is shown on the next onStateChanged for that state.
        if (state == State.LOADING) {
            lottiePlaceHolderVo.setLoadingText(message);
        } else if (state == State.EMPTY) {
            lottiePlaceHolderVo.setEmptyText(message);
        } else if (state == State.ERROR) {
            lottiePlaceHolderVo.setErrorText(message);
        }
    }

    /**
     * Does not refresh the views; the next onStateChanged reads the new object.
     */
    public void setLottiePlaceHolderVo(PlaceHolderVo lottiePlaceHolderVo) {
        this.lottiePlaceHolderVo = lottiePlaceHolderVo;
    }

    public PlaceHolderVo getLottiePlaceHolderVo() {
        // Never returns null. The (null, null) call creates an empty PlaceHolderVo if none is set
        // and returns before touching any text.
        onStateMessageChanged(null, null);
        return lottiePlaceHolderVo;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
