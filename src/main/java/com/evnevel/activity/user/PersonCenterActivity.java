package com.evnevel.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.evnevel.R;
import com.evnevel.ZenmeLiaApplication;
import com.evnevel.activity.SettingAct;
import com.evnevel.activity.find.MyCommunityActivity;
import com.evnevel.activity.find.MyTeamActivity;
import com.evnevel.activity.home.RunHistoryActivity;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.HeadImgModel;
import com.evnevel.model.MessageStateModel;
import com.evnevel.model.RequestModel;
import com.evnevel.model.TokenModel;
import com.evnevel.model.UserModel;
import com.evnevel.widgets.CommonMenuBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.adapter.ChatCallBack;
import com.zenmelia.teamlibrary.finals.ProjectConfig;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.GetPictureUtil;
import com.zenmelia.teamlibrary.utils.SPUtil;

import java.io.File;

/**
 * 个人中心
 */
public class PersonCenterActivity extends BaseProtocolActivity implements View.OnClickListener, ChatCallBack {
	private LinearLayout ll_person_center_message;// 个人信息
	private ImageView iv_person_center_takephoto;// 我的头像
	private TextView tv_person_center_my_username;// 我的用户名
	private TextView tv_person_center_my_liwei_num;// 我的理为号
	private TextView tv_person_center_history;// 我的历史
	private RelativeLayout rl_person_center_message;// 我的消息
	private TextView tv_person_center_message_show;// 新消息数字显示
	private TextView tv_person_center_my_run;// 我和我的跑友
	private RelativeLayout rl_person_center_my_tiezi;// 我的帖子
	private TextView tv_person_center_my_tiezi_show;// 新帖子

	private TextView tv_person_center_my_tuiguang;// 我的推广
	private RelativeLayout rl_person_center_system_message;// 系统信息
	private TextView tv_person_center_system_message_show;// 新系统信息
	private TextView tv_person_center_set;// 设置
	private UserModel user;
	private CommonMenuBar menuBar;
	private boolean isrefresh = false;
	private String headimg;
	private String lasttoken;
	private boolean isFisrt = true;

	public PersonCenterActivity() {
		super(R.layout.act_person_center, true);
	}

	@Override
	public void findIds() {
		ll_person_center_message = (LinearLayout) findViewById(R.id.ll_person_center_message);
		iv_person_center_takephoto = (ImageView) findViewById(R.id.iv_person_center_takephoto);
		tv_person_center_my_username = (TextView) findViewById(R.id.tv_person_center_my_username);
		tv_person_center_my_liwei_num = (TextView) findViewById(R.id.tv_person_center_my_liwei_num);
		tv_person_center_history = (TextView) findViewById(R.id.tv_person_center_history);
		rl_person_center_message = (RelativeLayout) findViewById(R.id.rl_person_center_message);
		tv_person_center_message_show = (TextView) findViewById(R.id.tv_person_center_message_show);
		tv_person_center_my_run = (TextView) findViewById(R.id.tv_person_center_my_run);
		rl_person_center_my_tiezi = (RelativeLayout) findViewById(R.id.rl_person_center_my_tiezi);
		tv_person_center_my_tiezi_show = (TextView) findViewById(R.id.tv_person_center_my_tiezi_show);
		tv_person_center_my_tuiguang = (TextView) findViewById(R.id.tv_person_center_my_tuiguang);
		rl_person_center_system_message = (RelativeLayout) findViewById(R.id.rl_person_center_system_message);
		tv_person_center_system_message_show = (TextView) findViewById(R.id.tv_person_center_system_message_show);
		tv_person_center_set = (TextView) findViewById(R.id.tv_person_center_set);
	}

