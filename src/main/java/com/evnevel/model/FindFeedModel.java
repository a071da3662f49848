/*
 * Holds the 发现 (discover) page data: which sections to show, as a FindShowModel, a menu list, and
 * counters and flags for new feed items, friend requests and likes or comments. It is a plain
 * serializable bean; int fields default to 0 and object fields to null until set.
 */
package com.evnevel.model;

import java.io.Serializable;
import java.util.List;

/**
 * 发现
 */
public class FindFeedModel implements Serializable {
    private int feed_post_fid;
    private FindShowModel show;
    private List<FindMenuModel> menu;
    private int newfeed;// 朋友圈
    /**
     * A String rather than a boolean, so callers must compare its text; it is null until set.
     */
    private String newfriend_request;// 是否有好友请求
    private int newfeed_laud_comment;
    private String newfeed_laud_comment_avatar;

    public int getNewfeed_laud_comment() {
        return newfeed_laud_comment;
    }

    public void setNewfeed_laud_comment(int newfeed_laud_comment) {
        this.newfeed_laud_comment = newfeed_laud_comment;
    }

    public String getNewfeed_laud_comment_avatar() {
        return newfeed_laud_comment_avatar;
    }

    /**
     * The parameter name differs from the field's, but the value is stored in
     * newfeed_laud_comment_avatar.
     */
    public void setNewfeed_laud_comment_avatar(String newfeed_land_comment_avatar) {
        this.newfeed_laud_comment_avatar = newfeed_land_comment_avatar;
    }

    public String getNewfriend_request() {
        return newfriend_request;
    }

    public void setNewfriend_request(String newfriend_request) {
        this.newfriend_request = newfriend_request;
    }

    public int getFeed_post_fid() {
        return feed_post_fid;
    }

    public void setFeed_post_fid(int feed_post_fid) {
        this.feed_post_fid = feed_post_fid;
    }

    public FindShowModel getShow() {
        return show;
    }

    public void setShow(FindShowModel show) {
        this.show = show;
    }

    public List<FindMenuModel> getMenu() {
        return menu;
    }

    public void setMenu(List<FindMenuModel> menu) {
        this.menu = menu;
    }

    public void setNewfeed(int newfeed) {
        this.newfeed = newfeed;
    }

    public int getNewfeed() {
        return newfeed;
    }
}
