/*
 * Builds a per-kilometre pace breakdown for one run. getIntentData reads db_id, id and distance
 * from a serialized map. initViews loads the track points either by parsing the JSON run data of a
 * database record, when db_id is present, or from a RunHistoryModel cached in shared preferences
 * under the uid and id. init then walks the points in order, records the pace and the cumulative
 * time at each whole kilometre, and inflates one row per kilometre with a bar scaled between the
 * fastest and slowest pace.
 */
package com.evnevel.activity.home;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.evnevel.R;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.db.dao.RecordHistoryDao;
import com.evnevel.model.PointModel;
import com.evnevel.model.RunHistoryModel;
import com.zenmelia.teamlibrary.ApplicationEx;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.utils.DateUtil;
import com.zenmelia.teamlibrary.utils.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DisDataAnalysisActivity extends BaseActivity {
    private Map<String, Object> map;
    private String id;
    private TextView tv_speed;
    private LinearLayout ll_data_sum;
    private LinearLayout ll_item_list;
    private int num;
    /**
     * Cumulative time at the end of each whole kilometre; index 0 is the first kilometre.
     */
    private int time[];
    /**
     * Time taken for each whole kilometre, one slot per whole kilometre of the distance.
     */
    private int peisu[];
    private RunHistoryModel runHistoryModel;
    private List<PointModel> track = new ArrayList<>();
    private String db_id = null;
    private double dis;
    private String distance;
    /**
     * Next kilometre mark to reach, starting at 1; after init, t - 1 is the number of kilometres
     * filled.
     */
    private int t = 1;

    public DisDataAnalysisActivity() {
        super(R.layout.act_data_analysis);
        needSystemBar = false;
    }

    @Override
    public void getIntentData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            map = (HashMap<String, Object>) getIntent().getExtras().getSerializable("data");
            db_id = (String) map.get("db_id");
            id = (String) map.get("id");
            distance = (String) map.get("distance");
        }
    }

    @Override
    public void findIds() {
        initSystemBar("#f14a3f");
        tv_speed = (TextView) findViewById(R.id.tv_speed);
        ll_data_sum = (LinearLayout) findViewById(R.id.ll_data_sum);
        ll_item_list = (LinearLayout) findViewById(R.id.ll_item_list);
    }

    @Override
    public void initViews() {
        initTitle(R.string.ui_data_analysis);
        title.setLeftIcon(R.drawable.bg_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setBackgroundColor(getResources().getColor(R.color.tf14a3f));

        if (db_id != null) {
            runHistoryModel = RecordHistoryDao.getInstance().getKey(ApplicationEx.getInstance().getDatabase(), db_id);
            String s = runHistoryModel.getRun_data();
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            // Null run data is parsed as an empty string, and any non-array result leaves array
            // empty, so track ends up empty.
            JsonElement el = parser.parse(s == null ? "" : s);
            JsonArray array = new JsonArray();
            if (el.isJsonArray()) {
                array = el.getAsJsonArray();
            }
            Iterator it = array.iterator();
            track.clear();
            while (it.hasNext()) {
                JsonElement e = (JsonElement) it.next();
                PointModel p = gson.fromJson(e, PointModel.class);
                track.add(p);
            }
            init();
        } else {
            // When the cache has no entry, init never runs and the views keep their layout
            // defaults.
            runHistoryModel = (RunHistoryModel) SPUtil.getObjectFromShare("key_history_detail" + ProtocolBill.getInstance().getUid() + id);
            if (runHistoryModel != null) {
                track = runHistoryModel.getTrack();
                init();
            }
        }
    }

    private void init() {
        // Its integer part sizes both arrays, for example 5.7 gives five entries; the distance
        // string must be numeric or Double.valueOf throws.
        dis = Double.valueOf(distance);
        if (dis >= 1) {
            peisu = new int[(int) dis];
            time = new int[(int) dis];
            int lastTime = 0;
            double lastDisPos = 0;
            for (int k = 0; k < track.size(); k++) {
                PointModel model = track.get(k);
                if (model.getDis() != null) {
                    // Points before the current kilometre mark are skipped.
                    if (t * 1.0 > Double.valueOf(model.getDis())) {
                        continue;
                    }
                    if (Double.valueOf(model.getDis()) >= (t) * 1.0 && Double.valueOf(model.getDis()) < (t + 1) * 1.0) {
                        // The pace is the time since the last mark scaled to one kilometre, for
                        // example lastDisPos 0, lastTime 0, dis 1.05, rt 315 gives 315 / 1.05 =
                        // 300, so time[0] = 300 and t becomes 2.
                        peisu[t - 1] = (int) ((1 / (Double.valueOf(model.getDis()) - lastDisPos)) * (Integer.valueOf(model.getRt()) - lastTime));
                        time[t - 1] = peisu[t - 1] + lastTime;
                        lastTime = time[t - 1];
                        lastDisPos = t;
                        t = t + 1;
                    } else {
                        // the point skipped one or more whole kilometres: spread the time evenly over them
                        PointModel model1 = track.get(k - 1);
                        int startTime = lastTime;
                        int endTime = Integer.valueOf(model.getRt());
                        int jumpMile = (int) (Double.valueOf(model.getDis()) - lastDisPos);
                        // Works out to the time per unit distance over the gap, for example
                        // lastDisPos 1, lastTime 300, dis 3.5, rt 1050 gives jumpMile 2 and (2 /
                        // 2.5) * 750 / 2 = 300, so kilometres 2 and 3 get times 600 and 900.
                        int tempPeisu = (int) ((jumpMile / (Double.valueOf(model.getDis()) - lastDisPos)) * (endTime - lastTime) / jumpMile);
                        for (int j = 0; j < jumpMile; j++) {
                            peisu[t + j - 1] = tempPeisu;
                            time[t + j - 1] = (j + 1) * tempPeisu + startTime;
                        }
                        // Continuing the example, lastTime becomes 900, lastDisPos 3 and t 4.
                        lastTime = time[t + jumpMile - 2];
                        lastDisPos = t + jumpMile - 1;
                        t = t + jumpMile;
                    }
                }
            }
            // t is still 1 when no kilometre mark was reached.
            if (t != 1) {
                ll_data_sum.setVisibility(View.VISIBLE);
                // fast and slow are the minimum and maximum over every slot of peisu, where a
                // kilometre no point reached keeps the array default 0.
                int fast = peisu[0];
                int slow = peisu[0];
                for (int j = 0; j < time.length; j++) {
                    if (peisu[j] < fast) {
                        fast = peisu[j];
                    }
                }
                for (int j = 0; j < time.length; j++) {
                    if (peisu[j] > slow) {
                        slow = peisu[j];
                    }
                }
                tv_speed.setText("" + DateUtil.TimeStampToTime2(fast + ""));
                num = peisu.length;
                ll_item_list.removeAllViews();
                for (int i = 0; i < num; i++) {
                    LayoutInflater inflater = LayoutInflater.from(this);
                    View view = inflater.inflate(R.layout.item_dis_analysis, null);
                    LinearLayout ll_item_num = (LinearLayout) view.findViewById(R.id.ll_item_num);
                    TextView tv_dis_num = (TextView) view.findViewById(R.id.tv_dis_num);
                    ImageView iv_has_next = (ImageView) view.findViewById(R.id.iv_has_next);
                    TextView tv_data_supei = (TextView) view.findViewById(R.id.tv_data_supei);
                    ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
                    TextView tv_data_time = (TextView) view.findViewById(R.id.tv_data_time);
                    // Rows are numbered from 1, and the last row hides its next-arrow icon.
                    tv_dis_num.setText(i + 1 + "");
                    progressBar.setMax(100);
                    if (i == num - 1) {
                        iv_has_next.setVisibility(View.GONE);
                    }
                    tv_data_supei.setText("" + DateUtil.TimeStampToTime2(peisu[i] + ""));
                    // Equal paces fill every bar, and a zero fastest pace empties them; otherwise
                    // the bar is linear, slowest 10 and fastest 100, for example slow 360, fast
                    // 300 and pace 330 give 30 / 60 * 90 + 10 = 55.
                    if (fast == 0 || slow == fast) {
                        if (slow == fast) {
                            progressBar.setProgress(100);
                        } else {
                            progressBar.setProgress(0);
                        }
                    } else {
                        // Prints the unscaled 0–100 value for the same row.
                        System.out.println(i + " --> " + (int) (((slow - peisu[i] * 1.0) / (slow - fast) * 1.0) * 100));
                        progressBar.setProgress((int) (((slow - peisu[i] * 1.0) / (slow - fast) * 1.0) * 90) + 10);
                    }
                    // The right-hand column shows the cumulative time, not the per-kilometre pace.
                    tv_data_time.setText("" + DateUtil.TimeStampToTime(time[i] + ""));
                    // Adds the ll_item_num view found inside the inflated item layout.
                    ll_item_list.addView(ll_item_num);
                }
            } else {
                // Runs shorter than one kilometre, or with no mark reached, show only the zero
                // pace text.
                ll_data_sum.setVisibility(View.GONE);
                tv_speed.setText("0'00\"");
            }
        } else {
            ll_data_sum.setVisibility(View.GONE);
            tv_speed.setText("0'00\"");
        }
    }
}
