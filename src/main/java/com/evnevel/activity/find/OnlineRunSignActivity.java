/*
 * Collects an entrant's name, phone, sex and chosen project for an online run event, confirms them
 * in a dialog and submits the sign-up. getIntentData fills the project lists from the launching
 * intent, and initViews depends on that having happened, since it reads projectKeys.get(0) and
 * binds projectNames. Each request first stores its request code in lastpostname. When a token
 * refresh succeeds, onTaskSuccess uses that code to resend the same disclaimer or sign-up call
 * with the fields kept from the last confirmed form. A successful sign-up returns RESULT_OK and
 * closes the screen.
 */
package com.evnevel.activity.find;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.adapter.RunnerProjectAdapter;
import com.evnevel.activity.user.LoginActivity;
import com.evnevel.api.ApiRequestManager;
import com.evnevel.model.TokenModel;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.SPUtil;
import com.zenmelia.teamlibrary.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnlineRunSignActivity extends BaseProtocolActivity implements View.OnClickListener {
    private ListView lvProject;
    private EditText etRunnerName, etRunnerPhone;
    private Spinner spSelectSex;
    private CheckBox cbChecked;
    private TextView tvDisclaimer, tvSureSign;
    /**
     * Filled by submitSign only after validation passes, and reused as they stand when a sign-up
     * is replayed after a token refresh.
     */
    private String sexText, runnerName, runnerPhone;
    /**
     * sexCode is 1 or 2 as set by the spinner listener. agreeState is 1 only when the disclaimer
     * box was checked at submit time.
     */
    private int sexCode, agreeState;

    private TextView tvSureProject, tvSureName, tvSureSex, tvSurePhone, diaSignCancel, diaSignSure;

    /**
     * projectKeys and projectValues are parallel lists: index i of each describes the same
     * project, and projectNames is built from them in that order.
     */
    private List<String> projectKeys = new ArrayList<>();
    private List<String> projectValues = new ArrayList<>();
    private Map<String, String> projectMap = new HashMap<>();
    private List<String> projectNames = new ArrayList<>();
    private RunnerProjectAdapter projectAdapter;
    /**
     * Holds a project key taken from projectKeys, not the combined display label, and this key is
     * what gets submitted.
     */
    private String selectedProject;
    private Dialog signDialog;
    private Map<String, Object> intentData;
    private String eventId;//赛事id

    public OnlineRunSignActivity() {
        super(R.layout.online_run_sign);
    }

    @Override
    public void findIds() {
        initTitle("填写报名信息");
        title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
        title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etRunnerName = (EditText) findViewById(R.id.et_runner_name);
        etRunnerPhone = (EditText) findViewById(R.id.et_runner_phone);
        lvProject = (ListView) findViewById(R.id.lv_project);
        spSelectSex = (Spinner) findViewById(R.id.sp_select_sex);
        cbChecked = (CheckBox) findViewById(R.id.cb_checked);
        tvDisclaimer = (TextView) findViewById(R.id.tv_disclaimer);
        tvSureSign = (TextView) findViewById(R.id.tv_sure_sign);
    }

    @Override
    public void getIntentData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            // The "data" extra is cast to a HashMap whose "mid", "key", "values" and "project"
            // entries supply the event id, the two parallel lists and the project map.
            intentData = (HashMap<String, Object>) getIntent().getExtras().getSerializable("data");
            eventId = (String) intentData.get("mid");
            projectKeys = (ArrayList<String>) intentData.get("key");
            projectValues = (ArrayList<String>) intentData.get("values");
            projectMap = (HashMap<String, String>) intentData.get("project");
            Log.d("赛事id====", eventId + "----");
            Log.d("赛事key====", projectKeys.get(0) + "----");
            Log.d("赛事values====", projectValues.get(0) + "----");
            // The loop count comes from the map's size, but the labels are read from the two lists
            // by index. For example, key "10km" with value "50" becomes the row label "10km(50)".
            for (int i = 0; i < projectMap.size(); i++) {
                projectNames.add(projectKeys.get(i) + "(" + projectValues.get(i) + ")");
            }
        }
    }

    @Override
    public void initViews() {
        spSelectSex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position indexes the sign_sex string array. The label "男" gives code
                // 1, and any other label gives 2.
                String str[] = getResources().getStringArray(R.array.sign_sex);
                sexText = str[position];
                if (sexText.equals("男")) {
                    sexCode = 1;//男
                } else {
                    sexCode = 2;//女
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        tvSureSign.setOnClickListener(this);
        tvDisclaimer.setOnClickListener(this);

        projectAdapter = new RunnerProjectAdapter(this, projectNames);
        lvProject.setAdapter(projectAdapter);
        // Preselects the first project so the confirm dialog and request carry a key even if no
        // row is ever tapped.
        selectedProject = projectKeys.get(0);

        lvProject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row click moves the highlight and selects that row's project, as the adapter
                // callback does.
                projectAdapter.setSelectedPosition(position);
                projectAdapter.notifyDataSetChanged();
                // Index position in the list view matches projectKeys because projectNames was
                // built in the same order.
                selectedProject = projectKeys.get(position);
            }
        });

        // The adapter can report a selection from inside a row; the handling mirrors the row click
        // so both paths keep the highlight and selectedProject in step.
        projectAdapter.setOnItemSelectListener(new RunnerProjectAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position) {
                projectAdapter.setSelectedPosition(position);
                projectAdapter.notifyDataSetChanged();
                selectedProject = projectKeys.get(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_disclaimer:
                //免责声明
                lastpostname = "rq_get_online_run_disclaimer";
                ApiRequestManager.getInstance().getOnlineRunDisclaimer(this, this, ApiRequestManager.getInstance().getToken(),
                        ApiRequestManager.getInstance().getUserId(), eventId);
                break;
            case R.id.tv_sure_sign:
                //确定报名
                submitSign();
                break;
        }
    }

    private void submitSign() {
        // Trimmed values are validated and stored in fields, so the confirm dialog and any later
        // replay use exactly what passed the checks.
        runnerName = etRunnerName.getText().toString().trim();
        runnerPhone = etRunnerPhone.getText().toString().trim();
        if (TextUtils.isEmpty(runnerName)) {
            ToastUtil.toastShortShow("请输入姓名");
        } else if (TextUtils.isEmpty(runnerPhone)) {
            ToastUtil.toastShortShow("请输入联系电话");
        } else if (!runnerName.matches("[\\u4e00-\\u9fa5]{2,6}")) {
            ToastUtil.toastShortShow("输入的姓名格式不正确");
        } else if (!runnerPhone.matches("[1][3578]\\d{9}")) {
            ToastUtil.toastShortShow("输入的手机号码格式不正确");
        } else if (!cbChecked.isChecked()) {
            ToastUtil.toastShortShow("请先阅读并勾选免责声明");
            agreeState = 0;
        } else {
            agreeState = 1;
            //显示报名信息
            signDialog = new Dialog(this, R.style.MyDialogStyleBottom);
            signDialog.show();
            // A non-cancelable dialog closes only through its own buttons or the success and
            // failure handlers that dismiss signDialog.
            signDialog.setCancelable(false);
            Window window = signDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            // The content view is set on the window after show(), and the confirm views are then
            // looked up from that window.
            window.setContentView(R.layout.dia_online_sign);
            tvSureProject = (TextView) window.findViewById(R.id.tv_sure_project);
            tvSureName = (TextView) window.findViewById(R.id.tv_sure_name);
            tvSureSex = (TextView) window.findViewById(R.id.tv_sure_sex);
            tvSurePhone = (TextView) window.findViewById(R.id.tv_sure_phone);
            diaSignCancel = (TextView) window.findViewById(R.id.dia_sign_cancel);
            diaSignSure = (TextView) window.findViewById(R.id.dia_sign_sure);


            tvSureProject.setText(selectedProject);
            tvSureName.setText(runnerName);
            tvSurePhone.setText(runnerPhone);
            tvSureSex.setText(sexText);

            diaSignCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signDialog.dismiss();
                }
            });

            diaSignSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sign-up request code is stored before sending so a token-refresh success
                    // can replay this exact submission.
                    lastpostname = "rq_add_online_run_sign";
                    ApiRequestManager.getInstance().addOnlineRunSign(OnlineRunSignActivity.this, OnlineRunSignActivity.this,
                            ApiRequestManager.getInstance().getToken(), ApiRequestManager.getInstance().getUserId(), eventId,
                            runnerName, sexCode, runnerPhone, selectedProject, agreeState);
                }
            });
        }
    }


    @Override
    public void onTaskFail(BaseModel error) {
        // The base handler runs first; the needupdate and needlogin flags checked below are read
        // after it returns.
        super.onTaskFail(error);
        //发送请求，如果token过期
        if (needupdate) {
            needupdate = false;
            ApiRequestManager.getInstance().updateToken(this, this, ApiRequestManager.getInstance().getToken());
        }
        //如果需要重新登陆
        else if (needlogin) {
            needlogin = false;
            // The server's error message is shown in the dialog, which is given LoginActivity and
            // the keys "key_userinfo" and "key_token".
            showTokenDialog(this, error.getErrormsg(),
                    LoginActivity.class, "key_userinfo", "key_token");
        }
        //请求指定接口
        else if ("rq_add_online_run_sign".equals(error.getRequest_code())) {
            ToastUtil.toastShortShow("报名失败，请稍后再试....");
            signDialog.dismiss();
        }
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_get_online_run_disclaimer".equals(result.getRequest_code())) {
            // The disclaimer response data is cast to an HTML string and rendered by
            // showDisclaimer.
            String content = (String) result.getData();
            showDisclaimer(content);
        } else if ("rq_update_token".equals(result.getRequest_code())
                || "rq_get_token".equals(result.getRequest_code())) {
            // The new token is saved before the replay so getToken() below can pick it up.
            SPUtil.saveObjectToShare("key_token", (TokenModel) result.getData());
            // The replay uses the stored fields rather than rereading the form. Any other
            // lastpostname value results in nothing being resent.
            if (lastpostname.equals("rq_get_online_run_disclaimer")) {
                ApiRequestManager.getInstance().getOnlineRunDisclaimer(this, this, ApiRequestManager.getInstance().getToken(),
                        ApiRequestManager.getInstance().getUserId(), eventId);
            } else if (lastpostname.equals("rq_add_online_run_sign")) {
                ApiRequestManager.getInstance().addOnlineRunSign(this, this, ApiRequestManager.getInstance().getToken(),
                        ApiRequestManager.getInstance().getUserId(), eventId, runnerName, sexCode, runnerPhone, selectedProject,
                        agreeState);
            }
        } else if ("rq_add_online_run_sign".equals(result.getRequest_code())) {
            // The server's data string is shown as the success message before the dialog is
            // dismissed and the activity finishes with RESULT_OK.
            ToastUtil.toastShortShow((String) result.getData());
            signDialog.dismiss();
            setResult(RESULT_OK);
            finish();
        }
    }

    //免责声明
    private void showDisclaimer(String s) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("免责声明");
        TextView tv = new TextView(this);
        // The disclaimer is HTML, so it is converted to styled text before display.
        tv.setText(Html.fromHtml(s));
        tv.setPadding(10, 0, 10, 0);
        // Without a scrolling movement method, a long disclaimer in a plain TextView could not be
        // scrolled inside the dialog.
        tv.setMovementMethod(ScrollingMovementMethod.getInstance());
        dialog.setView(tv);
        // The disclaimer can only be closed with the positive button, which just dismisses the
        // dialog and does not tick the agreement box.
        dialog.setCancelable(false);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
