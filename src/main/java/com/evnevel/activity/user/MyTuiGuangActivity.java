/*
 * Shows the user's promotion count, points and explanation, lets them share a link through
 * ShareSDK, and reports each successful share back to the server. initViews requests the promotion
 * data, and onTaskSuccess fills the text views and stores the share icon and URL that showShare
 * later reads. Share results arrive in onComplete, onError and onCancel, are posted through
 * UIHandler to handleMessage, and a success sends the add request whose reply updates the count
 * and points. lastpostname holds the latest request so that, once onTaskFail has asked for a new
 * token, onTaskSuccess can send that request again.
 */
package com.evnevel.activity.user;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.evnevel.R;
import com.evnevel.activity.onekeyshare.OnekeyShare;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.TokenModel;
import com.evnevel.model.TuiGuangModel;
import com.evnevel.model.TuiGuangSuccessModel;
import com.mob.tools.utils.UIHandler;
import com.zenmelia.teamlibrary.ApplicationEx;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.SPUtil;

import java.util.HashMap;

/**
 * Acts as its own click listener, ShareSDK callback listener and handler callback, so every share
 * result comes back to this instance.
 */
public class MyTuiGuangActivity extends BaseProtocolActivity implements View.OnClickListener, PlatformActionListener, Handler.Callback {

    public static String TEST_IMAGE;

    public static final String FILE_NAME = "logo.jpg";


    private TextView tv_tuiguang_num;
    private TextView tv_tuiguang_grade;
    private TextView tv_tuiguang_replain;
    private TextView tv_tuiguang;

    private OnekeyShare oks = null;
    /**
     * icon and url stay null until the promotion data has loaded, so a share started earlier
     * carries no image or link.
     */
    public String icon = null;
    public String url = null;

    private String num;
    /**
     * Points are kept as a decimal string so that points awarded after a share can be added to
     * them.
     */
    private String jifen;
    private static final int MSG_TOAST = 1;
    private static final int MSG_ACTION_CCALLBACK = 2;
    private static final int MSG_CANCEL_NOTIFY = 3;

    protected PlatformActionListener paListener;

    public MyTuiGuangActivity() {
        super(R.layout.act_my_tuiguang);
    }

    @Override
    public void readyFor() {
        //ShareSDK初始化
        ShareSDK.initSDK(this);
    }

    @Override
    public void findIds() {
        tv_tuiguang_num = (TextView) findViewById(R.id.tv_tuiguang_num);
        tv_tuiguang_grade = (TextView) findViewById(R.id.tv_tuiguang_grade);
        tv_tuiguang_replain = (TextView) findViewById(R.id.tv_tuiguang_replain);
        tv_tuiguang = (TextView) findViewById(R.id.tv_tuiguang);
    }

    @Override
    public void initViews() {
        initTitle(R.string.person_center_tuiguang);


        title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        title.setBackgroundColor(getResources().getColor(R.color.tf25d53));


        tv_tuiguang.setOnClickListener(this);


        // Recording the request name first lets a token refresh in onTaskSuccess send this request
        // again.
        lastpostname = "rq_get_my_tui_guang";
        ProtocolBill.getInstance().getMyTuiGuang(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid());

    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        // A token reply is either a refresh or a fresh fetch, and both are stored under the same
        // key before the pending request is repeated.
        if ("rq_update_token".equals(result.getRequest_code()) || "rq_get_token".equals(result.getRequest_code())) {
            TokenModel token = (TokenModel) result.getData();
            SPUtil.saveObjectToShare("key_token", token);
            // After a new token is stored, the last promotion request is re-sent, using the
            // fresh token and uid.
            if (lastpostname != null && lastpostname.equals("rq_get_my_tui_guang")) {
                ProtocolBill.getInstance().getMyTuiGuang(this, this, token.getToken(), token.getUid());
            } else if (lastpostname != null && lastpostname.equals("rq_get_my_tui_guang_add")) {
                ProtocolBill.getInstance().sendTuiGuang(this, this, token.getToken(), token.getUid());
            }
        } else if ("rq_get_my_tui_guang".equals(result.getRequest_code())) {
            TuiGuangModel model = (TuiGuangModel) result.getData();
            tv_tuiguang_num.setText(getResources().getString(R.string.ui_tuiguang_num) + " " + model.getNums());
            num = model.getNums();
            jifen = model.getPoints();
            tv_tuiguang_grade.setText(getResources().getString(R.string.ui_tuiguang_grade) + " " + model.getPoints());
            tv_tuiguang_replain.setText(model.getExplain());
            icon = model.getIcon();
            // Any icon whose URL lacks ".png", such as "a.jpg", is replaced by the fixed default
            // image, as is a null icon.
            if (icon == null || !icon.contains(".png")) {
                icon = "http://api.runapp.example/Public/images/share/record.png";
            }
            // The uid is appended directly with no separator, so the server's URL must end where
            // an id can follow, and the result is also stored on the application for other
            // screens.
            url = model.getUrl() + ProtocolBill.getInstance().getUid();
            ApplicationEx.getInstance().setShare_Url(url);
        } else if ("rq_get_my_tui_guang_add".equals(result.getRequest_code())) {
            // The reply gives the new total count but only the points earned by this share, so the
            // displayed points are a running sum.
            TuiGuangSuccessModel tuiGuangSuccessModel = (TuiGuangSuccessModel) result.getData();
            showToast("推广成功");
            tv_tuiguang_num.setText(getResources().getString(R.string.ui_tuiguang_num) + " " + tuiGuangSuccessModel.getNums());
            if (jifen != null && !jifen.equals("")) {
                // For example, stored points "120" and an award of 5 give "125", which is then
                // shown.
                jifen = Integer.valueOf(jifen) + tuiGuangSuccessModel.getPoint() + "";
                tv_tuiguang_grade.setText(getResources().getString(R.string.ui_tuiguang_grade) + " " + jifen);
            } else {
                // When no points were loaded yet, the award alone becomes the running total.
                jifen = tuiGuangSuccessModel.getPoint() + "";
                tv_tuiguang_grade.setText(getResources().getString(R.string.ui_tuiguang_grade) + " " + jifen);
            }

            return;

        }
    }

