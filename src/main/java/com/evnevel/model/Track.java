/*
 * Parcelable record of four string fields: dis, rt, lng and lat. writeToParcel and the Parcel
 * constructor handle the fields in the same order. CREATOR uses that constructor to rebuild Track
 * objects and arrays when they are unparcelled.
 */
package com.evnevel.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Track implements Parcelable {

    private String dis;
    private String rt;
    private String lng;
    private String lat;

    public Track() {
    }

    /**
     * Reads in the order writeToParcel writes; reordering only one side swaps field values.
     */
    protected Track(Parcel in) {
        dis = in.readString();
        rt = in.readString();
        lng = in.readString();
        lat = in.readString();
    }

    /**
     * Android needs this static CREATOR field to unparcel Track objects; newArray only allocates
     * an array of nulls.
     */
    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            return new Track(in);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };

    public String getDis() {
        return dis;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }

    public String getRt() {
        return rt;
    }

    public void setRt(String rt) {
        this.rt = rt;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    /**
     * All four fields must match, and null matches only null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Track track = (Track) o;

        if (dis != null ? !dis.equals(track.dis) : track.dis != null) return false;
        if (rt != null ? !rt.equals(track.rt) : track.rt != null) return false;
        if (lng != null ? !lng.equals(track.lng) : track.lng != null) return false;
        return lat != null ? lat.equals(track.lat) : track.lat == null;

    }

    /**
     * Computes ((h(dis) * 31 + h(rt)) * 31 + h(lng)) * 31 + h(lat) with nulls as 0, consistent
     * with equals.
     */
    @Override
    public int hashCode() {
        int result = dis != null ? dis.hashCode() : 0;
        result = 31 * result + (rt != null ? rt.hashCode() : 0);
        result = 31 * result + (lng != null ? lng.hashCode() : 0);
        result = 31 * result + (lat != null ? lat.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Track{" +
                "dis='" + dis + '\'' +
                ", rt='" + rt + '\'' +
                ", lng='" + lng + '\'' +
                ", lat='" + lat + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dis);
        dest.writeString(rt);
        dest.writeString(lng);
        dest.writeString(lat);
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
