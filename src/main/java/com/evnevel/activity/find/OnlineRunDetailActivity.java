/*
 * Shows the detail page of one online race and lets the user sign up, start a run, view orders,
 * browse goods and share a result. The race id `mid` comes from the launching intent in
 * getIntentData, which fires the detail request. initViews first paints any copy cached under a
 * request-code + uid + mid key, and onTaskSuccess caches, titles and binds each fresh response.
 * bindDetail compares the model's status, signed and complete fields against the current time to
 * set the action button, the sign-up info block, `actionType` and the completion dialog. onClick
 * and clickListener then use `actionType`, `extras` and the cached share id, and ShareSDK
 * callbacks come back as messages to handleMessage.
 */
package com.evnevel.activity.find;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.evnevel.R;
import com.evnevel.adapter.GoodsAdapter;
import com.evnevel.activity.share.ShareContent;
import com.evnevel.activity.share.ShareCallback;
import com.evnevel.activity.find.utils.HorizontialListView;
import com.evnevel.activity.startrun.OutdoorRunActivity;
import com.evnevel.activity.user.LoginActivity;
import com.evnevel.api.ApiRequestManager;
import com.evnevel.model.OnlineRunDetailModel;
import com.evnevel.model.ShareModel;
import com.evnevel.model.TokenModel;
import com.mob.tools.utils.UIHandler;
import com.zenmelia.teamlibrary.ApplicationEx;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.DateUtil;
import com.zenmelia.teamlibrary.utils.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 线上赛事界面
 */
