/*
 * Shows a dialog for picking a timed-run length in minutes, either from eight preset tiles or as a
 * typed custom value, and reports the pick once. The caller may set a preselected time with
 * setChoseTiming and a single OnChoseResultListener before the view is built. onCreateView
 * inflates the layout once, marks the preset or fills the custom box, and caps typed values at
 * 240. Every accepted choice, preset or custom, goes through rlTimeClick, which builds a mode
 * label with formatTimingText, passes both to the listener and dismisses the dialog.
 */
package com.evnevel.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evnevel.R;
import com.evnevel.simple.SimpleTextWatcher;
import com.ralverel.lib.utils.NumberUtils;
import com.ralverel.lib.view.TransparentDialog;

/**
 * 计时跑步时长选择对话框
 */
@SuppressWarnings("all")
public class RunTimingChoseDialog extends TransparentDialog
{
    //对话框布局
    private View mDialogView;

    private LinearLayout mCloseLayout;

    //跑步时间按钮 10
    private RelativeLayout mTime10Layout;

    private ImageView mTime10Image;

    //跑步时间按钮 20
    private RelativeLayout mTime20Layout;

    private ImageView mTime20Image;

    //跑步时间按钮 30
    private RelativeLayout mTime30Layout;

    private ImageView mTime30Image;

    //跑步时间按钮 60
    private RelativeLayout mTime60Layout;

    private ImageView mTime60Image;

    //跑步时间按钮 90
    private RelativeLayout mTime90Layout;

    private ImageView mTime90Image;

    //跑步时间按钮 120
    private RelativeLayout mTime120Layout;

    private ImageView mTime120Image;

    //跑步时间按钮 180
    private RelativeLayout mTime180Layout;

    private ImageView mTime180Image;

    //跑步时间按钮 240
    private RelativeLayout mTime240Layout;

    private ImageView mTime240Image;

    //自定义时间的编辑框
    private EditText mDiyTimeEditText;

    private Button mCommitBtn;//自定义时间提交按钮

    /**
     * Single result listener. setOnChoseResultListener refuses to replace it once set, and while
     * it is null a choice only closes the dialog.
     */
    private OnChoseResultListener orl;

