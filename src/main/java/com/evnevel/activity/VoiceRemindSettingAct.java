/*
 * Lets the user pick one of four voice reminder values ("0.5", "1", "2" or "5") and keeps that
 * choice in step with the server. initData requests the user's settings. On success, the stored
 * value selects an image through changeSelectedStateClick and the wait layout fades out. On error,
 * mInitRunnable runs initData again three seconds later. Taps on the four labels reach the same
 * changeSelectedStateClick, which shows one choice and sends it with requestUserSetVoice.
 */
package com.evnevel.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evnevel.R;
import com.ralverel.lib.base.BaseActivity;
import com.evnevel.db.dao.LoginDao;
import com.evnevel.model.UserGetSetBean;
import com.evnevel.net.ApiClient;
import com.ralverel.lib.net.listener.StringCallback;
import com.ralverel.lib.utils.LogUtils;

public class VoiceRemindSettingAct extends BaseActivity {
    private static final String KEY_TAG = "VoiceRemindSettingAct";
    private ImageView mBackImage;
    private LinearLayout mWaitLayout;
    private TextView mKmHalfText;
    private TextView mkm1Text;
    private TextView mKm2Text;
    private TextView mKm5Text;
    /**
     * Selection markers for the four choices. After any call to changeSelectedStateClick exactly
     * one of them is selected; before the first call none is.
     */
    private ImageView mHalfImage;
    private ImageView mKm1Image;
    private ImageView mKm2Image;
    private ImageView mKm5Image;

    /**
     * Posted on mWaitLayout after a failed settings request so that initData runs again. It
     * repeats every three seconds for as long as requests keep failing, and onDestroy removes it.
     */
    private Runnable mInitRunnable = new Runnable() {
        @Override
        public void run() {
            initData();
        }
    };

    @Override
    protected void initView() {
        mBackImage = $(R.id.img_back_voiceremindsettingact);
        mWaitLayout = $(R.id.ll_wait_common);
        mKmHalfText = $(R.id.tv_kmhalf_voiceremindsettingact);
        mkm1Text = $(R.id.tv_km1_voiceremindsettingact);
        mKm2Text = $(R.id.tv_km2_voiceremindsettingact);
        mKm5Text = $(R.id.tv_km5_voiceremindsettingact);

        mHalfImage = $(R.id.img_kmhalf_voiceremindsettingact);
        mKm1Image = $(R.id.img_km1_voiceremindsettingact);
        mKm2Image = $(R.id.img_km2_voiceremindsettingact);
        mKm5Image = $(R.id.img_km5_voiceremindsettingact);

        // Only the back image and the four labels are passed to $click; the selection images
        // themselves are not among them.
        $click(mBackImage);
        $click(mKmHalfText);
        $click(mkm1Text);
        $click(mKm2Text);
        $click(mKm5Text);
    }

