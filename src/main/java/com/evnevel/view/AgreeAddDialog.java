/*
 * A transparent dialog asking whether to accept a friend request: the agree button calls
 * onAgreeAdd, the refuse button calls onRefuseAdd, and both then dismiss. The view is inflated
 * once into mView with a centred scale-in animation.
 */
package com.evnevel.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.evnevel.R;
import com.ralverel.lib.view.TransparentDialog;

/**
 * 同意添加好友Dialog
 */

public class AgreeAddDialog extends TransparentDialog {

    public static final String KEY_TAG="AgreeAddDialog";

    private Button mRefuseBtn;
    private Button mAgreeBtn;
    private View mView;
    private OnAgreeAddListener mOnAgreeAddListener;

    /**
     * Null is ignored, keeping any listener set before.
     */
    public void setOnAgreeAddListener(OnAgreeAddListener l) {
        if (l!=null) {
            mOnAgreeAddListener = l;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup runs only while mView is null, so the buttons are wired once per fragment
        // instance.
        if (mView==null) {
            mView=inflater.inflate(R.layout.fragment_agree_add_dialog,container,false);
            mRefuseBtn=(Button) $(mView,R.id.btn_refuse_agreeadddialog);
            mAgreeBtn=(Button) $(mView,R.id.btn_agree_agreeadddialog);
            $click(mRefuseBtn);
            $click(mAgreeBtn);

            // set animation
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_in_center);
            mView.setAnimation(animation);
        }
        return mView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_refuse_agreeadddialog:
                refuseBtnClick();
                break;
            case R.id.btn_agree_agreeadddialog:
                agreeBtnClick();
                break;
        }
    }



    /**
     * The listener is called before closing; with no listener the button only dismisses.
     */
    private void agreeBtnClick() {
        if (mOnAgreeAddListener!=null) {
            mOnAgreeAddListener.onAgreeAdd();
        }
        closeDialog();
    }

    private void closeDialog() {
        dismiss();
    }

    private void refuseBtnClick() {
        if (mOnAgreeAddListener!=null) {
            mOnAgreeAddListener.onRefuseAdd();
        }
        closeDialog();
    }

    /**
     * One method is called per button tap, right before the dialog dismisses itself.
     */
    public interface OnAgreeAddListener{
        void onRefuseAdd();

        void onAgreeAdd();
    }
}
