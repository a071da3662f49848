/*
 * Shows the signed-in user's profile and lets each field be edited. initData asks the server for
 * the profile. A successful reply hides the wait layout and fills the text views, and a network
 * error schedules the same request again after three seconds. Each edit dialog or picker sends a
 * single-field update through requestUserUpdate, whose position in the argument list selects the
 * field. A successful update broadcasts a refresh and reloads the whole profile, so the screen
 * always shows the server's copy rather than the typed value.
 */
package com.evnevel.activity;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evnevel.R;
import com.evnevel.base.BaseActivityWithBroadCast;
import com.evnevel.db.dao.LoginDao;
import com.evnevel.helper.UIHelper;
import com.evnevel.model.UserHeadBean;
import com.evnevel.model.UserInfoBean;
import com.evnevel.model.UserUpdateBean;
import com.evnevel.net.ApiClient;
import com.evnevel.utils.ImgUtils;
import com.evnevel.view.InfoSettingDailog;
import com.evnevel.view.SexSelectDialog;
import com.ralverel.lib.net.listener.StringCallback;
import com.ralverel.lib.utils.LogUtils;
import com.ralverel.lib.view.citypickerview.CityHelper;

import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

public class UserInfoAct extends BaseActivityWithBroadCast {
    /**
     * Stays visible from the start until the first profile reply with status 1, then fades out
     * once.
     */
    private LinearLayout mWaitLayout;
    /**
     * Besides holding the form, this view is the handler that the retry runnable is posted to and
     * removed from.
     */
    private ScrollView mBodyView;
    private TextView mLeevyidText;
    private ImageView mBackImage;
    private TextView mHeightText;
    private TextView mSexText;
    private TextView mWeightText;
    private TextView mAreaText;
    private TextView mTeamText;
    private TextView mBindEmailText;
    private TextView mBindTelText;
    private FrameLayout mAvatarLayout;

    private RelativeLayout mAreaLayout;
    private RelativeLayout mBindEmailLayout;
    private RelativeLayout mBindTelLayout;
    private RelativeLayout mChangePasswordLayout;
    private RelativeLayout mHeightLayout;
    private RelativeLayout mSexLayout;
    private RelativeLayout mTeamLayout;
    private RelativeLayout mWeightlayout;

