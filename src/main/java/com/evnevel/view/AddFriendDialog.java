/*
 * A transparent dialog with a text field and two buttons: confirm passes the typed text to an
 * OnCommitListener and closes, cancel just closes. The view is inflated once into mView with a
 * centred scale-in animation attached.
 */
package com.evnevel.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import com.evnevel.R;
import com.ralverel.lib.view.TransparentDialog;

/**
 *  描述: 添加好友Dialog
 */
public class AddFriendDialog extends TransparentDialog {

    public static final String KEY_TAG="AddFriendDialog";

    private Button mCancelBtn;
    private Button mYesBtn;
    private EditText mInputEdit;
    private View mView;
    private OnCommitListener mOnCommitListener;

    /**
     * A null argument is ignored, so an earlier listener stays in place.
     */
    public void setOnCommitListener(OnCommitListener l) {
        if (l!=null) {
            mOnCommitListener = l;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, button wiring and the animation run only on the first call; later calls
        // return the cached view.
        if (mView==null) {
            mView=inflater.inflate(R.layout.fragment_add_friend_dialog,container,false);
            mCancelBtn=(Button) $(mView,R.id.btn_cancel_addfrienddialog);
            mYesBtn=(Button) $(mView,R.id.btn_yes_addfrienddialog);
            mInputEdit=(EditText) $(mView,R.id.et_input_addfrienddialog);
            $click(mCancelBtn);
            $click(mYesBtn);

            // set animation
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_in_center);
            mView.setAnimation(animation);
        }
        return mView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_yes_addfrienddialog:
                yesBtnClick();
                break;
            case R.id.btn_cancel_addfrienddialog:
                closeDialog();
                break;
        }
    }

    private void yesBtnClick() {
        String inputStr=getText(mInputEdit);
        // An empty or null result becomes "", so the listener never receives null.
        if (TextUtils.isEmpty(inputStr)) {
            inputStr="";
        }
        // The dialog closes whether or not a listener was set.
        if (mOnCommitListener!=null) {
            mOnCommitListener.onCommit(inputStr);
        }
        closeDialog();
    }

    private void closeDialog() {
        dismiss();
    }

    public interface OnCommitListener{
        void onCommit(String inputStr);
    }
}
