/*
 * Pairs an int status with a WeatherModel in data, both stored and returned unchanged.
 */
package com.evnevel.model;

import java.io.Serializable;

// weather answer
public class WeatherBean implements Serializable {
    private int status;
    /**
     * Null until setData is called, so check it before reading weather fields.
     */
    private WeatherModel data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public WeatherModel getData() {
        return data;
    }

    public void setData(WeatherModel data) {
        this.data = data;
    }
}
