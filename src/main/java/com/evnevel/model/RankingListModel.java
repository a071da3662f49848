package com.evnevel.model;

import java.io.Serializable;
import java.util.List;

// rank answer: own rank and one page of runners (the entries RankListAdapter shows)
public class RankingListModel implements Serializable {
    private int rank;
    private List<RankBean.DataBean.ListBean> list;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public List<RankBean.DataBean.ListBean> getList() {
        return list;
    }

    public void setList(List<RankBean.DataBean.ListBean> list) {
        this.list = list;
    }
}
