package com.zenmelia.teamlibrary.net;

import java.util.Map;

/**
 * One request for BaseAsyncTask: address, method, form fields, files (path by field name) and the
 * class of the answer's data, either one object (cls) or a list of elements (element).
 */
public class RequestConfig {
    private String requestCode;
    private String method;
    private String webAddress;
    private Map<String, String> data;
    private Map<String, String> files;
    private Class<?> cls;
    private Class<?> element;

    public String getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(String requestCode) {
        this.requestCode = requestCode;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getWebAddress() {
        return webAddress;
    }

    public void setWebAddress(String webAddress) {
        this.webAddress = webAddress;
    }

    public Map<String, String> getData() {
        return data;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getFiles() {
        return files;
    }

    public void setFiles(Map<String, String> files) {
        this.files = files;
    }

    public Class<?> getCls() {
        return cls;
    }

    public void setCls(Class<?> cls) {
        this.cls = cls;
    }

    public Class<?> getElement() {
        return element;
    }

    public void setElement(Class<?> element) {
        this.element = element;
    }
}
