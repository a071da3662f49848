/*
 * Holds four Strings (replycomment, replymessage, replyuid and replyusername) in a Serializable
 * bean; each getter returns what its setter stored, or null.
 */
package com.evnevel.model;

import java.io.Serializable;

public class ReplyUserModel implements Serializable {
    private String replycomment;
    private String replymessage;
    /**
     * replyuid is a String, so matching it against an int uid such as MyRunModel's needs
     * conversion.
     */
    private String replyuid;
    private String replyusername;

    public String getReplycomment() {
        return replycomment;
    }

    public void setReplycomment(String replycomment) {
        this.replycomment = replycomment;
    }

    public void setReplymessage(String replymessage) {
        this.replymessage = replymessage;
    }

    public void setReplyuid(String replyuid) {
        this.replyuid = replyuid;
    }

    public void setReplyusername(String replyusername) {
        this.replyusername = replyusername;
    }

    public String getReplymessage() {
        return replymessage;
    }

    public String getReplyuid() {
        return replyuid;
    }

    public String getReplyusername() {
        return replyusername;
    }
}
