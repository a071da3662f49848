/*
 * Holds one notice as twelve string fields, each with a plain getter and setter and no checks.
 * Every field, including ids and dateline, stays a string, so any id comparison or date math
 * happens in the caller after parsing. A field the answer leaves out stays null, so display code
 * has to guard each one before use.
 */
package com.evnevel.model;

import java.io.Serializable;

// feed/newNoticeList element
public class FeedNoticeModel implements Serializable {
    private String type;
    private String from_type;
    /**
     * feedid, recordid, tid and authorid are separate strings; nothing here ties one to another or
     * checks that any is set.
     */
    private String feedid;
    private String recordid;
    private String tid;
    private String authorid;
    private String username;
    private String avatarurl;
    /**
     * A string rather than a number or date; compare or sort notices only after parsing it.
     */
    private String dateline;
    /**
     * Stored as given, with no trimming or length limit applied here.
     */
    private String message;
    /**
     * thumb and thumb_text are set independently, so either may be null while the other holds a
     * value.
     */
    private String thumb;
    private String thumb_text;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFrom_type() {
        return from_type;
    }

    public void setFrom_type(String from_type) {
        this.from_type = from_type;
    }

    public String getFeedid() {
        return feedid;
    }

    public void setFeedid(String feedid) {
        this.feedid = feedid;
    }

    public String getRecordid() {
        return recordid;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getAuthorid() {
        return authorid;
    }

    public void setAuthorid(String authorid) {
        this.authorid = authorid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getThumb_text() {
        return thumb_text;
    }

    public void setThumb_text(String thumb_text) {
        this.thumb_text = thumb_text;
    }
}
