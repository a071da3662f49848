/*
 * Holds the values described in the class comment as a Serializable bean with a getter and setter
 * per field and no logic.
 */
package com.evnevel.model;

import java.io.Serializable;

/**
 *   "maxpace": "120.62",      最大配速
 *   "accuracy": "1",         是否时时跑（0：否  1:是）
 *   "cheatCheck": "0"        是否作弊
 *   "dvalue": "6"           配速容差
 */
public class MaxPaceModel implements Serializable {

    private String maxpace;

    public void setMaxPace(String maxpace){
        this.maxpace = maxpace;
    }

    public String getMaxPace(){
        return this.maxpace;
    }

    /**
     * accuracy, cheatCheck and dvalue are ints that read 0 until set, while maxpace is a String
     * that reads null and must be parsed before any arithmetic.
     */
    private int accuracy;

    public int getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public int getCheatCheck() {
        return cheatCheck;
    }

    public void setCheatCheck(int cheatCheck) {
        this.cheatCheck = cheatCheck;
    }

    public int getDvalue() {
        return dvalue;
    }

    public void setDvalue(int dvalue) {
        this.dvalue = dvalue;
    }

    private int cheatCheck;

    private int dvalue;

}
