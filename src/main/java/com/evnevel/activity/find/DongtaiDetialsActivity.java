/*
 * Shows the detail of one feed entry as an expandable list, where each group is an entry (a
 * "doing" post or a "sport" record) and its children are replies, and lets the user like, comment,
 * reply, delete, open a sport record or page through images. getIntentData reads the entry's type
 * and id, initViews builds the adapter callbacks and asks for the single feed, and responses
 * arrive in onTaskSuccess or onTaskFail, which branch on the request code. Because each request is
 * asynchronous, the tapped indices are parked in fields and the request name in lastpostname, so
 * that the response updates the right entry and a token refresh can replay the same call. When the
 * list came from the main feed, every change is also written back to the per-user SPUtil cache.
 * Child screens report back through onActivityResult, which reloads replies or adjusts counts.
 */
package com.evnevel.activity.find;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evnevel.R;
import com.evnevel.activity.home.HistoryDetailsActivity;
import com.evnevel.activity.ranking.FriendDetialsActivity;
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
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.DialogUtil;
import com.zenmelia.teamlibrary.utils.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DongtaiDetialsActivity extends BaseProtocolActivity {
    private DongtaiExpandableListAdapter adapter;
    private ImageView im_left2;
    private TextView tv_indicator;
    private HackyViewPager vp_image;
    private RelativeLayout rl_title;
    private LinearLayout ll_title;
    private ExpandableListView listview;
    /**
     * Backing list shared with the adapter, so every change must be followed by
     * adapter.notifyDataSetChanged(); group positions from the adapter index straight into it.
     */
    private List<Feed2Model> listdata;
    /**
     * Post id sent with each comment; it stays empty unless an rq_find_feed response has set it.
     */
    private String fid = "";

    /**
     * True while the image pager covers the screen; onBackPressed reads it to close the pager
     * instead of the activity.
     */
    private boolean showPager = false;
    private int p = -1;//点赞用
    private int p1 = -1;//评论
    private int p2 = -1;//删除用
    private int p3 = -1;//获取更多评论
    private int p4 = -1;// 点击运动
    private int page = 1;//更新页码
    /**
     * Page of replies to fetch next; it is kept in a field so that a token refresh can repeat the
     * same page.
     */
    private int reply_page;//评论页码
    private String xinge = null;
    /**
     * Group index of the reply chosen for deletion; p8_child holds the reply's index inside that
     * group. Both must stay unchanged until the delete response arrives.
     */
    private int p8 = -1;
    private int p8_child = -1;
    private int lastRequestPage = 0;//最后一次请求的页码，如果服务器请求出错，则将页码-1。
    /**
     * Set only after an rq_get_feed success; while true, every add or remove is rewritten to the
     * cached feed entries.
     */
    private boolean feedLoaded = false;//列表是否来自主动态列表

    /**
     * type and id come from the launching intent; id must parse as an int, because it is passed to
     * Integer.parseInt for every single-feed request.
     */
    private String type;
    private String id;
    private HashMap<String, String> hm = new HashMap<>();

    /**
     * The layout id is handed to the base class, which inflates it before findIds runs.
     */
    public DongtaiDetialsActivity() {
        super(R.layout.act_dongtai_detials);
    }

    @Override
    public void getIntentData() {
        if (getIntent() != null) {
            new HashMap<String, String>();
            // The "data" extra must be a HashMap holding "type" and "id"; if it is missing, map is
            // null and map.get throws.
            Map<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("data");
            type = map.get("type");
            id = map.get("id");
            System.out.println(type + " : " + id);
        }

    }

    @Override
    public void findIds() {
        // Sets up the red title bar whose back icon closes the screen; the views bound below make
        // up the image-pager header and the list.
        initTitle("详情");
        title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
        title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        im_left2 = (ImageView) findViewById(R.id.im_left2);
        tv_indicator = (TextView) findViewById(R.id.tv_indicator);
        vp_image = (HackyViewPager) findViewById(R.id.vp_image);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title2);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        listview = (ExpandableListView) findViewById(R.id.lv_dongtai);

    }

    @Override
    public void initViews() {
        // The list starts empty and the adapter keeps this same instance, so later addAll and
        // remove calls on listdata reach the screen after a notify.
        listdata = new ArrayList<>();
        listview.setGroupIndicator(null);
        // The listener has three overloads: (v, position) for deleting an entry, (v, position,
        // type) for per-action codes, and (v, position, images) for opening the image pager.
        adapter = new DongtaiExpandableListAdapter(this, listdata, new OnCustomListener1() {
            //删除
            @Override
            public void onCustomerListener1(View v, final int position) {
                // The index is copied into p2 only when the user confirms, so cancelling leaves
                // the previous deletion target untouched.
                DialogUtil.getAlertDialog(DongtaiDetialsActivity.this, "", "确认删除这条动态？",
                        "确认", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                p2 = position;
                                // lastpostname is set before each request so that, after a token
                                // refresh, onTaskSuccess can send the same request again.
                                lastpostname = "rq_delete_feed";
                                ProtocolBill.getInstance().deleteFeed(
                                        DongtaiDetialsActivity.this,
                                        DongtaiDetialsActivity.this,
                                        ProtocolBill.getInstance().getNowToken(),
                                        ProtocolBill.getInstance().getUid(),
                                        listdata.get(p2).getFeedid());
                            }
                        }).show();
            }

            @Override
            public void onCustomerListener1(View v, int position, int type) {
                // Action codes from the adapter: 1 like toggle, 2 comment on the entry, 4 load
                // more replies, 5 open the sport record, 6 open the author's page, 7 reply to a
                // reply, 8 delete a reply.
                switch (type) {
                    case 1://赞
                        p = position;
                        // An entry with a doing object is liked through its doid; any other entry
                        // is treated as sport and liked through its recordid. isrecommend 0 means
                        // not yet liked, so the call sends a like, otherwise a cancel.
                        if (listdata.get(p).getDoing() != null) {
                            if (listdata.get(position).getDoing().getIsrecommend() == 0) {//未点赞
                                lastpostname = "rq_laud";
                                ProtocolBill.getInstance().laud(
                                        DongtaiDetialsActivity.this,
                                        DongtaiDetialsActivity.this,
                                        ProtocolBill.getInstance().getNowToken(),
                                        ProtocolBill.getInstance().getUid(),
                                        listdata.get(p).getDoing().getDoid());
                            } else {
                                lastpostname = "rq_cancle_laud";
                                ProtocolBill.getInstance().cancelLaud(
                                        DongtaiDetialsActivity.this,
                                        DongtaiDetialsActivity.this,
                                        ProtocolBill.getInstance().getNowToken(),
                                        ProtocolBill.getInstance().getUid(),
                                        listdata.get(p).getDoing().getDoid());
                            }

                        } else {
                            if (listdata.get(position).getSport().getIsrecommend() == 0) {
                                lastpostname = "rq_laud_feed";
                                ProtocolBill.getInstance().laudFeed(
                                        DongtaiDetialsActivity.this,
                                        DongtaiDetialsActivity.this,
                                        ProtocolBill.getInstance().getNowToken(),
                                        ProtocolBill.getInstance().getUid(),
                                        listdata.get(p).getSport().getRecordid());
                            } else {
                                lastpostname = "rq_cancle_laud_feed";
                                ProtocolBill.getInstance().cancelLaudFeed(
                                        DongtaiDetialsActivity.this,
                                        DongtaiDetialsActivity.this,
                                        ProtocolBill.getInstance().getNowToken(),
                                        ProtocolBill.getInstance().getUid(),
                                        listdata.get(p).getSport().getRecordid());
                            }
                        }
                        break;
                    case 2://评论

                        // Exactly one of tid and recordid is filled, according to the entry type,
                        // and the other is put as null so the reply screen can tell which kind it
                        // is commenting on.
                        Map<String, String> map = new HashMap<>();
                        map.put("fid", fid);//帖子id
                        if ("doing".equals(listdata.get(position).getType())) {
                            map.put("tid", listdata.get(position).getDoing().getDoid());//心情id
                            map.put("recordid", null);
                        } else {
                            map.put("tid", null);
                            map.put("recordid", listdata.get(position).getSport().getRecordid());//运动id
                        }

                        p1 = position;
                        // Request code 1 makes onActivityResult bump the reply count of group p1
                        // and reload its replies from page 1.
                        startActivityForResult(ThemeRepliesActivity.class, map, 1);
                        break;
                    case 4://更多评论
                        p3 = position;
                        lastpostname = "rq_get_feed_reply";
                        if (listdata.get(p3).getDoing() != null) {
                            // The page number is derived from the replies already shown, ten per
                            // page: 0 replies give page 1, 10 or 15 give page 2, 20 give page 3.
                            reply_page = listdata.get(p3).getDoing().getReply().size() / 10 + 1;//动态消息的评论的页码
                            ProtocolBill.getInstance().getFeedReply(DongtaiDetialsActivity.this, DongtaiDetialsActivity.this,
                                    ProtocolBill.getInstance().getNowToken(),
                                    ProtocolBill.getInstance().getUid(), "doing",
                                    listdata.get(p3).getDoing().getDoid(), reply_page);
                        } else {
                            reply_page = listdata.get(p3).getSport().getReply().size() / 10 + 1;//运动的评论的页码
                            ProtocolBill.getInstance().getFeedReply(DongtaiDetialsActivity.this, DongtaiDetialsActivity.this,
                                    ProtocolBill.getInstance().getNowToken(),
                                    ProtocolBill.getInstance().getUid(), "sport",
                                    listdata.get(p3).getSport().getRecordid(), reply_page);
                        }

                        break;
                    case 5://运动
                        // p4 remembers the entry so that an OK result with request code 2 can
                        // remove it from the list.
                        p4 = position;
                        Map<String, String> details = new HashMap<>();
                        details.put("istype", "0");
                        details.put("id", listdata.get(position).getSport().getRecordid());
                        startActivityForResult(HistoryDetailsActivity.class, details, 2);
                        break;
                    case 6://点击头像跳转好友圈
                        // Request code 1 is also used for the author page, so an OK result from it
                        // runs the same reply reload as a new comment, using whatever p1 holds.
                        Map<String, String> hashMap = new HashMap<>();
                        hashMap.put("isFriend", "no");
                        hashMap.put("fuid", listdata.get(position).getUid());
                        startActivityForResult(FriendDetialsActivity.class, hashMap, 1);
                        break;
                    case 7:
                        Map<String, String> map2 = new HashMap<>();
                        map2.put("fid", fid);
                        // For reply taps the adapter packs group and child into one int; for
                        // example 20007 gives group 2 by division by 10000 and child 7 by the
                        // remainder modulo 1000.
                        int p7 = position / 10000;
                        int p7_child = position % 1000;
                        // The reply is fetched from the adapter to get the display name, while its
                        // id is read from the model list below; both use the same group and child
                        // indices.
                        Reply2Model reply = (Reply2Model) adapter.getChild(p7, p7_child);
                        String userName;
                        // An empty or missing note falls back to the author name.
                        if (reply.getNote() == null || "".equals(reply.getNote())) {
                            userName = reply.getAuthor();
                        } else {
                            userName = reply.getNote();
                        }
                        // Besides the entry's tid or recordid, the reply screen gets the id of the
                        // reply being answered, isReplyUser "yes" and the name to show as the
                        // target.
                        if ("doing".equals(listdata.get(p7).getType())) {
                            System.out.println("你已经点击了心情的评论： " + position);
                            map2.put("tid", listdata.get(p7).getDoing().getDoid());//心情id
                            map2.put("recordid", null);

                            map2.put("pinglunId", listdata.get(p7).getDoing().getReply().get(p7_child).getId());
                            map2.put("isReplyUser", "yes");
                            map2.put("userName", userName);
                        } else {
                            System.out.println("你已经点击了运动的评论: " + position);
                            map2.put("tid", null);
                            map2.put("recordid", listdata.get(p7).getSport().getRecordid());//运动评论

                            map2.put("pinglunId", listdata.get(p7).getSport().getReply().get(p7_child).getId());
                            map2.put("isReplyUser", "yes");
                            map2.put("userName", userName);
                        }
                        // p1 is set to the group, not the packed position, because
                        // onActivityResult uses it as an index into listdata.
                        p1 = p7;
                        startActivityForResult(ThemeRepliesActivity.class, map2, 1);
                        break;
                    case 8://删除评论
                        // Same packing as code 7: 30005 becomes group 3 and child 5, stored in
                        // fields for sendReplyDelete and for the success handler.
                        p8 = position / 10000;
                        p8_child = position % 1000;
                        AlertDialog dialog = DialogUtil.getAlertDialog(DongtaiDetialsActivity.this, "删除评论", "您要删除这条评论么?", "确定", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // BUTTON1 is the dialog's positive button, so only the confirm
                                // choice sends the delete.
                                if (i == DialogInterface.BUTTON1) {
                                    lastpostname = "rq_delete_feed_reply";
                                    sendReplyDelete();

                                }
                            }
                        });
                        dialog.show();
                        break;
                }
            }

            @Override
            public void onCustomerListener1(View v, int position, List imageStr) {
                // A fresh pager adapter is built for each tap, so the pager shows only the images
                // of the tapped entry.
                DongtaiVPAdapter vp_adapter = new DongtaiVPAdapter(imageStr, DongtaiDetialsActivity.this);
                vp_image.setAdapter(vp_adapter);
                vp_image.setCurrentItem(position);
                // The indicator is 1-based: tapping the third of five images gives arguments 3 and
                // 5 to the format string, and onPageSelected keeps it in step while swiping.
                CharSequence text = getString(R.string.viewpager_indicator, position + 1, vp_image.getAdapter().getCount());
                tv_indicator.setText(text);
                vp_image.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageSelected(int arg0) {
                        CharSequence text = getString(R.string.viewpager_indicator, arg0 + 1, vp_image.getAdapter().getCount());
                        tv_indicator.setText(text);
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {

                    }
                });
                // Switching to the pager hides the normal title bar; the close icon or the back
                // key switches back.
                showViewpager(true);
            }

        });
        listview.setAdapter(adapter);
        //展开所有分组
        for (int j = 0; j < listdata.size(); j++) {
            listview.expandGroup(j);
        }
        //隐藏viewpager的关闭按钮
        im_left2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showViewpager(false);
            }
        });
        lastpostname = "rq_get_single_feed";
        // The first request: it fetches the one entry named by type and id, and its success
        // handler fills the list and expands every group.
        ProtocolBill.getInstance().getSingleFeed(DongtaiDetialsActivity.this, DongtaiDetialsActivity.this,
                ProtocolBill.getInstance().getNowToken(),
                ProtocolBill.getInstance().getUid(),
                type, Integer.parseInt(id));
    }


    /** Deletes the reply in p8/p8_child: a "doing" reply by its doid and id, a "sport" reply by its id. */
    private void sendReplyDelete() {
        // The reply is found by the p8 and p8_child pair stored by action code 8; a type other
        // than "doing" or "sport" sends no request.
        Reply2Model reply = (Reply2Model) adapter.getChild(p8, p8_child);
        if ("doing".equals(listdata.get(p8).getType())) {
            ProtocolBill.getInstance().deleteReply(
                    DongtaiDetialsActivity.this,
                    DongtaiDetialsActivity.this,
                    ProtocolBill.getInstance().getNowToken(),
                    ProtocolBill.getInstance().getUid(),
                    listdata.get(p8).getDoing().getDoid(),
                    reply.getId());
        } else if ("sport".equals(listdata.get(p8).getType())) {
            ProtocolBill.getInstance().deleteSportReply(
                    DongtaiDetialsActivity.this,
                    DongtaiDetialsActivity.this,
                    ProtocolBill.getInstance().getNowToken(),
                    ProtocolBill.getInstance().getUid(),
                    reply.getId());
        }
    }

    @Override
    public void onTaskFail(BaseModel result) {
        super.onTaskFail(result);
        // The base class sets these flags after a failure: the token is refreshed first, else
        // fetched again with the stored credentials, else the saved user and token are cleared and
        // the login screen replaces all activities. A refreshed token comes back to onTaskSuccess,
        // which replays the request named by lastpostname.
        if (needupdate) {
            needupdate = false;
            ProtocolBill.getInstance().updateToken(DongtaiDetialsActivity.this,
                    DongtaiDetialsActivity.this,
                    ProtocolBill.getInstance().getNowToken());
        } else if (needget) {
            needget = false;
            ProtocolBill.getInstance().getToken(DongtaiDetialsActivity.this,
                    DongtaiDetialsActivity.this, ProtocolBill.getInstance().getNowUser().getUsername(),
                    SPUtil.getString("key_password" + ProtocolBill.getInstance().getUid()), false);
        } else if (needlogin) {
            showToast(result.getErrormsg() + ",请先登录");
            SPUtil.saveObjectToShare("key_userinfo", null);
            SPUtil.saveObjectToShare("key_token", null);
            startActivity(LoginActivity.class);
            finishAll();
        }
        // A failed feed page rolls lastRequestPage back by one, so it again names the last page
        // that loaded.
        if (lastpostname.equals("rq_get_feed")) {
            lastRequestPage--;
        }
    }

    @Override
    public void onTaskSuccess(BaseModel result) {

        // The single-feed result is appended, not replacing the list, and every group is expanded
        // so the replies show without a tap.
        if ("rq_get_single_feed".equals(result.getRequest_code())) {
            ArrayList<Feed2Model> detialData = ((ArrayList<Feed2Model>) result.getData());
            listdata.addAll(detialData);
            adapter.notifyDataSetChanged();
            for (int i = 0; i < listdata.size(); i++) {//二级ListView的展开
                listview.expandGroup(i);
            }
        } else if ("rq_find_feed".equals(result.getRequest_code())) {
            FindFeedModel data = (FindFeedModel) result.getData();
            SPUtil.saveObjectToShare("key_find_feed" + ProtocolBill.getInstance().getUid(), data);
            fid = "" + data.getFeed_post_fid();
            lastpostname = "rq_get_feed";
            ProtocolBill.getInstance().getFeed(
                    DongtaiDetialsActivity.this,
                    DongtaiDetialsActivity.this,
                    ProtocolBill.getInstance().getNowToken(),
                    ProtocolBill.getInstance().getUid(),
                    page, adapter.isEmpty());
        } else if ("rq_get_feed".equals(result.getRequest_code())) {
            ArrayList<Feed2Model> data = (ArrayList<Feed2Model>) result.getData();
            // Page 1 replaces the list, while later pages append to it.
            if (page == 1) {
                listdata.clear();
            }
            listdata.addAll(data);
            adapter.notifyDataSetChanged();
            // lastRequestPage records the page just loaded and page moves on to the next, so page
            // 1 loaded leaves lastRequestPage 1 and page 2.
            lastRequestPage = page;
            page++;
            feedLoaded = true;
            for (int i = 0; i < listdata.size(); i++) {//二级ListView的展开
                listview.expandGroup(i);
            }
            // The cache is the count under "key_feed"+uid-style keys plus one JSON string per
            // entry, keyed by uid followed by the index; with uid 42 and 3 entries the entries go
            // to key_feed420, key_feed421 and key_feed422.
            SPUtil.saveInt("key_feed_size" + ProtocolBill.getInstance().getUid(), listdata.size());
            for (int j = 0; j < listdata.size(); j++) {
                Gson gson = new Gson();
                SPUtil.saveObjectToShare("key_feed" + ProtocolBill.getInstance().getUid() + j, gson.toJson(listdata.get(j)));
            }
        } else if ("rq_get_feed_reply".equals(result.getRequest_code())) {
            ArrayList<Reply2Model> data = (ArrayList<Reply2Model>) result.getData();
            // A null result changes nothing; otherwise the page is appended to the replies of
            // group p3, creating the reply list first when the model has none.
            if (data != null) {
                if ("doing".equals(listdata.get(p3).getType())) {
                    if (listdata.get(p3).getDoing().getReply() != null) {
                        listdata.get(p3).getDoing().getReply().addAll(data);
                    } else {
                        listdata.get(p3).getDoing().setReply(new ArrayList<Reply2Model>());
                        listdata.get(p3).getDoing().getReply().addAll(data);
                    }
                } else {
                    if (listdata.get(p3).getSport().getReply() != null) {
                        listdata.get(p3).getSport().getReply().addAll(data);
                    } else {
                        listdata.get(p3).getSport().setReply(new ArrayList<Reply2Model>());
                        listdata.get(p3).getSport().getReply().addAll(data);
                    }
                }
                adapter.notifyDataSetChanged();
                // The cache is rewritten only for a list that came from the main feed, so a
                // single-feed view never overwrites the cached feed.
                if (feedLoaded) {
                    SPUtil.saveInt("key_feed_size" + ProtocolBill.getInstance().getUid(), listdata.size());
                    for (int i = 0; i < listdata.size(); i++) {
                        Gson gson = new Gson();
                        SPUtil.saveObjectToShare("key_feed" + ProtocolBill.getInstance().getUid() + i, gson.toJson(listdata.get(i)));
                    }
                }
            }
        } else if ("rq_delete_feed".equals(result.getRequest_code())) {
            showToast(result.getMsg());
            // p2 still holds the index chosen in the delete dialog. When the list came from the
            // main feed, the cache is rewritten after the removal so the indices stay in step.
            listdata.remove(p2);
            if (feedLoaded) {
                SPUtil.saveInt("key_feed_size" + ProtocolBill.getInstance().getUid(), listdata.size());
                for (int i = 0; i < listdata.size(); i++) {
                    Gson gson = new Gson();
                    SPUtil.saveObjectToShare("key_feed" + ProtocolBill.getInstance().getUid() + i, gson.toJson(listdata.get(i)));
                }
            }
            adapter.notifyDataSetChanged();
        } else if ("rq_laud".equals(result.getRequest_code())) {
            showToast("点赞成功");
            listdata.get(p).getDoing().setIsrecommend(1);
            // recommends is a numeric string updated locally without a reload: "5" becomes "6" on
            // a like, and the cancel branch turns "6" back into "5".
            listdata.get(p).getDoing().setRecommends("" + (Integer.parseInt(listdata.get(p).getDoing().getRecommends()) + 1));
            adapter.notifyDataSetChanged();
        } else if ("rq_cancle_laud".equals(result.getRequest_code())) {
            showToast("取消点赞成功");
            listdata.get(p).getDoing().setIsrecommend(0);
            listdata.get(p).getDoing().setRecommends("" + (Integer.parseInt(listdata.get(p).getDoing().getRecommends()) - 1));
            adapter.notifyDataSetChanged();
        } else if ("rq_laud_feed".equals(result.getRequest_code())) {
            showToast("点赞成功");
            listdata.get(p).getSport().setIsrecommend(1);//设置是否推荐
            listdata.get(p).getSport().setRecommends("" + (Integer.parseInt(listdata.get(p).getSport().getRecommends()) + 1));
            adapter.notifyDataSetChanged();
        } else if ("rq_cancle_laud_feed".equals(result.getRequest_code())) {
            showToast("取消点赞成功");
            listdata.get(p).getSport().setIsrecommend(0);
            listdata.get(p).getSport().setRecommends("" + (Integer.parseInt(listdata.get(p).getSport().getRecommends()) - 1));
            adapter.notifyDataSetChanged();
        } else if ("rq_update_token".equals(result.getRequest_code()) || "rq_get_token".equals(result.getRequest_code())) {
            TokenModel token = (TokenModel) result.getData();
            SPUtil.saveObjectToShare("key_token", token);//重新设置token
            if ("rq_get_feed".equals(lastpostname)) {
                ProtocolBill.getInstance().getFeed(
                        DongtaiDetialsActivity.this,
                        DongtaiDetialsActivity.this,
                        ProtocolBill.getInstance().getNowToken(),
                        ProtocolBill.getInstance().getUid(),
                        page, adapter.isEmpty());
            } else if ("rq_laud".equals(lastpostname)) {
                ProtocolBill.getInstance().laud(DongtaiDetialsActivity.this,
                        DongtaiDetialsActivity.this, ProtocolBill.getInstance().getNowToken(),
                        ProtocolBill.getInstance().getUid(), listdata.get(p).getDoing().getDoid());
            } else if ("rq_cancle_laud".equals(lastpostname)) {
                ProtocolBill.getInstance().cancelLaud(DongtaiDetialsActivity.this,
                        DongtaiDetialsActivity.this, ProtocolBill.getInstance().getNowToken(),
                        ProtocolBill.getInstance().getUid(), listdata.get(p).getDoing().getDoid());
            } else if ("rq_find_feed".equals(lastpostname)) {
                ProtocolBill.getInstance().getRequestDiscover(DongtaiDetialsActivity.this,
                        DongtaiDetialsActivity.this, ProtocolBill.getInstance().getNowToken(),
                        ProtocolBill.getInstance().getUid(), false);
            } else if (lastpostname.equals("rq_delete_feed")) {
                ProtocolBill.getInstance().deleteFeed(
                        DongtaiDetialsActivity.this,
                        DongtaiDetialsActivity.this,
                        ProtocolBill.getInstance().getNowToken(),
                        ProtocolBill.getInstance().getUid(),
                        listdata.get(p2).getFeedid());
            } else if (lastpostname.equals("rq_get_feed_reply")) {
                if (listdata.get(p3).getDoing() != null) {
                    ProtocolBill.getInstance().getFeedReply(DongtaiDetialsActivity.this, DongtaiDetialsActivity.this,
                            ProtocolBill.getInstance().getNowToken(),
                            ProtocolBill.getInstance().getUid(), "doing",
                            listdata.get(p3).getDoing().getDoid(), reply_page);
                } else {
                    ProtocolBill.getInstance().getFeedReply(DongtaiDetialsActivity.this,
                            DongtaiDetialsActivity.this, ProtocolBill.getInstance()
                                    .getNowToken(), ProtocolBill.getInstance().getUid(),
                            "sport", listdata.get(p3).getSport().getRecordid(), reply_page);
                }

            } else if (lastpostname.equals("rq_laud_feed")) {
                ProtocolBill.getInstance().laudFeed(DongtaiDetialsActivity.this,
                        DongtaiDetialsActivity.this, ProtocolBill.getInstance()
                                .getNowToken(), ProtocolBill.getInstance().getUid(),
                        listdata.get(p).getSport().getRecordid());
            } else if (lastpostname.equals("rq_cancle_laud_feed")) {
                ProtocolBill.getInstance().cancelLaudFeed(DongtaiDetialsActivity.this,
                        DongtaiDetialsActivity.this, ProtocolBill.getInstance()
                                .getNowToken(), ProtocolBill.getInstance().getUid(),
                        listdata.get(p).getSport().getRecordid());
            } else if ("rq_get_single_feed".equals(lastpostname)) {
                ProtocolBill.getInstance().getSingleFeed(DongtaiDetialsActivity.this, DongtaiDetialsActivity.this,
                        ProtocolBill.getInstance().getNowToken(),
                        ProtocolBill.getInstance().getUid(),
                        type, Integer.parseInt(id));
            } else if ("rq_delete_feed_reply".equals(lastpostname)) {
                sendReplyDelete();
            }
        } else if (lastpostname.equals("rq_delete_feed_reply")) {
            showToast("删除评论成功");
            // The reply is removed from the model list at p8_child, which shifts the indices of
            // every later reply in that group down by one.
            if ("doing".equals(listdata.get(p8).getType())) {
                listdata.get(p8).getDoing().getReply().remove(p8_child);
            } else {
                listdata.get(p8).getSport().getReply().remove(p8_child);
            }
            adapter.notifyDataSetChanged();
        }
        // Every success marks the result as OK, so the calling screen sees RESULT_OK once any
        // request has succeeded.
        setResult(RESULT_OK);
    }

    /**
     * 显示viewpager
     *
     * @param b 是否显示
     */
    public void showViewpager(boolean b) {
        // Exactly one header shows at a time: the pager with its close bar, or the normal title
        // bar.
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

    /**
     * 监听返回键
     */
    @Override
    public void onBackPressed() {
        // While the pager is open, the back key only closes it; a second press leaves the screen.
        if (showPager) {
            showViewpager(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored; each request code below works on the index
        // saved before the child screen was started.
        if (RESULT_OK == resultCode) {
            if (requestCode == 1) {
                // p3 is pointed at the commented group so that the rq_get_feed_reply success
                // handler appends the reloaded replies there.
                p3 = p1;
                lastpostname = "rq_get_feed_reply";
                reply_page = 1;
                if (listdata.get(p3).getDoing() != null) {
                    // replynum is a numeric string: "4" becomes "5"; sport entries keep their
                    // count in replies instead.
                    listdata.get(p1).getDoing().setReplynum("" + (Integer.valueOf(listdata.get(p1).getDoing().getReplynum()) + 1));
                    // The shown replies are cleared before page 1 is fetched, so the reload
                    // replaces them instead of duplicating them.
                    if (listdata.get(p3).getDoing().getReply() != null) {
                        listdata.get(p3).getDoing().getReply().clear();
                    }

                    ProtocolBill.getInstance().getFeedReply(DongtaiDetialsActivity.this, DongtaiDetialsActivity.this,
                            ProtocolBill.getInstance().getNowToken(),
                            ProtocolBill.getInstance().getUid(), "doing",
                            listdata.get(p3).getDoing().getDoid(), reply_page);

                } else {
                    listdata.get(p1).getSport().setReplies("" + (Integer.valueOf(listdata.get(p1).getSport().getReplies()) + 1));
                    if (listdata.get(p3).getSport().getReply() != null) {
                        listdata.get(p3).getSport().getReply().clear();
                    }

                    ProtocolBill.getInstance().getFeedReply(DongtaiDetialsActivity.this, DongtaiDetialsActivity.this,
                            ProtocolBill.getInstance().getNowToken(),
                            ProtocolBill.getInstance().getUid(), "sport",
                            listdata.get(p3).getSport().getRecordid(), reply_page);
                }
            }
            // An OK result from the sport record screen drops that entry, keyed by p4, and
            // rewrites the cached count and entries when the list came from the main feed.
            if (requestCode == 2) {
                listdata.remove(p4);
                if (feedLoaded) {
                    SPUtil.saveInt("key_feed_size" + ProtocolBill.getInstance().getUid(), listdata.size());
                    for (int i = 0; i < listdata.size(); i++) {
                        Gson gson = new Gson();
                        SPUtil.saveObjectToShare("key_feed" + ProtocolBill.getInstance().getUid() + i, gson.toJson(listdata.get(i)));
                    }
                }
                adapter.notifyDataSetChanged();
            }
            // Code 3 reloads the main feed from page 1, and the rq_get_feed handler then clears
            // and refills the list.
            if (requestCode == 3) {
                page = 1;
                lastpostname = "rq_get_feed";
                ProtocolBill.getInstance().getFeed(
                        DongtaiDetialsActivity.this,
                        DongtaiDetialsActivity.this,
                        ProtocolBill.getInstance().getNowToken(),
                        ProtocolBill.getInstance().getUid(),
                        page, false);
            }
            // Code 4 applies the like state and the count of new replies sent back by the child
            // screen to doing entry p4.
            if (requestCode == 4) {
                int zan = data.getIntExtra("zan", 0);//是否点赞
                int reply = data.getIntExtra("reply", 0);//评论个数
                listdata.get(p4).getDoing().setIsrecommend(zan);
                // Example: zan 1, reply 2, recommends "3" and replynum "5" become "4" and "7";
                // with zan 0 the like count is left as it was.
                listdata.get(p4).getDoing().setRecommends("" + (Integer.valueOf(listdata.get(p4).getDoing().getRecommends()) + zan));
                listdata.get(p4).getDoing().setReplynum("" + (Integer.valueOf(listdata.get(p4).getDoing().getReplynum()) + reply));

                // Only when new replies exist are the shown replies cleared and page 1 requested
                // for p4, through p3 so the success handler appends to that group.
                if (reply > 0) {
                    listdata.get(p4).getDoing().getReply().clear();
                    p3 = p4;
                    reply_page = 1;
                    ProtocolBill.getInstance().getFeedReply(DongtaiDetialsActivity.this, DongtaiDetialsActivity.this,
                            ProtocolBill.getInstance().getNowToken(),
                            ProtocolBill.getInstance().getUid(), "doing",
                            listdata.get(p4).getDoing().getDoid(), reply_page);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
