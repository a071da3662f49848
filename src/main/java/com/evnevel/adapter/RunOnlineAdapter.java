/*
 * Feeds a RecyclerView list of races, where each row of view type 1 has three parts: a banner
 * carousel shown only on row 0, a body describing one race, and a load-more tail shown only on the
 * last row when that row is not row 0. For such rows, onBindViewHolder runs bindBanner, then
 * bindTail, then bindBody. All three read the list held by the base adapter, and bindBanner also
 * reads the slides stored by setBanner. A click on the tail goes to the listener given to
 * setOnLoadMoreListener, and a click on the body opens RaceDetailAct with that race's id.
 * setBanner must have been given a non-null list before row 0 is bound, because bindBanner reads
 * its size.
 */
package com.evnevel.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.activity.RaceDetailAct;
import com.evnevel.model.RunningBean;
import com.evnevel.utils.DateUtils;
import com.evnevel.utils.ImgUtils;
import com.ralverel.lib.banner.GlideImageLoader;
import com.ralverel.lib.base.BaseRecycleAdapter;
import com.ralverel.lib.utils.LogUtils;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 赛事类别适配器
 */

public class RunOnlineAdapter extends BaseRecycleAdapter {

    private static final String KEY_TAG = "RunOnlineAdapter";

    /**
     * Slides for the row 0 banner. The field is read when row 0 is bound and again inside the
     * click listener, so a click resolves against whatever list is stored at click time.
     */
    private List<RunningBean.DataBean.SlidesBean> mBannerList;

    /**
     * Stays null until a non-null listener is set, and loadMore checks for null, so tail clicks do
     * nothing before then.
     */
    private OnLoadMoreListener mOnLoadMoreListener;

    /**
     * 默认构造器
     *
     * @param context
     * @param data
     */
    public RunOnlineAdapter(Context context, List<?> data) {
        super(context, data);
    }

    /**
     * 设置轮播图数据
     *
     * @param list
     */
    public void setBanner(List<RunningBean.DataBean.SlidesBean> list) {
        // Only stores the reference; the banner picks up the new slides the next time row 0 is
        // bound.
        this.mBannerList = list;
    }

