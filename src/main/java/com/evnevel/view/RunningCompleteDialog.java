/*
 * Shows the end-of-run dialog, whose single button closes both the dialog and the hosting
 * activity. The view is inflated once, its button is registered and a scale-in animation is
 * attached. Later onCreateView calls return the same view.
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
 * 跑步结束完成对话框
 *
 */
public class RunningCompleteDialog extends TransparentDialog
{
    public static final String KEY_TAG = "RunningCompleteDialog";
    private View mView;

    private Button mCompleteBtn;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (mView == null)
        {
            mView = inflater.inflate(R.layout.fragment_running_complete_dialog,container,false);

            mCompleteBtn = $(mView,R.id.btn_complete_runningcompletedialog);

            $click(mCompleteBtn);

            //加载xml动画
            Animation showAnim = AnimationUtils.loadAnimation(getActivity(),R.anim.scale_in_center);
            //设置动画
            mView.setAnimation(showAnim);
        }
        return mView;
    }
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_complete_runningcompletedialog://完成
                //关闭对话框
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
        // Finishing the activity right after dismiss leaves the screen that showed the dialog. The
        // dialog must still be attached to an activity when the button is pressed, since
        // getActivity() is used directly.
        getActivity().finish();
    }
}
