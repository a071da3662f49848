/*
 * Signs a user in with a phone number and password, or through QQ, WeChat or Sina Weibo via
 * ShareSDK, then loads the profile and settings before opening HomeActivity. Server replies arrive
 * in onTaskSuccess, which branches on the request code: a token reply leads to a user-info
 * request, and the user info leads either straight home or to a settings request that then goes
 * home. lastpostname names the request to resend once onTaskFail has fetched or refreshed a token.
 * Third-party results come through the PlatformActionListener callbacks, are passed to
 * handleMessage through the handler, and fill shared profile fields that the login requests reuse.
 * With no network, the typed credentials are checked against the cached last user.
 */
package com.evnevel.activity.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.evnevel.R;
import com.evnevel.ZenmeLiaApplication;
import com.evnevel.activity.ForgetPasswordAct;
import com.evnevel.activity.find.DouBaoAddressActivity;
import com.evnevel.activity.home.HomeActivity;
import com.evnevel.activity.startrun.StartRunActivity;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.LastUser;
import com.evnevel.model.MoRenSet;
import com.evnevel.model.TokenModel;
import com.evnevel.model.UserModel;
import com.tencent.android.tpush.XGPushManager;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.DialogUtil;
import com.zenmelia.teamlibrary.utils.SPUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Serves as its own click listener, handler callback and ShareSDK listener, so all login paths
 * share the fields below.
 */
public class LoginActivity extends BaseProtocolActivity implements Handler.Callback, View.OnClickListener, PlatformActionListener {

	/**
	 * Created in initViews with this activity as callback, so that ShareSDK results posted by
	 * onComplete, onError and onCancel are handled in handleMessage on the thread that built it.
	 */
	private Handler handler;
	//手机号
	private EditText et_number;
	//密码
	private EditText et_password;
	//注册
	private TextView tv_register;
	//忘记密码
	private TextView tv_forgetpwd;
	//登录
	private TextView tv_login;
	//QQ登录
	private TextView tv_qq;
	//微信登录
	private TextView tv_wechat;
	// 新浪微博登录
	private TextView tv_sina;
	//免登陆
	private TextView tv_noaccount;
	/**
	 * Replaced in loginEM by the profile cached under key_userinfo.
	 */
	private UserModel user;
	// qq、微信、微博登陆获取的信息
	private String nickname = null, openid, unionid, sex = null,
			province = null, city = null, headimgurl = null, callback;
	// 登录上次记住密码
	private LastUser last_user = new LastUser();
    /**
     * Holds "true" once the settings for this uid were stored, which lets the settings request be
     * skipped.
     */
    private String getUserSet = null;

	// 第三方加载框
	private Dialog wechat_dia = null;
	// 是qq、微信或微博登陆
	private boolean isThreeLogin = false;
	// 发送第三方登陆成功消息
	private static final int MSG_AUTH_COMPLETE = 4;
	// 第三方登陆取消消息
	private static final int MSG_AUTH_CANCEL = 2;
	// 第三方登陆错误消息
	private static final int MSG_AUTH_ERROR = 3;

	/**
	 * Lets a subclass reuse this whole login flow with another layout.
	 */
	public LoginActivity(int layoutID) {
		super(layoutID, true);
	}
	public LoginActivity() {
		this(R.layout.act_login);
		// Cleared after the chained constructor has run, so it overrides any value the base
		// constructor set.
		needSystemBar = false;
	}

	/**
	 * Must run before initViews, which dereferences every one of these views.
	 */
	@Override
	public void findIds() {
		et_number = (EditText) findViewById(R.id.et_number);
		et_password = (EditText) findViewById(R.id.et_password);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_forgetpwd = (TextView) findViewById(R.id.tv_forgetpwd);
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_qq = (TextView) findViewById(R.id.tv_qq);
		tv_wechat = (TextView) findViewById(R.id.tv_wechat);
		tv_sina = (TextView) findViewById(R.id.tv_sina);
		tv_noaccount = (TextView) findViewById(R.id.tv_noaccount);
	}

