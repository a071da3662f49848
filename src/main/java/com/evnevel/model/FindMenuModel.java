/*
 * Holds one menu item's name, icon and url as plain strings with accessors and no logic.
 */
package com.evnevel.model;

import java.io.Serializable;

// 发现页菜单项; url "goto://<class under com.evnevel>" opens a screen
public class FindMenuModel implements Serializable {
    private String name;
    private String icon;
    /**
     * Stored as given; nothing here checks that it matches the goto form, so a caller parsing it
     * must handle other values.
     */
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
