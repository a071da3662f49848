/*
 * Wraps the upload answer as an integer status plus one UploadAidModel in data; data stays null
 * until set, so check it before reading ids.
 */
package com.evnevel.model;

import java.io.Serializable;

// feed/upload answer: data.aid ids of the uploaded images
public class FeedUploadBean implements Serializable {
    private int status;
    private UploadAidModel data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public UploadAidModel getData() {
        return data;
    }

    public void setData(UploadAidModel data) {
        this.data = data;
    }
}
