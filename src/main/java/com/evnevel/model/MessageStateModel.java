/*
 * Holds four int values (system, post, newpm and friend) in a Serializable bean; each reads 0
 * until its setter runs, and nothing here combines them.
 */
package com.evnevel.model;

import java.io.Serializable;

public class MessageStateModel implements Serializable {
    private int system;
    private int post;

    public void setSystem(int system) {
        this.system = system;
    }

    public void setPost(int post) {
        this.post = post;
    }

    public void setNewpm(int newpm) {
        this.newpm = newpm;
    }

    public void setFriend(int friend) {
        this.friend = friend;
    }

    private int newpm;
    private int friend;

    public int getSystem() {
        return system;
    }

    public int getPost() {
        return post;
    }

    public int getNewpm() {
        return newpm;
    }

    public int getFriend() {
        return friend;
    }
}
