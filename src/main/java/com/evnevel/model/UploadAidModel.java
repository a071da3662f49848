/*
 * Wraps one ArrayList of strings with a getter and setter.
 */
package com.evnevel.model;

import java.io.Serializable;
import java.util.ArrayList;

public class UploadAidModel implements Serializable {


    private ArrayList<String> aid;

    public ArrayList<String> getAid() {
        return aid;
    }

    /**
     * Keeps the caller's list itself. Later changes made to that list show through the getter.
     */
    public void setAid(ArrayList<String> aid) {
        this.aid = aid;
    }
}
