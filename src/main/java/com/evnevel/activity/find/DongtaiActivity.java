/*
 * Shows the current user's social feed as an expandable list, where each group is one post (a
 * "doing" mood post or a "sport" record) and its children are that post's replies, with every
 * group kept expanded. Posts come from ProtocolBill requests whose answers arrive in onTaskSuccess
 * or onTaskFail, dispatched by request code. The list is mirrored as JSON in SPUtil under per-user
 * keys, so initViews can show the last saved feed before the network answers. Adapter callbacks
 * store the tapped position in one of the p fields and set lastpostname before each request, and
 * the success handler reads that same position back, so a position must stay valid until its
 * answer arrives. When the base class flags a failure as needing a token, onTaskFail asks for one
 * and the token success branch replays the request named by lastpostname.
 */
package com.evnevel.activity.find;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evnevel.R;
import com.evnevel.activity.home.HistoryDetailsActivity;
import com.evnevel.activity.ranking.FriendDetialsActivity;
import com.evnevel.activity.user.InformationActivity;
import com.evnevel.activity.user.LoginActivity;
import com.evnevel.adapter.DongtaiExpandableListAdapter;
import com.evnevel.adapter.DongtaiVPAdapter;
import com.evnevel.adapter.OnCustomListener1;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.Feed2Model;
import com.evnevel.model.FindFeedModel;
import com.evnevel.model.Reply2Model;
import com.evnevel.model.TokenModel;
import com.evnevel.widgets.HackyViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.DialogUtil;
import com.zenmelia.teamlibrary.utils.SPUtil;
import com.zenmelia.teamlibrary.widgets.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as both the screen and the listener for each ProtocolBill request it starts, passing itself
 * twice, so every answer comes back to onTaskSuccess or onTaskFail in this class.
 */
