/*
 * Maps the feed answer as nested Serializable beans: a status code and a list of entries. Each
 * entry carries author fields and two body objects, doing and sport. Each body has its own
 * recommends text, isrecommend flag, recommend_infos avatar list and reply list, where a reply can
 * hold one nested reply object. The doing and sport branches use separate but parallel nested
 * classes, so a change to one reply shape does not reach the other.
 */
package com.evnevel.model;

import java.io.Serializable;
import java.util.List;

// feed answer: a page of 心情 (type doing) and 运动 (type sport) entries
public class FeedBean implements Serializable {
    /**
     * An int, so it reads 0 until set.
     */
    private int status;
    /**
     * The page of entries; null until set.
     */
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the list itself, not a copy, so changes made through it show in the bean.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One feed entry: who posted it, when and from which device, plus the doing and sport bodies.
     * Both body fields are declared on every entry, and either may be null, so readers check the
     * one they use.
     */
    public static class DataBean implements Serializable {
        private String feedid;
        /**
         * Kept as text, so checks against it are string comparisons.
         */
        private String type;
        private String uid;
        private String username;
        private String avatarurl;
        /**
         * A string as received, not a number or date object.
         */
        private String dateline;
        private String device;
        /**
         * Body of a doing entry; null until set.
         */
        private DoingBean doing;
        /**
         * Body of a sport entry; null until set.
         */
        private SportBean sport;

        public String getFeedid() {
            return feedid;
        }

