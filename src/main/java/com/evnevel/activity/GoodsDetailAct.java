/*
 * Shows one goods item's detail screen: the base activity's hooks supply the layout, read the
 * goods and merchant ids from the launching intent, bind the views and then start a network
 * request for the goods detail. The request sends both ids together with the logged-in user's
 * token and uid, so initIntent has to have filled the id fields before initData runs. On a
 * successful reply the topic images fill a banner pager, and the text views get title, price,
 * code, stock and sales. Each detail image URL becomes an ImageView appended to a list layout. The
 * buy-now button opens a goods info dialog with the same two ids.
 */
package com.evnevel.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evnevel.R;
import com.evnevel.adapter.pager.goodsdetail.GoodsDetailBannerPagerAdapter;
import com.ralverel.lib.base.BaseActivity;
import com.evnevel.db.dao.LoginDao;
import com.evnevel.model.GoodsDetailBean;
import com.evnevel.net.ApiClient;
import com.evnevel.utils.ImgUtils;
import com.evnevel.view.GoodsInfoDialog;
import com.ralverel.lib.helper.TextHelper;
import com.ralverel.lib.net.listener.StringCallback;
import com.ralverel.lib.utils.DensityUtils;
import com.ralverel.lib.utils.LogUtils;
import com.ralverel.lib.view.pageindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情界面
 */
public class GoodsDetailAct extends BaseActivity {
    private final static String KEY_TAG = "GoodsDetailAct";

    //组件
    private ImageView mBackImage;
    private ViewPager mImageViewPager;
    private CirclePageIndicator mPagerIndicator;
    private LinearLayout mDetailListLayout;
    private TextView mGoodsTitleText;
    private TextView mGoodsPriceText;
    private TextView mGoodsCodeText;
    private TextView mGoodsStockText;
    private TextView mGoodsSalesCount;
    private Button mBuyNowBtn;

    //需要的数据
    //接口中的所有的图片数据
    private List<GoodsDetailBean.DataBean.TopicBean> mTopicList = new ArrayList<>();
    /**
     * Detail image URLs from the reply, in the order the views are added to mDetailListLayout.
     */
    private List<String> mDetailList = new ArrayList<>();
    private GoodsDetailBannerPagerAdapter mPagerAdapter;

