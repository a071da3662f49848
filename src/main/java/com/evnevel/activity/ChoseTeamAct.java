/*
 * Loads the group list once through requestGroupGet and shows a progress bar until the request
 * ends. On success or failure alike, showList fades the bar out and fades the list in. Only a
 * parsed response with status 1 adds groups; those are appended to mDataList and the adapter's
 * refreshList is called. The back icon closes the screen.
 */
package com.evnevel.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.evnevel.R;
import com.evnevel.adapter.ChoseTeamAdapter;
import com.ralverel.lib.base.BaseActivity;
import com.evnevel.model.GroupGetBean;
import com.evnevel.net.ApiClient;
import com.ralverel.lib.net.listener.StringCallback;
import com.ralverel.lib.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ChoseTeamAct extends BaseActivity {

    private static final String KEY_TAG = "ChoseTeamAct";
    /**
     * 标题布局
     */
    private ImageView mBackImage;
    /**
     * 列表布局
     */
    private RecyclerView mListRecyclerView;
    /**
     * 数据
     */
    private List<GroupGetBean.DataBean> mDataList = new ArrayList<>();
    /**
     * 适配
     */
    private ChoseTeamAdapter mAdapter;
    /**
     * 管理
     */
    private LinearLayoutManager mManager;
    /**
     * 加载进度
     */
    private ProgressBar mloadProgressBar;
    /**
     * 进度淡出 / 列表淡入
     */
    private Animation mOutAlpAnimation;
    private Animation mInAlpAnimation;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chose_team;
    }

    @Override
    protected void initView() {

        mBackImage = $(R.id.img_back_choseteamact);
        mListRecyclerView = $(R.id.rv_list_choseteamact);
        mloadProgressBar = $(R.id.pb_loading_choseteamact);

        // The progress bar gets a fade-out and the list a fade-in. They pair with showList, which
        // starts them as it hides the bar and shows the list.
        mOutAlpAnimation = AnimationUtils.loadAnimation(ChoseTeamAct.this,R.anim.alpha_out);
        mInAlpAnimation = AnimationUtils.loadAnimation(ChoseTeamAct.this,R.anim.alpha_in);

        mAdapter = new ChoseTeamAdapter(ChoseTeamAct.this,mDataList);
        mManager = new LinearLayoutManager(ChoseTeamAct.this,LinearLayoutManager.VERTICAL,false);
        mListRecyclerView.setLayoutManager(mManager);
        mListRecyclerView.setAdapter(mAdapter);
        $click(mBackImage);
    }

    @Override
    protected void initData() {
        // The base class's initData runs before the request is sent.
        super.initData();
        ApiClient.getInstance().requestGroupGet(new StringCallback() {
            @Override
            public void onError(Exception e) {
                LogUtils.e(KEY_TAG,"onError请求失败: " + e.getMessage());
                // The list is still revealed on error, so the progress bar never stays on screen;
                // the list then stays empty.
                showList();
            }

            @Override
            public void onResponse(int what, String jsonResult) {
                // showList runs before parsing, so an empty body or a status other than 1 still
                // reveals a list that stays empty.
                showList();
                if(!TextUtils.isEmpty(jsonResult)){
                    GroupGetBean groupGetBean = JSON.parseObject(jsonResult,GroupGetBean.class);
                    // Checking for null first lets the next line's && skip getStatus on a failed
                    // parse.
                    boolean jsonConvertValid = (groupGetBean != null);
                    boolean requestSuccess = (jsonConvertValid && (groupGetBean.getStatus() == 1));
                    if(requestSuccess){
                        List<GroupGetBean.DataBean> dataList = groupGetBean.getData();
                        // mDataList starts empty, so after one successful load it holds exactly
                        // the returned groups.
                        mDataList.addAll(dataList);
                        mAdapter.refreshList();
                    }
                }
            }
            private void showList(){
                // Both animations are shared fields loaded in initView, so that must have run
                // before this response arrives.
                mloadProgressBar.startAnimation(mOutAlpAnimation);
                mListRecyclerView.startAnimation(mInAlpAnimation);
                mloadProgressBar.setVisibility(View.GONE);
                mListRecyclerView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back_choseteamact:
                closeActClick();
                break;
        }
    }
}
