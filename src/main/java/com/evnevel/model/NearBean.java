/*
 * Wraps a list of DataBean entries, which stays null until it is set.
 */
package com.evnevel.model;

import java.io.Serializable;
import java.util.List;

// near answer
public class NearBean implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Adds no members of its own; every field comes from NearFriendModel.
     */
    public static class DataBean extends NearFriendModel {
    }
}