public class OnlineRunDetailActivity extends BaseProtocolActivity implements Handler.Callback,
		View.OnClickListener, PlatformActionListener {
	/**
	 * 图片
	 */
	private ImageView headPic;
	/**
	 * 结束赛事/开始赛事的剩余时间
	 */
	private TextView endRunTimeText;
	/**
	 * 报名人数
	 */
	private TextView runPersonNumText;
	/**
	 * 赛事时间
	 */
	private TextView onlineRunTimeText;
	/**
	 * 报名截止时间
	 */
	private TextView endRunTimeDetailText;
	/**
	 * 跑步项目
	 */
	private TextView runProjectText;
	/**
	 * 赛事简介布局
	 */
	private LinearLayout introduceLayout;
	/**
	 * 报名按钮
	 */
	private TextView signUpButton;
	/**
	 * 报名信息布局
	 */
	private LinearLayout signInfoLayout;
	/**
	 * 商品信息布局
	 */
	private LinearLayout goodsInfoLayout;
	/**
	 * 选择的跑步项目
	 */
	private TextView projectText;
	/**
	 * 参赛人员姓名
	 */
	private TextView personNameText;
	/**
	 * 联系方式
	 */
	private TextView phoneText;
	/**
	 * 我的订单按钮
	 */
	private TextView myOrderText;
	/**
	 * 我的订单数量
	 */
	private TextView myOrderNumText;
	/**
	 * 商品滑动列表
	 */
	private HorizontialListView goodsListView;
	/**
	 * 滚动控件
	 */
	private ScrollView scrollView;
	/**
	 * 根布局
	 */
	private RelativeLayout rootLayout;
	
	/**
	 * Race id read from the intent map. It is parsed with Integer.parseInt for every detail
	 * request, so it must be a decimal string. It is also part of the cache key and the shared-id
	 * key.
	 */
	private String mid;
	/**
	 * Id used for the share-history request. It is stored under mid+uid when the intent carries
	 * one, and read back from that key before sharing.
	 */
	private String sharedId;
	/**
	 * Parallel lists rebuilt on every bindDetail from one pass over projectMap, so index i of
	 * keyList and valueList belong to the same project entry. Both are handed to the sign-up
	 * screen.
	 */
	private List<String> valueList = new ArrayList<>();
	private List<String> keyList = new ArrayList<>();
	/**
	 * 报名项目集合
	 */
	private Map<String, String> projectMap;
	/**
	 * 分享链接图标
	 */
	public String shareIcon = null;
	/**
	 * 分享链接
	 */
	public String shareUrl = null;
	/**
	 * 分享标题
	 */
	private String shareTitle;
	/**
	 * 分享内容
	 */
	private String shareDes;
	/**
	 * 商品适配器
	 */
	private GoodsAdapter goodsAdapter;
	/**
	 * 动作标记
	 * 0：未报名，打开报名界面
	 * 其他：已报名，打开OutdoorRunActivity界面
	 */
	private int actionType;
	/**
	 * 跳转数据
	 */
	private Map<String, Object> extras;
	/**
	 * 提交数据
	 */
	private String extraJson = "";
	/**
	 * 跑步id
	 */
	private String runId;
	/**
	 * Only assigned from the cached copy in initViews. Fresh responses are bound directly without
	 * passing through this field.
	 */
	private OnlineRunDetailModel detail;

	/**
	 * 布局加载器
	 */
	private LayoutInflater inflater;
	/**
	 * 弹框布局
	 */
	private View completeView;
	/**
	 * 弹框标题
	 */
	private TextView completeTitleText;
	/**
	 * 去商店
	 */
	private TextView completeShopText;
	/**
	 * 炫耀（分享）
	 */
	private TextView completeFlauntText;
	/**
	 * 再次比赛
	 */
	private TextView runningAgainText;
	/**
	 * 取消
	 */
	private ImageView runningCancelIcon;
	/**
	 * 按钮布局
	 */
	private LinearLayout completeButtonsLayout;
	/**
	 * 弹框布局
	 */
	private RelativeLayout completeDialogLayout;
	/**
	 * Built once in findIds around completeView and reused by every bind, so each bind only
	 * restyles and shows it.
	 */
	private Dialog completeDialog = null;

	/**
	 * Wraps the given layout in a non-cancelable dialog, so back and outside taps do not close it.
	 * It can only be dismissed by the code paths that call dismiss.
	 */
	public static Dialog createCompleteDialog(Context context, View layout){
		Dialog dialogBottom = new Dialog(context,R.style.MyDialogStyleBottom);
		dialogBottom.setCancelable(false);
		Window window = dialogBottom.getWindow();
		window.setContentView(layout);
		//设置Dialog的位置
		window.setGravity(Gravity.CENTER);
		//设置宽高
		WindowManager.LayoutParams lp = window.getAttributes();
		// WRAP_CONTENT on both axes makes the window take the size of the inflated layout instead
		// of the style's default width.
		lp.width =  ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		return dialogBottom;
	}

	@Override
	public void onClick(View v) {
		// Handles the sign-up/action button and the orders button. The four dialog views use
		// clickListener instead.
		switch (v.getId()){
			case R.id.tv_sign_up:
				// actionType is 0 by default and set to 0 again only in the "sign-up open, not
				// signed" case. Any other value means a bind set it to 1 and the button starts a
				// run.
				if (actionType == 0){
					Map<String,Object> map = new HashMap<String,Object>();
					map.put("mid",mid);
					map.put("key",keyList);
					map.put("values",valueList);
					map.put("project",projectMap);
					// Request code 1 makes onActivityResult reload the detail when the sign-up
					// screen returns RESULT_OK.
					startActivityForResult(OnlineRunSignActivity.class,map,1);
				}else {
					Map<String,Object> map = new HashMap<String,Object>();
					// Builds the run's extra payload by hand. For example, mid "12" gives
					// {"sid":"12"}.
					extraJson = "{\"sid\":\"" + mid + "\"}";
					runId = "1";
					map.put("extra", extraJson);
					map.put("runId", runId);
					map.put("uid", ApiRequestManager.getInstance().getUid());
					map.put("token", ApiRequestManager.getInstance().getToken());
					startActivity(OutdoorRunActivity.class, map);
				}

				break;
			case R.id.tv_my_order:
				// Writes into the map that came with the launching intent. Keys added here stay in
				// it for later launches that reuse `extras`.
				extras.put("mid", mid);
				extras.put("id", 1);
				startActivityForResult(OnlineRunMyOrderActivity.class, extras, 1);
				break;
			default:
				break;
		}
	}

	/**
	 * Hands the layout to the base activity, which inflates it and then calls the overridden
	 * hooks.
	 */
	public OnlineRunDetailActivity() {
		super(R.layout.online_run_details);
	}

	/**
	 * Runs only when the intent has extras. It expects a serializable HashMap under "data" that
	 * holds a string "mid".
	 */
	@Override
	public void getIntentData() {
		if (getIntent() != null && getIntent().getExtras() != null){
			extras = (HashMap<String, Object>) getIntent().getExtras()
					.getSerializable("data");
			mid = (String) extras.get("mid");
			sharedId = (String) extras.get("id");
			if (sharedId != null){
				// The key is plain string concatenation. For example, mid "12" and uid "34" give
				// key "1234", the same key the share handler reads.
				SPUtil.saveString(mid + ApiRequestManager.getInstance().getUid(), sharedId);
			}

			Log.d("赛事id====",mid + "----");
			// Records which request was sent last, so a token refresh in onTaskSuccess can repeat
			// the detail request.
			lastpostname = "rq_get_online_run_detail";
			ApiRequestManager.getInstance().getOnlineRunDetail(this, this,ApiRequestManager.getInstance().getToken(), ApiRequestManager.getInstance().getUid(), Integer.parseInt(mid));
		}
	}

	/**
	 * Binds the page views and also builds the completion dialog up front. bindDetail relies on
	 * these fields being non-null.
	 */
	@Override
	public void findIds() {
		headPic = (ImageView) findViewById(R.id.head_pic);
		endRunTimeText = (TextView) findViewById(R.id.end_run_time);
		runPersonNumText = (TextView) findViewById(R.id.run_person_num);
		onlineRunTimeText = (TextView) findViewById(R.id.online_run_time);
		endRunTimeDetailText = (TextView) findViewById(R.id.tv_end_run_time);
		runProjectText = (TextView) findViewById(R.id.run_project);
		introduceLayout = (LinearLayout) findViewById(R.id.ll_competition_introduce);
		signUpButton = (TextView) findViewById(R.id.tv_sign_up);
		signInfoLayout = (LinearLayout) findViewById(R.id.ll_sign_information);
		goodsInfoLayout = (LinearLayout) findViewById(R.id.ll_goods_information);
		scrollView = (ScrollView) findViewById(R.id.sv_online_run);
		projectText = (TextView) findViewById(R.id.tv_project);
		personNameText = (TextView) findViewById(R.id.tv_person_name);
		phoneText = (TextView) findViewById(R.id.tv_phone);
		goodsListView = (HorizontialListView) findViewById(R.id.hlv_goods);
		myOrderText = (TextView) findViewById(R.id.tv_my_order);
		myOrderNumText = (TextView) findViewById(R.id.tv_my_order_num);
		rootLayout = (RelativeLayout) findViewById(R.id.rl_online_run_detail);

		inflater = LayoutInflater.from(this);
		// Inflated with no parent, so the view exists only inside completeDialog and is never
		// attached to the page.
		completeView = inflater.inflate(R.layout.dia_online_run_complete,null);
		completeTitleText = (TextView) completeView.findViewById(R.id.tv_complete_title);
		completeShopText = (TextView) completeView.findViewById(R.id.tv_complete_shop);
		completeFlauntText = (TextView) completeView.findViewById(R.id.tv_complete_flaunt);
		runningAgainText = (TextView) completeView.findViewById(R.id.tv_running_again);
		runningCancelIcon = (ImageView) completeView.findViewById(R.id.dia_running_cancel);
		completeButtonsLayout = (LinearLayout) completeView.findViewById(R.id.ll_complete_btn);
		completeDialogLayout = (RelativeLayout) completeView.findViewById(R.id.rl_dia);
		completeDialog = createCompleteDialog(this,completeView);

		// The dialog's buttons go to clickListener, while the page buttons go to this activity's
		// onClick.
		runningCancelIcon.setOnClickListener(clickListener);
		runningAgainText.setOnClickListener(clickListener);
		completeShopText.setOnClickListener(clickListener);
		completeFlauntText.setOnClickListener(clickListener);
		signUpButton.setOnClickListener(this);
		myOrderText.setOnClickListener(this);

	}

	/**
	 * Paints a cached copy right away if one exists. Otherwise it shows a loading title and hides
	 * the content until onTaskSuccess binds the response.
	 */
	@Override
	public void initViews() {
		// The key repeats the write in onTaskSuccess: the request code, then uid, then mid. For
		// example, uid "34" and mid "12" give "rq_get_online_run_detail3412".
		if (SPUtil.getObjectFromShare("rq_get_online_run_detail" + ApiRequestManager.getInstance().getUid() + mid) != null){
			detail = (OnlineRunDetailModel) SPUtil.getObjectFromShare("rq_get_online_run_detail" + ApiRequestManager.getInstance().getUid() + mid);
			initTitle(detail.getTitle());
			rootLayout.setVisibility(View.VISIBLE);
			bindDetail(detail);
		}else {
			initTitle("加载中...");
			// INVISIBLE rather than GONE, so the layout keeps its space while the request is
			// pending.
			rootLayout.setVisibility(View.INVISIBLE);
		}

		// Runs after initTitle in both branches, so the color and back icon apply to whichever
		// title was set.
		title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
		title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);// 淡入淡出效果
			}
		});

	}

	/**
	 * Click handler for the completion dialog: retry run, close, jump to goods, or share.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_running_again:
					// Same run payload as the page button, but written into the shared `extras`
					// map instead of a fresh one.
					extraJson = "{\"sid\":\"" + mid + "\"}";
					runId = "1";
					extras.put("extra", extraJson);
					extras.put("runId", runId);
					extras.put("uid", ApiRequestManager.getInstance().getUid());
					extras.put("token", ApiRequestManager.getInstance().getToken());
					startActivity(OutdoorRunActivity.class, extras);
					break;

				case R.id.dia_running_cancel:
					completeDialog.dismiss();
					break;
				case R.id.tv_complete_shop:
					// Waits 500 ms before scrolling. The runnable also closes the dialog, so this
					// case does not dismiss it directly.
					new Handler().postDelayed(scrollToCompleteRunnable,500);
					break;

				case R.id.tv_complete_flaunt:
					// Reads the id saved in getIntentData under mid+uid. An empty or missing value
					// falls through to the post screen.
					sharedId = SPUtil.getString(mid+ApiRequestManager.getInstance().getUid());
					if (!TextUtils.isEmpty(sharedId)){
						lastpostname = "rq_share_history";
						ApiRequestManager.getInstance().getShareHistory(OnlineRunDetailActivity.this,OnlineRunDetailActivity.this,ApiRequestManager.getInstance().getToken(), ApiRequestManager.getInstance().getUid(),sharedId);

					}else {
						// Without a share id, this opens the post screen with an empty fid and
						// isgroup "0", reusing the intent extras.
						extras.put("fid","");
						extras.put("isgroup","0");
						startActivity(FaTieActivity.class,extras);
					}

					// Runs in both share branches, so the dialog closes whether a share request or
					// the post screen follows.
					completeDialog.dismiss();
					break;
			}
		}
	};

	/**
	 * 滑动到商品列表的定时器
	 */
	private Runnable scrollToCompleteRunnable = new Runnable() {
		@Override
		public void run() {
			// Scrolls down by the combined height of the sign-info and goods blocks. For example,
			// heights 300 and 500 scroll to y = 800.
			scrollView.scrollTo(0, signInfoLayout.getHeight() + goodsInfoLayout.getHeight());
			completeDialog.dismiss();
		}
	};

	/**
	 * 绑定界面
	 */
	private void bindDetail(final OnlineRunDetailModel model) {

		// Sizes the header image to full width and half the device width in height. For example, a
		// width of 1080 gives a height of 540, and FIT_XY stretches the image to fill it.
		RelativeLayout.LayoutParams headPicParams = (RelativeLayout.LayoutParams) headPic.getLayoutParams();
		headPicParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		headPicParams.height = (int) (ApplicationEx.getInstance().getDeviceWidth() * 0.5);
		headPic.setLayoutParams(headPicParams);
		headPic.setScaleType(ScaleType.FIT_XY);
		imageLoader.displayImage(model.getTopic(), headPic);

		// All three times are parsed as epoch seconds and reduced by the current epoch seconds. A
		// positive result is the number of seconds until that moment, and a result of zero or less
		// means it has passed.
		long countTimeSign = Long.parseLong(model.getSigntime())
				- (System.currentTimeMillis() / 1000);
		long countTimeStart = Long.parseLong(model.getStarttime())
				- (System.currentTimeMillis() / 1000);
		long countTimeEnd = Long.parseLong(model.getEndtime())
				- (System.currentTimeMillis() / 1000);
		// Status 0 means not opened and 1 means open. Any other value is shown as ended, whatever
		// the times are.
		if (model.getStatus() == 0) {// 未开启
			endRunTimeText.setText("赛事暂未开启");
		} else if (model.getStatus() == 1) {// 开启
			if (countTimeStart > 0) {// 开赛时间没来
				endRunTimeText.setText("距离开赛时间还有" + DateUtil.getCostTime1(countTimeStart));
			} else if (countTimeStart <= 0 && countTimeEnd > 0) {// 赛事进行中
				endRunTimeText.setText("赛事进行中");
			} else if (countTimeEnd < 0) {// 赛事已经结束
				endRunTimeText.setText("赛事已结束");
			}
		} else {// 关闭
			endRunTimeText.setText("赛事已结束");
		}

		// Shows signed-up count over capacity. For example, 20 and 100 give "20/100人".
		runPersonNumText.setText(model.getSignedNum() + "/" + model.getNum() + "人");
		onlineRunTimeText.setText(DateUtil.DateToTimeStamp3(model.getStarttime()) + "(全天)");
		endRunTimeDetailText.setText(""+DateUtil.DateToTimeStamp4(model.getSigntime()));

		//设置跑步项目
		valueList.clear();
		// Both lists are cleared before refilling, so rebinding after a refresh does not duplicate
		// entries.
		keyList.clear();
		projectMap = model.getProject();
		String project = "";
		// Iteration order of the model's map decides the order in the text and the index pairing
		// in the lists.
		for (Map.Entry<String,String> entry : projectMap.entrySet()){
			valueList.add(entry.getValue().toString());
			keyList.add(entry.getKey().toString());
		}
		//多个项目之间用"/"分隔
		if (projectMap.size() > 1){
			// Appends "key(value)" per entry, with "/" after every entry except the last. For
			// example, {A:x, B:y} gives "A(x)/B(y)".
			for (int i=0; i < projectMap.size(); i++){
				if (i < projectMap.size() - 1){
					project = project + keyList.get(i)+"("+valueList.get(i)+")/";
				}else {
					project = project + keyList.get(i)+"("+valueList.get(i)+")";
				}
			}

		}else {
			// The single-entry branch reads index 0, so it expects the project map to hold at
			// least one entry.
			project = keyList.get(0)+"("+valueList.get(0)+")";
		}
		runProjectText.setText(project);

		//显示赛事简介图片
		introduceLayout.removeAllViews();//先移除再添加，避免重复添加
		// Adds one full-width image per introduction URL. The removeAllViews before it keeps
		// repeat binds from stacking images.
		for (int i = 0; i < model.getIntroduction().size(); i++) {
			ImageView imageView = new ImageView(this);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(params);
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ScaleType.FIT_XY);

			// Loads the URL into a view that is not yet attached. The view is added to the layout
			// on the next step.
			loadWebImage(imageView,model.getIntroduction().get(i));


			introduceLayout.addView(imageView);
		}

		//如果未开启
		if (model.getStatus() == 0){
			// Not-opened race: hides the sign-up info and disables the button.
			signInfoLayout.setVisibility(View.GONE);
			signUpButton.setText("赛事未开启");
			signUpButton.setClickable(false);
			signUpButton.setBackgroundResource(R.drawable.shape_online_run_time);
		}else if (model.getStatus() == 1){//开启了
			//如果比赛还没开始
			if (countTimeStart > 0){
				//报名还没结束
				if (countTimeSign > 0){
					//用户已报名
					if (model.getSigned() == 1){
						// Signed before the start. This block is repeated after sign-up closes, so
						// both cases show the same details and a disabled button.
						signInfoLayout.setVisibility(View.VISIBLE);
						projectText.setText(model.getSignInfo().getProject());
						personNameText.setText(model.getSignInfo().getName());
						phoneText.setText(model.getSignInfo().getPhone());

						signUpButton.setText("您已报名");
						signUpButton.setBackgroundResource(R.drawable.shape_online_run_time);
						signUpButton.setClickable(false);
					}else {//未报名
						signInfoLayout.setVisibility(View.GONE);
						signUpButton.setText("我要报名");
						signUpButton.setClickable(true);
						signUpButton.setBackgroundResource(R.drawable.shape_online_run_time);
						// This is the only place actionType becomes 0, which lets onClick open the
						// sign-up screen.
						actionType = 0;
					}
				}else {//报名结束
					//用户已报名
					if (model.getSigned() == 1){
						signInfoLayout.setVisibility(View.VISIBLE);
						projectText.setText(model.getSignInfo().getProject());
						personNameText.setText(model.getSignInfo().getName());
						phoneText.setText(model.getSignInfo().getPhone());

						signUpButton.setText("您已报名");
						signUpButton.setBackgroundResource(R.drawable.shape_online_run_time);
						signUpButton.setClickable(false);
					}else {//未报名
						// Sign-up closed and not signed: the button shows closed and the finished
						// background.
						signInfoLayout.setVisibility(View.GONE);
						signUpButton.setText("报名已结束");
						signUpButton.setClickable(false);
						signUpButton.setBackgroundResource(R.drawable.shape_online_run_finishes);
					}
				}

			}
			//开赛时间已到且结束时间没到（表示比赛进行中）
			if (countTimeStart <= 0 && countTimeEnd > 0){
				//用户已报名
				if (model.getSigned() == 1){

					// Race running and user signed: complete 1, 2 and 3 each get their own button
					// state. 1 and 2 also show the dialog.
					signInfoLayout.setVisibility(View.VISIBLE);
					projectText.setText(model.getSignInfo().getProject());
					personNameText.setText(model.getSignInfo().getName());
					phoneText.setText(model.getSignInfo().getPhone());
					// complete 1 enables a start button, sets actionType 1, and shows the dialog
					// with the fail background and only the retry button.
					if (model.getComplete() == 1){
						//开始比赛
						signUpButton.setText("开始比赛");
						signUpButton.setBackgroundResource(R.drawable.shape_online_run_time);
						signUpButton.setClickable(true);
						actionType = 1;
						//弹窗提示用户未完成比赛
						completeTitleText.setText("您未完成赛事");
						completeDialogLayout.setBackgroundResource(R.drawable.dia_fail_background);//失败背景
						completeButtonsLayout.setVisibility(View.GONE);//按钮布局隐藏
						runningAgainText.setVisibility(View.VISIBLE);//再次比赛显示
							
						// Skips show while finishing or already showing. Showing a dialog on a
						// finishing activity's window can throw, and a second show would be
						// redundant.
						if (!isFinishing() && !completeDialog.isShowing()){
							completeDialog.show();
						}
							
					}else if (model.getComplete() == 2){//完成比赛
						//您已完成比赛
						signUpButton.setText("您已完赛");
						signUpButton.setBackgroundResource(R.drawable.shape_online_run_time);
						signUpButton.setClickable(false);

						//弹窗提示用户已完成比赛
						completeTitleText.setText("您已完成赛事");
						// complete 2 uses the success background with the shop and share buttons
						// visible and the retry button hidden.
						completeDialogLayout.setBackgroundResource(R.drawable.dia_complete_background);
						completeButtonsLayout.setVisibility(View.VISIBLE);
						runningAgainText.setVisibility(View.GONE);

						if (!isFinishing() && !completeDialog.isShowing()){
							completeDialog.show();
						}
						
					}else {
						// complete 3 enables starting without any dialog. Other complete values
						// leave the button as a previous bind set it.
						if (model.getComplete() == 3){
						//开始比赛
						signUpButton.setText("开始比赛");
						signUpButton.setBackgroundResource(R.drawable.shape_online_run_time);
						signUpButton.setClickable(true);
						actionType = 1;
						}
						
					}
				}else {//未报名
					// Running but not signed: the button is disabled, so no run can start from
					// this page.
					signInfoLayout.setVisibility(View.GONE);
					signUpButton.setText("未报名");
					signUpButton.setBackgroundResource(R.drawable.shape_online_run_time);
					signUpButton.setClickable(false);
				}
			}else
			//结束时间来了: 赛事已结束
			if (countTimeEnd < 0){
				//用户已报名
				if (model.getSigned() == 1){
					// After the end time, a signed user sees their details. complete 1 or 3 shows
					// ended, and complete 2 shows finished.
					signInfoLayout.setVisibility(View.VISIBLE);
					projectText.setText(model.getSignInfo().getProject());
					personNameText.setText(model.getSignInfo().getName());
					phoneText.setText(model.getSignInfo().getPhone());
					if (model.getComplete() == 1 || model.getComplete() == 3){
						signUpButton.setText("赛事已结束");
						signUpButton.setBackgroundResource(R.drawable.shape_online_run_finishes);
						signUpButton.setClickable(false);

					}else if (model.getComplete() == 2){//完成比赛
						//您已完成比赛
						signUpButton.setText("您已完赛");
						signUpButton.setBackgroundResource(R.drawable.shape_online_run_time);
						signUpButton.setClickable(false);
					}
				}else {//未报名
					signInfoLayout.setVisibility(View.GONE);
					signUpButton.setText("赛事已结束");
					signUpButton.setBackgroundResource(R.drawable.shape_online_run_finishes);
					signUpButton.setClickable(false);
				}
			}
						
		}else {//关闭
			// A closed race applies the same signed and complete rules as a time-ended one. The
			// finished branch does not change the background.
			if (model.getSigned() == 1){
				signInfoLayout.setVisibility(View.VISIBLE);
				projectText.setText(model.getSignInfo().getProject());
				personNameText.setText(model.getSignInfo().getName());
				phoneText.setText(model.getSignInfo().getPhone());
				if (model.getComplete() == 1 || model.getComplete() == 3){
					signUpButton.setText("赛事已结束");
					signUpButton.setBackgroundResource(R.drawable.shape_online_run_finishes);
					signUpButton.setClickable(false);
				}else if (model.getComplete() == 2){//完成比赛
					//您已完成比赛
					signUpButton.setText("您已完赛");
					// Only the text and clickability change here. The background stays as it was
					// before this bind.
					signUpButton.setClickable(false);

				}
			}else {//未报名
				signInfoLayout.setVisibility(View.GONE);
				signUpButton.setText("赛事已结束");
				signUpButton.setBackgroundResource(R.drawable.shape_online_run_finishes);
				signUpButton.setClickable(false);
			}
		}


		//显示我的订单数量
		if (model.getOrderCount() > 0){
			// The order badge is shown only for a positive count and hidden for zero or less.
			myOrderNumText.setVisibility(View.VISIBLE);
			myOrderNumText.setText(model.getOrderCount() + "");
		}else {
			myOrderNumText.setVisibility(View.GONE);
		}

		//初始化商品列表
		goodsAdapter = new GoodsAdapter(this,model.getGood());
		goodsListView.setAdapter(goodsAdapter);

		goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, Object> map = new HashMap<String, Object>();
				// Looks up the tapped good by position in the model captured by this bind. The
				// goods screen uses request code 1, so a RESULT_OK refreshes the page.
				map.put("gid", model.getGood().get(position).getId() + "");
				map.put("mid",mid);
				startActivityForResult(OnlineRunGoodsActivity.class, map, 1);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("onlinerundetail====","执行");
		switch (requestCode){
			case 1:
				// All three screens started with request code 1 come back here. Only RESULT_OK
				// reloads the detail and records the request for a token retry.
				if (resultCode == RESULT_OK){
					lastpostname = "rq_get_online_run_detail";
					ApiRequestManager.getInstance().getOnlineRunDetail(this,this,ApiRequestManager.getInstance().getToken(),ApiRequestManager.getInstance().getUid(),Integer.parseInt(mid));
				}

				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Same fade transition as the title back icon, so both exits look alike.
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);// 淡入淡出效果
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		throwable.printStackTrace();
		//错误事件触发
		Message msg = new Message();
		msg.what = 0x01;
		msg.arg1 = 2;
		msg.arg2 = i;
		msg.obj = throwable;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// arg1 carries the outcome set by the three share callbacks: 1 success, 2 failure, 3
		// cancel. Returning false leaves the message unconsumed.
		switch (msg.arg1) {
			case 1: {
				showToast("分享成功");
				// 成功
			}
			break;
			case 2: {
				// 失败
				showToast("分享失败");
			}
			break;
			case 3: {
				// 取消
				showToast("分享取消");
			}
			break;
		}
		return false;
	}

	@Override
	public void onCancel(Platform platform, int i) {
		//取消事件触发
		Message msg = new Message();
		msg.what = 0x01;
		msg.arg1 = 3;
		msg.arg2 = i;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
		//成功事件触发
		Message msg = new Message();
		msg.what = 0x01;
		msg.arg1 = 1;
		msg.arg2 = i;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	/**
	 * 分享到各个平台
	 */
	private void shareToPlatforms() {
		// Reads the share fields set in onTaskSuccess. It is called only after the share-history
		// response has filled them.
		ShareContent shareContent = new ShareContent();
		shareContent.hideGrid();
		// 设置默认分享内容，所有平台
		shareContent.setTitle(shareTitle);// 标题
		shareContent.setTitleUrl(shareUrl);// 链接
		shareContent.setText(shareDes);// 正文
		shareContent.setImageUrl(shareIcon);// 网络图片的url路径
		shareContent.setUrl(shareUrl);
		shareContent.setCallback((PlatformActionListener) this);

		shareContent.setComment("力为运动社区的不错的运动平台");
		shareContent.setSite(shareTitle);
		// 微信朋友圈的标题为分享标题加分享内容
		shareContent.setCustomizeCallback(new ShareCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// Only the WechatMoments platform gets a joined title. For example, title "T" and
				// description "D" become "T,D".
				if (platform.getName().equals("WechatMoments")) {
					paramsToShare
							.setTitle(shareTitle
									+ ","
									+ shareDes);
				}
			}
		});

		shareContent.setSiteUrl(shareUrl);
		shareContent.show((Context) this);
	}

	@Override
	public void onTaskSuccess(BaseModel mBaseModel) {
		// Each response is routed by its request code. Codes not listed here are ignored.
		if ("rq_get_online_run_detail".equals(mBaseModel.getRequest_code())){
			final OnlineRunDetailModel mOnlineRunDetailModel = (OnlineRunDetailModel) mBaseModel.getData();
			// Saves the model under the same key that initViews reads, so the next visit paints it
			// before the network answers.
			SPUtil.saveObjectToShare("rq_get_online_run_detail" + ApiRequestManager.getInstance().getUid() + mid,mOnlineRunDetailModel);
			initTitle(mOnlineRunDetailModel.getTitle());
			// Sets the back icon again after initTitle, which is called again with the real race
			// title.
			title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);// 淡入淡出效果
				}
			});
			rootLayout.setVisibility(View.VISIBLE);
			bindDetail(mOnlineRunDetailModel);
		} else if ("rq_share_history".equals(mBaseModel.getRequest_code())) {
			final ShareModel mShareModel = (ShareModel) mBaseModel.getData();
			shareIcon = mShareModel.getIcon();
			// 分享链接
			shareUrl = mShareModel.getUrl() + ApiRequestManager.getInstance().getUid();
			ApplicationEx.getInstance().setOutrun_url(shareUrl);
			shareTitle = mShareModel.getTitle();
			shareDes = mShareModel.getDes();
			// 保存分享内容
			SPUtil.saveObjectToShare("key_share_content",shareDes);
			shareToPlatforms();

		}else if ("rq_update_token".equals(mBaseModel.getRequest_code()) ||
				"rq_get_token".equals(mBaseModel.getRequest_code())) {
			TokenModel mTokenModel = (TokenModel) mBaseModel.getData();
			SPUtil.saveObjectToShare("key_token", mTokenModel);
			// After a token refresh, only a pending detail request is sent again. A pending share
			// request is not repeated.
			if (lastpostname.equals("rq_get_online_run_detail")){
				ApiRequestManager.getInstance().getOnlineRunDetail(this,this,ApiRequestManager.getInstance().getToken(),ApiRequestManager.getInstance().getUid(),Integer.parseInt(mid));
			}
		}
	}

	@Override
	public void onTaskFail(BaseModel mBaseModel) {
		// Runs the base handling first. The inherited needupdate and needlogin flags are checked
		// after it, and each is reset before it is acted on.
		super.onTaskFail(mBaseModel);
		if (needupdate) {
			needupdate = false;
			// Asks for a new token, and the reply comes back to onTaskSuccess as a token request
			// code.
			ApiRequestManager.getInstance().updateToken(this, this, ApiRequestManager.getInstance()
					.getToken());
		} else if (needlogin) {
			needlogin = false;
			// Shows the base class's token dialog with the error message, the login screen and the
			// two stored keys.
			showTokenDialog(this, mBaseModel.getErrormsg(),
					LoginActivity.class, "key_userinfo",
					"key_token");
		}
	}
}
