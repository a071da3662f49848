/*
 * Collects the remaining sign-up details for the phone number passed in by RegisterAct and submits
 * them to the server in one request. Account, password, confirmation and email come from text
 * fields and are checked in order by isInputOk, which leaves the first failure's message in
 * mRegisterHintMsg for btnRegisterClick to show. Province and city come from a CityHelper picker
 * callback. The team fid arrives later through onUpdate, after ChoseTeamAct has been opened. If
 * the user never picks them, both keep their defaults.
 */
package com.evnevel.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evnevel.R;
import com.evnevel.base.BaseActivityWithBroadCast;
import com.evnevel.helper.UIHelper;
import com.evnevel.model.UserAddBean;
import com.evnevel.net.ApiClient;
import com.ralverel.lib.net.listener.StringCallback;
import com.ralverel.lib.utils.InputUtils;
import com.ralverel.lib.utils.KeyBoardUtils;
import com.ralverel.lib.utils.LogUtils;
import com.ralverel.lib.view.citypickerview.CityHelper;

/**
 * 注册（完善）信息页面
 */
public class RegisterInfoAct extends BaseActivityWithBroadCast{
	/**日志打印标识*/
	private static final String KEY_TAG="RegisterInfoAct";
	
	/**密码字数不能小于6位*/
	private static final int MIN_PASSOWRD_LENGTH=6;

	/**返回图片*/
	private ImageView mBackImage;
	/**用户账号editText*/
	private EditText mAccountEditText;
	/**用户密码editText*/
	private EditText mPasswordEditText;
	/**用户再次输入密码editText*/
	private EditText mCheckPasswordEditText;
	/**用户邮箱editText*/
	private EditText mEmailEditText;
	/**所在地TextView*/
	private TextView mChoseAreaText;
	/**所在地layout*/
	private RelativeLayout mChoseAreaLayout;
	/**加入团队text*/
	private TextView mTeamText;
	/**加入团队layout*/
	private RelativeLayout mTeamLayout;
	/**注册button*/
	private Button mRegisterBtn;
	
	/**手机号 由注册用户上个界面输入传递而来*/
	private String mTelphoneExtra;
	/**注册输入数据错误时提示消息*/
	private String mRegisterHintMsg="";
	
	/**选择注册 要加入的团队 所对应的fid--由ChoseTeamAct跳转到此*/
	private String mTeamFid="0";
	/**省 由CityHelper第三方帮助类选取*/
	private String mProvice="";
	/**市 由CityHelper第三方帮助类选取*/
	private String mCity="";
	
	@Override
	protected void initIntent() {
		super.initIntent();
		// getStringExtra gives null if the extra is absent, and that value is then passed as-is to
		// the register request.
		mTelphoneExtra=getIntent().getStringExtra("extra_telephone");
		LogUtils.e(KEY_TAG,"待注册的手机号为"+mTelphoneExtra);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_register_info;
	}

