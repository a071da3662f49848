/*
 * Resets a password by proving ownership of a phone number with an SMS code. Tapping get-code
 * checks the number, locks the button and the number field, starts a countdown on the button and
 * asks MobSmsHelper to send a code. Tapping confirm reads and validates all four fields, then
 * submits the code through the helper, which reports back through onSmsSuccess or onSmsError. The
 * reset request goes to the server only on success, using the values captured by the last confirm
 * tap, and a status-1 reply closes the host activity. onDestroy unregisters the helper and stops
 * any running countdown.
 */
package com.evnevel.fragment.forgetpassword;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.evnevel.R;
import com.ralverel.lib.base.BaseFragment;
import com.evnevel.helper.MobSmsHelper;
import com.evnevel.model.ForgetBean;
import com.evnevel.net.ApiClient;
import com.ralverel.lib.helper.AnimHelper;
import com.ralverel.lib.net.listener.StringCallback;
import com.ralverel.lib.utils.LogUtils;

public class TelRetrieveFrag extends BaseFragment implements MobSmsHelper.OnResultListener {

    private static final String KEY_TAG = "TelRetrieveFrag";
    private EditText mNewpasswordEditText;
    private EditText mConfirmPasswordEditText;
    private EditText mTelEditText;
    private EditText mCaptchaEditText;
    private Button mGetCaptchaBtn;
    private Button mConfirmBtn;
    private MobSmsHelper mMobSmsHelper;
    /**
     * Filled by btnConfirmClick and read later in onSmsSuccess, so the request uses the values
     * from the most recent confirm tap, not the current field contents.
     */
    private String mNewPwdStr;
    private String mConfirmPwdStr;
    private String mTelStr;
    private String mCaptchaStr;
    /**
     * Set when a code is requested and not cleared anywhere here, so after one request confirm
     * goes straight to the SMS submit step.
     */
    private boolean isCaptchaOk;
    /**验证码倒计时动画*/
    private ValueAnimator mCountdownAnimator;


    @Override
    protected int getFragmentView() {
        return R.layout.fragment_tel_retrieve;
    }

