/*
 * Collects an account and an email address and asks the server to start password recovery for
 * them. A tap on the confirm button runs commitRetrieveMsg, which stops with a toast if either
 * field is empty and otherwise sends both values. When the response parses and the fragment is
 * still attached, the server's message is shown as a toast, and status 1 closes the host activity.
 * A request failure is only logged.
 */
package com.evnevel.fragment.forgetpassword;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.evnevel.R;
import com.ralverel.lib.base.BaseFragment;
import com.evnevel.model.ForgetBean;
import com.evnevel.net.ApiClient;
import com.ralverel.lib.net.listener.StringCallback;
import com.ralverel.lib.utils.LogUtils;

public class EmailRetrieveFrag extends BaseFragment {

    private static final String KEY_TAG = "EmailRetrieveFrag";
    private EditText mAccountEditText;
    private EditText mEmailEditText;
    private Button mConfirmBtn;
    @Override
    protected int getFragmentView() {
        return R.layout.fragment_email_retrieve;
    }

    @Override
    protected void initView() {
        mAccountEditText = (EditText) $(R.id.et_account_telretrievefrag);
        mEmailEditText = (EditText) $(R.id.et_email_telretrievefrag);
        mConfirmBtn = (Button) $(R.id.btn_confirm_emailretrievefrag);
        $click(mConfirmBtn);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm_emailretrievefrag){
            commitRetrieveMsg();
        }
    }

    /**
     * 提交重置密码的信息，分别是账号和邮箱
     */
    private void commitRetrieveMsg() {
        String account = getText(mAccountEditText);
        String emailStr = getText(mEmailEditText);
        // The account is checked first, so when both fields are empty only the account toast
        // appears.
        if (TextUtils.isEmpty(account)){
            showToast("要找回的账号不能为空");
            return;
        }
        if (TextUtils.isEmpty(emailStr)){
            showToast("邮箱不能为空");
            return;
        }
        LogUtils.e(KEY_TAG,"请求账号"+account+",请求邮箱"+emailStr);
        ApiClient.getInstance().requestForgetWithEmail(account, emailStr, new StringCallback() {
            @Override
            public void onError(Exception e) {
                // Failures are only logged; the user sees no message.
                LogUtils.e(KEY_TAG,"onError请求失败: "+e.getMessage());
            }

            @Override
            public void onResponse(int i, String s) {
                LogUtils.e(KEY_TAG,"onResponse请求结果: "+s);
                if (!TextUtils.isEmpty(s)) {
                    ForgetBean forgetBean = JSON.parseObject(s, ForgetBean.class);
                    // A fragment already detached has no context for the toast, so nothing is shown.
                    if (forgetBean != null && getActivity() != null) {
                        showToast(forgetBean.getMsg());
                        // Status 1 closes the host activity; any other status leaves the form open
                        // with the server's message shown.
                        if (forgetBean.getStatus() == 1) {
                            getActivity().finish();
                        }
                    }
                }
            }
        });
    }

}
