/*
 * Base for bottom-sheet dialogs with a frameless, transparent style. The dialog listens to its own
 * clicks, so $click sends them to the subclass's onClick. It also has helpers to show toasts, bind
 * non-empty text and look up views.
 */
package com.ralverel.lib.base;

import android.support.design.widget.BottomSheetDialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralverel.lib.R;
import com.ralverel.lib.utils.ToastUtils;

/**
 * <b>功能描述：</b><br>底部弹出框基类.<br>
 *
 */
public abstract class BaseSheetDialog extends BottomSheetDialogFragment implements View.OnClickListener {
    public BaseSheetDialog() {
        // The style is set in the constructor so it is in place before the dialog is built.
        this.setStyle(STYLE_NO_FRAME, R.style.TransparentDialogTheme);
    }

    protected void $click(View view) {
        view.setOnClickListener(this);
    }

    protected void showToast(String context) {
        if (!TextUtils.isEmpty(context)) {
            ToastUtils.show(getContext(), context);
        }
    }

    protected boolean bindText(TextView view, String u) {
        if (!TextUtils.isEmpty(u)) {
            view.setText(u);
            return true;
        }
        return false;
    }

    protected <T extends View> T $(View view, int id) {
        return view.findViewById(id);
    }
}
