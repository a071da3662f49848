/*
 * Dialog for picking a running distance: six preset rows (1, 3, 5, 10, 21.0975 and 42.195) or a
 * typed custom value. Callers pass any earlier choice through setChoseDistance before the view is
 * first created. onCreateView then inflates the layout once, marks that choice and wires the taps.
 * A preset tap and the commit button both end in rlKmClick, which sends the distance and a display
 * label to the OnChoseResultListener and dismisses the dialog.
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
import com.ralverel.lib.utils.LogUtils;
import com.ralverel.lib.utils.NumberUtils;
import com.ralverel.lib.view.TransparentDialog;

public class RunDistanceChoseDialog extends TransparentDialog {

    private static final String KEY_TAG = "RunDistanceChoseDialog";
    private OnChoseResultListener orl;
    private View mDialogView;
    private LinearLayout mCloseLayout;
    private EditText mDiyDistanceEditText;
    private Button mCommitBtn;
    private RelativeLayout mKm1Layout, mKm3Layout, mKm5Layout, mKm10Layout, mKm21Layout, mKm42Layout;
    private ImageView mKm1Image, mKm3Image, mKm5Image, mKm10Image, mKm21Image, mKm42Image;
    /**
     * -1 means no earlier choice; initChoseState then leaves every row unmarked and the custom
     * field empty.
     */
    private double mCurrentChoseDistance = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is kept across calls, so initChoseState reads mCurrentChoseDistance only on the
        // first creation; a later setChoseDistance does not change an already built view.
        if (mDialogView == null) {
            mDialogView = inflater.inflate(R.layout.fragment_run_distance_chose_dialog, container, false);
            Animation animation = AnimationUtils.loadAnimation(getActivity(),R.anim.scale_in_center);
            mDialogView.setAnimation(animation);
            mCloseLayout = (LinearLayout) $(mDialogView,R.id.ll_close_rundistancechosedialog);
            mDiyDistanceEditText = (EditText) $(mDialogView,R.id.et_kmdiy_rundistancechosedialog);
            mCommitBtn = (Button) $(mDialogView,R.id.btn_commit_rundistancechosedialog);
            mKm1Layout = (RelativeLayout) $(mDialogView,R.id.rl_km1_rundistancechosedialog);
            mKm3Layout = (RelativeLayout) $(mDialogView,R.id.rl_km3_rundistancechosedialog);
            mKm5Layout = (RelativeLayout) $(mDialogView,R.id.rl_km5_rundistancechosedialog);
            mKm10Layout = (RelativeLayout) $(mDialogView,R.id.rl_km10_rundistancechosedialog);
            mKm21Layout = (RelativeLayout) $(mDialogView,R.id.rl_km21_rundistancechosedialog);
            mKm42Layout = (RelativeLayout) $(mDialogView,R.id.rl_km42_rundistancechosedialog);
            mKm1Image = (ImageView) $(mDialogView,R.id.img_km1_rundistancechosedialog);
            mKm3Image = (ImageView) $(mDialogView,R.id.img_km3_rundistancechosedialog);
            mKm5Image = (ImageView) $(mDialogView,R.id.img_km5_rundistancechosedialog);
            mKm10Image = (ImageView) $(mDialogView,R.id.img_km10_rundistancechosedialog);
            mKm21Image = (ImageView) $(mDialogView,R.id.img_km21_rundistancechosedialog);
            mKm42Image = (ImageView) $(mDialogView,R.id.img_km42_rundistancechosedialog);

            initChoseState();

            mDiyDistanceEditText.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                protected void onTextInputComplete(String text, boolean isInputComplete) {

                    // When the watcher reports the input complete, the commit button is hidden;
                    // otherwise it is shown and the text is parsed and clamped. Example: typing 50
                    // gives 50 > 42.195, so the text becomes "42.195" and the cursor moves to its
                    // end (position 6). That setText fires the watcher again, and 42.195 is not
                    // greater than itself, so the clamp does not repeat.
                    if (isInputComplete) {
                        mCommitBtn.setVisibility(View.GONE);
                    } else {
                        mCommitBtn.setVisibility(View.VISIBLE);
                        double distance = Double.valueOf(text);
                        // Custom distance is capped at a full marathon
                        if (distance > 42.195) {
                            mDiyDistanceEditText.setText("42.195");
                            mDiyDistanceEditText.setSelection("42.195".length());
                        }
                    }
                }
            });

            $click(mCloseLayout);
            $click(mCommitBtn);
            $click(mKm1Layout);
            $click(mKm3Layout);
            $click(mKm5Layout);
            $click(mKm10Layout);
            $click(mKm21Layout);
            $click(mKm42Layout);
        }
        return mDialogView;
    }

    private void initChoseState() {

        LogUtils.e(KEY_TAG,"当前选择的距离为" + mCurrentChoseDistance);

       // Exact equality holds because these are the same literals onClick passes; for example,
       // 21.0975 from the half row matches here. Any other value except -1 counts as custom:
       // setChoseDistance(7.5) puts "7.5" in the field and shows the commit button.
       if(mCurrentChoseDistance == 1.0){
           mKm1Image.setSelected(true);
       }else if(mCurrentChoseDistance == 3.0){
           mKm3Image.setSelected(true);
       }else if(mCurrentChoseDistance == 5.0){
           mKm5Image.setSelected(true);
       }else if(mCurrentChoseDistance == 10.0){
           mKm10Image.setSelected(true);
       }else if(mCurrentChoseDistance == 21.0975){
           mKm21Image.setSelected(true);
       }else if(mCurrentChoseDistance == 42.195){
           mKm42Image.setSelected(true);
       }else {
           if (mCurrentChoseDistance == -1){
               return;
           }

           mDiyDistanceEditText.setText(mCurrentChoseDistance+"");
           mCommitBtn.setVisibility(View.VISIBLE);
       }
    }

    public void setChoseDistance(double distance) {
        mCurrentChoseDistance = distance;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_km1_rundistancechosedialog: {
                rlKmClick(1.0);
                break;
            }
            case R.id.rl_km3_rundistancechosedialog: {
                rlKmClick(3.0);
                break;
            }
            case R.id.rl_km5_rundistancechosedialog: {
                rlKmClick(5.0);
                break;
            }
            case R.id.rl_km10_rundistancechosedialog: {
                rlKmClick(10.0);
                break;
            }
            case R.id.rl_km21_rundistancechosedialog: {
                rlKmClick(21.0975);
                break;
            }
            case R.id.rl_km42_rundistancechosedialog: {
                rlKmClick(42.195);
                break;
            }
            case R.id.btn_commit_rundistancechosedialog: {
                btnCommitClick();
                break;
            }
            case R.id.ll_close_rundistancechosedialog: {
                dismiss();
                break;
            }
        }
    }

    /**
     * Half and full distances get fixed labels; every other value goes through
     * NumberUtils.RemovePoint and is wrapped in a kilometre label. Because btnCommitClick also
     * comes here, a typed 42.195 gets the same full-distance label as the preset row.
     */
    private String formatDistanceText(Double distance){
        if (distance.doubleValue() == 21.0975){
            return "模式: 距离跑步(半程)";
        }else if (distance.doubleValue() == 42.195){
            return "模式: 距离跑步(全程)";
        }else{
            return "模式: 距离跑步("+ NumberUtils.RemovePoint(distance) + "公里)";
        }
    }

    /**
     * The listener is optional; the dialog dismisses after every choice, and nothing here updates
     * mCurrentChoseDistance.
     */
    private void rlKmClick(Double distance) {
        if (orl != null) {
            orl.onResult(distance, formatDistanceText(distance));
        }
        dismiss();
    }

    public void setOnChoseResultListener(OnChoseResultListener onChoseResultListener) {
        // Only a second non-null set throws: a first call with null leaves orl null, so a later
        // call still succeeds.
        if (orl != null) {
            throw new RuntimeException("RunDistanceChoseDialog : setOnChoseResultListener不能重复设置监听器");
        }
        orl = onChoseResultListener;
    }

    private void btnCommitClick() {
        // The trimmed field text must parse as a number; Double.valueOf throws
        // NumberFormatException otherwise, for example on an empty field.
        double distance = Double.valueOf(mDiyDistanceEditText.getText().toString().trim());
        rlKmClick(distance);
    }


    public interface OnChoseResultListener {
        void onResult(Double distance, String distanceStr);
    }

}
