/*
 * Represents one feed entry that is either a "doing" post or a sport record, chosen by the type
 * string, and writes it out as hand-built JSON text. getJSON picks the branch and reads fields
 * from the matching nested model. getImageUrl and getReplyList build the array bodies that getJSON
 * wraps in brackets, and getReply renders each reply with escapeJson. Any type other than "doing",
 * null included, takes the sport path, so the matching nested object must be set first or a
 * NullPointerException follows.
 */
package com.evnevel.model;

import android.text.Html;

import java.util.ArrayList;
import java.util.List;

// 新动态
public class Feed2Model {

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
    private FeedDoingModel doing;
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

    public FeedDoingModel getDoing() {
        return doing;
    }

    public void setDoing(FeedDoingModel doing) {
        this.doing = doing;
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
     * Builds the body of a JSON array of quoted image strings, putting a comma before every item
     * after the first, so a list of a and b gives "a","b". A null or empty list gives an empty
     * string, and getJSON then writes []. getDoing() must be non-null.
     */
    private String getImageUrl() {
        StringBuilder mImage = new StringBuilder();
        if (getDoing().getImagelist() != null && getDoing().getImagelist().size() != 0) {
            mImage.append("\"" + getDoing().getImagelist().get(0) + "\"");
            for (int i = 1; i < getDoing().getImagelist().size(); i++) {
                mImage.append(",\"" + getDoing().getImagelist().get(i) + "\"");
            }
        }
        return mImage.toString();
    }

    /**
     * Takes the replies from the doing or sport object using the same type test as getJSON, and
     * treats a null list as empty. Each reply goes through getReply and the results are joined
     * with commas; with no replies the result is an empty string, giving "reply":[].
     */
    private String getReplyList() {
        // A fresh list lets a null source list be skipped, so the joining code below needs no null
        // branch.
        List<Reply2Model> replies = new ArrayList<>();
        if ("doing".equals(getType())) {
            List<Reply2Model> replys1 = getDoing().getReply();
            if (replys1 != null) {
                replies.addAll(replys1);
            }
        } else {
            List<Reply2Model> sportReplies = getSport().getReply();
            if (sportReplies != null) {
                replies.addAll(sportReplies);
            }
        }
        String mImage;
        if (replies.size() != 0) {
            mImage = getReply(replies.get(0));
            for (int i = 1; i < replies.size(); i++) {
                mImage += "," + getReply(replies.get(i));
            }
        } else {
            mImage = "";
        }
        return mImage;
    }

    /**
     * Renders one reply as a JSON object whose shape depends on the feed type and on whether the
     * reply has a message. With a null message the nested reply object is written, so
     * reply.getReply() must then be non-null; with a message that nested object is left out. Sport
     * replies carry an id key that doing replies lack.
     */
    private String getReply(Reply2Model reply) {
        String str;
        if ("doing".equals(getType())) {
            if (reply.getMessage() == null) {
                str = "{" +
                        "\"dateline\":\"" + reply.getDateline() +
                        "\",\"note\":\"" + escapeJson(reply.getNote()) +
                        "\",\"reply\":{\"replyuid\":\"" + reply.getReply().getReplyuid() +
                        "\",\"replyusername\":\"" + escapeJson(reply.getReply().getReplyusername()) +
                        "\",\"replycomment\":\"" + reply.getReply().getReplycomment() +
                        "\",\"replymessage\":\"" + escapeJson(reply.getReply().getReplymessage()) +
                        "\"}}";
            } else {
                str = "{" +
                        "\"message\":\"" + escapeJson(reply.getMessage()) +
                        "\",\"dateline\":\"" + reply.getDateline() +
                        "\",\"note\":\"" + escapeJson(reply.getNote()) +
                        "\"}";
            }
        } else {
            if (reply.getMessage() == null) {
                str = "{" +
                        "\"id\":\"" + reply.getId() +
                        "\",\"dateline\":\"" + reply.getDateline() +
                        "\",\"note\":\"" + escapeJson(reply.getNote()) +
                        "\",\"reply\":{\"replyuid\":\"" + reply.getReply().getReplyuid() +
                        "\",\"replyusername\":\"" + escapeJson(reply.getReply().getReplyusername()) +
                        "\",\"replycomment\":\"" + reply.getReply().getReplycomment() +
                        "\",\"replymessage\":\"" + escapeJson(reply.getReply().getReplymessage()) +
                        "\"}}";
            } else {
                str = "{" +
                        "\"id\":\"" + reply.getId() +
                        "\",\"dateline\":\"" + reply.getDateline() +
                        "\",\"note\":\"" + escapeJson(reply.getNote()) +
                        "\",\"message\":\"" + escapeJson(reply.getMessage()) +
                        "\"}";
            }
        }
        return str;
    }

    /**
     * Escapes only backslashes and quotes. Backslashes are doubled first, so the backslash later
     * added before a quote is not doubled again: a"b becomes a\"b and a\b becomes a\\b.
     * String.valueOf turns null into the text null, and control characters such as newlines pass
     * through as they are.
     */
    private static String escapeJson(Object value) {
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Writes the feed as one JSON object, using the doing shape only when type equals "doing".
     * isrecommend goes out without quotes, so it must print as a valid JSON literal; every other
     * value is quoted.
     */
    public String getJSON() {
        if ("doing".equals(getType())) {
            // The doing message must be non-null. Text values are escaped after Html.fromHtml, so
            // quotes and backslashes stay inside their JSON strings.
            return "{" +
                    "\"feedid\":\"" + getFeedid() +
                    "\",\"uid\":\"" + getUid() +
                    "\",\"username\":\"" + escapeJson(getUsername()) +
                    "\",\"dateline\":\"" + getDateline() +
                    "\",\"avatarurl\":\"" + getAvatarurl() +
                    "\",\"type\":\"doing\",\"doing\":{\"doid\":\"" + getDoing().getDoid() +
                    "\",\"message\":\"" + escapeJson(Html.fromHtml(getDoing().getMessage())) +
                    "\",\"recommends\":\"" + getDoing().getRecommends() +
                    "\",\"imagelist\":[" + getImageUrl() + "]" +
                    ",\"isrecommend\":" + getDoing().getIsrecommend() +
                    ",\"reply\":[" + getReplyList() + "]" +
                    ",\"replynum\":\"" + getDoing().getReplynum() +
                    "\"}}";
        } else {
            // Sport branch, used for any type except "doing", so getSport() must be non-null; the
            // reply count comes from its replies text.
            return "{" +
                    "\"feedid\":\"" + getFeedid() +
                    "\",\"uid\":\"" + getUid() +
                    "\",\"username\":\"" + escapeJson(getUsername()) +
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
                    ",\"reply\":[" + getReplyList() + "]" +
                    ",\"replies\":\"" + getSport().getReplies() +
                    "\"}}";
        }
    }

    /**
     * Debug text labelled FeedModel, not the JSON form; the doing and sport objects print through
     * their own toString.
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
                ", doing=" + doing +
                ", avatarurl='" + avatarurl + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