	@Override
	public void initViews() {
		initTitle(R.string.ui_person_center);
		title.hideLeft();
		title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
		user = ProtocolBill.getInstance().getNowUser();
		lasttoken = ProtocolBill.getInstance().getNowToken();
		ZenmeLiaApplication.getInstance().setChatCallBack(this);
		// RGB_565 uses 2 bytes per pixel instead of 4, which halves memory use for cached avatars.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.bg_takephoto)
				.showImageOnFail(R.drawable.bg_takephoto)
				// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		ll_person_center_message.setOnClickListener(this);
		iv_person_center_takephoto.setOnClickListener(this);
		tv_person_center_history.setOnClickListener(this);
		rl_person_center_message.setOnClickListener(this);
		tv_person_center_my_run.setOnClickListener(this);
		rl_person_center_my_tiezi.setOnClickListener(this);
		tv_person_center_my_tuiguang.setOnClickListener(this);
		rl_person_center_system_message.setOnClickListener(this);
		tv_person_center_set.setOnClickListener(this);
		// Only an empty string is skipped here, so a null value still reaches the call.
		if (!"".equals(user.getAvatarurl())) {
			loadWebImage(iv_person_center_takephoto, user.getAvatarurl(), options);
		}
		if (!"".equals(user.getUsername())) {
			tv_person_center_my_username.setText(user.getUsername());
		}
		if (!"".equals(user.getUid())) {
			tv_person_center_my_liwei_num.setText(getResources().getString(R.string.num) + user.getUid());
		}

		// Counts above 99 show "99+". For example, 99 shows "99" and 100 shows "99+".
		if (EMChatManager.getInstance().getUnreadMsgsCount() > 0) {
			tv_person_center_message_show.setVisibility(View.VISIBLE);
			if (EMChatManager.getInstance().getUnreadMsgsCount() <= 99) {
				tv_person_center_message_show.setText(EMChatManager.getInstance().getUnreadMsgsCount() + "");
			} else {
				tv_person_center_message_show.setText("99+");
			}
		} else {
			tv_person_center_message_show.setVisibility(View.GONE);
		}
		menuBar = new CommonMenuBar(this, 5);
		// This name lets a token refresh replay the request.
		lastpostname = "rq_request";
		ProtocolBill
				.getInstance()
				.request(this, this, ProtocolBill.getInstance().getNowToken(),
						ProtocolBill.getInstance().getUid(), isFisrt);
	}

	@Override
	public void onTaskSuccess(BaseModel result) {
		if ("rq_get_userhead".equals(result.getRequest_code())) {
			showToast(R.string.ui_edithead_success);
			HeadImgModel model = (HeadImgModel) result.getData();
			// The new avatar is saved with the user so that it persists after restart.
			headimg = model.getAvatarsrc();
			loadWebImage(iv_person_center_takephoto, headimg, options);
			user.setAvatarurl(headimg);
			SPUtil.saveObjectToShare("key_userinfo", user);
		} else if ("rq_request".equals(result.getRequest_code())) {
			// isFisrt stays true until the first rq_request succeeds, and every later request
			// passes false.
			isFisrt = false;
			RequestModel request = (RequestModel) result.getData();
			Log.i("发现新消息", request.getDiscover() + "---" + request.getMy());
			// Bottom bar state: 3 means both discover and "my" have news, 1 discover only, 2 "my"
			// only, 0 none. An unread chat count also counts as "my" news.
			if (request.getDiscover() > 0
					&& (request.getMy() > 0 || EMChatManager.getInstance()
							.getUnreadMsgsCount() > 0)) {
				menuBar.hasnews(3);
				Log.i("发现和我", "两个");
			} else if (request.getDiscover() > 0 && request.getMy() == 0
					&& EMChatManager.getInstance().getUnreadMsgsCount() == 0) {
				menuBar.hasnews(1);
				Log.i("发现", "发现");
			} else if ((request.getMy() > 0 || EMChatManager.getInstance()
					.getUnreadMsgsCount() > 0) && request.getDiscover() == 0) {
				menuBar.hasnews(2);
				Log.i("我", "我");
			} else {
				menuBar.hasnews(0);
			}
			// Message state is requested only after rq_request succeeds, so the two badge updates
			// run in this order.
			lastpostname = "rq_get_message_state";
			ProtocolBill.getInstance().getMessageState(this, this,
					ProtocolBill.getInstance().getNowToken(), user.getUid(),
					false);
		} else if ("rq_update_token".equals(result.getRequest_code())
				|| "rq_get_token".equals(result.getRequest_code())) {
			TokenModel token = (TokenModel) result.getData();
			lasttoken = token.getToken();
			SPUtil.saveObjectToShare("key_token", token);
			// After a token refresh, the request named in lastpostname is sent again with the new
			// token. Every request in this class therefore sets lastpostname first, and a new
			// request type is only retried if it gets its own branch here.
			if (lastpostname != null && lastpostname.equals("rq_get_userhead")) {
				ProtocolBill.getInstance().getUserHead(
						PersonCenterActivity.this,
						PersonCenterActivity.this, token.getToken(),
						user.getUid(),
						ProjectConfig.DIR_IMG + File.separator + filename);
			} else if (lastpostname != null
					&& lastpostname.equals("rq_get_userinfo")) {
				ProtocolBill.getInstance().getUserInfo(
						PersonCenterActivity.this,
						PersonCenterActivity.this, token.getToken(),
						user.getUid());
			} else if (lastpostname != null
					&& lastpostname.equals("rq_get_message_state")) {
				ProtocolBill.getInstance().getMessageState(
						PersonCenterActivity.this,
						PersonCenterActivity.this, token.getToken(),
						user.getUid(), false);
			} else if (lastpostname != null
					&& lastpostname.equals("rq_request")) {
				ProtocolBill
						.getInstance()
						.request(this, this,
								ProtocolBill.getInstance().getNowToken(),
								ProtocolBill.getInstance().getUid(), isFisrt);
			}
		} else if ("rq_get_userinfo".equals(result.getRequest_code())) {
			UserModel usermodel = (UserModel) result.getData();
			System.out.println(usermodel.toString());
			SPUtil.saveObjectToShare("key_userinfo", usermodel);
			user = usermodel;
			if (!"".equals(usermodel.getAvatarurl())) {
				loadWebImage(iv_person_center_takephoto,
						usermodel.getAvatarurl(), options);
			}
			if (!"".equals(usermodel.getUsername())) {
				tv_person_center_my_username.setText(usermodel.getUsername());
			}
			if (!"".equals(usermodel.getUid())) {
				tv_person_center_my_liwei_num.setText(getResources().getString(
						R.string.num)
						+ usermodel.getUid());
			}
		} else if ("rq_get_message_state".equals(result.getRequest_code())) {
			MessageStateModel model = (MessageStateModel) result.getData();
			Log.i("model.post", model.getPost() + "");
			if (model.getSystem() == 0) {
				tv_person_center_system_message_show.setVisibility(View.GONE);
			} else {
				tv_person_center_system_message_show.setVisibility(View.VISIBLE);
				if (model.getSystem() > 99) {
					tv_person_center_system_message_show.setText("99+");
				} else {
					tv_person_center_system_message_show.setText(model
							.getSystem() + "");
				}
			}
			// 帖子数量显示处理
			if (model.getPost() == 0) {
				tv_person_center_my_tiezi_show.setVisibility(View.GONE);
			} else {
				tv_person_center_my_tiezi_show.setVisibility(View.VISIBLE);
				if (model.getPost() > 99) {
					tv_person_center_my_tiezi_show.setText("99+");
				} else {
					tv_person_center_my_tiezi_show.setText(model.getPost() + "");
				}
			}
			// 底部菜单新消息状态处理
			int tempType;
			// 1 means friend news only, 2 system news only, 3 both, 0 none. For example, friend=2
			// and system=0 gives 1.
			if (model.getFriend() != 0 && model.getSystem() == 0) {
				tempType = 1;
			} else if (model.getFriend() == 0 && model.getSystem() != 0) {
				tempType = 2;
			} else if (model.getFriend() != 0 && model.getSystem() != 0) {
				tempType = 3;
			} else {
				tempType = 0;
			}
			// This only raises the bottom bar state. A state of 3 set by rq_request is never
			// lowered to 1 or 2 by this response.
			if (menuBar.getTYPE() < tempType) {
				menuBar.hasnews(tempType);
			}
			// 如果是从个人信息界面返回来的，重新获取用户信息
			if (isrefresh) {
				isrefresh = false;
				lastpostname = "rq_get_userinfo";
				ProtocolBill.getInstance().getUserInfo(
						PersonCenterActivity.this,
						PersonCenterActivity.this,
						ProtocolBill.getInstance().getNowToken(),
						ProtocolBill.getInstance().getUid());
			}
		} else if ("rq_set_message_state".equals(result.getRequest_code())) {
			Log.i("提交已读消息", "已读消息已经提交");
		}
	}

