/*
 * Holds four strings that describe a share: a title, a description (des), an icon and a url, each
 * stored and returned as set.
 */
package com.evnevel.model;

import java.io.Serializable;

// record/share answer
public class ShareModel implements Serializable {
    private String title;
    private String des;
    private String icon;
    /**
     * Null until set; nothing here checks that url or icon is a well-formed address.
     */
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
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
