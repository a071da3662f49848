/*
 * Shows a paged feed of mood ("doing") and sport posts under a header built from the current
 * user's info, and lets the user like, comment, reply, delete posts and edit the header. Loading
 * runs in order: initData fetches user info and stores it on the adapter, then the adapter's
 * current page is requested. FeedCallback parses the page, handleFeed appends it to mDataList,
 * which the adapter shares, and initSrl enables and finishes the refresh layout. Like, reply and
 * delete handlers wait for the server, then edit the matching mDataList entry in place and redraw
 * that row, reading the adapter's user info, which must already be loaded.
 */
package com.evnevel.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.evnevel.R;
import com.evnevel.adapter.FriendCircleAdapter;
import com.evnevel.base.BaseActivityWithBroadCast;
import com.evnevel.db.dao.LoginDao;
import com.evnevel.helper.DialogHelper;
import com.evnevel.helper.UIHelper;
import com.evnevel.model.FeedBean;
import com.evnevel.model.FeedDeleteDoingReplyBean;
import com.evnevel.model.FeedReplyBean;
import com.evnevel.model.FeedReplyUserBean;
import com.evnevel.model.RecordDeleteRecordReplyBean;
import com.evnevel.model.RecordReplyBean;
import com.evnevel.model.RecordReplyUserBean;
import com.evnevel.model.UserInfoBean;
import com.evnevel.net.ApiClient;
import com.evnevel.view.ComBottomPop;
import com.evnevel.view.SignatureEditDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.ralverel.lib.net.listener.StringCallback;
import com.ralverel.lib.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

/**
 * 朋友圈: 下拉刷新，分页加载， 头像修改语录修改, 点赞与取消点赞操作，评论与回复评论，删除动态与评论
 */

