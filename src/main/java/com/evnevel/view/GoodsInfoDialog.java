/*
 * Shows a goods detail sheet where the user picks a size and a quantity before moving on to order
 * checking. On first view creation it binds the layout and the count controls, then requests the
 * goods detail using the ids set through setGid and setMid. Both setters must therefore be called
 * before the view is created. A successful response fills the title, first picture and price, and
 * adds a row of size chips with the first one preselected. The quantity field is clamped between
 * mMinCount and mMaxCount both when typed and when stepped with the plus and minus icons.
 */
package com.evnevel.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evnevel.R;
import com.evnevel.activity.OrderCheckAct;
import com.evnevel.db.dao.LoginDao;
import com.evnevel.model.GoodsDetailBean;
import com.evnevel.net.ApiClient;
import com.evnevel.utils.ImgUtils;
import com.ralverel.lib.base.BaseSheetDialog;
import com.ralverel.lib.net.listener.StringCallback;
import com.ralverel.lib.utils.LogUtils;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class GoodsInfoDialog extends BaseSheetDialog {
    public static final String KEY_TAG = "GoodsInfoDialog";
    private TextView mGoodsTitleText;
    private TextView mGoodsPriceText;
    private ImageView mCountReduceImage;
    private ImageView mCountAddImage;
    private EditText mGoodsCountEdit;
    private ImageView mGoodsPictureImage;
    private FlowLayout mGoodsSizeLayout;
    private Button mSureBtn;
    private View mView;
    /**
     * Size values from the first attribute of the response; each entry gets one chip, in the same
     * order.
     */
    private List<GoodsDetailBean.DataBean.AttributeBean.ValueBean> mValuList = new ArrayList<>();
    /**
     * Chips in the same order as mValuList; the chip click handler walks this list to clear the
     * previous selection.
     */
    private List<TextView> mGoodsSizeTextList = new ArrayList<>();
    private String mGid;
    /**
     * Text of the selected chip; stays empty when the response has no size values.
     */
    private String mCurrentSize = "";
    /**
     * Quantity bounds shared by the text watcher and the plus and minus handlers, so all three
     * keep the field within 1 to 9999.
     */
    private long mMaxCount = 9999;
    private long mMinCount = 1;

    public void setGid(String gid) {
        mGid = gid;
    }

    private String mMid;

    public void setMid(String mid) {
        mMid = mid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The request runs only together with the first view binding, so returning the cached view
        // does not fetch again or add duplicate chips.
        if (mView == null) {
            initView(inflater, container);
            initData();
        }
        return mView;
    }

    /**
     * 初始化数据
     */
    private void initData() {

        ApiClient.getInstance().requestRunningGoodDetail(
                LoginDao.getToken(),
                LoginDao.getUID(),
                mGid,
                mMid,
                new StringCallback() {
                    @Override
                    public void onError(Exception exception) {
                        // Failures are only logged; the views keep whatever the layout shows by
                        // default.
                        LogUtils.e(KEY_TAG, "onError请求失败" + exception.getMessage());
                    }

                    @Override
                    public void onResponse(int id, String str) {
                        LogUtils.e(KEY_TAG, "onResponse请求结果" + str);
                        // An empty body, or one that parses to null, is dropped silently.
                        if (TextUtils.isEmpty(str)) {
                            return;
                        }
                        GoodsDetailBean detailBean = JSON.parseObject(str, GoodsDetailBean.class);
                        if (detailBean == null) {
                            return;
                        }
                        // Only status 1 fills the views; any other status leaves them untouched.
                        if (detailBean.getStatus() == 1) {
                            GoodsDetailBean.DataBean data = detailBean.getData();

                            //设置标题
                            String title = data.getTitle();
                            bindText(mGoodsTitleText, title);

                            //设置图片
                            List<GoodsDetailBean.DataBean.TopicBean> topicList = data.getTopic();
                            if (topicList != null && !topicList.isEmpty()) {
                                // Only the first topic entry supplies the picture; any others are
                                // ignored.
                                GoodsDetailBean.DataBean.TopicBean topicBean = topicList.get(0);
                                String imgUrl = topicBean.getImgurl();
                                ImgUtils.loadNormal(getContext(), imgUrl, mGoodsPictureImage);
                            }


                            //设置价格
                            bindText(mGoodsPriceText, "¥ " + data.getPrice());

                            //设置尺寸
                            List<GoodsDetailBean.DataBean.AttributeBean> attributeList = data.getAttribute();
                            if (attributeList != null && !attributeList.isEmpty()) {
                                // Only the first attribute's values become chips; for example
                                // values S, M and L give three chips with S preselected.
                                GoodsDetailBean.DataBean.AttributeBean attribute = attributeList.get(0);
                                List<GoodsDetailBean.DataBean.AttributeBean.ValueBean> valueList = attribute.getValue();
                                if (valueList != null && !valueList.isEmpty()) {
                                    mValuList.addAll(valueList);
                                }
                            }
                            if (!mValuList.isEmpty()) {
                                for (int i = 0; i < mValuList.size(); i++) {
                                    // Each chip has its own inflated layout: the TextView inside
                                    // is tracked and selected, while the inflated root is what
                                    // goes into the flow layout.
                                    View view = LayoutInflater.from(getContext()).inflate(R.layout.goods_size_text, null);
                                    final TextView goodsSizeText = (TextView) view.findViewById(R.id.tv_goodssize_goodssizetext);
                                    mGoodsSizeTextList.add(goodsSizeText);
                                    bindText(goodsSizeText, mValuList.get(i).getV());
                                    // The first chip starts selected and seeds mCurrentSize, so a
                                    // size is set even if the user taps no chip.
                                    if (i == 0) {
                                        mGoodsSizeTextList.get(0).setSelected(true);
                                        mCurrentSize = mValuList.get(0).getV();
                                    }
                                    goodsSizeText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Clearing every chip and then selecting the tapped
                                            // one keeps exactly one chip selected.
                                            for (int i = 0; i < mGoodsSizeTextList.size(); i++) {
                                                mGoodsSizeTextList.get(i).setSelected(false);
                                            }
                                            view.setSelected(true);
                                            // The size is read back from the tapped chip's
                                            // displayed text.
                                            mCurrentSize = ((TextView) view).getText().toString();
                                            LogUtils.e(KEY_TAG, "当前的尺寸类型为:" + mCurrentSize);
                                        }
                                    });
                                    mGoodsSizeLayout.addView(view);
                                }
                            }
                        }
                    }
                }
        );
    }

    /**
     * 初始化控件
     */
    private void initView(LayoutInflater inflater, ViewGroup container) {
        mView = inflater.inflate(R.layout.fragment_goods_info_dialog, container, false);
        mGoodsTitleText = (TextView) $(mView, R.id.tv_goodstitle_goodsinfodialog);
        mGoodsPriceText = (TextView) $(mView, R.id.tv_goodsprice_goodsinfodialog);
        mCountReduceImage = (ImageView) $(mView, R.id.img_countreduce_goodsinfodialog);
        mCountAddImage = (ImageView) $(mView, R.id.img_countadd_goodsinfodialog);
        mGoodsCountEdit = (EditText) $(mView, R.id.et_goodscount_goodsinfodialog);
        mGoodsPictureImage = (ImageView) $(mView, R.id.img_goodspicture_goodsinfodialog);
        mGoodsSizeLayout = (FlowLayout) $(mView, R.id.flowlayout_goodssize_goodsinfodialog);
        mSureBtn = (Button) $(mView, R.id.btn_sure_goodsinfodialog);
        $click(mCountAddImage);
        $click(mCountReduceImage);
        $click(mSureBtn);
        // Places the cursor after any initial text.
        mGoodsCountEdit.setSelection(mGoodsCountEdit.getText().length());
        mGoodsCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String countStr = editable.toString();
                // An empty field is left as is, and the plus and minus icons do nothing until a
                // number is typed.
                if (!TextUtils.isEmpty(countStr)) {
                    // Typed values are clamped, so 12000 becomes 9999 and 0 becomes 1. Replacing
                    // the text fires this watcher again, but the new value is in range, so the
                    // second pass changes nothing.
                    if (Long.valueOf(countStr) > mMaxCount) {
                        mGoodsCountEdit.setText(mMaxCount + "");
                    } else if (Long.valueOf(countStr) < mMinCount) {
                        mGoodsCountEdit.setText(mMinCount + "");
                    }
                    // Puts the cursor back at the end after each edit, including edits where a
                    // clamp replaced the text.
                    mGoodsCountEdit.setSelection(mGoodsCountEdit.getText().length());
                }
            }
        });

    }

    /**
     * 按钮点击
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure_goodsinfodialog:
                sureBtnClick();
                break;
            case R.id.img_countreduce_goodsinfodialog:
                countReduceImageClick();
                break;
            case R.id.img_countadd_goodsinfodialog:
                countAddImageClick();
                break;
            default:
                break;
        }
    }

    /**
     * 去结算
     */
    private void sureBtnClick() {
        startActivity(new Intent(getContext(), OrderCheckAct.class));
        // Finishing the hosting activity right after starting the order screen removes it from the
        // back stack, so going back from that screen does not return here.
        getActivity().finish();
    }

    private void countReduceImageClick() {
        String countStr = mGoodsCountEdit.getText().toString();
        if (!TextUtils.isEmpty(countStr)) {
            Long count = Long.valueOf(countStr);
            // Stepping stops at the bound: at 1 the minus icon leaves the field unchanged, while 5
            // becomes 4.
            if (count > mMinCount) {
                Long finalCount = --count;
                mGoodsCountEdit.setText(finalCount + "");
            }
        }
    }

    private void countAddImageClick() {
        String countStr = mGoodsCountEdit.getText().toString();
        if (!TextUtils.isEmpty(countStr)) {
            Long count = Long.valueOf(countStr);
            // At 9999 the plus icon does nothing; each setText below also passes through the
            // watcher, which finds the value in range.
            if (count < mMaxCount) {
                Long finalCount = ++count;
                mGoodsCountEdit.setText(finalCount + "");
            }
        }
    }
}
