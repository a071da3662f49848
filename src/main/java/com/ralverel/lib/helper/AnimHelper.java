/*
 * Runs integer ValueAnimator animations from start to end over a duration in milliseconds at
 * constant speed. startValueAnimator returns the running animator so the caller can cancel or
 * reverse it. startValueAnimatorWithEnd returns nothing and instead takes one listener that
 * receives both the per-frame values and the lifecycle callbacks such as the end.
 */
package com.ralverel.lib.helper;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.ralverel.lib.helper.simpleinterface.SimpleAnimatorListener;

public final class AnimHelper {
    private AnimHelper() {
    }

    /**
     * @return 动画对象后续操作
     */
    public static ValueAnimator startValueAnimator(int start,
                                                   int end,
                                                   int during,
                                                   ValueAnimator.AnimatorUpdateListener updateListener) {

        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        // Interpolation is linear, so with start 0, end 100 and during 500 the value is about 50
        // at 250 ms.
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(updateListener);
        valueAnimator.setDuration(during)
                .start();
        return valueAnimator;
    }

    public static void startValueAnimatorWithEnd(int start,
                                                 int end,
                                                 int during,
                                                 SimpleAnimatorListener simpleAnimatorListener) {

        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(simpleAnimatorListener);
        // The same object is registered twice, once as update listener and once as lifecycle
        // listener, so SimpleAnimatorListener has to implement both interfaces.
        valueAnimator.addListener(simpleAnimatorListener);
        valueAnimator.setDuration(during)
                .start();
    }
}
