/*
 * Loads the friend list once when the fragment starts and filters it locally whenever the host
 * calls startSearch with a keyword. initData fetches page 1 into mDatalist and sets mIsRepare only
 * after a successful response; startSearch does nothing until then. Matches are copied into
 * mSearchList, which the SearchContactAdapter displays, so the full list stays untouched between
 * searches.
 */
package com.evnevel.fragment.contact;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.evnevel.R;
import com.evnevel.adapter.SearchContactAdapter;
import com.ralverel.lib.base.BaseFragment;
import com.evnevel.db.dao.LoginDao;
import com.evnevel.model.FriendFlistBean;
import com.evnevel.net.ApiClient;
import com.ralverel.lib.net.listener.StringCallback;
import com.ralverel.lib.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchContactFrag extends BaseFragment {

    private static final String KEY_TAG = "SearchContactFrag";
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private int mCurrentPage = 1;
    private SearchContactAdapter mAdapter;
    /**
     * Becomes true only after a status-1 response fills mDatalist; a failed or empty request
     * leaves it false, and every later search then returns early.
     */
    private boolean mIsRepare = false;
    //从网络请求的所有可搜索列表
    private List<FriendFlistBean.DataBean.ListBean> mDatalist = new ArrayList<>();
    //搜索结果列表，作为适配器的数据源
    private List<FriendFlistBean.DataBean.ListBean> mSearchList = new ArrayList<>();

    @Override
    protected int getFragmentView() {
        return R.layout.fragment_search_contact;
    }

    @Override
    protected void initView() {
        LogUtils.e(KEY_TAG, "SearchContactFrag被创建");
        mRecyclerView = (RecyclerView) $(R.id.rv_searchcontactfrag);
        mAdapter = new SearchContactAdapter(getContext(), mSearchList);
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        //直接预先加载所有可搜索的联系人，方便搜索
        initFriendListData();
    }

    private void initFriendListData() {
        ApiClient.getInstance().requestFriendFlist(LoginDao.getToken(), LoginDao.getUID(), mCurrentPage + "", new StringCallback() {
            @Override
            public void onError(Exception e) {
                // The error is only logged; searches stay disabled because mIsRepare remains
                // false.
                LogUtils.e(KEY_TAG, "searchContactFrag请求联系人列表onError " + e.getMessage());
            }

            @Override
            public void onResponse(int i, String s) {
                LogUtils.e(KEY_TAG, "searchContactFrag请求联系人列表onResponse " + s);
                if (!TextUtils.isEmpty(s)) {
                    FriendFlistBean friendFlistBean = JSON.parseObject(s, FriendFlistBean.class);
                    if (friendFlistBean != null) {
                        if (friendFlistBean.getStatus() == 1) {
                            List<FriendFlistBean.DataBean.ListBean> list = friendFlistBean.getData().getList();
                            mDatalist.addAll(list);
                            mIsRepare = true;
                        }
                    }
                }
            }
        });
    }

    /**
     * 外界通过此方法调用，告知searchFrag，需要搜索这个关键词
     *
     * @param searchKey 这个关键词
     */
    public void startSearch(String searchKey) {
        // A null key, or a null name or uid in any entry, throws inside the loop; the catch logs
        // it, and mSearchList keeps whatever was added before the failure.
        try {
            LogUtils.e(KEY_TAG, "搜索关键词为: " + searchKey);
            if (!mIsRepare) {
                LogUtils.e(KEY_TAG, "列表还没有准备好");
                return;
            }
            //清空原本列表
            mSearchList.clear();
            // The adapter is notified right after the clear so it stops showing the removed rows;
            // a second notify follows once the matches are added.
            mAdapter.notifyDataSetChanged();
            //遍历本地保留的所有联系人信息，找出含有searchKey的字段
            for (int i = 0; i < mDatalist.size(); i++) {
                // Case-sensitive substring match on either name or uid: key "12" matches uid
                // "3120". An empty key matches every contact, because every string contains the
                // empty string.
                if (mDatalist.get(i).getFusername().contains(searchKey) || mDatalist.get(i).getFuid().contains(searchKey)) {
                    mSearchList.add(mDatalist.get(i));
                }
            }
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            LogUtils.e(KEY_TAG, "搜索出现错误" + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {

    }
}
