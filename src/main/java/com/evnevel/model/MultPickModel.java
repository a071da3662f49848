/*
 * Pairs a path with a selection flag that starts false; the path is a public field with no setter,
 * so callers assign it directly.
 */
package com.evnevel.model;

import java.io.Serializable;

// 相册中的一张图片和它的选中状态
public class MultPickModel implements Serializable {
    public String sdcardPath;
    private boolean isSeleted;

    public String getSdcardPath() {
        return sdcardPath;
    }

    public boolean isSeleted() {
        return isSeleted;
    }

    public void setIsSeleted(boolean isSeleted) {
        this.isSeleted = isSeleted;
    }
}
