/*
 * Pairs a list of RunHistoryModel records with the Strings tdistance and truntime in a
 * Serializable bean. The totals are stored as given and are never computed from the list.
 */
package com.evnevel.model;

import java.io.Serializable;
import java.util.ArrayList;

public class RunHistory1Model implements Serializable {
    /**
     * getList returns the same ArrayList passed to setList.
     */
    private ArrayList<RunHistoryModel> list;

    public String getTruntime() {
        return truntime;
    }

    public void setTruntime(String truntime) {
        this.truntime = truntime;
    }

    public String getTdistance() {
        return tdistance;
    }

    public void setTdistance(String tdistance) {
        this.tdistance = tdistance;
    }

    private String tdistance;
    private String truntime;

    public ArrayList<RunHistoryModel> getList() {
        return list;
    }

    public void setList(ArrayList<RunHistoryModel> list) {
        this.list = list;
    }
}