    /**
     * The visibility check means the fade-out animation plays only once and is not replayed on a
     * layout that is already gone.
     */
    private void hideWaitLayout() {
        if (mWaitLayout.getVisibility() == View.VISIBLE) {
            Animation alphaOutAnim = AnimationUtils.loadAnimation(this, R.anim.alpha_out500);
            mWaitLayout.setAnimation(alphaOutAnim);
            mWaitLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        ApiClient.getInstance().requestUserGetSet(LoginDao.getToken(), LoginDao.getUID(),
                new StringCallback() {
                    @Override
                    public void onError(Exception e) {
                        LogUtils.e(KEY_TAG, "获取用户设置失败 onError  " + e.getMessage());
                        // The same runnable instance is posted each time, so onDestroy can remove
                        // it by reference.
                        mWaitLayout.postDelayed(mInitRunnable, 3000);
                    }

                    @Override
                    public void onResponse(int i, String s) {
                        LogUtils.e(KEY_TAG, "获取用户设置设置结果 onResponse  " + s);
                        // Only a non-empty body with status 1 reaches the selection step. An empty
                        // body or any other status neither hides the wait layout nor schedules a
                        // retry.
                        if (!TextUtils.isEmpty(s)) {
                            UserGetSetBean userGetSetBean = JSON.parseObject(s, UserGetSetBean.class);
                            if (userGetSetBean != null && userGetSetBean.getStatus() == 1) {
                                try {
                                    // A null data object or null voice throws here. The exception
                                    // is caught and logged below, and the wait layout stays shown.
                                    String voice = userGetSetBean.getData().getVoice();
                                    // These strings must match the ones changeSelectedStateClick
                                    // sends. Going through that method also sends a set request
                                    // with the value just read. A value outside the four leaves
                                    // every image unselected but still hides the wait layout.
                                    if (voice.equals("0.5")) {
                                        changeSelectedStateClick(mHalfImage);
                                    } else if (voice.equals("1")) {
                                        changeSelectedStateClick(mKm1Image);
                                    } else if (voice.equals("2")) {
                                        changeSelectedStateClick(mKm2Image);
                                    } else if (voice.equals("5")) {
                                        changeSelectedStateClick(mKm5Image);
                                    }
                                    hideWaitLayout();
                                } catch (Exception e) {
                                    LogUtils.e(KEY_TAG, e.getMessage());
                                }
                            }
                        }
                    }
                });

    }

    @Override
    protected void onDestroy() {
        try {
            // Removing the pending retry before super.onDestroy stops initData from running after
            // the activity is gone. Any exception here is swallowed so that super.onDestroy still
            // runs.
            mWaitLayout.removeCallbacks(mInitRunnable);
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_voiceremindsettingact:
                closeActClick();
                break;
            case R.id.tv_kmhalf_voiceremindsettingact:
                changeSelectedStateClick(mHalfImage);
                break;
            case R.id.tv_km1_voiceremindsettingact:
                changeSelectedStateClick(mKm1Image);
                break;
            case R.id.tv_km2_voiceremindsettingact:
                changeSelectedStateClick(mKm2Image);
                break;
            case R.id.tv_km5_voiceremindsettingact:
                changeSelectedStateClick(mKm5Image);
                break;
            default:
                break;
        }
    }


    /**
     * Selects the given image, clears the other three and sends the matching value. The request
     * goes out even if the image was already selected, so tapping the current choice sends it
     * again.
     */
    private void changeSelectedStateClick(ImageView imageView) {
        if (!imageView.isSelected()) {
            imageView.setSelected(true);
        }
        switch (imageView.getId()) {
            case R.id.img_kmhalf_voiceremindsettingact:
                mKm1Image.setSelected(false);
                mKm2Image.setSelected(false);
                mKm5Image.setSelected(false);

                ApiClient.getInstance().requestUserSetVoice(LoginDao.getToken(), LoginDao.getUID(), "0.5",
                        new VoiceSetCallback());
                break;
            case R.id.img_km1_voiceremindsettingact:
                mHalfImage.setSelected(false);
                mKm2Image.setSelected(false);
                mKm5Image.setSelected(false);

                ApiClient.getInstance().requestUserSetVoice(LoginDao.getToken(), LoginDao.getUID(), "1",
                        new VoiceSetCallback());
                break;
            case R.id.img_km2_voiceremindsettingact:
                mHalfImage.setSelected(false);
                mKm1Image.setSelected(false);
                mKm5Image.setSelected(false);
                ApiClient.getInstance().requestUserSetVoice(LoginDao.getToken(), LoginDao.getUID(), "2",
                        new VoiceSetCallback());
                break;
            case R.id.img_km5_voiceremindsettingact:
                mHalfImage.setSelected(false);
                mKm1Image.setSelected(false);
                mKm2Image.setSelected(false);

                ApiClient.getInstance().requestUserSetVoice(LoginDao.getToken(), LoginDao.getUID(), "5",
                        new VoiceSetCallback());
                break;
        }
    }

    /**
     * Only logs the reply. The selection on screen has already changed before the reply arrives
     * and does not depend on it.
     */
    class VoiceSetCallback implements StringCallback {
        @Override
        public void onError(Exception e) {
            LogUtils.e(KEY_TAG, "语音提示频率设置失败onError " + e.getMessage());

        }

        @Override
        public void onResponse(int i, String s) {
            LogUtils.e(KEY_TAG, "语音提示频率设置结果onResponse " + s);

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_voice_remind_setting;
    }
}
