/*
 * Gives empty bodies for every animator callback and for the update callback, so a subclass
 * overrides only what it needs. One instance can be passed both as an Animator listener and as a
 * ValueAnimator update listener.
 */
package com.ralverel.lib.helper.simpleinterface;

import android.animation.Animator;
import android.animation.ValueAnimator;

/**
 * 功能描述：<br> 动画监听的空实现，子类只重写需要的方法
 */
public class SimpleAnimatorListener implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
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

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
    }
}
