/*
 * Bundles a forum section's posts into two lists of RunTeamTieziModel: the regular thread list and
 * a separate top list. The setters keep the caller's list itself, and both lists stay null until
 * they are set.
 */
package com.evnevel.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 版块帖子
 */
public class CommunityTieziModel implements Serializable {
    private ArrayList<RunTeamTieziModel> threadlist;
    private ArrayList<RunTeamTieziModel> toplist;

    public ArrayList<RunTeamTieziModel> getThreadlist() {
        return threadlist;
    }

    public void setThreadlist(ArrayList<RunTeamTieziModel> threadlist) {
        this.threadlist = threadlist;
    }

    public ArrayList<RunTeamTieziModel> getToplist() {
        return toplist;
    }

    public void setToplist(ArrayList<RunTeamTieziModel> toplist) {
        this.toplist = toplist;
    }

}