    //传递过来的参数
    private String mGidExtra;
    /**
     * Either id is null when the launching intent lacks that extra; both are passed on unchanged
     * to the request and to the dialog.
     */
    private String mMidExtra;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_detail;
    }

    @Override
    protected void initIntent() {
        Intent intent = getIntent();
        mGidExtra = intent.getStringExtra("extra_gid");
        mMidExtra = intent.getStringExtra("extra_mid");
        LogUtils.e(KEY_TAG, "mGidExtra = " + mGidExtra + " ," + "mMidExtra = " + mMidExtra);
    }

    @Override
    protected void initView() {
        //初始化组件
        mBackImage = $(R.id.img_back_goodsdetailact);
        mImageViewPager = $(R.id.vp_image_goodsdetailact);
        mPagerIndicator = $(R.id.cpi_indicator_goodsdetailact);
        mDetailListLayout = $(R.id.ll_detaillist_goodsdetailact);
        mGoodsTitleText = $(R.id.tv_goodstitle_goodsdetailact);
        mGoodsPriceText = $(R.id.tv_goodsprice_goodsdetailact);
        mGoodsCodeText = $(R.id.tv_goodscode_goodsdetailact);
        mGoodsStockText = $(R.id.tv_goodsstock_goodsdetailact);
        mGoodsSalesCount = $(R.id.tv_goodssalescount_goodsdetailact);
        mBuyNowBtn = $(R.id.btn_buynow_racedetail);

        //初始化样式
        mPagerIndicator.setFillColor(Color.parseColor("#f14b3f"));
        mPagerIndicator.setPageColor(Color.parseColor("#c4c6c5"));
        //半径
        mPagerIndicator.setRadius(DensityUtils.dp2px(this, 6.0F));

        //设置点击事件
        $click(mBackImage);
        $click(mBuyNowBtn);
    }

    @Override
    protected void initData() {
        //请求界面上的网络
        initRunningGoodsDetailData();
    }

    /**
     * 请求商品的详情
     */
    private void initRunningGoodsDetailData() {
        // The callback below only logs failures, so on a network error the screen keeps whatever
        // the layout shows by default.
        ApiClient.getInstance().requestRunningGoodDetail(LoginDao.getToken(), LoginDao.getUID(),
                mGidExtra, mMidExtra, new StringCallback() {
                    @Override
                    public void onError(Exception e) {
                        LogUtils.e(KEY_TAG, "onError请求失败" + e.getMessage());
                    }

                    @Override
                    public void onResponse(int code, String result) {
                        LogUtils.e(KEY_TAG, "onResponse请求结果" + result);
                        // An empty body is ignored, and so is any parsed reply whose status is not
                        // 1; only status 1 fills the screen.
                        if (!TextUtils.isEmpty(result)) {
                            GoodsDetailBean goodsDetailBean = JSON.parseObject(result,
                                    GoodsDetailBean.class);
                            if (goodsDetailBean != null && goodsDetailBean.getStatus() == 1) {
                                GoodsDetailBean.DataBean data = goodsDetailBean.getData();
                                List<GoodsDetailBean.DataBean.TopicBean> topic = data.getTopic();
                                mTopicList.addAll(topic);

                                // The adapter is built only after the topic list has been filled
                                // from the reply.
                                mPagerAdapter = new GoodsDetailBannerPagerAdapter(
                                        getSupportFragmentManager(), mTopicList);
                                mImageViewPager.setAdapter(mPagerAdapter);
                                //设置indicator
                                if (mTopicList.size() > 1) {
                                    mPagerIndicator.setViewPager(mImageViewPager);
                                }

                                bindText(mGoodsTitleText, data.getTitle());
                                bindText(mGoodsPriceText, "¥ " + data.getPrice());
                                // With an empty goods code the code view is left untouched and
                                // keeps its layout text.
                                if (!TextUtils.isEmpty(data.getGoods_code())) {
                                    bindText(mGoodsCodeText, "货号: " + data.getGoods_code());
                                }
                                bindText(mGoodsStockText, "库存仅剩" + data.getStock() + "件");
                                // Colors only the stock number: start is the length of the
                                // four-character prefix and end is that plus the number's digits,
                                // e.g. stock 12 gives "库存仅剩12件" with characters 4 to 6, the "12",
                                // in red.
                                TextHelper.setPartTextColor(mGoodsStockText, "#ff0000",
                                        "库存仅剩".length(), ("库存仅剩" + data.getStock()).length());
                                bindText(mGoodsSalesCount, "销量: " + data.getNum() + "件");
                                //添加商品的详情数据
                                List<String> detail = data.getDetail();
                                mDetailList.addAll(detail);
                                for (int i = 0; i < mDetailList.size(); i++) {
                                    // The inflated layout's root must be an ImageView for this
                                    // cast; with no parent given, the root's own layout attributes
                                    // from the XML are not applied.
                                    ImageView detailImage = (ImageView) LayoutInflater.from(
                                            GoodsDetailAct.this).inflate(
                                            R.layout.goods_detail_image, null);
                                    // Lets each view's height follow the loaded image's aspect
                                    // ratio instead of a fixed size.
                                    detailImage.setAdjustViewBounds(true);
                                    ImgUtils.loadNormalWithAnimFitXy(GoodsDetailAct.this,
                                            mDetailList.get(i), detailImage);
                                    mDetailListLayout.addView(detailImage);
                                }

                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Click handling is chosen by view id, matching the two views registered in initView.
        switch (v.getId()) {
            case R.id.img_back_goodsdetailact:
                //点击按钮关闭这个界面
                closeActClick();
                break;
            case R.id.btn_buynow_racedetail:
                buyNowBtnClick();
                break;
            // Other ids do nothing.
            default:
        }
    }

    /**
     * 点击立即购买的事件
     */
    private void buyNowBtnClick() {
        //弹出商品信息对话框
        GoodsInfoDialog goodsInfoDialog = new GoodsInfoDialog();
        // The dialog gets the same ids that were sent with the detail request.
        goodsInfoDialog.setGid(mGidExtra);
        goodsInfoDialog.setMid(mMidExtra);

        // The tag names this dialog in the fragment manager.
        goodsInfoDialog.show(getSupportFragmentManager(), "GoodsInfoDialog");
    }
}
