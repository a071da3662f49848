/*
 * Builds a one-field input dialog whose title, hint and input type are set through chainable
 * setters before display, and hands non-empty trimmed text to a single OnYesClickListener.
 * onCreateView copies those settings into the views only when the view is first inflated, so
 * changing them later does not update a dialog already shown. The confirm button closes the dialog
 * before calling the listener, while cancel only closes it.
 */
package com.evnevel.view;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evnevel.R;
import com.ralverel.lib.view.TransparentDialog;

/**
 * 设置信息的弹出框
 */

public class InfoSettingDailog extends TransparentDialog {
    private TextView mTitleText;
    private EditText mInputEditText;
    private Button mYesBtn;
    private Button mCancelBtn;
    private String mTitleTextStr;
    private String mHintTextStr;
    /**
     * Defaults to numeric input unless setInputType is called with another InputType value before
     * the view is created.
     */
    private int mCurrentInputType = InputType.TYPE_CLASS_NUMBER;
    private OnYesClickListener mOnYesClickListener;

    /**
     * Once a non-null listener is stored, any further call throws, so the listener can be neither
     * replaced nor cleared; storing null leaves the setter open for another call.
     */
    public InfoSettingDailog setOnYesClickListener(OnYesClickListener onYesClickListener) {
        if (mOnYesClickListener != null) {
            throw new RuntimeException("InfoSettingDailog : setOnYesClickListener不能重复设置监听器");
        }
        this.mOnYesClickListener = onYesClickListener;
        return this;
    }

    public InfoSettingDailog setTitle(String title) {
        mTitleTextStr = title;
        return this;
    }

    public InfoSettingDailog setInputHint(String hint) {
        mHintTextStr = hint;
        return this;
    }

    public InfoSettingDailog setInputType(int inputType) {
        mCurrentInputType = inputType;
        return this;
    }

    private View mDialogView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Title, hint and input type are applied only here, on first inflation.
        if (mDialogView == null) {
            mDialogView = inflater.inflate(R.layout.fragment_info_setting_dailog, container, false);
            mTitleText = (TextView) $(mDialogView, R.id.tv_title_infosettingdialog);
            mInputEditText = (EditText) $(mDialogView, R.id.et_input_infosettingdialog);
            mYesBtn = (Button) $(mDialogView, R.id.btn_yes_infosettingdialog);
            mCancelBtn = (Button) $(mDialogView, R.id.btn_cancel_infosettingdialog);
            mInputEditText.setInputType(mCurrentInputType);
            mTitleText.setText(mTitleTextStr);
            mInputEditText.setHint(mHintTextStr);
            $click(mCancelBtn);
            $click(mYesBtn);
        }
        return mDialogView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_yes_infosettingdialog:
                btnYesClick();
                break;
            case R.id.btn_cancel_infosettingdialog:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 按钮点击
     */
    private void btnYesClick() {
        // Input that is empty or only whitespace leaves the dialog open and does nothing; " 42 "
        // is delivered as "42".
        String targetStr = mInputEditText.getText().toString().trim();
        if (TextUtils.isEmpty(targetStr)) {
            return;
        }
        // The dialog is dismissed before the callback runs, and with no listener a valid entry
        // still closes it.
        dismiss();
        if (mOnYesClickListener != null) {
            mOnYesClickListener.onYesClick(targetStr);
        }
    }

    /**
     * 按钮点击的监听
     */
    public interface OnYesClickListener {
        void onYesClick(String info);
    }
}
