/*
 * Shows one recorded run: the record comes from the local database when the intent's istype is "1"
 * and a db_id is given, otherwise from a preference cache keyed by user and record id, followed by
 * a server track request whose reply caches the model and renders again. init fills the summary
 * texts, then either feeds sampled distance/time pairs to the chart (type "2") or turns run_data
 * JSON into the track and posts a delayed UIHandler message that handleMessage turns into
 * initMapLine on the map. Delete, share and track requests each record their name in the inherited
 * lastpostname field before sending, so onTaskSuccess can repeat that request once a new token
 * arrives. findIds has to assign amapView before readyForView, onResume, onPause and onDestroy
 * forward the map lifecycle to it.
 */
package com.evnevel.activity.home;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler.Callback;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.evnevel.OutdoorRunningService;
import com.evnevel.R;
import com.evnevel.activity.onekeyshare.OnekeyShare;
import com.evnevel.activity.user.LoginActivity;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.db.dao.RecordHistoryDao;
import com.evnevel.model.PointModel;
import com.evnevel.model.RunHistoryModel;
import com.evnevel.model.ShareModel;
import com.evnevel.model.TokenModel;
import com.evnevel.widgets.MyChartView;
import com.mob.tools.utils.UIHandler;
import com.zenmelia.teamlibrary.ApplicationEx;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.DateUtil;
import com.zenmelia.teamlibrary.utils.DialogUtil;
import com.zenmelia.teamlibrary.utils.SPUtil;
import com.zenmelia.teamlibrary.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for its own buttons, as the ShareSDK result listener and as the
 * Handler.Callback that UIHandler messages are delivered to, so share results and the delayed map
 * drawing both end in handleMessage.
 */
public class HistoryDetailsActivity extends BaseProtocolActivity implements OnClickListener, PlatformActionListener,Callback{

    private static final int MSG_TOAST = 1;
    /**
     * Every message this class posts sets what to this value; handleMessage tells the cases apart
     * by arg1 instead (1 success, 2 error, 3 cancel, 4 draw track).
     */
    private static final int MSG_ACTION_CCALLBACK = 2;
    private static final int MSG_CANCEL_NOTIFY = 3;
    public static String TEST_IMAGE ;
	private TextView tv_time,tv_cost,tv_distance,tv_steps,tv_hours_v,tv_pei_v,tv_date,tv_unuausl_know,tv_unuausl_tips,tv_share;
	private MyChartView myChart;
	private RunHistoryModel runHistoryModel;
	private ImageView im_menu,im_amap_menu;
	private RelativeLayout rl_room_run_detail,rl_outdoor_run_detail;
	private LayoutInflater inflater;
	private View v;
	private Dialog dia;
	private Map<String,Object> receive;
	private MapView amapView;
	private AMap aMap;
	private UiSettings mUiSettings;
	private Polyline polyline;
	/**
	 * Chart points from distance to elapsed time, filled by initLine; keyed by Double, so two
	 * samples with the same distance collapse into one entry.
	 */
	private HashMap<Double,Double> map = new HashMap<Double, Double>(); 
	private Double key = 8.0,value = 0.0;
	/**
	 * id, db_id and istype come from the intent map; db_id selects a local database row only when
	 * istype is "1", and id is the server record id used in requests and cache keys.
	 */
	private String id,db_id = null,istype,share_content;
	private OnekeyShare oks = null;
	/**
	 * Reused buffer: cleared and refilled from run_data JSON, then handed to the model with
	 * setTrack, so the model's track and this list are the same object.
	 */
	private List<PointModel> track = new ArrayList<PointModel>();
	
	public HistoryDetailsActivity() {
		super(R.layout.act_run_history_details);
	}
	
	 public static final String FILE_NAME = "logo.jpg";  
	 protected PlatformActionListener paListener;
	@Override
	public void getIntentData() {
		if (getIntent() != null && getIntent().getExtras() != null) {
			// The caller must put a map under the "data" extra; each value is cast to String, so
			// an absent key leaves the matching field null.
			receive = (HashMap<String, Object>) getIntent().getExtras().getSerializable("data");//"data"是自己写的Key  
			db_id = (String) receive.get("db_id");
			id = (String) receive.get("id");
			istype = (String) receive.get("istype");
		}
	}

	@Override
	public void readyFor() {
        // Paired with ShareSDK.stopSDK in onDestroy.
        ShareSDK.initSDK(this);
	}

	@Override
	public void readyForView(Bundle savedInstanceState) {
		// The MapView needs the saved state passed to onCreate; amapView must already be found by
		// findIds at this point.
		amapView.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		amapView.onResume();
		
	}
	
