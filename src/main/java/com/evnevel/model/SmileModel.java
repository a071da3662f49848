package com.evnevel.model;

import java.io.Serializable;

// forum/smiley element: code written in a post, url of its image
public class SmileModel implements Serializable {
    private String code;
    private String url;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
