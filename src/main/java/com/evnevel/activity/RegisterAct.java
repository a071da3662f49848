/*
 * Runs the first step of sign-up: the user enters a phone number, the server is asked whether that
 * number is already registered, and an SMS code is requested through MobSmsHelper only if it is
 * not. The helper then checks the typed code and reports back through onSmsSuccess or onSmsError.
 * While a code is pending, the phone field and the request button stay disabled, and the button
 * shows a countdown driven by an animator listener. On success the number is handed to
 * RegisterInfoAct and this screen closes.
 */
package com.evnevel.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.evnevel.R;
import com.ralverel.lib.base.BaseActivity;
import com.evnevel.helper.MobSmsHelper;
import com.evnevel.model.UserMobileCheckNumBean;
import com.evnevel.net.ApiClient;
import com.ralverel.lib.helper.AnimHelper;
import com.ralverel.lib.net.listener.StringCallback;
import com.ralverel.lib.utils.InputUtils;
import com.ralverel.lib.utils.LogUtils;

/**
 * 注册页面
 */
public class RegisterAct extends BaseActivity implements MobSmsHelper.OnResultListener {
	/**日志打印标识*/
	private static final String KEY_TAG="RegisterAct";
	
	/**返回图片*/
	private ImageView mBackImage;
	/**用户手机号editText*/
	private EditText mPhoneEditText;
	/**验证码editText*/
	private EditText mCaptchaEditText;
	/**获取验证码btn*/
	private Button mGetCaptchaBtn;
	/**下一步button*/
	private Button mNextBtn;
	
	/**mob获取验证码  短信验证工具类*/
	private MobSmsHelper mMobSmsHelper;
	/**验证码倒计时动画*/
	private ValueAnimator mCountdownAnimator;
	
	/**
	 * Listeners are removed before cancel because cancelling a running ValueAnimator still fires
	 * onAnimationEnd, which would otherwise touch this screen's views during teardown. The field
	 * is only non-null once a countdown has produced at least one update.
	 */
	@Override
	protected void onDestroy() {
		//页面销毁 解除短信验证服务
		mMobSmsHelper.unregisterSmsServer();
		if(mCountdownAnimator!=null){
			mCountdownAnimator.removeAllUpdateListeners();
			mCountdownAnimator.removeAllListeners();
			mCountdownAnimator.cancel();
			mCountdownAnimator=null;
		}
		super.onDestroy();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_register;
	}

	@Override
	protected void initView() {
		mBackImage=$(R.id.img_back_registeract);
		mPhoneEditText=$(R.id.et_phone_registeract);
		mCaptchaEditText=$(R.id.et_captcha_registeract);
		mGetCaptchaBtn=$(R.id.btn_getcaptcha_register);
		mNextBtn=$(R.id.btn_next_registeract);
		
		$click(mBackImage);
		$click(mGetCaptchaBtn);
		$click(mNextBtn);
		
		//注意获取短信验证码服务
		mMobSmsHelper=new MobSmsHelper();
		// The helper must exist and have this listener before any click handler calls it, and
		// onDestroy unregisters it.
		mMobSmsHelper.setOnOnResultListener(this);
	}

