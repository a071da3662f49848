/*
 * Represents one feed entry that is either a forum thread or a sport record, picked by the type
 * string, and writes it out as hand-built JSON text. getJSON chooses the branch, reads fields from
 * the nested thread or sport model, escapes free text with escape and fills the image array from
 * getImageUrl. Only type "thread" selects the thread shape; every other value, null included, gets
 * the sport shape and needs getSport() set.
 */
package com.evnevel.model;

import android.text.Html;

import java.io.Serializable;

public class FeedModel implements Serializable {

    // 返回feeds类型
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public FeedsportModel getSport() {
        return sport;
    }

    public void setSport(FeedsportModel sport) {
        this.sport = sport;
    }

    /**
     * 标记状态位
     */
    private int status = 2;
    private String uid;
    private String dateline;
    private String username;
    private String feedid;
    private String type;
    private FeedsportModel sport;
    /**
     * Set only for thread feeds; getJSON and getImageUrl dereference it without a null check.
     */
    private ThreadModel thread;
    private String avatarurl;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFeedid() {
        return feedid;
    }

    public void setFeedid(String feedid) {
        this.feedid = feedid;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public ThreadModel getThread() {
        return thread;
    }

    public void setThread(ThreadModel thread) {
        this.thread = thread;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUid() {
        return uid;
    }

    public String getDateline() {
        return dateline;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Builds the quoted, comma-separated body of the image array from the thread's image list, so
     * x and y become "x","y". A null or empty list gives an empty string and thus "imagelist":[].
     * getThread() must be non-null.
     */
    private String getImageUrl() {
        StringBuilder mImage = new StringBuilder();
        if (getThread().getImagelist() != null && getThread().getImagelist().size() != 0) {
            mImage.append("\"" + getThread().getImagelist().get(0) + "\"");
            for (int i = 1; i < getThread().getImagelist().size(); i++) {
                mImage.append(",\"" + getThread().getImagelist().get(i) + "\"");
            }
        }
        return mImage.toString();
    }

    private static String escape(String s) {
        if (s == null) {
            return null;
        }
        // The input length is only a starting capacity; the escaped output can grow past it.
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    /**
     * Renders one reply as a JSON object. Thread replies carry pid, tid, avatarurl and position,
     * while other replies carry id instead. A null message means the nested reply object is
     * written, so reply.getReply() must then be non-null; otherwise the message is written and the
     * nested object is left out.
     */
    private String getReply(ReplyModel reply) {
        String str;
        if ("thread".equals(getType())) {
            if (reply.getMessage() == null) {
                str = "{" +
                        "\"pid\":\"" + reply.getPid() +
                        "\",\"tid\":\"" + reply.getTid() +
                        "\",\"author\":\"" + reply.getAuthor() +
                        "\",\"authorid\":\"" + reply.getAuthorid() +
                        "\",\"avatarurl\":\"" + reply.getAvatarurl() +
                        "\",\"dateline\":\"" + reply.getDateline() +
                        "\",\"position\":\"" + reply.getPosition() +
                        "\",\"note\":\"" + reply.getNote() +
                        "\",\"reply\":{\"replyuid\":\"" + reply.getReply().getReplyuid() +
                        "\",\"replyusername\":\"" + reply.getReply().getReplyusername() +
                        "\",\"replycomment\":\"" + reply.getReply().getReplycomment() +
                        "\",\"replymessage\":\"" + reply.getReply().getReplymessage() +
                        "\"}}";
            } else {
                str = "{" +
                        "\"pid\":\"" + reply.getPid() +
                        "\",\"tid\":\"" + reply.getTid() +
                        "\",\"author\":\"" + reply.getAuthor() +
                        "\",\"authorid\":\"" + reply.getAuthorid() +
                        "\",\"avatarurl\":\"" + reply.getAvatarurl() +
                        "\",\"message\":\"" + reply.getMessage() +
                        "\",\"dateline\":\"" + reply.getDateline() +
                        "\",\"position\":\"" + reply.getPosition() +
                        "\",\"note\":\"" + reply.getNote() +
                        "\"}";
            }
        } else {
            if (reply.getMessage() == null) {
                str = "{" +
                        "\"id\":\"" + reply.getId() +
                        "\",\"author\":\"" + reply.getAuthor() +
                        "\",\"authorid\":\"" + reply.getAuthorid() +
                        "\",\"dateline\":\"" + reply.getDateline() +
                        "\",\"note\":\"" + reply.getNote() +
                        "\",\"reply\":{\"replyuid\":\"" + reply.getReply().getReplyuid() +
                        "\",\"replyusername\":\"" + reply.getReply().getReplyusername() +
                        "\",\"replycomment\":\"" + reply.getReply().getReplycomment() +
                        "\",\"replymessage\":\"" + reply.getReply().getReplymessage() +
                        "\"}}";
            } else {
                str = "{" +
                        "\"id\":\"" + reply.getId() +
                        "\",\"author\":\"" + reply.getAuthor() +
                        "\",\"authorid\":\"" + reply.getAuthorid() +
                        "\",\"dateline\":\"" + reply.getDateline() +
                        "\",\"note\":\"" + reply.getNote() +
                        "\",\"message\":\"" + reply.getMessage() +
                        "\"}";
            }
        }
        return str;
    }

    /**
     * Writes the feed as one JSON object. isrecommend goes out unquoted, so it must print as a
     * number; every other value is quoted. The thread branch turns the HTML message into plain
     * text with Html.fromHtml(...).toString() before escaping it. Neither branch writes a reply
     * array.
     */
    public String getJSON() {
        if ("thread".equals(getType())) {
            // Needs getThread() and its message non-null. Text values are escaped so that quotes
            // and line breaks stay inside their JSON strings.
            return "{" +
                    "\"feedid\":\"" + getFeedid() +
                    "\",\"uid\":\"" + getUid() +
                    "\",\"username\":\"" + escape(getUsername()) +
                    "\",\"dateline\":\"" + getDateline() +
                    "\",\"avatarurl\":\"" + getAvatarurl() +
                    "\",\"type\":\"thread\",\"thread\":{\"tid\":\"" + getThread().getTid() +
                    "\",\"subject\":\"" + escape(getThread().getSubject()) +
                    "\",\"message\":\"" + escape(Html.fromHtml(getThread().getMessage()).toString()) +
                    "\",\"attachment\":\"" + getThread().getAttachment() +
                    "\",\"recommends\":\"" + getThread().getRecommends() +
                    "\",\"imagelist\":[" + getImageUrl() + "]" +
                    ",\"isrecommend\":" + getThread().getIsrecommend() +
                    ",\"replies\":\"" + getThread().getReplies() +
                    "\"}}";
        } else {
            // Sport branch, used for every type except "thread", null included, so getSport() must
            // be non-null; only the username is escaped here.
            return "{" +
                    "\"feedid\":\"" + getFeedid() +
                    "\",\"uid\":\"" + getUid() +
                    "\",\"username\":\"" + escape(getUsername()) +
                    "\",\"dateline\":\"" + getDateline() +
                    "\",\"avatarurl\":\"" + getAvatarurl() +
                    "\",\"type\":\"sport\",\"sport\":{\"recordid\":\"" + getSport().getRecordid() +
                    "\",\"speed\":\"" + getSport().getSpeed() +
                    "\",\"pace\":\"" + getSport().getPace() +
                    "\",\"distance\":\"" + getSport().getDistance() +
                    "\",\"consume\":\"" + getSport().getConsume() +
                    "\",\"runtime\":\"" + getSport().getRuntime() +
                    "\",\"recommends\":\"" + getSport().getRecommends() +
                    "\",\"isrecommend\":" + getSport().getIsrecommend() +
                    ",\"replies\":\"" + getSport().getReplies() +
                    "\"}}";
        }
    }

    /**
     * Debug output only, not JSON; the nested thread and sport objects print through their own
     * toString.
     */
    @Override
    public String toString() {
        return "FeedModel{" +
                "status=" + status +
                ", uid='" + uid + '\'' +
                ", dateline='" + dateline + '\'' +
                ", username='" + username + '\'' +
                ", feedid='" + feedid + '\'' +
                ", sport=" + sport +
                ", thread=" + thread +
                ", avatarurl='" + avatarurl + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
