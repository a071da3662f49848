package com.evnevel.model;

import java.io.Serializable;

// feed/replyuser answer: commentid of the new comment
public class FeedReplyUserBean implements Serializable {
    private String commentid;

    public String getCommentid() {
        return commentid;
    }

    public void setCommentid(String commentid) {
        this.commentid = commentid;
    }
}
