/*
 * Shows the failed-run dialog. Its single confirm button dismisses the dialog and finishes the
 * hosting activity, the same way the completion dialog does. The view is inflated and animated
 * once and then reused.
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
 * 跑步失败对话框
 *
 */
public class RunningFailDialog extends TransparentDialog
{
    public static final String KEY_TAG = "RunningFailDialog";
    private View mView;
    private Button mCompleteBtn;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if(mView == null) {
            mView = inflater.inflate(R.layout.fragment_running_fail_dialog,container,false);
            mCompleteBtn = $(mView,R.id.btn_complete_runningfaildialog);

            $click(mCompleteBtn);

            //加载xml动画
            Animation showAnim = AnimationUtils.loadAnimation(getActivity(),R.anim.scale_in_center);
            //设置动画
            mView.setAnimation(showAnim);
        }
        return mView;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.btn_complete_runningfaildialog:
                //确定
                closeDialog();
                break;
        }
    }

    /**
     * 关闭对话框
     */
    private void closeDialog()
    {
        //关闭对话框
        dismiss();
        // Finishing the activity means confirming a failed run leaves that screen. This needs the
        // dialog to still be attached, because getActivity() is used directly.
        getActivity().finish();
    }
}
