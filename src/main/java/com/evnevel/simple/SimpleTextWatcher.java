package com.evnevel.simple;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

/**
 * A text watcher that only needs the text as it stands after each change, with whether it is
 * empty. A watcher that names a clear-input image shows it while there is text and hides it
 * when the text is empty.
 */
public abstract class SimpleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean isEmpty = TextUtils.isEmpty(s);
        ImageView clearImage = getClearImage();
        if (clearImage != null) {
            clearImage.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
        onTextInputComplete(s.toString(), isEmpty);
    }

    protected abstract void onTextInputComplete(String text, boolean isEmpty);

    protected ImageView getClearImage() {
        return null;
    }
}
