/*
 * Holds one prize's level, name, picture, price and summary as strings, plus two booleans, isjoin
 * and isshow, that start false. The strings have plain accessors, and the two flags use accessors
 * named after the fields.
 */
package com.evnevel.model;

import java.io.Serializable;

// 夺宝奖品; isjoin and isshow are set by the screen for the first prize
public class IndianAwardModel implements Serializable {
    /**
     * A string, so ordering prizes by level needs parsing; as text "10" sorts before "2".
     */
    private String level;
    private String name;
    private String pic;
    /**
     * A string; parse it before comparing or summing prices.
     */
    private String price;
    private String summary;
    /**
     * Both flags default to false, so every prize the screen leaves alone reads as neither joined
     * nor shown.
     */
    private boolean isjoin;
    private boolean isshow;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public boolean isjoin() {
        return isjoin;
    }

    public void setIsjoin(boolean isjoin) {
        this.isjoin = isjoin;
    }

    public boolean isshow() {
        return isshow;
    }

    public void setIsshow(boolean isshow) {
        this.isshow = isshow;
    }
}