	/**
	 * icon and url are filled from the share response; while url is null or empty, a share tap
	 * first requests them from the server.
	 */
	public String icon=null;
	public String url=null;
	@Override
	public void findIds() {
		initTitle(R.string.ui_run_record_details);
		title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
		title.setLeftIcon(R.drawable.bg_title_back, new OnClickListener() {

			@Override
			public void onClick(View v) {
				HistoryDetailsActivity.this.finish();
			}

		});
		rl_room_run_detail = (RelativeLayout) findViewById(R.id.rl_room_run_detail);
		myChart = (MyChartView) findViewById(R.id.my_chart);
		im_menu = (ImageView) findViewById(R.id.im_menu);
		rl_outdoor_run_detail = (RelativeLayout) findViewById(R.id.rl_outdoor_run_detail);
		amapView = (MapView) findViewById(R.id.amapView);
		im_amap_menu = (ImageView) findViewById(R.id.im_amap_menu);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_hours_v = (TextView) findViewById(R.id.tv_hours_v);
		tv_pei_v = (TextView) findViewById(R.id.tv_pei_v);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		tv_cost = (TextView) findViewById(R.id.tv_cost);
		tv_share = (TextView) findViewById(R.id.tv_share);
		tv_steps = (TextView) findViewById(R.id.tv_steps);
		// The dialog layout is inflated once here; its two text views live in that layout, not in
		// the activity's, and the same view is wrapped in a dialog by initViews.
		inflater = LayoutInflater.from(HistoryDetailsActivity.this);
		v = inflater.inflate(R.layout.dia_unusual, null);
		tv_unuausl_know = (TextView) v.findViewById(R.id.tv_unuausl_know);
		tv_unuausl_tips = (TextView) v.findViewById(R.id.tv_unuausl_tips);
	}

