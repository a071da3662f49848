/*
 * Asks for confirmation before stopping during a run. Cancel only dismisses the dialog. The stop
 * button first calls the OnExitClickListener, if one is set, and then dismisses, so any further
 * action is left to that listener. Unlike the complete and fail dialogs, neither path finishes the
 * activity.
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
 * 跑步过程中退出对话框
 *
 */
public class RunningExitDialog extends TransparentDialog
{
	public static final String KEY_TAG = "RunningExitDialog";

    private View mView;

    private Button mCancleBtn;
    private Button mYesBtn;

    private OnExitClickListener mOnExitClickListener;

    /**
     * 设置点击是否退出跑步监听器
     */
    public void setOnExitClickListener(OnExitClickListener l)
    {
        // Null is ignored rather than stored, so once a listener is set it cannot be cleared, only
        // replaced by another non-null one.
        if (l != null)
        {
            mOnExitClickListener = l;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (mView == null)
        {
            mView = inflater.inflate(R.layout.fragment_running_exit_dialog,container,false);

            // Cached together with the view, so both buttons are looked up and registered only on
            // the first inflate.
            mCancleBtn = $(mView,R.id.btn_cancel_runningexitdialog);

            mYesBtn = $(mView,R.id.btn_yes_runningexitdialog);//停止按钮

            $click(mCancleBtn);

            $click(mYesBtn);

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
            case R.id.btn_cancel_runningexitdialog://取消
                //关闭对话框
                closeDialog();
                break;
            case R.id.btn_yes_runningexitdialog://停止
                yesBtnClick();
                break;
        }
    }

    /**
     * 当点击停止的时候
     */
    private void yesBtnClick()
    {
        // The listener is called before dismiss. With no listener set, the stop button behaves
        // exactly like cancel.
        if (mOnExitClickListener != null)
        {
            mOnExitClickListener.onExit();
        }
        closeDialog();
    }

    /**
     * 关闭对话框
     */
    private void closeDialog()
    {
        //关闭
        dismiss();
    }

    /**
     * 当点击退出按钮的监听
     */
    public interface OnExitClickListener
    {
        void onExit();
    }
}
