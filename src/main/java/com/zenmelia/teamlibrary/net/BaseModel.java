/*
 * Plain bean for one server reply, with a getter and setter per field and no logic; because it is
 * Serializable, an instance can be written whole, for example by SPUtil.saveObjectToShare.
 */
package com.zenmelia.teamlibrary.net;

import java.io.Serializable;

/**
 * The server's answer envelope; data holds the configured class (or a list of it).
 */
public class BaseModel implements Serializable {
    private String status;
    private String error;
    private String errormsg;
    private String msg;
    /**
     * Typed only as Object, so readers cast it to the type they expect; serializing this model
     * succeeds only if the object held here is serializable too.
     */
    private Object data;
    private String request_code;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getRequest_code() {
        return request_code;
    }

    public void setRequest_code(String request_code) {
        this.request_code = request_code;
    }
}
