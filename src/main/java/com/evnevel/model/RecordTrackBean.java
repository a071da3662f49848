/*
 * Wraps a status and one DataBean describing a single run: an id, a type, a time string, summary
 * figures and a list of TrackBean points. All the summary figures are strings, so callers parse
 * them before any arithmetic. TrackBean repeats four of PointModel's fields but lacks start and
 * shares no type with it, so converting between the two means copying field by field.
 */
package com.evnevel.model;

import java.io.Serializable;
import java.util.List;

// record/track answer; type "2" is an indoor run
public class RecordTrackBean implements Serializable {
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
        private String id;
        /**
         * Compared as text; null when absent, so calling equals on a constant such as "2" avoids a
         * NullPointerException.
         */
        private String type;
        private String dateline;
        private String distance;
        /**
         * runtime, speed, consume, bestpace and steps are each strings, with no unit fixed by this
         * class.
         */
        private String runtime;
        private String speed;
        private String consume;
        private String bestpace;
        private String steps;
        /**
         * Null until set; the getter returns this same list, so edits made to it change the model,
         * and points keep the order they were added in.
         */
        private List<TrackBean> track;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDateline() {
            return dateline;
        }

        public void setDateline(String dateline) {
            this.dateline = dateline;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getRuntime() {
            return runtime;
        }

        public void setRuntime(String runtime) {
            this.runtime = runtime;
        }

        public String getSpeed() {
            return speed;
        }

        public void setSpeed(String speed) {
            this.speed = speed;
        }

        public String getConsume() {
            return consume;
        }

        public void setConsume(String consume) {
            this.consume = consume;
        }

        public String getBestpace() {
            return bestpace;
        }

        public void setBestpace(String bestpace) {
            this.bestpace = bestpace;
        }

        public String getSteps() {
            return steps;
        }

        public void setSteps(String steps) {
            this.steps = steps;
        }

        public List<TrackBean> getTrack() {
            return track;
        }

        public void setTrack(List<TrackBean> track) {
            this.track = track;
        }

        /**
         * Holds one point as four strings under the same names PointModel uses minus start, so a
         * PointModel's dis, rt, lng and lat can be copied across one to one.
         */
        public static class TrackBean implements Serializable {
            private String dis;
            private String rt;
            /**
             * Longitude comes before latitude in field order here, matching PointModel.
             */
            private String lng;
            private String lat;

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
        }
    }
}
