/*
 * Wraps a status and a DataBean whose only field is a list of MenuBean entries, so reaching an
 * entry takes two levels of getters.
 */
package com.evnevel.model;

import java.io.Serializable;
import java.util.List;

// request/discover answer
public class RequestDiscoveryBean implements Serializable {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private List<MenuBean> menu;

        public List<MenuBean> getMenu() {
            return menu;
        }

        public void setMenu(List<MenuBean> menu) {
            this.menu = menu;
        }

        /**
         * An empty subclass of FindMenuModel; all its fields come from there.
         */
        public static class MenuBean extends FindMenuModel {
        }
    }
}
