/*
 * Adapter for a RecyclerView social feed whose rows are either an empty placeholder or a post
 * card; every post card can also show the signed-in user's profile header, which appears only at
 * position 0. bindViewData fills each card in a fixed order: header, author line, then sport or
 * "doing" content, likes and replies, each chosen by the post's type string. Taps either open
 * activities directly or are passed out through the OnBannerClickListener and OnItemClickListener
 * callbacks. State shared across rows includes the header user info, a page counter for loading
 * more posts, and the last parent view, which is used as the anchor for the reply input popup.
 */
package com.evnevel.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.activity.FriendDetailAct;
import com.evnevel.activity.HistoryDetailAct;
import com.evnevel.activity.ImageDetailAct;
import com.evnevel.activity.UserInfoAct;
import com.evnevel.db.dao.LoginDao;
import com.evnevel.model.FeedBean;
import com.evnevel.model.UserInfoBean;
import com.evnevel.utils.DateUtils;
import com.evnevel.utils.ImgUtils;
import com.evnevel.utils.PrettyTimeUtils;
import com.evnevel.view.ComBottomPop;
import com.evnevel.view.ReplyPop;
import com.ralverel.lib.base.BaseRecycleAdapter;
import com.ralverel.lib.utils.LogUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.Date;
import java.util.List;

/**
 * Row data in the base list is cast to FeedBean.DataBean at bind and click time, so the list must
 * hold only that type for normal rows.
 */
public class FriendCircleAdapter extends BaseRecycleAdapter {
    /**
     * Receives post actions: delete, like, unlike, reply and delete reply. The setter ignores
     * null, so once set it cannot be cleared.
     */
    private OnItemClickListener mOnItemClickListener;
    /**
     * Receives taps on the profile header (banner, signature, avatar, nickname or id). The setter
     * also ignores null.
     */
    private OnBannerClickListener mOnBannerClickListener;
    /**
     * Profile shown in the position-0 header; it is also read by the signature click handler.
     */
    private UserInfoBean.DataBean mUserInfo;
    private static final String KEY_TAG =  "FriendCircleAdapter";
    /**
     * Page counter for paging. It starts at 1, addCurrentPage increments it, and clearList resets
     * it to 1.
     */
    private int mCurrentPage = 1;
    /**
     * Parent from the latest onCreateViewHolder call, used later as the anchor view for
     * ComBottomPop.
     */
    private ViewGroup mParent;

    public FriendCircleAdapter(Context context, List<?> dataList) {
        super(context, dataList);
    }


    public UserInfoBean.DataBean getUserInfo() {
        return mUserInfo;
    }

    /**
     * Rebinds only row 0, which is the only row that shows the header, so a new banner or avatar
     * from setUserInfo appears without a full refresh. With no data there is no row 0, so it
     * returns early.
     */
    public void updateBanner(){
        if(getDataList() == null || getDataList().isEmpty()){
            return;
        }
        notifyItemChanged(0);
    }

    /**
     * Does not refresh the view by itself; call updateBanner afterwards to redraw the header.
     */
    public void setUserInfo(UserInfoBean.DataBean userInfo) {
        mUserInfo = userInfo;
    }

    /**
     * A null argument is ignored and the previous listener is kept.
     */
    public void setOnBannerClickListener(OnBannerClickListener onBannerClickListener) {
        if(onBannerClickListener == null){
            return;
        }
        mOnBannerClickListener = onBannerClickListener;
    }


    /**
     * A null argument is ignored, just as in setOnBannerClickListener.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        if(onItemClickListener == null){
            return;
        }
        mOnItemClickListener = onItemClickListener;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public void addCurrentPage(){
        mCurrentPage++;
    }


    /**
     * Resets paging before the base list is cleared, so the next load starts again from page 1.
     */
    @Override
    public void clearList() {
        mCurrentPage = 1;
        super.clearList();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Saved on every holder creation; showComBottomPop needs a parent view to attach its popup
        // to.
        mParent = parent;
        // View type 2 inflates the empty placeholder layout and view type 1 inflates the post
        // card. Any other value leaves holder null.
        switch (viewType){
            case 2:
                View emptyView = LayoutInflater.
                        from(parent.getContext())
                        .inflate(R.layout.item_friendcircle_empty, parent, false);
                holder = new FriendCircleEmptyHolder(emptyView);
                break;
            case 1:
                View normalView = LayoutInflater.
                        from(parent.getContext())
                        .inflate(R.layout.item_friendcircle, parent, false);
                holder = new FriendCircleHolder(normalView);
                break;
        }

        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Empty placeholder holders get no data binding; only post cards are filled.
        if(holder instanceof FriendCircleHolder) {
            FriendCircleHolder friendCircleHolder = (FriendCircleHolder) holder;
            bindViewData(friendCircleHolder, position);
        }
    }

