/*
 * Wraps a single count that arrives as a string, so callers parse it before doing arithmetic.
 */
package com.evnevel.model;

import java.io.Serializable;

// running/total answer
public class CountModel implements Serializable {
    private String count;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
