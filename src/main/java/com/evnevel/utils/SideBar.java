package com.evnevel.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralverel.lib.view.LetterView;

/**
 * The A-Z index beside a contact list, under the names the old contact screen uses: touching or
 * sliding over it reports the letter under the finger and shows it in the given text view until
 * the finger lifts.
 */
public class SideBar extends LetterView {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView textView) {
        setHintLetterText(textView);
    }

    public void setOnTouchingLetterChangedListener(final OnTouchingLetterChangedListener listener) {
        setOnLetterChangeListener(new OnLetterChangeListener() {
            @Override
            public void onLetterChange(String letter) {
                listener.onTouchingLetterChanged(letter);
            }
        });
    }
}
