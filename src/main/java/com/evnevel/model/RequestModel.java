/*
 * Holds two int values, discover and my, in a Serializable bean; both read 0 until their setters
 * run.
 */
package com.evnevel.model;

import java.io.Serializable;

public class RequestModel implements Serializable {
    public void setDiscover(int discover) {
        this.discover = discover;
    }

    public void setMy(int my) {
        this.my = my;
    }

    public int getDiscover() {
        return discover;
    }

    public int getMy() {
        return my;
    }

    private int discover;
    private int my;
}
