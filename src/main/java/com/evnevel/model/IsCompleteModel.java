/*
 * Holds a prize count and a list of AwardModel, each with plain accessors.
 */
package com.evnevel.model;

import java.io.Serializable;
import java.util.List;

// duobao/iscomplete answer: count prizes won, list of them
public class IsCompleteModel implements Serializable {
    /**
     * An int set independently of list, so nothing here keeps count equal to list.size(); count is
     * 0 and list null until set.
     */
    private int count;
    private List<AwardModel> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<AwardModel> getList() {
        return list;
    }

    public void setList(List<AwardModel> list) {
        this.list = list;
    }
}
