/*
 * Shows one shop item's detail page, with a timed image carousel, a column of detail images and a
 * bottom dialog for picking attributes and quantity before moving to the order confirmation
 * screen. getIntentData reads the item and merchant ids and requests the detail. initViews shows a
 * copy saved under a key built from the user id, item id and merchant id, if one exists, and
 * onTaskSuccess saves each fresh result under that key and redraws through fillDetail. The handler
 * drives the carousel with message 0 and records attribute picks from GoodsAttributeAdapter with
 * message 1, and the lifecycle methods start and stop that message chain. A failed request can
 * trigger a token refresh, after which the detail request is sent again.
 */
package com.evnevel.activity.find;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.adapter.ImagePagerAdapter;
import com.evnevel.adapter.GoodsAttributeAdapter;
import com.evnevel.activity.user.LoginActivity;
import com.evnevel.api.ApiRequestManager;
import com.evnevel.model.OnlineRunGoodsDetailModel;
import com.evnevel.model.TokenModel;
import com.evnevel.utils.CustomViewpager;
import com.evnevel.utils.PageScrollHelper;
import com.evnevel.widgets.MyListView;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.SPUtil;
import com.zenmelia.teamlibrary.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品详情
 */
public class OnlineRunGoodsActivity extends BaseProtocolActivity implements ViewPager.OnPageChangeListener {

    // 布局
    private CustomViewpager viewPager; // 商品图片轮播
    private LinearLayout dotsLayout; // 小圆圈
    private TextView titleText; // 商品名称
    private TextView priceText; // 商品价格
    private TextView stockText; // 商品库存
    private LinearLayout detailLayout; // 商品详情
    private TextView codeText; // 商品编码
    private TextView hotText; // 商品销量
    private TextView shopText; // 选规格购买
    private RelativeLayout rootLayout; // 根布局，数据一下来显示

    // 对话框
    private LayoutInflater inflater;
    private View dialogView;
    private Dialog attributeDialog = null;
    private ImageView dialogPic; // 商品图片
    private ImageView dialogCancel; // 对话框取消
    private TextView dialogTitle; // 商品名称
    private TextView dialogPrice; // 商品单价
    private TextView dialogSure; // 对话框确认
    private TextView dialogLimit; // 限购数量
    private MyListView attributeList; // 规格属性列表
    private ImageView dialogRemove; // 数量相关
    private ImageView dialogAdd;
    private EditText dialogNumEdit;
    /**
     * Starts at 1 and only the remove button checks a lower bound, so it stays at 1 or more unless
     * a smaller number is typed into the edit text.
     */
    private int quantity = 1; // 购买数量
    private int limitNum; // 限购数量
    /**
     * Keyed by attribute key, so picking a second value for the same attribute replaces the first,
     * and the size counts how many distinct attributes have a value.
     */
    private Map<String, String> selectedAttributes = new HashMap<>(); // 选中的规格属性
    private String missingAttributesText = ""; // 未选择的规格属性

    // 数据
    private Map<String, Object> intentData;
    private String goodsId; // 商品id
    private String merchantId; // 商家id
    private OnlineRunGoodsDetailModel goodsDetail; // 商品详情
    /**
     * Stays null unless initViews found a saved copy; fillDetail checks it to decide whether the
     * carousel still needs building.
     */
    private OnlineRunGoodsDetailModel cachedDetail; // 缓存数据
    private String topicImageUrl; // 对话框商品缩略图
    private String goodsTitle; // 对话框商品名称
    private double price; // 对话框商品价格
    private OnlineRunGoodsDetailModel.Address address; // 地址

    // 视图，数据适配器
    private List<ImageView> pageImages;
    private ImagePagerAdapter imageAdapter;
    private GoodsAttributeAdapter attributeAdapter;