public class DongtaiActivity extends BaseProtocolActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private ExpandableListView listview;
    private LinearLayout listFootView;
    /**
     * Post forum id taken from the discover data (feed_post_fid). It stays empty until that data
     * is known and is passed to the posting and reply screens.
     */
    private String fid = "";
    private RelativeLayout rl_title;
    private LinearLayout ll_title;
    private PullToRefreshView pull;
    private ImageView im_left2;
    private TextView tv_indicator;
    private HackyViewPager vp_image;
    /**
     * True while the image pager covers the list; onBackPressed checks it so that back closes the
     * pager first.
     */
    private boolean showPager = false;
    /**
     * Posts in display order. The adapter is built on this same list, so it is changed in place
     * and followed by notifyDataSetChanged rather than replaced.
     */
    private List<Feed2Model> listdata;
    /**
     * Group index of the post last liked or unliked; the like success branches and the token
     * replay read it back.
     */
    private int p = -1;
    /**
     * Group index of the post whose reply screen was opened last; a RESULT_OK answer for request
     * code 1 refreshes that post's replies.
     */
    private int p1 = -1;
    /**
     * Group index of the post confirmed for deletion, removed from listdata when the delete
     * succeeds.
     */
    private int p2 = -1;
    /**
     * Group index whose replies are being fetched; the rq_get_feed_reply success branch appends
     * the answer to this post.
     */
    private int p3 = -1;
    /**
     * Group index of the post whose map record was opened; it is removed when that screen returns
     * RESULT_OK, and request code 4 also updates the post at this index.
     */
    private int p4 = -1;
    /**
     * Next feed page to request; it is 1 for a fresh load and grows by one after each successful
     * page load.
     */
    private int page = 1;
    /**
     * Reply page asked for in the last getFeedReply call, kept so that the token replay can ask
     * for the same page.
     */
    private int reply_page;
    private DongtaiExpandableListAdapter adapter;
    /**
     * Launch extra; when non-null, back navigation opens FindActivity and finishes all activities
     * instead of only finishing this one.
     */
    private String xinge = null;
    /**
     * Group and child index of the reply picked for deletion, read by sendReplyDelete and by the
     * reply-deletion success branch.
     */
    private int p8 = -1;
    private int p8_child = -1;
    private HashMap<String, String> hm = new HashMap<String, String>();

    private LinearLayout newTipsView;//消息提示布局
    private TextView tvNewTipsNum;
    private ImageView ivNewTipsAvatar;
    /**
     * Count and avatar URL for the unread-tips header; this class only reads them, once, in
     * findIds.
     */
    public static int newTipsNum = 0;//未读消息个数
    public static String newTipsAvatar = "";//未读消息发布者的头像

    public DongtaiActivity() {
        super(R.layout.act_dongtai);
    }

    @Override
    public void getIntentData() {
        // Leaves xinge null when the activity is launched without extras, which keeps the plain
        // finish behaviour on back.
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }
        // The extra is read as a Serializable and cast, so a non-String value under "xinge" throws
        // ClassCastException here.
        xinge = (String) getIntent().getExtras().getSerializable("xinge");
    }


    @Override
    public void findIds() {
        initTitle(R.string.ui_runner_dongtai);
        title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
        // The title back icon behaves like onBackPressed, except that it does not check the image
        // pager.
        title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (xinge != null) {
                    startActivity(FindActivity.class);
                    finishAll();
                } else {
                    finish();
                }

            }
        });
        // The camera icon opens the posting screen with the current fid and isgroup "0" under
        // request code 3; a RESULT_OK answer reloads page 1.
        title.setRightIcon(R.drawable.im_camera, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("fid", fid);
                map.put("isgroup", "0");
                startActivityForResult(FaTieActivity.class, map, 3);
            }
        });
        im_left2 = (ImageView) findViewById(R.id.im_left2);
        tv_indicator = (TextView) findViewById(R.id.tv_indicator);
        vp_image = (HackyViewPager) findViewById(R.id.vp_image);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title2);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        pull = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        listview = (ExpandableListView) findViewById(R.id.lv_dongtai);
        // The load-more footer and the tips header are inflated without a parent and attached to
        // the list afterwards.
        listFootView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.footview_loadmore, null);
        newTipsView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_new_tips, null);
        tvNewTipsNum = (TextView) newTipsView.findViewById(R.id.tv_new_tips_num);
        ivNewTipsAvatar = (ImageView) newTipsView.findViewById(R.id.iv_new_tips);
        // The tips header is added only when there are unread tips at creation time; for example,
        // newTipsNum 3 shows a header with the count 3 and the sender avatar. Tapping it opens the
        // tips screen under request code 1008, and its RESULT_OK removes the header.
        if (newTipsNum > 0) {
            tvNewTipsNum.setText(newTipsNum + "条新消息");
            System.out.println(newTipsAvatar);
            ImageLoader.getInstance().displayImage(newTipsAvatar, ivNewTipsAvatar);
            listview.addHeaderView(newTipsView);

            newTipsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivityForResult(DongtaiTipsActivity.class, null, 1008);
                }
            });
        }
    }


    @Override
    public void initViews() {
        // listdata must exist before the adapter below is built on it.
        listdata = new ArrayList<Feed2Model>();
        listview.setGroupIndicator(null);
        // Restores the cached feed. The saved size bounds the loop, and entry i is the JSON stored
        // under "key_feed" + uid + i by the success handlers. A saved size of 0 leaves the list
        // empty until the network answers.
        int save_size = SPUtil.getInt("key_feed_size" + ProtocolBill.getInstance().getUid());
        System.out.println("跑友圈缓存的大小：" + save_size);
        if (save_size != 0) {
            for (int i = 0; i < save_size; i++) {
                Gson gson = new Gson();
                // Stops at the first missing entry; for example, entries 0 and 1 with a saved size
                // of 3 restore two posts.
                if ((String) SPUtil.getObjectFromShare("key_feed" + ProtocolBill.getInstance().getUid() + i) == null) {
                    break;
                }
                System.out.println((String) SPUtil.getObjectFromShare("key_feed" + ProtocolBill.getInstance().getUid() + i));
                Log.i("奔溃+++", i + "-----" + (String) SPUtil.getObjectFromShare("key_feed" + ProtocolBill.getInstance().getUid() + i));
                // Each entry is trimmed before Gson parses it back into a Feed2Model.
                Feed2Model f = gson.fromJson(((String) SPUtil.getObjectFromShare("key_feed" + ProtocolBill.getInstance().getUid() + i)).trim(), Feed2Model.class);
                listdata.add(f);
            }
        }
        // The adapter reports taps through three overloads: by position for deleting a post, by
        // position and type code for the other actions, and by position and image list for the
        // picture viewer.
        adapter = new DongtaiExpandableListAdapter(this, listdata,
                new OnCustomListener1() {

                    @Override
                    public void onCustomerListener1(View v, final int position) {//删除
                        // Nothing is sent unless the confirm button is pressed. p2 is set only
                        // then, so the delete success branch and the token replay act on the same
                        // post.
                        DialogUtil.getAlertDialog(DongtaiActivity.this, "",
                                "确认删除这条动态？", "确认", "取消",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        p2 = position;
                                        lastpostname = "rq_delete_feed";
                                        ProtocolBill.getInstance().deleteFeed(DongtaiActivity.this,
                                                DongtaiActivity.this, ProtocolBill
                                                        .getInstance().getNowToken(),
                                                ProtocolBill.getInstance().getUid(),
                                                listdata.get(p2).getFeedid());

                                    }
                                }).show();
                    }

                    @Override
                    public void onCustomerListener1(View v, int position,
                                                    int type) {
                        // Type codes are 1 like toggle, 2 comment, 4 load more replies, 5 open map
                        // record, 6 open author, 7 reply to a reply and 8 delete a reply; any
                        // other code does nothing.
                        switch (type) {
                            case 1://点赞，取消点赞
                                p = position;
                                // A post with a doing object is treated as a mood post and
                                // addressed by its doid; otherwise it is a sport post addressed by
                                // recordid. An isrecommend of 0 sends the like, and any other
                                // value sends the unlike.
                                if (listdata.get(p).getDoing() != null) {
                                    if (listdata.get(position).getDoing()
                                            .getIsrecommend() == 0) {
                                        lastpostname = "rq_laud";
                                        ProtocolBill.getInstance().laud(
                                                DongtaiActivity.this,
                                                DongtaiActivity.this,
                                                ProtocolBill.getInstance()
                                                        .getNowToken(),
                                                ProtocolBill.getInstance()
                                                        .getUid(),
                                                listdata.get(p).getDoing()
                                                        .getDoid());

                                    } else {
                                        lastpostname = "rq_cancle_laud";
                                        ProtocolBill.getInstance().cancelLaud(
                                                DongtaiActivity.this,
                                                DongtaiActivity.this,
                                                ProtocolBill.getInstance()
                                                        .getNowToken(),
                                                ProtocolBill.getInstance()
                                                        .getUid(),
                                                listdata.get(p).getDoing()
                                                        .getDoid());

                                    }

                                } else {
                                    if (listdata.get(position).getSport()
                                            .getIsrecommend() == 0) {
                                        lastpostname = "rq_laud_feed";
                                        ProtocolBill.getInstance().laudFeed(
                                                DongtaiActivity.this,
                                                DongtaiActivity.this,
                                                ProtocolBill.getInstance()
                                                        .getNowToken(),
                                                ProtocolBill.getInstance()
                                                        .getUid(),
                                                listdata.get(p).getSport()
                                                        .getRecordid());
                                    } else {
                                        lastpostname = "rq_cancle_laud_feed";
                                        ProtocolBill.getInstance()
                                                .cancelLaudFeed(
                                                        DongtaiActivity.this,
                                                        DongtaiActivity.this,
                                                        ProtocolBill.getInstance()
                                                                .getNowToken(),
                                                        ProtocolBill.getInstance()
                                                                .getUid(),
                                                        listdata.get(p)
                                                                .getSport()
                                                                .getRecordid());
                                    }

                                }

                                break;
                            case 2:// 评论
                                // The comment screen gets fid plus exactly one of tid (the mood
                                // doid) or recordid (the sport record), with the other set to
                                // null. p1 records the post so that the RESULT_OK answer refreshes
                                // its replies.
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("fid", fid);
                                if ("doing".equals(listdata.get(position)
                                        .getType())) {
                                    map.put("tid", listdata.get(position)
                                            .getDoing().getDoid());
                                    map.put("recordid", null);
                                } else {
                                    map.put("tid", null);
                                    map.put("recordid", listdata.get(position)
                                            .getSport().getRecordid());
                                }
                                p1 = position;
                                startActivityForResult(ThemeRepliesActivity.class,
                                        map, 1);

                                break;

                            case 4:// 点开回复
                                // The next reply page comes from how many replies are already
                                // loaded: with 5 loaded, 5 / 5 + 1 = 2, and with 7 loaded, 7 / 5 +
                                // 1 = 2 as well. The success branch appends the answer to the post
                                // at p3.
                                p3 = position;
                                lastpostname = "rq_get_feed_reply";
                                if (listdata.get(p3).getDoing() != null) {
                                    reply_page = listdata.get(p3).getDoing()
                                            .getReply().size() / 5 + 1;
                                    ProtocolBill.getInstance().getFeedReply(
                                            DongtaiActivity.this,
                                            DongtaiActivity.this,
                                            ProtocolBill.getInstance()
                                                    .getNowToken(),
                                            ProtocolBill.getInstance()
                                                    .getUid(),
                                            "doing",
                                            listdata.get(p3).getDoing()
                                                    .getDoid(), reply_page);

                                } else {
                                    reply_page = listdata.get(p3).getSport()
                                            .getReply().size() / 5 + 1;
                                    ProtocolBill.getInstance().getFeedReply(
                                            DongtaiActivity.this,
                                            DongtaiActivity.this,
                                            ProtocolBill.getInstance()
                                                    .getNowToken(),
                                            ProtocolBill.getInstance()
                                                    .getUid(),
                                            "sport",
                                            listdata.get(p3).getSport()
                                                    .getRecordid(), reply_page);
                                }

                                break;
                            case 5://点开地图
                                // Opens the record detail screen by recordid with istype "0". p4
                                // remembers the post so that a RESULT_OK return removes it from
                                // the list and the cache.
                                p4 = position;
                                Map<String, String> map5 = new HashMap<String, String>();
                                map5.put("istype", "0");
                                map5.put("id", listdata.get(position).getSport()
                                        .getRecordid());
                                startActivityForResult(
                                        HistoryDetailsActivity.class, map5, 2);
                                break;
                            case 6://进头像
                                // Tapping your own avatar opens your information screen. Anyone
                                // else's opens the friend details screen with isFriend "no" under
                                // request code 1, the same code the comment screen uses, so its
                                // RESULT_OK also runs the reply refresh for the post at p1.
                                if (listdata.get(position).getUid().equals(ProtocolBill.getInstance().getUid())) {
                                    startActivity(InformationActivity.class);
                                } else {
                                    Map<String, String> map6 = new HashMap<String, String>();
                                    map6.put("isFriend", "no");
                                    map6.put("fuid", listdata.get(position)
                                            .getUid());
                                    startActivityForResult(
                                            FriendDetialsActivity.class, map6, 1);
                                }
                                break;
                            case 7:// 点开回复以后点击回复用户
                                Map<String, String> map7 = new HashMap<String, String>();
                                map7.put("fid", fid);
                                // The adapter packs group and child into one int: the group is
                                // position / 10000 and the child is position % 1000, so 30002
                                // gives group 3, child 2.
                                int p7 = position / 10000;
                                int p7_child = position % 1000;
                                String userName;
                                Reply2Model r = (Reply2Model) adapter.getChild(p7, p7_child);
                                // An empty or missing note falls back to the author name shown
                                // to the reply screen.
                                if (r.getNote() == null || "".equals(r.getNote())) {
                                    userName = r.getAuthor();
                                } else {
                                    userName = r.getNote();
                                }
                                // Besides the post id, the reply screen gets the id of the reply
                                // being answered, isReplyUser "yes" and the display name chosen
                                // above. p1 is set to the group so that the result refresh targets
                                // this post.
                                if ("doing".equals(listdata.get(p7).getType())) {
                                    System.out.println("你已经点击了心情的评论： " + position);
                                    map7.put("tid", listdata.get(p7).getDoing().getDoid());
                                    map7.put("recordid", null);
                                    map7.put("pinglunId", listdata.get(p7).getDoing().getReply().get(p7_child).getId());
                                    map7.put("isReplyUser", "yes");
                                    map7.put("userName", userName);
                                } else {
                                    System.out.println("你已经点击了运动的评论: " + position);
                                    map7.put("tid", null);
                                    map7.put("recordid", listdata.get(p7).getSport().getRecordid());
                                    map7.put("pinglunId", listdata.get(p7).getSport().getReply().get(p7_child).getId());
                                    map7.put("isReplyUser", "yes");
                                    map7.put("userName", userName);
                                }
                                p1 = p7;
                                startActivityForResult(ThemeRepliesActivity.class, map7, 1);
                                break;

                            case 8:// 删除评论
                                // This uses the same packing as case 7, so 20001 gives group 2,
                                // child 1. The indices are kept in fields because the delete runs
                                // later, from the dialog or from a token replay.
                                p8 = position / 10000;
                                p8_child = position % 1000;
                                AlertDialog dialog = DialogUtil.getAlertDialog(DongtaiActivity.this,
                                        "删除评论", "您要删除这条评论么?", "确定", "取消",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // Only the positive button sends the delete.
                                                // lastpostname is set first so that a token renewal
                                                // can replay it.
                                                if (i == DialogInterface.BUTTON_POSITIVE) {
                                                    lastpostname = "rq_delete_feed_reply";
                                                    sendReplyDelete();
                                                }
                                            }
                                        });
                                dialog.show();
                                break;

                            default:
                                break;
                        }

                    }

                    @Override
                    public void onCustomerListener1(View v, int position,
                                                    List list) {
                        // 点击图片的监听，显示viewpager

                        DongtaiVPAdapter vp_adapter = new DongtaiVPAdapter(list,
                                DongtaiActivity.this);
                        vp_image.setAdapter(vp_adapter);
                        vp_image.setCurrentItem(position);
                        final CharSequence text = getString(
                                R.string.viewpager_indicator, position + 1, vp_image
                                        .getAdapter().getCount());
                        tv_indicator.setText(text);
                        // Keeps the indicator in step as the user swipes; selected is 0-based,
                        // hence the + 1.
                        vp_image.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                            @Override
                            public void onPageSelected(int selected) {
                                CharSequence text = getString(
                                        R.string.viewpager_indicator, selected + 1,
                                        vp_image.getAdapter().getCount());
                                tv_indicator.setText(text);
                            }

                            @Override
                            public void onPageScrolled(int pageIndex, float offset,
                                                       int offsetPixels) {

                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });
                        showViewpager(true);

                    }
                });

        pull.setOnHeaderRefreshListener(this);
        pull.disableScroolUp();
        // Groups can be expanded only after the adapter is set. Every group is expanded so that
        // the replies, which are the child rows, are always visible.
        listview.setAdapter(adapter);
        for (int j = 0; j < listdata.size(); j++) {
            listview.expandGroup(j);// 将Group全部展开
        }

        im_left2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showViewpager(false);
            }
        });

        // page and lastRequestPage both start at 1, so the scroll listener asks for nothing more
        // before page 1 has loaded.
        page = 1;
        lastRequestPage = page;
        // Without cached discover data, the discover request goes first and its success handler
        // then asks for the feed. With cached data, fid is restored from the cache and page 1 is
        // requested directly.
        if (SPUtil.getObjectFromShare("key_find_feed" + ProtocolBill.getInstance().getUid()) == null) {
            lastpostname = "rq_find_feed";
            ProtocolBill.getInstance().getRequestDiscover(this, this,
                    ProtocolBill.getInstance().getNowToken(),
                    ProtocolBill.getInstance().getUid(), false);
        } else {
            fid = ""
                    + ((FindFeedModel) (SPUtil
                    .getObjectFromShare("key_find_feed" + ProtocolBill
                            .getInstance().getUid()))).getFeed_post_fid();
            lastpostname = "rq_get_feed";
            ProtocolBill.getInstance().getFeed(this, this,
                    ProtocolBill.getInstance().getNowToken(),
                    ProtocolBill.getInstance().getUid(), page, adapter.isEmpty());
        }

        // The footer is attached after the first request is sent, and it counts as the list's last
        // row in the scroll check below.
        listview.addFooterView(listFootView);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last visible row is the list's last row (the count includes
                // header and footer views) and page is ahead of lastRequestPage. After page 1
                // loads, page 2 > lastRequestPage 1, so reaching the bottom requests page 2; the
                // check then reads 2 > 2 and stays quiet until that load succeeds.
                if ((DongtaiActivity.this.listview.getLastVisiblePosition() == -1 + DongtaiActivity.this.listview.getAdapter().getCount())
                        && (DongtaiActivity.this.page > DongtaiActivity.this.lastRequestPage)) {
                    DongtaiActivity.this.lastpostname = "rq_get_feed";
                    ProtocolBill.getInstance().getFeed(DongtaiActivity.this, DongtaiActivity.this,
                            ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), page, false);
                    // Raising lastRequestPage at once stops later scroll events from repeating the
                    // same request. Success sets it to the loaded page and advances page, while
                    // failure lowers it again so that the next scroll retries.
                    DongtaiActivity.this.lastRequestPage++;
                }

            }
        });
    }

    /**
     * Last feed page already asked for; together with page it gates the scroll-triggered load.
     */
    private int lastRequestPage = 0;


    /**
     * Deletes the reply in p8/p8_child. A "doing" reply is deleted with its doid and reply id, a
     * "sport" reply with the reply id alone. Any other type sends nothing.
     */
    private void sendReplyDelete() {
        // The reply is looked up through the adapter at p8/p8_child, so those must still point at
        // the same reply when the dialog is confirmed or the request is replayed.
        Reply2Model reply = (Reply2Model) adapter.getChild(p8, p8_child);
        if ("doing".equals(listdata.get(p8).getType())) {
            ProtocolBill.getInstance().deleteReply(DongtaiActivity.this, DongtaiActivity.this,
                    ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(),
                    listdata.get(p8).getDoing().getDoid(), reply.getId());
        } else if ("sport".equals(listdata.get(p8).getType())) {
            ProtocolBill.getInstance().deleteSportReply(DongtaiActivity.this, DongtaiActivity.this,
                    ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(),
                    reply.getId());
        }
    }

    @Override
    public void onTaskFail(BaseModel result) {
        super.onTaskFail(result);
        // At most one recovery path runs per failure, checked in this order: refresh the current
        // token, fetch a new token with the saved username and password, or clear the stored user
        // and token and send the user to login. The token answers arrive in onTaskSuccess, which
        // replays the request named by lastpostname.
        if (needupdate) {
            needupdate = false;
            ProtocolBill.getInstance().updateToken(this, this,
                    ProtocolBill.getInstance().getNowToken());
        } else if (needget) {
            needget = false;
            ProtocolBill.getInstance().getToken(this, this,
                    ProtocolBill.getInstance().getNowUser().getUsername(),
                    SPUtil.getString("key_password" + ProtocolBill.getInstance().getUid()),
                    false);
        } else if (needlogin) {
            showToast(result.getErrormsg() + ",请先登录");
            SPUtil.saveObjectToShare("key_userinfo", null);
            SPUtil.saveObjectToShare("key_token", null);
            startActivity(LoginActivity.class);
            finishAll();
        }
        // A failed feed request stops the header spinner when it was for page 1 and lowers
        // lastRequestPage, so the scroll listener can request the same page again.
        if (lastpostname.equals("rq_get_feed")) {
            if (page == 1) {
                pull.onHeaderRefreshComplete();
            }
            lastRequestPage--;
        }

    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        // Discover data is cached per user so that later loads and refreshes skip this request;
        // fid is taken from it before the feed request goes out.
        if ("rq_find_feed".equals(result.getRequest_code())) {// 发现页跑友圈
            FindFeedModel data = (FindFeedModel) result.getData();
            SPUtil.saveObjectToShare("key_find_feed"
                    + ProtocolBill.getInstance().getUid(), data);
            fid = "" + data.getFeed_post_fid();
            lastpostname = "rq_get_feed";
            ProtocolBill.getInstance().getFeed(this, this,
                    ProtocolBill.getInstance().getNowToken(),
                    ProtocolBill.getInstance().getUid(), page, adapter.isEmpty());
        } else if ("rq_get_feed".equals(result.getRequest_code())) {
            ArrayList<Feed2Model> data = (ArrayList<Feed2Model>) result
                    .getData();
            // Page 1 replaces the list (first load, pull refresh or return from posting); later
            // pages are appended.
            if (page == 1) {
                listdata.clear();
            }
            listdata.addAll(data);

            adapter.notifyDataSetChanged();
            pull.onHeaderRefreshComplete();

            // After a success, lastRequestPage equals the loaded page and page points at the next
            // one; loading page 2, for example, leaves lastRequestPage 2 and page 3.
            lastRequestPage = page;
            page++;
            for (int i = 0; i < listdata.size(); i++) {
                listview.expandGroup(i);// 将Group全部展开
            }

            // Rewrites the cache from the whole current list, one JSON entry per index plus the
            // size, which is what initViews reads back.
            SPUtil.saveInt("key_feed_size"
                    + ProtocolBill.getInstance().getUid(), listdata.size());
            for (int i = 0; i < listdata.size(); i++) {
                Gson gson = new Gson();
                SPUtil.saveObjectToShare(
                        "key_feed"
                                + ProtocolBill.getInstance().getUid() + i,
                        gson.toJson(listdata.get(i)));
            }

        } else if ("rq_get_feed_reply".equals(result.getRequest_code())) {
            // 获取回复的评论
            ArrayList<Reply2Model> data = (ArrayList<Reply2Model>) result
                    .getData();
            // A null answer leaves the post unchanged and the list is not refreshed.
            if (data == null) {
                return;
            }
            // Creates the reply list if the post has none and then appends, so pages fetched by
            // case 4 accumulate under the post.
            if ("doing".equals(listdata.get(p3).getType())) {
                if (listdata.get(p3).getDoing().getReply() != null) {
                    listdata.get(p3).getDoing().getReply().addAll(data);
                } else {
                    listdata.get(p3).getDoing()
                            .setReply(new ArrayList<Reply2Model>());
                    listdata.get(p3).getDoing().getReply().addAll(data);
                }
            } else {
                if (listdata.get(p3).getSport().getReply() != null) {
                    listdata.get(p3).getSport().getReply().addAll(data);
                } else {
                    listdata.get(p3).getSport()
                            .setReply(new ArrayList<Reply2Model>());
                    listdata.get(p3).getSport().getReply().addAll(data);
                }
            }
            adapter.notifyDataSetChanged();
            // The appended replies are saved too, so a cached post keeps the replies loaded so
            // far.
            SPUtil.saveInt("key_feed_size"
                    + ProtocolBill.getInstance().getUid(), listdata.size());
            for (int i = 0; i < listdata.size(); i++) {
                Gson gson = new Gson();
                SPUtil.saveObjectToShare(
                        "key_feed"
                                + ProtocolBill.getInstance().getUid() + i,
                        gson.toJson(listdata.get(i)));
            }
        } else if ("rq_delete_feed".equals(result.getRequest_code())) {
            // Removes the post at p2 and rewrites the cache with the smaller size. initViews reads
            // only up to that size, so a higher index left over from before is not restored.
            showToast(result.getMsg());
            listdata.remove(p2);
            SPUtil.saveInt("key_feed_size"
                    + ProtocolBill.getInstance().getUid(), listdata.size());
            for (int i = 0; i < listdata.size(); i++) {
                Gson gson = new Gson();
                SPUtil.saveObjectToShare(
                        "key_feed"
                                + ProtocolBill.getInstance().getUid() + i,
                        gson.toJson(listdata.get(i)));
            }
            adapter.notifyDataSetChanged();
        } else if ("rq_laud".equals(result.getRequest_code())) {
            // A like success sets the flag and raises the count, which is stored as a string, so
            // "12" becomes "13". A count that is not a decimal integer makes parseInt throw.
            showToast("点赞成功");
            listdata.get(p).getDoing().setIsrecommend(1);
            listdata.get(p)
                    .getDoing()
                    .setRecommends(
                            ""
                                    + (Integer.parseInt(listdata.get(p)
                                    .getDoing().getRecommends()) + 1));
            adapter.notifyDataSetChanged();
        } else if ("rq_cancle_laud".equals(result.getRequest_code())) {
            // An unlike success clears the flag and lowers the count by one, so "12" becomes "11".
            showToast("取消点赞成功");
            listdata.get(p).getDoing().setIsrecommend(0);
            listdata.get(p)
                    .getDoing()
                    .setRecommends(
                            ""
                                    + (Integer.parseInt(listdata.get(p)
                                    .getDoing().getRecommends()) - 1));
            adapter.notifyDataSetChanged();
        } else if ("rq_laud_feed".equals(result.getRequest_code())) {
            // Sport posts keep their own flag and count, updated the same way as mood posts.
            showToast("点赞成功");
            listdata.get(p).getSport().setIsrecommend(1);
            listdata.get(p)
                    .getSport()
                    .setRecommends(
                            ""
                                    + (Integer.parseInt(listdata.get(p)
                                    .getSport().getRecommends()) + 1));
            adapter.notifyDataSetChanged();
        } else if ("rq_cancle_laud_feed".equals(result.getRequest_code())) {
            showToast("取消点赞成功");
            listdata.get(p).getSport().setIsrecommend(0);
            listdata.get(p)
                    .getSport()
                    .setRecommends(
                            ""
                                    + (Integer.parseInt(listdata.get(p)
                                    .getSport().getRecommends()) - 1));
            adapter.notifyDataSetChanged();
        } else if ("rq_update_token".equals(result.getRequest_code())
                || "rq_get_token".equals(result.getRequest_code())) {
            // Saves the new token, then resends the request named by lastpostname with the same
            // saved positions and reply_page, so those fields must not change while the token is
            // renewed. A name not listed here resends nothing.
            TokenModel token = (TokenModel) result.getData();
            SPUtil.saveObjectToShare("key_token", token);
            if ("rq_get_feed".equals(lastpostname)) {
                ProtocolBill.getInstance().getFeed(this, this,
                        ProtocolBill.getInstance().getNowToken(),
                        ProtocolBill.getInstance().getUid(), page, adapter.isEmpty());
            } else if ("rq_laud".equals(lastpostname)) {
                ProtocolBill.getInstance().laud(this, this,
                        ProtocolBill.getInstance().getNowToken(),
                        ProtocolBill.getInstance().getUid(),
                        listdata.get(p).getDoing().getDoid());

            } else if ("rq_cancle_laud".equals(lastpostname)) {
                ProtocolBill.getInstance().cancelLaud(this, this,
                        ProtocolBill.getInstance().getNowToken(),
                        ProtocolBill.getInstance().getUid(),
                        listdata.get(p).getDoing().getDoid());

            } else if ("rq_find_feed".equals(lastpostname)) {
                ProtocolBill.getInstance().getRequestDiscover(this, this,
                        ProtocolBill.getInstance().getNowToken(),
                        ProtocolBill.getInstance().getUid(), false);
            } else if (lastpostname.equals("rq_delete_feed")) {
                ProtocolBill.getInstance().deleteFeed(this, this,
                        ProtocolBill.getInstance().getNowToken(),
                        ProtocolBill.getInstance().getUid(),
                        listdata.get(p2).getFeedid());
            } else if (lastpostname.equals("rq_get_feed_reply")) {
                if (listdata.get(p3).getDoing() != null) {
                    ProtocolBill.getInstance().getFeedReply(DongtaiActivity.this,
                            DongtaiActivity.this,
                            ProtocolBill.getInstance().getNowToken(),
                            ProtocolBill.getInstance().getUid(),
                            "doing", listdata.get(p3).getDoing().getDoid(), reply_page);
                } else {
                    ProtocolBill.getInstance().getFeedReply(DongtaiActivity.this,
                            DongtaiActivity.this,
                            ProtocolBill.getInstance().getNowToken(),
                            ProtocolBill.getInstance().getUid(),
                            "sport", listdata.get(p3).getSport().getRecordid(), reply_page);
                }
            } else if (lastpostname.equals("rq_laud_feed")) {
                ProtocolBill.getInstance().laudFeed(DongtaiActivity.this,
                        DongtaiActivity.this,
                        ProtocolBill.getInstance().getNowToken(),
                        ProtocolBill.getInstance().getUid(),
                        listdata.get(p).getSport().getRecordid());

            } else if (lastpostname.equals("rq_cancle_laud_feed")) {
                ProtocolBill.getInstance().cancelLaudFeed(DongtaiActivity.this,
                        DongtaiActivity.this,
                        ProtocolBill.getInstance().getNowToken(),
                        ProtocolBill.getInstance().getUid(),
                        listdata.get(p).getSport().getRecordid());
            } else if (lastpostname.equals("rq_delete_feed_reply")) {
                sendReplyDelete();
            }

        } else if (lastpostname.equals("rq_delete_feed_reply")) {
            showToast("删除评论成功");
            if ("doing".equals(listdata.get(p8).getType())) {
                listdata.get(p8).getDoing().getReply().remove(p8_child);
            } else {
                listdata.get(p8).getSport().getReply().remove(p8_child);
            }
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * 显示隐藏viewpager
     *
     * @param b
     */
    public void showViewpager(boolean b) {
        // Swaps the pager and its bar rl_title in place of ll_title, or back again, and records
        // the state in showPager for onBackPressed.
        showPager = b;
        if (b) {
            rl_title.setVisibility(View.VISIBLE);
            vp_image.setVisibility(View.VISIBLE);
            ll_title.setVisibility(View.GONE);
        } else {
            ll_title.setVisibility(View.VISIBLE);
            rl_title.setVisibility(View.GONE);
            vp_image.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the image pager first; otherwise it behaves like the title back icon.
        if (showPager) {
            showViewpager(false);
        } else if (xinge != null) {
            startActivity(FindActivity.class);
            finishAll();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A pull refresh restarts at page 1, so its success replaces the list. The discover
        // request is sent first only when its cached data is missing.
        page = 1;
        if (SPUtil.getObjectFromShare("key_find_feed"
                + ProtocolBill.getInstance().getUid()) == null) {
            lastpostname = "rq_find_feed";
            ProtocolBill.getInstance().getRequestDiscover(this, this,
                    ProtocolBill.getInstance().getNowToken(),
                    ProtocolBill.getInstance().getUid(), false);
        } else {
            fid = ""
                    + ((FindFeedModel) (SPUtil
                    .getObjectFromShare("key_find_feed" + ProtocolBill
                            .getInstance().getUid()))).getFeed_post_fid();
            lastpostname = "rq_get_feed";
            ProtocolBill.getInstance().getFeed(this, this,
                    ProtocolBill.getInstance().getNowToken(),
                    ProtocolBill.getInstance().getUid(), page, false);
        }

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Advances page before asking, and ends the footer animation right away instead of waiting
        // for the answer.
        page++;
        lastpostname = "rq_get_feed";
        ProtocolBill.getInstance().getFeed(this, this,
                ProtocolBill.getInstance().getNowToken(),
                ProtocolBill.getInstance().getUid(), page, false);
        view.onFooterRefreshComplete();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK answers are handled, and each request code is checked on its own.
        if (RESULT_OK == resultCode) {
            // Raises the reply count by one, clears the loaded replies and fetches page 1 again,
            // so the new comment shows in order; a replynum of "4", for example, becomes "5". p3
            // is set to p1 so that the success branch appends to this post.
            if (requestCode == 1) {// 评论返回
                p3 = p1;
                lastpostname = "rq_get_feed_reply";
                reply_page = 1;
                if (listdata.get(p3).getDoing() != null) {
                    listdata.get(p1)
                            .getDoing()
                            .setReplynum(
                                    ""
                                            + (Integer.valueOf(listdata.get(p1)
                                            .getDoing().getReplynum()) + 1));
                    if (listdata.get(p3).getDoing().getReply() != null) {
                        listdata.get(p3).getDoing().getReply()
                                .clear();
                    }
                    ProtocolBill.getInstance().getFeedReply(
                            DongtaiActivity.this,
                            DongtaiActivity.this,
                            ProtocolBill.getInstance()
                                    .getNowToken(),
                            ProtocolBill.getInstance().getUid(),
                            "doing",
                            listdata.get(p3).getDoing().getDoid(),
                            reply_page);

                } else {
                    listdata.get(p1)
                            .getSport()
                            .setReplies(
                                    ""
                                            + (Integer.valueOf(listdata.get(p1)
                                            .getSport().getReplies()) + 1));
                    if (listdata.get(p3).getSport().getReply() != null) {
                        listdata.get(p3).getSport().getReply()
                                .clear();
                    }
                    ProtocolBill.getInstance().getFeedReply(
                            DongtaiActivity.this,
                            DongtaiActivity.this,
                            ProtocolBill.getInstance()
                                    .getNowToken(),
                            ProtocolBill.getInstance().getUid(),
                            "sport",
                            listdata.get(p3).getSport().getRecordid(),
                            reply_page);
                }
            }
            // The record screen returning RESULT_OK removes its post from the list and rewrites
            // the cache with the smaller size.
            if (requestCode == 2) {// 地图记录返回
                listdata.remove(p4);
                SPUtil.saveInt("key_feed_size"
                        + ProtocolBill.getInstance().getUid(), listdata.size());
                for (int i = 0; i < listdata.size(); i++) {
                    Gson gson = new Gson();
                    SPUtil.saveObjectToShare(
                            "key_feed"
                                    + ProtocolBill.getInstance().getUid() + i,
                            gson.toJson(listdata.get(i)));
                }
                adapter.notifyDataSetChanged();
            }
            // After posting, page 1 is fetched again, and its success replaces the whole list.
            if (requestCode == 3) {// 发帖回来，刷新界面
                page = 1;
                lastpostname = "rq_get_feed";
                ProtocolBill.getInstance().getFeed(this, this,
                        ProtocolBill.getInstance().getNowToken(),
                        ProtocolBill.getInstance().getUid(), page, false);
            }
            if (requestCode == 4) {// 从点赞，评论详情返回
                // The details screen reports a like state and a number of new replies, both 0 when
                // absent. The like state is also added to the count, so recommends "3" with zan 1
                // becomes "4", and replynum "2" with reply 1 becomes "3".
                int zan = data.getIntExtra("zan", 0);
                int reply = data.getIntExtra("reply", 0);
                listdata.get(p4).getDoing().setIsrecommend(zan);
                listdata.get(p4)
                        .getDoing()
                        .setRecommends(
                                ""
                                        + (Integer.valueOf(listdata.get(p4)
                                        .getDoing().getRecommends()) + zan));
                listdata.get(p4)
                        .getDoing()
                        .setReplynum(
                                ""
                                        + (Integer.valueOf(listdata.get(p4)
                                        .getDoing().getReplynum()) + reply));
                // Only a positive reply number reloads the replies from page 1; p3 is pointed at
                // this post so that the success branch appends to it.
                if (reply > 0) {
                    listdata.get(p4).getDoing().getReply()
                            .clear();
                    p3 = p4;
                    reply_page = 1;
                    ProtocolBill.getInstance().getFeedReply(
                            DongtaiActivity.this,
                            DongtaiActivity.this,
                            ProtocolBill.getInstance()
                                    .getNowToken(),
                            ProtocolBill.getInstance().getUid(),
                            "doing",
                            listdata.get(p4).getDoing().getDoid(),
                            reply_page);
                }
                adapter.notifyDataSetChanged();
            }

            // Coming back from the tips screen with RESULT_OK drops the unread-tips header from
            // the list.
            if (requestCode == 1008) {
                listview.removeHeaderView(newTipsView);
            }
        }

    }
}
