/*
 * Shows a prize-draw screen with three tabs. Two tabs (type 1 with type_s "1", type 2 with type_s
 * "join") page through IndianaModel cards in one ViewPager by swapping its adapter, and the third
 * pages an owned-prize list through a RefreshListView. Each tab first fills its list from per-user
 * SPUtil entries written by an earlier successful reply, then requests fresh data through
 * ProtocolBill, and onTaskSuccess overwrites both the list and that cache. Replies are told apart
 * by request code, while lastpostname records which request to repeat after a token refresh.
 * Startup first checks for completed draws and loads the ongoing cards only when none is reported.
 */
package com.evnevel.activity.find;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evnevel.R;
import com.evnevel.activity.user.LoginActivity;
import com.evnevel.adapter.IndianaOwnedAdapter;
import com.evnevel.adapter.IndianaVPAdapter;
import com.evnevel.adapter.OnCustomListener1;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.IndianaModel;
import com.evnevel.model.IndianaOwnedModel;
import com.evnevel.model.IsCompleteModel;
import com.evnevel.model.TokenModel;
import com.evnevel.widgets.ImageCountView;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.DialogUtil;
import com.zenmelia.teamlibrary.utils.SPUtil;
import com.zenmelia.teamlibrary.widgets.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class IndianaActivity extends BaseProtocolActivity implements View.OnClickListener, RefreshListView.PullEvent, AdapterView.OnItemClickListener {
	
	private LinearLayout ll_list,ll_underway, ll_participating, ll_owned;
	private RelativeLayout rl_viewpager;
	/**
	 * Current tab: 1, 2 or 3, matching the cases in show.
	 */
	private int type = 1;
	private ViewPager vp_indiana;
	private ImageCountView ll_count;
	private List<IndianaModel> vp_listdata;
	private List<IndianaModel> vp_listdata1;
	private IndianaVPAdapter vp_adapter;
	private IndianaVPAdapter vp_adapter1;
	private RefreshListView listview;
	private int page = 1;
	private List<IndianaOwnedModel> listdata;
	private IndianaOwnedAdapter adapter;
	/**
	 * Passed as the last argument of getDuoBao by the two pager tabs; both stay true until the
	 * first rq_get_duobao success, which clears them together whichever tab it answered.
	 */
	private boolean isFirst =true;
	private boolean isJoin =true;
	/**
	 * Tab key sent with getDuoBao, and used by onTaskSuccess to pick the list a reply fills: "1"
	 * fills vp_listdata, any other value fills vp_listdata1.
	 */
	private String type_s;

	public IndianaActivity() {
		super(R.layout.act_indiana);
	}

	@Override
	public void findIds() {
		initTitle(R.string.ui_runner_duobao);
		title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
		title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setRightText(R.string.ui_runner_my_duobao);
		title.getRightText().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(MyIndianaActivity.class);
			}
		});
		ll_list = (LinearLayout) findViewById(R.id.ll_list);
		ll_underway = (LinearLayout) findViewById(R.id.ll_underway);
		ll_participating = (LinearLayout) findViewById(R.id.ll_participating);
		ll_owned = (LinearLayout) findViewById(R.id.ll_owned);
		vp_indiana = (ViewPager) findViewById(R.id.vp_indiana);
		ll_count = (ImageCountView) findViewById(R.id.ll_count);
		rl_viewpager = (RelativeLayout) findViewById(R.id.rl_viewpager);
	}

	@Override
	public void initViews() {
		listdata = new ArrayList<IndianaOwnedModel>();
		adapter = new IndianaOwnedAdapter(this, listdata,false);
		// This activity is passed as the pull handler, so pulls reach refreshEvent and
		// loadMoreEvent, and each reply reaches the list view through initListView or
		// loadMoreList.
		listview = new RefreshListView(this, this, listdata, adapter, this, null);
		listview.getListview().setDividerHeight(0);
		ll_owned.setOnClickListener(this);
		ll_participating.setOnClickListener(this);
		ll_underway.setOnClickListener(this);
		vp_listdata = new ArrayList<IndianaModel>();
		vp_listdata1 = new ArrayList<IndianaModel>();
		// The two pager adapters differ only by list and by the number 1 or 2; one listener serves
		// both, so its type argument decides which list a clicked position indexes.
		vp_adapter = new IndianaVPAdapter(vp_listdata,this, 1);
		vp_adapter1 = new IndianaVPAdapter(vp_listdata1,this, 2);
		OnCustomListener1 vpListener = new OnCustomListener1() {
			
			@Override
			public void onCustomerListener1(View v, int position) {
				
			}

			@Override
			public void onCustomerListener1(View v, int position,int type) {
				// A type of 1 reads vp_listdata and any other value reads vp_listdata1; a position
				// past the end of the chosen list throws.
				if(type==1){
					startActivity(IndianaDetailsActivity.class, vp_listdata.get(position).getId());
				}else{
					startActivity(IndianaDetailsActivity.class, vp_listdata1.get(position).getId());
				}
			}

			@Override
			public void onCustomerListener1(View v, int position, List list) {
				
			}
		};
		vp_adapter.setOnCustomListener(vpListener);
		vp_adapter1.setOnCustomListener(vpListener);
		vp_indiana.setAdapter(vp_adapter);
		vp_indiana.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Keeps the dot indicator on the page the user swiped to.
				ll_count.setSelectOrder(position);
			}
		});
		// Fills the ongoing tab from cache only; no getDuoBao is sent here, because the completion
		// check below sends it when no prize is waiting.
		show(type);

		// Set before the request so that a token failure can repeat this completion check.
		lastpostname = "rq_duobao_is_complete";
		ProtocolBill.getInstance().completeDuoBao(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid());
	}

	@Override
	public void onTaskFail(BaseModel result) {
		super.onTaskFail(result);
		// Inherited flags, read after super.onTaskFail has run; each token branch clears its flag
		// first, so a second failure falls through instead of retrying forever.
		if(needupdate){
			needupdate = false;
			ProtocolBill.getInstance().updateToken(this, this, ProtocolBill.getInstance().getNowToken());
		} else if(needget){
			needget = false;
			// Asks for a new token with the username and the password stored under key_password
			// plus the uid.
			ProtocolBill.getInstance().getToken(this, this, ProtocolBill.getInstance().getNowUser().getUsername(),
					SPUtil.getString("key_password"+ProtocolBill.getInstance().getUid()), false);
		}else {
			// With no token retry left, an error that needs login clears the cached user and
			// token, opens LoginActivity and then calls finishAll.
			if(needlogin){
				showToast(result.getErrormsg() + ",请先登录");
				SPUtil.saveObjectToShare("key_userinfo", null);
				SPUtil.saveObjectToShare("key_token", null);
				startActivity(LoginActivity.class);
				finishAll();
			}
			// Undoes loadMoreEvent's increment: if page 3 fails it becomes 2, so the next
			// load-more asks for page 3 again.
			if("rq_get_award_owned".equals(result.getRequest_code()) && page > 1){
				page--;
			}
		}
		// Runs whichever branch above was taken, even while a token retry is pending; a failed
		// card request empties both pager lists and leaves the indicator with zero dots.
		if(lastpostname.equals("rq_get_duobao")){
			vp_listdata.clear();
			vp_listdata1.clear();
			vp_indiana.getAdapter().notifyDataSetChanged();
			initImageCountView(0);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onTaskSuccess(BaseModel result) {
		if ("rq_get_duobao".equals(result.getRequest_code())) {
			// Any successful card reply clears both first-request flags.
			isFirst=false;
			isJoin =false;
			List<IndianaModel> data = (ArrayList<IndianaModel>) result.getData();
			if("1".equals(type_s)){
				vp_listdata.clear();
				vp_listdata.addAll(data);
				// cache the list per user so it can be shown before the next request returns
				SPUtil.saveInt("key_indian1_size"+ProtocolBill.getInstance().getUid(), vp_listdata.size());
				for (int i = 0; i <vp_listdata.size(); i++) {
					SPUtil.saveObjectToShare("key_indian1"+ProtocolBill.getInstance().getUid()+i, vp_listdata.get(i));
				}
				// Rebuilds the indicator with one dot per card and selects the first.
				initImageCountView(vp_listdata.size());
				vp_adapter.notifyDataSetChanged();
			}else{
				vp_listdata1.clear();
				vp_listdata1.addAll(data);
				SPUtil.saveInt("key_indian2_size"+ProtocolBill.getInstance().getUid(), vp_listdata1.size());
				for (int i = 0; i <vp_listdata1.size(); i++) {
					SPUtil.saveObjectToShare("key_indian2"+ProtocolBill.getInstance().getUid()+i, vp_listdata1.get(i));
				}
				initImageCountView(vp_listdata1.size());
				vp_adapter1.notifyDataSetChanged();
			}
		} else if ("rq_get_award_owned".equals(result.getRequest_code())) {
			List<IndianaOwnedModel> data = (ArrayList<IndianaOwnedModel>) result.getData();
			// Page 1 replaces the list, and later pages are appended.
			if (page == 1) {
				listview.initListView(data);
			} else {
				listview.loadMoreList(data);
			}
			// Saves all of listdata after the list view has taken the page, so every loaded page
			// is cached and show(3) restores them all.
			SPUtil.saveInt("key_duobao_owned_size"+ProtocolBill.getInstance().getUid(), listdata.size());
			for (int i = 0; i <listdata.size(); i++) {

				SPUtil.saveObjectToShare("key_duobao_owned"+ProtocolBill.getInstance().getUid()+i, listdata.get(i));
			}
		}else if("rq_duobao_is_complete".equals(result.getRequest_code())){
			final IsCompleteModel data = (IsCompleteModel)result.getData();
			// A nonzero count means prizes are waiting, so the dialog lists them and the ongoing
			// cards are not requested; getList() must hold at least getCount() entries or get(i)
			// throws.
			if(data.getCount()!=0){
				String msg = "恭喜您夺宝成功!您夺得的奖品有:";
				SPUtil.saveInt("key_duobao_award_size"+ProtocolBill.getInstance().getUid(), data.getCount());
				for (int i = 0; i <data.getCount(); i++) {
					// Two prizes, for example, add the lines "1.name" and "2.name" under the
					// greeting.
					msg += "\n"+(i+1) + "." + data.getList().get(i).getName();
					SPUtil.saveObjectToShare("key_duobao_award"+ProtocolBill.getInstance().getUid()+i,data.getList().get(i));
				}
				msg += "\n请领取！";
				String btname = "前往领奖";
				// Per-user flag set to true whenever prizes are reported; nothing here clears it.
				SPUtil.saveboolean("key_input_address_details"+ProtocolBill.getInstance().getUid(), true);
				DialogUtil.getAlertDialog(this, msg, btname, new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the address screen with the argument "1".
						startActivity(DouBaoAddressActivity.class, "1");
						dialog.dismiss();
					}
				}).show();
				
			}else{
				// No prize is waiting, so the cards are loaded for whichever tab was last shown;
				// that is "1" unless the user switched tabs before this reply.
				ProtocolBill.getInstance().getDuoBao(this, this, ProtocolBill.getInstance().getNowToken(),
						ProtocolBill.getInstance().getUid(), type_s,false);
			}
		}else if ("rq_update_token".equals(result.getRequest_code()) || "rq_get_token".equals(result.getRequest_code())) {
			TokenModel token = (TokenModel)result.getData();
			SPUtil.saveObjectToShare("key_token", token);
			// repeat the request that failed because of the expired token
			if(lastpostname.equals("rq_get_duobao")){
				ProtocolBill.getInstance().getDuoBao(this, this, ProtocolBill.getInstance().getNowToken(),
						ProtocolBill.getInstance().getUid(), type_s,false);
			}else if(lastpostname.equals("rq_get_award_owned")){
				ProtocolBill.getInstance().getAwardOwned(this, this, ProtocolBill.getInstance().getNowToken(),
						ProtocolBill.getInstance().getUid(), page);
			}else if(lastpostname.equals("rq_duobao_is_complete")){
				ProtocolBill.getInstance().completeDuoBao(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid());
			}
		}
	}

	/**
	 * Switches tabs: clears all three selections, shows the pager by default, then marks the
	 * chosen tab and reloads its list from the per-user cache. It sends no request itself. A type
	 * outside 1 to 3 leaves no tab selected and only the pager shown.
	 */
	private void show(int type) {
		this.type = type;
		ll_owned.setSelected(false);
		ll_participating.setSelected(false);
		ll_underway.setSelected(false);
		ll_list.setVisibility(View.GONE);
		rl_viewpager.setVisibility(View.VISIBLE);
		switch (type) {
		case 1:
			type_s="1";
			ll_underway.setSelected(true);
			vp_listdata.clear();
			if(SPUtil.getInt("key_indian1_size"+ProtocolBill.getInstance().getUid())!=0){
				// The cached count is read again on each loop test, and each entry is cast back to
				// IndianaModel as onTaskSuccess saved it.
				for (int i = 0; i <SPUtil.getInt("key_indian1_size"+ProtocolBill.getInstance().getUid()); i++) {
					vp_listdata.add((IndianaModel)SPUtil.getObjectFromShare("key_indian1"+ProtocolBill.getInstance().getUid()+i));
				}
			} 
			// Rebinding the shared ViewPager is what makes it show this tab's list.
			vp_indiana.setAdapter(vp_adapter);
			vp_adapter.notifyDataSetChanged();
			break;
		case 2:
			type_s="join";
			ll_participating.setSelected(true);
			vp_listdata1.clear();
			if(SPUtil.getInt("key_indian2_size"+ProtocolBill.getInstance().getUid())!=0){
				for (int i = 0; i <SPUtil.getInt("key_indian2_size"+ProtocolBill.getInstance().getUid()); i++) {
					vp_listdata1.add((IndianaModel)SPUtil.getObjectFromShare("key_indian2"+ProtocolBill.getInstance().getUid()+i));
				}
			} 
			vp_indiana.setAdapter(vp_adapter1);
			vp_adapter1.notifyDataSetChanged();
			// Only this tab sets lastpostname inside show; tab 1 sets it in onClick after show
			// returns, and tab 3 sets it in refreshEvent.
			lastpostname = "rq_get_duobao";
			break;
		case 3:
			ll_owned.setSelected(true);
			ll_list.setVisibility(View.VISIBLE);
			rl_viewpager.setVisibility(View.GONE);
			listdata.clear();
			if(SPUtil.getInt("key_duobao_owned_size"+ProtocolBill.getInstance().getUid())!=0){
				for (int i = 0; i <SPUtil.getInt("key_duobao_owned_size"+ProtocolBill.getInstance().getUid()); i++) {
					listdata.add((IndianaOwnedModel)SPUtil.getObjectFromShare("key_duobao_owned"+ProtocolBill.getInstance().getUid()+i));
				}
				adapter.notifyDataSetChanged();
			} 
			break;
		}
	}

	/**
	 * Resets the dot indicator to i dots with the first selected; a failed card request passes 0.
	 */
	private void initImageCountView(int i) {
		ll_count.setDrawable_default(R.drawable.ic_imagecount_default);
		ll_count.setDrawable_sl(R.drawable.im_menu_news);
		ll_count.setCountNum(i);
		ll_count.setSelectOrder(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_underway:
			show(1);
			lastpostname = "rq_get_duobao";
			ProtocolBill.getInstance().getDuoBao(this, this, ProtocolBill.getInstance().getNowToken(),
					ProtocolBill.getInstance().getUid(), type_s,isFirst);
			break;
		case R.id.ll_participating:
			show(2);
			// Tab 2 passes isJoin where tab 1 passes isFirst; both are false once any card reply
			// has succeeded.
			ProtocolBill.getInstance().getDuoBao(this, this, ProtocolBill.getInstance().getNowToken(),
					ProtocolBill.getInstance().getUid(), type_s,isJoin);
			break;
		case R.id.ll_owned:
			show(3);
			// The owned tab always restarts at page 1 after showing its cache.
			refreshEvent();
			break;
		}
	}

	@Override
	public void refreshEvent() {
		// Resetting to 1 makes onTaskSuccess replace the list rather than append to it.
		page = 1;
		lastpostname = "rq_get_award_owned";
		ProtocolBill.getInstance().getAwardOwned(this, this, ProtocolBill.getInstance().getNowToken(),
				ProtocolBill.getInstance().getUid(), page);
	}

	@Override
	public void loadMoreEvent() {
		// Incremented before the request; onTaskFail steps it back if this page fails.
		page++;
		lastpostname = "rq_get_award_owned";
		ProtocolBill.getInstance().getAwardOwned(this, this, ProtocolBill.getInstance().getNowToken(),
				ProtocolBill.getInstance().getUid(), page);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes listdata directly, and the detail screen receives that item's
		// duobao id.
		startActivity(IndianaDetailsActivity.class, listdata.get(position).getDuobaoid());
	}
}
