/*
 * Edits the user's nickname on the same layout as the height screen, with the field switched to
 * plain text and capped at 20 characters. The save button refuses an empty field or one equal to
 * the current nickname from the data extra, tags the request rq_update_high and calls
 * updateNickname. The success branch matches that same tag, shows the server message, returns
 * RESULT_OK and closes. A rejected token is handled in onTaskFail, and a successful token reply
 * repeats updateNickname with the new token.
 */
package com.evnevel.activity.user;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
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

public class ChangeNicknameActivity extends BaseProtocolActivity implements
        View.OnClickListener {

    private EditText et_change_email;
    /**
     * Current nickname from the data extra, used only to refuse an unchanged value; it stays null
     * when no extras were passed.
     */
    private String high;
    private UserModel user;
    private String lasttoken;

    public ChangeNicknameActivity() {
        super(R.layout.act_change_high);
    }

    @Override
    public void getIntentData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            high = (String) getIntent().getExtras().getSerializable("data");
        }

    }

    @Override
    public void findIds() {
        et_change_email = (EditText) findViewById(R.id.et_change_email);
        // The field from the shared layout is set up here, right after it is found: plain text
        // input, and a LengthFilter that blocks typing or pasting past 20 characters.
        et_change_email.setInputType(InputType.TYPE_CLASS_TEXT);
        et_change_email.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});
    }

    @Override
    public void initViews() {
        initTitle(getString(R.string.ui_my_information_change_nickname));
        title.setLeftIcon(R.drawable.bg_title_back,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeNicknameActivity.this.finish();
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
            // Kept in lasttoken and also saved under key_token before the retry below uses it.
            lasttoken = tk.getToken();
            SPUtil.saveObjectToShare("key_token", tk);
            // The tag checked here is the one onClick stores before calling updateNickname, so the
            // nickname update is what gets repeated.
            if (lastpostname != null && lastpostname.equals("rq_update_high")) {
                ProtocolBill.getInstance().updateNickname(this, this, lasttoken, user.getUid(), et_change_email.getText().toString().trim());
            }
        } else if ("rq_update_high".equals(result.getRequest_code())) {
            // Success is recognised by the request code rq_update_high, after which the screen
            // returns RESULT_OK and closes.
            showToast(result.getMsg());
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onTaskFail(BaseModel result) {
        super.onTaskFail(result);
        // After the base class runs, needupdate, needget and needlogin are tried in that order;
        // the first two request a token whose reply goes to onTaskSuccess, the last sends the user
        // to login.
        if (needupdate) {
            needupdate = false;
            ProtocolBill
                    .getInstance()
                    .updateToken(this, this,
                            ProtocolBill.getInstance().getNowToken());
        } else if (needget) {
            // Cleared before the request, so this step runs once for each time the flag is set.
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
            // The login fallback shows the server error, clears the stored user and token and
            // finishes every activity.
            showToast(result.getErrormsg() + ",请先登录");
            startActivity(LoginActivity.class);
            SPUtil.saveObjectToShare("key_userinfo", null);
            SPUtil.saveObjectToShare("key_token", null);
            finishAll();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                hideKeyboard();
                if (!checkHigh()) {
                    return;
                }
                // Set before sending so that a token reply caused by this request repeats the
                // nickname update.
                lastpostname = "rq_update_high";
                ProtocolBill
                        .getInstance()
                        .updateNickname(
                                this,
                                this,
                                lasttoken,
                                user.getUid(),
                                et_change_email.getText().toString().trim());
                break;
        }
    }

    private void hideKeyboard() {

        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard using the window token of the focused view.
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                0);

    }

    /**
     * Returns false with a toast when the trimmed text is empty or equals the current nickname;
     * with a current value of "abc", typing " abc " trims to "abc" and is refused.
     */
    private boolean checkHigh() {

        if (TextUtils
                .isEmpty(et_change_email.getText().toString().trim())) {
            showToast(getString(R.string.ui_look_for_input_nickname));
            return false;
        } else if (high != null && high.equals(et_change_email.getText().toString().trim())) {
            showToast(getString(R.string.ui_look_for_nickname_error));
            return false;
        }
        return true;
    }
}
