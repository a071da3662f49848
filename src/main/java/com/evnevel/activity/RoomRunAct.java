/*
 * Lets the user choose a running mode and its target before starting a run, then hands the choice
 * to RoomRunningAct. The mode popup dispatches to one handler per mode. The distance and timing
 * handlers open dialogs seeded with the previous target and store the result, while normal mode
 * clears both targets. The three fields hold the current choice, with -1 meaning no target.
 */
package com.evnevel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevel.R;
import com.ralverel.lib.base.BaseActivity;
import com.evnevel.view.RunDistanceChoseDialog;
import com.evnevel.view.RunModeChosePop;
import com.evnevel.view.RunTimingChoseDialog;

/**
 * 跑步页面准备
 */
public class RoomRunAct extends BaseActivity {
	private static final String KEY_TAG = "RoomRunAct";
	
	/**取消button*/
	private Button mCancelBtn;
	
	/**模式选择TextView*/
	private TextView mRunmodeText;
	
	/**箭头图案*/
	private ImageView mHintArrowImage;
	/**开始按钮*/
	private Button mStartBtn;
	
	/**记录当前选择的 跑步类型*/
	private int mCurrentRunType=RunModeChosePop.RUN_MODE_NORMAL;
	
	/**记录当前选择的距离目标*/
	private double mCurrentChoseDistance=-1;
	/**记录当前选择的时间目标*/
	private double mCurrentChoseTime=-1;
	
	@Override
	protected void initView() {
		mCancelBtn=$(R.id.btn_cancel_roomrunact);
		mRunmodeText=$(R.id.tv_runmode_roomrunact);
		mHintArrowImage=$(R.id.img_hintarrow_roomrunact);
		mStartBtn=$(R.id.btn_start_roomrunact);
		
		$click(mCancelBtn);
		$click(mRunmodeText);
		$click(mStartBtn);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_room_run;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel_roomrunact:
			// 取消跑步准备
			closeActClick();
			break;
		case R.id.tv_runmode_roomrunact:
			//跑步模式选择
			tvRunModeClick();
			break;
		case R.id.btn_start_roomrunact:
			// 开始跑步
			btnStartClick();
			break;
		default:
			break;
		}
		
	}

	/** 开始跑步*/
	private void btnStartClick() {
		//经过选择的项目通过intent传递到跑步进行界面
		Intent intent=new Intent();
		// All three values are sent as strings, so an unset target arrives as "-1.0" and a
		// distance of 5 as "5.0". The mode goes as the decimal form of its constant.
		intent.putExtra("extra_run_mode", ""+mCurrentRunType);
		intent.putExtra("extra_run_train", ""+mCurrentChoseDistance);
		intent.putExtra("extra_chose_timing", ""+mCurrentChoseTime);
		startActivity(RoomRunningAct.class,intent);
		closeActClick();
	}
	
	
	/** 跑步模式选择*/
	private void tvRunModeClick() {
		//传如textView 以 让pop依附在对应空间下方
		RunModeChosePop modeChosePop=new RunModeChosePop(this, mRunmodeText, mHintArrowImage);
		// The listener is set before show so the popup's choice reaches one of the three mode
		// handlers; a mode type not in the switch changes nothing.
		modeChosePop.setOnModeChoseResultListener(new RunModeChosePop.OnModeChoseResultListener() {

			@Override
			public void onRunModeChose(int modeType) {
				//接收到选择结果后 按照不同的类型进行相关的操作 1:普通 2:距离 3:定时
				switch (modeType) {
				case RunModeChosePop.RUN_MODE_DISTANCE:
					distanceModeClick();
					break;
				case RunModeChosePop.RUN_MODE_NORMAL:
					normalModeClick();
					break;
				case RunModeChosePop.RUN_MODE_TIMING:
					timingModeClick();
					break;
				}
			}
		});
		
		modeChosePop.setCurrentChose(mCurrentRunType);
		
		modeChosePop.show();
	}
	
	/**选择定时模式*/
	private void timingModeClick() {
		RunTimingChoseDialog timingChoseDialog=new RunTimingChoseDialog();
		//给弹框传递参数 记录上次已经选择的时间目标
		timingChoseDialog.setChoseTiming(mCurrentChoseTime);
		//添加点击结果监听
		timingChoseDialog.setOnChoseResultListener(new RunTimingChoseDialog.OnChoseResultListener() {
			@Override
			public void onResult(Double chosenum, String text) {
				// Mode, label and target change only inside this callback, so if the dialog never
				// reports a result the previous choice stays.
				mCurrentChoseTime = chosenum;
				mRunmodeText.setText(text);
				mCurrentRunType=RunModeChosePop.RUN_MODE_TIMING;
				//当选择时间为跑步目标 ，记录为距离目标的为-1
				mCurrentChoseDistance=-1;
			}
		});
		// The tag names this dialog in the support FragmentManager.
		timingChoseDialog.show(getSupportFragmentManager(), "RunTimingChoseDialog");
	}

	/** 选择距离模式*/
	private void distanceModeClick() {
		RunDistanceChoseDialog distanceChoseDialog=new RunDistanceChoseDialog();
		//给弹框传递参数 记录上次已经选择的距离目标
		distanceChoseDialog.setChoseDistance(mCurrentChoseDistance);
		//添加点击结果监听
		distanceChoseDialog.setOnChoseResultListener(new RunDistanceChoseDialog.OnChoseResultListener() {
			@Override
			public void onResult(Double chosenum, String text) {
				mCurrentChoseDistance = chosenum;
				mRunmodeText.setText(text);
				mCurrentRunType=RunModeChosePop.RUN_MODE_DISTANCE;
			}
		});
		distanceChoseDialog.show(getSupportFragmentManager(), "RunDistanceChoseDialog");
	}

	/** 选择普通模式*/
	private void normalModeClick() {
		mCurrentRunType=RunModeChosePop.RUN_MODE_NORMAL;
		mRunmodeText.setText("模式: 普通跑步");
		//当选择普通模式跑步目标时，记录距离目标和时间目标重置
		mCurrentChoseDistance=-1;
		mCurrentChoseTime=-1;
		
	}
}