    private TextView mNickNameText;
    private ImageView mAvatarImage;
    private static final String KEY_TAG = "UserInfoAct";
    /**
     * Posted only by UserInfoCallBack.onError; it reruns the whole profile load, so each new
     * network failure queues another attempt.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.e(KEY_TAG, "postDelayed重新请求");
            initData();
        }
    };

    /**
     * Every clickable view is registered through $click, so taps arrive in onClick and are
     * dispatched by view id; the nickname is the text view itself, not a surrounding row.
     */
    @Override
    protected void initView() {
        mWaitLayout = (LinearLayout) $(R.id.ll_wait_common);

        mBodyView = (ScrollView) $(R.id.sv_body_userinfoact);
        mAvatarLayout = (FrameLayout) $(R.id.fl_avatar_userinfoact);

        mBackImage = (ImageView) $(R.id.img_back_userinfoact);
        mChangePasswordLayout = (RelativeLayout) $(R.id.rl_changepassword_userinfoact);
        mBindTelLayout = (RelativeLayout) $(R.id.rl_bindtel_userinfoact);
        mBindEmailLayout = (RelativeLayout) $(R.id.rl_bindemail_userinfoact);
        mSexLayout = (RelativeLayout) $(R.id.rl_sex_userinfoact);
        mHeightLayout = (RelativeLayout) $(R.id.rl_height_userinfoact);
        mWeightlayout = (RelativeLayout) $(R.id.rl_weight_userinfoact);
        mAreaLayout = (RelativeLayout) $(R.id.rl_area_userinfoact);
        mTeamLayout = (RelativeLayout) $(R.id.rl_team_userinfo);

        mNickNameText = (TextView) $(R.id.tv_nickname_userinfoact);
        mAvatarImage = (ImageView) $(R.id.img_avatar_userinfoact);
        mLeevyidText = (TextView) $(R.id.tv_leevyid_userinfoact);
        mHeightText = (TextView) $(R.id.tv_height_userinfoact);
        mSexText = (TextView) $(R.id.tv_sex_userinfoact);
        mWeightText = (TextView) $(R.id.tv_weight_userinfoact);
        mAreaText = (TextView) $(R.id.tv_area_userinfoact);
        mTeamText = (TextView) $(R.id.tv_team_userinfoact);
        mBindTelText = (TextView) $(R.id.tv_bindtel_userinfoact);
        mBindEmailText = (TextView) $(R.id.tv_bindemail_userinfoact);

        $click(mBackImage);
        $click(mNickNameText);
        $click(mChangePasswordLayout);
        $click(mBindTelLayout);
        $click(mBindEmailLayout);
        $click(mSexLayout);
        $click(mHeightLayout);
        $click(mWeightlayout);
        $click(mAreaLayout);
        $click(mTeamLayout);
        $click(mAvatarLayout);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    /**
     * Called after initView, again from the retry runnable, and after every successful upload or
     * update, so it must stay repeatable.
     */
    @Override
    protected void initData() {
        initUserInfoData();
    }

    /**
     * 初始化用户信息数据
     */
    private void initUserInfoData() {
        // UID and token are read from LoginDao on each call rather than cached, so a reload always
        // uses the current login.
        String uid = LoginDao.getUID();
        String token = LoginDao.getToken();
        ApiClient.getInstance().requestUserInfo(uid, token, new UserInfoCallBack(), this);
    }

    /**
     * Receives actions from UIHelper broadcasts; the two codes are checked independently, not as
     * else-if.
     */
    @Override
    protected void onUpdate(int updateCode, Intent intent) {
        if (updateCode == UIHelper.ACTION_CODE_FINISH_ACTIVITY) {
            closeActClick();
        }
        //5: 选择团队返回的结果
        if (updateCode == UIHelper.ACTION_CODE_REQUEST_GROUP_GET_FID) {
            // The team name is shown at once from the intent, before the server confirms; a
            // successful update then reloads and overwrites it with the server value.
            bindText(mTeamText, intent.getStringExtra("extra_request_group_get_name"));
            // The team's fid is the ninth argument.
            ApiClient.getInstance().requestUserUpdate(LoginDao.getToken(), LoginDao.getUID(), null,
                    null, null, null,
                    null, null,
                    intent.getStringExtra("extra_request_group_get_fid"), null,
                    null, null,
                    null, new RequestUserUpdataCallback());
        }
    }

    /**
     * activity销毁的时候 移除postDelayed任务
     */
    @Override
    protected void onDestroy() {
        // Removing the pending retry stops a delayed initData from running against a destroyed
        // activity after a network error.
        mBodyView.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    /**
     * 隐藏等待框
     */
    private void hideWaitLayout() {
        // The check keeps later reloads, which also reach here on success, from replaying the fade
        // on an already hidden layout.
        if (mWaitLayout.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha_out500);
            mWaitLayout.setAnimation(animation);
            mWaitLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 处理返回的用户信息数据
     */
    private void handlerUserInfo(UserInfoBean userInfoBean) {

        UserInfoBean.DataBean dataBean = userInfoBean.getData();
        // 编号
        String uid = dataBean.getUid();
        mLeevyidText.setText("力为号: " + uid);
        // 用户名
        String nickname = dataBean.getUsername();
        mNickNameText.setText(nickname);
        // 身高
        String height = dataBean.getHeight();
        // A value of "0" counts as unset the same as empty, so "175" shows "175cm" while "0" or ""
        // shows the unset text.
        if (!TextUtils.isEmpty(height) && !height.equals("0")) {
            mHeightText.setText(height + "cm");
        } else {
            mHeightText.setText("未设置");
        }
        // 所属团队
        String teamname = dataBean.getTeamname();
        bindText(mTeamText, teamname);
        // 邮箱地址
        String email = dataBean.getEmail();
        if (!TextUtils.isEmpty(email)) {
            mBindEmailText.setText(email);
        } else {
            mBindEmailText.setText("未设置");
        }

        // 地区 province
        String province = dataBean.getProvince();
        // 城市
        String city = dataBean.getCity();
        // Only the province decides the branch; the city is appended after a dot whenever the
        // province is non-empty.
        if (!TextUtils.isEmpty(province)) {
            mAreaText.setText(province + "." + city);
        } else {
            mAreaText.setText("未设置");
        }
        dataBean.getTdistance();
        // 手机号
        String mobile = dataBean.getMobile();
        if (!TextUtils.isEmpty(mobile)) {
            mBindTelText.setText(mobile);
        } else {
            mBindTelText.setText("未设置");
        }
        // 性别
        String sex = dataBean.getSex();
        if (!TextUtils.isEmpty(sex)) {
            // Only "1" maps to male; any other non-empty value, such as "2" or "0", is shown as
            // female.
            if (sex.equals("1")) {
                mSexText.setText("男");
            } else {
                mSexText.setText("女");
            }
        } else {
            mSexText.setText("未设置");
        }

        dataBean.getTeamid();
        // 体重
        String weight = dataBean.getWeight();
        if (!TextUtils.isEmpty(weight) && !weight.equals("0")) {
            mWeightText.setText(weight + "kg");
        } else {
            mWeightText.setText("未设置");
        }
        // 昵称
        String nickName = dataBean.getNickname();
        // The nickname text view was already filled from the username above; this later bindText
        // call with the nickname runs last.
        bindText(mNickNameText, nickName);
        // 头像
        ImgUtils.loadNormal(this, dataBean.getAvatarurl(), mAvatarImage);
    }

    @Override
    public void onClick(View v) {
        // Each case hands off to one handler; ids not listed are ignored.
        switch (v.getId()) {
            case R.id.img_back_userinfoact:// 返回按钮
                closeActClick();
                break;
            case R.id.fl_avatar_userinfoact:// 修改头像
                flAvatarClick();
                break;
            case R.id.tv_nickname_userinfoact:// 修改昵称
                tvNicknameClick();
                break;
            case R.id.rl_sex_userinfoact:// 修改性别
                rlSexClick();
                break;
            case R.id.rl_height_userinfoact:// 修改身高
                rlHeightClick();
                break;
            case R.id.rl_weight_userinfoact:// 修改体重
                rlWeightClick();
                break;
            case R.id.rl_area_userinfoact:// 修改区域
                rlAreaClick();
                break;
            case R.id.rl_team_userinfo:// 修改所属团队
                rlTeamClick();
                break;
            case R.id.rl_bindemail_userinfoact:// 绑定邮箱
                rlBindEmailClick();
                break;
            case R.id.rl_bindtel_userinfoact:// 更改手机号
                rlBindTelClick();
                break;
            case R.id.rl_changepassword_userinfoact:// 更改密码
                rlChangePasswordClick();
                break;
        }
    }

    /**
     * 更改昵称
     */
    private void tvNicknameClick() {
        showToast("昵称");
        // Whatever is typed is sent as the fifth argument with no length or content check here.
        InfoSettingDailog infoSettingDailog = new InfoSettingDailog();
        infoSettingDailog.setTitle("请输入您的昵称").setInputType(InputType.TYPE_CLASS_TEXT).setInputHint("我的昵称").setOnYesClickListener(new InfoSettingDailog.OnYesClickListener() {
            @Override
            public void onYesClick(String text) {
                ApiClient.getInstance().requestUserUpdate(LoginDao.getToken(), LoginDao.getUID(), null,
                        null, text, null,
                        null, null, null,
                        null, null, null,
                        null, new RequestUserUpdataCallback());
            }
        }).show(getSupportFragmentManager(), "InfoSettingDailog");
    }

    /**
     * 修改头像
     */
    private static final int REQUEST_CODE_IMAGE = 222;

    /**
     * Opens the image selector in single-pick mode; the result comes back in onActivityResult
     * under REQUEST_CODE_IMAGE.
     */
    private void flAvatarClick() {
        showToast("选择头像");
        MultiImageSelector.create().single().start(this, REQUEST_CODE_IMAGE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, or a cancelled pick, fall through after the super call
        // with no action.
        if (requestCode == REQUEST_CODE_IMAGE && resultCode == RESULT_OK) {
            List<String> stringArrayListExtra = data.getStringArrayListExtra("select_result");
            // A null or empty selection list ends here, so uploadAvatar only ever gets a real
            // path.
            if (stringArrayListExtra == null || stringArrayListExtra.isEmpty())
                return;
            // 只会有一张图片
            String selectImgPath = stringArrayListExtra.get(0);
            LogUtils.e(KEY_TAG, "选择了图片" + selectImgPath);

            uploadAvatar(selectImgPath);
        }
    }

    /**
     * 上传头像
     */
    private void uploadAvatar(final String selectImgPath) {
        // selectImgPath is final so the callback can put the local path into the broadcast after
        // the upload succeeds.
        ApiClient.getInstance().requestUserHead(LoginDao.getToken(), LoginDao.getUID(), selectImgPath,
                new StringCallback() {
                    @Override
                    public void onResponse(int what, String response) {
                        if (!TextUtils.isEmpty(response)) {
                            UserHeadBean bean = JSON.parseObject(response, UserHeadBean.class);
                            // Only status 1 counts as success; any other status, or an empty body,
                            // leaves the screen unchanged with no message.
                            if (bean != null && bean.getStatus() == 1) {
                                showToast("修改成功");
                                initData();

                                Intent intent = new Intent();
                                intent.putExtra("extra_image_url", selectImgPath);
                                // Other screens get the local file path of the chosen image, not a
                                // server URL, along with the avatar-update code.
                                UIHelper.refreshUI(UserInfoAct.this, intent, UIHelper.ACTION_CODE_UPDATE_AVATAR);
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        showToast("上传失败");
                    }
                }, UserInfoAct.this);
    }

    /**
     * 修改所在地区
     */
    private void rlAreaClick() {
        // Sizes and colours only style the picker; the chosen values are sent from the result
        // listener below.
        final CityHelper cityHelper = new CityHelper(this);
        cityHelper.setContainerTextSize(19)
                .setSubmitBtnTextSize(17)
                .setCancelBtnTextSize(17)
                // 弹窗顶部的字号
                .setTitleSize(17)
                // 弹窗背景颜色
                .setContainerBackgroundColor("#ffffffff")
                // 顶部背景颜色
                .setTitleBackgroundColor("#f25d53")
                // 顶部标题颜色
                .setTitleColor("#ffffff")
                // 确认按钮文字颜色
                .setSubmitTextColor("#ffffff")
                // 取消按钮文字颜色
                .setCancelTextColor("#ffffff")
                .setOnResultListener(new CityHelper.OnResultListener() {
                    @Override
                    public void onResult(String province, String city, String area) {
                        // The province goes in the seventh argument and the city in the twelfth;
                        // the third value the picker returns is not sent.
                        ApiClient.getInstance().requestUserUpdate(LoginDao.getToken(), LoginDao.getUID(), null,
                                null, null, null,
                                province, null,
                                null, null,
                                null, city,
                                null, new RequestUserUpdataCallback());
                    }
                })
                .show();

    }

    /**
     * 修改所属团队
     */
    private void rlTeamClick() {
        // The chosen team is picked up by onUpdate when a broadcast with
        // ACTION_CODE_REQUEST_GROUP_GET_FID arrives.
        startActivity(ChoseTeamAct.class);

    }

    /**
     * A weight or height is a whole number of at most 250; anything else asks again.
     */
    private boolean isAccepted(String text) {
        // Traced: "180" returns true, "251" and "70.5" and "" show the toast and return false;
        // zero and negative numbers pass because only the upper bound is checked.
        try {
            if (Integer.valueOf(text) <= 250) {
                return true;
            }
        } catch (NumberFormatException e) {
            // not a whole number within int's range
        }
        showToast("请重新输入");
        return false;
    }

    /**
     * 修改体重
     */
    private void rlWeightClick() {
        InfoSettingDailog infoSettingDailog = new InfoSettingDailog();
        // No input type is set here, unlike the nickname and email dialogs, so the dialog's own
        // default applies.
        infoSettingDailog.setTitle("请输入您的体重").setInputHint("单位(kg)").setOnYesClickListener(new InfoSettingDailog.OnYesClickListener() {
            @Override
            public void onYesClick(String text) {
                // Values above 250, or no number, are rejected with a toast and nothing is sent.
                if (!isAccepted(text)) {
                    return;
                }
                // The weight goes in the eleventh argument.
                ApiClient.getInstance().requestUserUpdate(LoginDao.getToken(), LoginDao.getUID(), null,
                        null, null, null,
                        null, null,
                        null, null,
                        text, null,
                        null, new RequestUserUpdataCallback());
            }
        }).show(getSupportFragmentManager(), "InfoSettingDailog");
    }

    /**
     * 修改身高
     */
    private void rlHeightClick() {
        InfoSettingDailog infoSettingDailog = new InfoSettingDailog();
        infoSettingDailog.setTitle("请输入您的身高").setInputHint("单位(cm)").setOnYesClickListener(new InfoSettingDailog.OnYesClickListener() {
            @Override
            public void onYesClick(String text) {
                // Values above 250, or no number, are rejected with a toast and nothing is sent.
                if (!isAccepted(text)) {
                    return;
                }
                // The height goes in the tenth argument, one slot before weight.
                ApiClient.getInstance().requestUserUpdate(LoginDao.getToken(), LoginDao.getUID(), null,
                        null, null, null,
                        null, null,
                        null, text,
                        null, null,
                        null, new RequestUserUpdataCallback());
            }
        }).show(getSupportFragmentManager(), "InfoSettingDailog");
    }

    /**
     * 修改性别
     */
    private void rlSexClick() {
        SexSelectDialog dialog = new SexSelectDialog();
        dialog.setOnSelectResult(new SexSelectDialog.OnSelectResult() {
            @Override
            public void onResult(String sex) {
                // The sex string from the dialog goes in the thirteenth argument, the last before
                // the callback; on reload, "1" reads as male.
                ApiClient.getInstance().requestUserUpdate(LoginDao.getToken(), LoginDao.getUID(), null,
                        null, null, null,
                        null, null,
                        null, null,
                        null, null,
                        sex, new RequestUserUpdataCallback());
            }
        });
        dialog.show(getSupportFragmentManager(), "SexSelectDialog");
    }

    /**
     * 绑定邮箱
     */
    private void rlBindEmailClick() {
        InfoSettingDailog infoSettingDailog = new InfoSettingDailog();
        infoSettingDailog.setTitle("请输入要绑定的邮箱").setInputHint("新邮箱号").setInputType(InputType.TYPE_CLASS_TEXT).setOnYesClickListener(new InfoSettingDailog.OnYesClickListener() {
            @Override
            public void onYesClick(String text) {
                // The email goes in the sixth argument with no format check on this side.
                ApiClient.getInstance().requestUserUpdate(LoginDao.getToken(), LoginDao.getUID(), null,
                        null, null, text,
                        null, null,
                        null, null,
                        null, null,
                        null, new RequestUserUpdataCallback());
            }
        }).show(getSupportFragmentManager(), "InfoSettingDailog");
    }

    /**
     * 绑定手机号
     */
    private void rlBindTelClick() {
        InfoSettingDailog infoSettingDailog = new InfoSettingDailog();
        infoSettingDailog.setTitle("请输入您的手机号").setInputHint("新手机号(11位)").setOnYesClickListener(new InfoSettingDailog.OnYesClickListener() {
            @Override
            public void onYesClick(String text) {
                // The number goes in the eighth argument; the 11-digit hint is not enforced here,
                // so any typed text is sent.
                ApiClient.getInstance().requestUserUpdate(LoginDao.getToken(), LoginDao.getUID(), null,
                        null, null, null,
                        null, text,
                        null, null,
                        null, null,
                        null, new RequestUserUpdataCallback());
            }
        }).show(getSupportFragmentManager(), "InfoSettingDailog");
    }

    /**
     * 修改密码
     */
    private void rlChangePasswordClick() {
        startActivity(PasswordChangeAct.class);
    }

    /**
     * Handles the profile load used by initData; a reply that is empty or has a status other than
     * 1 leaves the wait layout up and does not retry.
     */
    class UserInfoCallBack implements StringCallback {
        @Override
        public void onResponse(int what, String response) {
            LogUtils.e(KEY_TAG, "请求结果: " + response);

            if (!TextUtils.isEmpty(response)) {
                UserInfoBean userInfoBean = JSON.parseObject(response, UserInfoBean.class);
                // Hiding the wait layout comes before binding, and only status 1 leads to either.
                if (userInfoBean != null && userInfoBean.getStatus() == 1) {
                    hideWaitLayout();
                    handlerUserInfo(userInfoBean);
                }
            }
        }

        /**
         * Retries after 3000 ms on the body view's handler, with no limit on the number of
         * attempts.
         */
        @Override
        public void onError(Exception e) {
            // 出现异常 再次请求
            mBodyView.postDelayed(mRunnable, 3000);
        }
    }

    /**
     * Shared by every single-field update on this screen, including the team change sent from
     * onUpdate.
     */
    class RequestUserUpdataCallback implements StringCallback {
        @Override
        public void onResponse(int what, String response) {
            LogUtils.e(KEY_TAG, "requestUserUpdate : onResponse -> " + response);
            if (!TextUtils.isEmpty(response)) {
                UserUpdateBean userUpdateBean = JSON.parseObject(response, UserUpdateBean.class);
                if (userUpdateBean != null && userUpdateBean.getStatus() == 1) {
                    LogUtils.e(KEY_TAG, "保存成功");
                    // The avatar-update code is broadcast after any successful field change, not
                    // only avatar ones, and then the profile reloads from the server.
                    UIHelper.refreshUI(UserInfoAct.this, UIHelper.ACTION_CODE_UPDATE_AVATAR);
                    initData();
                } else if (userUpdateBean != null && userUpdateBean.getStatus() == 0) {
                    showToast(userUpdateBean.getErrormsg());
                }

            }
        }

        /**
         * Network errors on update show a toast and are not retried.
         */
        @Override
        public void onError(Exception e) {
            showToast("保存失败");
        }
    }
}
