/*
 * Edits the user's email. The title-bar save button checks the trimmed field, tags the request as
 * rq_update_email and sends updateEmail with the current token and uid. A success reply shows the
 * server message, sets RESULT_OK and closes the screen. When the token is rejected, onTaskFail
 * asks for a refreshed or new token; the reply lands in onTaskSuccess, which stores it and repeats
 * the email update with the field's current text.
 */
package com.evnevel.activity.user;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.evnevel.R;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.TokenModel;
import com.evnevel.model.UserModel;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.SPUtil;
import com.zenmelia.teamlibrary.utils.StringUtil;

public class ChangeMailActivity extends BaseProtocolActivity implements
        View.OnClickListener {

    private EditText et_change_email;
    private UserModel user;
    /**
     * Token sent with updateEmail; it starts as the current token and is replaced by each
     * successful token reply.
     */
    private String lasttoken;

    public ChangeMailActivity() {
        super(R.layout.act_change_mail);
    }

    @Override
    public void findIds() {
        et_change_email = (EditText) findViewById(R.id.et_change_email);
    }

    @Override
    public void initViews() {
        initTitle(R.string.ui_my_information_change_mail);
        title.setLeftIcon(R.drawable.bg_title_back,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeMailActivity.this.finish();
            }
        });
        title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
        title.setRightText(R.string.ui_my_information_save);
        title.getRightText().setOnClickListener(this);
        user = ProtocolBill.getInstance().getNowUser();
        lasttoken = ProtocolBill.getInstance().getNowToken();
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_update_token".equals(result.getRequest_code())
                || "rq_get_token".equals(result.getRequest_code())) {
            TokenModel tk = (TokenModel) result.getData();
            lasttoken = tk.getToken();
            // Kept in lasttoken and also saved to shared preferences under key_token.
            SPUtil.saveObjectToShare("key_token", tk);
            // Only repeats the update when the last request was the email change, so a token reply
            // alone changes nothing else.
            if (lastpostname != null && lastpostname.equals("rq_update_email")) {
                ProtocolBill.getInstance().updateEmail(this, this, lasttoken,  user.getUid(), et_change_email.getText().toString().trim());
            }
        } else if ("rq_update_email".equals(result.getRequest_code())) {
            showToast(result.getMsg());
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onTaskFail(BaseModel result) {
        super.onTaskFail(result);
        // After the base class runs, needupdate, needget and needlogin are checked in that order,
        // and only the first one set is acted on.
        if (needupdate) {
            needupdate = false;
            ProtocolBill
                    .getInstance()
                    .updateToken(this, this,
                            ProtocolBill.getInstance().getNowToken());
        } else if (needget) {
            // Clearing the flag before the request lets this step run once for each time it is
            // set.
            needget = false;
            ProtocolBill
                    .getInstance()
                    .getToken(
                            this,
                            this,
                            user.getUsername(),
                            SPUtil.getString("key_password"
                                    + ProtocolBill.getInstance().getUid()), false);
        } else if (needlogin) {
            // The login fallback clears the stored user and token and finishes every activity.
            showToast(result.getErrormsg() + ",请先登录");
            startActivity(LoginActivity.class);
            SPUtil.saveObjectToShare("key_userinfo", null);
            SPUtil.saveObjectToShare("key_token", null);
            finishAll();
        }
    }

    private void hideKeyboard() {

        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard using the window token of the focused view.
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                0);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                hideKeyboard();

                if (!checkMail()) {
                    return;
                }
                // Set before sending so that a token reply caused by this request repeats it.
                lastpostname = "rq_update_email";
                ProtocolBill
                        .getInstance()
                        .updateEmail(this, this,lasttoken,user.getUid(),et_change_email
                                .getText().toString().trim());

                break;
        }
    }

    /**
     * The trimmed text must be non-empty and pass StringUtil.isMail; each failure shows its own
     * message and stops the save.
     */
    private boolean checkMail() {

        if (TextUtils
                .isEmpty(et_change_email.getText().toString().trim())) {
            showToast(R.string.ui_look_for_input_mail);
            return false;
        } else if (!StringUtil.isMail(et_change_email.getText()
                .toString().trim())) {
            showToast(R.string.ui_look_for_mail_error);
            return false;
        }
        return true;
    }
}
