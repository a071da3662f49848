/*
 * Lets the user choose one of four reminder intervals, each shown as a row whose label text is the
 * value stored under key_awaketime plus the user id. initViews matches the stored label against
 * the rows and highlights the match without saving, using isFirst to mark that first call. Any
 * later row tap highlights that row, saves its label, returns RESULT_OK and closes the screen.
 */
package com.evnevel.activity.user;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.bill.ProtocolBill;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.utils.SPUtil;

public class AwakeActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_awake_five;
    private TextView tv_five;
    private RelativeLayout rl_awake_ten;
    private TextView tv_ten;
    private RelativeLayout rl_awake_ten_five;
    private TextView tv_ten_five;
    private RelativeLayout rl_awake_two_ten;
    private TextView tv_two_ten;
    /**
     * Appended to key_awaketime so that each user keeps a separate choice.
     */
    private String uid;
    private String key = null;

    public AwakeActivity() {
        super(R.layout.act_awake_select);
    }

    @Override
    public void findIds() {
        rl_awake_five = (RelativeLayout) findViewById(R.id.rl_awake_five);
        tv_five = (TextView) findViewById(R.id.tv_five);

        rl_awake_ten = (RelativeLayout) findViewById(R.id.rl_awake_ten);
        tv_ten = (TextView) findViewById(R.id.tv_ten);

        rl_awake_ten_five = (RelativeLayout) findViewById(R.id.rl_awake_ten_five);
        tv_ten_five = (TextView) findViewById(R.id.tv_ten_five);

        rl_awake_two_ten = (RelativeLayout) findViewById(R.id.rl_awake_two_ten);
        tv_two_ten = (TextView) findViewById(R.id.tv_two_ten);
    }

    @Override
    public void initViews() {
        uid = ProtocolBill.getInstance().getUid();
        initTitle(R.string.ui_awake_time_sel);
        title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
        rl_awake_five.setOnClickListener(this);
        rl_awake_ten.setOnClickListener(this);
        rl_awake_ten_five.setOnClickListener(this);
        rl_awake_two_ten.setOnClickListener(this);
        // With nothing stored, key holds the first row's label, but showMenuSel(0) matches no
        // case, so no row is highlighted and nothing is saved.
        if (SPUtil.getObjectFromShare("key_awaketime" + uid) == null) {
            // 默认为五分钟
            key = tv_five.getText().toString().trim();
            showMenuSel(0);
        } else {
            // 有值
            key = (String) SPUtil.getObjectFromShare("key_awaketime" + uid);
            // Labels are compared after trimming. A value equal to tv_ten's text selects type 2,
            // and a stored value that equals none of the first three labels highlights the fourth
            // row.
            if (key.equals(tv_five.getText().toString().trim())) {
                showMenuSel(1);
            } else if (key.equals(tv_ten.getText().toString().trim())) {
                showMenuSel(2);
            } else if (key.equals(tv_ten_five.getText().toString().trim())) {
                showMenuSel(3);
            } else {
                showMenuSel(4);
            }
        }
    }

    // 首次调用只显示选中项，不保存也不关闭
    private boolean isFirst = true;

    /**
     * 显示菜单
     */
    private void showMenuSel(int type) {
        rl_awake_five.setSelected(false);
        rl_awake_ten.setSelected(false);
        rl_awake_ten_five.setSelected(false);
        rl_awake_two_ten.setSelected(false);
        switch (type) {
            case 1:
                rl_awake_five.setSelected(true);
                key = tv_five.getText().toString().trim();
                break;
            case 2:
                rl_awake_ten.setSelected(true);
                key = tv_ten.getText().toString().trim();
                break;
            case 3:
                rl_awake_ten_five.setSelected(true);
                key = tv_ten_five.getText().toString().trim();
                break;
            case 4:
                rl_awake_two_ten.setSelected(true);
                key = tv_two_ten.getText().toString().trim();
                break;
        }
        // Type 0 never saves. The first call, from initViews, only highlights; every later call
        // comes from a tap and saves the label, sets RESULT_OK and finishes.
        if (type != 0 && !isFirst) {
            SPUtil.saveObjectToShare("key_awaketime" + uid, key);
            setResult(RESULT_OK);
            finish();
        }
        // Cleared after the first call whatever its type, so even a type 0 start lets the next tap
        // save.
        isFirst = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_awake_five:
                showMenuSel(1);
                break;
            case R.id.rl_awake_ten:
                showMenuSel(2);
                break;
            case R.id.rl_awake_ten_five:
                showMenuSel(3);
                break;
            case R.id.rl_awake_two_ten:
                showMenuSel(4);
                break;
        }
    }
}
