/*
 * Placeholder view that swaps between a Lottie loading animation and an icon, text and optional
 * button for the empty and error states. onViewInflated looks up the child views and wires retry
 * clicks. onStateMessageChanged fills placeHolderVo with default icons and texts and stores any
 * custom message for a state. onStateChanged then reads placeHolderVo to set what each child
 * shows. The clicks report the current inherited state to placeHolderCallback.onRetry.
 */
package com.ralsavex.checkorder.base.view;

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
import com.ralsavex.checkorder.R;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderVo;
import com.ralsavex.util.device.AppUtils;

/**
 * <p>
 * 描述：占位视图-lottie样式
 */
public class CheckOrderLottiePlaceHolderLayout extends IPlaceHolderLayout {

    /**
     * Root of the inflated layout, stored by onViewInflated.
     */
    private View rootView;

    private ImageView imageView;
    private TextView loadingText;
    private TextView mTextView;
    private Button button;
    private LottieAnimationView lottieView;
    /**
     * Icons and texts per state, created lazily by onStateMessageChanged; onStateChanged reads it
     * without a null check.
     */
    private PlaceHolderVo placeHolderVo;

    public CheckOrderLottiePlaceHolderLayout(@NonNull Context context) {
        super(context);
    }

    public CheckOrderLottiePlaceHolderLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckOrderLottiePlaceHolderLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.check_order_layout_place_holder_lottie;
    }

    @Override
    protected void onViewInflated(View rootView) {
        // Runs once the layout from getLayoutId is inflated; every child lookup below depends on
        // those ids existing in that layout.
        this.rootView = rootView;
        imageView = rootView.findViewById(R.id.img);
        // Tapping the icon triggers a retry for the current state, gated only by canHandleClick
        // and a non-null callback, not by visibility.
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canHandleClick()) {
                    if (placeHolderCallback != null) {
                        placeHolderCallback.onRetry(state);
                    }
                }
            }
        });
        mTextView = rootView.findViewById(R.id.text);
        mTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canHandleClick()) {
                    if (placeHolderCallback != null) {
                        placeHolderCallback.onRetry(state);
                    }
                }
            }
        });

        button = rootView.findViewById(R.id.button);
        loadingText = rootView.findViewById(R.id.loading_text);
        lottieView = rootView.findViewById(R.id.loading_animation);
        // 注意assets文件夹下的文件夹名称，要使用lottie/images/。例如：assets/lottie/images/loading.png，则属性传值为lottie/images/
        lottieView.setImageAssetsFolder("lottie/images/");

        // Unlike the icon and text, the button also requires being visible, so an empty-state
        // button hidden for lack of text never fires a retry.
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canHandleClick()) {
                    if (placeHolderCallback != null && button.getVisibility() == View.VISIBLE) {
                        placeHolderCallback.onRetry(state);
                    }
                }
            }
        });
    }

    @Override
    public void onStateChanged(State state) {
        // Changes are applied only when viewReady is set. States other than LOADING, EMPTY and
        // ERROR leave the children as they are.
        switch (state) {
            case LOADING:
                // Loading shows the animation and its text and hides the icon, message and button.
                if (viewReady) {
                    lottieView.setVisibility(View.VISIBLE);
                    lottieView.playAnimation();
                    loadingText.setVisibility(View.VISIBLE);
                    loadingText.setText(placeHolderVo.loadingText);
                    imageView.setVisibility(View.GONE);
                    mTextView.setVisibility(View.GONE);
                    button.setVisibility(View.GONE);
                }
                break;
            case EMPTY:
                if (viewReady) {
                    // The animation is cancelled before it is hidden, so it stops playing even
                    // though it can no longer be seen.
                    lottieView.cancelAnimation();
                    lottieView.setVisibility(View.GONE);
                    loadingText.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(placeHolderVo.emptyIconRes);
                    mTextView.setVisibility(View.VISIBLE);
                    mTextView.setText(placeHolderVo.emptyText);
                    // The button appears only with a non-empty label. With the defaults built in
                    // onStateMessageChanged, the empty label is "" and the button stays hidden.
                    if (TextUtils.isEmpty(placeHolderVo.defaultEmptyText)) {
                        button.setVisibility(View.GONE);
                    } else {
                        button.setVisibility(View.VISIBLE);
                        button.setText(placeHolderVo.defaultEmptyText);
                    }
                }
                break;
            case ERROR:
                if (viewReady) {
                    lottieView.cancelAnimation();
                    lottieView.setVisibility(View.GONE);
                    loadingText.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(placeHolderVo.errorIconRes);
                    mTextView.setVisibility(View.VISIBLE);
                    mTextView.setText(placeHolderVo.errorText);
                    // With the defaults, the error label is non-empty, so the error state shows a
                    // retry button.
                    if (TextUtils.isEmpty(placeHolderVo.defaultErrorText)) {
                        button.setVisibility(View.GONE);
                    } else {
                        button.setVisibility(View.VISIBLE);
                        button.setText(placeHolderVo.defaultErrorText);
                    }

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStateMessageChanged(State state, String message) {
        // Defaults are built only once; later calls keep any texts that were already overridden.
        if (placeHolderVo == null) {
            placeHolderVo = new PlaceHolderVo();
            placeHolderVo.setEmptyIconRes(R.drawable.check_base_ic_zz_place_holder_empty);
            placeHolderVo.setErrorIconRes(R.drawable.check_base_ic_zz_place_holder_error);
            placeHolderVo.setLoadingText(AppUtils.getAppProvider().getString(
                    R.string.zz_place_holder_loading_data));
            placeHolderVo.setEmptyText(AppUtils.getAppProvider().getString(
                    R.string.zz_place_holder_empty_data));
            placeHolderVo.setErrorText(AppUtils.getAppProvider().getString(
                    R.string.zz_place_holder_error_data));
            placeHolderVo.setDefaultEmptyText("");
            placeHolderVo.setDefaultErrorText("刷新");
        }
        // A null state or an empty message only ensures the defaults exist. Otherwise the message
        // replaces the text of that one state, for example ERROR with a custom message changes
        // only errorText.
        if (state != null && !TextUtils.isEmpty(message)) {
            if (state == State.LOADING) {
                placeHolderVo.setLoadingText(message);
            } else if (state == State.EMPTY) {
                placeHolderVo.setEmptyText(message);
            } else if (state == State.ERROR) {
                placeHolderVo.setErrorText(message);
            }
        }
    }

    /**
     * 获取占位图show()之前的数据
     */
    public PlaceHolderVo getLottiePlaceHolderVo() {
        // Passing nulls only creates the defaults, so callers can read or edit the texts before
        // the placeholder is shown.
        onStateMessageChanged(null, null);
        return placeHolderVo;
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
