/*
 * Carries the reply answer's integer status, its message text and the new comment's id. The id is
 * a string, and all three fields keep their defaults, 0 or null, until set.
 */
package com.evnevel.model;

import java.io.Serializable;

// feed/reply answer: commentid of the new comment
public class FeedReplyBean implements Serializable {
    private int status;
    private String msg;
    /**
     * Null until set, so read it only after checking status.
     */
    private String commentid;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCommentid() {
        return commentid;
    }

    public void setCommentid(String commentid) {
        this.commentid = commentid;
    }
}