	@Override
	protected void initView() {
		mBackImage=$(R.id.img_back_registerinfoact);
		mAccountEditText=$(R.id.et_account_registerinfoact);
		mPasswordEditText=$(R.id.et_password_registerinfoact);
		mCheckPasswordEditText=$(R.id.et_checkpassword_registerinfoact);
		mEmailEditText=$(R.id.et_email_registerinfoact);
		mChoseAreaText=$(R.id.tv_chosearea_registerinfoact);
		mChoseAreaLayout=$(R.id.rl_chosearea_registerinfoact);
		mTeamText=$(R.id.tv_team_registerinfoact);
		mTeamLayout=$(R.id.rl_team_registerinfoact);
		mRegisterBtn=$(R.id.btn_register_registerinfoact);
		
		$click(mBackImage);
		$click(mChoseAreaLayout);
		$click(mTeamLayout);
		$click(mRegisterBtn);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_back_registerinfoact:
				// 关闭当前页面
				closeActClick();
				break;
			case R.id.rl_chosearea_registerinfoact:
				// 选择所在地页面
				rlChoseAreaClick();
				break;
			case R.id.rl_team_registerinfoact:
				// 选择加入团队页面
				rlTeamClick();
				break;
			case R.id.btn_register_registerinfoact:
				//注册
				btnRegisterClick();
				break;
	
			default:
				break;
		}
	}

	/** 提交注册数据*/
	private void btnRegisterClick() {
		boolean isOk=isInputOk();
		//向服务器提交注册数据
		if(isOk){
			// Values the user never chose go out as their defaults: team fid "0", and empty
			// strings for province and city.
			ApiClient.getInstance().requestUserAdd(getText(mAccountEditText), getText(mPasswordEditText), getText(mEmailEditText), mProvice, mCity, mTelphoneExtra, mTeamFid, new StringCallback() {
				@Override
				public void onResponse(int status, String response) {
					LogUtils.e(KEY_TAG,"onResponse请求结果: "+response);
					if(!TextUtils.isEmpty(response)){
						UserAddBean bean=JSON.parseObject(response, UserAddBean.class);
						// Only status 1 counts as success; any other parsed status shows the
						// server's errormsg.
						if(bean!=null&&bean.getStatus()==1){
							if(bean.getStatus()==1&&!TextUtils.isEmpty(bean.getData().getUid()+"")){
								//注册成功
								showToast("注册成功");
								// RegisterAct closed itself when it opened this screen, so closing
								// here ends the sign-up flow.
								closeActClick();
							}else{
								showToast("注册失败");
							}
						}else{
							if(bean!=null) {
								//显示服务器返回的错误信息
								showToast(bean.getErrormsg());	
							}
						}
					}
				}

				@Override
				public void onError(Exception e) {
					// A network failure is only logged; the user sees no message.
					LogUtils.e(KEY_TAG,"onError请求失败: "+e.getMessage());
				}
			});
		}else{
			showToast(mRegisterHintMsg);
		}
	}

	/** 判断输入的注册信息是否正确*/
	private boolean isInputOk() {
		//判断用账号户输入是否为空
		if(TextUtils.isEmpty(getText(mAccountEditText))){
			mRegisterHintMsg="账号不能为空";
			return false;
		}
		//判断密码是否为空
		if(TextUtils.isEmpty(getText(mPasswordEditText))){
			mRegisterHintMsg="密码不能为空";
			return false;
		}
		//判断输入密码的长度是否小于6位
		if(getText(mPasswordEditText).length()<MIN_PASSOWRD_LENGTH){
			mRegisterHintMsg="密码不能少于6位";
			return false;
		}
		//判断两次输入密码是否一致
		if(!getText(mPasswordEditText).equals(getText(mCheckPasswordEditText))){
			mRegisterHintMsg="两次输入的密码不一致";
			return false;
		}
		//判断邮箱框是否为空
		if(TextUtils.isEmpty(getText(mEmailEditText))){
			mRegisterHintMsg="邮箱不能为空";
			return false;
		}
		//判断邮箱格式是否正确
		if(!InputUtils.isEmail(getText(mEmailEditText))){
			mRegisterHintMsg="请输入正确的邮箱号";
			return false;
		}
		return true;
	}

	/** 选择加入的团队页面跳转*/
	private void rlTeamClick() {
		// The chosen team is not returned here; it comes back later through onUpdate with
		// ACTION_CODE_REQUEST_GROUP_GET_FID.
		startActivity(ChoseTeamAct.class);
		
	}

	/** 选择所在地 并关闭输入框键盘*/
	private void rlChoseAreaClick() {
		// All four fields drop their keyboards so the soft keyboard does not cover the picker.
		KeyBoardUtils.closeKeybord(mAccountEditText,this);
		KeyBoardUtils.closeKeybord(mPasswordEditText,this);
		KeyBoardUtils.closeKeybord(mCheckPasswordEditText,this);
		KeyBoardUtils.closeKeybord(mEmailEditText,this);
		//当前页面用来获取选择结果  慎用getApplicationContext()
		CityHelper cityHelper = new CityHelper(this);
		cityHelper.setContainerTextSize(19)
				  .setSubmitBtnTextSize(17)
				  .setCancelBtnTextSize(17)
				  .setTitleSize(17)
				  .setContainerBackgroundColor("#ffffffff")
				  .setTitleBackgroundColor("#f25d53")
				  .setTitleColor("#ffffff")
				  .setSubmitTextColor("#ffffff")
				  .setCancelTextColor("#ffffff")
				  .setOnResultListener(new CityHelper.OnResultListener() {
					  @Override
					  public void onResult(String province, String city, String district) {
						  //将选择器选择的结果赋值到页面所在地控件上 为方便 此处省、市区不做分开赋值
						  mProvice = province;
						  mCity = city;
						  mChoseAreaText.setText(province+"."+city);
						  mChoseAreaText.setTextColor(Color.parseColor("#000000"));
					  }
				  }).show();
	}
	
	@Override
	protected void onUpdate(int requestCode,Intent data) {
		//5: 选择团队返回的结果
		if(requestCode == UIHelper.ACTION_CODE_REQUEST_GROUP_GET_FID){
			String teamName=data.getStringExtra("extra_request_group_get_name");
			mTeamFid=data.getStringExtra("extra_request_group_get_fid");
			//更新当前页面所选团队控件文字及颜色
			bindText(mTeamText,teamName);
			mTeamText.setTextColor(Color.parseColor("#000000"));
		}
	}
}
