/*
 * A one-button confirmation dialog that shows a hint message; tapping the button runs the
 * OnYesClickListener and then dismisses. Both setters return the dialog so calls can be chained
 * before it is shown.
 */
package com.evnevel.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evnevel.R;
import com.ralverel.lib.view.TransparentDialog;

/**
 *  描述: 仅做验证的Dialog
 */
public class CheckSelectDialog extends TransparentDialog {

    public static final String KEY_TAG="CheckSelectDialog";

    private TextView mHintMessageText;
    private Button mYesBtn;
    private View mDialogView;
    private OnYesClickListener mOnYesClickListener;
    private String mHintTextStr;

    /**
     * 设置按钮监听器
     */
    public CheckSelectDialog setOnYesClickListener(OnYesClickListener listener) {
        // A listener can be stored only once; calling again after a non-null listener was set
        // throws a RuntimeException.
        if (mOnYesClickListener!=null) {
            throw new RuntimeException(KEY_TAG+" : setOnYesClickListener不能重复设置监听器");
        }else {
            mOnYesClickListener = listener;
        }
        return this;
    }

    /**
     * 设置提示文字
     */
    public CheckSelectDialog setHintText(String hintText) {
        // Only stored here; the text reaches the view when it is first inflated, so later calls do
        // not change a view that already exists.
        mHintTextStr=hintText;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mDialogView==null) {
            mDialogView=inflater.inflate(R.layout.fragment_check_select_dialog,container,false);
            mHintMessageText=(TextView) $(mDialogView,R.id.tv_hintmsg_checkselectdialog);
            mYesBtn=(Button) $(mDialogView,R.id.btn_yes_checkselectdialog);

            $click(mYesBtn);

            mHintMessageText.setText(mHintTextStr);
        }
        return mDialogView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_yes_checkselectdialog:
                btnYesClick();
                break;
        }
    }

    private void btnYesClick() {
        // Tapping the button with no listener set throws instead of dismissing.
        if (mOnYesClickListener==null) {
            throw new RuntimeException(KEY_TAG+" : 请先设置OnYesClickListener监听器");
        }
        mOnYesClickListener.onYesClick();
        dismiss();
    }

    private void imgCloseClick() {
        dismiss();
    }

    public interface OnYesClickListener{
        void onYesClick();
    }
}