	@Override
	public void onTaskFail(BaseModel result) {
		super.onTaskFail(result);
		if (needupdate) {
			needupdate = false;
			ProtocolBill.getInstance().updateToken(PersonCenterActivity.this,
					PersonCenterActivity.this,
					ProtocolBill.getInstance().getNowToken());
		} else if (needget) {
			needget = false;
			ProtocolBill
					.getInstance()
					.getToken(
							PersonCenterActivity.this,
							PersonCenterActivity.this,
							user.getUsername(),
							SPUtil.getString("key_password"
									+ ProtocolBill.getInstance().getUid()),
							false);
		} else if (needlogin) {
			showToast(result.getErrormsg() + ",请先登录");
			startActivity(LoginActivity.class);
			SPUtil.saveObjectToShare("key_userinfo", null);
			SPUtil.saveObjectToShare("key_token", null);
			finishAll();
		}
	}

	private String filename;
	private Uri imageUri;

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] items = { getResources().getString(R.string.ui_photo_camera),
				getResources().getString(R.string.ui_photo_picked),
				getResources().getString(R.string.ui_photo_cancel) };
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// Clearing these first keeps a cancelled choice from leaving a stale file or uri
				// behind.
				filename = "";
				imageUri = null;
				switch (which) {
				case 0:
					// The camera reuses one fixed file, while an album pick gets a timestamped
					// name such as 1700000000000.jpg.
					filename = "temp.jpg";
					imageUri = Uri.parse("file://" + ProjectConfig.DIR_IMG
							+ File.separator + filename);
					GetPictureUtil.takePhoto(PersonCenterActivity.this,
							filename);
					break;
				case 1:
					filename = System.currentTimeMillis() + ".jpg";
					imageUri = Uri.parse("file://" + ProjectConfig.DIR_IMG
							+ File.separator + filename);
					GetPictureUtil.selectFromAlbum(PersonCenterActivity.this,
							imageUri);
					break;
				case 2:
					dialogInterface.dismiss();
					break;
				default:
					break;
				}
			}
		}).create().show();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// 跳到信息编辑页面
		case R.id.ll_person_center_message:
			startActivityForResult(InformationActivity.class, null, 1);
			break;
		// 跳到个人历史界面
		case R.id.tv_person_center_history:
			startActivity(RunHistoryActivity.class);
			break;
		// 跳到我的消息界面
		case R.id.rl_person_center_message:
			startActivityForResult(MyMessageActivity.class, null, 2);
			break;
		// 跳到我的队伍界面
		case R.id.tv_person_center_my_run:
			startActivity(MyTeamActivity.class);
			break;
		// 跳到我的社区界面
		case R.id.rl_person_center_my_tiezi:
			startActivity(MyCommunityActivity.class);
			// Marks posts as read on the server once the community page is opened.
			ProtocolBill.getInstance().setMessageState(this,
					ProtocolBill.getInstance().getNowToken(),
					ProtocolBill.getInstance().getUid(), "post");
			break;
		// 跳到推广记录界面
		case R.id.tv_person_center_my_tuiguang:
			startActivity(MyTuiGuangActivity.class);
			break;
		// 跳到系统信息界面
		case R.id.rl_person_center_system_message:
			startActivity(SysMessageActivity.class);

			break;
		// 跳到设置界面
		case R.id.tv_person_center_set:
			startActivity(SettingAct.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request 7 crops the picked image into a new timestamped file. imageUri is reassigned
			// only after the crop intent has been built from the old uri, so the source stays
			// correct.
			case 7:
				filename = System.currentTimeMillis() + ".jpg";
				Uri uri1 = Uri.parse("file://" + ProjectConfig.DIR_IMG
						+ File.separator + filename);
				startActivityForResult(GetPictureUtil.cropImage(
						PersonCenterActivity.this, imageUri, uri1),
						9);
				imageUri = uri1;
				break;
			case 9:
				// The camera always writes to the fixed name temp.jpg, which is deleted once
				// cropping succeeds. The upload uses the cropped file named by filename.
				File file = new File(ProjectConfig.DIR_IMG + File.separator
						+ "temp.jpg");
				if (file.exists() && file.isFile()) {
					file.delete();
				} else {
					GetPictureUtil.cropImage(PersonCenterActivity.this,
							imageUri, imageUri);
				}
				lastpostname = "rq_get_userhead";
				ProtocolBill.getInstance().getUserHead(
						PersonCenterActivity.this,
						PersonCenterActivity.this, lasttoken, user.getUid(),
						ProjectConfig.DIR_IMG + File.separator + filename);
				break;
			// Only the flag is set here. The refresh happens in the chain started by onResume.
			case 1:
				isrefresh = true;
				break;
			// On return from MyMessageActivity the chat badge is recounted, because messages may
			// have been read there.
			case 2:
				if (EMChatManager.getInstance().getUnreadMsgsCount() > 0) {
					tv_person_center_message_show.setVisibility(View.VISIBLE);
					if (EMChatManager.getInstance().getUnreadMsgsCount() <= 99) {
						tv_person_center_message_show.setText(EMChatManager
								.getInstance().getUnreadMsgsCount() + "");
					} else {
						tv_person_center_message_show.setText("99+");
					}
				} else {
					tv_person_center_message_show.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void chatBack(String msgId) {
		lastpostname = "rq_request";
		ProtocolBill
				.getInstance()
				.request(this, this, ProtocolBill.getInstance().getNowToken(),
						ProtocolBill.getInstance().getUid(), isFisrt);
	}

	@Override
	protected void onResume() {
		if (EMChatManager.getInstance().getUnreadMsgsCount() > 0) {
			tv_person_center_message_show.setVisibility(View.VISIBLE);
			if (EMChatManager.getInstance().getUnreadMsgsCount() <= 99) {
				tv_person_center_message_show.setText(EMChatManager
						.getInstance().getUnreadMsgsCount() + "");
			} else {
				tv_person_center_message_show.setText("99+");
			}
		} else {
			tv_person_center_message_show.setVisibility(View.GONE);
		}
		// The username is taken from ProtocolBill again because the edit screen may have changed
		// it.
		tv_person_center_my_username.setText(ProtocolBill.getInstance()
				.getNowUser().getUsername());
		lastpostname = "rq_request";
		ProtocolBill
				.getInstance()
				.request(this, this, ProtocolBill.getInstance().getNowToken(),
						ProtocolBill.getInstance().getUid(), isFisrt);
		// super.onResume runs after the badge and request setup.
		super.onResume();
	}

}
