package com.evnevel.utils;

import android.content.Context;
import android.text.Spannable;

/**
 * Chat texts carry the same smiley codes as posts; they are shown as images the same way.
 */
public final class SmileUtils {

    private SmileUtils() {
    }

    public static Spannable getSmiledText(Context context, String text) {
        WebSmileUtils smiles = new WebSmileUtils(0);
        smiles.updateSmile();
        return smiles.getSmiledText(context, text);
    }
}
