/*
 * Wraps an inflated title bar view: the constructor looks up its child views once, and the setters
 * then fill, show or hide them. The right-hand icon and text sit inside one container, so each
 * right setter also shows that container, while hideRight hides only the container. Callers that
 * need more than the setters reach the right views through the getters.
 */
package com.zenmelia.teamlibrary.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevel.R;

/**
 * The title bar BaseActivity puts above a screen (layout teamlibrary_title_bar): a left icon, the
 * centre title and on the right (id im_right) an icon and a text (id tv_right).
 */
public class TitleBar {
    /**
     * The root view, which also supplies the Resources that setRightText(int) resolves strings
     * from.
     */
    private View bar;
    private ImageView left;
    private TextView titleText;
    /**
     * Container of the right icon and text: while it is GONE, neither child shows, whatever its
     * own visibility.
     */
    private View right;
    private ImageView rightIcon;
    private TextView rightText;

    public TitleBar(View bar) {
        this.bar = bar;
        left = (ImageView) bar.findViewById(R.id.teamlibrary_title_left);
        titleText = (TextView) bar.findViewById(R.id.teamlibrary_title_text);
        right = bar.findViewById(R.id.im_right);
        rightIcon = (ImageView) bar.findViewById(R.id.teamlibrary_title_right_icon);
        rightText = (TextView) bar.findViewById(R.id.tv_right);
    }

    public void setBackgroundColor(int color) {
        bar.setBackgroundColor(color);
    }

    public void setTitle(int resId) {
        titleText.setText(resId);
    }

    public void setTitle(String text) {
        titleText.setText(text);
    }

    public void setLeftIcon(int resId, View.OnClickListener listener) {
        left.setImageResource(resId);
        left.setOnClickListener(listener);
        left.setVisibility(View.VISIBLE);
    }

    public void hideLeft() {
        left.setVisibility(View.GONE);
    }

    public void setRightIcon(int resId, View.OnClickListener listener) {
        rightIcon.setImageResource(resId);
        rightIcon.setOnClickListener(listener);
        rightIcon.setVisibility(View.VISIBLE);
        // The container must be shown too: a VISIBLE icon inside a GONE container stays hidden.
        right.setVisibility(View.VISIBLE);
    }

    public void setRightText(int resId) {
        // Delegating to the String overload keeps the visibility steps in one place.
        setRightText(bar.getResources().getString(resId));
    }

    public void setRightText(String text) {
        rightText.setText(text);
        rightText.setVisibility(View.VISIBLE);
        right.setVisibility(View.VISIBLE);
    }

    /**
     * Gives callers the view itself, for example to click it or attach a listener.
     */
    public TextView getRightText() {
        return rightText;
    }

    public View getRight() {
        return right;
    }

    /**
     * The icon and text keep their own visibility, so a later right setter shows again whatever
     * had been set before.
     */
    public void hideRight() {
        right.setVisibility(View.GONE);
    }
}
