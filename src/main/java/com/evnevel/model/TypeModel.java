/*
 * Holds a single name string, stored and returned unchanged and null until set.
 */
package com.evnevel.model;

import java.io.Serializable;

// forum/types element
public class TypeModel implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