    //当前选中的时间
    private double mChoseTime;
    //初始化选中状态
    private void initChoseState()
    {
        // Marks the tile whose preset equals mChoseTime, so at most one of 10, 20, 30, 60, 90,
        // 120, 180 or 240 gets the selected state. Any other value except -1 is treated as a
        // custom time.
        if (mChoseTime == 10)
        {
            mTime10Image.setSelected(true);
        }
        else if(mChoseTime == 20)
        {
            mTime20Image.setSelected(true);
        }
        else if(mChoseTime == 30)
        {
            mTime30Image.setSelected(true);
        }
        else if(mChoseTime == 60)
        {
            mTime60Image.setSelected(true);
        }
        else if(mChoseTime == 90)
        {
            mTime90Image.setSelected(true);
        }
        else if(mChoseTime == 120)
        {
            mTime120Image.setSelected(true);
        }
        else if(mChoseTime == 180)
        {
            mTime180Image.setSelected(true);
        }
        else if(mChoseTime == 240)
        {
            mTime240Image.setSelected(true);
        }
        //不为  -1的时候 说明是自定义的选项 设置选中值
        else if (mChoseTime != -1)
        {
            // Concatenating a double keeps its decimal part, so setChoseTiming(45) puts "45.0" in
            // the box. The commit button is shown directly because the text watcher is not
            // attached yet at this point.
            mDiyTimeEditText.setText("" + mChoseTime);
            mCommitBtn.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The inflated view and every lookup are kept and reused, so this block, including
        // initChoseState, runs only the first time. A later setChoseTiming does not change what a
        // reused view shows.
        if (mDialogView == null)
        {
            mDialogView = inflater.inflate(R.layout.fragment_run_timing_chose_dialog,container,false);
            //设置进场动画
            Animation showAnim = AnimationUtils.loadAnimation(getActivity(),R.anim.scale_in_center);
            mDialogView.setAnimation(showAnim);

            //xml 里的LinearLayout 关闭对话框
            mCloseLayout = $(mDialogView,R.id.ll_close_runtimingchosedialog);

            //跑步时间按钮 10
            mTime10Layout = $(mDialogView,R.id.rl_time10_runtimingchosedialog);
            //跑步时间按钮 20
            mTime20Layout = $(mDialogView,R.id.rl_time20_runtimingchosedialog);

            //跑步时间按钮 30
            mTime30Layout = $(mDialogView,R.id.rl_time30_runtimingchosedialog);

            //跑步时间按钮 60
            mTime60Layout = $(mDialogView,R.id.rl_time60_runtimingchosedialog);

            //跑步时间按钮 90
            mTime90Layout = $(mDialogView,R.id.rl_time90_runtimingchosedialog);

            //跑步时间按钮 120
            mTime120Layout = $(mDialogView,R.id.rl_time120_runtimingchosedialog);

            //跑步时间按钮 180
            mTime180Layout = $(mDialogView,R.id.rl_time180_runtimingchosedialog);

            //跑步时间按钮 240
            mTime240Layout = $(mDialogView,R.id.rl_time240_runtimingchosedialog);

            // These image views carry the selected state that initChoseState sets, while the
            // surrounding layouts have the ids that onClick handles.
            mTime10Image = $(mDialogView,R.id.img_time10_runtimingchosedialog);
            mTime20Image = $(mDialogView,R.id.img_time20_runtimingchosedialog);
            mTime30Image = $(mDialogView,R.id.img_time30_runtimingchosedialog);
            mTime60Image = $(mDialogView,R.id.img_time60_runtimingchosedialog);
            mTime90Image = $(mDialogView,R.id.img_time90_runtimingchosedialog);
            mTime120Image = $(mDialogView,R.id.img_time120_runtimingchosedialog);
            mTime180Image = $(mDialogView,R.id.img_time180_runtimingchosedialog);
            mTime240Image = $(mDialogView,R.id.img_time240_runtimingchosedialog);

            //提交按钮
            mCommitBtn = $(mDialogView,R.id.btn_commit_runtimingchosedialog);
            //自定义时间的编辑框
            mDiyTimeEditText = $(mDialogView,R.id.et_timediy_runtimingchosedialog);

            $click(mTime10Layout);
            $click(mTime20Layout);
            $click(mTime30Layout);
            $click(mTime60Layout);
            $click(mTime90Layout);
            $click(mTime120Layout);
            $click(mTime180Layout);
            $click(mTime240Layout);
            $click(mCommitBtn);
            $click(mCloseLayout);
            // Runs before the watcher is added, so prefilling a custom value skips the watcher and
            // its 240 cap.
            initChoseState();
            // Shows the commit button only while the box holds text, and caps the typed value.
            // Entering 300 replaces the text with "240" and moves the cursor to index 3. The
            // replacement fires the watcher again, but 240 is not above 240, so it stops there.
            mDiyTimeEditText.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                protected void onTextInputComplete(String str, boolean isEmpty) {
                    if(isEmpty) {
                        //隐藏掉 提交按钮
                        mCommitBtn.setVisibility(View.GONE);
                    }else {
                        //显示 提交按钮
                        mCommitBtn.setVisibility(View.VISIBLE);
                        //输入超过 240 时限制为 240
                        if(Double.valueOf(str) > 240) {
                            mDiyTimeEditText.setText("240");
                            mDiyTimeEditText.setSelection("240".length());
                        }

                    }
                }
            });
        }
        return mDialogView;
    }
    @Override
    public void onClick(View view)
    {
        // Preset tiles pass their minute value straight to rlTimeClick. The commit button goes
        // through btnCommitClick, and the close area only dismisses, without notifying the
        // listener.
        switch (view.getId())
        {
            case R.id.rl_time10_runtimingchosedialog://跑步时间按钮 10
                rlTimeClick(10);
                break;
            case R.id.rl_time20_runtimingchosedialog://跑步时间按钮 20
                rlTimeClick(20);
                break;
            case R.id.rl_time30_runtimingchosedialog://跑步时间按钮 30
                rlTimeClick(30);
                break;
            case R.id.rl_time60_runtimingchosedialog://跑步时间按钮 60
                rlTimeClick(60);
                break;
            case R.id.rl_time90_runtimingchosedialog://跑步时间按钮 90
                rlTimeClick(90);
                break;
            case R.id.rl_time120_runtimingchosedialog://跑步时间按钮 120
                rlTimeClick(120);
                break;
            case R.id.rl_time180_runtimingchosedialog://跑步时间按钮 180
                rlTimeClick(180);
                break;
            case R.id.rl_time240_runtimingchosedialog://跑步时间按钮 240
                rlTimeClick(240);
                break;
            case R.id.btn_commit_runtimingchosedialog://commit 按钮
                btnCommitClick();
                break;
            case R.id.ll_close_runtimingchosedialog://关闭对话框
                //关闭对话框
                dismiss();
                break;
        }
    }
    //提交自定义时间
    private void btnCommitClick()
    {
        //尝试转换
        double thisChoseTime = Double.valueOf(mDiyTimeEditText.getText().toString().trim());
        // Custom input reuses the preset path, so a typed 45 is formatted and reported like a tile
        // and then the dialog closes.
        rlTimeClick(thisChoseTime);
    }
    /**
     * Takes effect only if called before the view is first created, because initChoseState reads
     * it only then.
     */
    public void setChoseTiming(double time) {
        mChoseTime = time;
    }
    /**
     * 设置选择状态改变监听器
     */
    public void setOnChoseResultListener(OnChoseResultListener orl)
    {
        // A second non-null registration throws a RuntimeException. Passing null first leaves the
        // slot empty, so a later call is still accepted.
        if (this.orl != null)
        {
            throw new RuntimeException("RunTimingChoseDialog : setOnChoseResultListener不能重复设置监听器");
        }
        this.orl = orl;
    }
    public interface OnChoseResultListener {
        /**
         * Receives the chosen minutes together with the label built by formatTimingText.
         */
        void onResult(Double time,String timeText);
    }

    private String formatTimingText(Double time) {
        // Exact matches of 120, 180 and 240 minutes are labelled as 2, 3 and 4 hours. Every other
        // value, including custom ones such as 150, falls through to the minutes label.
        if(time == 120) {
            return "模式: 计时跑步(2小时)";
        }else if(time == 180) {
            return "模式: 计时跑步(3小时)";
        }else if(time == 240) {
            return "模式: 计时跑步(4小时)";
        }else {
            return "模式: 计时跑步(" + NumberUtils.RemovePoint(time) + "分钟)";
        }
    }
    private void rlTimeClick(double time) {
        // The listener is notified before dismiss, and the dialog closes whether or not a listener
        // is set.
        if(orl != null) {
            orl.onResult(time,formatTimingText(time));
        }
        //关闭对话框
        dismiss();
    }
}
