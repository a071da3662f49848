/*
 * Wraps one String msg in a Serializable bean; it reads null until set.
 */
package com.evnevel.model;

import java.io.Serializable;

public class ReadedModel implements Serializable {
    private String msg;


    public void setMsg(String msg){
        this.msg = msg;
    }

    public String getMsg(){
        return this.msg;
    }
}
