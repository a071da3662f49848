/*
 * Changes the user's password. It checks the old, new and confirm fields locally, then sends a
 * user-update request that fills only the two password arguments. UserUpdateCallback parses the
 * reply into UserUpdateBean. On status 1 it clears the stored login and opens the login page; on
 * status 0 it shows the server's error message.
 */
package com.evnevel.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.evnevel.R;
import com.ralverel.lib.base.BaseActivity;
import com.evnevel.db.dao.LoginDao;
import com.evnevel.model.UserUpdateBean;
import com.evnevel.net.ApiClient;
import com.ralverel.lib.helper.IntentHelper;
import com.ralverel.lib.net.listener.StringCallback;
import com.ralverel.lib.utils.LogUtils;

public class PasswordChangeAct extends BaseActivity {
    private static final String KEY_TAG = "PasswordChangeAct";
    private ImageView mBackImage;
    private EditText mOriginPasswordEditText, mNewPasswordEditText, mConfirmPasswordEditText;
    private Button mCommitBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password_change;
    }

    @Override
    protected void initView() {
        mBackImage = $(R.id.img_back_passwordchangeact);
        mOriginPasswordEditText = $(R.id.et_originpwd_passwordchangeact);
        mNewPasswordEditText = $(R.id.et_newpassword_passwordchangeact);
        mConfirmPasswordEditText = $(R.id.et_confirmpassword_passwordchangeact);
        mCommitBtn = $(R.id.btn_commit_passwordchangeact);

        $click(mBackImage);
        $click(mCommitBtn);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_passwordchangeact:
                closeActClick();
                break;
            case R.id.btn_commit_passwordchangeact:
                btnSureClick();
                break;
        }
    }

    /**
     * 确定修改密码
     */
    private void btnSureClick() {
        String originPassword = getText(mOriginPasswordEditText);
        String newPassword = getText(mNewPasswordEditText);
        String confirmPassword = getText(mConfirmPasswordEditText);
        // The empty check comes first, so the length checks below only ever see non-empty text and
        // a single toast covers any blank field.
        if (TextUtils.isEmpty(originPassword) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)) {
            showToast("请先将信息填写完整");
            return;
        }

        // Checks stop at the first failure and mark only that field; for example, a 5-character
        // old password such as "abc12" stops here.
        if (originPassword.length() < 6) {
            mOriginPasswordEditText.setError("长度不能小于6个字符");
            return;
        }
        if (newPassword.length() < 6) {
            mNewPasswordEditText.setError("长度不能小于6个字符");
            return;
        }
        // Plain equals, so the two entries must match exactly, including case.
        if (!confirmPassword.equals(newPassword)) {
            mConfirmPasswordEditText.setError("两次输入的密码不一致");
            return;
        }

        // The token and UID identify the caller, and every other profile argument is passed as
        // null so that only the password pair is filled.
        ApiClient.getInstance().requestUserUpdate(LoginDao.getToken(), LoginDao.getUID(), originPassword, newPassword, null, null,
                null, null, null, null, null, null, null, new UserUpdateCallback());
    }

    class UserUpdateCallback implements StringCallback {
        @Override
        public void onError(Exception e) {
            showToast("修改失败");
        }

        @Override
        public void onResponse(int request_code, String response) {
            LogUtils.e(KEY_TAG, "requestUserUpdate : onResponse -> "+response);

            // An empty reply gives no feedback and no navigation.
            if (TextUtils.isEmpty(response)) {
                return;
            }

            UserUpdateBean back = JSON.parseObject(response, UserUpdateBean.class);

            // Only statuses 1 and 0 are handled; a null parse result or any other status leaves
            // the screen unchanged with no message.
            if (back != null && back.getStatus() == 1) {
                showToast("修改成功");
                // Stored login data is cleared before the login page is opened.
                LoginDao.exitLogin();
                IntentHelper.openNewPage(getApplicationContext(), LoginAct.class);
            } else if (back != null && back.getStatus() == 0) {
                showToast(back.getErrormsg());
            }
        }
    }
}