    private void bindViewData(FriendCircleHolder holder, int position) {
        // Returns early for a null entry, so that row keeps whatever the recycled holder last
        // showed.
        FeedBean.DataBean dataBean = (FeedBean.DataBean) getDataList().get(position);
        if(dataBean == null){
            return;
        }
        // Each bind step sets its own views' visibility for this post. Running all of them on
        // every bind resets views left over from a recycled holder of another type.
        bindHeaderData(holder, position);
        bindUserInfoData(holder, dataBean);
        bindSportInfoData(holder, dataBean);
        bindDoingInfoData(holder, dataBean);
        bindThumbUpData(holder, dataBean);
        bindReplyData(holder, dataBean, position);
    }

    /**
     * Only the row at adapter position 0 shows the profile header; every other row hides it. If
     * mUserInfo is still null at position 0, the method returns before touching headerLayout, so
     * the header keeps its previous visibility until updateBanner rebinds it.
     */
    private void bindHeaderData(FriendCircleHolder holder, int position) {
        if(position == 0){
            if(mUserInfo == null){
                return;
            }
            holder.headerLayout.setVisibility(View.VISIBLE);
            ImgUtils.loadCircleWithAnim(getContext(),mUserInfo.getAvatarurl(),holder.userAvatarImage);
            ImgUtils.loadNormalWithAnim(getContext(),mUserInfo.getFeed_banner(),holder.userBgImage);
            bindText(holder.userEvnevelIdText, "力为号:"+mUserInfo.getUid());
            bindText(holder.userSignatureText, mUserInfo.getSignature());
            bindText(holder.userNicknameText, mUserInfo.getUsername());
        }else{
            holder.headerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Holds both the header views and the post-card views, because every card carries a hidden
     * header block. Clicks on registered views arrive in onClick with the holder's position.
     */
    class FriendCircleHolder extends BaseViewHolder {

        /**
         * These header lookups are field initializers. Java runs them right after super(itemView)
         * returns and before the constructor body, so they are already assigned when the listeners
         * are registered below.
         */
        ImageView userBgImage =  $(R.id.img_userbg_friendcircleitemheader);

        ImageView userAvatarImage =  $(R.id.img_useravatar_friendcircleitemheader) ;

        TextView  userEvnevelIdText =  $(R.id.tv_userleevyid_friendcircleitemheader);

        TextView  userSignatureText =  $(R.id.tv_usersignature_friendcircleitemheader);

        ImageView changeBannerImage =  $(R.id.img_changebanner_friendcircleitemheader);

        TextView  userNicknameText =  $(R.id.tv_usernickname_friendcircleitemheader);

        FrameLayout headerLayout;

        TextView messageText;

        ImageView img_map;

        TagFlowLayout imgFlowLayout;

        RelativeLayout sportDetailLayout;

        ImageView replyImage;

        ImageView avatarImage;

        TextView nicknameText;

        TextView timefromText;

        TextView kmPaceText;

        TextView runtimeText;

        TagFlowLayout thumbupLayout;

        View replySplieView;

        LinearLayout replyLayout;

        TextView delMsgText;

        /**
         * Header views are looked up in the field initializers and the post views are looked up
         * here. Only the views passed to setOnClickListener(this) reach onClick.
         */
        public FriendCircleHolder(View itemView) {
            super(itemView);
            userAvatarImage.setOnClickListener(this);
            userEvnevelIdText.setOnClickListener(this);
            userSignatureText.setOnClickListener(this);
            changeBannerImage.setOnClickListener(this);
            userNicknameText.setOnClickListener(this);

            headerLayout = $(R.id.fl_header_friendcircleitemheader);
            messageText = $(R.id.tv_message_friendcircleitem);
            img_map = $(R.id.img_map_friendcircleitem);
            imgFlowLayout = $(R.id.flowlayout_img_friendcircleitem);
            sportDetailLayout = $(R.id.rl_sportdetail_friendcircleitem);
            replyImage = $(R.id.img_reply_friendcircleitem);
            avatarImage = $(R.id.img_avatar_friendcircleitem);
            nicknameText = $(R.id.tv_nickname_friendcircleitem);
            timefromText = $(R.id.tv_pushtime_device_friendcircleitem);
            kmPaceText = $(R.id.tv_km_pace_friendcircleitem);
            runtimeText = $(R.id.tv_runtime_friendcircleitem);
            thumbupLayout = $(R.id.flowlayout_thumbup_friendcircleitem);
            replySplieView = $(R.id.v_reply_friendcircleitem);
            replyLayout = $(R.id.ll_reply_friendcircleitem);
            delMsgText = $(R.id.tv_delmsg_friendcircleitem);
            delMsgText.setOnClickListener(this);
            replyImage.setOnClickListener(this);
            sportDetailLayout.setOnClickListener(this);
            avatarImage.setOnClickListener(this);
            nicknameText.setOnClickListener(this);
        }

        /**
         * The avatar, nickname and id in the header all open the same profile action. The post
         * avatar and nickname both go to imgAvatarClick. The reply icon opens the like/comment
         * popup anchored on the tapped view.
         */
        @Override
        protected void onClick(View v, int pos) {
            switch (v.getId()){
                case R.id.img_useravatar_friendcircleitemheader:
                    userAvatarImageClick();
                    break;
                case R.id.tv_usernickname_friendcircleitemheader:
                    userAvatarImageClick();
                    break;
                case R.id.tv_userleevyid_friendcircleitemheader:
                    userAvatarImageClick();
                    break;
                case R.id.tv_usersignature_friendcircleitemheader:
                    userSignatureTextClick();
                    break;
                case R.id.img_changebanner_friendcircleitemheader:
                    changeBannerImageClick();
                    break;
                case R.id.tv_delmsg_friendcircleitem:
                    delMsgTextClick(pos);
                    break;
                case R.id.img_avatar_friendcircleitem:
                    imgAvatarClick(pos);
                    break;
                case R.id.tv_nickname_friendcircleitem:
                    imgAvatarClick(pos);
                    break;
                case R.id.rl_sportdetail_friendcircleitem:
                    rlSportDetailClick(pos);
                    break;
                case R.id.img_reply_friendcircleitem:
                    imgReplyClick(v,pos);
                    break;
            }
        }


        private void changeBannerImageClick() {
            if(mOnBannerClickListener != null){
                mOnBannerClickListener.onChangeBannerClick();
            }
        }

        /**
         * Reads mUserInfo at tap time and passes the current signature to the listener.
         */
        private void userSignatureTextClick() {
            if(mOnBannerClickListener != null){
                mOnBannerClickListener.onUserSignatureClick(mUserInfo.getSignature());
            }
        }

        private void userAvatarImageClick() {
            if(mOnBannerClickListener != null){
                mOnBannerClickListener.onUserAvatarClick();
            }
        }

        private void delMsgTextClick(int pos) {
            if(mOnItemClickListener != null){
                mOnItemClickListener.deleteMessage(pos);
            }
        }

        /**
         * Opens the user's own profile screen when the post author is the signed-in user.
         * Otherwise it opens the friend detail screen with the author's uid as "extra_uid".
         */
        private void imgAvatarClick(int pos){
            FeedBean.DataBean dataBean = (FeedBean.DataBean) getDataList().get(pos);
            String uid = dataBean.getUid();
            if(uid.equals(LoginDao.getUID())){
                Intent intent = new Intent(getContext(), UserInfoAct.class);
                getContext().startActivity(intent);
            }else{
                Intent intent = new Intent(getContext(), FriendDetailAct.class);
                intent.putExtra("extra_uid",uid);
                getContext().startActivity(intent);
            }

        }

        /**
         * Opens the run record for a sport post. It does nothing when the row, its sport data or
         * the record id is null or empty, so posts without a record cannot be tapped through.
         */
        private void rlSportDetailClick(int pos) {

            FeedBean.DataBean dataBean = (FeedBean.DataBean) getDataList().get(pos);
            if(dataBean == null){
                return;
            }

            FeedBean.DataBean.SportBean sportBean = dataBean.getSport();

            if(sportBean == null){
                return;
            }
            String id = sportBean.getRecordid();

            if(!TextUtils.isEmpty(id)){
                Intent intent = new Intent(getContext(), HistoryDetailAct.class);
                intent.putExtra("extra_id",id);
                getContext().startActivity(intent);
            }
        }

    }

    /**
     * replyOfDoing and replyOfSport are chained through the show flag. A post has one type, so at
     * most one of them fills replyLayout. If neither finds replies, the layout is hidden. Any
     * exception is logged, and the reply area is left as it was.
     */
    private void bindReplyData(FriendCircleHolder holder, FeedBean.DataBean dataBean,int position) {
        try{
            boolean show = replyOfDoing(holder, dataBean,position, false);
            show = replyOfSport(holder, dataBean,position, show);
            if(show){
                holder.replyLayout.setVisibility(View.VISIBLE);
            }else {
                holder.replyLayout.setVisibility(View.GONE);
            }
        }catch (Exception e){
            LogUtils.e(KEY_TAG,"bindReplyData出错"+e.getMessage());
        }
    }

    /**
     * Builds one text line per reply on a "doing" post and returns true if any replies exist.
     * Otherwise it returns the incoming show value unchanged.
     */
    private boolean replyOfDoing(FriendCircleHolder holder, FeedBean.DataBean dataBean,int pos,boolean show) {
        if(dataBean.getType().equals("doing")){
            FeedBean.DataBean.DoingBean doingBean = dataBean.getDoing();

            List<FeedBean.DataBean.DoingBean.ReplyBeanX> reply = doingBean.getReply();

            if(reply != null && reply.size()>0){

                // Cleared only when there are replies to add. Otherwise the caller hides the
                // layout, so stale lines from a recycled row stay hidden.
                holder.replyLayout.removeAllViews();

                for(int i = 0;i<reply.size();i++) {
                    View view = View.inflate(getContext(), R.layout.reply_text_item, null);
                    TextView textView = (TextView) view.findViewById(R.id.text_author_replytextitem);
                    FeedBean.DataBean.DoingBean.ReplyBeanX replyBeanX = reply.get(i);

                    final String author = replyBeanX.getAuthor();

                    String replymessage = "";
                    String replyusername = "";
                    String message = "";

                    // A plain comment uses its own message. A reply to someone uses the nested
                    // replymessage and adds an "@name " prefix.
                    if(replyBeanX.getReply() == null){
                        message = replyBeanX.getMessage();
                    }else{
                        replymessage = replyBeanX.getReply().getReplymessage();
                        replyusername = replyBeanX.getReply().getReplyusername();
                        message = replymessage;
                        replyusername = "@"+replyusername+" ";
                    }

                    // Example: author "Ann", replied-to name "Bob", message "hi" gives "Ann: @Bob
                    // hi". The author span covers 0..3, the name span covers 5..10 ("Ann: " is 5
                    // characters, "Ann: @Bob " is 10), and the message span covers 10..12.
                    String replyMsg  = author + ": " + replyusername + message;

                    final FeedBean.DataBean.DoingBean.ReplyBeanX replyBean = replyBeanX;

                    SpannableString ss = new SpannableString(replyMsg);

                    // Red author-name span. Tapping it opens the user's own profile if the author
                    // is the signed-in user, otherwise the author's friend detail screen.
                    ss.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if(LoginDao.getUID().equals(replyBean.getAuthorid())){
                                Intent intent = new Intent(getContext(), UserInfoAct.class);
                                getContext().startActivity(intent);
                            }else{
                                Intent intent = new Intent(getContext(), FriendDetailAct.class);
                                intent.putExtra("extra_uid",replyBean.getAuthorid());
                                getContext().startActivity(intent);
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(Color.RED);
                            ds.setUnderlineText(false);
                        }
                    }, 0, author.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                    // The blue @name span is added only when this reply targets someone, because a
                    // plain comment has no name segment.
                    if(!TextUtils.isEmpty(replyusername)){
                        ss.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                Intent intent = new Intent(getContext(), FriendDetailAct.class);
                                intent.putExtra("extra_uid",replyBean.getReply().getReplyuid());
                                getContext().startActivity(intent);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(Color.BLUE);
                                ds.setUnderlineText(false);
                            }
                        }, (author + ": ").length(), (author + ": " +replyusername).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }


                    // Copies the loop index so the click handler below can report which reply was
                    // tapped.
                    final int j = i;

                    // Black message span. Tapping your own reply asks the listener to delete it by
                    // id. Tapping anyone else's reply starts a reply to that comment by its index.
                    // Nothing happens if no listener is set.
                    ss.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            LogUtils.e(KEY_TAG,"当前回复的id为" + replyBean.getId());

                            if(mOnItemClickListener != null){
                                if(LoginDao.getUID().equals(replyBean.getAuthorid())){
                                    mOnItemClickListener.deleteReply(replyBean.getId(),pos,dataBean.getType());
                                }else{
                                    mOnItemClickListener.onReplyComment(j, pos,dataBean.getType());
                                }
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(Color.BLACK);
                            ds.setUnderlineText(false);
                        }
                    }, (author + ": " +replyusername).length(), replyMsg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    textView.setText(ss);
                    // LinkMovementMethod is what makes the ClickableSpans respond to taps inside
                    // the TextView.
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.replyLayout.addView(view);

                }

                show = true;
            }
        }
        return show;
    }

    /**
     * Sport-post counterpart of replyOfDoing, with the same show chaining. Here every reply is
     * read through its nested reply object for the target name and message.
     */
    private boolean replyOfSport(FriendCircleHolder holder, FeedBean.DataBean dataBean, int position, boolean show) {
        if(dataBean.getType().equals("sport")){
            FeedBean.DataBean.SportBean sportBean = dataBean.getSport();

            List<FeedBean.DataBean.SportBean.ReplyBeanXXX> replyBeanX = sportBean.getReply();

            if(replyBeanX != null && replyBeanX.size()>0){
                holder.replyLayout.removeAllViews();
                for(int i = 0;i<replyBeanX.size();i++)
                {
                    final FeedBean.DataBean.SportBean.ReplyBeanXXX replyBeanXX = replyBeanX.get(i);

                    FeedBean.DataBean.SportBean.ReplyBeanXXX.ReplyBeanXX reply = replyBeanXX.getReply();

                    final String author = replyBeanXX.getAuthor();
                    String replyusername = reply.getReplyusername();
                    String replymessage = reply.getReplymessage();

                    String replyusernameTag = "";

                    // The "@name " tag is omitted when the reply targets the post's own author,
                    // whose name the feed already shows. In that case the blue span below covers
                    // an empty range.
                    if(!replyusername.equals(dataBean.getUsername())){
                        replyusernameTag = "@"+replyusername+" ";
                    }

                    String replyMsg = author + ": " + replyusernameTag + replymessage;

                    View view = View.inflate(getContext(),R.layout.reply_text_item,null);
                    TextView textView = (TextView) view.findViewById(R.id.text_author_replytextitem);

                    SpannableString ss = new SpannableString(replyMsg);

                    // Blue span over the "@name " segment. Tapping it opens the friend detail
                    // screen of the replied-to uid.
                    ss.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            Intent intent = new Intent(getContext(),FriendDetailAct.class);
                            intent.putExtra("extra_uid",reply.getReplyuid());
                            getContext().startActivity(intent);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(Color.BLUE);
                            ds.setUnderlineText(false);
                        }
                    },(author + ": ").length(),(author + ": " +replyusernameTag).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                    // Red author span. Tapping it opens the user's own profile when the reply
                    // author is the signed-in user, otherwise that author's friend detail screen.
                    ss.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            LogUtils.e(KEY_TAG,"点了"+author);
                            if(LoginDao.getUID().equals(replyBeanXX.getAuthorid())){
                                Intent intent = new Intent(getContext(), UserInfoAct.class);
                                getContext().startActivity(intent);
                            }else{
                                Intent intent = new Intent(getContext(), FriendDetailAct.class);
                                intent.putExtra("extra_uid",replyBeanXX.getAuthorid());
                                getContext().startActivity(intent);
                            }

                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(Color.RED);
                            ds.setUnderlineText(false);
                        }
                    },0,author.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);



                    // Black message span with the same rule as for doing posts. Own replies
                    // trigger deleteReply with the reply id. Others trigger onReplyComment with
                    // this index and the row position.
                    final int j = i;
                    ss.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if(mOnItemClickListener != null && LoginDao.getUID().equals(replyBeanXX.getAuthorid())){
                                mOnItemClickListener.deleteReply(replyBeanXX.getId(),position,dataBean.getType());
                            }else if(mOnItemClickListener != null){
                                mOnItemClickListener.onReplyComment(j,position,dataBean.getType());
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(Color.BLACK);
                            ds.setUnderlineText(false);
                        }
                    }, (author + ": " +replyusernameTag).length(), (author + ": " +replyusernameTag + replymessage).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    textView.setText(ss);
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.replyLayout.addView(view);
                }
                show = true;
            }
        }
        return show;
    }

    /**
     * Fills the likes strip for either post type and shows or hides it, together with the divider
     * above the replies. Errors are logged and leave the views unchanged.
     */
    private void bindThumbUpData(FriendCircleHolder holder, FeedBean.DataBean dataBean) {
        try{
            boolean show = false;

            if(dataBean.getType().equals("doing") )
            {
                FeedBean.DataBean.DoingBean doingBean = dataBean.getDoing();

                final List<FeedBean.DataBean.DoingBean.RecommendInfosBean> recommendInfos = doingBean.getRecommend_infos();


                // An empty or null like list leaves show false, so the strip is hidden below.
                if(recommendInfos != null && !recommendInfos.isEmpty()) {
                    holder.thumbupLayout.setAdapter(new TagAdapter<FeedBean.DataBean.DoingBean.RecommendInfosBean>(recommendInfos) {
                        @Override
                        public View getView(FlowLayout parent, int position, FeedBean.DataBean.DoingBean.RecommendInfosBean recommendInfosBean) {

                            String imgUrl = recommendInfosBean.getAvatarurl();
                            ImageView imageView;

                            // the first tag shows the like count, the rest show avatars
                            if(position == 0){
                                TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.thumb_text_item, holder.thumbupLayout, false);
                                textView.setText(""+doingBean.getRecommends());
                                return textView;
                            }else{
                                imageView = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.thumbup_avatar_item, holder.thumbupLayout, false);
                                ImgUtils.loadCircleWithAnim(getContext(), imgUrl, imageView);
                            }
                            return imageView;
                        }
                    });
                    // Tag 0 is the count label, so taps on it are ignored. Tag n opens the profile
                    // for recommendInfos[n]: the own profile if it is the signed-in user,
                    // otherwise the friend detail screen.
                    holder.thumbupLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                        @Override
                        public boolean onTagClick(View view, int position, FlowLayout parent) {
                            if(position > 0){
                                try{
                                    String uid = recommendInfos.get(position).getUid();
                                    if(uid.equals(LoginDao.getUID())){
                                        Intent intent = new Intent(getContext(), UserInfoAct.class);
                                        getContext().startActivity(intent);
                                    }else{
                                        Intent intent = new Intent(getContext(), FriendDetailAct.class);
                                        intent.putExtra("extra_uid",uid);
                                        getContext().startActivity(intent);
                                    }
                                }catch (Exception e){
                                    LogUtils.e(KEY_TAG,e.getMessage());
                                }

                            }
                            // Returning false lets the tag layout continue its default handling of
                            // the tap.
                            return false;
                        }
                    });
                    show = true;
                }
            }

            // Sport posts follow the same layout rules as doing posts. Tag 0 shows sportBean's
            // like count and later tags show avatars.
            if(dataBean.getType().equals("sport") )
            {
                FeedBean.DataBean.SportBean sportBean = dataBean.getSport();

                final List<FeedBean.DataBean.SportBean.RecommendInfosBeanX> recommendInfos = sportBean.getRecommend_infos();


                if(recommendInfos != null && recommendInfos.size()>0) {
                    holder.thumbupLayout.setAdapter(new TagAdapter<FeedBean.DataBean.SportBean.RecommendInfosBeanX>(recommendInfos) {
                        @Override
                        public View getView(FlowLayout parent, int position, FeedBean.DataBean.SportBean.RecommendInfosBeanX recommendInfosBeanX) {
                            String imgUrl = recommendInfosBeanX.getAvatarurl();
                            ImageView imageView;
                            if(position == 0){
                                TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.thumb_text_item, holder.thumbupLayout, false);

                                textView.setText(""+sportBean.getRecommends());

                                return textView;

                            }else{

                                imageView = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.thumbup_avatar_item, holder.thumbupLayout, false);
                                ImgUtils.loadCircleWithAnim(getContext(), imgUrl, imageView);
                            }

                            return imageView;
                        }
                    });
                    holder.thumbupLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                        @Override
                        public boolean onTagClick(View view, int position, FlowLayout parent) {

                            if(position > 0){
                                try{
                                    String uid = recommendInfos.get(position).getUid();
                                    if(uid.equals(LoginDao.getUID())){
                                        Intent intent = new Intent(getContext(), UserInfoAct.class);
                                        getContext().startActivity(intent);
                                    }else{
                                        Intent intent = new Intent(getContext(), FriendDetailAct.class);
                                        intent.putExtra("extra_uid",uid);
                                        getContext().startActivity(intent);
                                    }
                                }catch (Exception e){
                                    LogUtils.e(KEY_TAG,e.getMessage());
                                }
                            }
                            return false;
                        }
                    });
                    show = true;
                }
            }


            // The divider and the likes strip are shown or hidden together.
            if(show){
                holder.replySplieView.setVisibility(View.VISIBLE);
                holder.thumbupLayout.setVisibility(View.VISIBLE);
            }else{
                holder.replySplieView.setVisibility(View.GONE);
                holder.thumbupLayout.setVisibility(View.GONE);
            }
        }catch (Exception e){
            LogUtils.e(KEY_TAG,"bindThumbUpData出错 "+e.getMessage());
        }
    }

    /**
     * For doing posts, shows the image grid and message text. For any other type both are hidden.
     */
    private void bindDoingInfoData(FriendCircleHolder holder, FeedBean.DataBean dataBean) {
       if(dataBean.getType().equals("doing")){
           FeedBean.DataBean.DoingBean doingBean = dataBean.getDoing();

            final List<String> imagelistBeanList =  doingBean.getImagelist();


           holder.imgFlowLayout.setVisibility(View.VISIBLE);
            // One image tag per URL in the post's image list.
            holder.imgFlowLayout.setAdapter(new TagAdapter<String>(imagelistBeanList) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {

                    ImageView imageView = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.image_item, holder.imgFlowLayout, false);

                    ImgUtils.loadNormalWithAnim(getContext(), s, imageView);

                    return imageView;
                }
            });

           // Tapping image n opens the image viewer with that URL passed as "extra_image_url".
           holder.imgFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
               @Override
               public boolean onTagClick(View view, int position, FlowLayout flowLayout) {

                   Intent intent = new Intent(getContext(), ImageDetailAct.class);
                   intent.putExtra("extra_image_url",imagelistBeanList.get(position));
                   getContext().startActivity(intent);

                   return false;
               }
           });

           holder.messageText.setVisibility(View.VISIBLE);
           String message = doingBean.getMessage();

           bindText(holder.messageText, message);
        }else{
            holder.imgFlowLayout.setVisibility(View.GONE);
            holder.messageText.setVisibility(View.GONE);
        }

    }

    /**
     * For sport posts, shows the run summary with a fixed map icon, a distance and pace line, and
     * the run time. Other types hide the whole block.
     */
    private void bindSportInfoData(FriendCircleHolder holder, FeedBean.DataBean dataBean) {
        if(dataBean.getType().equals("sport")){
            FeedBean.DataBean.SportBean sportBean = dataBean.getSport();

            holder.sportDetailLayout.setVisibility(View.VISIBLE);

            ImgUtils.loadNormal(getContext(), R.drawable.ic_map_friendcircleitem,holder.img_map);

            String kmStr = sportBean.getDistance();

            String paceStr = sportBean.getPace();

            // Each part is added only if present. Distance "5" with a pace gives "跑了5KM " followed
            // by ",配速" and the formatted pace. Pace alone gives a line that starts with the comma.
            StringBuilder kmPace = new StringBuilder();
            if(!TextUtils.isEmpty(kmStr)){
                kmPace.append("跑了"+kmStr+"KM ");
            }
            if(!TextUtils.isEmpty(paceStr)){
                paceStr = "配速"+ DateUtils.D2Pace(paceStr);
                kmPace.append(","+paceStr);
            }

            bindText(holder.kmPaceText,kmPace.toString());

            // The run time is always shown for sport posts and is formatted by
            // DateUtils.D2Runtime.
            String runtimeStr = "用时"+DateUtils.D2Runtime(sportBean.getRuntime());
            bindText(holder.runtimeText,runtimeStr);
        }else{
            holder.sportDetailLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the author line: avatar, name, relative post time with source device, and the delete
     * button.
     */
    private void bindUserInfoData(FriendCircleHolder holder, FeedBean.DataBean dataBean) {
        String uid = dataBean.getUid();
        String imgUrl = dataBean.getAvatarurl();
        String username = dataBean.getUsername();
        String dateline = dataBean.getDateline();
        String device = dataBean.getDevice();

        ImgUtils.loadCircle(getContext(), imgUrl, holder.avatarImage);
        bindText(holder.nicknameText, username);

        // An empty or null device shows "未知", "0" shows "iphone", and any other non-empty value
        // shows "android".
        String type = "未知";
        if(!TextUtils.isEmpty(device)){
            if(device.equals("0")){
                type = "iphone";
            }else{
                type = "android";
            }
        }

        // dateline is in seconds
        bindText(holder.timefromText, PrettyTimeUtils.format(new Date(Long.valueOf(dateline) * 1000L)) + " 来自:"+type);

        // The delete option is shown only on the signed-in user's own posts.
        if(uid.equals(LoginDao.getUID())){
            holder.delMsgText.setVisibility(View.VISIBLE);
        }else{
            holder.delMsgText.setVisibility(View.GONE);
        }
    }


    /**
     * Placeholder row holder. Taps on it do nothing.
     */
    class FriendCircleEmptyHolder extends EmptyViewHolder {

        public FriendCircleEmptyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Implemented by the host to react to header taps. onUserSignatureClick receives the current
     * signature text.
     */
    public interface OnBannerClickListener{

        public void onChangeBannerClick();

        public void onUserSignatureClick(String signature);

        public void onUserAvatarClick();

    }


    /**
     * Callbacks for post actions. Position is the adapter row, and type is the post's type string
     * ("doing" or "sport") taken from the row data.
     */
    public interface OnItemClickListener {
        void deleteMessage(int position);

        void onThumbUp(int position,String type);

        void onCancelThumbUp(int position,String type);

        /**
         * reply is the index of the tapped comment within that post's reply list.
         */
        void onReplyComment(int reply, int position,String type);

        void onReply(String content,int position,String type);

        /**
         * replyId is the id of the signed-in user's own reply that was tapped.
         */
        void deleteReply(String replyId,int position,String type);
    }


    /**
     * Opens the comment input popup anchored on mParent. The row is read again when text is
     * submitted, so the type passed to onReply matches the data at that moment.
     */
    private void showComBottomPop(final int itemPosition) {
        ComBottomPop comBottomPop = new ComBottomPop(getContext(), mParent);
        comBottomPop.setOnReplayListener(new ComBottomPop.OnReplayListener() {
            @Override
            public void onReply(String content) {
                if(mOnItemClickListener != null){
                    FeedBean.DataBean dataBean = (FeedBean.DataBean) getDataList().get(itemPosition);
                    mOnItemClickListener.onReply(content,itemPosition,dataBean.getType());
                }
            }
        });
        comBottomPop.show();
    }

    /**
     * Opens the like/comment popup for a post. Its like state starts from isrecommend == 1 on the
     * doing or sport data, and for any other type it starts as not liked.
     */
    private void imgReplyClick(View v, final int itemPosition) {

        FeedBean.DataBean dataBean = (FeedBean.DataBean) getDataList().get(itemPosition);

        final ReplyPop replyPop = new ReplyPop(getContext(), v);


        if(dataBean.getType().equals("doing")){
            if(dataBean.getDoing().getIsrecommend() == 1){
                replyPop.setThumbUp(true);
            }else{
                replyPop.setThumbUp(false);
            }
        }else if(dataBean.getType().equals("sport")){
            if( dataBean.getSport().getIsrecommend() == 1){
                replyPop.setThumbUp(true);
            }else{
                replyPop.setThumbUp(false);
            }
        }else{
            replyPop.setThumbUp(false);
        }


        // onAgree toggles the like. If the popup shows the post as liked it calls onCancelThumbUp,
        // otherwise onThumbUp. OnReply opens the text input popup. Neither does anything without
        // an item listener.
        replyPop.setOnChoseListener(new ReplyPop.OnChoseListener() {

            @Override
            public void onAgree(View v) {
                if (mOnItemClickListener != null) {
                    try {
                        LogUtils.e(KEY_TAG, "imgReplyClick 位置为" + itemPosition);
                        FeedBean.DataBean dataBean = (FeedBean.DataBean) getDataList().get(itemPosition);
                        if (replyPop.isThumbUp()) {
                            mOnItemClickListener.onCancelThumbUp(itemPosition,dataBean.getType());
                        } else {
                            mOnItemClickListener.onThumbUp(itemPosition,dataBean.getType());
                        }
                    } catch (Exception e) {
                        LogUtils.e(KEY_TAG, "replyPop onAgree出错" + e.getMessage());
                    }
                }
            }

            @Override
            public void OnReply(View v) {
                if(mOnItemClickListener != null){
                    showComBottomPop(itemPosition);
                }
            }
        });
        replyPop.show();
    }

}
