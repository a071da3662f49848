/*
 * Pairs two lists in a Serializable bean: examine holds ExamineModel entries and master holds
 * RunTeamModel entries. Each is null until set, and each getter returns the same ArrayList object
 * its setter received.
 */
package com.evnevel.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MyCreateTeamModel implements Serializable{

    private ArrayList<ExamineModel> examine;
    private ArrayList<RunTeamModel> master;

    public ArrayList<ExamineModel> getExamine() {
        return examine;
    }

    public void setExamine(ArrayList<ExamineModel> examine) {
        this.examine = examine;
    }

    public ArrayList<RunTeamModel> getMaster() {
        return master;
    }

    public void setMaster(ArrayList<RunTeamModel> master) {
        this.master = master;
    }

}
