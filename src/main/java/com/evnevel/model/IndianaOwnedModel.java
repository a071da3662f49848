/*
 * Serializable bean for one entry holding winner, winuid, joinid, duobaoid, ttime, id, pic,
 * numcount, status and tdistance, each with a getter and setter. Only tdistance is numeric (a
 * double); the rest are Strings stored as given. toString prints all ten fields on one line.
 */
package com.evnevel.model;

import java.io.Serializable;

public class IndianaOwnedModel implements Serializable {
    private String winner;
    /**
     * joinid is a String here, while JoinTogetherModel keeps its joinid as an int, so passing a
     * value between them needs conversion.
     */
    private String joinid;

    public double getTdistance() {
        return tdistance;
    }

    public void setTdistance(double tdistance) {
        this.tdistance = tdistance;
    }

    public String getJoinid() {
        return joinid;
    }

    public void setJoinid(String joinid) {
        this.joinid = joinid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNumcount() {
        return numcount;
    }

    public void setNumcount(String numcount) {
        this.numcount = numcount;
    }

    private String duobaoid;

    private String winuid;

    private String ttime;

    /**
     * As a double, tdistance reads 0.0 when never set, and toString prints it without quotes, e.g.
     * tdistance=0.0, whereas String fields print like pic='null'.
     */
    private double tdistance;

    private String id;

    private String pic;

    private String numcount;

    private String status;

    public void setWinner(String winner) {
        this.winner = winner;
    }

    public void setDuobaoid(String duobaoid) {
        this.duobaoid = duobaoid;
    }

    public void setWinuid(String winuid) {
        this.winuid = winuid;
    }

    public void setTtime(String ttime) {
        this.ttime = ttime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getWinner() {
        return winner;
    }

    public String getDuobaoid() {
        return duobaoid;
    }

    public String getWinuid() {
        return winuid;
    }

    public String getTtime() {
        return ttime;
    }

    public String getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }

    @Override
    public String toString() {
        // The fields print in a different order from their declarations, with joinid last.
        return "IndianaOwnedModel{" +
                "winner='" + winner + '\'' +
                ", duobaoid='" + duobaoid + '\'' +
                ", winuid='" + winuid + '\'' +
                ", ttime='" + ttime + '\'' +
                ", tdistance=" + tdistance +
                ", id='" + id + '\'' +
                ", pic='" + pic + '\'' +
                ", numcount='" + numcount + '\'' +
                ", status='" + status + '\'' +
                ", joinid='" + joinid + '\'' +
                '}';
    }
}
