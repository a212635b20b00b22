/*
 * Hides and shows views with property animations, sliding on translationY and fading on alpha. The
 * hide methods set a view GONE when their animation ends, and the show methods set it VISIBLE
 * before starting, so callers never change visibility themselves. slideOut moves a view up by its
 * own height and slideIn brings it back from there to zero, with a duration scaled to the height.
 * The combined methods pair a slide on one view with a fade on another, and on SDK levels 11 and
 * below fall back to plain visibility changes.
 */
package com.ralsavex.check.bussiness.search.filter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralsavex.util.device.AppUtils;

public class ViewAnimUtils {

    /**
     * Bounds in milliseconds to which slideIn clamps its height-scaled duration.
     */
    private static final long SLIDE_ANIM_DURATION_MIN = 300;
    private static final long SLIDE_ANIM_DURATION_MAX = 600;

    /**
     * 完全透明效果
     *
     * @param view 要做动画的view
     */
    public static void fadeOut(@NonNull final View view) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        anim.setDuration(400);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Also runs when the animation is cancelled, because an animator reports end after
                // cancel, so the view ends up GONE either way.
                view.setVisibility(View.GONE);
            }
        });
        anim.start();
    }

    /**
     * 动画收起
     *
     * @param slideView 要向上滑动的view
     * @param fadeView  要透明的view
     */
    public static void slideOutAndFadeOut(@NonNull View slideView, @NonNull View fadeView,
                                          @Nullable Animator.AnimatorListener listener) {
        // On SDK 11 and below nothing animates: both views are hidden at once and
        // listener.onAnimationEnd receives a null animator, which listeners must accept.
        if (Build.VERSION.SDK_INT > 11) {
            slideOut(slideView, listener);
            fadeOut(fadeView);
        } else {
            slideView.setVisibility(View.GONE);
            fadeView.setVisibility(View.GONE);

            if (listener != null) {
                listener.onAnimationEnd(null);
            }
        }
    }

    /**
     * 向上滑动收起
     *
     * @param view 要做动画的view
     */
    public static void slideOut(@NonNull final View view, @Nullable final Animator.AnimatorListener listener) {
        // Animates from 0 to minus the view's height, which puts it fully above its layout slot,
        // over a fixed 400 ms; the view stays at that offset afterwards.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", 0, -view.getHeight());
        anim.setDuration(400);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE is set before the caller's end callback runs, so that callback already sees
                // the view hidden.
                view.setVisibility(View.GONE);

                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (listener != null) {
                    listener.onAnimationCancel(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (listener != null) {
                    listener.onAnimationRepeat(animation);
                }
            }
        });
        anim.start();
    }

    /**
     * 完全透明显示效果
     *
     * @param view 要做动画的view
     */
    public static void fadeIn(@NonNull final View view) {
        // Made visible first so the alpha ramp from 0 can be seen; a GONE view would otherwise
        // stay hidden throughout.
        view.setVisibility(View.VISIBLE);

        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        anim.setDuration(400);
        anim.start();
    }

    /**
     * 动画出现
     *
     * @param slideView 要向下滑动的view
     * @param fadeView  要现出的view
     */
    public static void slideInAndFadeIn(@NonNull View slideView, @NonNull View fadeView,
                                        @Nullable Animator.AnimatorListener listener) {
        // Above SDK 11 both views animate; otherwise both just become visible at once.
        if (Build.VERSION.SDK_INT > 11) {
            slideIn(slideView, listener);
            fadeIn(fadeView);
        } else {
            slideView.setVisibility(View.VISIBLE);
            fadeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 向下滑动出现
     *
     * @param view 要做动画的view
     */
    public static void slideIn(@NonNull final View view, @Nullable final Animator.AnimatorListener listener) {
        // Visibility is set before the height is read, but getHeight still returns 0 for a view
        // that has not been laid out yet.
        view.setVisibility(View.VISIBLE);

        int height = view.getHeight();
        // A zero height falls back to an Integer stored as the view's tag, else to 300 times
        // dp2px(0.5f); a tag of any other type makes the cast throw.
        if (height == 0) {
            Object tag = view.getTag();
            if (tag != null) {
                height = (int) tag;
            } else {
                height = AppUtils.getDimensionProvider().dp2px(0.5f) * 300;
            }
        }

        // Gives 400 ms per dp2px(260) pixels of height, clamped to 300..600 ms; if dp2px(260) is
        // 780, a 780 px view takes 400 ms, a 390 px view computes 200 and is raised to 300, and a
        // 1560 px view computes 800 and is cut to 600.
        long duration = (long) (((float) height) * 1f / AppUtils.getDimensionProvider().dp2px(260) * 400);
        if (duration < SLIDE_ANIM_DURATION_MIN) {
            duration = SLIDE_ANIM_DURATION_MIN;
        } else if (duration > SLIDE_ANIM_DURATION_MAX) {
            duration = SLIDE_ANIM_DURATION_MAX;
        }

        // Starts a full height above its slot, where slideOut leaves a view, and ends at 0; unlike
        // slideOut, this listener wrapper changes no visibility.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", -height, 0);
        anim.setDuration(duration);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (listener != null) {
                    listener.onAnimationCancel(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (listener != null) {
                    listener.onAnimationRepeat(animation);
                }
            }
        });
        anim.start();
    }
}