	@Override
	public void initViews() {
		// ShareSDK must be initialised before onClick asks it for a platform.
		ShareSDK.initSDK(this);
		handler = new Handler(this);
		initSystemBar(getResources().getDrawable(R.drawable.bg_login_head));
		user = new UserModel();
		// The dialog is built once and reused; only the WeChat path shows it.
		wechat_dia = DialogUtil.getProgressDialog(this, "正在调起微信...", true);
		LastUser lastUser = (LastUser) SPUtil.getObjectFromShare("key_last_user");
		// Prefills the fields only when a password was remembered; otherwise both stay blank.
		if (lastUser!=null && lastUser.getPwd() != null) {
			et_number.setText(lastUser.getText().toString());
			et_password.setText(lastUser.getPwd());
		}
		//设置免登录可见
		tv_noaccount.setVisibility(View.VISIBLE);
		//绑定监听
		tv_register.setOnClickListener(this);
		tv_forgetpwd.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		tv_wechat.setOnClickListener(this);
		tv_qq.setOnClickListener(this);
		tv_sina.setOnClickListener(this);
		tv_noaccount.setOnClickListener(this);
	}

	/**
	 * For a password login the chain is: getToken, then the token branch saves the token and,
	 * because lastpostname is rq_get_userinfo, calls getUserInfo; the user-info branch then either
	 * goes home or calls getUserSet, whose branch stores the settings and goes home.
	 */
	@Override
	public void onTaskSuccess(BaseModel result) {
		if ("rq_get_userinfo".equals(result.getRequest_code())) {
			UserModel userModel = (UserModel) result.getData();
			// Must be saved before loginEM, which reads the profile back from key_userinfo.
			SPUtil.saveObjectToShare("key_userinfo",userModel);
			if (!isThreeLogin) {
				// Stored per uid so that onTaskFail can request a new token with it and an offline
				// login can compare against it.
				SPUtil.saveString("key_password" + userModel.getUid(), et_password.getText()
						.toString().trim());
			}
			/**
			 * 设置上次用户
			 */
			if (!isThreeLogin && !TextUtils.isEmpty(et_number.getText().toString().trim()) && !TextUtils.isEmpty(et_password.getText().toString().trim())){
				last_user.setText(et_number.getText().toString().trim());
				last_user.setPwd(et_password.getText().toString().trim());
				last_user.setUid(userModel.getUid());
				last_user.setToken(ProtocolBill.getInstance().getNowToken());
				SPUtil.saveObjectToShare("key_last_user", last_user);
			}

			/**
			 * 登录im
			 */
			loginEM();
			getUserSet = (String) SPUtil.getObjectFromShare("key_user_set" + ProtocolBill.getInstance().getUid());
			// Push registration runs only when no key_xin_ge entry exists for this uid.
			if (SPUtil.getObjectFromShare("key_xin_ge" + ProtocolBill.getInstance().getUid()) == null) {
				Context context = ZenmeLiaApplication.getInstance()
						.getApplicationContext();
				XGPushManager.registerPush(context, ProtocolBill
						.getInstance().getUid());
			}

			if (getUserSet != null && !"".equals(getUserSet)&& getUserSet.equals("true")) {

				startActivity(HomeActivity.class);
				finish();
			}else{
				// Set before the request so that, if it fails and a token is fetched, the token
				// branch resends the settings request.
				lastpostname = "rq_get_user_set";
				ProtocolBill
						.getInstance()
						.getUserSet(this, LoginActivity.this,
								ProtocolBill.getInstance().getNowToken(),
								ProtocolBill.getInstance().getUid());
			}
		} else if ("rq_update_token".equals(result
				.getRequest_code()) || "rq_get_token".equals(result.getRequest_code())) {
			TokenModel token = (TokenModel) result.getData();
			// The new token replaces the stored one, and the request named by lastpostname is
			// resent; for any other value nothing further is sent.
			SPUtil.saveObjectToShare("key_token", token);
			if (lastpostname != null && lastpostname.equals("rq_get_userinfo")){
				ProtocolBill.getInstance().getUserInfo(this, LoginActivity.this,
						token.getToken(),token.getUid());
			}else if (lastpostname != null && lastpostname.equals("rq_get_user_set")){
				ProtocolBill.getInstance().getUserSet(this, LoginActivity.this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid());
			}else if (lastpostname != null && lastpostname.equals("rq_get_threelogin")){
				ProtocolBill.getInstance().getThreeLogin(this, LoginActivity.this,
						callback, openid, unionid, nickname, sex, province,
						city, headimgurl);
			}

		}else if ("rq_get_threelogin".equals(result.getRequest_code()) || "rq_get_threelogin_add".equals(result.getRequest_code())){
			TokenModel model = (TokenModel) result.getData();
			// An empty uid or a missing token means no account is linked yet, so the gathered
			// profile goes to ThirdLoginActivity with request code 5, and onActivityResult
			// continues from there.
			if ("".equals(model.getUid()) || model.getToken() == null || "".equals(model.getToken())){
				Map<String, String> hmap = new HashMap<String, String>();
				hmap.put("callback", callback);
				hmap.put("openid", openid);
				hmap.put("unionid", unionid);
				hmap.put("nickname", nickname);
				hmap.put("sex", sex);
				hmap.put("province", province);
				hmap.put("city", city);
				hmap.put("headimgurl", headimgurl);
				startActivityForResult(ThirdLoginActivity.class,
						hmap, 5);
			}else{
				isThreeLogin = true;
				// A linked account: the token is stored and a fixed password string is saved per
				// uid, so a later token fetch in onTaskFail has a value to send.
				SPUtil.saveObjectToShare("key_token", model);
				SPUtil.saveString("key_password" + model.getUid(), "<third-login-password>");
				lastpostname = "rq_get_userinfo";
				ProtocolBill.getInstance().getUserInfo(this, LoginActivity.this,
						model.getToken(),model.getUid());
			}
		}else if ("rq_get_threelogin_add".equals(result.getRequest_code())){
			TokenModel model = (TokenModel) result.getData();
				isThreeLogin = true;
				SPUtil.saveObjectToShare("key_token", model);
				SPUtil.saveString("key_password" + model.getUid(), "<third-login-password>");
				lastpostname = "rq_get_userinfo";
				ProtocolBill.getInstance().getUserInfo(this, LoginActivity.this,
						model.getToken(),model.getUid());

		}else if ("rq_get_user_set".equals(result.
						getRequest_code())) {
				MoRenSet moRenSet = (MoRenSet) result
						.getData();

			// Voice values map to display strings, for example "2" stores ui_talk_remind_3; a
			// value outside 0.5, 1, 2 and 5 leaves the key unchanged.
			if (moRenSet.getVoice() != null && !"".equals(moRenSet.getVoice())){
				if ("0.5".equals(moRenSet.getVoice())){
					SPUtil.saveObjectToShare("key_voice_remind" + moRenSet.getUid(), getResources().getString(R.string.ui_talk_remind_1));
				}else if ("1".equals(moRenSet.getVoice())){
					SPUtil.saveObjectToShare("key_voice_remind" + moRenSet.getUid(), getResources().getString(R.string.ui_talk_remind_2));
				}else if ("2".equals(moRenSet.getVoice())){
					SPUtil.saveObjectToShare("key_voice_remind" + moRenSet.getUid(), getResources().getString(R.string.ui_talk_remind_3));
				}else if ("5".equals(moRenSet.getVoice())){
					SPUtil.saveObjectToShare("key_voice_remind" + moRenSet.getUid(), getResources().getString(R.string.ui_talk_remind_4));
				}
			}
			// Secret values 0, 1 and 2 map to the all, friend and only privacy strings; other
			// values store nothing.
			if (moRenSet.getSecret() != null && !"".equals(moRenSet.getSecret())){
				if ("0".equals(moRenSet.getSecret())){
					SPUtil.saveObjectToShare("key_privacy" + moRenSet.getUid(), getResources().getString(R.string.ui_privacy_all));
				}else if ("1".equals(moRenSet.getSecret())){
					SPUtil.saveObjectToShare("key_privacy" + moRenSet.getUid(), getResources().getString(R.string.ui_privacy_friend));
				}else if ("2".equals(moRenSet.getSecret())){
					SPUtil.saveObjectToShare("key_privacy" + moRenSet.getUid(), getResources().getString(R.string.ui_privacy_only));
				}
			}
			// Push flags are stored exactly as the server returned them, null included.
			SPUtil.saveObjectToShare("key_push_sys" + moRenSet.getUid(), moRenSet.getPush_sys());
			SPUtil.saveObjectToShare("key_push_friend" + moRenSet.getUid(), moRenSet.getPush_friend());
			SPUtil.saveObjectToShare("key_push_bbs" + moRenSet.getUid(), moRenSet.getPush_bbs());

			SPUtil.saveObjectToShare("key_user_set" + moRenSet.getUid(),"true");
			//登录后发送附近请求
			ProtocolBill
					.getInstance()
					.addNear(this, LoginActivity.this,
							ProtocolBill.getInstance().getNowToken(),
							ProtocolBill.getInstance().getUid(),(Double) SPUtil.getObjectFromShare("key_longitude"), (Double) SPUtil.getObjectFromShare("key_latitude"));
			startActivity(HomeActivity.class);
			finish();

		}
	}