    @Override
    public void onTaskFail(BaseModel result) {
        super.onTaskFail(result);
        // Recovery is tried in order: refresh the current token, then fetch a new one with the
        // stored username and password, then log out.
        if (needupdate) {
            // Each flag is cleared before its request is sent, so the same branch runs again only
            // if the flag is set anew.
            needupdate = false;
            ProtocolBill.getInstance().updateToken(this, this, ProtocolBill.getInstance().getNowToken());
        } else if (needget) {
            needget = false;
            // The password is read from shared preferences under a key that includes the uid, so
            // it must have been saved under that uid.
            ProtocolBill.getInstance().getToken(this, this, ProtocolBill.getInstance().getNowUser().getUsername(), SPUtil.getString("key_password" + ProtocolBill.getInstance().getUid()), false);
        } else if (needlogin) {
            showToast(result.getErrormsg() + ",请先登录");
            startActivity(LoginActivity.class);

            // Stored user info and token are cleared before finishAll so the login screen starts
            // without stale credentials.
            SPUtil.saveObjectToShare("key_userinfo", null);
            SPUtil.saveObjectToShare("key_token", null);
            finishAll();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tuiguang:
                showShare();
                break;
        }
    }


    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

    }

    @Override
    protected void onDestroy() {
        ApplicationEx application = ApplicationEx.getInstance();
        // Clears the share URL set in onTaskSuccess so no other screen reuses it after this one is
        // gone.
        application.setShare_Url(null);
        super.onDestroy();
    }
    private void showShare() {
        // A new share dialog is built on each tap and reports back through this activity's
        // onComplete, onError and onCancel.
        oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        //分享标题
        oks.setTitle("一个神奇的软件，让前行更加精彩，让您悦跑越轻松");

        //titleurl是标题的网络链接
        oks.setTitleUrl("http://www.runapp.example/");

        //text是分享文本
        oks.setText("跑步计时神器，让前行更加精彩，让您悦跑越轻松！");

        //imageurl是分享图片的网络地址
        oks.setImageUrl(icon);
        //url是分享内容的链接
        oks.setUrl(url);

        //分享回调接口
        oks.setCallback(this);

        //comment是对这条分享的评论
        oks.setComment("跑乐运动社区的不错的运动平台");

        //site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));

        //siteurl是分享此内容的网站地址
        oks.setSiteUrl("http://www.runapp.example/");

        //启动分享界面
        oks.show(this);
    }

  @Override
    public boolean handleMessage(Message msg) {
        // Dispatches on arg1, not on what: 1 is success, 2 failure and 3 cancel, as set by the
        // three share callbacks below.
        switch(msg.arg1){
            case 1:{
                //成功
                showToast("分享成功");
               // The name is recorded before sending, so a token refresh in onTaskSuccess
               // re-sends this add request.
               lastpostname = "rq_get_my_tui_guang_add";
                // Only a successful share reports to the server, and its reply is handled in the
                // add branch of onTaskSuccess.
                ProtocolBill.getInstance().sendTuiGuang(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid());

            }break;
            case 2:{
                //失败
               showToast("分享失败");
            }break;
            case 3:{
                //取消
               showToast("分享取消");
            }break;
        }
        return false;
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // 成功
        Message msg = new Message();
        // Every callback uses the same what value, and arg2 carries the platform action code
        // passed in as i.
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 1;
        msg.arg2 = i;
        msg.obj = platform;
        // UIHandler hands the message to handleMessage on this activity, which shows the toast and
        // may send the add request.
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // The error message carries the throwable as obj instead of the platform, though
        // handleMessage reads neither.
        throwable.printStackTrace();
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 2;
        msg.arg2 = i;
        msg.obj = throwable;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 3;
        msg.arg2 = i;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }
}
