/*
 * Shows the signed-in user's contacts as a list sorted by pinyin, with a letter side bar, a search
 * box and a badge for pending friend requests. initViews restores the last saved list and badge
 * from SPUtil under keys that end in the current uid, then calls refreshEvent. refreshEvent asks
 * the server for the full list or, in search mode, for matches to the typed text. In onTaskSuccess
 * each server record becomes a ContactsModel with a pinyin spelling and an index letter; full
 * loads are converted, sorted and saved to SPUtil on a worker thread, while searches are handled
 * on the calling thread. lastpostname records the last request sent, so that after onTaskFail
 * starts a token update or fetch, the token response can resend it.
 */
package com.evnevel.activity.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.activity.FriendRequestAct;
import com.evnevel.adapter.ConnectPeopleAdapter;
import com.evnevel.adapter.ContactsCallBack;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.ConnectPeopleModel;
import com.evnevel.model.ContactsModel;
import com.evnevel.model.LianXiRenModel;
import com.evnevel.model.TokenModel;
import com.evnevel.model.UserModel;
import com.evnevel.utils.PinyinComparator;
import com.evnevel.utils.SideBar;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.DialogUtil;
import com.zenmelia.teamlibrary.utils.SPUtil;
import com.zenmelia.teamlibrary.widgets.RefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Registered as the click listener for the title's right text and the friend-request row, as the
 * pull callback of the RefreshListView, and as the row callback of ConnectPeopleAdapter, which
 * reports a tapped position through setPosition.
 */
