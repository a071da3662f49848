/*
 * Holds one reply: an id, an author name and id, a note, the message text, a time string and an
 * optional nested ReplyUserModel. Its fields are a subset of ReplyModel's, but the two share no
 * type, so code handling both needs a separate mapping for each.
 */
package com.evnevel.model;

import java.io.Serializable;

// feed/replylist element; reply is set when it answers another reply
public class Reply2Model implements Serializable {
    private String id;
    private String author;
    private String authorid;
    private String note;
    private String message;
    private String dateline;
    /**
     * Callers must test for null before dereferencing it.
     */
    private ReplyUserModel reply;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthorid() {
        return authorid;
    }

    public void setAuthorid(String authorid) {
        this.authorid = authorid;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public ReplyUserModel getReply() {
        return reply;
    }

    public void setReply(ReplyUserModel reply) {
        this.reply = reply;
    }
}
