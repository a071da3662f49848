/*
 * Carries a uid and a list of CallbackStatusModel entries as a serializable value holder with no
 * checks of its own.
 */
package com.evnevel.model;

import java.io.Serializable;
import java.util.List;

public class CheckedBindModel implements Serializable {
    private List<CallbackStatusModel> list;
    private String uid;

    public List<CallbackStatusModel> getList() {
        return list;
    }

    public String getUid() {
        return uid;
    }

    public void setList(List<CallbackStatusModel> list) {
        this.list = list;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Prints uid before list; a null list shows as list=null, a filled one through the list's
        // own toString.
        return "CheckedBindModel{" +
                "uid='" + uid + '\'' +
                ", list=" + list +
                '}';
    }
}
