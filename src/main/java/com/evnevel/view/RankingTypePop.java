/*
 * Drop-down popup for choosing which group a ranking covers: all users, friends or area. The
 * constructor inflates the content view, marks the type passed in as current, then wraps the view
 * in a focusable, screen-wide PopupWindow. show() marks the external selectView as selected and
 * drops the popup under the anchor. onDismiss clears that flag again, so the two stay in step
 * however the popup closes. Row taps report the matching type string to the listener and close the
 * popup.
 */
package com.evnevel.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnevel.R;
import com.ralverel.lib.utils.ScreenUtils;

public class RankingTypePop implements View.OnClickListener, PopupWindow.OnDismissListener {

    private Context mContext;
    private View mAnchorView;
    private View mSelectView;
    private View mPopView;
    private RelativeLayout mAllUserLayout;
    private ImageView mAlluserImage;
    private TextView mAllUserText;
    private RelativeLayout mMyFriendLayout;
    private ImageView mMyfriendImage;
    private TextView mMyFriendText;
    private RelativeLayout mMylocationLayout;
    private ImageView mMyLocationImage;
    private TextView mMyLocationText;
    private PopupWindow mPopupWindow;
    /**
     * Type string given at construction; only initCheckState reads it, and row taps do not change
     * it.
     */
    private String mCurrentType;
    private OnSelectTypeListener mOnSelectTypeListener;

    @Override
    public void onDismiss() {
        mSelectView.setSelected(false);
    }

    public interface OnSelectTypeListener{
        public void onSelectType(String type);
    }

    public void setOnSelectTypeListener(OnSelectTypeListener onSelectTypeListener) {
        mOnSelectTypeListener = onSelectTypeListener;
    }

    /**
     * Order matters: initView must run first because initCheckState marks views that initView
     * looks up, and initPopupWindow wraps the inflated mPopView. The check state is set only here,
     * so showing a different current type needs a new instance.
     */
    public RankingTypePop(Context context, View anchorView, String currentType, View selectView) {
        mContext = context;
        mAnchorView = anchorView;
        mCurrentType = currentType;
        mSelectView = selectView;
        initView(context);
        initCheckState(currentType);
        initPopupWindow(context);
    }

    private void initPopupWindow(Context context) {
        // Width is the full screen width and height wraps the content; the final true makes the
        // window focusable, so it takes touch and key input while open.
        mPopupWindow = new PopupWindow(mPopView, ScreenUtils.getScreenWidth(context),WindowManager.LayoutParams.WRAP_CONTENT,true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        mPopupWindow.setOnDismissListener(this);
    }

    private void initView(Context context) {

        mPopView = View.inflate(context, R.layout.pop_usertype_selecte, null);

        mAllUserLayout = (RelativeLayout) mPopView.findViewById(R.id.rl_alluser_rankingtypepop);
        mMyFriendLayout = (RelativeLayout) mPopView.findViewById(R.id.rl_myfriend_rankingtypepop);
        mMylocationLayout = (RelativeLayout) mPopView.findViewById(R.id.rl_mylocation_rankingtypepop);
        mAlluserImage = (ImageView) mPopView.findViewById(R.id.img_alluser_rankingtypepop);
        mMyfriendImage = (ImageView) mPopView.findViewById(R.id.img_myfriend_rankingtypepop);
        mMyLocationImage = (ImageView) mPopView.findViewById(R.id.img_mylocation_rankingtypepop);
        mMyLocationText = (TextView) mPopView.findViewById(R.id.tv_mylocation_rankingtypepop);
        mMyFriendText = (TextView) mPopView.findViewById(R.id.tv_myfriend_rankingtypepop);
        mAllUserText = (TextView) mPopView.findViewById(R.id.tv_alluser_rankingtypepop);

        mAllUserLayout.setOnClickListener(this);
        mMyFriendLayout.setOnClickListener(this);
        mMylocationLayout.setOnClickListener(this);
    }

    private void initCheckState(String currentType) {

        // A null or empty type leaves every row unmarked; so does any string other than the three
        // cases below.
        if (TextUtils.isEmpty(currentType)) {
            return;
        }

        // The case strings match the ones the select methods send to the listener, so a value
        // reported on a tap can be passed back as currentType to mark that row. Example: tapping
        // the friend row sends "friend", and a popup built with "friend" shows the friend row's
        // image and selects its text.
        switch (currentType) {
            case "alluser":
                mAlluserImage.setVisibility(View.VISIBLE);
                mAllUserText.setSelected(true);
                break;
            case "friend":
                mMyfriendImage.setVisibility(View.VISIBLE);
                mMyFriendText.setSelected(true);
                break;
            case "area":
                mMyLocationImage.setVisibility(View.VISIBLE);
                mMyLocationText.setSelected(true);
                break;
        }
    }

    public void show(){
        mSelectView.setSelected(true);
        mPopupWindow.showAsDropDown(mAnchorView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_alluser_rankingtypepop:
                selectAllUser();
                break;
            case R.id.rl_myfriend_rankingtypepop:
                selectMyFriend();
                break;
            case R.id.rl_mylocation_rankingtypepop:
                selectMyLocation();
                break;
        }
    }

    private void selectMyLocation() {

        // The listener is optional; the popup closes after the tap either way.
        if (mOnSelectTypeListener != null) {
            mOnSelectTypeListener.onSelectType("area");
        }
        dismissPop();
    }

    private void selectMyFriend() {
        if (mOnSelectTypeListener != null) {
            mOnSelectTypeListener.onSelectType("friend");
        }
        dismissPop();
    }

    private void selectAllUser() {
        if (mOnSelectTypeListener != null) {
            mOnSelectTypeListener.onSelectType("alluser");
        }
        dismissPop();
    }

    private void dismissPop(){
        if (mPopView != null){
            mPopupWindow.dismiss();
        }
    }
}
