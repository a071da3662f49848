/*
 * An update prompt with a close icon and a confirm button. Confirm calls onSure and dismisses.
 * onCancel is called from onDismiss, so it runs on every dismissal, including the close icon and
 * the confirm path.
 */
package com.evnevel.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.evnevel.R;
import com.ralverel.lib.view.TransparentDialog;

/**
 *  描述: 检查更新Dialog
 */
public class CheckUpdateDialog extends TransparentDialog {

    public static final String KEY_TAG="CheckUpdateDialog";

    private ImageView mCancelImageView;
    private Button mSureButton;
    private View mDialogView;
    private OnSelectListener mOnSelectListener;

    /**
     * Only the first listener is kept; later calls are ignored while one is set.
     */
    public void setOnSelectListener(OnSelectListener l) {
        if (mOnSelectListener==null) {
            mOnSelectListener = l;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Because btnSureClick also ends in dismiss(), a confirm yields onSure followed by
        // onCancel.
        if (mOnSelectListener!=null) {
            mOnSelectListener.onCancel();
        }
        super.onDismiss(dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and click wiring run only on the first call; the cached view is returned
        // afterwards.
        if (mDialogView==null) {
            mDialogView=inflater.inflate(R.layout.fragment_check_update_dialog,container,false);
            mCancelImageView=(ImageView) $(mDialogView,R.id.img_cancel_checkupdatefrag);
            mSureButton=(Button) $(mDialogView,R.id.btn_sure_checkupdatefrag);
            $click(mCancelImageView);
            $click(mSureButton);
        }
        return mDialogView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_cancel_checkupdatefrag:
                imgCancelClick();
                break;
            case R.id.btn_sure_checkupdatefrag:
                btnSureClick();
                break;
        }
    }

    private void imgCancelClick() {
        dismiss();
    }

    private void btnSureClick() {
        if (mOnSelectListener!=null) {
            mOnSelectListener.onSure();
        }
        dismiss();
    }


    public interface OnSelectListener{
        void onSure();
        void onCancel();
    }
}
