/*
 * Shows another user's profile and lets the current user add, accept, message or remove that user,
 * depending on the friendship state the server returns. initViews needs the views created in
 * findIds and the ruid read in getIntentData, and it requests the profile right away;
 * onTaskSuccess then switches on each response's request code to fill the views or to close with a
 * result. Before each request, lastpostname records which call was sent. After onTaskFail renews
 * the token, onTaskSuccess resends that same call. The add button's current text decides what a
 * click does, and onActivityResult updates the page when the remark pages return.
 */
package com.evnevel.activity.ranking;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnevel.R;
import com.evnevel.activity.user.ChatActivity;
import com.evnevel.activity.user.LoginActivity;
import com.evnevel.activity.user.MoreSetActivity;
import com.evnevel.activity.user.MyContactsActivity;
import com.evnevel.activity.user.RemarkActivity;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.FuserModel;
import com.evnevel.model.TokenModel;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

public class FriendDetialsActivity extends BaseProtocolActivity implements
		View.OnClickListener {

	private ImageView im_head;
	private TextView tv_typenum;
	private TextView tv_leevynum;
	private TextView tv_sex;
	private TextView tv_height;
	private TextView tv_weight;
	private TextView tv_area;
	private TextView tv_team;
	private TextView tv_add_friend;
	private TextView tv_del_friend;
	/**
	 * Built once in initViews around v1, so the same input box is reused each time the dialog is
	 * shown.
	 */
	private Dialog dia;
	private LayoutInflater inflater;
	private View v1; // 自定义对话框布局文件
	private EditText et_dialog = null; // 自定义对话框的好友请求说明输入框
	/**
	 * Non-null when the intent map carried an isChat entry. In that case the send-message action
	 * finishes this page instead of starting ChatActivity.
	 */
	private String isChat;

	/**
	 * Id of the user whose profile is shown, taken from the intent's fuid entry and sent with the
	 * profile, add and delete requests.
	 */
	private String ruid;
	/**
	 * Profile from the last rq_get_fuserinfo response, or null until that response arrives. The
	 * click and result handlers read its remark and username.
	 */
	private FuserModel ruser;
	/**
	 * Serializable map from the intent's data extra; its isChat, fuid and fromFriendRequestAct
	 * entries configure the page.
	 */
	private Map<String, String> map;

	public FriendDetialsActivity() {
		super(R.layout.act_friend_detials);
	}

	/**
	 * Set when fromFriendRequestAct is "yes"; a user who is not a friend then gets an accept label
	 * instead of an add label.
	 */
	boolean isFromFriendRequestAct = false; // 是否 从好友请求通知界面打开FriendDetialsActivity

	@Override
	public void getIntentData() {
		// Without extras, every field read here stays null, ruid included.
		if (getIntent() != null && getIntent().getExtras() != null) {
			map = (HashMap<String, String>) getIntent().getExtras()
					.getSerializable("data");
			isChat = map.get("isChat");
			ruid = map.get("fuid");

			if ("yes".equals(map.get("fromFriendRequestAct"))) {
				isFromFriendRequestAct = true;
			}
		}
	}

	@Override
	public void findIds() {
		initTitle(R.string.ui_not_friend_detials);
		title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
		title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		im_head = (ImageView) findViewById(R.id.im_head);
		tv_typenum = (TextView) findViewById(R.id.tv_typenum);
		tv_leevynum = (TextView) findViewById(R.id.tv_leevynum);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_height = (TextView) findViewById(R.id.tv_height);
		tv_weight = (TextView) findViewById(R.id.tv_weight);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_team = (TextView) findViewById(R.id.tv_team);
		tv_add_friend = (TextView) findViewById(R.id.tv_add_friend);
		tv_del_friend = (TextView) findViewById(R.id.tv_del_friend);
		inflater = LayoutInflater.from(this);
		// Inflated once with no parent; the dialog built in initViews uses it as its content view.
		v1 = inflater.inflate(R.layout.dia_add_firend, null);
		et_dialog = (EditText) v1.findViewById(R.id.et_add_message);// 好友请求说明信息输入框
	}

	@Override
	public void initViews() {
		tv_add_friend.setOnClickListener(this);
		tv_del_friend.setOnClickListener(this);

		// On confirm, the keyboard is hidden and rq_add_friend is recorded so that a token retry
		// can resend it. Then the trimmed note is sent as the request message.
		dia = new AlertDialog.Builder(this)
				.setTitle("请输入好友请求说明")
				.setIcon(null)
				.setView(v1)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
						et_dialog.setFocusable(true);
						hideKeyboard();
						dialogInterface.dismiss();
						lastpostname = "rq_add_friend";
						ProtocolBill.getInstance().addFriend(
								FriendDetialsActivity.this,
								FriendDetialsActivity.this,
								ProtocolBill.getInstance().getNowToken(),
								ProtocolBill.getInstance().getUid(), ruid,
								et_dialog.getText().toString().trim());
					}
				})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();

		// Recorded before the request so that, after a token renewal, onTaskSuccess knows to fetch
		// the profile again.
		lastpostname = "rq_get_fuserinfo";
		ProtocolBill.getInstance().getFUserInfo(this, this,
				ProtocolBill.getInstance().getNowToken(), ruid);
	}

	@Override
	public void onTaskSuccess(BaseModel result) {
		// Token replies come from the retries started in onTaskFail. The new token is stored under
		// key_token before the last recorded request is sent again.
		if ("rq_update_token".equals(result.getRequest_code())
				|| "rq_get_token".equals(result.getRequest_code())) {// 保存新token后重发上次的请求
			TokenModel token = (TokenModel) result.getData();
			SPUtil.saveObjectToShare("key_token", token);

			// Only these three recorded request codes are replayed; any other value, or null,
			// resends nothing.
			if (lastpostname != null && lastpostname.equals("rq_get_fuserinfo")) {

				ProtocolBill.getInstance().getFUserInfo(this, this,
						ProtocolBill.getInstance().getNowToken(), ruid);
			} else if (lastpostname != null
					&& lastpostname.equals("rq_add_friend")) {

				// The note is read again from the dialog's input box, which still holds the text
				// from the failed attempt because it is cleared only when the dialog is next
				// shown.
				ProtocolBill.getInstance().addFriend(FriendDetialsActivity.this,
						FriendDetialsActivity.this,
						ProtocolBill.getInstance().getNowToken(),
						ProtocolBill.getInstance().getUid(), ruid,
						et_dialog.getText().toString().trim());
			} else if (lastpostname != null
					&& lastpostname.equals("rq_delete_friend")) {
				ProtocolBill.getInstance().delete(FriendDetialsActivity.this,
						FriendDetialsActivity.this,
						ProtocolBill.getInstance().getNowToken(),
						ProtocolBill.getInstance().getUid(), ruid);
			}
		} else if ("rq_get_fuserinfo".equals(result.getRequest_code())) { // 获取好友详细信息
			FuserModel fuserModel = ((FuserModel) result.getData());
			ruser = fuserModel;
			// Per the branch comments, isfriend 1 means friend, 0 means not a friend and 2 means a
			// request was sent; any other value changes neither button. The labels set here are
			// what onClick later compares to pick its action.
			if (ruser.getIsfriend() == 1) { // 是好友
				title.setTitle(R.string.ui_friend_detials);
				title.setRightText(R.string.desc_spread);
				// Both views route to this activity's onClick, which opens MoreSetActivity only
				// for the view with id tv_right.
				title.getRightText().setOnClickListener(this);
				title.getRight().setOnClickListener(this);
				tv_add_friend.setText(R.string.ui_send_message);
				tv_del_friend.setVisibility(View.VISIBLE);
			} else if (ruser.getIsfriend() == 0) { // 不是好友
				// 普通 详细信息
				if (!isFromFriendRequestAct) {
					tv_add_friend.setText("加好友");

				} else {// 加好友 请求通知act --》详细信息act
					tv_add_friend.setText("同意");
				}
				tv_del_friend.setVisibility(View.GONE);
			} else if (ruser.getIsfriend() == 2) { // 申请加为好友
				if (!isFromFriendRequestAct) {// 普通 详细信息
					tv_add_friend.setText("重新发送请求");
					tv_del_friend.setText("等待对方验证");
					tv_del_friend.setVisibility(View.VISIBLE);

					
				} else { // 加好友 请求通知act --》详细信息act
					tv_add_friend.setText("重新发送请求");
					tv_del_friend.setText("等待对方验证");
					tv_del_friend.setVisibility(View.VISIBLE);
				}

			}
			// 填充控件
			loadWebImage(im_head, fuserModel.getAvatarurl());
			// A non-empty remark takes precedence over the username as the displayed name.
			if (fuserModel.getComment() != null
					&& !"".equals(fuserModel.getComment())) {
				tv_typenum.setText(fuserModel.getComment());
			} else {
				tv_typenum.setText(fuserModel.getUsername());
			}
			tv_leevynum.setText("力为号: " + fuserModel.getUid());
			// Any sex value other than "1", including null, is shown as female.
			if (fuserModel.getSex() != null && "1".equals(fuserModel.getSex())) {
				tv_sex.setText("男");
			} else {
				tv_sex.setText("女");
			}

			// A null or "0" height or weight counts as unset and clears the field. Otherwise a
			// unit is appended, so "175" becomes "175cm".
			if (fuserModel.getHeight() != null
					&& !fuserModel.getHeight().equals("0")) {
				tv_height.setText(fuserModel.getHeight() + "cm");
			} else {
				tv_height.setText("");
			}

			if (fuserModel.getWeight() != null
					&& !fuserModel.getWeight().equals("0")) {
				tv_weight.setText(fuserModel.getWeight() + "kg");
			} else {
				tv_weight.setText("");
			}

			// The area is shown as province, a dot, then city; for example, province A and city B
			// give "A.B". Only the province is checked for empty.
			if (fuserModel.getProvince() != null
					&& !fuserModel.getProvince().equals("")) {
				tv_area.setText(fuserModel.getProvince() + "."
						+ fuserModel.getCity());
			} else {
				tv_area.setText("");
			}

			// A team id of "0" means no team and clears the team name.
			if (!fuserModel.getTeamid().equals("0")) {
				tv_team.setText(fuserModel.getTeamname());
			} else {
				tv_team.setText("");
			}

		} else if ("rq_add_friend".equals(result.getRequest_code())) { // 加好友请求
			// Hands the shown user's remark back to the caller under the key remark, then closes.
			showToast(result.getMsg());
			Intent data = new Intent();
			data.putExtra("remark", ruser.getComment());
			setResult(RESULT_OK, data);
			finish();
		} else if ("rq_delete_friend".equals(result.getRequest_code())) { // 解除好友关系
			showToast(result.getMsg());
			setResult(RESULT_OK);
			// 联系人列表需要重新加载
			MyContactsActivity.needToReflash = true;
			finish();
		}
	}

	@Override
	public void onTaskFail(BaseModel result) {
		super.onTaskFail(result);
		// Each flag is cleared before its retry is sent, so that the flag does not start the same
		// retry again. The token reply then reaches onTaskSuccess, which resends the recorded
		// request.
		if (needupdate) {
			needupdate = false;
			ProtocolBill.getInstance().updateToken(
					FriendDetialsActivity.this,
					FriendDetialsActivity.this,
					ProtocolBill.getInstance().getNowToken());
		} else if (needget) {
			needget = false;
			// Fetches a new token with the current username and the password stored under
			// key_password followed by the uid.
			ProtocolBill.getInstance().getToken(FriendDetialsActivity.this,
					FriendDetialsActivity.this,
					ProtocolBill.getInstance().getNowUser().getUsername(),
					SPUtil.getString(
							"key_password" + ProtocolBill.getInstance().getUid()),
					false);
		} else if (needlogin) {
			// When the token cannot be renewed, the login screen is started, the stored user and
			// token are cleared, and finishAll is called.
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
		case R.id.tv_right: // 右边更多
			// Passes the remark, or the username when the remark is empty, along with ruid.
			// Request code 1 brings the result back to onActivityResult.
			Map<String, String> mmap = new HashMap<String, String>();
			mmap.put("ruid", ruid);
			String remark = ruser.getComment();
			if (remark != null && !"".equals(remark)) {
				mmap.put("remark", ruser.getComment());
			} else {
				mmap.put("remark", ruser.getUsername());
			}
			startActivityForResult(MoreSetActivity.class, mmap, 1);

			break;
		case R.id.tv_add_friend: // 加好友
			// The label decides the action: add or resend opens the note dialog, "同意" opens the
			// remark page, and "发消息" opens or returns to the chat.
			if (tv_add_friend.getText()
					.equals(getResources().getString(R.string.ui_add_friend)) || tv_add_friend.getText().equals("重新发送请求")) {
				// Adding oneself is refused locally and sends no request.
				if (ruid.equals(ProtocolBill.getInstance().getUid())) {
					Toast.makeText(this, "不能添加自己", Toast.LENGTH_SHORT).show();
				} else {
					// The dialog is reused, so the previous note is cleared before it is shown.
					et_dialog.setText("");
					dia.show();
				}

			} else if (tv_add_friend.getText().equals("同意")) { // 同意 按钮
																// 同意后设置备注
				Map<String, String> map = new HashMap<>();
				// Request code 2 returns to onActivityResult, which switches the page to the
				// friend layout.
				map.put("remark", "friendrequest");
				map.put("ruid", ruid);
				startActivityForResult(RemarkActivity.class, map, 2);
			} else if (tv_add_friend.getText().equals("发消息")) { // 发消息
				Map<String, String> hmap = new HashMap<String, String>();
				hmap.put("fusername", ruser.getUsername());
				hmap.put("fuid", ruid);
				hmap.put("note", ruser.getComment());
				hmap.put("isDetials", "yes");
				if (isChat == null) {
					startActivity(ChatActivity.class, hmap);
				} else {
					finish();
				}
			}
			break;
		case R.id.tv_del_friend: // 解除好友关系
			// Removal is sent only while the button reads "解除好友关系". Recording rq_delete_friend
			// lets a token retry resend it.
			if (tv_del_friend.getText().equals("解除好友关系")) {
				lastpostname = "rq_delete_friend";
				ProtocolBill.getInstance().delete(FriendDetialsActivity.this,
						FriendDetialsActivity.this,
						ProtocolBill.getInstance().getNowToken(),
						ProtocolBill.getInstance().getUid(), ruid);
			}
			break;

		default:
			break;
		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Uses the dialog input's window token to hide the keyboard that was opened for it.
		imm.hideSoftInputFromWindow(et_dialog.getWindowToken(), 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled returns change nothing on the page.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1: // 设置备注 回来
				// An empty returned remark falls back to the username. The same intent is passed
				// on as this page's own result.
				if (data.getStringExtra("remark") != null
						&& !"".equals(data.getStringExtra("remark"))) {
					tv_typenum.setText(data.getStringExtra("remark"));
				} else {
					tv_typenum.setText(ruser.getUsername());
				}
				setResult(RESULT_OK, data);

				break;
			case 2: // 设置备注(同意好友请求后) 回来
				// After accepting, the page shows the friend layout without fetching the profile
				// again, and it reports success to its caller.
				tv_add_friend.setText(R.string.ui_send_message);
				tv_del_friend.setVisibility(View.VISIBLE);
				setResult(RESULT_OK);
				break;

			default:
				break;
			}
		}
	}
}
