/*
 * Holds the sport part of a feed: run figures kept as Strings, a numeric recommend flag, a reply
 * list and a reply-count text. FeedModel and Feed2Model read these getters when they build their
 * sport JSON, and Feed2Model also reads the reply list for its reply array. Nothing here parses or
 * validates, and Feed2Model treats a null reply list as empty.
 */
package com.evnevel.model;

import java.io.Serializable;
import java.util.List;

public class FeedsportModel implements Serializable {
    private  String recordid;
    /**
     * The only primitive field; it defaults to 0, and both getJSON methods write it unquoted.
     */
    private  int isrecommend;
    private  String distance;
    private  String pace;
    private  String runtime;
    private  String consume;
    private  String recommends;
    private  String speed;

    private List<Reply2Model> reply; // 回复列表
    /**
     * A text count kept apart from the reply list; nothing here keeps it equal to the list's size.
     */
    private String replies;
    public String getReplies() {
        return replies;
    }
    public void setReplies(String replies) {
        this.replies = replies;
    }
    public List<Reply2Model> getReply() {
        return reply;
    }

    public void setReply(List<Reply2Model> reply) {
        this.reply = reply;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    public void setIsrecommend(int isrecommend) {
        this.isrecommend = isrecommend;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setPace(String pace) {
        this.pace = pace;
    }

    public void setRuntime(String runtime) {
        this.runtime = runtime;
    }

    public void setConsume(String consume) {
        this.consume = consume;
    }

    public void setRecommends(String recommends) {
        this.recommends = recommends;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getRecordid() {
        return recordid;
    }

    public int getIsrecommend() {
        return isrecommend;
    }

    public String getDistance() {
        return distance;
    }

    public String getPace() {
        return pace;
    }

    public String getRuntime() {
        return runtime;
    }

    public String getConsume() {
        return consume;
    }

    public String getRecommends() {
        return recommends;
    }

    public String getSpeed() {
        return speed;
    }

    /**
     * Debug text; the reply list prints through List.toString and so through each reply's own
     * toString.
     */
    @Override
    public String toString() {
        return "FeedsportModel{" +
                "recordid='" + recordid + '\'' +
                ", isrecommend=" + isrecommend +
                ", distance='" + distance + '\'' +
                ", pace='" + pace + '\'' +
                ", runtime='" + runtime + '\'' +
                ", consume='" + consume + '\'' +
                ", recommends='" + recommends + '\'' +
                ", speed='" + speed + '\'' +
                ", reply=" + reply +
                ", replies='" + replies + '\'' +
                '}';
    }
}
