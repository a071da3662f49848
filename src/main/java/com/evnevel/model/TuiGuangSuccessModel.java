/*
 * Holds an int value and a String value with plain accessors.
 */
package com.evnevel.model;

import java.io.Serializable;

public class TuiGuangSuccessModel implements Serializable {


    /**
     * A primitive int, so it reads 0 until set, and null is impossible.
     */
    private int point;
    private String nums;

    public void setPoint(int point) {
        this.point = point;
    }

    public void setNums(String nums) {
        this.nums = nums;
    }

    public int getPoint() {
        return point;
    }

    public String getNums() {
        return nums;
    }
}