	/**
	 * A wrong-password reply only shows a toast; for any other failure, a refresh takes priority
	 * over a fresh token request, and each flag is cleared before its request so that a second
	 * failure does not repeat it.
	 */
	@Override
	public void onTaskFail(BaseModel result) {
		super.onTaskFail(result);
		if ("密码错误！".equals(result.getErrormsg())){
			showToast("密码错误！");
		}else{
			if (needupdate){
				needupdate = false;
				ProtocolBill.getInstance().updateToken(this, LoginActivity.this, ProtocolBill.getInstance().getNowToken());
			}else if (needget){
				needget = false;
				ProtocolBill.getInstance().getToken(this, LoginActivity.this,
						ProtocolBill.getInstance().getUid(),
						SPUtil.getString("key_password" + ProtocolBill.getInstance().getUid()),false);
			}
		}
	}

	// 隐藏键盘
	private void hideKeyboard() {
		// Does nothing when no view has focus.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}

	}


	/**
	 * 登录im
	 */
	private void loginEM() {
		// Callers must have saved key_userinfo first; the IM login uses the uid and a fixed
		// password, and its result is only logged, so navigation never waits on it.
		user = (UserModel) SPUtil
				.getObjectFromShare("key_userinfo");
		EMChatManager.getInstance().login(user.getUid(),
				"<im-password>", new EMCallBack() {

					@Override
					public void onSuccess() {
						// Conversations are loaded only after the chat server accepts the login.
						EMChatManager.getInstance().loadAllConversations();
						Log.d("main", "登陆聊天服务器成功！");

					}

					@Override
					public void onProgress(int arg0, String arg1) {

					}

					@Override
					public void onError(int arg0, String arg1) {
						Log.d("main", "登陆聊天服务器失败！");
					}
				});
	}

