/*
 * Groups a list of ConnectPeopleModel entries with the Strings newfriend_request and count in a
 * Serializable bean. count is stored on its own and is never derived from the list's size.
 */
package com.evnevel.model;

import java.io.Serializable;
import java.util.ArrayList;

public class LianXiRenModel implements Serializable {
    /**
     * getList returns the same ArrayList passed to setList, not a copy.
     */
    private ArrayList<ConnectPeopleModel> list;

    public ArrayList<ConnectPeopleModel> getList() {
        return list;
    }

    public void setList(ArrayList<ConnectPeopleModel> list) {
        this.list = list;
    }

    public String getNewfriend_request() {
        return newfriend_request;
    }

    public void setNewfriend_request(String newfriend_request) {
        this.newfriend_request = newfriend_request;
    }

    private String newfriend_request;
    private String count;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    @Override
    public String toString() {
        // The list is printed through ArrayList's own toString, e.g. list=[a, b], so each entry's
        // text comes from ConnectPeopleModel's toString; a null list prints list=null.
        return "LianXiRenModel{" +
                "list=" + list +
                ", newfriend_request='" + newfriend_request + '\'' +
                ", count='" + count + '\'' +
                '}';
    }
}
