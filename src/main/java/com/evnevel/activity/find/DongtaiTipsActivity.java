/*
 * Lists comment and feed notices for the current user and opens the matching detail screen when
 * one is tapped. refreshEvent asks ProtocolBill for the notice list. onTaskSuccess replaces the
 * contents of noticesData with the reply and refreshes the adapter, which shares that list, while
 * onTaskFail shows a retry hint. RefreshListView wraps the same list and adapter and takes this
 * activity as its pull listener. loadMoreEvent is empty, so every load replaces the whole list.
 */
package com.evnevel.activity.find;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.adapter.NewTipsAdapter;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.FeedNoticeModel;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.ToastUtil;
import com.zenmelia.teamlibrary.widgets.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Description:动态评论提醒
 */
public class DongtaiTipsActivity extends BaseProtocolActivity implements RefreshListView.PullEvent{

	private ListView lvNewTips;
	private NewTipsAdapter newTipsAdapter;
	private ArrayList<FeedNoticeModel> noticesData;
	// 下拉加载更多必须要的控件
	private RefreshListView refreshListView;
	private TextView tvNodata;

	public DongtaiTipsActivity() {
		super(R.layout.acti_dongtai_tips);
	}

	@Override
	public void findIds() {
		initTitle("消息列表");
		title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
		title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		lvNewTips = (ListView) findViewById(R.id.lv_common);
		tvNodata = (TextView) findViewById(R.id.tv_nodata);
	}

	@Override
	public void initViews() {
		noticesData = new ArrayList<FeedNoticeModel>();
		// The adapter and RefreshListView both get noticesData itself, so onTaskSuccess changes it
		// in place rather than replacing the reference.
		newTipsAdapter = new NewTipsAdapter(this, noticesData);
		lvNewTips.setAdapter(newTipsAdapter);
		refreshListView = new RefreshListView(this, null, noticesData, newTipsAdapter, this);
		refreshListView.setUpPullState(false);
		refreshListView.getListview().setDividerHeight(0);
		// The first load runs right away instead of waiting for a pull.
		refreshEvent();
		lvNewTips.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				//点击进入动态详情界面
				String type = noticesData.get(position).getFrom_type();
				Map<String,String> map = new HashMap<String, String>();
				// Types are matched by substring in the order doing, sport, thread, and the first
				// hit decides which id is used; a type matching none leaves the map empty.
				if(type.contains("doing")){
					//动态详情
					map.put("id",noticesData.get(position).getFeedid());
					map.put("type","doing");
				}else if(type.contains("sport")){
					//运动详情
					map.put("id",noticesData.get(position).getRecordid());
					map.put("type","sport");
				}else if(type.contains("thread")){
					//帖子详情
					map.put("id",noticesData.get(position).getTid());
					map.put("type","thread");
				}
				String ids = map.get("id");
				// A missing or empty id, including one from an unmatched type, is treated as a
				// deleted item and only a toast is shown.
				if(ids==null || "".equals(ids)){
					ToastUtil.toastShortShow("该动态已经删除！");
				}else {
					startActivityForResult(DongtaiDetialsActivity.class, map, 1001);
				}
			}
		});
	}

	@Override
	public void onTaskSuccess(BaseModel result) {
		if ("rq_get_notice_list".equals(result.getRequest_code())) {
			// Clearing first means a refresh never duplicates entries, and a null payload leaves
			// the list empty.
			noticesData.clear();
			ArrayList<FeedNoticeModel> temp = (ArrayList<FeedNoticeModel>) result.getData();
			if (temp != null) {
				noticesData.addAll(temp);
			}
			newTipsAdapter.notifyDataSetChanged();
			if (noticesData.size() == 0) {
				tvNodata.setText("暂无新消息");
				tvNodata.setVisibility(View.VISIBLE);
			}
			// RESULT_OK is set after every successful load, even one that returns no notices.
			setResult(RESULT_OK);
		}
	}

	@Override
	public void onTaskFail(BaseModel result) {
		super.onTaskFail(result);
		if ("rq_get_notice_list".equals(result.getRequest_code())) {
			tvNodata.setText("网络异常，下拉重新加载");
			tvNodata.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void loadMoreEvent() {

	}

	@Override
	public void refreshEvent() {
		// The no-data text is hidden at each request and shown again only by the success or
		// failure handler.
		tvNodata.setVisibility(View.GONE);
		ProtocolBill.getInstance().getNoticeList(this, this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid());
	}

}