    @Override
    protected void initView() {
        mNewpasswordEditText = (EditText) $(R.id.et_newpwd_telretrievefrag);
        mConfirmPasswordEditText = (EditText) $(R.id.et_confirmpwd_telretrievefrag);
        mTelEditText = (EditText) $(R.id.et_tel_telretrievefrag);
        mCaptchaEditText = (EditText) $(R.id.et_captcha_telretrievefrag);
        mGetCaptchaBtn = (Button) $(R.id.btn_getcaptcha_telretrievefrag);
        mConfirmBtn = (Button) $(R.id.btn_confirm_telretrievefrag);
        $click(mConfirmBtn);
        $click(mGetCaptchaBtn);
        //初始化短信验证
        mMobSmsHelper = new MobSmsHelper();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onDestroy() {
        //注销短信验证
        mMobSmsHelper.unregisterSmsServer();
        // Listeners are removed before cancel so the end callback cannot re-enable or relabel
        // views of a destroyed fragment; nulling the field makes a second pass skip this block.
        if (mCountdownAnimator != null) {
            mCountdownAnimator.removeAllUpdateListeners();
            mCountdownAnimator.removeAllListeners();
            mCountdownAnimator.cancel();
            mCountdownAnimator = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getcaptcha_telretrievefrag:
                btnGetCaptcha();
                break;
            case R.id.btn_confirm_telretrievefrag:
                //校验输入的信息，并提交验证码
                btnConfirmClick();
                break;
        }
    }

    /**
     * 获取验证码，开启一个动画,并且防连点
     */
    private void btnGetCaptcha() {
        //首先判断手机号有没有为空
        if (TextUtils.isEmpty(getText(mTelEditText))) {
            showToast("手机号不能为空");
            return;
        }
        //初始化验证码动画
        isCaptchaOk = true;
        // Disabling both stops a repeat request and keeps the number from changing while the
        // countdown runs.
        mGetCaptchaBtn.setEnabled(false);
        mTelEditText.setEnabled(false);
        // The listener is registered only here, so SMS results reach this fragment only after a
        // code has been requested.
        mMobSmsHelper.setOnOnResultListener(this);
        // Counts from 60 to 0 over 59000 ms; SimpleAnimatorListener shows each value on the button
        // and restores the controls at the end.
        AnimHelper.startValueAnimatorWithEnd(60, 0, 59000, new SimpleAnimatorListener());
        //获取验证码
        mMobSmsHelper.getVerificationCode(getText(mTelEditText));
    }


    /**
     * 短信验证成功，提交信息给服务器
     */
    @Override
    public void onSmsSuccess() {
        LogUtils.e(KEY_TAG, "短信验证成功");

        //发起请求，重置密码
        showToast("该手机可用");
        // The result of the reset request is handled by ForgetPwdCallback.
        ApiClient.getInstance().requestForgetWithMobile(mTelStr, true, mNewPwdStr, null, mTelStr, new ForgetPwdCallback());
    }

    /**
     * 短信验证失败，提示用户
     *
     * @param errorMsg 返回的错误信息
     */
    @Override
    public void onSmsError(String errorMsg) {
        LogUtils.e(KEY_TAG, "短信验证失败: " + errorMsg);
        showToast("验证码错误");
    }

    /**
     * 确定按钮，点击后,提交信息
     */
    private void btnConfirmClick() {
        mNewPwdStr = getText(mNewpasswordEditText);
        mConfirmPwdStr = getText(mConfirmPasswordEditText);
        mTelStr = getText(mTelEditText);
        mCaptchaStr = getText(mCaptchaEditText);
        if (TextUtils.isEmpty(mNewPwdStr)||TextUtils.isEmpty(mConfirmPwdStr)||TextUtils.isEmpty(mTelStr)||TextUtils.isEmpty(mCaptchaStr)){
            showToast("请先将信息填写完整");
            return;
        }
        //判断密码不小于6位，并且密码和确认密码一致
        if (mNewPwdStr.length()<6){
            mNewpasswordEditText.setError("密码长度不能小于6位");
            return;
        }
        if (!mConfirmPwdStr.equals(mNewPwdStr)){
            mConfirmPasswordEditText.setError("两次输入的密码不一致");
            return;
        }
        // Before a code has been requested, this only shows a toast; the SMS check, not this
        // method, decides whether the reset request is sent.
        if (!isCaptchaOk) {
            showToast("请先获取验证码");
        } else {
            //将验证码信息，提交给短信验证服务器
            mMobSmsHelper.submitVerificationCode(mTelStr, mCaptchaStr);
        }
    }


    /**
     * 重置密码请求接口的 回调，根据状态提示用户
     */
    class ForgetPwdCallback implements StringCallback {

        @Override
        public void onError(Exception e) {
            LogUtils.e(KEY_TAG, "请求失败: " + e);
            // A detached fragment has no activity, so the toast is skipped.
            if (getActivity() != null) {
                showToast("修改失败");
            }
        }

        @Override
        public void onResponse(int i, String s) {
            LogUtils.e(KEY_TAG, "请求结果: " + s);
            // A fragment already detached has no context for the toast, so nothing is shown.
            if (!TextUtils.isEmpty(s) && getActivity() != null) {
                ForgetBean forgetBean = JSON.parseObject(s, ForgetBean.class);
                // A body that does not parse to a bean, or any status other than 1, is reported as
                // a failure; an empty body shows nothing.
                if (forgetBean != null) {
                    if (forgetBean.getStatus() == 1) {//修改成功
                        showToast("修改成功");
                        getActivity().finish();
                    } else {
                        showToast("修改失败");
                    }
                } else {
                    showToast("修改失败");
                }
            }
        }
    }

    /**
     * 动态改变验证码按钮上的字体
     */
    class SimpleAnimatorListener extends com.ralverel.lib.helper.simpleinterface.SimpleAnimatorListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Keeps a reference to the running animator so onDestroy can cancel it.
            mCountdownAnimator = animation;
            // The animated value is cast to Integer, so the button reads "60s 后重试" at the start.
            Integer animatedValue = (Integer) animation.getAnimatedValue();
            mGetCaptchaBtn.setText(animatedValue + "s 后重试");
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Runs when the countdown ends: it re-enables the number field and the button and
            // restores the label, while isCaptchaOk stays true.
            mGetCaptchaBtn.setEnabled(true);
            mTelEditText.setEnabled(true);
            mGetCaptchaBtn.setText("获取验证码");

        }
    }
}