    /**
     * 设置加载更多的监听
     *
     * @param loadMoreListener
     */
    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        // A null argument is ignored, so once a listener is set this method cannot clear it.
        if (loadMoreListener != null) {
            mOnLoadMoreListener = loadMoreListener;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        // Type 1 builds the full race row and type 2 the item_runonline_empty row; any other type
        // leaves viewHolder null and returns it as is.
        switch (viewType) {
            case 1:
                View commomView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_runonline, parent, false);
                viewHolder = new RunOnlineHolder(commomView);
                break;
            case 2:
                View emptyView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_runonline_empty, parent, false);
                viewHolder = new RunOnlineEmptyHolder(emptyView);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The base adapter binds first, and the race-specific binding below runs only for
        // RunOnlineHolder rows, so type 2 rows get nothing more.
        super.onBindViewHolder(holder, position);
        if (holder instanceof RunOnlineHolder) {

            RunOnlineHolder runOnlineHolder = (RunOnlineHolder) holder;

            //设置Banner
            bindBanner(runOnlineHolder, position);

            //设置尾部布局
            bindTail(runOnlineHolder, position);

            //设置Body布局
            bindBody(runOnlineHolder, position);
        }
    }

    /**
     * 设置尾部的布局显示
     */
    private void bindTail(RunOnlineHolder holder, int p) {
        // The tail shows only on the last index and never on index 0. With 5 items it shows at p =
        // 4, but with a single item it stays hidden because p = 0. Both branches set visibility
        // because holders are reused across positions.
        if (p > 0 && p == getDataList().size() - 1) {
            holder.loadMoreLayout.setVisibility(View.VISIBLE);
            holder.endHintText.setVisibility(View.VISIBLE);
        } else {
            holder.loadMoreLayout.setVisibility(View.GONE);
            holder.endHintText.setVisibility(View.GONE);
        }
    }

    /**
     * 设置body布局的显示内容
     */
    private void bindBody(RunOnlineHolder holder, int p) {

        List dataList = getDataList();
        // Each row reads its ListBean from the shared data list at index p; the start time is
        // formatted with "." as the separator.
        String startTime = DateUtils.formatTime2YMD(((RunningBean.DataBean.ListBean) dataList.get(p)).getStarttime(), ".");

        ImgUtils.loadNormalWithAnimFitXy(getContext(), ((RunningBean.DataBean.ListBean) dataList.get(p)).getIrrTopic(), holder.topicImage);

        bindText(holder.titleText, ((RunningBean.DataBean.ListBean) dataList.get(p)).getTitle());
        bindText(holder.startTimeText, "赛事时间: " + startTime);
        // Shows the signed count over the planned count, so 12 signed of 100 gives "报名人数: 12/100".
        bindText(holder.personCountText, "报名人数: " + ((RunningBean.DataBean.ListBean) dataList.get(p)).getSignedNum() + "/" + ((RunningBean.DataBean.ListBean) dataList.get(p)).getNum());

        // If signed is 0 and the status is 2, the label is blank; if signed is 0 with any other
        // status, it shows "未报名"; any non-zero signed value shows "已报名".
        if (((RunningBean.DataBean.ListBean) dataList.get(p)).getSigned() == 0) {   //报名状态是否为0

            if (Integer.valueOf(((RunningBean.DataBean.ListBean) dataList.get(p)).getStatus()) == 2) {  //比赛是否完成为2
                holder.signedText.setText("");
            } else {
                bindText(holder.signedText, "未报名");
            }
        } else {

            bindText(holder.signedText, "已报名");
        }

        // Status 0, 1 and 2 each set the status image, the side marker colour and the hint text.
        // Only status 0 fills signTimeText, with DateUtils.getLeavingTime of the sign time;
        // statuses 1 and 2 clear it. A status outside 0 to 2 touches none of these views, so a
        // reused holder keeps what it showed for its previous row.
        switch (Integer.valueOf(((RunningBean.DataBean.ListBean) dataList.get(p)).getStatus())) {

            case 0:
                holder.statusImage.setImageResource(R.drawable.img_begin);

                holder.hintStateImage.setBackgroundColor(Color.parseColor("#FFB260"));
                bindText(holder.hintSignTimeText, "离报名截至时间还有: ");
                bindText(holder.signTimeText, DateUtils.getLeavingTime(((RunningBean.DataBean.ListBean) dataList.get(p)).getSigntime()));
                break;
            case 1:
                holder.statusImage.setImageResource(R.drawable.img_running);

                holder.hintStateImage.setBackgroundColor(Color.parseColor("#83BC1F"));
                bindText(holder.hintSignTimeText, "赛事进行中");
                holder.signTimeText.setText("");
                break;
            case 2:
                holder.statusImage.setImageResource(R.drawable.img_finish);

                holder.hintStateImage.setBackgroundColor(Color.parseColor("#6E6E6E"));
                bindText(holder.hintSignTimeText, "赛事已结束");
                holder.signTimeText.setText("");
                break;
        }
    }

    /**
     * 设置头部的轮播图
     */
    private void bindBanner(RunOnlineHolder holder, int p) {
        // Only row 0 carries the banner; every other row hides it, so one layout serves both kinds
        // of row.
        if (p == 0) {

            holder.banner.setVisibility(View.VISIBLE);

            //设置图片加载器
            holder.banner.setImageLoader(new GlideImageLoader());

            //设置图片集合
            List<String> images = new ArrayList<>();
            // Collects the image of each slide in list order, so banner index i matches
            // mBannerList index i, which the click listener below depends on.
            for (int i = 0; i < mBannerList.size(); i++) {
                images.add(mBannerList.get(i).getImg());
            }
            holder.banner.setImages(images);

            //设置指示器位置和banner动画效果
            holder.banner.setIndicatorGravity(7);
            holder.banner.setBannerAnimation(Transformer.Accordion);
            //设置轮播间隔时间
            holder.banner.setDelayTime(5000);
            //banner设置方法全部调用完毕时最后调用
            holder.banner.start();

            // The clicked position is used as an index into mBannerList at click time; the slide's
            // mid is only read and logged, and no screen is opened.
            holder.banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    int mid = mBannerList.get(position).getMid();

                    LogUtils.e(KEY_TAG, "点了第" + position + "个");
                    LogUtils.e(KEY_TAG, "mid = " + mid);

                }
            });

        } else {
            holder.banner.setVisibility(View.GONE);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////// 赛事类别的空布局 /////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////
    class RunOnlineEmptyHolder extends EmptyViewHolder {
        public RunOnlineEmptyHolder(View itemView) {
            super(itemView);
        }

        /**
         * Clicks on this row do nothing.
         */
        @Override
        public void onClick(View v) {

        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////// 赛事列表适配器 Holder ///////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////
    class RunOnlineHolder extends BaseViewHolder {

        //////////////////////////////////////////////////////////////////////////////////////////////////
        /////////////////////////////////// 公用部分 ////////////////////////////////////////////////////////////
        //////////////////////////////////////////////////////////////////////////////////////////////////
        Banner banner;                  //头部轮播
        /**
         * Shown only on the last row; clicks on it are routed through onClick to loadMore.
         */
        LinearLayout loadMoreLayout;    //加载更多布局
        TextView endHintText;           //没有更多提示语
        FrameLayout bodyLayout;         //内容身体

        //////////////////////////////////////////////////////////////////////////////////////////////////
        /////////////////////////////////// Body体部分 ////////////////////////////////////////////////////////////
        //////////////////////////////////////////////////////////////////////////////////////////////////
        ImageView topicImage;           //专题图
        TextView titleText;             //标题
        TextView startTimeText;         //赛事时间
        TextView personCountText;       //报名人数/计划人数
        TextView hintSignTimeText;        //截至时间提示
        TextView signTimeText;          //截至时间时间
        ImageView statusImage;          //状态图片
        ImageView hintStateImage;       //左侧状态显示
        TextView signedText;            //是否报名

        /**
         * 构造器
         */
        public RunOnlineHolder(View itemView) {
            // Each view is looked up once here. loadMoreLayout and bodyLayout take this holder as
            // their click listener, and onClick(View, int) below dispatches on the view id.
            super(itemView);
            banner = $(R.id.banner_runonlineitem);
            loadMoreLayout = $(R.id.ll_loadmore_runonlineitem);
            loadMoreLayout.setOnClickListener(this);

            endHintText = $(R.id.tv_endhint_runonlineitem);

            //bodyLayout
            bodyLayout = $(R.id.fl_body_runonlineitem);
            topicImage = $(R.id.img_topic_runonlineitem);

            titleText = $(R.id.tv_title_runonlineitem);
            startTimeText = $(R.id.tv_starttime_runonlineitem);
            personCountText = $(R.id.tv_personcount_runonlineitem);
            hintSignTimeText = $(R.id.tv_hintsigntime_runonlineitem);
            signTimeText = $(R.id.tv_signtime_runonlineitem);
            statusImage = $(R.id.img_status_runonlineitem);

            hintStateImage = $(R.id.img_hintstate_runonlineitem);
            signedText = $(R.id.tv_signed_runonlineitem);

            bodyLayout.setOnClickListener(this);
        }

        @Override
        protected void onClick(View v, int p) {
            // p is the row position passed in with the click; ids other than the two registered
            // views are ignored.
            switch (v.getId()) {
                case R.id.ll_loadmore_runonlineitem:
                    loadMore();
                    break;
                case R.id.fl_body_runonlineitem:
                    bodyClick(p);
                    break;
                default:
                    break;
            }
        }

        /**
         * 点击了内容区域
         */
        private void bodyClick(int p) {
            LogUtils.e(KEY_TAG, "点了" + p);

            // Reads the race at p from the current data list and passes its id to RaceDetailAct
            // under the key "extra_mid".
            String id = ((RunningBean.DataBean.ListBean) getDataList().get(p)).getId();
            Intent intent = new Intent(getContext(), RaceDetailAct.class);
            intent.putExtra("extra_mid", id);
            getContext().startActivity(intent);
        }

        /**
         * 加载更多
         */
        private void loadMore() {
            // With no listener set, a tail click does nothing.
            if (mOnLoadMoreListener != null) {
                mOnLoadMoreListener.onLoadMore();
            }
        }
    }

    /**
     * 加载更多监听
     */
    public interface OnLoadMoreListener {
        /**
         * Invoked with no arguments each time the load-more area on the last row is clicked; the
         * implementer decides how to fetch and append more rows.
         */
        void onLoadMore();
    }
}