	/**
	 * 设置按钮监听器。
	 */
	@Override
	public void initViews() {
		tv_share.setOnClickListener(this);
		im_menu.setOnClickListener(this);
		im_amap_menu.setOnClickListener(this);
		tv_unuausl_know.setOnClickListener(this);
		// The dialog must exist before init runs, since init shows it for a record flagged
		// unusual.
		dia = getDialog(HistoryDetailsActivity.this, v);
		oks = new OnekeyShare();
		// Three paths: istype "1" with db_id reads the local database only and sends no request;
		// in every other case a cached copy (if any) is shown at once and the track is still
		// requested from the server, whose reply renders again.
		if("1".equals(istype)){
			if(db_id != null){
				runHistoryModel = RecordHistoryDao.getInstance().getKey(ApplicationEx
						.getInstance()
						.getDatabase(), db_id);
				// Delete is offered here without an owner check, since the row comes from this
				// device's database.
				title.setRightIcon(R.drawable.ic_trash, new OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogUtil.getAlertDialog(HistoryDetailsActivity.this,"", "确认删除这条运动记录？",
			                    "确认", "取消",
			                    new DialogInterface.OnClickListener() {

			                        @Override
			                        public void onClick(DialogInterface dialog, int whichButton) {
			                        	// is_saved "0" marks a record held on the server: deleting
			                        	// needs a network, drops the local copy keyed by dateline
			                        	// plus uid, then asks the server, and onTaskSuccess
			                        	// finishes the screen on success. Any other value deletes
			                        	// only the local row and finishes at once.
			                        	if("0".equals(runHistoryModel.getIs_saved())){
											if(!isConnect(HistoryDetailsActivity.this)){
												showToast("网络异常，不能删除！");
											}else{
												//	先获取本地的记录
												RunHistoryModel tempHistory = RecordHistoryDao.getInstance().getKey(ApplicationEx.getInstance().getDatabase(), runHistoryModel.getDateline()+runHistoryModel.getUid());
												if(tempHistory != null){
													RecordHistoryDao.getInstance().deleteDataById(ApplicationEx.getInstance().getDatabase(), runHistoryModel.getDateline()+runHistoryModel.getUid());
												}
												// Set before the request so a token refresh in
												// onTaskSuccess can repeat the delete.
												lastpostname="rq_delete_run_history";
												ProtocolBill.getInstance()
												.deleteRunHistory(HistoryDetailsActivity.this, HistoryDetailsActivity.this,
														ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(),runHistoryModel.getId());
											}
				                        }else{
											RecordHistoryDao.getInstance().deleteDataById(ApplicationEx.getInstance().getDatabase(), runHistoryModel.getDateline()+runHistoryModel.getUid());
											setResult(RESULT_OK);
											showToast("本地数据删除成功！");
				                        	finish();
				                        }
			                        }

			                    }).show();
						
					}
				});
				init();
			}else{
				// Cache key is the prefix plus current uid plus record id; for example uid "42"
				// and id "7" give "key_history_detail427", the same key onTaskSuccess writes.
				runHistoryModel = (RunHistoryModel) SPUtil.getObjectFromShare("key_history_detail"+ProtocolBill.getInstance().getUid()+id);
				if(runHistoryModel != null){
					// The trash icon is shown only when the cached record belongs to the logged-in
					// user.
					if(ProtocolBill.getInstance().getUid().equals(runHistoryModel.getUid())){
						title.setRightIcon(R.drawable.ic_trash, new OnClickListener() {

							@Override
							public void onClick(View v) {
								DialogUtil.getAlertDialog(HistoryDetailsActivity.this,"", "确认删除这条运动记录？",
					                    "确认", "取消",
					                    new DialogInterface.OnClickListener() {

					                        @Override
					                        public void onClick(DialogInterface dialog, int whichButton) {
					                        	if("0".equals(runHistoryModel.getIs_saved())){
													if(!isConnect(HistoryDetailsActivity.this)){
														showToast("网络异常，不能删除！");
													}else{
														//	先获取本地的记录
														RunHistoryModel tempHistory = RecordHistoryDao.getInstance().getKey(ApplicationEx.getInstance().getDatabase(), runHistoryModel.getDateline()+runHistoryModel.getUid());
														if(tempHistory != null){
															RecordHistoryDao.getInstance().deleteDataById(ApplicationEx.getInstance().getDatabase(), runHistoryModel.getDateline()+runHistoryModel.getUid());
														}
														lastpostname="rq_delete_run_history";
														ProtocolBill.getInstance()
														.deleteRunHistory(HistoryDetailsActivity.this, HistoryDetailsActivity.this,
																ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(),runHistoryModel.getId());
													}
						                        }else{
													RecordHistoryDao.getInstance().deleteDataById(ApplicationEx.getInstance().getDatabase(), runHistoryModel.getDateline()+runHistoryModel.getUid());
													setResult(RESULT_OK);
													showToast("本地数据删除成功！");
						                        	finish();
						                        }
					                        }

					                    }).show();
								
							}
						});
					}
					init();
				}
				// Sent whether or not the cache held a copy, so the screen is refreshed with
				// server data.
				lastpostname = "rq_get_run_track";
				ProtocolBill.getInstance().getRunTrack(HistoryDetailsActivity.this, HistoryDetailsActivity.this,
						ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(),id);
			}
		}else{
			// Same as the cached branch above, used whenever istype is not "1".
			runHistoryModel = (RunHistoryModel) SPUtil.getObjectFromShare("key_history_detail"+ProtocolBill.getInstance().getUid()+id);
			if(runHistoryModel != null){
				if(ProtocolBill.getInstance().getUid().equals(runHistoryModel.getUid())){
					title.setRightIcon(R.drawable.ic_trash, new OnClickListener() {

						@Override
						public void onClick(View v) {
							DialogUtil.getAlertDialog(HistoryDetailsActivity.this,"", "确认删除这条运动记录？",
				                    "确认", "取消",
				                    new DialogInterface.OnClickListener() {

				                        @Override
				                        public void onClick(DialogInterface dialog, int whichButton) {
				                        	if("0".equals(runHistoryModel.getIs_saved())){
												if(!isConnect(HistoryDetailsActivity.this)){
													showToast("网络异常，不能删除！");
												}else{
													//	先获取本地的记录
													RunHistoryModel tempHistory = RecordHistoryDao.getInstance().getKey(ApplicationEx.getInstance().getDatabase(), runHistoryModel.getDateline()+runHistoryModel.getUid());
													if(tempHistory != null){
														RecordHistoryDao.getInstance().deleteDataById(ApplicationEx.getInstance().getDatabase(), runHistoryModel.getDateline()+runHistoryModel.getUid());
													}
													lastpostname="rq_delete_run_history";
													ProtocolBill.getInstance()
													.deleteRunHistory(HistoryDetailsActivity.this, HistoryDetailsActivity.this,
															ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(),runHistoryModel.getId());
												}
					                        }else{
												RecordHistoryDao.getInstance().deleteDataById(ApplicationEx.getInstance().getDatabase(), runHistoryModel.getDateline()+runHistoryModel.getUid());
												setResult(RESULT_OK);
												showToast("本地数据删除成功！");
					                        	finish();
					                        }
				                        }

				                    }).show();
							
						}
					});
				}
				init();
			}
			lastpostname = "rq_get_run_track";
			ProtocolBill.getInstance().getRunTrack(HistoryDetailsActivity.this, HistoryDetailsActivity.this,
					ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(),id);
		}
		
	}
	///远足轨迹划线
	private void initMapLine(RunHistoryModel r){
		// Taken before cleanup; a single point is marked as both start and end without the field
		// checks below.
		int length = r.getTrack().size();
		double gpsDistance = 0;
		// time1：上上段配速，time2：上一段配速，time3：当前段配速
		int time1 = 1000,time2 = 1000,time3 = 0;
		double up_dis,current_dis;
		int up_rt,current_rt;
		// Starting zoom; replaced when the bounds move below succeeds.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
		if(length == 1){
			LatLng qidian = new LatLng(Double.valueOf(r.getTrack().get(0).getLat()).doubleValue(), Double.valueOf(r.getTrack().get(0).getLng()).doubleValue());
			addStartMarkersToMap(qidian, "");
			addEndMarkersToMap(qidian);
		}else{
			//去除异常点
			Double distance;
			int range;
			int clen = length;
			int ij = 0;
			// After a removal ij is not advanced because the next point shifts into slot ij, and
			// clen shrinks to match; e.g. points [ok, bad, ok] remove index 1 and then check the
			// former index 2 at index 1.
			while (ij < clen) {
				// The literal text "null" also counts as missing, since Double.valueOf would throw
				// on it later.
				if(r.getTrack().get(ij).getDis() == null || "null".equals(r.getTrack().get(ij).getDis())
						|| r.getTrack().get(ij).getRt() == null || r.getTrack().get(ij).getLat() == null
						|| r.getTrack().get(ij).getLng() == null){
					r.getTrack().remove(ij);
					clen = clen-1;
					continue;
				}
				ij++;
			}
			length = r.getTrack().size();
			
			// Exchange sort, ascending by dis, swapping whenever a later point has a smaller
			// distance; e.g. dis 0.3, 0.1, 0.2 becomes 0.1, 0.3, 0.2 after i=0 and 0.1, 0.2, 0.3
			// after i=1.
			for (int i = 0; i < length-1; i++) {
				for (int j = i+1; j < length; j++) {
					if(Double.valueOf(r.getTrack().get(j).getDis())<
							Double.valueOf(r.getTrack().get(i).getDis())){
						PointModel t1= r.getTrack().get(i);
						r.getTrack().set(i, r.getTrack().get(j));
						r.getTrack().set(j, t1);
					}
				}
			}
			LatLngBounds.Builder builder  = LatLngBounds.builder();
			LatLng qidian = new LatLng(Double.valueOf(r.getTrack().get(0).getLat()).doubleValue(), Double.valueOf(r.getTrack().get(0).getLng()).doubleValue());
			addStartMarkersToMap(qidian, "");
			// Centres on the point at index length/2 (index 3 of 7 points) until the bounds fit
			// below recentres.
			LatLng zhongdian = new LatLng(Double.valueOf(r.getTrack().get(length/2).getLat()).doubleValue(), Double.valueOf(r.getTrack().get(length/2).getLng()).doubleValue());
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(zhongdian));
			for (int i = 0; i < length - 1; i++) {
				LatLng start_lng = new LatLng(Double.valueOf(r.getTrack().get(i).getLat()).doubleValue(), Double.valueOf(r.getTrack().get(i).getLng()).doubleValue());
				LatLng end_lng = new LatLng(Double.valueOf(r.getTrack().get(i+1).getLat()).doubleValue(), Double.valueOf(r.getTrack().get(i+1).getLng()).doubleValue());
				// calculateLineDistance returns metres; the sum is divided by 1000 for the title.
				gpsDistance += AMapUtils.calculateLineDistance(start_lng, end_lng);
				// Both ends of each segment go into the bounds, so the last point is included
				// in them.
				builder.include(start_lng);
				builder.include(end_lng);
				up_dis = Double.parseDouble(r.getTrack().get(i).getDis());
				current_dis = Double.parseDouble(r.getTrack().get(i+1).getDis());
				up_rt = Integer.parseInt(r.getTrack().get(i).getRt());
				current_rt = Integer.parseInt(r.getTrack().get(i+1).getRt());
				distance = current_dis-up_dis;//相邻的距离
				range = current_rt-up_rt;//相邻的时间
				// Pace is time difference over distance difference: distance 0.01 and range 3 give
				// 300. After sorting distance is never negative; a zero distance makes
				// 1.0/distance infinite, which casts to Integer.MAX_VALUE (slow) for a positive
				// range, or to 0 (fast) when range is also 0 because 0 times infinity is NaN.
				time3 = (int) (1.0/distance*range);//相邻配速
				Log.d("配速计算",time2+"--->"+time3);
				// Two entries per segment: the gradient's start and end colour for a line with
				// just two vertices.
				List<Integer> colors = new ArrayList<Integer>();
				// 根据当前段、上一段和上上段的配速选择渐变颜色：<=200 红色，<=300 黄色，其余绿色
				if (time3 <= 200) {
					if (time2 <= 200) {
						if (time1 <= 200) {
							colors.add(getResources().getColor(R.color.tf3584d));
							colors.add(getResources().getColor(R.color.tf3584d));
							Log.d("配速计算","红色");
						} else if (time1 <= 300) {
							colors.add(getResources().getColor(R.color.tfffc00));
							colors.add(getResources().getColor(R.color.tf3584d));
							Log.d("配速计算1","黄-->红");
						}else{
							colors.add(getResources().getColor(R.color.tf3584d));
							colors.add(getResources().getColor(R.color.tf3584d));
							Log.d("配速计算1","红色");
						}
					} else if (time2 <= 300) {
						colors.add(getResources().getColor(R.color.tfffc00));
						colors.add(getResources().getColor(R.color.tf3584d));
						Log.d("配速计算","黄-->红");
					}else if (time2 > 300) {
						// On the first segment time2 and time1 still hold the seed 1000, so this
						// branch gives green into red.
						if(i == 0){
							colors.add(getResources().getColor(R.color.t70EF25));
							colors.add(getResources().getColor(R.color.tf3584d));
						}else if (time1 <= 200) {
							colors.add(getResources().getColor(R.color.tfffc00));
							colors.add(getResources().getColor(R.color.tf3584d));
							Log.d("配速计算1","黄-->红");
						} else if (time1 <= 300) {
							colors.add(getResources().getColor(R.color.t70EF25));
							colors.add(getResources().getColor(R.color.tf3584d));
							Log.d("配速计算1","绿-->黄");
						}else{
							colors.add(getResources().getColor(R.color.t70EF25));
							colors.add(getResources().getColor(R.color.tf3584d));
							Log.d("配速计算","绿-->红");
						}
					}
				} else if (time3 <= 300) {
					if (time2 <= 200) {
						colors.add(getResources().getColor(R.color.tf3584d));
						colors.add(getResources().getColor(R.color.tfffc00));
						Log.d("配速计算","红-->黄");
					} else if (time2 <= 300) {
						colors.add(getResources().getColor(R.color.tfffc00));
						colors.add(getResources().getColor(R.color.tfffc00));
						Log.d("配速计算","黄色");
					}else if (time2 > 300) {
						colors.add(getResources().getColor(R.color.t70EF25));
						colors.add(getResources().getColor(R.color.tfffc00));
						Log.d("配速计算","绿-->黄");
					}
				} else if (time3 > 300) {
					if (time2 <= 200) {
						if(time1 > 300){
							colors.add(getResources().getColor(R.color.tf3584d));
							colors.add(getResources().getColor(R.color.t70EF25));
							Log.d("配速计算1","红-->绿");
						}else{
							if(i == 0){
								colors.add(getResources().getColor(R.color.tf3584d));
								colors.add(getResources().getColor(R.color.t70EF25));
								Log.d("配速计算","红-->绿");
							}else{
								colors.add(getResources().getColor(R.color.tf3584d));
								colors.add(getResources().getColor(R.color.tfffc00));
								Log.d("配速计算1","红-->黄");
							}
							
						}
					}else if (time2 <= 300) {
						colors.add(getResources().getColor(R.color.tfffc00));
						colors.add(getResources().getColor(R.color.t70EF25));
						Log.d("配速计算","黄-->绿");
					}else if (time2 > 300) {
						if (time1 <= 200) {
							colors.add(getResources().getColor(R.color.t70EF25));
							colors.add(getResources().getColor(R.color.t70EF25));
							Log.d("配速计算","绿色");
						} else if (time1 <= 300) {
							colors.add(getResources().getColor(R.color.tfffc00));
							colors.add(getResources().getColor(R.color.t70EF25));
							Log.d("配速计算1","黄-->绿");
						} else {
							colors.add(getResources().getColor(R.color.t70EF25));
							colors.add(getResources().getColor(R.color.t70EF25));
							Log.d("配速计算","绿色");
						}
						
					}
				}
				// Slide the three-pace window so the next segment sees this pace as the previous
				// one.
				time1 = time2;
				time2 = time3;
				// polyline keeps only the line just added, which setPolyline then gives width 10
				// and a colour.
				polyline = aMap.addPolyline(new PolylineOptions().add(start_lng, end_lng).geodesic(true).useGradient(true).colorValues(colors));
				setPolyline();
			}
			LatLng zhongdian2 = new LatLng(Double.valueOf(r.getTrack().get(length - 1).getLat()).doubleValue(), Double.valueOf(r.getTrack().get(length - 1).getLng()).doubleValue());
			addEndMarkersToMap(zhongdian2);
			title.setTitle("历史详情  Gps距离："+OutdoorRunningService.save_four(gpsDistance/1000.0));
			// If building or moving to the bounds throws, the error is printed and the camera
			// keeps the midpoint centre at zoom 12.
			try {
				LatLngBounds bounds = builder.build();
				System.out.println(bounds.toString() + "  " + bounds.southwest.latitude + " : "
			            + bounds.southwest.longitude + " , " + bounds.northeast.latitude + " : "
			            + bounds.northeast.longitude);
				// This newLatLngBounds overload takes a box width and height in pixels, then 20 px
				// padding, so the track is fitted to 80% of screen width by 50% of height, e.g.
				// 864 by 960 on a 1080 by 1920 display.
				int padding_x = (int) (getResources().getDisplayMetrics().widthPixels*0.8); 
		        int padding_y = (int) (getResources().getDisplayMetrics().heightPixels*0.5);
				aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding_x, padding_y, 20));
			} catch (Exception e) {
				System.out.println(e.toString());
			}
		}
		
		
	}
	/**
	 * Start marker centred on the point with the map_start icon; cityname becomes its title and is
	 * passed empty here.
	 */
	private void addStartMarkersToMap(LatLng latLng,String cityname) {
		aMap.addMarker(new MarkerOptions()
	    .anchor(0.5f, 0.5f)
		.position(latLng)
		.title(cityname)
		.perspective(true)
		.draggable(true)
		.period(50)
		.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_start)));
	}
	/**
	 * Same marker setup as the start marker, with the map_end icon and no title.
	 */
	private void addEndMarkersToMap(LatLng latLng) {
		aMap.addMarker(new MarkerOptions()
	    .anchor(0.5f, 0.5f)
		.position(latLng)
		.perspective(true)
		.draggable(true)
		.period(50)
		.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_end)));
	}
	/**
	 * Samples at most five (dis, rt) pairs into the chart map: all points when there are five or
	 * fewer, otherwise indexes length*i/4 for i 0 to 3 and length-1 last; length 10 gives indexes
	 * 0, 2, 5, 7 and 9. The map is not cleared here, so entries from an earlier call remain.
	 */
	private void initLine(RunHistoryModel r){
		if(r.getTrack() != null){
			int length = r.getTrack().size();
			if(length <= 5){
				
				for (int i = 0; i < length; i++) {
					double x = Double.valueOf(r.getTrack().get(i).getDis());
					double y = Double.valueOf(r.getTrack().get(i).getRt());
					map.put(x, y);
				}
			}else{
				for (int i = 0; i < 5; i++) {
					if(i == 4){
						double x = Double.valueOf(r.getTrack().get(length * i/4-1).getDis());
						double y = Double.valueOf(r.getTrack().get(length * i/4-1).getRt());
						map.put(x, y);
					}else{
						double x = Double.valueOf(r.getTrack().get(length * i/4).getDis());
						double y = Double.valueOf(r.getTrack().get(length * i/4).getRt());
						map.put(x, y);
					}
				}
			}
		}
	}

	/**
	 * The substring positions assume TimeStampToDate returns year at 0-4, month at 5-7, day at
	 * 8-10, and a separator plus hours and minutes at 10-16; a shorter string throws
	 * StringIndexOutOfBoundsException.
	 */
	private void initData(RunHistoryModel rlist) {
		String date_cur = DateUtil.TimeStampToDate(rlist.getDateline());
		String s_nd = date_cur.substring(0, 4) +"年";
		String s_yf = date_cur.substring(5, 7)+"月";
		String s_rq = date_cur.substring(8, 10)+"日";
		String s_h = date_cur.substring(10, 16);
		tv_date.setText(s_nd+s_yf+s_rq+" "+s_h);
		tv_time.setText(DateUtil.getCostTime(Long.valueOf(rlist.getRuntime())));
		tv_hours_v.setText(rlist.getSpeed()+"km/h");
		tv_distance.setText(rlist.getDistance()+"km");
		tv_cost.setText(rlist.getConsume() + "Kcal");
		tv_pei_v.setText(DateUtil.TimeStampToTime2(rlist.getPace())+"/km");
	}

	/**
	 * Renders runHistoryModel; runHistoryModel must be non-null. It can run twice for one screen,
	 * first from the cache and again from the server reply.
	 */
	private void init(){
		initData(runHistoryModel);
		// Type "2" uses the chart panel; any other type uses the map panel.
		if("2".equals(runHistoryModel.getType())){
			rl_room_run_detail.setVisibility(View.VISIBLE);
			rl_outdoor_run_detail.setVisibility(View.GONE);
			myChart.invalidate();
			// Axis maximum is the runtime and the step is a quarter of it, e.g. runtime "1200"
			// gives 1200 and 300; runtime must parse as an int. The chart gets the map object
			// before initLine fills it, and setMap below passes the same object again.
			myChart.SetTuView(map, Integer.valueOf(runHistoryModel.getRuntime()), Integer.valueOf(runHistoryModel.getRuntime())/4, "km", "", true);
			// For is_saved "0" the track is already on the model; otherwise it is rebuilt from the
			// run_data JSON first.
			if("0".equals(runHistoryModel.getIs_saved())){
				initLine(runHistoryModel);
			}else{
				String s = runHistoryModel.getRun_data();
				Gson gson = new Gson();
				JsonParser parser=new JsonParser();
				// A null run_data becomes an empty string, which Gson parses to a JSON null; that
				// is not an array, so the loop adds nothing and the track ends up empty.
				JsonElement el=parser.parse(s == null ? "" : s);
				JsonArray array=new JsonArray();
				if(el.isJsonArray()){
				    array=el.getAsJsonArray();
				}
				Iterator<JsonElement> it=array.iterator();
				track.clear();
				while(it.hasNext()){
				    JsonElement e=it.next();
				    PointModel p=gson.fromJson(e, PointModel.class);
				    track.add(p);
				}
				runHistoryModel.setTrack(track);
				initLine(runHistoryModel);
			}
			
			myChart.setMap(map);
			myChart.setMargint(20);
			myChart.setMarginb(50);
			myChart.setMstyle(MyChartView.Mstyle.Curve);
		}else{
			rl_room_run_detail.setVisibility(View.GONE);
			rl_outdoor_run_detail.setVisibility(View.VISIBLE);
			// aMap is assigned only on this branch, and initMapLine depends on it, so the draw
			// message is posted only from here.
			aMap = amapView.getMap();
			aMap.setMapType(AMap.MAP_TYPE_NORMAL);
			tv_steps.setText(runHistoryModel.getSteps()+" ");
			mUiSettings = aMap.getUiSettings();
			mUiSettings.setZoomControlsEnabled(false);
			mUiSettings.setScaleControlsEnabled(false);
			mUiSettings.setCompassEnabled(false);
			if("0".equals(runHistoryModel.getIs_saved())){
				Message msg = new Message();
				msg.what = MSG_ACTION_CCALLBACK;
				msg.arg1 = 4;
				// The track is drawn about a second later when UIHandler delivers arg1 4 to
				// handleMessage.
				UIHandler.sendMessageDelayed(msg, 1000, this);
			}else{
				String s = runHistoryModel.getRun_data();
				Gson gson = new Gson();
				JsonParser parser=new JsonParser();
				JsonElement el=parser.parse(s == null ? "" : s);
				JsonArray array=new JsonArray();
				if(el.isJsonArray()){
				    array=el.getAsJsonArray();
				}
				Iterator<JsonElement> it=array.iterator();
				track.clear();
				while(it.hasNext()){
				    JsonElement e=it.next();
				    PointModel p=gson.fromJson(e, PointModel.class);
				    track.add(p);
				}
				runHistoryModel.setTrack(track);
				Message msg = new Message();
				msg.what = MSG_ACTION_CCALLBACK;
				msg.arg1 = 4;
				UIHandler.sendMessageDelayed(msg, 1000, this);
			}
			
		}
		// An unusual record ("1") opens the dialog listing valid and invalid distance.
		if("1".equals(runHistoryModel.getUnusual())){
			tv_unuausl_tips.setText("有效距离："+runHistoryModel.getDistance()+"公里\n无效距离："+runHistoryModel.getFake_distance()+"公里");
			dia.show();
		}
		
	}
	
	@Override
	public void onTaskSuccess(BaseModel result) {
		// A new token is saved, then the request named by lastpostname is sent again; the track
		// request takes token and uid straight from the reply, the other two read them back
		// through ProtocolBill.
		if("rq_update_token".equals(result.getRequest_code())||"rq_get_token".equals(result.getRequest_code())){
			TokenModel tokenmodel = (TokenModel) result.getData();
			SPUtil.saveObjectToShare("key_token", tokenmodel);
			if(lastpostname!=null && lastpostname.equals("rq_delete_run_history")){
				ProtocolBill.getInstance()
				.deleteRunHistory(this, this,
						ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(),runHistoryModel.getId());
			}else if(lastpostname!=null && lastpostname.equals("rq_get_run_track")){
				ProtocolBill.getInstance().getRunTrack(HistoryDetailsActivity.this, HistoryDetailsActivity.this,
						tokenmodel.getToken(), tokenmodel.getUid(),id);
			}else if(lastpostname!=null && lastpostname.equals("rq_share_history")){
				ProtocolBill.getInstance().shareHistory(HistoryDetailsActivity.this, HistoryDetailsActivity.this,
		        		ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(),runHistoryModel.getId());
			}
			
		}else if ("rq_delete_run_history".equals(result.getRequest_code())) {
			// Server delete succeeded: report the message, signal the caller with RESULT_OK and
			// close.
			showToast(result.getMsg());
			setResult(RESULT_OK);
			finish();
		}else if ("rq_get_run_track".equals(result.getRequest_code())) {
			// The server copy replaces the current model and is cached under the same uid-plus-id
			// key initViews reads, so the next visit can show it before the reply arrives.
			RunHistoryModel model = (RunHistoryModel) result.getData();
			this.runHistoryModel = model;
			SPUtil.saveObjectToShare("key_history_detail"+ProtocolBill.getInstance().getUid()+runHistoryModel.getId(), runHistoryModel);
			// Trash is hidden for another user's record and offered, with the same delete flow as
			// initViews, for one's own.
			if(!ProtocolBill.getInstance().getUid().equals(runHistoryModel.getUid()))
				title.getRight().setVisibility(View.GONE);
			else
				title.setRightIcon(R.drawable.ic_trash, new OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogUtil.getAlertDialog(HistoryDetailsActivity.this,"", "确认删除这条运动记录？",
			                    "确认", "取消",
			                    new DialogInterface.OnClickListener() {

			                        @Override
			                        public void onClick(DialogInterface dialog, int whichButton) {
			                        	if("0".equals(runHistoryModel.getIs_saved())){
											if(!isConnect(HistoryDetailsActivity.this)){
												showToast("网络异常，不能删除！");
											}else{
												//	先获取本地的记录
												RunHistoryModel tempHistory = RecordHistoryDao.getInstance().getKey(ApplicationEx.getInstance().getDatabase(), runHistoryModel.getDateline()+runHistoryModel.getUid());
												if(tempHistory != null){
													RecordHistoryDao.getInstance().deleteDataById(ApplicationEx.getInstance().getDatabase(), runHistoryModel.getDateline()+runHistoryModel.getUid());
												}
												lastpostname="rq_delete_run_history";
												ProtocolBill.getInstance()
												.deleteRunHistory(HistoryDetailsActivity.this, HistoryDetailsActivity.this,
														ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(),runHistoryModel.getId());
											}
				                        }else{
											RecordHistoryDao.getInstance().deleteDataById(ApplicationEx.getInstance().getDatabase(), runHistoryModel.getDateline()+runHistoryModel.getUid());
											setResult(RESULT_OK);
											showToast("本地数据删除成功！");
				                        	finish();
				                        }
			                        }

			                    }).show();
						
					}
				});
			init();
		}else if ("rq_share_history".equals(result.getRequest_code())) {
			ShareModel model = (ShareModel) result.getData();
			// The url is also stored app-wide for other screens and cleared again in onDestroy.
			icon = model.getIcon();
			url = model.getUrl();
			ApplicationEx.getInstance().setDetail_url(url);
			// The share text combines the run time from DateUtil.getCurrentTime and the distance;
			// it is also saved in preferences before the share sheet opens.
			share_content = DateUtil.getCurrentTime(runHistoryModel.getDateline()) + ",我#力为跑步软件#完成跑步"+runHistoryModel.getDistance()+"公里，快来和我一起运动吧！！";
			SPUtil.saveObjectToShare("key_share_content", share_content);
			showShare();
		}
	}
	
	@Override
	public void onTaskFail(BaseModel result) { // 后台数据拉取失败
		// The inherited flags are checked in order and at most one recovery runs: refresh the
		// token, fetch a new one with the stored password, or clear user and token and send the
		// user to login.
		super.onTaskFail(result);
        if(needupdate){
        	needupdate = false;
        	ProtocolBill.getInstance().updateToken(this, this, 
        			ProtocolBill.getInstance().getNowToken());
		}else if(needget){
			needget = false;
			ProtocolBill.getInstance().getToken(this, this, ProtocolBill.getInstance().getNowUser().getUsername(),SPUtil.getString("key_password"+ProtocolBill.getInstance().getUid()), false);
		}else if (needlogin) {
			showToast(result.getErrormsg()+",请先登录");
			startActivity(LoginActivity.class);
			SPUtil.saveObjectToShare("key_userinfo", null);
			SPUtil.saveObjectToShare("key_token", null);
			finishAll();
		}
	}

	@Override
	public void onClick(View view) {
		// Until a record is loaded, only the unusual-distance dialog button responds; the others
		// would dereference a null model.
		if(runHistoryModel == null && view.getId() != R.id.tv_unuausl_know) return;
		switch (view.getId()) {
		case R.id.tv_share:
			// A record without a server id has not been synced, so there is nothing to share yet.
			if(runHistoryModel.getId() == null){
				ToastUtil.toastShortShow("同步记录后才能进行分享");
			}else{
				// The share link is fetched once; later taps reuse icon and url from the first
				// response.
				if(url == null || "".equals(url)){
					lastpostname = "rq_share_history";
					ProtocolBill.getInstance().shareHistory(HistoryDetailsActivity.this, HistoryDetailsActivity.this,
			        		ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(),runHistoryModel.getId());
				}else{
					//分享功能
					Log.i("showShare", "我要分享出去");
					showShare();
				}
			}
			break;
		case R.id.im_menu:
			Map<String,Object> hmap = new HashMap<String, Object>();
			// Records with is_saved "1" are identified to the analysis screen by db_id, all others
			// by server id.
			if("1".equals(runHistoryModel.getIs_saved())){
				hmap.put("db_id", runHistoryModel.getDb_id());
			}else{
				hmap.put("id", runHistoryModel.getId());
			}
			hmap.put("distance", runHistoryModel.getDistance());
			startActivity(DisDataAnalysisActivity.class, hmap);
			break;
		case R.id.im_amap_menu:
			Map<String,Object> hmap1 = new HashMap<String, Object>();
			// Same launch as the chart menu button, from the map panel.
			if("1".equals(runHistoryModel.getIs_saved())){
				hmap1.put("db_id", runHistoryModel.getDb_id());
			}else{
				hmap1.put("id", runHistoryModel.getId());
			}
			hmap1.put("distance", runHistoryModel.getDistance());
			startActivity(DisDataAnalysisActivity.class, hmap1);
			break;
		case R.id.tv_unuausl_know :
			dia.dismiss();
			break;

		default:
			break;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		amapView.onPause();
	}
	@Override
	protected void onDestroy() {
		// Clears the app-wide url set by the share response, stops the SDK started in readyFor and
		// destroys the map before the base class tears down.
		ApplicationEx.getInstance().setDetail_url(null);
		ShareSDK.stopSDK(this);
		amapView.onDestroy();
		super.onDestroy();
	}

	/** 设置划线颜色和宽度 */
	private void setPolyline() {
		// Guards the case where no segment has been drawn yet.
		if (polyline != null) {
			polyline.setColor(getResources().getColor(R.color.t70EF25));
			polyline.setWidth(10);
		}
	}
	// 启动SDK分享
    private void showShare() {
        // Uses icon, url and share_content from the last share response; results come back through
        // onComplete, onError and onCancel because this activity is the callback.
        oks.disableSSOWhenAuthorize();
        oks.setTitle("力为分享");
        oks.setTitleUrl(url);
        //text是分享文本，所有平台都需要这个字段
        oks.setText(share_content);
        oks.setImageUrl(icon);
        oks.setUrl(url);
        oks.setCallback(this);

         oks.setComment("力为运动社区的不错的运动平台");
         //app出处
         oks.setSite(getString(R.string.app_name));
         //网址
         oks.setSiteUrl(url);

        // 启动分享界面
        oks.show(this);
    }

	@Override
	public boolean handleMessage(Message msg) {
	  // Cases 1 to 3 toast the share result; case 4 draws the track, so initMapLine runs with aMap
	  // already assigned in init. Returns false for every case.
	  switch(msg.arg1) {
       case 1: {
           // 成功
           showToast("分享成功");
       } break;
       case 2: {
           // 失败
           showToast("分享失败");
       } break;
       case 3: {
           // 取消
           showToast("分享取消");
       } break;
       case 4:
    	    initMapLine(runHistoryModel);
    	   
    	   break;
   }
		return false;
	}

	@Override
	public void onComplete(Platform platform, int i,
			HashMap<String, Object> hashMap) {
		// The SDK result is forwarded through UIHandler to handleMessage; arg2 and obj carry the
		// action code and platform, but handleMessage reads only arg1.
		Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 1;
        msg.arg2 = i;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		throwable.printStackTrace();
        // Same forwarding as onComplete with arg1 2, and obj holds the throwable instead of the
        // platform.
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 2;
        msg.arg2 = i;
        msg.obj = throwable;
        UIHandler.sendMessage(msg, this);
	}
	
	@Override
	public void onCancel(Platform platform, int i) {
		// Same forwarding with arg1 3 for a cancelled share.
		Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 3;
        msg.arg2 = i;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
	}
	/**
	 * Centred, cancelable dialog around the given view, 85% of device width and as tall as its
	 * content; a 1080 px wide device gives 918 px.
	 */
	public static Dialog getDialog(Context context, View view){
        Dialog mDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        mDialog.setCancelable(true);
        mDialog.getWindow().setContentView(view);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        LayoutParams p = mDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (ApplicationEx.getInstance().getDeviceWidth()*0.85);
        p.height = LayoutParams.WRAP_CONTENT;
        mDialog.getWindow().setAttributes(p);     //设置生效
        return mDialog;
    }
}
