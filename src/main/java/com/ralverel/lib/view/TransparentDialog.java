/*
 * Base for frameless dialogs that use the transparent dialog theme; subclasses supply the content.
 */
package com.ralverel.lib.view;

import com.ralverel.lib.R;
import com.ralverel.lib.base.BaseDialog;

/**
 * 功能描述：<br> 无边框、透明背景的弹窗基类，内容由子类的 onCreateView 提供
 */
public abstract class TransparentDialog extends BaseDialog {
    public TransparentDialog() {
        this.setStyle(STYLE_NO_FRAME, R.style.TransparentDialogTheme);
    }
}
