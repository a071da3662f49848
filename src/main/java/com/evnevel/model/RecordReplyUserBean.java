/*
 * Carries a status and a comment id; RecordReplyBean has the same two fields plus a message, and
 * the two share no supertype.
 */
package com.evnevel.model;

import java.io.Serializable;

// record/replyuser answer: commentid of the new comment
public class RecordReplyUserBean implements Serializable {
    private int status;
    private String commentid;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCommentid() {
        return commentid;
    }

    public void setCommentid(String commentid) {
        this.commentid = commentid;
    }
}