public class MyContactsActivity extends BaseProtocolActivity implements
		View.OnClickListener, RefreshListView.PullEvent, ContactsCallBack {
	private LinearLayout ll_contacts;// 好友申请
	private TextView tv_contacts_num;// 好友申请数
	private EditText et_connect_search;
	private SideBar sideBar;
	private TextView tv_letter;
	private PinyinComparator pinyinComparator;
	private RefreshListView refreshListView;
	private ArrayList<ContactsModel> listdata = new ArrayList<ContactsModel>();
	private ConnectPeopleAdapter connectPeopleAdapter;

	private UserModel user;
	private ProgressDialog dialog_pg;
	private String lasttoken;
	/**
	 * Trimmed text of the last submitted search, sent again by refreshEvent and by the token
	 * replay in onTaskSuccess.
	 */
	private String lastsearch = null;
	/**
	 * 0 while loading the full list and 1 after a search is submitted; refreshEvent picks its
	 * request from this value, and a search result for empty text sets it back to 0.
	 */
	private int searchMode = 0;
	/**
	 * "1" while the server reports pending friend requests, else "0"; passed along when opening
	 * FriendRequestAct.
	 */
	private String have_num = "0";
	private ArrayList<ContactsModel> connectlistdata;
	private int contacts_size = 0;// 联系人的个数
	private String contacts_fri_num;// 申请好友个数
	public static boolean needToReflash = false;
	/**
	 * 是否是第一次刷新
	 */
	private boolean isFirst = true;
	/**
	 * Page number sent with every contacts request.
	 */
	private int page = 1;

	public MyContactsActivity() {
		super(R.layout.act_connect_people);
	}

	@Override
	public void findIds() {
		ll_contacts = (LinearLayout) findViewById(R.id.ll_contacts);
		tv_contacts_num = (TextView) findViewById(R.id.tv_contacts_num);
		et_connect_search = (EditText) findViewById(R.id.et_connect_search);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		tv_letter = (TextView) findViewById(R.id.tv_letter);

	}

	@Override
	public void initViews() {
		initTitle(R.string.ui_contacts);
		title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
		title.setRightText(R.string.ui_add_run_friend);
		user = ProtocolBill.getInstance().getNowUser();
		lasttoken = ProtocolBill.getInstance().getNowToken();

		title.getRightText().setOnClickListener(this);
		ll_contacts.setOnClickListener(this);
		et_connect_search.setSingleLine(true);
		et_connect_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

		et_connect_search
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Either the keyboard's search action or a hardware Enter key submits;
						// event is null for editor actions that do not come from a key press,
						// hence the null check.
						if (actionId == EditorInfo.IME_ACTION_SEARCH
								|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

							hideKeyboard();
							// Switching to search mode before refreshEvent makes it send
							// searchContacts with the trimmed text; empty text still goes out as a
							// search, and its result returns the screen to mode 0.
							searchMode = 1;
							lastsearch = et_connect_search.getText().toString()
									.trim();
							refreshEvent();
							return true;
						}
						return false;
					}
				});

		// 实例化汉字转拼音类
		pinyinComparator = new PinyinComparator();
		sideBar.setTextView(tv_letter);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				hideKeyboard();
				// 该字母首次出现的位置
				int position = connectPeopleAdapter.getPositionForSection(s
						.charAt(0));
				if (position != -1) {
					refreshListView.getListview().setSelection(position);
				}

			}
		});

		connectlistdata = new ArrayList<ContactsModel>();
		// Saved contacts are read back by index under "key_contacts" + uid + i, with the count
		// under "key_contacts_size" + uid, so the list appears before the network answers; with no
		// saved count listdata stays empty and the first load shows a progress dialog.
		contacts_size = SPUtil.getInt("key_contacts_size"
				+ ProtocolBill.getInstance().getUid());
		if (contacts_size != 0) {
			for (int i = 0; i < contacts_size; i++) {
				connectlistdata.add((ContactsModel) SPUtil
						.getObjectFromShare("key_contacts"
								+ ProtocolBill.getInstance().getUid() + i));
			}
			listdata = connectlistdata;
		}

		// Badge text saved by the last load, such as "5" or "99+"; null means no pending requests
		// were saved, so the badge is hidden.
		contacts_fri_num = (String) SPUtil.getObjectFromShare("key_contacts_num"
				+ ProtocolBill.getInstance().getUid());

		if (contacts_fri_num != null) {

			tv_contacts_num.setText(contacts_fri_num);
			tv_contacts_num.setVisibility(View.VISIBLE);

		} else {
			tv_contacts_num.setVisibility(View.GONE);
		}
		// 填充数据

		connectPeopleAdapter = new ConnectPeopleAdapter(this, connectlistdata,this);
		// connectlistdata is handed to both the adapter and the RefreshListView, and this activity
		// receives the list's refreshEvent and loadMoreEvent calls.
		refreshListView = new RefreshListView(this, null, connectlistdata,
				connectPeopleAdapter, this);
		refreshListView.getListview().setDividerHeight(0);
		// 禁止上拉
		refreshListView.disableScroolUp();
		// Refreshing by scrolling is turned off, so reloads are started in code: at the end of
		// initViews, on a submitted search and in onActivityResult.
		refreshListView.setCanrefresh(false);
		// 禁止下拉
		refreshListView.disableScroolDown();

		// 进行界面刷新操作
		refreshEvent();

	}

	@Override
	public void onTaskSuccess(BaseModel result) {
		Log.i("联系人啊啊啊", "成功");
		// For token responses, the new token replaces lasttoken and is saved under "key_token"
		// before the interrupted request is replayed.
		if ("rq_update_token".equals(result.getRequest_code())
				|| "rq_get_token".equals(result.getRequest_code())) {
			TokenModel token = (TokenModel) result.getData();
			lasttoken = token.getToken();
			SPUtil.saveObjectToShare("key_token", token);
			// After a token refresh, the request named in lastpostname is sent again with the new
			// token. The contacts replay here asks for 10000, as refreshEvent does.
			if (lastpostname != null && lastpostname.equals("rq_get_contacts")) {
				ProtocolBill.getInstance().getContacts(this, this, lasttoken,
						user.getUid(), 10000, page);
			} else if (lastpostname != null
					&& lastpostname.equals("rq_search_contacts")) {
				ProtocolBill.getInstance().searchContacts(this, this,
						lasttoken, user.getUid(), lastsearch);
			}
		} else if ("rq_get_contacts".equals(result.getRequest_code())) {
			// Fresh lists are created for each load before the worker fills them, so a repeated load
			// replaces the previous result instead of appending to it.
			totalContactsModels = new ArrayList<ContactsModel>();
			LianXiRenModel lxrmodel = (LianXiRenModel) result.getData();
			Log.i("联系人啊啊啊", lxrmodel.toString());
			final ArrayList<ConnectPeopleModel> tempdata = lxrmodel.getList();

			contactsModels = new ArrayList<ContactsModel>();

			// A newfriend_request count other than null, "" or "0" shows the badge, capped for
			// display: "7" shows as "7" and "150" as "99+". The shown text is saved so the next
			// launch can restore it, and a zero count saves null.
			if (lxrmodel.getNewfriend_request() != null
					&& !"".equals(lxrmodel.getNewfriend_request())
					&& !"0".equals(lxrmodel.getNewfriend_request())) {
				tv_contacts_num.setVisibility(View.VISIBLE);
				have_num = "1";
				if (Integer.valueOf(lxrmodel.getNewfriend_request()) <= 99) {
					tv_contacts_num.setText(lxrmodel.getNewfriend_request());
				} else {
					tv_contacts_num.setText("99+");
				}

				// 保存数据
				SPUtil.saveObjectToShare("key_contacts_num"
						+ ProtocolBill.getInstance().getUid(),
						tv_contacts_num.getText().toString().trim());
			} else {
				have_num = "0";
				SPUtil.saveObjectToShare("key_contacts_num"
						+ ProtocolBill.getInstance().getUid(), null);
				tv_contacts_num.setVisibility(View.GONE);
			}

			// The sorting dialog appears only when nothing is listed yet, such as a first load
			// with no saved contacts; otherwise the old list stays visible while the new one is
			// built.
			if (listdata.size() == 0) {

				dialog_pg = DialogUtil.getProgressDialog(
						MyContactsActivity.this, "正在对联系人进行拼音排序……");
				dialog_pg.show();
			}

			// Local copies pin the two lists made for this response, so the worker fills and sorts
			// them even if a later response replaces the fields.
			final ArrayList<ContactsModel> contactsModels = this.contactsModels;
			final ArrayList<ContactsModel> totalContactsModels = this.totalContactsModels;
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					for (int i = 0; i < tempdata.size(); i++) {

						ContactsModel model = new ContactsModel();
						model.setFusername(tempdata.get(i).getFusername());
						// A non-empty note takes priority over the user name for both the spelling
						// and the index letter. Head letters outside A–Z become "#": a name
						// starting with a digit gets "#", while a Chinese first character gives
						// its uppercase pinyin initial.
						if (tempdata.get(i).getNote() != null
								&& !"".equals(tempdata.get(i).getNote())) {
							model.setNote(tempdata.get(i).getNote());
							model.setPinyin(cn2Spell(tempdata.get(i).getNote()));
							char c = getPinYinHeadChar(
									tempdata.get(i).getNote()).charAt(0);
							if (c <= 'Z' && c >= 'A') {
								model.setLetter(getPinYinHeadChar(tempdata.get(
										i).getNote()));
							} else {
								model.setLetter("#");
							}

						} else {
							char c = getPinYinHeadChar(
									tempdata.get(i).getFusername()).charAt(0);
							if (c <= 'Z' && c >= 'A') {
								model.setLetter(getPinYinHeadChar(tempdata
										.get(i).getFusername()));
							} else {
								model.setLetter("#");
							}
							// An empty string rather than null is stored as the note, and
							// setPosition later passes this value to ChatActivity.
							model.setNote("");
							model.setPinyin(cn2Spell(tempdata.get(i)
									.getFusername()));
						}
						model.setFuid(tempdata.get(i).getFuid());
						model.setNum(tempdata.get(i).getNum());
						model.setHead(tempdata.get(i).getHeadurl());
						contactsModels.add(model);

					}

					// totalContactsModels is a fresh empty list at this point, so this copies
					// every converted row into it.
					totalContactsModels.addAll(totalContactsModels.size(),
							contactsModels);
					Log.i("联系人啊啊啊", "totalContactsModels = "+
							totalContactsModels.size());
					// Rows are ordered by PinyinComparator before saving, so the cached indexes
					// follow the displayed order.
					Collections.sort(totalContactsModels, pinyinComparator);
					// 保存数据
					if (totalContactsModels != null
							&& totalContactsModels.size() > 0) {
						// The cache is rewritten with the count first, then one entry per index
						// from 0; with no contacts the count becomes 0. Entries at indexes past
						// the new count stay stored but are never read, because initViews stops at
						// the saved count.
						SPUtil.saveInt("key_contacts_size"
								+ ProtocolBill.getInstance().getUid(),
								totalContactsModels.size());
						for (int xk = 0; xk < totalContactsModels.size(); xk++) {
							SPUtil.saveObjectToShare(
									"key_contacts"
											+ ProtocolBill.getInstance()
													.getUid() + xk,
									totalContactsModels.get(xk));
						}
					} else {
						SPUtil.saveInt("key_contacts_size"
								+ ProtocolBill.getInstance().getUid(), 0);
					}

					// Views may only be touched on the main thread, so the list swap and the
					// dialog dismissal are posted back to it.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// listdata is pointed at the same list the view shows, so setPosition
							// maps a tapped row to the right contact.
							listdata = totalContactsModels;
							refreshListView.initListView(totalContactsModels);
							if (dialog_pg != null) {
								dialog_pg.dismiss();
							}
						}
					});

				}
			});
			thread.start();

		} else if ("rq_search_contacts".equals(result.getRequest_code())) {
			LianXiRenModel lxrmodel = (LianXiRenModel) result.getData();

			ArrayList<ConnectPeopleModel> tempdata = lxrmodel.getList();

			ArrayList<ContactsModel> contactsModels = new ArrayList<ContactsModel>();
			contactsModels.clear();

			if (lxrmodel.getNewfriend_request() != null
					&& !"".equals(lxrmodel.getNewfriend_request())
					&& !"0".equals(lxrmodel.getNewfriend_request())) {
				tv_contacts_num.setVisibility(View.VISIBLE);
				have_num = "1";
				if (Integer.valueOf(lxrmodel.getNewfriend_request()) <= 99) {
					tv_contacts_num.setText(lxrmodel.getNewfriend_request());
				} else {
					tv_contacts_num.setText("99+");
				}
			} else {
				have_num = "0";
				tv_contacts_num.setVisibility(View.GONE);
			}

			// Same conversion as the worker in the full-load branch, done here on the calling
			// thread; search results are sorted but not saved, so the cache keeps the last full
			// load.
			for (int i = 0; i < tempdata.size(); i++) {

				ContactsModel model = new ContactsModel();
				model.setFusername(tempdata.get(i).getFusername());
				if (tempdata.get(i).getNote() != null
						&& !"".equals(tempdata.get(i).getNote())) {
					model.setNote(tempdata.get(i).getNote());
					model.setPinyin(cn2Spell(tempdata.get(i).getNote()));
					char c = getPinYinHeadChar(tempdata.get(i).getNote())
							.charAt(0);
					if (c <= 'Z' && c >= 'A') {
						model.setLetter(getPinYinHeadChar(tempdata.get(i)
								.getNote()));
					} else {
						model.setLetter("#");
					}

				} else {
					char c = getPinYinHeadChar(tempdata.get(i).getFusername())
							.charAt(0);
					if (c <= 'Z' && c >= 'A') {
						model.setLetter(getPinYinHeadChar(tempdata.get(i)
								.getFusername()));
					} else {
						model.setLetter("#");
					}
					model.setNote("");
					model.setPinyin(cn2Spell(tempdata.get(i).getFusername()));
				}
				model.setFuid(tempdata.get(i).getFuid());
				model.setNum(tempdata.get(i).getNum());
				model.setHead(tempdata.get(i).getHeadurl());
				contactsModels.add(model);

			}

			// 根据a-z进行排序源数据
			Collections.sort(contactsModels, pinyinComparator);
			listdata.clear();
			listdata = contactsModels;
			refreshListView.initListView(contactsModels);
			// An empty search returns the screen to full-list mode, so the next refreshEvent, for
			// example from onActivityResult, loads all contacts again.
			if (lastsearch == null || "".equals(lastsearch)) {
				searchMode = 0;
			}
		}
	}

	@Override
	public void onTaskFail(BaseModel result) {
		// super.onTaskFail runs first; the needupdate, needget and needlogin flags read below are
		// inherited and are checked after it.
		super.onTaskFail(result);
		Log.i("联系人啊啊啊", "失败了");
		// A failed full load that carries the server's no-friends message empties the shown list
		// and sets the cached count to 0, so the old contacts are not restored on the next launch.
		if (lastpostname.equals("rq_get_contacts")&&result.getErrormsg()!=null&&
				result.getErrormsg().equals("暂时没有好友")) {
			listdata.clear();
			connectPeopleAdapter.notifyDataSetChanged();
			SPUtil.saveInt("key_contacts_size"
					+ ProtocolBill.getInstance().getUid(), 0);
		}
		


		// Recovery takes one step per failure: update the current token, else fetch a new one with
		// the saved username and password, else send the user to log in. Each flag is cleared
		// before its request, and a successful token answer reaches onTaskSuccess, which resends
		// the request named in lastpostname.
		if (needupdate) {
			needupdate = false;
			ProtocolBill.getInstance().updateToken(this, this,
					ProtocolBill.getInstance().getNowToken());
		} else if (needget) {
			needget = false;
			ProtocolBill.getInstance().getToken(this, this,
					ProtocolBill.getInstance().getNowUser().getUsername(),
					SPUtil.getString("key_password"+ProtocolBill.getInstance().getUid()), false);
		} else if (needlogin) {
			// The login fallback clears the saved user info and token before finishing all
			// activities, so the next start has no session to reuse.
			showToast(result.getErrormsg() + ",请先登录");
			startActivity(LoginActivity.class);
			SPUtil.saveObjectToShare("key_userinfo", null);
			SPUtil.saveObjectToShare("key_token", null);
			finishAll();
		}
	}

	@Override
	public void onClick(View v) {
		// Request codes are 4 for adding a friend, 3 for friend requests and 1 for chat;
		// onActivityResult reloads after any of them returns RESULT_OK without checking the code.
		switch (v.getId()) {

		case R.id.tv_right:
			startActivityForResult(AddFriendActivity.class, null, 4);
			break;
		case R.id.ll_contacts:
			startActivityForResult(FriendRequestAct.class, have_num, 3);
			break;
		}

	}

	/**
	 * 取第一个字符的拼音首字母（大写），非汉字字符原样返回
	 */
	public static String getPinYinHeadChar(String chinese) {
		// Takes the first letter of the first pinyin reading of the first character and uppercases
		// it: "张三" gives "Z", "amy" gives "A", "3d" gives "3". Empty input gives "", so callers
		// that read charAt(0) need a non-empty name.
		String pinyinName = "";
		if (chinese.length() > 0) {
			char word = chinese.charAt(0);
			String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(word);
			if (pinyinArray != null) {
				pinyinName += pinyinArray[0].charAt(0);
			} else {
				pinyinName += word;
			}
		}
		return pinyinName.toUpperCase();
	}

	/**
	 * 汉字转换为汉语拼音，其他字符不变
	 * 
	 * @param chinese
	 *            汉字
	 * @return 拼音
	 */
	public static String cn2Spell(String chinese) {
		// Characters from U+4E00 to U+9FA5 are replaced by their first lowercase, toneless
		// reading, and all others are kept as they are: "李a1" becomes "lia1" and "Amy" stays
		// "Amy". Only the first reading of a character with several is used.
		StringBuffer pybf = new StringBuffer();
		char[] arr = chinese.toCharArray();
		String[] ss = new String[arr.length];
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		try {
			for (int i = 0; i < arr.length; i++) {
				if (Character.toString(arr[i]).matches("[\\u4E00-\\u9FA5]+")) {
					ss = PinyinHelper
							.toHanyuPinyinStringArray(arr[i], defaultFormat);
							pybf.append(ss[0]);
				} else {
					pybf.append(Character.toString(arr[i]));
				}
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return pybf.toString();
	}

	/**
	 * Hides the soft keyboard through the view that has focus; with no focused view nothing
	 * happens.
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	@Override
	public void refreshEvent() {
		
		// lastpostname is set before each request so that a token refresh in onTaskSuccess replays
		// the same kind of request. Full loads ask for up to 10000 rows in a single page.
		if (searchMode == 0) {
			lastpostname = "rq_get_contacts";
			Log.i("联系人啊啊啊", "\nuid = "+user.getUid()+
					"\nlimit = 10\npage = 1");
			ProtocolBill.getInstance().getContacts(this, this, lasttoken,
					user.getUid(), 10000, page);
		} else {
			lastpostname = "rq_search_contacts";
			ProtocolBill.getInstance().searchContacts(this, this, lasttoken,
					user.getUid(), lastsearch);
		}
	}

	/**
	 * Nothing is loaded here, because the full list is requested in one page.
	 */
	@Override
	public void loadMoreEvent() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK from a child screen is passed on to this screen's caller and triggers a reload
		// in the current mode.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			refreshEvent();
		}
	}

	@Override
	public void setPosition(int position) {
		// Called by the adapter with a row position. The contact is read from listdata, so
		// listdata must hold the rows in displayed order; fuid, fusername and note are then sent
		// to ChatActivity under request code 1.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("fuid", listdata.get(position).getFuid());
		map.put("fusername", listdata.get(position).getFusername());
		map.put("note", listdata.get(position).getNote());
		startActivityForResult(ChatActivity.class, map, 1);
	}
	
	/**
	 * Working lists for the latest contacts response; onTaskSuccess replaces both with new lists
	 * each time before its worker fills them.
	 */
	ArrayList<ContactsModel> contactsModels = new ArrayList<ContactsModel>();
	ArrayList<ContactsModel> totalContactsModels = new ArrayList<ContactsModel>();
	Timer timer = new Timer();
	/**
	 * Sends a contacts request for 30 rows of the current page and marks it as rq_get_contacts, so
	 * a token refresh replays it as a 10000-row full load. When run by a Timer, it executes on the
	 * timer's thread, not the main thread.
	 */
	TimerTask contactsFetchTask = new TimerTask() {
        @Override
        public void run() {
        	lastpostname = "rq_get_contacts";
    		ProtocolBill.getInstance().getContacts(MyContactsActivity.this, MyContactsActivity.this, lasttoken,
    				user.getUid(), 30, page);
        }
};
	
}
