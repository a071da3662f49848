/*
 * Holds the details of a version record with plain accessors and a readable toString. The
 * forced-update flag is a primitive int. It defaults to 0 when never set, which by the field's own
 * convention reads as "not forced". The setter accepts any int, not only 0 or 1.
 */
package com.evnevel.model;

import java.io.Serializable;

public class UpdateVersionModel implements Serializable {
    private String content;
    private String time;
    private int compel_update;//0或1  0是不用强制更新
    private String download;
    private String size;
    private String version;

    public void setContent(String content) {
        this.content = content;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setCompel_update(int compel_update) {
        this.compel_update = compel_update;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public int getCompel_update() {
        return compel_update;
    }

    public String getDownload() {
        return download;
    }

    public String getSize() {
        return size;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Builds a single-line summary by concatenating every field. Null Strings appear as the word
     * null. Content is printed without quotes, while the other String fields are wrapped in single
     * quotes.
     */
    @Override
    public String toString() {
        return "UpdateVersionModel{" +
                "content=" + content +
                ", time='" + time + '\'' +
                ", compel_update=" + compel_update +
                ", download='" + download + '\'' +
                ", size='" + size + '\'' +
                ", version='" + version + '\'' +
                '}';
    }
}