    // 滑动
    private PageScrollHelper pageScrollHelper;
    /**
     * Set only while the user drags the pager, so an automatic advance never fights a finger.
     */
    private boolean pageScrolling = false;
    /**
     * Message 0 is posted to itself again after every run, so one send starts a chain that repeats
     * every 3000 ms until removeMessages(0) cuts it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (!pageScrolling) {
                        // Each tick moves forward one page.
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    }
                    handler.sendEmptyMessageDelayed(0, 3000);
                    break;
                case 1: // 点选属性
                    // arg1 is the attribute index and arg2 the value index within it, both looked
                    // up in goodsDetail, which fillDetail must have set before the adapter can
                    // send this message.
                    selectedAttributes.put(goodsDetail.getAttribute().get(msg.arg1).getKey(), goodsDetail.getAttribute().get(msg.arg1).getValue().get(msg.arg2).getV());
                    break;
            }
        }
    };

    // 小圆点
    private int currentDot;

    public OnlineRunGoodsActivity() {
        super(R.layout.online_run_goods);
    }

    @Override
    public void findIds() {
        // The loading title stays until a saved or fresh detail is shown, where it becomes the
        // detail title.
        initTitle("加载中...");
        viewPager = (CustomViewpager) findViewById(R.id.vp_goods);
        dotsLayout = (LinearLayout) findViewById(R.id.goods_point);
        titleText = (TextView) findViewById(R.id.tv_goods_title);
        priceText = (TextView) findViewById(R.id.tv_goods_price);
        stockText = (TextView) findViewById(R.id.tv_goods_stock);
        detailLayout = (LinearLayout) findViewById(R.id.ll_goods_information);
        codeText = (TextView) findViewById(R.id.tv_goods_code);
        hotText = (TextView) findViewById(R.id.tv_goods_hot);
        shopText = (TextView) findViewById(R.id.tv_goods_shop);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_online_run_goods);

        inflater = LayoutInflater.from(this);
        // The dialog layout is inflated once here and reused for every opening of the attribute
        // dialog.
        dialogView = inflater.inflate(R.layout.dia_online_run_goods, null);
        dialogPic = (ImageView) dialogView.findViewById(R.id.dia_goods_pic);
        dialogCancel = (ImageView) dialogView.findViewById(R.id.dia_goods_cancel);
        dialogTitle = (TextView) dialogView.findViewById(R.id.dia_goods_title);
        dialogPrice = (TextView) dialogView.findViewById(R.id.dia_goods_price);
        dialogSure = (TextView) dialogView.findViewById(R.id.dia_goods_sure);
        dialogLimit = (TextView) dialogView.findViewById(R.id.dia_limit_num);
        dialogRemove = (ImageView) dialogView.findViewById(R.id.dia_goods_remove);
        dialogAdd = (ImageView) dialogView.findViewById(R.id.dia_goods_add);
        dialogNumEdit = (EditText) dialogView.findViewById(R.id.dia_goods_et);
        attributeList = (MyListView) dialogView.findViewById(R.id.lv_goods_attribute);

        // Hidden until a saved or fresh detail is filled in, so empty views never show.
        rootLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void getIntentData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            // The extras must carry a map under "data" with String values under "gid" and "mid".
            intentData = (HashMap<String, Object>) getIntent().getExtras().getSerializable("data");
            goodsId = (String) intentData.get("gid");
            merchantId = (String) intentData.get("mid");
            // onTaskSuccess compares this against the name to decide whether to send the detail
            // request again after a token refresh.
            lastpostname = "rq_get_online_run_goods_detail";
            ApiRequestManager.getInstance().requestGoodsDetail(this, this, ApiRequestManager.getInstance().getToken(), ApiRequestManager.getInstance().getUserId(), goodsId, merchantId);
        }
    }

    @Override
    public void initViews() {
        // Built before any detail arrives, because both the saved copy path and fillDetail's click
        // handler use it.
        attributeDialog = createAttributeDialog(this, dialogView);
        pageScrollHelper = new PageScrollHelper(this);
        pageScrollHelper.attach(viewPager);
        viewPager.addOnPageChangeListener(this);
        // The saved copy key uses goodsId and merchantId, which getIntentData sets, so the same
        // item under another user or merchant gets its own entry.
        if (SPUtil.getObjectFromShare("rq_get_online_run_goods_detail" + ApiRequestManager.getInstance().getUserId() + goodsId + merchantId) != null) {
            initTitle("商品详情");
            rootLayout.setVisibility(View.VISIBLE);
            cachedDetail = (OnlineRunGoodsDetailModel) SPUtil.getObjectFromShare("rq_get_online_run_goods_detail" + ApiRequestManager.getInstance().getUserId() + goodsId + merchantId);
            fillDetail(cachedDetail);
            // The carousel is built here for a saved copy, and fillDetail then skips building it
            // because cachedDetail is set.
            initDots(cachedDetail.getTopic());
            imageAdapter = new ImagePagerAdapter(pageImages);
            viewPager.setAdapter(imageAdapter);
            viewPager.setCurrentItem(0);
            // Dots only matter with two or more images, so a single image hides them.
            if (pageImages.size() > 1) {
                dotsLayout.setVisibility(View.VISIBLE);
            } else {
                dotsLayout.setVisibility(View.GONE);
            }
        }
        // The title bar gets its color and back action here, and onTaskSuccess sets the back
        // action again after changing the title.
        title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
        title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Stores the detail in goodsDetail for the handler and the confirm button, then fills the
     * page, the carousel when needed, the attribute list and the dialog header.
     */
    private void fillDetail(OnlineRunGoodsDetailModel detail) {
        goodsDetail = detail;
        titleText.setText(detail.getTitle());
        priceText.setText("￥" + detail.getPrice());
        stockText.setText(detail.getStock());
        codeText.setText("货号:" + detail.getGoods_code());
        hotText.setText("销量:" + detail.getNum());
        // Cleared first because this runs once for a saved copy and again for the fresh result,
        // and appending twice would duplicate the images.
        detailLayout.removeAllViews();
        for (int i = 0; i < detail.getDetail().size(); i++) {
            ImageView iv = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            iv.setLayoutParams(params);
            iv.setAdjustViewBounds(true);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            loadWebImage(iv, detail.getDetail().get(i));
            detailLayout.addView(iv);
        }
        // Only builds the carousel when no saved copy was shown, so a fresh result keeps the pages
        // and dots made from the saved copy.
        if (cachedDetail == null) {
            initDots(detail.getTopic());
            imageAdapter = new ImagePagerAdapter(pageImages);
            viewPager.setAdapter(imageAdapter);
            viewPager.setCurrentItem(0);
            if (pageImages.size() > 1) {
                dotsLayout.setVisibility(View.VISIBLE);
            } else {
                dotsLayout.setVisibility(View.GONE);
            }
        }
        // 规格属性
        attributeAdapter = new GoodsAttributeAdapter(this, detail.getAttribute(), handler);
        // The adapter gets the handler, through which a tap on a value reaches message 1.
        attributeList.setAdapter(attributeAdapter);
        // 赋值
        address = detail.getAddress();
        // The first topic image is the dialog thumbnail; without one it stays unset.
        if (detail.getTopic() != null && !detail.getTopic().isEmpty()) {
            topicImageUrl = detail.getTopic().get(0).getImgurl();
        }
        goodsTitle = detail.getTitle();
        price = detail.getPrice();
        limitNum = detail.getLimit_num();
        // With no topic image, topicImageUrl keeps whatever earlier value it had, which is null on
        // first load.
        loadWebImage(dialogPic, topicImageUrl);
        dialogTitle.setText(goodsTitle);
        dialogPrice.setText("￥"+price);
        // limitNum is shown here, but no code in the quantity buttons reads it.
        dialogLimit.setText("*每人限购" + limitNum + "件");
        // 设置点击事件
        dialogCancel.setOnClickListener(clickListener);
        dialogSure.setOnClickListener(clickListener);
        dialogRemove.setOnClickListener(clickListener);
        dialogAdd.setOnClickListener(clickListener);
        // The dialog only opens from this button, and the check stops a second show while it is
        // open or the activity is closing.
        shopText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFinishing() && !attributeDialog.isShowing()) {
                    attributeDialog.show();
                }
            }
        });
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Quantity is re-read from the edit text on every click, so a typed value counts. Text
            // that does not parse as an int leaves the previous quantity in place.
            try {
                quantity = Integer.parseInt(dialogNumEdit.getText().toString());
            } catch (NumberFormatException e) {
                // keep the previous quantity
            }
            // Quantity is parsed before this switch, so each button acts on the latest typed
            // number.
            switch (v.getId()) {
                case R.id.dia_goods_cancel:
                    // Cancel drops every pick, so reopening the dialog starts with no attributes
                    // chosen.
                    selectedAttributes.clear();
                    attributeDialog.dismiss();
                    break;
                case R.id.dia_goods_remove:
                    // For example, with "3" in the edit text, remove parses 3, lowers it to 2 and
                    // writes "2" back; at 1 nothing changes.
                    if (quantity > 1) {
                        quantity--;
                        dialogNumEdit.setText("" + quantity);
                    }
                    break;
                case R.id.dia_goods_add:
                    quantity++;
                    dialogNumEdit.setText("" + quantity);
                    break;
                case R.id.dia_goods_sure: // 确定，跳转到确认页
                    // For example, with two attributes and only one picked, the map holds 1 entry,
                    // 1 < 2, and the order is blocked; an item with no attributes skips the check.
                    if (goodsDetail.getAttribute() != null && goodsDetail.getAttribute().size() > 0 && selectedAttributes.size() < goodsDetail.getAttribute().size()) {
                        for (int i = 0; i < goodsDetail.getAttribute().size(); i++) {
                            // Every attribute key is added, picked or not, so the toast names all
                            // attributes.
                            missingAttributesText += goodsDetail.getAttribute().get(i).getKey() + " ";
                        }
                        ToastUtil.toastShortShow("请选择" + missingAttributesText);
                        // Reset after each toast, since the field is reused and would otherwise
                        // grow with every blocked tap.
                        missingAttributesText = "";
                        break;
                    }
                    // The confirmation screen gets the picks, quantity, unit price, both ids, the
                    // address, thumbnail and title in one map.
                    Map<String, Object> data = new HashMap<>();
                    data.put("attributes", selectedAttributes);
                    data.put("num", quantity);
                    data.put("price", price);
                    data.put("gid", goodsId);
                    data.put("mid", merchantId);
                    data.put("address", address);
                    data.put("topic", topicImageUrl);
                    data.put("title", goodsTitle);
                    startActivity(OnlineRunGoodShopSureActivity.class, data);
                    attributeDialog.dismiss();
                    // Picks are cleared after the map is built and passed along, so the next
                    // opening of the dialog starts empty.
                    selectedAttributes.clear();
                    break;
            }
        }
    };

    /** 创建轮播图片和小圆点 */
    private void initDots(List<OnlineRunGoodsDetailModel.GoodsDetailTopic> list) {
        // A new list each call, which initViews and fillDetail then pass to a new
        // ImagePagerAdapter.
        pageImages = new ArrayList<ImageView>();
        pageImages.clear();
        dotsLayout.removeAllViews();
        // A null list gives no pages and no dots.
        for (int i = 0; list != null && i < list.size(); i++) {
            ImageView iv = new ImageView(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            iv.setLayoutParams(params);
            iv.setAdjustViewBounds(true);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            loadWebImage(iv, list.get(i).getImgurl());
            pageImages.add(iv);

            ImageView dot = new ImageView(this);
            // Each dot is 10 by 10 with a 10 margin on its right and bottom.
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(10, 10);
            linearParams.rightMargin = 10;
            linearParams.bottomMargin = 10;
            dot.setLayoutParams(linearParams);
            dot.setBackgroundResource(R.drawable.dot_normal);
            // The first dot starts focused, which matches currentDot's initial value of 0.
            if (i == 0) {
                dot.setEnabled(true);
                dot.setBackgroundResource(R.drawable.dot_focused);
            } else {
                dot.setEnabled(false);
            }
            dotsLayout.addView(dot);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            // Only dragging and idle change the flag; settling leaves it as it was.
            case ViewPager.SCROLL_STATE_DRAGGING:
                // 拖动中
                pageScrolling = true;
                break;
            case ViewPager.SCROLL_STATE_IDLE:
                // 闲置中
                pageScrolling = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // 更改小圆点
        int mCurrentDot = position % pageImages.size();
        // The position is taken modulo the image count, so with 5 images position 7 maps to dot 2;
        // the new dot is focused first, then the one stored in currentDot is reset.
        dotsLayout.getChildAt(mCurrentDot).setEnabled(true);
        dotsLayout.getChildAt(mCurrentDot).setBackgroundResource(R.drawable.dot_focused);
        dotsLayout.getChildAt(currentDot).setEnabled(false);
        dotsLayout.getChildAt(currentDot).setBackgroundResource(R.drawable.dot_normal);
        // Remembered so the next page change knows which dot to turn back to normal.
        currentDot = mCurrentDot;
        Log.d("lastPosition====", currentDot + "");
    }

    @Override
    public void other() {
        super.other();
        // Starts the carousel chain with its first tick 3000 ms later.
        handler.sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the carousel while the screen is not visible.
        handler.removeMessages(0);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Resumes the carousel that onStop halted.
        handler.removeMessages(0);
        // Pending ticks are removed first so that only one chain runs after the restart.
        handler.sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending ticks are removed so the handler no longer fires on this activity after it is
        // destroyed.
        handler.removeMessages(0);
    }

    public Dialog createAttributeDialog(Context context, View view) {
        Dialog dialog = new Dialog(context, R.style.MyDialogStyleBottom);
        // Not cancelable, so the back key does not close it and only the cancel and confirm
        // buttons dismiss it.
        dialog.setCancelable(false);
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Full width and wrap-content height, anchored to the bottom of the screen.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        // Results are told apart by request code, since this activity receives both the detail and
        // the token responses.
        if ("rq_get_online_run_goods_detail".equals(result.getRequest_code())) {
            OnlineRunGoodsDetailModel detail = (OnlineRunGoodsDetailModel) result.getData();
            // Saves each fresh detail so the next visit can show it at once in initViews.
            SPUtil.saveObjectToShare("rq_get_online_run_goods_detail" + ApiRequestManager.getInstance().getUserId() + goodsId + merchantId, detail);
            initTitle("商品详情");
            title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_OK);
                    finish();
                }
            });
            rootLayout.setVisibility(View.VISIBLE);
            fillDetail(detail);
        } else if ("rq_update_token".equals(result.getRequest_code())
                || "rq_get_token".equals(result.getRequest_code())) {
            // The new token is saved first, so the repeated request below reads it through
            // getToken.
            SPUtil.saveObjectToShare("key_token", (TokenModel) result.getData());
            // Only the detail request is sent again, and only if it was the last one started.
            if (lastpostname.equals("rq_get_online_run_goods_detail")) {
                ApiRequestManager.getInstance().requestGoodsDetail(this, this, ApiRequestManager.getInstance().getToken(), ApiRequestManager.getInstance().getUserId(), goodsId, merchantId);
            }
        }
    }

    @Override
    public void onTaskFail(BaseModel result) {
        super.onTaskFail(result);
        // These flags are read after super.onTaskFail and cleared before acting, so one failure
        // leads to at most one token refresh or one login prompt.
        if (needupdate) {
            needupdate = false;
            ApiRequestManager.getInstance().updateToken(this, this, ApiRequestManager.getInstance().getToken());
        } else if (needlogin) {
            // The login dialog gets the server's error text and the two saved keys.
            needlogin = false;
            showTokenDialog(this, result.getErrormsg(), LoginActivity.class, "key_userinfo", "key_token");
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns RESULT_OK, as the title bar's back icon does.
        setResult(RESULT_OK);
        finish();
    }

}
