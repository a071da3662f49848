/*
 * Holds one post within a feed entry. It has an id, subject, message body, attachment, a list of
 * image strings, recommend and reply counts, and an isrecommend flag. Every field except the int
 * isrecommend is a string or a list, and each is stored and returned unchanged.
 */
package com.evnevel.model;

import java.io.Serializable;
import java.util.List;

// 帖子 part of a feed entry
public class ThreadModel implements Serializable {
    private String tid;
    private String subject;
    private String message;
    private String attachment;
    /**
     * getImagelist returns this same list, not a copy; a null list, an empty list and a filled one
     * are three distinct cases.
     */
    private List<String> imagelist;
    /**
     * recommends and replies are strings, so raising a count by one means Integer.parseInt("7") +
     * 1 = 8, then String.valueOf back to "8".
     */
    private String recommends;
    /**
     * An int that reads 0 when absent; changing it does not update recommends, which is a separate
     * string.
     */
    private int isrecommend;
    private String replies;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public List<String> getImagelist() {
        return imagelist;
    }

    public void setImagelist(List<String> imagelist) {
        this.imagelist = imagelist;
    }

    public String getRecommends() {
        return recommends;
    }

    public void setRecommends(String recommends) {
        this.recommends = recommends;
    }

    public int getIsrecommend() {
        return isrecommend;
    }

    public void setIsrecommend(int isrecommend) {
        this.isrecommend = isrecommend;
    }

    public String getReplies() {
        return replies;
    }

    public void setReplies(String replies) {
        this.replies = replies;
    }
}
