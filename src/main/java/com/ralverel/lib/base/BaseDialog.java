/*
 * Base dialog fragment that listens to its own clicks, so $click sends them to the subclass's
 * onClick. It also looks up views under a given root, shows toasts for non-empty text, and reads
 * trimmed text.
 */
package com.ralverel.lib.base;

import android.support.v7.app.AppCompatDialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralverel.lib.utils.ToastUtils;

/**
 * <b>功能描述：</b><br>自定义Dialog样式.<br>
 */
public abstract class BaseDialog extends AppCompatDialogFragment implements View.OnClickListener {

    protected <T extends View> T $(View view, int id) {
        return view.findViewById(id);
    }

    protected void $click(View view) {
        view.setOnClickListener(this);
    }

    protected void showToast(String context) {
        if(!TextUtils.isEmpty(context)) ToastUtils.show(getContext(), context);
    }
    /**获取文本并去空*/
    protected String getText(TextView view) {
        return view.getText().toString().trim();
    }
}