	@Override
	protected void initData() {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_back_registeract:
				closeActClick();
				break;
			case R.id.btn_getcaptcha_register:
				btnGetCaptchaClick();
				break;
			case R.id.btn_next_registeract:
				btnNextClick();
				break;
	
			default:
				break;
		}
	}

	/** 下一步btn单击*/
	private void btnNextClick() {
		// An empty code is rejected here, so the helper only ever receives a non-empty code
		// together with whatever the phone field currently holds.
		String captcha=getText(mCaptchaEditText);
		if(!TextUtils.isEmpty(captcha)){
			//提交验证码
			mMobSmsHelper.submitVerificationCode(getText(mPhoneEditText), captcha);
		}else{
			showToast("请先输入验证码");
		}
		
	}

	/** 获取验证码Btn单击*/
	private void btnGetCaptchaClick() {
		//首先检查用户输入的数据是否是手机号
		String tel=getText(mPhoneEditText);
		// The server check only runs for input that passes the local mobile format test; anything
		// else stops at a toast.
		if(InputUtils.isMobileNumber(tel)){
			//本地验证码项目，然需要询问下服务器，此手机是否被占用
			ApiClient.getInstance().requestUserMobileCheckNum(tel, new StringCallback() {
				@Override
				public void onResponse(int status, String response) {
					LogUtils.e(KEY_TAG,"onResponse请求结果"+response);
					// An empty response body ends the callback with no message shown.
					if(!TextUtils.isEmpty(response)){
						UserMobileCheckNumBean bean=JSON.parseObject(response, UserMobileCheckNumBean.class);
						// With status 1, the number counts as taken when the server echoes back
						// the same mobile, e.g. typed 13800000000 and returned 13800000000; any
						// other returned mobile lets the code request go ahead.
						if(bean!=null&&bean.getStatus()==1){
							//服务器接口返回的手机号状态返回正确
							String reqSuccessTel=bean.getData().getMobile();
							if(tel.equals(reqSuccessTel)){
								showToast("该手机号已被占用");
								return;
							}else{
								getCaptcha(tel);
							}
							
						}else{
							showToast("验证失败");
						}
					}
				}
				@Override
				public void onError(Exception e) {
					LogUtils.e(KEY_TAG,"onError请求失败"+e.getMessage());
					showToast("手机号验证失败");
				}
			});
		}else{
			showToast("请输入正确的手机号");
		}
		
	}

	/** 获取手机验证码 并且先“假禁用”获取验证码按钮 60s后再次启用*/
	private void getCaptcha(String tel) {
		// The phone field and button are disabled before the code request so the number cannot be
		// changed or requested again until the countdown ends.
		if(!TextUtils.isEmpty(getText(mPhoneEditText))) {
			//将输入框及按钮禁用 等60s后将其重新还原为活性状态
			mPhoneEditText.setEnabled(false);
			mGetCaptchaBtn.setEnabled(false);
			mMobSmsHelper.getVerificationCode(tel);
			
			// The helper creates the animator, so it is only captured into mCountdownAnimator on
			// its first update. The listener below shows each animated Integer as the seconds left
			// and restores the controls at the end.
			AnimHelper.startValueAnimatorWithEnd(60, 0,59000,new SimpleAnimatorListener());
			
		}else{
			showToast("要验证的手机号不能为空");
		}
	}

	/**自定义动画监听类 （不需要每一个都重写）*/
	class SimpleAnimatorListener extends com.ralverel.lib.helper.simpleinterface.SimpleAnimatorListener{
		@Override
		public void onAnimationEnd(Animator animation) {
			//动画结束后将“验证码”按钮 还原
			mGetCaptchaBtn.setEnabled(true);
			mPhoneEditText.setEnabled(true);
			mGetCaptchaBtn.setText("获取验证码");
		}
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			mCountdownAnimator=animation;
			Integer value = (Integer) animation.getAnimatedValue();
			mGetCaptchaBtn.setText(value+"s 后重试");
		}
	}

	@Override
	public void onSmsSuccess() {
		//服务器端获取的验证码和用户输入的一致
		LogUtils.e(KEY_TAG,"短信验证成功");
		toNextRegister();
		
	}

	/** 跳转到下一个注册界面*/
	private void toNextRegister() {
		Intent intent=new Intent();
		// RegisterInfoAct reads this key in initIntent as the number to register.
		intent.putExtra("extra_telephone", getText(mPhoneEditText));
		startActivity(RegisterInfoAct.class,intent);
		closeActClick();
	}

	@Override
	public void onSmsError(String errorMsg) {
		LogUtils.e(KEY_TAG,"短信验证失败: "+errorMsg);
		// The message depends on the field's current state, not on errorMsg, which is only logged.
		if(TextUtils.isEmpty(getText(mCaptchaEditText))){
			showToast("验证码不能为空");
		}else{
			showToast("验证码错误");
		}
	}
}