	/**
	 * 登录前数据验证
	 * @return
	 */

	public boolean checkLogin(){
		// The number is checked first, so with both fields empty only the number message appears.
		boolean istrue= false;
		if(TextUtils.isEmpty(et_number.getText().toString().trim())){
			showToast(R.string.login_num_message);
		}else if(TextUtils.isEmpty(et_password.getText().toString().trim())){
			showToast(R.string.login_pwd_message);
		}else{
			istrue=true;
		}
		return istrue;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//忘记密码
			case R.id.tv_forgetpwd:
				startActivity(ForgetPasswordAct.class);
				break;
			//注册
			case R.id.tv_register:
				try {

					// Opens phone verification with request code 2; onActivityResult handles what
					// comes back.
					startActivityForResult(PhoneCheckActivity.class, null, 2);
				}catch (Exception e){
					Log.i("tv_register=",e.toString());
				}
				break;
			//登录
			case R.id.tv_login:
				// The keyboard is hidden before validation, so a toast is not covered by it.
				hideKeyboard();
				//检查用户输入值
				if(checkLogin()){
					if (isNetworkConnected(this)) {
						// Set before getToken so that the token branch of onTaskSuccess goes on to
						// fetch the user info.
						lastpostname = "rq_get_userinfo";
						ProtocolBill.getInstance().getToken(this, LoginActivity.this,
								et_number.getText().toString().trim(), et_password.getText().toString().trim(),true);
					}else{
						// Offline login: the typed number may equal the cached uid, username or
						// mobile, and the password must equal the one stored for that uid; for
						// example, a matching mobile and stored password open HomeActivity without
						// the server.
						UserModel u = (UserModel) SPUtil.getObjectFromShare("key_last_user_detail");
						final String num = et_number.getText().toString().trim();
						final String pwd = et_password.getText().toString().trim();
						if (u != null){
							if ((num.equals(u.getUid()) || num.equals(u.getUsername()) || num.equals(u.getMobile())) && pwd.equals(SPUtil.getString("key_password" + u.getUid()))){
								SPUtil.saveObjectToShare("key_userinfo",u);
								// Reuses whatever token ProtocolBill currently holds, which may
								// come from an earlier session.
								last_user.setToken(ProtocolBill.getInstance().getNowToken());
								last_user.setText(et_number.getText().toString().trim());
								last_user.setUid(u.getUid());
								last_user.setPwd(et_password.getText().toString().trim());
								SPUtil.saveObjectToShare("key_last_user", last_user);

								startActivity(HomeActivity.class);
								finish();

							}else{
								showToast("用户名或密码错误！");
							}
						}else{
							showToast("登录失败！");
						}
					}
				}

				break;
			//可先去逛逛
			case R.id.tv_noaccount:
				// Lets the user browse without an account, passing "isLogin".
				startActivity(StartRunActivity.class, "isLogin");
				break;
			//第三方登录
			case R.id.tv_qq:
				Platform qq = ShareSDK.getPlatform(LoginActivity.this, QQ.NAME);
				// Set before authorize or getInfo, because both send it as the platform tag; a
				// platform whose stored authorisation is still valid skips authorize and uses its
				// cached data.
				callback = "qq";
				if (!qq.isValid()) {
					authorize(qq);
				} else {
					getInfo(qq);
				}
				break;
			case R.id.tv_wechat:
				Platform wechat = ShareSDK.getPlatform(LoginActivity.this,
						Wechat.NAME);
				callback = "weixin";
				// The dialog is shown for WeChat only; handleMessage or getInfo dismisses it.
				wechat_dia.show();
				if (!wechat.isValid()) {

					authorize(wechat);
				} else {
					getInfo(wechat);
				}
				break;
			case R.id.tv_sina:
				Platform sina = ShareSDK.getPlatform(LoginActivity.this,
						SinaWeibo.NAME);
				callback = "weibo";
				if (!sina.isValid()) {
					authorize(sina);
				} else {
					getInfo(sina);
				}
				break;
		}
	}

	/**
	 * With SSO turned off, showUser(null) asks for the current user's info, and the result comes
	 * back in onComplete, onError or onCancel with ACTION_USER_INFOR.
	 */
	private void authorize(Platform plat) {
		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);
		plat.showUser(null);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Only the user-info action is handled; each returned entry is printed first.
		if (action == Platform.ACTION_USER_INFOR) {
			Iterator ite = res.entrySet().iterator();
			while (ite.hasNext()) {
				Map.Entry entry = (Map.Entry) ite.next();
				Object key = entry.getKey();
				Object value = entry.getValue();
				System.out.println(key + "： " + value);
			}
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			// Platform and result map are packed in this order, and handleMessage unpacks them by
			// the same indexes.
			msg.obj = new Object[] { platform, res };
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			// Only a user-info error is forwarded, but the stack trace is printed for any action.
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		t.printStackTrace();

	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {

		// Every outcome dismisses the WeChat dialog, since it may be showing for any platform
		// callback.
		switch (msg.what) {
			case MSG_AUTH_ERROR: {
				if (wechat_dia != null) {
					wechat_dia.dismiss();
				}
				showToast(R.string.auth_error);
			}
			break;
			case MSG_AUTH_CANCEL: {
				if (wechat_dia != null) {
					wechat_dia.dismiss();
				}
				showToast(R.string.auth_cancel);
			}
			break;
			case MSG_AUTH_COMPLETE: {
				if (wechat_dia != null) {
					wechat_dia.dismiss();
				}
				showToast(R.string.auth_complete);
				Object[] objs = (Object[]) msg.obj;
				@SuppressWarnings("unchecked")
				Platform platform = (Platform) objs[0];
				HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
				// Identity and profile come from the platform's stored data, and sex comes from
				// the result map as an Integer.
				openid = platform.getDb().getUserId();
				nickname = platform.getDb().get("nickname");
				Integer temp =(Integer)res.get("sex");
				if (temp != null){
					sex = temp.toString();
				}
				province = platform.getDb().get("province");
				city = platform.getDb().get("city");
				headimgurl = platform.getDb().getUserIcon();
				// 微信登陆时以openid作为unionid
				if (platform.getName().equals(Wechat.NAME)) {
					unionid = openid;
				} else {
					// Other platforms send no unionid, so none is left from an earlier WeChat sign-in.
					unionid = null;
				}
				Log.e("用户信息：", "platform" + platform + "----openid=" + openid
						+ "----nickname=" + nickname + "----sex=" + sex
						+ "----province=" + province + "----city=" + city
						+ "----headimgurl=" + headimgurl);
						
				// The reply comes back as rq_get_threelogin_add and is handled in the third-party
				// branch of onTaskSuccess.
				ProtocolBill.getInstance().getThreeLoginAdd(this, LoginActivity.this,
						callback, openid, unionid, nickname, sex, province,
						city, headimgurl);

				isThreeLogin = true;



			}
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well, which does nothing for
		// a plain Handler.
		return false;
	}
	/**
	 * 获取第三方信息
	 * 
	 * @param platform
	 */
	private void getInfo(Platform platform) {
		// Uses only the platform's cached data, with sex as a stored string, and sends the reply
		// as rq_get_threelogin to the same branch as the authorize path.
		if (Wechat.NAME.equals(platform.getName())) {
			if (wechat_dia != null) {
				wechat_dia.dismiss();
			}
			openid = platform.getDb().getUserId();
			unionid = openid;
			nickname = platform.getDb().get("nickname");
			sex = platform.getDb().get("sex");

			province = platform.getDb().get("province");
			city = platform.getDb().get("city");
			headimgurl = platform.getDb().getUserIcon();

		} else if (QQ.NAME.equals(platform.getName())) {
			openid = platform.getDb().getUserId();
			unionid = null;
			nickname = platform.getDb().get("nickname");
			sex = platform.getDb().get("sex");
			province = platform.getDb().get("province");
			city = platform.getDb().get("city");
			headimgurl = platform.getDb().getUserIcon();
		} else if (SinaWeibo.NAME.equals(platform.getName())) {
			openid = platform.getDb().getUserId();
			unionid = null;
			nickname = platform.getDb().get("nickname");
			sex = platform.getDb().get("sex");
			province = platform.getDb().get("province");
			city = platform.getDb().get("city");
			headimgurl = platform.getDb().getUserIcon();
		}
		isThreeLogin = true;
		Log.e("用户信息：", "platform" + platform.getName() + "----openid=" + openid
				+"----unionid"+unionid + "----nickname=" + nickname + "----sex=" + sex
				+ "----province=" + province + "----city=" + city
				+ "----headimgurl=" + headimgurl);
		ProtocolBill.getInstance().getThreeLogin(this, LoginActivity.this,
				callback, openid, unionid, nickname, sex, province, city,
				headimgurl);
	}
	/**
	 * 判断当前是否有网络连接
	 * 
	 * @param context
	 * @return
	 */
	private boolean isNetworkConnected(Context context) {
		// Returns false for a null context or when no network is active.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isConnected();
			}
		}
		return false;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result continues; every request code logs into IM and registers push if
		// needed, and request code 1 stops there.
		if (resultCode == RESULT_OK) {
			/**
			 * 登录im
			 */
			loginEM();

			getUserSet = (String) SPUtil.getObjectFromShare("key_user_set" + ProtocolBill.getInstance().getUid());
			// An empty key_xin_ge value also counts as not yet registered.
			if (SPUtil.getObjectFromShare("key_xin_ge" + ProtocolBill.getInstance().getUid()) == null || "".equals(SPUtil.getObjectFromShare("key_xin_ge" + ProtocolBill.getInstance().getUid()))) {
				Context context = ZenmeLiaApplication.getInstance()
						.getApplicationContext();
				XGPushManager.registerPush(context, ProtocolBill
						.getInstance().getUid());
			}
				if (requestCode != 1){
					// When the address-details flag is set for this uid, DouBaoAddressActivity
					// opens with request code 6; otherwise the flow goes home or fetches settings,
					// as in onTaskSuccess.
					if (SPUtil.getBoolean("key_input_address_details" + ProtocolBill.getInstance().getUid())){
						startActivityForResult(DouBaoAddressActivity.class, null, 6);
					}else{
						if (getUserSet != null && !"".equals(getUserSet) && getUserSet.equals("true")) {
							startActivity(HomeActivity.class);
							finish();
						} else {
							lastpostname = "rq_get_user_set";
							ProtocolBill
									.getInstance()
									.getUserSet(this, LoginActivity.this,
											ProtocolBill.getInstance().getNowToken(),
											ProtocolBill.getInstance().getUid());
						}
					}
				}

		}
	}
}
