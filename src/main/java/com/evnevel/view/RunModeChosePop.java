/*
 * Drop-down popup for choosing a run mode, one of three int constants. Building it switches the
 * caller's hint image to its open-state drawable, inflates three labelled rows with check images,
 * and builds a focusable PopupWindow as wide as the anchor. onDismiss puts the hint image back to
 * the down arrow on every close. A row tap reports its mode constant to the listener and closes
 * the popup; setCurrentChose marks the current mode and show() opens the popup under the anchor.
 */
package com.evnevel.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evnevel.R;

public class RunModeChosePop implements PopupWindow.OnDismissListener, View.OnClickListener {

    /**
     * These values are what onRunModeChose receives and what setCurrentChose accepts.
     */
    public static final int RUN_MODE_NORMAL = 1;
    public static final int RUN_MODE_DISTANCE = 2;
    public static final int RUN_MODE_TIMING = 3;

    private OnModeChoseResultListener mOnModeChoseResultListener;
    private View mPopView;
    private TextView mNormalModeText, mDistanceModeText, mTimeModeText;
    private ImageView mNormalModeImage, mDistanceModeImage, mTimingModeImage;

    private View mAnchorView;
    private PopupWindow mPopupWindow;
    private ImageView mHintImage;

    @Override
    public void onDismiss() {

        if (mHintImage != null) {
            mHintImage.setImageResource(R.drawable.down_arrow);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_normalmode_runmodechosepop: {
                modeClick(RUN_MODE_NORMAL);
                break;
            }
            case R.id.tv_distancemode_runmodechosepop: {
                modeClick(RUN_MODE_DISTANCE);
                break;
            }
            case R.id.tv_timingmode_runmodechosepop: {
                modeClick(RUN_MODE_TIMING);
                break;
            }
        }
    }

    private void modeClick(int mode) {

        // With no listener set, the tap still closes the popup.
        if (mOnModeChoseResultListener != null) {
            mOnModeChoseResultListener.onRunModeChose(mode);
        }

        mPopupWindow.dismiss();
    }

    public interface OnModeChoseResultListener {
        void onRunModeChose(int mode);
    }

    public void setOnModeChoseResultListener(OnModeChoseResultListener modeChoseResultListener) {
        // Only a second non-null set throws; a first call with null keeps the field null.
        if (mOnModeChoseResultListener != null) {
            throw new RuntimeException("RunModeChosePop : setOnRunModeChoseListner不能重复设置监听器");
        }
        mOnModeChoseResultListener = modeChoseResultListener;
    }

    /**
     * Only makes a check image visible and never hides one, so marks from earlier calls stay
     * shown; any value other than 1, 2 or 3 changes nothing. The images exist only after
     * construction.
     */
    public void setCurrentChose(int currentRumKey) {

        switch (currentRumKey) {
            case RUN_MODE_NORMAL:
                mNormalModeImage.setVisibility(View.VISIBLE);
                break;
            case RUN_MODE_DISTANCE:
                mDistanceModeImage.setVisibility(View.VISIBLE);
                break;
            case RUN_MODE_TIMING:
                mTimingModeImage.setVisibility(View.VISIBLE);
                break;
        }
    }


    public RunModeChosePop(Context context, View anchorViewOfPop, ImageView hintImageOfPop) {

        mAnchorView = anchorViewOfPop;
        mHintImage = hintImageOfPop;

        // The hint image changes at construction, not at show(), so it shows the open-state
        // drawable from the moment the popup is built until the first dismissal.
        mHintImage.setImageResource(R.drawable.close_pop);

        mPopView = LayoutInflater.from(context).inflate(R.layout.run_mode_chose_pop, null);

        mNormalModeText = (TextView) mPopView.findViewById(R.id.tv_normalmode_runmodechosepop);
        mDistanceModeText = (TextView) mPopView.findViewById(R.id.tv_distancemode_runmodechosepop);
        mTimeModeText = (TextView) mPopView.findViewById(R.id.tv_timingmode_runmodechosepop);

        mNormalModeImage = (ImageView) mPopView.findViewById(R.id.img_normalmode_runmodechosepop);
        mDistanceModeImage = (ImageView) mPopView.findViewById(R.id.img_distancemode_runmodechosepop);
        mTimingModeImage = (ImageView) mPopView.findViewById(R.id.img_timingmode_runmodechosepop);

        mNormalModeText.setOnClickListener(this);
        mDistanceModeText.setOnClickListener(this);
        mTimeModeText.setOnClickListener(this);

        // The width is read from the anchor now; an anchor not yet laid out reports width 0.
        mPopupWindow = new PopupWindow(mPopView, mAnchorView.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT, true);

        mPopupWindow.setTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopupWindow.setOnDismissListener(this);
    }

    public void show() {
        mPopupWindow.showAsDropDown(mAnchorView);
    }
}
