/*
 * Collects figures from track beans and finds the quickest entry. Each added TrackBean becomes a
 * Data entry holding a formatted time, a formatted pace and a raw per-kilometre value. The two
 * getters scan every entry for the smallest raw value.
 */
package com.evnevel.model;

import com.evnevel.utils.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/***
 * 用于保存数据分析的bean类
 */
public class DataAnalysisBean implements Serializable {

    private List<Data> mDataList = new ArrayList<>();

    public void addTrackBean(RecordTrackBean.DataBean.TrackBean trackBean) {
        String runtime = trackBean.getRt();
        String distance = trackBean.getDis();
        // The expression reduces to runtime / distance: runtime "600" and distance "2" give 2000 /
        // 600 ≈ 3.33, then 1000 / 3.33 = 300. Null or non-numeric strings throw, and a zero
        // distance gives Infinity, which the long casts below turn into Long.MAX_VALUE.
        double speed = 1000.0 / (Double.valueOf(distance) * 1000 / Double.valueOf(runtime));
        String time = DateUtils.D2RuntimeForDigitTime(runtime);
        String pace = DateUtils.D2Pace((long) speed);
        mDataList.add(new Data(time, pace, (long) speed));
    }

    public List<Data> getmDataList() {
        return mDataList;
    }


    /**
     * The smallest value wins and ties keep the earlier entry; with no entries, or only entries
     * equal to Long.MAX_VALUE, the result stays "无".
     */
    public String getFatestPace() {
        String fastestPace = "无";
        if (mDataList.isEmpty()) {
            return fastestPace;
        }
        long speed = Long.MAX_VALUE;
        for (int i = 0; i < mDataList.size(); i++) {

            long tempSpeed = mDataList.get(i).getSpendTimePerKm();
            if (speed > tempSpeed) {
                speed = tempSpeed;
                fastestPace = mDataList.get(i).getBestPace();
            }
        }
        return fastestPace;
    }

    /**
     * Returns 0 for an empty list, and the smallest value otherwise.
     */
    public long getFatestSpendTimePerKm() {
        if (mDataList.isEmpty()) {
            return 0;
        }
        long speed = Long.MAX_VALUE;
        for (int i = 0; i < mDataList.size(); i++) {
            long tempSpeed = mDataList.get(i).getSpendTimePerKm();
            if (speed > tempSpeed) {
                speed = tempSpeed;
            }
        }
        return speed;
    }


    public class Data implements Serializable {
        String time;//用时
        String bestPace; //最佳配速
        long spendTimePerKm; //公里花费的时间

        public Data(String time, String bestPace, long spendTimePerKm) {
            this.time = time;
            this.bestPace = bestPace;
            this.spendTimePerKm = spendTimePerKm;
        }

        public long getSpendTimePerKm() {
            return spendTimePerKm;
        }

        public String getTime() {
            return time;
        }

        public String getBestPace() {
            return bestPace;
        }

    }
}
