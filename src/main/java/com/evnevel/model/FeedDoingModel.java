/*
 * Carries one doing entry of a feed as plain fields, set and read through paired accessors, with
 * no logic of its own. Text fields stay null until set, and the two lists hold image strings and
 * Reply2Model replies. Both list setters store the caller's reference as given. Counts such as
 * recommends and replynum are kept as strings, so callers must parse them before any arithmetic.
 */
package com.evnevel.model;

import java.io.Serializable;
import java.util.List;

// 心情 part of a feed entry; isrecommend 1 when liked by me
public class FeedDoingModel implements Serializable {
    private String doid;
    private String message;
    private String link;
    private List<String> imagelist;
    /**
     * A count kept as a string; parse it before adding or comparing, since "10" sorts before "9"
     * as text.
     */
    private String recommends;
    /**
     * Kept as an int flag, unlike the string counts beside it; it is 0 until set, so an unset
     * entry never reads as 1.
     */
    private int isrecommend;
    private String replynum;
    private List<Reply2Model> reply;

    public String getDoid() {
        return doid;
    }

    public void setDoid(String doid) {
        this.doid = doid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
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

    public String getReplynum() {
        return replynum;
    }

    public void setReplynum(String replynum) {
        this.replynum = replynum;
    }

    public List<Reply2Model> getReply() {
        return reply;
    }

    /**
     * Stores the given list reference directly, so later changes to that list show through
     * getReply.
     */
    public void setReply(List<Reply2Model> reply) {
        this.reply = reply;
    }
}
