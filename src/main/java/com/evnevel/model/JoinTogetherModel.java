/*
 * Carries a String msg and an int joinid in a Serializable bean; joinid reads 0 and msg reads null
 * until set.
 */
package com.evnevel.model;

import java.io.Serializable;

public class JoinTogetherModel implements Serializable {
    private String msg;


    private int joinid;


    public void setMsg(String msg){
        this.msg = msg;
    }



    public void setJoinid(int joinid){
        this.joinid = joinid;
    }

    public String getMsg(){
        return this.msg;
    }


    public int getJoinid(){
        return this.joinid;
    }

}
