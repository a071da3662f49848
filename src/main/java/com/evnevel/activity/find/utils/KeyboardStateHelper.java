package com.evnevel.activity.find.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a screen when the soft keyboard opens or closes, with its height: the keyboard is taken
 * as open while it covers more than a quarter of the window's root view. On closing, the height
 * it had when open is passed, so the screen can put something of that size in its place.
 */
public final class KeyboardStateHelper {

    public interface OnKeyboardStateChangeListener {
        void onKeyboardShow(int height);

        void onKeyboardHide(int height);
    }

    private KeyboardStateHelper() {
    }

    public static void setListener(Activity activity, final OnKeyboardStateChangeListener listener) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean mShown;
            private int mHeight;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int covered = root.getHeight() - visible.bottom;
                boolean shown = covered > root.getHeight() / 4;
                if (shown == mShown) {
                    return;
                }
                mShown = shown;
                if (shown) {
                    mHeight = covered;
                    listener.onKeyboardShow(mHeight);
                } else {
                    listener.onKeyboardHide(mHeight);
                }
            }
        });
    }
}
