package com.ralsavex.check.base.listener;

import android.animation.Animator;

/**
 * Animator listener whose callbacks do nothing; subclasses override the ones they need.
 */
public class AnimatorListenerAdapter2 implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
