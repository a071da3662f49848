/*
 * Shows the friend list in a vertical RecyclerView with an alphabetical side index, plus an entry
 * that opens the friend request screen. initData requests page 1 of the list using the token and
 * uid from LoginDao. On success, showIndexTitle marks which entries get a letter header, and the
 * entries are appended to mDatalist, the list the adapter shares. The host activity's waiting
 * layout is hidden on both success and failure. Touching a letter in the LetterView scrolls to the
 * first header entry for that letter.
 */
package com.evnevel.fragment.contact;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evnevel.R;
import com.evnevel.activity.ContactAct;
import com.evnevel.activity.FriendRequestAct;
import com.evnevel.adapter.FriendListAdapter;
import com.ralverel.lib.base.BaseFragment;
import com.evnevel.db.dao.LoginDao;
import com.evnevel.model.FriendFlistBean;
import com.evnevel.net.ApiClient;
import com.ralverel.lib.net.listener.StringCallback;
import com.ralverel.lib.utils.LogUtils;
import com.ralverel.lib.view.LetterView;

import java.util.ArrayList;
import java.util.List;

public class ContactListFrag extends BaseFragment implements LetterView.OnLetterChangeListener {

    private static final String KEY_TAG = "ContactListFrag";
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private RelativeLayout mFriendRequestLayout;
    /**
     * Same instance handed to FriendListAdapter in initView, so it must be changed in place
     * (addAll) rather than reassigned, and each change is followed by notifyDataSetChanged.
     */
    private List<FriendFlistBean.DataBean.ListBean> mDatalist = new ArrayList<>();
    /**
     * Sent as the page parameter; nothing here changes it, so only page 1 is requested.
     */
    private int mCurrentPage = 1;
    private FriendListAdapter mAdapter;
    private TextView mLetterHintText;
    private LetterView mIndexLetterview;


    @Override
    protected void initView() {
        LogUtils.e(KEY_TAG, "ContactListFrag被创建");
        mLetterHintText = (TextView) $(R.id.tv_letterhint_contactlistfrag);
        mIndexLetterview = (LetterView) $(R.id.letterview_index_contactact);
        mFriendRequestLayout = (RelativeLayout) $(R.id.rl_friendrequest_contactlistfrag);
        mRecyclerView = (RecyclerView) $(R.id.rv_list_contactlistfrag);
        // The LetterView writes the touched letter into this TextView as a hint and reports each
        // change to onLetterChange.
        mIndexLetterview.setHintLetterText(mLetterHintText);
        mIndexLetterview.setOnLetterChangeListener(this);
        $click(mFriendRequestLayout);
        mLayoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        mAdapter = new FriendListAdapter(getContext(), mDatalist);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected int getFragmentView() {
        return R.layout.fragment_contact_list;
    }

    @Override
    protected void initData() {
        initFriendListData();
    }

    private void initFriendListData() {
        // The page number is sent as a string, e.g. 1 becomes "1".
        ApiClient.getInstance().requestFriendFlist(LoginDao.getToken(), LoginDao.getUID(), mCurrentPage + "", new StringCallback() {
            @Override
            public void onError(Exception e) {
                LogUtils.e(KEY_TAG, "请求联系人列表onError " + e.getMessage());
                // The cast throws if the host is not a ContactAct, and getActivity() is null once
                // the fragment is detached; the catch logs the error instead of crashing the
                // callback.
                try {
                    ((ContactAct)getActivity()).hideWaitLayout();
                }catch (Exception ex){
                    LogUtils.e(KEY_TAG,"((ContactAct) getActivity()).hideWaitLayout(); 出错"+ex.getMessage());
                }
            }

            @Override
            public void onResponse(int i, String s) {
                LogUtils.e(KEY_TAG, "请求联系人列表onResponse " + s);
                if (!TextUtils.isEmpty(s)){
                    FriendFlistBean friendFlistBean = JSON.parseObject(s, FriendFlistBean.class);
                    if (friendFlistBean != null){
                        // Only status 1 counts as success; an empty body, a null parse or any
                        // other status adds nothing but still reaches the code that hides the wait
                        // layout below.
                        if (friendFlistBean.getStatus() == 1){
                            List<FriendFlistBean.DataBean.ListBean> list = friendFlistBean.getData().getList();
                            //遍历列表，判断是否显示字母提示
                            showIndexTitle(list);
                            // Headers are computed on this page alone before it is appended, so
                            // the first entry of the page always gets a header.
                            mDatalist.addAll(list);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
                //判断成功或者失败，都要隐藏掉等待动画，让界面显示出联系人列表
                try {
                    ((ContactAct)getActivity()).hideWaitLayout();
                }catch (Exception e){
                    LogUtils.e(KEY_TAG,"((ContactAct) getActivity()).hideWaitLayout(); 出错"+e.getMessage());
                }
            }
        });
    }

    /**
     *  根据获取到的内容，判断如何显示字母序
     * @param list 联系人列表
     */
    private void showIndexTitle(List<FriendFlistBean.DataBean.ListBean> list) {

        //首字母为~的，改为#显示
        for (int i = 0; i < list.size(); i++) {
            // Entries starting with "~" are grouped under "#"; this rewrite runs before the header
            // pass so those entries compare equal to other "#" entries.
            if (list.get(i).getFirstcharter().equals("~")){
                list.get(i).setFirstcharter("#");
            }
        }
        //判断联系人列表，是否为空
        if (!list.isEmpty()){
            //遍历当前页所有内容
            for (int i = 0; i < list.size(); i++) {
                if (i==0){//数据源第一个，必须显示字母头
                    list.get(i).setShowIndex(true);
                }else{
                    //需要比较上一个元素和当前元素的首字母属性
                    FriendFlistBean.DataBean.ListBean upListBean = list.get(i-1);//上一个元素
                    FriendFlistBean.DataBean.ListBean currentListBean = list.get(i);//当前元素
                    //如果上一个元素，已经显示了，并且首字母和当前元素首字母相同，当前元素就不需要显示了
                    if (upListBean.isShowIndex() && upListBean.getFirstcharter().equals(currentListBean.getFirstcharter())){
                        currentListBean.setShowIndex(false);
                    }else if(!upListBean.getFirstcharter().equals(currentListBean.getFirstcharter())){//上一个首字母，和当前不一样，需要显示
                        currentListBean.setShowIndex(true);
                    }
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.rl_friendrequest_contactlistfrag){
            rlFriendRequestClick();
        }
    }

    /**
     * 好友请求点击事件，跳转到好友请求Activity
     */
    private void rlFriendRequestClick() {
        startActivity(FriendRequestAct.class);
    }

    /**
     * 接受索引字母的改变回调
     * @param currentLetter 当前需要显示的字母
     */
    @Override
    public void onLetterChange(String currentLetter) {
        LogUtils.e(KEY_TAG,"onLetterChange,currentLetter = "+currentLetter);
        if (mDatalist.isEmpty()){
            return;
        }
        //滚动recylerview到指定位置
        for (int i = 0; i < mDatalist.size(); i++) {
            // Picks the first entry with this letter that carries a header, which is the top of
            // that letter's group; if no entry matches, the list does not scroll.
            if (mDatalist.get(i).getFirstcharter().equals(currentLetter)){
                if (mDatalist.get(i).isShowIndex()){
                    //滚动到当前位置
                    mRecyclerView.smoothScrollToPosition(i);
                    break;
                }
            }
        }
    }
}
