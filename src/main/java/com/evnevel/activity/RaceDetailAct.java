/*
 * Shows one race's details, with the race chosen by the "extra_mid" intent extra, and links onward
 * to the race's goods and to the user's orders. initData requests the race detail using the stored
 * token and user id. On status 1 it fills the title, dates, project, signed-up count, introduction
 * images, status text and one row per good, then hides the wait layout. Introduction images and
 * good rows are built by inflating layouts and appending them to their containers. Tapping a good
 * opens GoodsDetailAct with the good id and race id, and tapping the order icon opens MyOrderAct
 * with the race id.
 */
package com.evnevel.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evnevel.R;
import com.ralverel.lib.base.BaseActivity;
import com.evnevel.db.dao.LoginDao;
import com.evnevel.model.RunningGetDetailBean;
import com.evnevel.net.ApiClient;
import com.evnevel.utils.DateUtils;
import com.evnevel.utils.ImgUtils;
import com.ralverel.lib.helper.TextHelper;
import com.ralverel.lib.net.listener.StringCallback;
import com.ralverel.lib.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @title 赛事详情
 */
public class RaceDetailAct extends BaseActivity {

    private static final String KEY_TAG = "RaceDetailAct";
    /**
     * 商品数据
     */
    private List<RunningGetDetailBean.DataBean.GoodBean> mGoodList = new ArrayList<>();

    /**
     * 返回按钮
     */
    private ImageView mBackImage;
    /**
     * 加载布局
     */
    private LinearLayout mWaitLayout;
    /**
     * 页面标题文字
     */
    private TextView mPageTitleText;
    /**
     * 开赛时间文字
     */
    private TextView mStartTimeText;
    /**
     * 项目文字
     */
    private TextView mProjectText;
    /**
     * 赛事状态文字
     */
    private TextView mRaceStatusText;
    /**
     * 已报名人数文字（红）
     */
    private TextView mSignedNumText;
    /**
     * 报名截止时间文字
     */
    private TextView mSignTimeText;
    /**
     * 赛事主图
     */
    private ImageView mTopicImage;
    /**
     * 赛事介绍布局
     */
    private LinearLayout mIntroductionLayout;
    /**
     * 商品布局
     */
    private LinearLayout mGoodsLayout;
    /**
     * 我的订单图片
     */
    private ImageView mMyOrderImage;
    /**
     * 我要报名按钮
     */
    private Button mEnrollBtn;
    /**
     * 比赛id
     */
    private String mMidExtra;

    @Override
    protected void initIntent() {
        // The value read here is sent as-is in initData's request and forwarded to GoodsDetailAct
        // and MyOrderAct, so initData depends on this having run first. It is null if the extra is
        // absent.
        mMidExtra = getIntent().getStringExtra("extra_mid");
        LogUtils.e(KEY_TAG, "mMidExtra = " + mMidExtra);
    }

    @Override
    protected void initView() {
        mBackImage = $(R.id.img_back_racedetailact);
        mWaitLayout = $(R.id.ll_wait_common);
        mPageTitleText = $(R.id.tv_pagetitle_racedetailact);
        mStartTimeText = $(R.id.tv_starttime_racedetailact);
        mTopicImage = $(R.id.img_topic_racedetailact);
        mRaceStatusText = $(R.id.tv_racestatus_racedetailact);
        mIntroductionLayout = $(R.id.ll_introduction_racedetailact);
        mGoodsLayout = $(R.id.ll_goods_racedetailact);
        mSignTimeText = $(R.id.tv_signtime_racedetailact);
        mProjectText = $(R.id.tv_project_racedetailact);
        mSignedNumText = $(R.id.tv_signednum_racedetailact);
        mEnrollBtn = $(R.id.btn_enroll_racedetail);
        mMyOrderImage = $(R.id.img_myorder_racedetailact);

        // Only the back and order icons are routed to onClick; each good row gets its own listener
        // in initData.
        $click(mBackImage);

        $click(mMyOrderImage);

    }

