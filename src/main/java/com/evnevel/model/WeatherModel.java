/*
 * Holds one reading of String fields plus an int, with setters and getters that store values
 * unchanged. No field is parsed or range-checked. The int field cannot be null and defaults to 0,
 * while the other fields read null until set. Getter and setter names for the upper-case fields
 * keep that exact casing.
 */
package com.evnevel.model;

import java.io.Serializable;

public class WeatherModel implements Serializable {


    private String core;
    private String temp;
    private String city;
    private String level;
    private String weather;
    /**
     * Primitive int, so an unset value reads 0 and cannot be told apart from a real 0.
     */
    private int aqi;
    private String WS;
    private String WD;

    public void setCore(String core) {
        this.core = core;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public void setAqi(int aqi) {
        this.aqi = aqi;
    }

    public void setWS(String WS) {
        this.WS = WS;
    }

    public void setWD(String WD) {
        this.WD = WD;
    }

    public String getCore() {
        return core;
    }

    public String getTemp() {
        return temp;
    }

    public String getCity() {
        return city;
    }

    public String getLevel() {
        return level;
    }

    public String getWeather() {
        return weather;
    }

    public int getAqi() {
        return aqi;
    }

    public String getWS() {
        return WS;
    }

    public String getWD() {
        return WD;
    }
}
