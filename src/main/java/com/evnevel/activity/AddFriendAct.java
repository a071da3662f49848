/*
 * Lets the user search other users by typed text and shows the matches in a vertical list. Each
 * input that SimpleTextWatcher reports as complete first cancels pending requests passed this
 * activity and empties the list. Non-empty input then shows the wait layout and sends a search
 * with a new SearchCallback, stored in mSearchCallback, so later code can tell the latest search
 * from older ones. Results are appended to mDataList in place, and the adapter is then notified.
 * The clear icon empties the box and the list and hides the wait layout.
 */
package com.evnevel.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.evnevel.R;
import com.evnevel.adapter.AddFriendAdapter;
import com.ralverel.lib.base.BaseActivity;
import com.evnevel.db.dao.LoginDao;
import com.evnevel.model.UserSearchBean;
import com.evnevel.net.ApiClient;
import com.evnevel.simple.SimpleTextWatcher;
import com.ralverel.lib.net.listener.StringCallback;
import com.ralverel.lib.utils.LogUtils;
import com.ralverel.lib.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class AddFriendAct extends BaseActivity {
    private static final String KEY_TAG = "AddFriendAct";
    /**
     * 布局
     */
    /**
     * 用户 输入框
     */
    private EditText mSearchEdit;
    /**
     * 清空输入框
     */
    private ImageView mClearTextImage;
    /**
     * 返回按钮
     */
    private ImageView mBackImage;
    /**
     * 列表容器
     */
    private RecyclerView mRecyclerView;
    /**
     * 适配方式
     */
    private AddFriendAdapter mAdapter;
    /**
     * 展示方式
     */
    private LinearLayoutManager mLayoutManager;
    /**
     * 等待搜索界面的显示
     */
    private LinearLayout mWaitLayout;

    /**
     * 数据区
     */
    private List<UserSearchBean.DataBean> mDataList = new ArrayList<>();
    /**
     * 当前页
     */
    private int mCurrentPage = 1;
    /**
     * 最新一次搜索的回调
     */
    private SearchCallback mSearchCallback;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_friend;
    }

    @Override
    protected void initView() {

        ScreenUtils.disableAdjustDevice(AddFriendAct.this);

        mWaitLayout =$(R.id.ll_wait_common3);
        mRecyclerView = $(R.id.rv_searchresult_addfriendact);
        mBackImage = $(R.id.img_back_addfriendact);
        mClearTextImage = $(R.id.img_cleartext_addfriendact);
        mSearchEdit = $(R.id.et_search_addfriendact);
        mSearchEdit.addTextChangedListener(new SearchTextWatcher());

        $click(mBackImage);
        $click(mClearTextImage);

        // mDataList is given to the adapter here and is never reassigned; later updates change its
        // contents in place and then call notifyDataSetChanged.
        mAdapter = new AddFriendAdapter(AddFriendAct.this,mDataList);
        mLayoutManager = new LinearLayoutManager(AddFriendAct.this, LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back_addfriendact:
                closeActClick();
                break;

            case R.id.img_cleartext_addfriendact:
                clearTextImageClick();
                break;
        }
    }

    /**
     * 清除输入框
     */
    private void clearTextImageClick() {
        mSearchEdit.setText("");
        clearOldList();
        hideWaitLayout();
    }

    /**
     * 清空旧的列表，
     */
    private void clearOldList() {
        // Searches are sent with this activity as their last argument, and the same object is
        // passed here, so pending searches are cancelled before the list is emptied and a slow one
        // cannot append results afterwards.
        ApiClient.getInstance().cancelRequest(AddFriendAct.this);
        mDataList.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 显示等待layout
     */
    private void showWaitLayout(){
        // Fades in only from GONE, so repeated calls while shown do not restart the animation; an
        // INVISIBLE layout is left unchanged.
        if(mWaitLayout.getVisibility() == View.GONE){
            Animation animation = AnimationUtils.loadAnimation(AddFriendAct.this,R.anim.alpha_in500);
            mWaitLayout.setAnimation(animation);
            mWaitLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏等待界面
     */
    private void hideWaitLayout(){
        // Fades out only from VISIBLE; GONE or INVISIBLE layouts are left as they are.
        if(mWaitLayout.getVisibility() == View.VISIBLE){
            Animation animation = AnimationUtils.loadAnimation(AddFriendAct.this,R.anim.alpha_out500);
            mWaitLayout.setAnimation(animation);
            mWaitLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Status 1 appends the results. Status 0 clears the list. An error of the latest search hides
     * the wait layout; a search cancelled by clearOldList also reports an error, which changes
     * nothing. An empty body or any other status change nothing, and the wait layout stays as it is.
     */
    class SearchCallback implements StringCallback{
        @Override
        public void onError(Exception e) {
            LogUtils.e(KEY_TAG,"查找结果onError " + e);
            // mSearchCallback is replaced before each new request is sent, so an error from an
            // older callback fails this identity check and leaves the newer search's wait layout
            // showing.
            if (this == mSearchCallback) {
                hideWaitLayout();
            }
        }

        @Override
        public void onResponse(int what, String jsonResult) {
            LogUtils.e(KEY_TAG,"查找结果onResponse " + jsonResult);
            if(!TextUtils.isEmpty(jsonResult)){
                UserSearchBean searchBean = JSON.parseObject(jsonResult, UserSearchBean.class);
                if(searchBean != null && searchBean.getStatus() == 1){
                    List<UserSearchBean.DataBean> dataList = searchBean.getData();

                    // Appends instead of replacing, because the list was already emptied when this
                    // search began.
                    mDataList.addAll(dataList);
                    mAdapter.notifyDataSetChanged();
                    hideWaitLayout();
                }else if(searchBean != null && searchBean.getStatus() == 0){
                    // Besides emptying the list, this also cancels any other request still pending
                    // for this activity.
                    clearOldList();
                    hideWaitLayout();
                }
            }
        }
    }

    class SearchTextWatcher extends SimpleTextWatcher{
        @Override
        protected void onTextInputComplete(String inputText, boolean isEmptyInput) {
            // Runs for every completed input, empty or not, so old results never stay next to a
            // new query.
            clearOldList();
            if(!isEmptyInput){
                showWaitLayout();
                // The callback is assigned before the request goes out, so an error reported on
                // the new callback already finds it in mSearchCallback.
                mSearchCallback = new SearchCallback();
                // mCurrentPage is never changed in this class, so every search asks for page "1",
                // passed as a string.
                ApiClient.getInstance().requestUserSearch(LoginDao.getToken(), LoginDao.getUID(),
                        mCurrentPage + "", inputText,mSearchCallback,AddFriendAct.this);
            }else{
                hideWaitLayout();
            }

        }

        @Override
        protected ImageView getClearImage() {
            return mClearTextImage;
        }
    }
}
