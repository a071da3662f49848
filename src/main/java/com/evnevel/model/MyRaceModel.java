package com.evnevel.model;

import java.io.Serializable;
import java.util.List;

// saishi/my element; list filled by a second saishi/my call
public class MyRaceModel implements Serializable {
    private String sid;
    private String year;
    private String name;
    /**
     * Null until setList is called; the getter hands back the same list reference, so changes made
     * through it show in this model.
     */
    private List<MyRaceSignModel> list;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<MyRaceSignModel> getList() {
        return list;
    }

    public void setList(List<MyRaceSignModel> list) {
        this.list = list;
    }
}