public class FriendCircleAct extends BaseActivityWithBroadCast
        implements OnRefreshLoadmoreListener, FriendCircleAdapter.OnItemClickListener,
        FriendCircleAdapter.OnBannerClickListener {
    /**
     * Log tag passed to every LogUtils call in this activity.
     */
    private static final String KEY_TAG = "FriendCircleAct";

    private ImageView mBackImage;
    //发布照片与说说
    private ImageView mCameraImage;
    //刷新加载控件
    private SmartRefreshLayout mSmartRefreshLayout;
    //中心
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Is given mDataList itself in initView, so the adds and removes made here are what it draws.
     * It also keeps the current page number and the user info object that the handlers below read
     * back.
     */
    private FriendCircleAdapter mFriendCircleAdapter;
    //数据集合
    private List<FeedBean.DataBean> mDataList = new ArrayList<>();

    /**
     * Only the header request starts here; the first page is asked for from that request's
     * response.
     */
    @Override
    protected void initData() {
        //开始拉取数据
        initHeaderData();
    }

    /**
     * Sends the page number the adapter holds, as a string. The result goes to a new FeedCallback,
     * which advances that number only on a status 1 response, so a failed page is asked for again
     * on the next load or refresh.
     */
    private void initListData() {
        //获取分页数据
        ApiClient.getInstance().requestFeed(LoginDao.getToken(), LoginDao.getUID(),
                mFriendCircleAdapter.getCurrentPage() + "", new FeedCallback(), this);
    }

    /**
     * Fetches the current user's info for the header. This activity is passed as the last
     * argument, the same object cancelApiRequest hands to cancelRequest, so this call and
     * requestFeed are the ones tied to it.
     */
    private void initHeaderData() {
        //获取头部内容
        ApiClient.getInstance().requestUserInfo(LoginDao.getUID(), LoginDao.getToken(),
                new StringCallback() {
                    @Override
                    public void onResponse(int statusCode, String response) {
                        // The list is requested only after user info has been set on the adapter.
                        // The like and reply handlers read getUserInfo() to build the local
                        // entries. An empty response leaves the list unloaded. An error enables
                        // pull to refresh, which asks for user info again.
                        if (!TextUtils.isEmpty(response)) {
                            UserInfoBean mUserInfoBean = JSON.parseObject(response, UserInfoBean.class);
                            UserInfoBean.DataBean data = mUserInfoBean.getData();
                            // Stored on the adapter before any page is requested. When the list
                            // already holds items, a later header reload only replaces this object
                            // and pulls no page.
                            mFriendCircleAdapter.setUserInfo(data);

                            //需要加载列表
                            if (mDataList.isEmpty()) {
                                LogUtils.e(KEY_TAG, "开始获取列表数据");
                                initListData();
                            }
                        }
                    }

                    @Override
                    public void onError(Exception exception) {
                        LogUtils.e(KEY_TAG, "获取用户信息失败: " + exception.getMessage());
                        // finishRefresh here ends the spinner when this call came from onRefresh
                        // while the header had never loaded.
                        mSmartRefreshLayout.setEnableRefresh(true);
                        if (mSmartRefreshLayout.isRefreshing()) {
                            mSmartRefreshLayout.finishRefresh();
                        }
                    }
                }, this);
    }

    /**
     * 取消请求拉取数据的方法
     */
    private void cancelApiRequest() {
        // Uses the same object given as the last argument to requestFeed and requestUserInfo; the
        // like, reply, delete, signature and banner calls are made without it.
        ApiClient.getInstance().cancelRequest(this);
    }

    //===============================part1拉取数据部分
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        //加载更多
        initListData();
    }

    /**
     * Pending feed and header requests are dropped and the list cleared before reloading. If the
     * header never loaded, user info is fetched first, and its response then requests a page
     * because mDataList is empty; otherwise the page is requested at once.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        //刷新重新加载
        cancelApiRequest();
        mFriendCircleAdapter.clearList();
        if (mFriendCircleAdapter.getUserInfo() == null) {
            initHeaderData();
        } else {
            initListData();
        }
    }


    //==================== part2:  点赞取消点赞 回复 回复回复 部分(还有删除部分)

    //点赞( 图标点击至高亮，刷新数据)
    @Override
    public void onThumbUp(final int position, final String type) {
        // position indexes mDataList directly. The bean is captured here, so the response edits
        // this same object when it arrives.
        final FeedBean.DataBean bean = mDataList.get(position);

        //判断是体育运动还是心情说说
        if (type.equals("doing")) {
            final String doid = bean.getDoing().getDoid();
            LogUtils.e(KEY_TAG, "onThumbUp点赞 ,doid = " + doid + ",当前位置" + position);

            // The response body is not parsed: any response counts as a successful like and
            // updates the local entry below, while onError leaves it untouched and shows nothing.
            ApiClient.getInstance().requestFeedLaud(LoginDao.getToken(), LoginDao.getUID(), doid,
                    new StringCallback() {
                        @Override
                        public void onResponse(int statusCode, String response) {
                            LogUtils.e(KEY_TAG, "点赞心情结果onResponse： " + response);

                            //本地添加数据，不解析返回结果
                            //先判空
                            if (bean.getDoing().getRecommend_infos()==null){
                                // A post without likes can hold a null list, so one is made before
                                // adding to it.
                                bean.getDoing().setRecommend_infos(new ArrayList<>());
                            }

                            //1.先改变数目,同时状态切换为已点赞
                            String s = bean.getDoing().getRecommends();
                            // Like counts are kept as decimal strings: "4" is parsed, incremented
                            // and stored back as "5".
                            int i = Integer.valueOf(s);
                            bean.getDoing().setRecommends( i + 1 +"");
                            // 1 is the liked state; onCancelThumbUp sets it back to 0.
                            bean.getDoing().setIsrecommend(1);

                            //2.改变对象列表
                            FeedBean.DataBean.DoingBean.RecommendInfosBean r = new FeedBean.DataBean.DoingBean.RecommendInfosBean();
                            // The like entry takes avatar and uid from the adapter's user info, so
                            // the header must have loaded first.
                            r.setAvatarurl(mFriendCircleAdapter.getUserInfo().getAvatarurl());
                            r.setUid(mFriendCircleAdapter.getUserInfo().getUid());

                            bean.getDoing().getRecommend_infos().add(r);

                            // Keeps the placeholder rule: a non-empty like list starts with an
                            // empty element at index 0. Worked case: count "0" and a null list
                            // become count "1" and [me], size 1, so addEmptyHolderElement sees
                            // count 1 and inserts the element, giving [placeholder, me]. With
                            // earlier likes, e.g. [placeholder, a], the list only grows to
                            // [placeholder, a, me].
                            if (bean.getDoing().getRecommend_infos().size() == 1) {
                                //第一条点赞时在头部加入占位元素
                                addEmptyHolderElement(bean);
                            }

                            //通知值变更
                            mFriendCircleAdapter.notifyItemChanged(position);
                        }

                        // A failed like changes nothing locally and shows no message.
                        @Override
                        public void onError(Exception exception) {

                        }
                    });

        } else if (type.equals("sport")) {
            //得到记录id
            String recordid = bean.getSport().getRecordid();
            LogUtils.e(KEY_TAG, "onThumbUp点赞 ,recordid = " + recordid + ",当前位置" + position);
            // Sport posts use the record endpoints and the parallel bean RecommendInfosBeanX, with
            // the same steps as the mood branch.
            ApiClient.getInstance().requestRecordLaud(LoginDao.getToken(), LoginDao.getUID(), recordid,
                    new StringCallback() {
                @Override
                public void onResponse(int statusCode, String response) {
                    LogUtils.e(KEY_TAG, "点赞运动结果onResponse： " + response);

                    if (bean.getSport().getRecommend_infos() == null) {
                        bean.getSport().setRecommend_infos(new ArrayList<>());
                    }
                    //1.先改变数目
                    String s = bean.getSport().getRecommends();
                    // Same string count update as the mood branch, e.g. "0" becomes "1".
                    int i = Integer.valueOf(s);
                    bean.getSport().setRecommends(i + 1 + "");
                    //改变状态
                    bean.getSport().setIsrecommend(1);
                    //2.改变集合
                    FeedBean.DataBean.SportBean.RecommendInfosBeanX r = new FeedBean.DataBean.SportBean.RecommendInfosBeanX();
                    r.setUid(mFriendCircleAdapter.getUserInfo().getUid());
                    r.setAvatarurl(mFriendCircleAdapter.getUserInfo().getAvatarurl());
                    //加入集合
                    bean.getSport().getRecommend_infos().add(r);
                    // Size 1 means the user's like is the only entry, so the placeholder is added
                    // in front of it.
                    if (bean.getSport().getRecommend_infos().size() == 1) {
                        //第一条点赞时在头部加入占位元素
                        addEmptyHolderElement(bean);
                    }

                    //通知值变更
                    mFriendCircleAdapter.notifyItemChanged(position);
                }

                @Override
                public void onError(Exception exception) {

                }
            });
        }
    }

    /**
     * 点赞数大于0时，在点赞列表头部插入一个占位元素
     *
     * @param bean
     */
    private void addEmptyHolderElement(FeedBean.DataBean bean) {
        // Picks the branch from the post's own type field, not from a caller argument. It is
        // called for each new feed item in handleFeed and after a first like. The insert happens
        // only when the stored count is above 0: count "0" leaves the list unchanged, count "3"
        // puts one empty element at index 0.
        if (bean.getType().equals("doing")) {
            if (Integer.valueOf(bean.getDoing().getRecommends()) > 0) {
                //列表插入
                bean.getDoing().getRecommend_infos().add(0, new FeedBean.DataBean.DoingBean.RecommendInfosBean());
            }
        } else if (bean.getType().equals("sport")) {
            // Same rule for sport posts, with RecommendInfosBeanX as the placeholder type.
            if (Integer.valueOf(bean.getSport().getRecommends()) > 0) {
                bean.getSport().getRecommend_infos().add(0, new FeedBean.DataBean.SportBean.RecommendInfosBeanX());
            }
        }
    }

    /**
     * Posts a top-level comment on a post. The mood branch runs inline; the sport branch goes to
     * replyOfSport, which also fills in a nested replied-to object.
     */
    @Override
    public void onReply(final String replyStr, final int position, final String type) {
        final FeedBean.DataBean bean = mDataList.get(position);

        if (type.equals("doing")) {
            final String doid = bean.getDoing().getDoid();
            LogUtils.e(KEY_TAG, "onReply回复 ,doid = " + doid + ",当前位置" + position + ", 回复内容: " + replyStr);
            // The comment is added locally only when the parsed status is 1. Its id comes from the
            // response commentid, which is what deleteReply and replyCommentOfDoing later match or
            // send.
            ApiClient.getInstance().requestFeedReply(LoginDao.getToken(), LoginDao.getUID(), doid, replyStr,
                    new StringCallback() {
                        @Override
                        public void onResponse(int statusCode, String response) {
                            LogUtils.e(KEY_TAG, "onResponse评论心情动态结果" + response);
                            if (!TextUtils.isEmpty(response)) {
                                FeedReplyBean feedReplyBean = JSON.parseObject(response, FeedReplyBean.class);
                                if (feedReplyBean != null) {
                                    if (feedReplyBean.getStatus() == 1) {
                                        LogUtils.e(KEY_TAG, "" + feedReplyBean.getMsg());

                                        //本地添加回复数据,若为空先置空列表
                                        if (mDataList.get(position).getDoing().getReply() == null) {
                                            // Posts with no comments can hold a null list, so one
                                            // is made before the add.
                                            mDataList.get(position).getDoing().setReply(new ArrayList<>());
                                        }
                                        // A top-level mood comment is given no nested reply object
                                        // here, unlike the entry built in replyCommentOfDoing.
                                        FeedBean.DataBean.DoingBean.ReplyBeanX rr = new FeedBean.DataBean.DoingBean.ReplyBeanX();
                                        //评论id
                                        rr.setId(feedReplyBean.getCommentid());
                                        //回复者
                                        rr.setAuthorid(mFriendCircleAdapter.getUserInfo().getUid());
                                        rr.setAuthor(mFriendCircleAdapter.getUserInfo().getUsername());
                                        rr.setAuthoravatarurl(mFriendCircleAdapter.getUserInfo().getAvatarurl());
                                        //回复内容
                                        rr.setMessage(replyStr);
                                        //添加进去
                                        mDataList.get(position).getDoing().getReply().add(rr);
                                        // The new comment is appended at the end of the post's
                                        // list, and only this row is redrawn.
                                        mFriendCircleAdapter.notifyItemChanged(position);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Exception exception) {

                        }
                    });
        } else if (type.equals("sport")) {
            //回复运动
            replyOfSport(replyStr, position, bean);
        }
    }

    /**
     * Same flow as the mood branch of onReply, keyed by recordid instead of doid. The new entry
     * always gets a nested ReplyBeanXX naming the post's author as the one replied to.
     */
    private void replyOfSport(final String s, final int position, final FeedBean.DataBean bean) {
        String recordid = bean.getSport().getRecordid();
        LogUtils.e(KEY_TAG, "onReply回复 ,recordid = " + recordid + ",当前位置" + position + ", 回复内容: " + s);
        ApiClient.getInstance().requestRecordReply(LoginDao.getToken(), LoginDao.getUID(), recordid, s,
                new StringCallback() {
                    @Override
                    public void onResponse(int statusCode, String response) {
                        LogUtils.e(KEY_TAG, "评论运动结果" + response);
                        if (!TextUtils.isEmpty(response)) {
                            RecordReplyBean recordReplyBean = JSON.parseObject(response, RecordReplyBean.class);
                            if (recordReplyBean != null) {
                                if (recordReplyBean.getStatus() == 1) {
                                    LogUtils.e(KEY_TAG, "" + recordReplyBean.getMsg());
                                    //本地添加回复数据
                                    if (mDataList.get(position).getSport().getReply() == null) {
                                        mDataList.get(position).getSport().setReply(new ArrayList<>());
                                    }
                                    FeedBean.DataBean.SportBean.ReplyBeanXXX replyBeanXXX = new FeedBean.DataBean.SportBean.ReplyBeanXXX();
                                    // The nested object is created when the new entry lacks one,
                                    // so the replied-to fields below can be set on it.
                                    if (replyBeanXXX.getReply() == null) {
                                        replyBeanXXX.setReply(new FeedBean.DataBean.SportBean.ReplyBeanXXX.ReplyBeanXX());
                                    }
                                    replyBeanXXX.setAuthor(mFriendCircleAdapter.getUserInfo().getUsername());
                                    replyBeanXXX.setAuthoravatarurl(mFriendCircleAdapter.getUserInfo().getAvatarurl());
                                    replyBeanXXX.setAuthorid(mFriendCircleAdapter.getUserInfo().getUid());

                                    //  回复的一方为自己要回复的一方
                                    FeedBean.DataBean.SportBean.ReplyBeanXXX.ReplyBeanXX reply = replyBeanXXX.getReply();
                                    // The replied-to side is the post owner, taken from the list
                                    // item's username, avatar and uid, so a first-level sport
                                    // comment still names a target.
                                    reply.setReplyusername(mDataList.get(position).getUsername());
                                    reply.setReplyavatarurl(mDataList.get(position).getAvatarurl());
                                    reply.setReplyuid(mDataList.get(position).getUid());
                                    //回复内容
                                    reply.setReplymessage(s);

                                    // The server commentid becomes the local id, the value
                                    // deleteReply and replyCommentOfSport later send back.
                                    replyBeanXXX.setId(recordReplyBean.getCommentid());
                                    mDataList.get(position).getSport().getReply().add(replyBeanXXX);
                                    mFriendCircleAdapter.notifyItemChanged(position);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Exception exception) {

                    }
                });
    }

    /**
     * Answers an existing comment. replyIndex points into the post's flat reply list, and type
     * picks the mood or sport path; any other type does nothing.
     */
    @Override
    public void onReplyComment(final int replyIndex, final int position, final String type) {
        //2次评论,弹窗
        if (type.equals("doing")) {
            //回复心情
            replyCommentOfDoing(replyIndex, position);
        } else if (type.equals("sport")) {
            //回复运动
            replyCommentOfSport(replyIndex, position);
        }
    }

    /**
     * Opens a bottom input pop over the list, hinting "@" plus the target comment's author.
     * Nothing is sent until the user submits; then the target comment id and the post doid go to
     * the server.
     */
    private void replyCommentOfDoing(final int replyIndex, final int position) {
        ComBottomPop comBottomPop = new ComBottomPop(this, mRecyclerView);
        comBottomPop.setInputHint("@" + mDataList.get(position).getDoing().getReply().get(replyIndex).getAuthor());
        comBottomPop.setOnReplayListener(new ComBottomPop.OnReplayListener() {
            @Override
            public void onReply(String content) {
                //显示对应的内容
                LogUtils.e(KEY_TAG, "输入了" + content);
                // position and replyIndex are looked up in mDataList again here and in the
                // response, so they refer to whatever sits at those indexes when each step runs.
                ApiClient.getInstance().requestFeedReplyUser(LoginDao.getToken(), LoginDao.getUID(),
                        mDataList.get(position).getDoing().getReply().get(replyIndex).getId(),
                        mDataList.get(position).getDoing().getDoid(), content, new StringCallback() {
                            @Override
                            public void onResponse(int statusCode, String response) {
                                LogUtils.e(KEY_TAG, "二次评论心情 onResponse" + response);
                                if (!TextUtils.isEmpty(response)) {
                                    // FeedReplyUserBean holds only the commentid, so the status is
                                    // read from the envelope: only status 1 adds the reply locally.
                                    if (JSON.parseObject(response).getIntValue("status") != 1) {
                                        return;
                                    }
                                    // Only commentid is used from the typed bean, as the new
                                    // entry's id.
                                    FeedReplyUserBean feedReplyUserBean = JSON.parseObject(response, FeedReplyUserBean.class);
                                    FeedBean.DataBean.DoingBean doing = mDataList.get(position).getDoing();
                                    if (doing.getReply() == null) {
                                        doing.setReply(new ArrayList<>());
                                    }

                                    //生成一个replyX
                                    FeedBean.DataBean.DoingBean.ReplyBeanX replyBeanX = new FeedBean.DataBean.DoingBean.ReplyBeanX();
                                    //回复
                                    replyBeanX.setAuthor(mFriendCircleAdapter.getUserInfo().getUsername());
                                    replyBeanX.setAuthoravatarurl(mFriendCircleAdapter.getUserInfo().getAvatarurl());
                                    replyBeanX.setAuthorid(mFriendCircleAdapter.getUserInfo().getUid());
                                    //回复的replyId设置
                                    replyBeanX.setId(feedReplyUserBean.getCommentid());
                                    // The nested ReplyBean names the comment being answered: its
                                    // author, avatar and author id, plus the text typed in the
                                    // pop.
                                    FeedBean.DataBean.DoingBean.ReplyBeanX.ReplyBean rry = new FeedBean.DataBean.DoingBean.ReplyBeanX.ReplyBean();
                                    //设置被回复的参数
                                    rry.setReplyusername(mDataList.get(position).getDoing().getReply().get(replyIndex).getAuthor());
                                    rry.setReplyavatarurl(mDataList.get(position).getDoing().getReply().get(replyIndex).getAuthoravatarurl());
                                    rry.setReplyuid(mDataList.get(position).getDoing().getReply().get(replyIndex).getAuthorid());
                                    //回复的信息,是这个popwindow输入的信息
                                    rry.setReplymessage(content);
                                    //赋值
                                    replyBeanX.setReply(rry);
                                    //加入集合
                                    mDataList.get(position).getDoing().getReply().add(replyBeanX);
                                    // The answer is appended to the same flat list as top-level
                                    // comments, at its end; the nested object is what marks it as
                                    // a reply.
                                    mFriendCircleAdapter.notifyItemChanged(position);
                                }
                            }

                            @Override
                            public void onError(Exception exception) {

                            }
                        });
            }
        });
        comBottomPop.show();
    }

    /**
     * Sport version of replyCommentOfDoing. The request sends only the target comment id and the
     * text, with no recordid.
     */
    private void replyCommentOfSport(final int replyIndex, final int position) {
        ComBottomPop comBottomPop = new ComBottomPop(this, mRecyclerView);
        comBottomPop.setInputHint("@" + mDataList.get(position).getSport().getReply().get(replyIndex).getAuthor());
        comBottomPop.setOnReplayListener(new ComBottomPop.OnReplayListener() {
            @Override
            public void onReply(String content) {
                LogUtils.e(KEY_TAG, "输入的内容为" + content);

                //二次评论运动
                ApiClient.getInstance().requestRecordReplyUser(LoginDao.getToken(), LoginDao.getUID(),
                        mDataList.get(position).getSport().getReply().get(replyIndex).getId(),
                        content, new StringCallback() {
                            @Override
                            public void onResponse(int statusCode, String response) {
                                LogUtils.e(KEY_TAG, "二次评论运动onResponse " + response);
                                if (!TextUtils.isEmpty(response)) {
                                    // Unlike the mood path, the status is read from the typed bean
                                    // here, and only status 1 adds the entry.
                                    RecordReplyUserBean recordReplyUserBean = JSON.parseObject(response, RecordReplyUserBean.class);
                                    if (recordReplyUserBean != null) {
                                        if (recordReplyUserBean.getStatus() == 1) {
                                            String commentid = recordReplyUserBean.getCommentid();
                                            //回复列表
                                            List<FeedBean.DataBean.SportBean.ReplyBeanXXX> subList = mDataList.get(position).getSport().getReply();

                                            //生成一个ReplyBeanXXX
                                            FeedBean.DataBean.SportBean.ReplyBeanXXX replyBeanXXX = new FeedBean.DataBean.SportBean.ReplyBeanXXX();
                                            //回复内容
                                            replyBeanXXX.setAuthorid(mFriendCircleAdapter.getUserInfo().getUid());
                                            replyBeanXXX.setAuthoravatarurl(mFriendCircleAdapter.getUserInfo().getAvatarurl());
                                            replyBeanXXX.setAuthor(mFriendCircleAdapter.getUserInfo().getUsername());

                                            //设置replyid为commentid
                                            replyBeanXXX.setId(commentid);
                                            //生成ReplyBeanXX被回复人
                                            replyBeanXXX.setReply(new FeedBean.DataBean.SportBean.ReplyBeanXXX.ReplyBeanXX());

                                            //设置被回复人参数
                                            replyBeanXXX.getReply().setReplyuid(subList.get(replyIndex).getAuthorid());
                                            // The target's author fields become the replied-to
                                            // side, and replymessage holds the typed text; the
                                            // entry then goes at the end of subList.
                                            replyBeanXXX.getReply().setReplyusername(subList.get(replyIndex).getAuthor());
                                            replyBeanXXX.getReply().setReplyavatarurl(subList.get(replyIndex).getAuthoravatarurl());
                                            replyBeanXXX.getReply().setReplymessage(content);

                                            //在原基础上加一条子回复
                                            subList.add(replyBeanXXX);
                                            mFriendCircleAdapter.notifyItemChanged(position);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(Exception exception) {

                            }
                        });
            }
        });
        comBottomPop.show();
    }


    /**
     * 取消点赞， 若已经点赞， 触发点击直接取消点赞状态
     *
     * @param position
     * @param type
     */
    @Override
    public void onCancelThumbUp(final int position, final String type) {
        final FeedBean.DataBean bean = mDataList.get(position);

        //同上数据不解析来做
        if (type.equals("doing")) {
            String doid = bean.getDoing().getDoid();
            // As with liking, the body is not parsed: any response removes the user's entry
            // locally.
            ApiClient.getInstance().requestFeedCancelLaud(LoginDao.getToken(), LoginDao.getUID(), doid, new StringCallback() {
                @Override
                public void onResponse(int statusCode, String response) {
                    LogUtils.e(KEY_TAG, "心情动态取消点赞 onResponse " + response);
                    //点赞信息列表数据移除当前用户点赞信息,若只剩占位元素则置空列表
                    Iterator<FeedBean.DataBean.DoingBean.RecommendInfosBean> iterator = bean.getDoing().getRecommend_infos().iterator();
                    while (iterator.hasNext()) {
                        //仅仅移除当前人
                        FeedBean.DataBean.DoingBean.RecommendInfosBean next = iterator.next();
                        // Matches by LoginDao's uid. The placeholder has no uid set, so it never
                        // matches and stays. Only the first match is removed, and the count drops
                        // and the state resets only when a match is found.
                        if (LoginDao.getUID().equals(next.getUid())) {
                            iterator.remove();
                            //1.减少数目并记录状态
                            String s = bean.getDoing().getRecommends();
                            // "3" becomes "2".
                            int i = Integer.valueOf(s);
                            bean.getDoing().setRecommends(i - 1 + "");
                            bean.getDoing().setIsrecommend(0);
                            break;
                        }
                    }
                    // Placeholder cleanup: [placeholder, me] becomes [placeholder], size 1, so the
                    // list is set to null, which onThumbUp checks for and replaces with a new
                    // list. With other likes left, e.g. [placeholder, a, me], the list stays as
                    // [placeholder, a].
                    if (bean.getDoing().getRecommend_infos().size() == 1) {
                        //则置空列表
                        bean.getDoing().setRecommend_infos(null);
                    }
                    mFriendCircleAdapter.notifyItemChanged(position);
                }

                @Override
                public void onError(Exception exception) {

                }
            });
        } else if (type.equals("sport")) {
            String recordid = bean.getSport().getRecordid();
            LogUtils.e(KEY_TAG, "onCancelThumbUp ,recordid = " + recordid + ",当前位置" + position);
            ApiClient.getInstance().requestRecordCancelLaud(LoginDao.getToken(), LoginDao.getUID(), recordid, new StringCallback() {
                @Override
                public void onResponse(int statusCode, String response) {
                    LogUtils.e(KEY_TAG, "运动取消点赞 onResponse " + response);
                    // Same removal as the mood branch, over RecommendInfosBeanX entries.
                    Iterator<FeedBean.DataBean.SportBean.RecommendInfosBeanX> iterator = bean.getSport().getRecommend_infos().iterator();
                    while (iterator.hasNext()) {
                        FeedBean.DataBean.SportBean.RecommendInfosBeanX next = iterator.next();
                        if (LoginDao.getUID().equals(next.getUid())) {
                            iterator.remove();
                            //1.减少数目
                            String recommends = bean.getSport().getRecommends();
                            int i = Integer.valueOf(recommends);
                            bean.getSport().setRecommends(i - 1 + "");

                            //移除后 改变状态
                            bean.getSport().setIsrecommend(0);
                            break;
                        }
                    }
                    // Only the placeholder left means no likes remain, so the list is dropped.
                    if (bean.getSport().getRecommend_infos().size() == 1) {
                        //则置空列表
                        bean.getSport().setRecommend_infos(null);
                    }


                    mFriendCircleAdapter.notifyItemChanged(position);
                }

                @Override
                public void onError(Exception exception) {

                }
            });
        }

    }

    /**
     * 删除消息主题（删除心情和删除运动使用同一个接口）
     *
     * @param position
     */
    @Override
    public void deleteMessage(final int position) {
        FeedBean.DataBean bean = mDataList.get(position);

        // The request goes out at once with no confirmation dialog, unlike deleteReply.
        ApiClient.getInstance().requestFeedDelete(LoginDao.getToken(), LoginDao.getUID(),
                bean.getFeedid(), new StringCallback() {
                    @Override
                    public void onResponse(int statusCode, String response) {
                        LogUtils.e(KEY_TAG, "删除动态onResponse " + response);
                        // Only a status 1 response removes the item. It is looked up again in the
                        // shared list, then the adapter is told its size dropped by 1.
                        if (TextUtils.isEmpty(response) || JSON.parseObject(response).getIntValue("status") != 1) {
                            return;
                        }
                        // indexOf is -1 when the item is no longer in the list, and then nothing
                        // is changed and no toast is shown.
                        int index = mDataList.indexOf(bean);
                        if (index < 0) {
                            return;
                        }
                        mDataList.remove(index);
                        mFriendCircleAdapter.reduceListSizeWithRefresh(1);
                        showToast("删除成功");
                    }

                    @Override
                    public void onError(Exception exception) {

                    }
                });
    }

    /**
     * Deletes one comment or reply after the user confirms in a dialog. The mood endpoint gets the
     * comment id and the post doid, the sport endpoint only the comment id. On status 1 the first
     * reply whose id equals commentId is removed; with no match the list is unchanged but the row
     * is still redrawn.
     */
    @Override
    public void deleteReply(String commentId, final int position, String type) {
        if (type.equals("doing")) {
            LogUtils.e(KEY_TAG, "删除动态心情回复 该条回复的id为" + commentId + "当前的位置为 " + position);
            //生成对应的doid
            final String doid = mDataList.get(position).getDoing().getDoid();
            // doid is read before the dialog opens, but position is read again in the response.
            DialogHelper.showDialog(this, "删除评论", "确定要删除这条评论吗", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ApiClient.getInstance().requestFeedDeleteDoingReply(LoginDao.getToken(),
                            LoginDao.getUID(), commentId, doid, new StringCallback() {
                                @Override
                                public void onResponse(int statusCode, String response) {
                                    LogUtils.e(KEY_TAG, "删除心情动态回复onResponse " + response);
                                    if (!TextUtils.isEmpty(response)) {
                                        FeedDeleteDoingReplyBean bean = JSON.parseObject(response, FeedDeleteDoingReplyBean.class);
                                        //移除
                                        if (bean != null) {
                                            if (bean.getStatus() == 1) {
                                                //找到对应的回复
                                                Iterator<FeedBean.DataBean.DoingBean.ReplyBeanX> iterator = mDataList.get(position).getDoing().getReply().iterator();
                                                while (iterator.hasNext()) {
                                                    FeedBean.DataBean.DoingBean.ReplyBeanX next = iterator.next();
                                                    if (commentId.equals(next.getId())) {
                                                        iterator.remove();
                                                        break;
                                                    }
                                                }
                                                //通知适配器刷新该条动态
                                                mFriendCircleAdapter.notifyItemChanged(position);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onError(Exception exception) {

                                }
                            });

                }
            });

        } else if (type.equals("sport")) {
            //运动
            DialogHelper.showDialog(this, "删除评论", "确定要删除这条评论吗", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ApiClient.getInstance().requestRecordDeleteRecordReply(LoginDao.getToken(), LoginDao.getUID(),
                            commentId, new StringCallback() {
                                @Override
                                public void onResponse(int statusCode, String response) {
                                    LogUtils.e(KEY_TAG, "删除运动动态评论onResponse " + response);
                                    if (!TextUtils.isEmpty(response)) {
                                        RecordDeleteRecordReplyBean recordDeleteRecordReplyBean = JSON.parseObject(response, RecordDeleteRecordReplyBean.class);
                                        if (recordDeleteRecordReplyBean != null) {
                                            if (recordDeleteRecordReplyBean.getStatus() == 1) {
                                                //判断删除成功
                                                LogUtils.e(KEY_TAG, "移除");

                                                Iterator<FeedBean.DataBean.SportBean.ReplyBeanXXX> iterator = mDataList.get(position).getSport().getReply().iterator();
                                                while (iterator.hasNext()) {
                                                    FeedBean.DataBean.SportBean.ReplyBeanXXX next = iterator.next();
                                                    if (commentId.equals(next.getId())) {
                                                        //找到当前id对应的元素则删除
                                                        iterator.remove();
                                                        break;
                                                    }
                                                }
                                                //通知适配器刷新该条动态
                                                mFriendCircleAdapter.notifyItemChanged(position);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onError(Exception exception) {

                                }
                            });
                }
            });

        }
    }

    //===============================part3  头像点击，语录点击，封面点击


    @Override
    public void onUserAvatarClick() {
        // The header avatar is not changed here; onUpdate sets it when an avatar update arrives.
        startActivity(UserInfoAct.class);
    }

    /**
     * Edits the header signature in a dialog. Unchanged text sends nothing. Otherwise any
     * response, without being read, stores the new text on the adapter's user info and redraws the
     * header; only onError shows a failure toast.
     */
    @Override
    public void onUserSignatureClick(final String oldSignature) {
        final SignatureEditDialog signatureEditDialog = new SignatureEditDialog();
        signatureEditDialog.setOldSignature(oldSignature);
        signatureEditDialog.setOnSignatureSubmitListener(new SignatureEditDialog.OnSignatureSubmitListener() {
            @Override
            public void OnSignatureSubmit(final String signature) {
                if (signature.equals(oldSignature)) {
                    //未修改则不提交
                    return;
                }
                //请求参数:uid, sign 然后获取到提交后的结果在更新
                ApiClient.getInstance().requestUserSetSign(LoginDao.getToken(), LoginDao.getUID(),
                        signature, new StringCallback() {
                            @Override
                            public void onError(Exception exception) {
                                showToast("修改失败");
                            }

                            @Override
                            public void onResponse(int statusCode, String response) {
                                mFriendCircleAdapter.getUserInfo().setSignature(signature);
                                mFriendCircleAdapter.updateBanner();
                            }
                        });


            }
        });
        signatureEditDialog.show(getSupportFragmentManager(), "SignatureEditDialog");
    }

    /**
     * Request code tying the picker started in onChangeBannerClick to its result in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_IMAGE = 222;

    @Override
    public void onChangeBannerClick() {
        showToast("修改背景");
        // Single-choice picker; the chosen path comes back in onActivityResult under the
        // "select_result" extra.
        MultiImageSelector.create()
            .single() // 单选
            .start(this, REQUEST_CODE_IMAGE);
    }
    //===============================part2列表数据加载完成，初始化刷新控件
    private void initSrl() {
        // Refresh and load more start disabled in initView; the first list response, success or
        // error, turns both on.
        if (!mSmartRefreshLayout.isEnableRefresh()) {
            mSmartRefreshLayout.setEnableRefresh(true);
        }
        if (!mSmartRefreshLayout.isEnableLoadmore()) {
            mSmartRefreshLayout.setEnableLoadmore(true);
        }
        // Ends whichever animation started this load, pull to refresh or load more; when neither
        // is running these checks do nothing.
        if (mSmartRefreshLayout.isRefreshing()) {
            //完成刷新
            mSmartRefreshLayout.finishRefresh();
        }
        if (mSmartRefreshLayout.isLoading()) {
            //完成加载更多
            mSmartRefreshLayout.finishLoadmore();
        }
    }

    /**
     * 处理消息列表
     *
     * @param b
     */
    private void handleFeed(FeedBean b) {
        // Runs only for a status 1 response, from FeedCallback.
        List<FeedBean.DataBean> data = b.getData();

        // Placeholders are inserted before the items join mDataList, so each new post with a
        // positive like count already starts with its empty element, the state onThumbUp and
        // onCancelThumbUp expect.
        for (int i = 0; i < data.size(); i++) {
            //逐个判断，若点赞数大于0 ,在头部加入一个空类型的数据
            addEmptyHolderElement(data.get(i));
        }


        // Appended, not replaced: each page goes at the end of the shared list, and refreshList
        // has the adapter redraw.
        mDataList.addAll(data);

        mFriendCircleAdapter.refreshList();
    }




    @Override
    protected void initView() {
        mBackImage = $(R.id.img_back_friendcircleact);
        mCameraImage = $(R.id.img_camera_friendcircleact);
        mSmartRefreshLayout = $(R.id.srl_friendcircleact);
        mRecyclerView = $(R.id.rv_content_friendcircleact);

        //刷新控件初始化
        mSmartRefreshLayout.setEnableOverScrollBounce(false);
        // Load more runs only when the user pulls, not by itself at the end of the list.
        mSmartRefreshLayout.setEnableAutoLoadmore(false);
        // Content ignores touches while loading or refreshing, so no row can be tapped while the
        // list may change under it.
        mSmartRefreshLayout.setDisableContentWhenLoading(true);
        mSmartRefreshLayout.setDisableContentWhenRefresh(true);
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
        // Both gestures stay off until initSrl or the header's onError turns them on.
        mSmartRefreshLayout.setEnableRefresh(false);
        mSmartRefreshLayout.setEnableLoadmore(false);


        //中心块初始化
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The adapter is handed mDataList itself; handleFeed and the delete, like and reply
        // handlers change that list and then notify the adapter.
        mFriendCircleAdapter = new FriendCircleAdapter(this, mDataList);
        mFriendCircleAdapter.setOnItemClickListener(this);
        mFriendCircleAdapter.setOnBannerClickListener(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mFriendCircleAdapter);

        // Routes taps on both header images to onClick below.
        $click(mBackImage);
        $click(mCameraImage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_friendcircleact:
                closeActClick();
                break;
            case R.id.img_camera_friendcircleact:
                imgCameraClick();
                break;
        }
    }

    /**
     * Handles updates delivered through the base class. An avatar update copies the
     * "extra_image_url" extra into the header user info and redraws the header. A feed refresh
     * update drops pending requests, clears the list and requests a page again, without reloading
     * user info.
     */
    @Override
    protected void onUpdate(int type, Intent intent) {
        LogUtils.e(KEY_TAG, "OnUpdateUI被调用");
        //1: 头像更新
        if (type == UIHelper.ACTION_CODE_UPDATE_AVATAR) {
            if (intent != null) {
                String avatarUrl = intent.getStringExtra("extra_image_url");
                // Writes to the adapter's user info directly, so the header must have loaded
                // first.
                mFriendCircleAdapter.getUserInfo().setAvatarurl(avatarUrl);
                mFriendCircleAdapter.updateBanner();
            }
        }
        //6: 动态更新
        if (type == UIHelper.ACTION_CODE_RESFESH_FRIEND_CIRCLE) {
            //取消请求加载
            cancelApiRequest();
            //清列表
            mFriendCircleAdapter.clearList();
            //重新加载
            initListData();
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_IMAGE) {
            if (resultCode == RESULT_OK) {
                // The picker returns a list of paths; a missing or empty list means nothing was
                // picked, and no upload is sent.
                List<String> path = data.getStringArrayListExtra("select_result");

                if (path == null || path.isEmpty()) {
                    return;
                }

                // Only the first path is used, since single mode was requested.
                String path1 = path.get(0);

                LogUtils.e(KEY_TAG, "选择了图片" + path1);

                uploadBanner(path1);
            }
        }
    }

    /**
     * Uploads the picked file. On any response the header banner is set to the local file path,
     * not a server URL, and redrawn; a failed upload leaves the banner as it was.
     */
    private void uploadBanner(final String path1) {
        ApiClient.getInstance().requestFeedUploadBanner(LoginDao.getToken(), LoginDao.getUID(),
                path1, new StringCallback() {
                    @Override
                    public void onResponse(int statusCode, String response) {
                        mFriendCircleAdapter.getUserInfo().setFeed_banner(path1);
                        mFriendCircleAdapter.updateBanner();

                    }

                    @Override
                    public void onError(Exception exception) {

                    }
                });
    }


    private void imgCameraClick() {
        //发布动态界面
        startActivity(PublishEmotionAct.class);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_friend_circle;
    }


    //数据回调核心
    class FeedCallback implements StringCallback {

        /**
         * Shared by the first load, refresh and load more. Only status 1 appends data and advances
         * the page; an empty body, a null parse or another status leaves both alone. In each case
         * initSrl runs, so the spinner stops and both gestures become available.
         */
        @Override
        public void onResponse(int statusCode, String response) {
            LogUtils.e(KEY_TAG, "请求结果: " + response);
            if (!TextUtils.isEmpty(response)) {
                FeedBean mFeedBean = JSON.parseObject(response, FeedBean.class);
                if (mFeedBean != null) {
                    if (mFeedBean.getStatus() == 1) {
                        handleFeed(mFeedBean);

                        //当前页面数++
                        mFriendCircleAdapter.addCurrentPage();
                    }
                }
            }
            //结束刷新
            initSrl();
        }

        @Override
        public void onError(Exception exception) {
            // On error the page number is not advanced, so the next load asks for the same page.
            LogUtils.e(KEY_TAG, "请求失败: " + exception.getMessage());
            //结束刷新
            initSrl();
        }
    }
}
