/*
 * Shows a user's run records by merging local database records (minus those whose sync flag is
 * "0") with server records, which are cached in shared preferences so they can still be listed
 * offline. Pull-to-refresh requests page 1 with no date range, load-more requests the next page,
 * and the calendar picker either requests a one-day range or, when offline, filters the cached
 * lists. Server replies arrive in onTaskSuccess and onTaskFail, which branch on the request code.
 * lastpostname records the last request so it can be sent again after a token refresh. The
 * adapter's callback makes notifyData show or hide the warning and sync rows in the list header.
 */
package com.evnevel.activity.home;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnevel.R;
import com.evnevel.activity.user.LoginActivity;
import com.evnevel.adapter.OnCustomListener;
import com.evnevel.adapter.RunHistoryAdapter;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.db.dao.RecordHistoryDao;
import com.evnevel.model.RunHistory1Model;
import com.evnevel.model.RunHistoryModel;
import com.evnevel.model.TokenModel;
import com.evnevel.model.UserModel;
import com.evnevel.widgets.MyDatePickerDialog;
import com.zenmelia.teamlibrary.ApplicationEx;
import com.zenmelia.teamlibrary.activity.BaseProtocolActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.utils.DateUtil;
import com.zenmelia.teamlibrary.utils.SPUtil;
import com.zenmelia.teamlibrary.widgets.RefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RunHistoryActivity extends BaseProtocolActivity implements
        AdapterView.OnItemClickListener, RefreshListView.PullEvent {

    private RefreshListView listview;

    /**
     * Read from shared preferences under "key_token" in initViews and replaced whenever a token
     * request succeeds.
     */
    private TokenModel token;
    private UserModel user;
    private TextView tv_distance, tv_time;
    /**
     * The list backing both the adapter and the RefreshListView; it is cleared and refilled in
     * place so those views keep seeing the same instance.
     */
    private ArrayList<RunHistoryModel> listdata;
    /**
     * page is the 1-based server page; refreshEvent and a new date reset it to 1, and
     * loadMoreEvent increments it.
     */
    private int page = 1, position = 0;

    private RunHistoryAdapter adapter;
    private LinearLayout ll_head, ll_msg, ll_error_msg, ll_synchronize;
    private TextView tv_synchronize;
    /**
     * db holds the raw database rows, db_list the local records still listed (sorted newest
     * first), and internet_data the server records received so far.
     */
    private List<RunHistoryModel> db;

    private ArrayList<RunHistoryModel> db_list, internet_data;

    private LayoutInflater infater;
    /**
     * Header view inflated from item_history_header and handed to RefreshListView; notifyData and
     * onTaskFail change its height.
     */
    private View v;

    private MyDatePickerDialog datePickerDialog;
    /**
     * search_dateline is the picked day as yyyy-MM-dd; an empty starttime means no date filter is
     * in effect.
     */
    private String search_dateline = "", starttime = "", endtime = "";

    /**
     * Row heights that notifyData uses to work out the header height.
     */
    private int h1 = 0, h2 = 0, h3 = 0;

    public RunHistoryActivity() {
        super(R.layout.act_run_history);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        // Returns RESULT_OK to the caller even if the user just backs out, whenever a "data" extra
        // was passed in.
        if (getIntent().getSerializableExtra("data") != null) {
            setResult(RESULT_OK);
        }
    }

    @Override
    public void findIds() {
        initTitle(R.string.ui_run_record);
        title.setBackgroundColor(getResources().getColor(R.color.tf25d53));
        title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final Calendar calendar = Calendar.getInstance();

        datePickerDialog = new MyDatePickerDialog(this,

        new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {

                // monthOfYear is zero-based, so monthOfYear 0 and dayOfMonth 5 produce the suffix
                // "-01-05", matching the first ten characters that search compares.
                search_dateline = year
                        + "-"
                        + String.format("%02d",
                        Integer.valueOf(monthOfYear + 1))
                        + "-"
                        + String.format("%02d",
                        Integer.valueOf(dayOfMonth));
                // A new day starts paging over from the first page.
                page = 1;

                if (isConnect(RunHistoryActivity.this)) {

                    // The range runs from local midnight of the picked day to 86400 (60*60*24)
                    // later, one day if the values count seconds.
                    starttime = DateUtil.DateToTimeStamp(search_dateline
                            + " 00:00:00");
                    endtime = Long.valueOf(starttime) + 60 * 60 * 24 + "";
                    // Recorded so that a token refresh in onTaskSuccess can send this same request
                    // again.
                    lastpostname = "rq_get_run_history";
                    ProtocolBill.getInstance().getRunHistory(
                            RunHistoryActivity.this, RunHistoryActivity.this,
                            token.getToken(), token.getUid(), page, starttime, endtime);


                } else {
                    // Offline path: rebuilds the list from both cached lists, then keeps only the
                    // picked day. listSort sorts each list in place.
                    listdata.clear();
                    listdata.addAll(listSort(db_list));
                    listdata.addAll(listSort(internet_data));
                    ArrayList<RunHistoryModel> found = search(listdata, search_dateline);
                    listdata.clear();
                    listdata.addAll(found);
                    if (listdata.size() == 0) {
                        showToast("暂无数据");
                    }
                    adapter.notifyDataSetChanged();
                }

            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        title.setRightIcon(R.drawable.im_calendar, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                datePickerDialog.show();
            }
        });


        // The status rows come from the inflated header, not from the activity layout.
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_time = (TextView) findViewById(R.id.tv_time);
        infater = LayoutInflater.from(this);
        v = infater.inflate(R.layout.item_history_header, null);
        ll_head = (LinearLayout) v.findViewById(R.id.ll_head);
        ll_msg = (LinearLayout) v.findViewById(R.id.ll_msg);
        ll_error_msg = (LinearLayout) v.findViewById(R.id.ll_error_msg);
        ll_synchronize = (LinearLayout) v.findViewById(R.id.ll_synchronize);
        tv_synchronize = (TextView) v.findViewById(R.id.tv_synchronize);

    }

    @Override
    public void initViews() {
        // Returning here leaves token null and skips refreshEvent, which reads token.
        if (ProtocolBill.getInstance().getNowUser() == null) {
            startActivity(LoginActivity.class);
            finish();
            return;
        } else {

            user = ProtocolBill.getInstance().getNowUser();
            token = (TokenModel) SPUtil
                    .getObjectFromShare("key_token");
        }

        internet_data = new ArrayList<RunHistoryModel>();
        db_list = new ArrayList<RunHistoryModel>();
        listdata = new ArrayList<RunHistoryModel>();

        db = RecordHistoryDao.getInstance().getList(
                ApplicationEx.getInstance().getDatabase(),
                ProtocolBill.getInstance().getUid());

        if (db != null && db.size() != 0) {
            db_list.addAll(db);

            // Walks backwards so that remove(i) never shifts entries that have not been visited
            // yet.
            for (int i = db_list.size() - 1; i >= 0; i--) {
                if ("0".equals(db_list.get(i).getIs_sycn())) {

                    db_list.remove(i);
                }

            }
            db_list = listSort(db_list);
            listdata.addAll(db_list);
        }

        // Uploads db_list; success is handled under "rq_sync_run_history" in onTaskSuccess.
        tv_synchronize.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                lastpostname = "rq_sync_run_history";
                ProtocolBill.getInstance().synchros(RunHistoryActivity.this, RunHistoryActivity.this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), db_list);
            }

        });
        // The cache stores a count under "key_history_size"+uid and each record under
        // "key_history"+uid+index; onTaskSuccess writes both. Only indexes below the count are
        // read.
        if (SPUtil.getInt("key_history_size"
                + ProtocolBill.getInstance().getUid()) != 0) {
            for (int i = 0; i < SPUtil.getInt("key_history_size"
                    + ProtocolBill.getInstance().getUid()); i++) {

                RunHistoryModel r = (RunHistoryModel) SPUtil
                        .getObjectFromShare("key_history"
                                + ProtocolBill.getInstance().getUid() + i);
                internet_data.add(r);
            }
            internet_data = listSort(internet_data);
            listdata.addAll(internet_data);
        }

        // The two-argument callback is the one used here; it recomputes the header rows.
        adapter = new RunHistoryAdapter(this, listdata,
                new OnCustomListener() {

                    @Override
                    public void onCustomerListener(View v, int position, List list) {

                    }

                    @Override
                    public void onCustomerListener(View v, int position) {
                        notifyData();

                    }

                });

        listview = new RefreshListView(this, this, listdata, adapter, this, v);
        listview.getListview().setDividerHeight(0);
        // Loads page 1 right away, so the cached rows added above are replaced once the server
        // answers.
        refreshEvent();

    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_get_run_history".equals(result.getRequest_code())) {
            RunHistory1Model data = (RunHistory1Model) result.getData();
            ArrayList<RunHistoryModel> list = data.getList();
            // Page 1 replaces the totals, the cache and the whole list; later pages append to
            // them.
            if (page == 1) {

                tv_distance.setText(data.getTdistance() + "km");
                tv_time.setText(DateUtil.TimeStampToTime(data.getTruntime()));
                // Writes the new count first; cached entries past it are left in place but are
                // never read.
                SPUtil.saveInt("key_history_size"
                        + ProtocolBill.getInstance().getUid(), list.size());
                for (int i = 0; i < list.size(); i++) {
                    SPUtil.saveObjectToShare("key_history"
                            + ProtocolBill.getInstance().getUid() + i, list.get(i));
                }
                internet_data.clear();
                internet_data.addAll(list);
                // internet_data ends up as the sorted server list itself, so the copy made just
                // above is dropped.
                internet_data = listSort(list);
                ArrayList<RunHistoryModel> list1 = new ArrayList<RunHistoryModel>();
                // When a day is selected, local records are narrowed to that day before the server
                // records are appended.
                if (!TextUtils.isEmpty(starttime)) {

                    ArrayList<RunHistoryModel> r = search(db_list, search_dateline);
                    list1.addAll(r);

                } else {
                    list1.addAll(db_list);
                }
                list1.addAll(internet_data);


                listview.initListView(list1);

            } else {

                // Appends the page and rewrites the full cache from the accumulated internet_data,
                // so the offline view covers every page loaded so far.
                internet_data.addAll(list);
                listview.loadMoreList(list);
                adapter.notifyDataSetChanged();

                SPUtil.saveInt("key_history_size"
                        + ProtocolBill.getInstance().getUid(), internet_data.size());

                for (int i = 0; i < internet_data.size(); i++) {
                    SPUtil.saveObjectToShare("key_history"
                            + ProtocolBill.getInstance().getUid() + i, internet_data.get(i));
                }

            }
        } else if ("rq_sync_run_history".equals(result.getRequest_code())) {
            showToast(result.getMsg());
            // Marks the user's database rows through updateData, empties db_list, returns
            // RESULT_OK to the caller and reloads from the server with the date filter cleared.
            RecordHistoryDao.getInstance().updateData(ApplicationEx.getInstance().getDatabase(), ProtocolBill.getInstance().getUid());

            db_list.clear();
            setResult(RESULT_OK);
            refreshEvent();


        } else if ("rq_update_token".equals(result.getRequest_code()) || "rq_get_token".equals(result.getRequest_code())) {
            // Stores the new token, then sends the request named by lastpostname again.
            token = (TokenModel) result.getData();
            SPUtil.saveObjectToShare("key_token", token);
            if (lastpostname.equals("rq_sync_run_history")) {
                ProtocolBill.getInstance().synchros(RunHistoryActivity.this, RunHistoryActivity.this, ProtocolBill.getInstance().getNowToken(), ProtocolBill.getInstance().getUid(), db_list);

            } else if (lastpostname.equals("rq_get_run_history")) {
                ProtocolBill.getInstance().getRunHistory(
                        RunHistoryActivity.this, RunHistoryActivity.this,
                        token.getToken(), token.getUid(),  page, starttime, endtime);


            }


        }

    }

    /**
     * Shows the warning and sync rows according to the adapter's flags and resizes the header to
     * match. h3 is the height of both rows measured before any change, and h1 and h2 subtract the
     * rows being hidden. For example, with two 40 px rows, warnings shown and sync hidden: h3=80,
     * h1=0, h2=40, so the header becomes 40 px. The new size is applied 500 ms later through
     * ll_msg.
     */
    private void notifyData() {

        v.invalidate();
        h3 = ll_error_msg.getHeight() + ll_synchronize.getHeight();

        if (adapter.isShowWarns()) {
            h1 = 0;
            ll_error_msg.setVisibility(View.VISIBLE);
        } else {
            h1 = ll_error_msg.getHeight();
            ll_error_msg.setVisibility(View.GONE);
        }
        if (adapter.isShowSycn()) {
            h2 = 0;
            ll_synchronize.setVisibility(View.VISIBLE);
        } else {
            h2 = ll_synchronize.getHeight();
            ll_synchronize.setVisibility(View.GONE);
        }
        if (adapter.isShowSycn() || adapter.isShowWarns()) {

            ll_msg.setVisibility(View.VISIBLE);
        } else {
            ll_msg.setVisibility(View.GONE);
        }
        ll_msg.postDelayed(new Runnable() {

            @Override
            public void run() {
                v.setLayoutParams(new AbsListView.LayoutParams(v.getWidth(), h3
                        - h1 - h2));
            }
        }, 500);

    }

    @Override
    public void onTaskFail(BaseModel result) {

        // Both refresh indicators are stopped whatever the failure is.
        listview.getRefreshView().onHeaderRefreshComplete();
        listview.getRefreshView().onFooterRefreshComplete();
        // The server's "no records" message is treated as an empty result, not an error. On page 1
        // the list is emptied; with no day selected it keeps the local records not yet synced.
        if (!TextUtils.isEmpty(result.getErrormsg())
                && result.getErrormsg().contains("暂时没有记录")) {
            if (page == 1) {
                listdata.clear();
            }
            if (!TextUtils.isEmpty(starttime)) {
                if (page == 1) {
                    // On page 1 with a day selected, fills the list with that day's records from
                    // both local lists.
                    listdata.addAll(search(db_list, search_dateline));
                    listdata.addAll(search(internet_data, search_dateline));
                }
                if (listdata.size() == 0) {
                    showToast("暂无数据");
                    // With nothing to show, the message row is hidden and the header is collapsed
                    // to zero height.
                    ll_msg.setVisibility(View.GONE);
                    ll_msg.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            v.setLayoutParams(new AbsListView.LayoutParams(v
                                    .getWidth(), 0));
                        }
                    }, 500);
                }
                adapter.notifyDataSetChanged();
            } else {
                if (page == 1) {
                    listdata.addAll(db_list);
                    // Sets the cache count to zero so the next start does not restore server
                    // records from the cache.
                    SPUtil.saveInt("key_history_size"
                            + ProtocolBill.getInstance().getUid(), 0);
                    ll_msg.setVisibility(View.GONE);
                    ll_msg.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            v.setLayoutParams(new AbsListView.LayoutParams(v
                                    .getWidth(), 0));
                        }
                    }, 500);
                }
                showToast("暂无数据");

                adapter.notifyDataSetChanged();
            }
        } else {
            // Other errors go through the base handling. The flags are then checked in order:
            // refresh the token, fetch a new one with the stored password, or log out.
            super.onTaskFail(result);
            if (needupdate) {
                needupdate = false;
                ProtocolBill.getInstance().updateToken(RunHistoryActivity.this, RunHistoryActivity.this, ProtocolBill.getInstance().getNowToken());
            } else if (needget) {

                needget = false;
                // Requests a token with the current username and the password saved under
                // "key_password"+uid.
                ProtocolBill.getInstance().getToken(RunHistoryActivity.this, RunHistoryActivity.this, ProtocolBill.getInstance().getNowUser().getUsername(), SPUtil.getString("key_password" + ProtocolBill.getInstance().getUid()), false);


            } else if (needlogin) {
                showToast(result.getErrormsg() + ",请先登录");
                startActivity(LoginActivity.class);
                // Clears the saved user and token before closing every activity.
                SPUtil.saveObjectToShare("key_userinfo", null);
                SPUtil.saveObjectToShare("key_token", null);
                this.finishAll();
            }

        }
    }

    // 筛选日期与所选日期相同的记录
    public ArrayList<RunHistoryModel> search(ArrayList<RunHistoryModel> m, String search) {

        ArrayList<RunHistoryModel> l = new ArrayList<RunHistoryModel>();
        for (int i = 0; i < m.size(); i++) {
            String date = DateUtil.TimeStampToDate(m.get(i).getDateline())
                    .substring(0, 10);

            if (date.equals(search)) {
                l.add(m.get(i));
            }
        }

        return l;
    }

    /**
     * Sorts newest first by dateline parsed as an int, swapping within the given list and
     * returning that same list. For example, datelines 5,9,7 become 9,5,7 when i=0, then 9,7,5
     * when i=1. A dateline that is not numeric throws NumberFormatException.
     */
    public ArrayList<RunHistoryModel> listSort(ArrayList<RunHistoryModel> m) {
        ArrayList<RunHistoryModel> l = m;
        for (int i = 0; i < l.size() - 1; i++) {
            for (int j = i + 1; j < l.size(); j++) {

                if (Integer.parseInt(l.get(j).getDateline()) > Integer
                        .parseInt(l.get(i).getDateline())) {

                    RunHistoryModel temp = l.get(i);
                    l.set(i, l.get(j));
                    l.set(j, temp);
                }

            }
        }
        return l;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Stored but not read anywhere in the code shown.
        this.position = position;

        Map<String, Object> rmap = new HashMap<String, Object>();
        // Records saved locally (is_saved "1") are opened by database id and the rest by server
        // id. listdata is indexed by the row id, not by position.
        if ("1".equals(listdata.get((int) id).getIs_saved())) {
            rmap.put("db_id", listdata.get((int) id).getDb_id());
        } else {
            rmap.put("id", listdata.get((int) id).getId());
        }


        rmap.put("istype", "1");
        startActivityForResult(HistoryDetailsActivity.class, rmap,
                1);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK from the details screen (request code 1) is passed on to this activity's
        // caller and triggers a reload.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1:

                    setResult(RESULT_OK);

                    refreshEvent();
                    break;


                default:
                    break;
            }
        }
    }

    /**
     * Drops any picked day by clearing starttime and endtime, so page 1 comes back unfiltered.
     */
    @Override
    public void refreshEvent() {
        page = 1;
        starttime = "";
        endtime = "";
        lastpostname = "rq_get_run_history";
        ProtocolBill.getInstance().getRunHistory(this, this, token.getToken(), token.getUid(),  page, starttime, endtime);
    }

    /**
     * Keeps the current starttime and endtime, so load-more pages stay inside a picked day.
     */
    @Override
    public void loadMoreEvent() {
        page++;

        lastpostname = "rq_get_run_history";
        ProtocolBill.getInstance().getRunHistory(this, this, token.getToken(), token.getUid(),  page, starttime, endtime);
    }

}