        public void setFeedid(String feedid) {
            this.feedid = feedid;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getAvatarurl() {
            return avatarurl;
        }

        public void setAvatarurl(String avatarurl) {
            this.avatarurl = avatarurl;
        }

        public String getDateline() {
            return dateline;
        }

        public void setDateline(String dateline) {
            this.dateline = dateline;
        }

        public String getDevice() {
            return device;
        }

        public void setDevice(String device) {
            this.device = device;
        }

        public DoingBean getDoing() {
            return doing;
        }

        public void setDoing(DoingBean doing) {
            this.doing = doing;
        }

        public SportBean getSport() {
            return sport;
        }

        public void setSport(SportBean sport) {
            this.sport = sport;
        }

        /**
         * Body of a doing entry: its id, the message text, its images, the recommend fields and
         * the replies.
         */
        public static class DoingBean implements Serializable {
            private String doid;
            private String message;
            /**
             * A list of plain strings; null when no list was set.
             */
            private List<String> imagelist;
            /**
             * recommends is text while isrecommend is an int, so the first is read as a string and
             * the second compared as a number, 0 when unset.
             */
            private String recommends;
            private int isrecommend;
            /**
             * The underscore stays in the field name and in its getter and setter.
             */
            private List<RecommendInfosBean> recommend_infos;
            private List<ReplyBeanX> reply;

            public String getDoid() {
                return doid;
            }

            public void setDoid(String doid) {
                this.doid = doid;
            }

            public String getMessage() {
                return message;
            }

            public void setMessage(String message) {
                this.message = message;
            }

            /**
             * Returns the list itself, not a copy.
             */
            public List<String> getImagelist() {
                return imagelist;
            }

            public void setImagelist(List<String> imagelist) {
                this.imagelist = imagelist;
            }

            public String getRecommends() {
                return recommends;
            }

            public void setRecommends(String recommends) {
                this.recommends = recommends;
            }

            public int getIsrecommend() {
                return isrecommend;
            }

            public void setIsrecommend(int isrecommend) {
                this.isrecommend = isrecommend;
            }

            public List<RecommendInfosBean> getRecommend_infos() {
                return recommend_infos;
            }

            public void setRecommend_infos(List<RecommendInfosBean> recommend_infos) {
                this.recommend_infos = recommend_infos;
            }

            public List<ReplyBeanX> getReply() {
                return reply;
            }

            public void setReply(List<ReplyBeanX> reply) {
                this.reply = reply;
            }

            /**
             * One recommend_infos element, holding only a user id and an avatar URL with no name.
             */
            public static class RecommendInfosBean implements Serializable {
                private String uid;
                private String avatarurl;

                public String getUid() {
                    return uid;
                }

                public void setUid(String uid) {
                    this.uid = uid;
                }

                public String getAvatarurl() {
                    return avatarurl;
                }

                public void setAvatarurl(String avatarurl) {
                    this.avatarurl = avatarurl;
                }
            }

            /**
             * A reply to a doing entry: its id, its author's id, name and avatar, its message, and
             * one nested ReplyBean.
             */
            public static class ReplyBeanX implements Serializable {
                private String id;
                private String authorid;
                private String author;
                private String authoravatarurl;
                private String message;
                /**
                 * A single object, not a list, so each reply holds at most one nested reply; null
                 * until set.
                 */
                private ReplyBean reply;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getAuthorid() {
                    return authorid;
                }

                public void setAuthorid(String authorid) {
                    this.authorid = authorid;
                }

                public String getAuthor() {
                    return author;
                }

                public void setAuthor(String author) {
                    this.author = author;
                }

                public String getAuthoravatarurl() {
                    return authoravatarurl;
                }

                public void setAuthoravatarurl(String authoravatarurl) {
                    this.authoravatarurl = authoravatarurl;
                }

                public String getMessage() {
                    return message;
                }

                public void setMessage(String message) {
                    this.message = message;
                }

                public ReplyBean getReply() {
                    return reply;
                }

                public void setReply(ReplyBean reply) {
                    this.reply = reply;
                }

                /**
                 * The nested part of a reply: a user id, name, avatar URL and message, each
                 * prefixed with reply.
                 */
                public static class ReplyBean implements Serializable {
                    private String replyuid;
                    private String replyusername;
                    private String replyavatarurl;
                    private String replymessage;

                    public String getReplyuid() {
                        return replyuid;
                    }

                    public void setReplyuid(String replyuid) {
                        this.replyuid = replyuid;
                    }

                    public String getReplyusername() {
                        return replyusername;
                    }

                    public void setReplyusername(String replyusername) {
                        this.replyusername = replyusername;
                    }

                    public void setReplyavatarurl(String replyavatarurl) {
                        this.replyavatarurl = replyavatarurl;
                    }

                    public String getReplymessage() {
                        return replymessage;
                    }

                    public void setReplymessage(String replymessage) {
                        this.replymessage = replymessage;
                    }
                }
            }
        }

        /**
         * Body of a sport entry: the record id, distance, pace and runtime, plus the same
         * recommend and reply fields as DoingBean under their own class names.
         */
        public static class SportBean implements Serializable {
            private String recordid;
            /**
             * distance, pace and runtime are strings with no unit stated here, so callers show or
             * convert them as received.
             */
            private String distance;
            private String pace;
            private String runtime;
            private String recommends;
            private int isrecommend;
            private List<RecommendInfosBeanX> recommend_infos;
            /**
             * Unlike ReplyBeanX, the ReplyBeanXXX elements have no message field of their own.
             */
            private List<ReplyBeanXXX> reply;

            public String getRecordid() {
                return recordid;
            }

            public void setRecordid(String recordid) {
                this.recordid = recordid;
            }

            public String getDistance() {
                return distance;
            }

            public void setDistance(String distance) {
                this.distance = distance;
            }

            public String getPace() {
                return pace;
            }

            public void setPace(String pace) {
                this.pace = pace;
            }

            public String getRuntime() {
                return runtime;
            }

            public void setRuntime(String runtime) {
                this.runtime = runtime;
            }

            public String getRecommends() {
                return recommends;
            }

            public void setRecommends(String recommends) {
                this.recommends = recommends;
            }

            public int getIsrecommend() {
                return isrecommend;
            }

            public void setIsrecommend(int isrecommend) {
                this.isrecommend = isrecommend;
            }

            public List<RecommendInfosBeanX> getRecommend_infos() {
                return recommend_infos;
            }

            public void setRecommend_infos(List<RecommendInfosBeanX> recommend_infos) {
                this.recommend_infos = recommend_infos;
            }

            public List<ReplyBeanXXX> getReply() {
                return reply;
            }

            public void setReply(List<ReplyBeanXXX> reply) {
                this.reply = reply;
            }

            /**
             * Same two fields as RecommendInfosBean, in a class of its own for the sport branch.
             */
            public static class RecommendInfosBeanX implements Serializable {
                private String uid;
                private String avatarurl;

                public String getUid() {
                    return uid;
                }

                public void setUid(String uid) {
                    this.uid = uid;
                }

                public String getAvatarurl() {
                    return avatarurl;
                }

                public void setAvatarurl(String avatarurl) {
                    this.avatarurl = avatarurl;
                }
            }

            /**
             * A reply to a sport entry: its id, its author's id, name and avatar, and one nested
             * ReplyBeanXX. At this level it has no message field; the only message in it is
             * replymessage in the nested bean.
             */
            public static class ReplyBeanXXX implements Serializable {
                private String id;
                private String authorid;
                private String author;
                private String authoravatarurl;
                /**
                 * A single object, null until set.
                 */
                private ReplyBeanXX reply;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getAuthorid() {
                    return authorid;
                }

                public void setAuthorid(String authorid) {
                    this.authorid = authorid;
                }

                public String getAuthor() {
                    return author;
                }

                public void setAuthor(String author) {
                    this.author = author;
                }

                public String getAuthoravatarurl() {
                    return authoravatarurl;
                }

                public void setAuthoravatarurl(String authoravatarurl) {
                    this.authoravatarurl = authoravatarurl;
                }

                public ReplyBeanXX getReply() {
                    return reply;
                }

                public void setReply(ReplyBeanXX reply) {
                    this.reply = reply;
                }

                /**
                 * Same four fields as ReplyBean, kept as a separate class for the sport branch.
                 */
                public static class ReplyBeanXX implements Serializable {
                    private String replyuid;
                    private String replyusername;
                    private String replyavatarurl;
                    private String replymessage;

                    public String getReplyuid() {
                        return replyuid;
                    }

                    public void setReplyuid(String replyuid) {
                        this.replyuid = replyuid;
                    }

                    public String getReplyusername() {
                        return replyusername;
                    }

                    public void setReplyusername(String replyusername) {
                        this.replyusername = replyusername;
                    }

                    public void setReplyavatarurl(String replyavatarurl) {
                        this.replyavatarurl = replyavatarurl;
                    }

                    public String getReplymessage() {
                        return replymessage;
                    }

                    public void setReplymessage(String replymessage) {
                        this.replymessage = replymessage;
                    }
                }
            }
        }
    }
}
