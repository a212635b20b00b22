/*
 * A placeholder that uses a LottieAnimationView for LOADING and a static image for EMPTY and
 * ERROR, with paths, icons and texts from a PlaceHolderVo. As in the base flow,
 * onStateMessageChanged stores messages in the vo before onStateChanged reads it. Each non-success
 * state also reapplies the top margin of the image container. The window attach and detach hooks
 * repeat the animation calls of the LOADING branch when the view enters or leaves the window in
 * that state.
 */
package com.ralsavex.uilib.zzplaceholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.ralsavex.uilib.AppResIds;

/**
 * 根据状态切换不同的placeHolder
 */
public class LottiePlaceHolderLayout extends IPlaceHolderLayout {
    private ImageView imageView;
    private TextView mTextView;
    private LottieAnimationView animationView;

    /**
     * Created on the first message update. The base class calls onStateMessageChanged before every
     * onStateChanged, so onStateChanged can read it without a null check.
     */
    private PlaceHolderVo lottieVo;

    /**
     * Kept so that the image container can be looked up again on each state change.
     */
    private View rootView;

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
        return AppResIds.layout.layout_place_holder_lottie;
    }

    @Override
    protected void onViewInflated(View view) {
        this.rootView = view;
        imageView = (ImageView) view.findViewById(AppResIds.id.img);
        mTextView = (TextView) view.findViewById(AppResIds.id.text);
        animationView = (LottieAnimationView) view.findViewById(AppResIds.id.animation);
        animationView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canHandleClick() && placeHolderCallback != null) placeHolderCallback.onRetry(state);
            }
        });
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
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
        if (state != State.SUCCESS) {
            if (rootView != null) {
                FrameLayout viewGroup = (FrameLayout) rootView.findViewById(AppResIds.id.imageLayout);
                // The cast requires imageLayout's parent in the inflated layout to be a
                // ConstraintLayout.
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) viewGroup.getLayoutParams();
                lp.topMargin = compactTopMargin ? topMarginCompact : topMarginDefault;
                viewGroup.setLayoutParams(lp);
            }
        }
        switch (state) {
            case LOADING:
                // LOADING shows the animation view and hides the static image. It then loads the
                // animation from the vo's path and sets the loading text.
                if (viewReady) {
                    animationView.setVisibility(VISIBLE);
                    imageView.setVisibility(GONE);
                    animationView.setAnimation(lottieVo.loadingLottiePath);
                    animationView.kU();
                    mTextView.setText(lottieVo.loadingText);
                }
                break;
            case EMPTY:
                // EMPTY and ERROR hide the animation view and show the static image with its icon
                // and text.
                if (viewReady) {
                    animationView.setVisibility(GONE);
                    animationView.kW();
                    imageView.setVisibility(VISIBLE);
                    imageView.setImageResource(lottieVo.emptyIconRes);
                    mTextView.setText(lottieVo.emptyText);
                }
                break;
            case ERROR:
                if (viewReady) {
                    animationView.setVisibility(GONE);
                    animationView.kW();
                    imageView.setVisibility(VISIBLE);
                    imageView.setImageResource(lottieVo.errorIconRes);
                    mTextView.setText(lottieVo.errorText);
                }
                break;
            case SUCCESS:
                // SUCCESS touches only the animation view; hiding the placeholder itself is done
                // by the base class.
                if (viewReady) {
                    animationView.kW();
                }
                break;
        }
    }

    @Override
    public void onStateMessageChanged(State state, String message) {
        if (lottieVo == null) {
            lottieVo = new PlaceHolderVo();
        }
        if (state == null || TextUtils.isEmpty(message)) {
            return;
        }

        if (state == State.LOADING) {
            lottieVo.setLoadingText(message);
        } else if (state == State.EMPTY) {
            lottieVo.setEmptyText(message);
        } else if (state == State.ERROR) {
            lottieVo.setErrorText(message);
        }
    }

    public void setLottiePlaceHolderVo(PlaceHolderVo lottieVo) {
        this.lottieVo = lottieVo;
    }

    public PlaceHolderVo getLottiePlaceHolderVo() {
        onStateMessageChanged(null, null);
        return lottieVo;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // animationView is set here, because reaching LOADING through the base class always
        // inflates the placeholder first.
        if (state == State.LOADING) {
            animationView.kU();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (state == State.LOADING) {
            animationView.kW();
        }
    }
}
