/*
 * Shows one saved run: a request for the track record and a request for the share link start
 * together in initData and fill shared fields from their callbacks. A track reply with status 1
 * hides the wait overlay, writes the text stats, and then takes one of two paths. Type "2" draws a
 * chart of up to five sampled distance/runtime points; any other type shows the map with start and
 * end markers, the route line and a marker at each whole distance unit. The share button and the
 * delete request use data that only these replies provide, so pressing either before its reply
 * arrives shares nothing or deletes with id "-1".
 */
package com.evnevel.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.evnevel.R;
import com.evnevel.base.CommonActWithMap;
import com.evnevel.db.dao.LoginDao;
import com.evnevel.helper.MobShareHelper;
import com.evnevel.helper.UIHelper;
import com.evnevel.model.DataAnalysisBean;
import com.evnevel.model.RecordDeleteBean;
import com.evnevel.model.RecordShareBean;
import com.evnevel.model.RecordTrackBean;
import com.evnevel.net.ApiClient;
import com.evnevel.utils.DateUtils;
import com.evnevel.view.CheckSelectDialog;
import com.evnevel.widgets.MyChartView;
import com.ralverel.lib.helper.AMapHelper;
import com.ralverel.lib.net.listener.StringCallback;
import com.ralverel.lib.utils.BitmapUtils;
import com.ralverel.lib.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HistoryDetailAct extends CommonActWithMap implements CheckSelectDialog.OnYesClickListener {

    private ImageView mAnalysisImage;
    private ImageView mDistanceImage;
    private ImageView mNightmodeImage;
    private ImageView mDeleteImage;
    private ImageView mBackImage;

    private TextView mRuntimeText;
    private TextView mDatelineText;
    private TextView mSpeedText;
    private TextView mBestpaceText;
    private TextView mDistanceText;
    private TextView mConsumeText;
    private TextView mStepText;

    private Button mShareBtn;

    private MapView mMapView;
    /**
     * Record id from the launching intent, sent in both the track request and the share request.
     */
    private String mExtraId;
    /**
     * When true, the delete icon is made visible in initView; the delete path needs no other
     * condition.
     */
    private boolean mIsShowDeleteIcon;
    private static final String KEY_TAG = "HistoryDetailAct";
    /**
     * Collects one track point per distance marker and is handed to DataAnalysisAct when the
     * analysis icon is tapped.
     */
    private DataAnalysisBean mDataAnalusisBean = new DataAnalysisBean();
    /**
     * Count of distance markers placed so far; each track point is compared against it to decide
     * when the next marker is due.
     */
    private int mPassDistance = 0;
    /**
     * Markers currently on the map, kept so the distance toggle can remove them.
     */
    private List<Marker> mDistanceMarkerList = new ArrayList<>();
    /**
     * Position and label of every distance marker ever placed, so hidden markers can be drawn
     * again; equal positions share one entry.
     */
    private HashMap<LatLng, String> mDistanceMap = new HashMap<>();
    /**
     * Stays null until the share request returns status 1; btnShareClick does nothing while it is
     * null.
     */
    private RecordShareBean.DataBean mRecordShareBean;
    /**
     * Route points with both coordinates present, in track order; this list is drawn as the
     * polyline.
     */
    private List<LatLng> mPolyLineList = new ArrayList<>();
    /**
     * Id sent by the delete request; it is replaced by the id in the track reply, so a delete
     * confirmed before that reply sends "-1".
     */
    private String mDataId = "-1";
    private String mCurrentRunType = "1";//室内为"2"
    private LinearLayout mWaitLayout;
    private MyChartView mLineChart;

    @Override
    protected MapView getMapView() {
        // Gives the base map activity the view that initView looked up.
        return mMapView;
    }

    @Override
    protected void initMap() {
        // Needs mMapView to be assigned first, which is why initView calls it only after the
        // lookup.
        mMapView.onCreate(getSavedInstanceState());
    }

    @Override
    protected void initIntent() {
        Intent intent = getIntent();
        // Both extras are read before initView, which relies on the delete flag.
        mExtraId = intent.getStringExtra("extra_id");
        mIsShowDeleteIcon = intent.getBooleanExtra("extra_show_delete_ic", false);
    }

    @Override
    protected void initView() {
        mWaitLayout = $(R.id.ll_wait_common);
        mBackImage = $(R.id.img_back_historydetailact);
        mMapView = $(R.id.mapview_historydetailact);
        mAnalysisImage = $(R.id.img_analysis_historydetailact);
        mDistanceImage = $(R.id.img_distance_historydetailact);
        mLineChart = $(R.id.chart_historydetailact);
        mNightmodeImage = $(R.id.img_nightmode_historydetailact);

        mDeleteImage = $(R.id.img_delete_historydetailact);
        if (mIsShowDeleteIcon) {
            mDeleteImage.setVisibility(View.VISIBLE);
        }

        mRuntimeText = $(R.id.tv_runtime_historydetailact);
        mDatelineText = $(R.id.tv_dateline_historydetailact);
        mSpeedText = $(R.id.tv_speed_historydetailact);
        mBestpaceText = $(R.id.tv_bestpace_historydetailact);
        mDistanceText = $(R.id.tv_distance_historydetailact);
        mConsumeText = $(R.id.tv_consume_historydetailact);
        mStepText = $(R.id.tv_steps_historydetailact);
        mShareBtn = $(R.id.btn_share_historydetailact);

        $click(mBackImage);
        $click(mAnalysisImage);
        $click(mDistanceImage);
        $click(mNightmodeImage);
        $click(mShareBtn);
        $click(mDeleteImage);

        // Map, distance, night-mode and analysis controls start hidden until the track reply shows
        // whether the run is outdoors.
        mDistanceImage.setVisibility(View.GONE);
        mNightmodeImage.setVisibility(View.GONE);
        mAnalysisImage.setVisibility(View.GONE);
        mMapView.setVisibility(View.GONE);
        initMap();
    }

    @Override
    protected void initData() {
        // The two requests run independently, so their replies can come back in either order.
        initRecordTrackData();
        initRecordShareData();
    }

    //获取记录分享链接
    private void initRecordShareData() {
        ApiClient.getInstance().requestRecordShare(LoginDao.getToken(), LoginDao.getUID(), mExtraId, new StringCallback() {
            @Override
            public void onResponse(int status, String response) {
                LogUtils.e(KEY_TAG, "onResponse请求成功： "+response);
                // Only status 1 stores the share data; any other reply, and an error, leave
                // sharing off.
                RecordShareBean recordShareBean = JSON.parseObject(response,RecordShareBean.class);
                if (recordShareBean!=null){
                    if (recordShareBean.getStatus()==1){
                        mRecordShareBean = recordShareBean.getData();
                    }
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    private void initRecordTrackData() {
        //获取记录轨迹详细信息
        ApiClient.getInstance().requestRecordTrack(LoginDao.getToken(), LoginDao.getUID(), mExtraId, new RecordTrackCallback(),this);
    }

    //删除
    @Override
    public void onYesClick() {
        // Called by the confirmation dialog's yes button; the result goes to RecordDeleteCallback.
        ApiClient.getInstance().requestRecordDelete(LoginDao.getToken(), LoginDao.getUID(), mDataId, new RecordDeleteCallback());
    }

    private void handleRecordTrackCallback(RecordTrackBean recordTrackBean) {
        //判断该记录是否为室内跑步;
        RecordTrackBean.DataBean dataBean = recordTrackBean.getData();
        if (dataBean!=null){
            // The type string decides the display path below; a null type would throw at the
            // equals call.
            mCurrentRunType = dataBean.getType();
            LogUtils.e(KEY_TAG,"当前的类型为"+mCurrentRunType);
            String dateline = dataBean.getDateline();
            // Stored here so a later delete targets the id the server returned.
            mDataId = dataBean.getId();
            //重要的数据
            showRunInfo(dataBean, dateline);
            if (mCurrentRunType.equals("2")) {//室内跑步
                showRoomRunInfo(dataBean);
            } else {//室外跑步
                showOutRunInfo(dataBean);
            }
        }
    }

    private void showOutRunInfo(RecordTrackBean.DataBean data) {
        //让图标可见
        mDistanceImage.setVisibility(View.VISIBLE);
        mNightmodeImage.setVisibility(View.VISIBLE);
        mMapView.setVisibility(View.VISIBLE);
        mAnalysisImage.setVisibility(View.VISIBLE);

        //轨迹数据
        List<RecordTrackBean.DataBean.TrackBean> trackBeanList = data.getTrack();
        if (trackBeanList != null) {
            // A single point gives no line and no markers, so at least two points are needed.
            if (trackBeanList.size() > 1) {
                //显示起点图标和终点图标
                showGoEndIc(trackBeanList);
                //画轨迹并显示距离标识
                showPolyline(trackBeanList);
            }
        }

    }

    private void showRoomRunInfo(RecordTrackBean.DataBean dataBean) {
        //隐藏地图相关图标
        mDistanceImage.setVisibility(View.GONE);
        mNightmodeImage.setVisibility(View.GONE);
        mMapView.setVisibility(View.GONE);
        mAnalysisImage.setVisibility(View.GONE);

        mLineChart.setVisibility(View.VISIBLE);
        //轨迹数据
        List<RecordTrackBean.DataBean.TrackBean> trackBeanList = dataBean.getTrack();
        if (trackBeanList != null) {
            // Keyed by distance, so two sampled points with the same distance keep only the later
            // one and the chart gets fewer points.
            HashMap<Double, Double> roomMap = new HashMap<>();
            int size = trackBeanList.size();
            // Five or fewer points are all used; longer tracks are sampled at quarter positions.
            if (size<=5){
                for (int i = 0; i < size; i++) {
                    double dis = Double.valueOf(dataBean.getTrack().get(i).getDis());
                    double rt = Double.valueOf(dataBean.getTrack().get(i).getRt());
                    roomMap.put(dis, rt);
                }
            }else {
                //超过5个点时均匀取5个点,最后一个取末尾
                for (int i = 0; i < 5; i++) {
                    if(i==4){
                        // The last sample is the final element; size*4/4 would be one past the
                        // end. With size 10 the sampled indexes are 0, 2, 5, 7 and 9.
                        double dis = Double.valueOf(dataBean.getTrack().get(size*i/4-1).getDis());
                        double rt = Double.valueOf(dataBean.getTrack().get(size*i/4-1).getRt());
                        roomMap.put(dis, rt);
                    }else {
                        // Integer division rounds the quarter positions down, e.g. size 7 gives
                        // indexes 0, 1 and 3.
                        double dis = Double.valueOf(dataBean.getTrack().get(size*i/4).getDis());
                        double rt = Double.valueOf(dataBean.getTrack().get(size*i/4).getRt());
                        roomMap.put(dis, rt);
                    }
                }
            }
            mLineChart.invalidate();
            // Runtime must be integer text or Integer.valueOf throws; a runtime of 1800 passes
            // 1800 and 450 to the chart.
            mLineChart.SetTuView(roomMap, Integer.valueOf(dataBean.getRuntime()), (Integer.valueOf(dataBean.getRuntime()) / 4), "km", "",true);
            mLineChart.setMap(roomMap);
            mLineChart.setMargint(20);
            mLineChart.setMarginb(50);
            mLineChart.setMstyle(MyChartView.Mstyle.Curve);
            mLineChart.invalidate();
        }
    }

    private void showRunInfo(RecordTrackBean.DataBean dataBean, String dateline) {
        //重要的数据
        String runtime = dataBean.getRuntime();
        String distance = dataBean.getDistance();
        String speed = dataBean.getSpeed();
        String consume = dataBean.getConsume();
        String bestpace = dataBean.getBestpace();
        String step = dataBean.getSteps();
        mDatelineText.setText(DateUtils.formatTime2YMDHM(dateline));
        mRuntimeText.setText("用时:  " + DateUtils.D2Runtime(runtime));

        // Empty values leave the text view as the layout set it, except best pace, which shows a
        // placeholder.
        if (!TextUtils.isEmpty(distance)) {
            mDistanceText.setText("距离:  " + distance + "km");
        }
        if (!TextUtils.isEmpty(speed)) {
            mSpeedText.setText("时速:  " + speed + "km/h");
        }
        if (!TextUtils.isEmpty(consume)) {
            mConsumeText.setText("燃烧:  " + consume + "Kcal");
        }
        if (!TextUtils.isEmpty(bestpace)) {
            mBestpaceText.setText("配速:  " + DateUtils.D2Pace(bestpace) + "/km");
        } else {
            mBestpaceText.setText("配速:  无");

        }
        if (!TextUtils.isEmpty(step)) {
            mStepText.setText("步数:  " + step);
        }
    }


    private void showGoEndIc(List<RecordTrackBean.DataBean.TrackBean> trackBeanList) {
        String goLat = trackBeanList.get(0).getLat();
        String goLng = trackBeanList.get(0).getLng();
        // An empty start coordinate skips the camera move and both markers. An empty end
        // coordinate skips the end marker only.
        if (TextUtils.isEmpty(goLat) || TextUtils.isEmpty(goLng)) {
            return;
        } else {
            // Coordinates are parsed as doubles, so non-numeric text throws here.
            LatLng goLatLng = new LatLng(Double.valueOf(goLat), Double.valueOf(goLng));
            String endLat = trackBeanList.get(trackBeanList.size() - 1).getLat();
            String endLng = trackBeanList.get(trackBeanList.size() - 1).getLng();
            // Centers the camera on the start point at zoom level 15 before the markers are drawn.
            AMapHelper.quickCam(mMapView, goLatLng, 15);
            AMapHelper.drawCustomMaker(this, mMapView, "起点", goLatLng, R.drawable.map_start);
            if (!TextUtils.isEmpty(endLat) && !TextUtils.isEmpty(endLng)) {
                LatLng endLatLng = new LatLng(Double.valueOf(endLat), Double.valueOf(endLng));
                AMapHelper.drawCustomMaker(this, mMapView, "终点", endLatLng, R.drawable.map_end);
            }
        }
    }

    /**
     * 画轨迹并显示每公里的标识
     */
    private void showPolyline(List<RecordTrackBean.DataBean.TrackBean> trackBeanList) {
        // Points with a missing coordinate are left out of both the line and the distance markers.
        for (int i = 0; i < trackBeanList.size(); i++) {
            RecordTrackBean.DataBean.TrackBean trackBean = trackBeanList.get(i);
            if (TextUtils.isEmpty(trackBean.getLat()) || TextUtils.isEmpty(trackBean.getLng())) {
                continue;
            }
            // Each kept point is added to the route and then checked against the marker threshold.
            LatLng latLng = new LatLng(Double.valueOf(trackBean.getLat()), Double.valueOf(trackBean.getLng()));
            mPolyLineList.add(latLng);
            showDistanceMarker(trackBean, latLng);
        }

        //画轨迹
        AMapHelper.drawPolylineWithGradient(mMapView, mPolyLineList, 10, "#70EF25");
    }

    private void showDistanceMarker(RecordTrackBean.DataBean.TrackBean trackBean, LatLng latLng) {
        // At most one marker is placed per point, so a jump of several units is caught up over the
        // next points. With dis values 0.4, 1.1 and 3.5, markers 1 and 2 go at the second and
        // third points, and marker 3 waits for a point whose dis is at least 3.
        if (Double.valueOf(trackBean.getDis()) - mPassDistance >= 1) {
            mPassDistance += 1;
            String title = mPassDistance + "公里";
            Bitmap bitmap = BitmapUtils.drawTextToBitmap(this, R.drawable.circle_bg, "" + mPassDistance);
            Marker marker = AMapHelper.drawCustomMaker(this, mMapView, title, latLng, bitmap);
            mDistanceMarkerList.add(marker);
            // Saved apart from the marker list so reShowDistanceMarker can draw the marker again
            // after it is hidden.
            mDistanceMap.put(latLng, "" + mPassDistance);
            // Only points that produced a marker reach the analysis data.
            mDataAnalusisBean.addTrackBean(trackBean);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_historydetailact:
                closeActClick();
                break;
            case R.id.img_analysis_historydetailact:
                imgAnalysisClick();
                break;
            case R.id.img_distance_historydetailact:
                imgDistanceClick();
                break;
            case R.id.img_nightmode_historydetailact:
                imgNightModeClick();
                break;
            case R.id.btn_share_historydetailact:
                btnShareClick();
                break;
            case R.id.img_delete_historydetailact:
                imgDeleteClick();
                break;
            default:
                break;
        }
    }

    private void imgDeleteClick() {
        // The dialog calls onYesClick on this activity, which sends the delete request.
        new CheckSelectDialog().setHintText("您确定要删除这条记录吗? (注意:该操作无法还原)").setOnYesClickListener(HistoryDetailAct.this)
                .show(getSupportFragmentManager(), "CheckSelectDialog");
    }

    private void btnShareClick() {

        try {
            // The share reply may not have arrived or may have failed; nothing is shown in that
            // case.
            if (mRecordShareBean==null){
                LogUtils.e(KEY_TAG, "mRecordShareBean为空");
                return;
            }
            LogUtils.e(KEY_TAG, mRecordShareBean.toString());

            // The record's url is passed in three argument positions and its title in two.
            MobShareHelper.share(this, mRecordShareBean.getTitle(), mRecordShareBean.getUrl(), mRecordShareBean.getDes(),
                    mRecordShareBean.getIcon(), mRecordShareBean.getUrl(), "晨风跑步是个不错的运动平台", mRecordShareBean.getTitle(), mRecordShareBean.getUrl());

        }catch (Exception e){
            LogUtils.e(KEY_TAG, "btnShareClick弹出分享窗口失败"+e.getMessage());
        }
    }

    private void imgNightModeClick() {
        // The selected state stores the night-mode flag, and it is passed to the map after each
        // toggle.
        if (mNightmodeImage.isSelected()) {
            mNightmodeImage.setSelected(false);
        } else {
            mNightmodeImage.setSelected(true);
        }
        AMapHelper.enableNightMode(mMapView, mNightmodeImage.isSelected());
    }

    private void imgDistanceClick() {
        // Selected means markers hidden: the first tap removes them and the next tap draws them
        // again.
        if (mDistanceImage.isSelected()) {
            mDistanceImage.setSelected(false);
            reShowDistanceMarker();
        } else {
            mDistanceImage.setSelected(true);
            hideDistanceMarker();
        }
    }

    private void reShowDistanceMarker() {
        // Markers are rebuilt from the saved map, so the order they are redrawn in follows HashMap
        // iteration and not the route order.
        if (!mDistanceMap.isEmpty()) {
            Iterator<Map.Entry<LatLng, String>> iterator = mDistanceMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<LatLng, String> entry = iterator.next();
                LatLng latLng = entry.getKey();
                String distanceText = entry.getValue();
                Bitmap bitmap = BitmapUtils.drawTextToBitmap(this, R.drawable.circle_bg, "" + distanceText);
                Marker marker = AMapHelper.drawCustomMaker(this, mMapView, distanceText + "公里", latLng, bitmap);
                mDistanceMarkerList.add(marker);
            }
        }
    }

    private void hideDistanceMarker() {
        for (int i = 0; i < mDistanceMarkerList.size(); i++) {
            // Removes each marker from the map; the list is then cleared so a later redraw starts
            // empty.
            mDistanceMarkerList.get(i).remove();
        }
        mDistanceMarkerList.clear();
    }

    private void imgAnalysisClick() {
        Intent intent = new Intent();
        // Carries only the points collected by showDistanceMarker, so an indoor run or a route
        // shorter than one unit sends an empty bean.
        intent.putExtra("extra_data_anatlsis", mDataAnalusisBean);
        startActivity(DataAnalysisAct.class, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_detail;
    }

    class RecordTrackCallback implements StringCallback {

        @Override
        public void onResponse(int status, String response) {
            LogUtils.e(KEY_TAG, "请求结果" + response);
            if (!TextUtils.isEmpty(response)) {
                // An empty reply skips parsing and leaves the wait overlay on screen.
                RecordTrackBean recordTrackBean = JSON.parseObject(response, RecordTrackBean.class);
                if (recordTrackBean != null) {
                    if (recordTrackBean.getStatus() == 1) {//请求成功
                        // The wait overlay fades out on a status-1 response and hides on a
                        // request error. On other statuses it stays visible.
                        Animation animation = AnimationUtils.loadAnimation(HistoryDetailAct.this, R.anim.alpha_out500);
                        mWaitLayout.setAnimation(animation);
                        mWaitLayout.setVisibility(View.GONE);

                        // Runs only on status 1, after the overlay starts fading.
                        handleRecordTrackCallback(recordTrackBean);
                    }
                }
            }
        }

        @Override
        public void onError(Exception e) {
            LogUtils.e(KEY_TAG, "requestRecordTrack请求失败:" + e.getMessage());
            // On a request error the overlay is hidden without animation and a load-failed toast
            // is shown.
            mWaitLayout.setVisibility(View.GONE);
            showToast("加载失败");
        }
    }


    class RecordDeleteCallback implements StringCallback {
        @Override
        public void onResponse(int status, String response) {
            LogUtils.e(KEY_TAG, "requestRecordDelete请求结果:" + response);
            if (!TextUtils.isEmpty(response)) {
                RecordDeleteBean recordDeleteBean = JSON.parseObject(response, RecordDeleteBean.class);
                if (recordDeleteBean != null) {
                    if (recordDeleteBean.getStatus() == 1) {//删除成功
                        // Broadcasts refresh actions for the history list and the totals before
                        // this screen closes.
                        UIHelper.refreshUI(HistoryDetailAct.this, UIHelper.ACTION_CODE_REFRESH_HISTORY_RECORD);
                        UIHelper.refreshUI(HistoryDetailAct.this, UIHelper.ACTION_CODE_REFRESH_RECORD_TOTAL);

                        // Leaves the detail screen only when the server confirms the delete; any
                        // other status shows a toast and stays.
                        closeActClick();
                    } else {//删除失败
                        showToast("删除失败");
                    }
                }
            }
        }

        @Override
        public void onError(Exception e) {
            LogUtils.e(KEY_TAG, "requestRecordDelete请求失败:" + e.getMessage());
            showToast("删除失败");
        }
    }
}