    /**
     * 隐藏加载布局
     */
    private void hideWaitLayout() {
        // The animation and hide run only while the layout is visible, so a second call does
        // nothing.
        if (mWaitLayout.getVisibility() == View.VISIBLE) {
            Animation animOut = AnimationUtils.loadAnimation(this, R.anim.alpha_out500);
            mWaitLayout.setAnimation(animOut);
            mWaitLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // The response is parsed only on success. An empty body or a non-1 status still reaches
        // the final hideWaitLayout, so the page is left with its unfilled views.
        ApiClient.getInstance().requestRunningGetDetail(LoginDao.getToken(), LoginDao.getUID(), mMidExtra, new StringCallback() {
            @Override
            public void onError(Exception e) {
                // There is no retry here; the wait layout is hidden and the user is told the load failed.
                LogUtils.e(KEY_TAG, "onError请求失败" + e.getMessage());
                hideWaitLayout();
                showToast("加载失败，请稍后重试");
            }

            @Override
            public void onResponse(int i, String s) {
                LogUtils.e(KEY_TAG, "onResponse请求结果" + s);
                if (!TextUtils.isEmpty(s)) {
                    RunningGetDetailBean runningGetDetailBean = JSON.parseObject(s, RunningGetDetailBean.class);
                    if (runningGetDetailBean != null && runningGetDetailBean.getStatus() == 1) {
                        RunningGetDetailBean.DataBean data = runningGetDetailBean.getData();
                        //标题
                        bindText(mPageTitleText, data.getTitle());
                        //开赛时间
                        bindText(mStartTimeText, DateUtils.formatTime2YMD(data.getStarttime(), ".") + " (全天)");
                        //报名截止时间
                        bindText(mSignTimeText, DateUtils.getSignTime(data.getSigntime()));
                        //返回项目
                        Map<String, String> project = data.getProject();
                        // Project values are compared as strings: "半程" must be "21" and "全程" must
                        // be "42". Both matching gives "半程/全程", only 全程 gives "全程" and only 半程
                        // gives "半程". Any other combination leaves the text as it was.
                        if (!TextUtils.isEmpty(project.get("半程")) && "21".equals(project.get("半程")) && !TextUtils.isEmpty(project.get("全程")) && "42".equals(project.get("全程"))) {
                            mProjectText.setText("半程/全程");
                        } else if (!TextUtils.isEmpty(project.get("全程")) && "42".equals(project.get("全程"))) {
                            mProjectText.setText("全程");
                        } else if (!TextUtils.isEmpty(project.get("半程")) && "21".equals(project.get("半程"))) {
                            mProjectText.setText("半程");
                        }
                        //已报名人数 / 总人数
                        bindText(mSignedNumText, data.getSignedNum() + "/" + data.getNum() + "人");
                        // Colours only the signed-up count red. For 37 signed up out of 100, the
                        // text is "37/100人", the range is 0 to 2, and it covers "37".
                        TextHelper.setPartTextColor(mSignedNumText, "#ff0000", 0, (data.getSignedNum() + "").length());
                        //赛事介绍
                        List<String> introduction = data.getIntroduction();
                        // Each URL gets its own inflated ImageView, appended in list order.
                        // adjustViewBounds lets the view resize to keep the image's aspect ratio.
                        for (int i1 = 0; i1 < introduction.size(); i1++) {
                            ImageView introduceImage = (ImageView) LayoutInflater.from(RaceDetailAct.this)
                                    .inflate(R.layout.race_introduce_image, null);
                            introduceImage.setAdjustViewBounds(true);
                            //加载赛事介绍图片
                            ImgUtils.loadNormalWithAnimFitXy(RaceDetailAct.this, introduction.get(i1), introduceImage);
                            mIntroductionLayout.addView(introduceImage);
                        }
                        //赛事主图
                        String topic = data.getTopic();
                        //加载赛事主图
                        ImgUtils.loadNormalWithAnim(RaceDetailAct.this, topic, mTopicImage);

                        //赛事状态
                        switch (Integer.valueOf(data.getStatus())) {
                            // Status arrives as a string and is parsed to an int. 0 means not yet
                            // open. 1 means open for sign-up, with a countdown to the start. 2
                            // means ended, and the enroll button is disabled. Any other number
                            // leaves both texts and the button unchanged.
                            case 0:
                                bindText(mRaceStatusText, "赛事暂未开启");
                                mEnrollBtn.setText("即将开赛");
                                break;
                            case 1:
                                bindText(mRaceStatusText, "距离开赛时间还有" + DateUtils.getStartTime(data.getStarttime()));
                                bindText(mEnrollBtn, "我要报名");
                                break;
                            case 2:
                                bindText(mRaceStatusText, "赛事已结束");
                                bindText(mEnrollBtn, "赛事已结束");
                                mEnrollBtn.setEnabled(false);
                                break;
                        }
                        //商品
                        List<RunningGetDetailBean.DataBean.GoodBean> good = data.getGood();
                        // Goods are appended to the field list, and the loop walks all of
                        // mGoodList. Each row's click listener reads its good id back from that
                        // list by the same index.
                        mGoodList.addAll(good);
                        for (int i1 = 0; i1 < mGoodList.size(); i1++) {
                            RunningGetDetailBean.DataBean.GoodBean goodBean = mGoodList.get(i1);
                            String title = goodBean.getTitle();
                            String topic1 = goodBean.getTopic();
                            String price = goodBean.getPrice();
                            String stock = goodBean.getStock();

                            View goodsView = LayoutInflater.from(RaceDetailAct.this).inflate(R.layout.goods_item, null);
                            FrameLayout goodsBodyFrame = $(goodsView, R.id.fl_goodsbody_goodsitem);
                            ImageView goodsImage = $(goodsView, R.id.img_goods_goodsitem);
                            TextView goodsInfoText = $(goodsView, R.id.tv_goodinfo_goodsitem);
                            TextView goodsTitleText = $(goodsView, R.id.tv_title_goodsitem);

                            //商品图片
                            ImgUtils.loadNormalWithAnim(RaceDetailAct.this, topic1, goodsImage);
                            //库存多少件 ¥多价钱
                            goodsInfoText.setText("库存" + stock + "件" + "  ¥" + price);
                            // Highlights only the stock number. For stock "15" and price "99", the
                            // text is "库存15件  ¥99", and the range 2 to 4 colours "15" red.
                            TextHelper.setPartTextColor(goodsInfoText, "#ff0000",
                                    "库存".length(),
                                    ("库存" + stock).length());
                            //商品标题
                            bindText(goodsTitleText, title);
                            // The good id is turned into a String by concatenation so it can
                            // travel as a String extra; every row carries the same race id.
                            goodsBodyFrame.setOnClickListener(new GoodsListClickListener("" + mGoodList.get(i1).getId(), mMidExtra));
                            mGoodsLayout.addView(goodsView);
                        }
                        //去掉加载布局
                        hideWaitLayout();
                    }
                }
                // Runs on every response, including empty or non-1 ones. After the hide in the
                // success path it does nothing, because the layout is already gone.
                hideWaitLayout();
            }
        });
    }

    /**
     * 商品列表中每个item点击监听事件
     */
    class GoodsListClickListener implements View.OnClickListener {

        /**
         * Fixed per row when the listener is created, so each row opens its own good.
         */
        private String gid;
        private String mid;


        public GoodsListClickListener(String gid, String mid) {
            this.gid = gid;
            this.mid = mid;

        }

        @Override
        public void onClick(View view) {
            // Shows both ids in a toast before navigating to the good's detail page.
            showToast("商品id = " + gid + " ,赛事id = " + mid);
            Intent intent = new Intent();
            intent.putExtra("extra_gid", gid);
            intent.putExtra("extra_mid", mid);
            startActivity(GoodsDetailAct.class, intent);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
            case R.id.img_back_racedetailact:
                closeActClick();
                break;
            case R.id.img_myorder_racedetailact:
                myOrderImageClick();
                break;
        }
    }

    //我的订单图片点击事件
    private void myOrderImageClick() {
        // MyOrderAct receives only the race id, under the same "extra_mid" key that this activity
        // reads in initIntent.
        Intent intent = new Intent();
        intent.putExtra("extra_mid", mMidExtra);
        startActivity(MyOrderAct.class, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_race_detail;
    }

}
