/*
 * Holds one user's profile as a Serializable bean: uid, username, nickname, sex, weight, height,
 * city, province, team, contact details, comment, rank, tdistance and a friend flag, each with a
 * getter and setter. Setters store exactly what they receive and getters hand it back, so no field
 * is checked, trimmed or derived from another. Every field except isfriend is a String, which
 * leaves any numeric parsing to callers. toString lists every field on one line.
 */
package com.evnevel.model;

import java.io.Serializable;

public class FuserModel implements Serializable {
    /**
     * Unset String fields read null, and weight and height are kept as text, so callers must parse
     * them before comparing or adding them.
     */
    private String uid;
    private String sex;
    private String weight;
    private String teamid;

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    /**
     * rank is declared after its accessors but works like the other String fields: it stays null
     * until setRank runs.
     */
    private String rank;
    private String nickname;
    private String avatarurl;
    private String city;
    private String username;
    private String height;
    private String teamname;
    private String email;
    private String province;

    private String comment;

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    /**
     * headurl and avatarurl are separate fields, and setting one never changes the other.
     */
    private String headurl;
    private String tdistance;

    private String mobile;

    /**
     * isfriend is the only int field here, so an object that never had it set reads 0 rather than
     * null.
     */
    private int isfriend;
    public int getIsfriend() {
        return isfriend;
    }

    public void setIsfriend(int isfriend) {
        this.isfriend = isfriend;
    }


    public String getTeamid() {
        return teamid;
    }

    public void setTeamid(String teamid) {
        this.teamid = teamid;
    }

public void setUid(String uid) {
        this.uid = uid;
        }

 public void setSex(String sex) {
        this.sex = sex;
        }

 public void setWeight(String weight) {
        this.weight = weight;
        }

 public void setNickname(String nickname) {
        this.nickname = nickname;
        }

 public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
        }

 public void setCity(String city) {
        this.city = city;
        }

 public void setUsername(String username) {
        this.username = username;
        }

 public void setHeight(String height) {
        this.height = height;
        }

 public void setTeamname(String teamname) {
        this.teamname = teamname;
        }

 public void setEmail(String email) {
        this.email = email;
        }

 public void setProvince(String province) {
        this.province = province;
        }

 public void setComment(String comment) {
        this.comment = comment;
        }

 public void setTdistance(String tdistance) {
        this.tdistance = tdistance;
        }

 public void setMobile(String mobile) {
        this.mobile = mobile;
        }

 public String getUid() {
        return uid;
        }

 public String getSex() {
        return sex;
        }

 public String getWeight() {
        return weight;
        }

 public String getNickname() {
        return nickname;
        }

 public String getAvatarurl() {
        return avatarurl;
        }

 public String getCity() {
        return city;
        }

 public String getUsername() {
        return username;
        }

 public String getHeight() {
        return height;
        }

 public String getTeamname() {
        return teamname;
        }

 public String getEmail() {
        return email;
        }

 public String getProvince() {
        return province;
        }

 public String getComment() {
        return comment;
        }

 public String getTdistance() {
        return tdistance;
        }

 public String getMobile() {
        return mobile;
        }

@Override
public String toString() {
	// The text is built by plain concatenation, so a null String field prints as the word null
	// inside its quotes, e.g. uid='null', while isfriend prints without quotes, e.g. isfriend=0.
	return "FuserModel{" +
		"uid='" + uid + '\'' +
		", sex='" + sex + '\'' +
		", weight='" + weight + '\'' +
		", teamid='" + teamid + '\'' +
		", nickname='" + nickname + '\'' +
		", avatarurl='" + avatarurl + '\'' +
		", city='" + city + '\'' +
		", username='" + username + '\'' +
		", height='" + height + '\'' +
		", teamname='" + teamname + '\'' +
		", email='" + email + '\'' +
		", province='" + province + '\'' +
		", comment='" + comment + '\'' +
		", tdistance='" + tdistance + '\'' +
		", mobile='" + mobile + '\'' +
		", headurl='" + headurl + '\'' +
		", rank='" + rank + '\'' +
		", isfriend=" + isfriend +
		'}';
}
}
