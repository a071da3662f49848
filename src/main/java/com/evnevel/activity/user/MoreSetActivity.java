/*
 * Shows the remark stored for another user and lets the user edit that remark or report that user.
 * getIntentData reads a map from the extras, and its "remark" and "ruid" entries set the label and
 * the report target. The same map is passed to the remark editor, and an OK result from it is both
 * shown and handed back to this screen's caller. The token and user-info handlers resend
 * getUserInfo for ruid when lastpostname marks it, then show that user's nickname in the label.
 */
package com.evnevel.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.TokenModel;
import com.evnevel.model.UserModel;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

public class MoreSetActivity extends BaseProtocolActivity implements View.OnClickListener {

    private TextView tv_more_set_remark_oldname, tv_report;
    //备注
    private LinearLayout ll_more_set_remark;
    //传递过来的数据
    Map<String, String> map;
    private String ruid;
    private String remark = null;

    public MoreSetActivity() {
        super(R.layout.act_more_set);
    }

    @Override
    public void findIds() {
        ll_more_set_remark = (LinearLayout) findViewById(R.id.ll_more_set_remark);
        tv_more_set_remark_oldname = (TextView) findViewById(R.id.tv_more_set_remark_oldname);
        tv_report = (TextView) findViewById(R.id.tv_report);
    }

    @Override
    public void getIntentData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Expects the "data" extra to hold a serialized HashMap of strings; any other type
            // makes this cast throw.
            map = (HashMap<String, String>) getIntent().getExtras().getSerializable("data");
            remark = map.get("remark");
            ruid = map.get("ruid");
        }
    }

    @Override
    public void initViews() {
        initTitle(R.string.ui_more_set);
        title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
        ll_more_set_remark.setOnClickListener(MoreSetActivity.this);
        tv_report.setOnClickListener(MoreSetActivity.this);
        tv_more_set_remark_oldname.setText(remark);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_more_set_remark:
                // The whole incoming map is passed on, and request code 1 is the case matched in
                // onActivityResult.
                startActivityForResult(RemarkActivity.class, map, 1);
                break;
            case R.id.tv_report:
                // ruid is passed as the extra and is null when no map arrived.
                startActivity(ReportActivity.class,ruid);
                break;

            default:
                break;
        }
    }

    @Override
    public void onTaskSuccess(BaseModel bm) {
        if ("rq_update_token".equals(bm.getRequest_code())
                || "rq_get_token".equals(bm.getRequest_code())) {
            TokenModel tokenModel = (TokenModel) bm.getData();
            SPUtil.saveObjectToShare("key_token", tokenModel);
            // Only a pending user-info request is resent after a token refresh; other requests are
            // dropped.
            if (lastpostname != null && lastpostname.equals("rq_get_userinfo")) {
                ProtocolBill.getInstance().getUserInfo(this, this, ProtocolBill.getInstance().getNowToken(), ruid);
            }

        } else if ("rq_get_userinfo".equals(bm.getRequest_code())) {
            UserModel umodel = (UserModel) bm.getData();
            // A null nickname clears the label instead of leaving the old remark showing.
            if (umodel.getNickname() != null) {
                tv_more_set_remark_oldname.setText(umodel.getNickname());
            } else {
                tv_more_set_remark_oldname.setText("");
            }
        }
    }

    @Override
    public void onTaskFail(BaseModel bm) {
        super.onTaskFail(bm);
        // Same recovery order as in the search screen, but there is no page to roll back when all
        // three flags are clear.
        if (needupdate) {
            needupdate = false;
            ProtocolBill.getInstance().updateToken(this, this, ProtocolBill.getInstance().getNowToken());
        } else if (needget) {
            needget = false;
            ProtocolBill
                    .getInstance()
                    .getToken(
                            this,
                            this,
                            ProtocolBill.getInstance().getNowUser().getUsername(),
                            SPUtil.getString("key_password" + ProtocolBill.getInstance().getUid()), false);
        } else if (needlogin) {
            showToast(bm.getErrormsg() + ",\u8bf7\u5148\u767b\u5f55");
            startActivity(LoginActivity.class);
            SPUtil.saveObjectToShare("key_userinfo", null);
            SPUtil.saveObjectToShare("key_token", null);
            finishAll();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Passes RESULT_OK and the returned intent on to this screen's caller before
                    // showing the new remark from its "remark" extra.
                    setResult(RESULT_OK, data);
                    tv_more_set_remark_oldname.setText(data.getStringExtra("remark"));
                    break;

                default:
                    break;
            }
        }
    }
}
