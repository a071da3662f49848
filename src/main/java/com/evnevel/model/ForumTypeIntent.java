/*
 * Packs a chosen position and a list of TypeModel into one serializable value. It offers setters
 * only, and the list reference is stored as given.
 */
package com.evnevel.model;

import java.io.Serializable;
import java.util.List;

// 选择的版块位置和版块列表, returned by SelectThemeActivity
public class ForumTypeIntent implements Serializable {
    private int type;
    private List<TypeModel> list;

    public void setType(int type) {
        this.type = type;
    }

    public void setList(List<TypeModel> list) {
        this.list = list;
    }
}
