/*
 * Holds one post record (counts, URLs, a recommendation reason and a list of featured comments)
 * and lets it be passed between Android components as a Parcelable. writeToParcel writes every
 * field in one fixed sequence, and the Parcel constructor reads them back in that same sequence.
 * The nested values go through Rec_reason, Featured_comments and User, which parcel themselves the
 * same way. Apart from that the class is plain getters and setters with no checks, plus a toString
 * that prints every field.
 */
package com.daltedex.veeu.network.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances are built either empty, through the public constructor and then filled by setters, or
 * from a Parcel through CREATOR. Nothing validates the fields, so any reference field may be null,
 * and numbers start at zero until set.
 */
public class VeeuPostBean implements Parcelable {
    private List<String> channels;

    private String locale;

    private int duration;

    private String title;

    private String source;

    /**
     * A nested Parcelable, so it is written with its class name and read back with Rec_reason's
     * class loader, not flattened into this object's own fields.
     */
    private Rec_reason rec_reason;

    private String publisher_name;

    private String video_type;

    private String publisher_profile_picture_url;

    private String user_id;

    /**
     * Kept as a long, so it is parcelled with writeLong/readLong. Changing its type means changing
     * both the write and the read, or every later field shifts.
     */
    private long publish_ts;

    private int like_count;

    private int click_count;

    private int comment_count;

    private int share_count;

    private int status;

    private String video_url;

    private String src_url;

    private String doc_id;

    /**
     * Parcelled with the generic writeList rather than an int-specific call, so each element is
     * written with a type tag and comes back as a boxed Integer.
     */
    private List<Integer> video_ratio;

    private String share_url;

    /**
     * A Parcel write of this flag takes one byte, 1 for true and 0 for false, and the reader turns
     * any nonzero byte back into true.
     */
    private boolean followed_by_ad;

    private List<String> cover_img_urls;

    private int editor_score;

    private String content_type;

    private String content_url;

    private String view_type;

    private int user_scoring_percentage;

    /**
     * Stored and parcelled as a float, so reads and writes use writeFloat/readFloat at the
     * position just before featured_comments.
     */
    private float skip_seconds;

    /**
     * Parcelled as a typed list, so every element must be exactly a Featured_comments for its
     * CREATOR to rebuild it.
     */
    private List<Featured_comments> featured_comments;

    /**
     * Needed because declaring the Parcel constructor removes Java's implicit no-argument one.
     * Fields start at null, 0, false or 0f.
     */
    public VeeuPostBean() {

    }

    public List<String> getChannels() {
        return channels;
    }

    public void setChannels(List<String> channels) {
        this.channels = channels;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Rec_reason getRec_reason() {
        return rec_reason;
    }

    public void setRec_reason(Rec_reason rec_reason) {
        this.rec_reason = rec_reason;
    }

    public String getPublisher_name() {
        return publisher_name;
    }

    public void setPublisher_name(String publisher_name) {
        this.publisher_name = publisher_name;
    }

    public String getVideo_type() {
        return video_type;
    }

    public void setVideo_type(String video_type) {
        this.video_type = video_type;
    }

    public String getPublisher_profile_picture_url() {
        return publisher_profile_picture_url;
    }

    public void setPublisher_profile_picture_url(String publisher_profile_picture_url) {
        this.publisher_profile_picture_url = publisher_profile_picture_url;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public long getPublish_ts() {
        return publish_ts;
    }

    public void setPublish_ts(long publish_ts) {
        this.publish_ts = publish_ts;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getClick_count() {
        return click_count;
    }

    public void setClick_count(int click_count) {
        this.click_count = click_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getShare_count() {
        return share_count;
    }

    public void setShare_count(int share_count) {
        this.share_count = share_count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getSrc_url() {
        return src_url;
    }

    public void setSrc_url(String src_url) {
        this.src_url = src_url;
    }

    public String getDoc_id() {
        return doc_id;
    }

    public void setDoc_id(String doc_id) {
        this.doc_id = doc_id;
    }

    public List<Integer> getVideo_ratio() {
        return video_ratio;
    }

    public void setVideo_ratio(List<Integer> video_ratio) {
        this.video_ratio = video_ratio;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public boolean isFollowed_by_ad() {
        return followed_by_ad;
    }

    public void setFollowed_by_ad(boolean followed_by_ad) {
        this.followed_by_ad = followed_by_ad;
    }

    public List<String> getCover_img_urls() {
        return cover_img_urls;
    }

    public void setCover_img_urls(List<String> cover_img_urls) {
        this.cover_img_urls = cover_img_urls;
    }

    public int getEditor_score() {
        return editor_score;
    }

    public void setEditor_score(int editor_score) {
        this.editor_score = editor_score;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getView_type() {
        return view_type;
    }

    public void setView_type(String view_type) {
        this.view_type = view_type;
    }

    public int getUser_scoring_percentage() {
        return user_scoring_percentage;
    }

    public void setUser_scoring_percentage(int user_scoring_percentage) {
        this.user_scoring_percentage = user_scoring_percentage;
    }

    public List<Featured_comments> getFeatured_comments() {
        return featured_comments;
    }

    public void setFeatured_comments(List<Featured_comments> featured_comments) {
        this.featured_comments = featured_comments;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.channels);
        dest.writeString(this.locale);
        dest.writeInt(this.duration);
        dest.writeString(this.title);
        dest.writeString(this.source);
        // writeParcelable records the concrete class name before the contents, which lets
        // readParcelable find the CREATOR when reading back.
        dest.writeParcelable(this.rec_reason, flags);
        dest.writeString(this.publisher_name);
        dest.writeString(this.video_type);
        dest.writeString(this.publisher_profile_picture_url);
        dest.writeString(this.user_id);
        dest.writeLong(this.publish_ts);
        dest.writeInt(this.like_count);
        dest.writeInt(this.click_count);
        dest.writeInt(this.comment_count);
        dest.writeInt(this.share_count);
        dest.writeInt(this.status);
        dest.writeString(this.video_url);
        dest.writeString(this.src_url);
        dest.writeString(this.doc_id);
        // Written element by element with type tags. readList in the constructor restores the
        // values into a list that it creates itself.
        dest.writeList(this.video_ratio);
        dest.writeString(this.share_url);
        // Written as a single byte because this code writes the boolean through writeByte. For
        // example, true goes out as 1 and reads back as 1 != 0, which is true.
        dest.writeByte(this.followed_by_ad ? (byte) 1 : (byte) 0);
        dest.writeStringList(this.cover_img_urls);
        dest.writeInt(this.editor_score);
        dest.writeString(this.content_type);
        dest.writeString(this.content_url);
        dest.writeString(this.view_type);
        dest.writeInt(this.user_scoring_percentage);
        dest.writeFloat(this.skip_seconds);
        // writeTypedList writes each element's contents without a class name, so reading depends
        // on Featured_comments.CREATOR being passed to createTypedArrayList.
        dest.writeTypedList(this.featured_comments);
    }

    /**
     * Author record inside a featured comment. It is a separate class from VeeuUserBean.User, with
     * only four string fields, and unlike that one it is Parcelable.
     */
    public static class User implements Parcelable {
        private String user_id;
        private String nickname;
        private String gender;
        private String profile_picture_url;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getProfile_picture_url() {
            return profile_picture_url;
        }

        public void setProfile_picture_url(String profile_picture_url) {
            this.profile_picture_url = profile_picture_url;
        }

        @Override
        public String toString() {
            return "User{" +
                    "user_id='" + user_id + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", gender='" + gender + '\'' +
                    ", profile_picture_url='" + profile_picture_url + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.user_id);
            dest.writeString(this.nickname);
            dest.writeString(this.gender);
            dest.writeString(this.profile_picture_url);
        }

        public User() {
        }

        /**
         * Called by CREATOR. It reads the fields in exactly the order writeToParcel wrote them.
         */
        protected User(Parcel in) {
            this.user_id = in.readString();
            this.nickname = in.readString();
            this.gender = in.readString();
            this.profile_picture_url = in.readString();
        }

        /**
         * Android finds this through the public static final field named CREATOR when
         * readParcelable rebuilds a User, so the field's name and modifiers must stay as they are.
         */
        public static final Creator<User> CREATOR = new Creator<User>() {
            @Override
            public User createFromParcel(Parcel source) {
                return new User(source);
            }

            @Override
            public User[] newArray(int size) {
                return new User[size];
            }
        };
    }

    /**
     * One comment attached to a post. It holds its author as a nested User and is parcelled field
     * by field, with the flag written as a byte.
     */
    public static class Featured_comments implements Parcelable {
        private long id;
        private User user;
        private String comment_content;
        private String comment_time;
        private int like_count;
        private int reply_count;
        private boolean is_liked;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public User getUser() {
            return user;
        }

        public void setUser(User user) {
            this.user = user;
        }

        public String getComment_content() {
            return comment_content;
        }

        public void setComment_content(String comment_content) {
            this.comment_content = comment_content;
        }

        public String getComment_time() {
            return comment_time;
        }

        public void setComment_time(String comment_time) {
            this.comment_time = comment_time;
        }

        public int getLike_count() {
            return like_count;
        }

        public void setLike_count(int like_count) {
            this.like_count = like_count;
        }

        public int getReply_count() {
            return reply_count;
        }

        public void setReply_count(int reply_count) {
            this.reply_count = reply_count;
        }

        public boolean is_liked() {
            return is_liked;
        }

        public void setIs_liked(boolean is_liked) {
            this.is_liked = is_liked;
        }

        @Override
        public String toString() {
            return "Featured_comments{" +
                    "id=" + id +
                    ", user=" + user +
                    ", comment_content='" + comment_content + '\'' +
                    ", comment_time='" + comment_time + '\'' +
                    ", like_count=" + like_count +
                    ", reply_count=" + reply_count +
                    ", is_liked=" + is_liked +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.id);
            // The author is written with its class name, so a null user can also be written and
            // the reader picks User's CREATOR by that name.
            dest.writeParcelable(this.user, flags);
            dest.writeString(this.comment_content);
            dest.writeString(this.comment_time);
            dest.writeInt(this.like_count);
            dest.writeInt(this.reply_count);
            dest.writeByte(this.is_liked ? (byte) 1 : (byte) 0);
        }

        public Featured_comments() {
        }

        protected Featured_comments(Parcel in) {
            this.id = in.readLong();
            // Passes User's class loader so the class name stored in the parcel can be resolved to
            // User.
            this.user = in.readParcelable(User.class.getClassLoader());
            this.comment_content = in.readString();
            this.comment_time = in.readString();
            this.like_count = in.readInt();
            this.reply_count = in.readInt();
            // Reverses the 1/0 byte written for is_liked. Any nonzero value reads as true.
            this.is_liked = in.readByte() != 0;
        }

        /**
         * Used both by readParcelable callers and by createTypedArrayList in the outer Parcel
         * constructor to rebuild each list element.
         */
        public static final Creator<Featured_comments> CREATOR = new Creator<Featured_comments>() {
            @Override
            public Featured_comments createFromParcel(Parcel source) {
                return new Featured_comments(source);
            }

            @Override
            public Featured_comments[] newArray(int size) {
                return new Featured_comments[size];
            }
        };
    }


    /**
     * Reason attached to a post, made of three strings. It parcels them in declaration order and
     * reads them back the same way.
     */
    public static class Rec_reason implements Parcelable {
        private String type;
        private String id;
        private String display;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDisplay() {
            return display;
        }

        public void setDisplay(String display) {
            this.display = display;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.type);
            dest.writeString(this.id);
            dest.writeString(this.display);
        }

        public Rec_reason() {
        }

        /**
         * Reads back the three strings in the order writeToParcel wrote them.
         */
        protected Rec_reason(Parcel in) {
            this.type = in.readString();
            this.id = in.readString();
            this.display = in.readString();
        }

        /**
         * Looked up by readParcelable in the outer Parcel constructor to rebuild rec_reason.
         */
        public static final Creator<Rec_reason> CREATOR = new Creator<Rec_reason>() {
            @Override
            public Rec_reason createFromParcel(Parcel source) {
                return new Rec_reason(source);
            }

            @Override
            public Rec_reason[] newArray(int size) {
                return new Rec_reason[size];
            }
        };

        @Override
        public String toString() {
            return "Rec_reason{" +
                    "type='" + type + '\'' +
                    ", id='" + id + '\'' +
                    ", display='" + display + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "VeeuPostBean{" +
                "channels=" + channels +
                ", locale='" + locale + '\'' +
                ", duration=" + duration +
                ", title='" + title + '\'' +
                ", source='" + source + '\'' +
                ", rec_reason=" + rec_reason +
                ", publisher_name='" + publisher_name + '\'' +
                ", video_type='" + video_type + '\'' +
                ", publisher_profile_picture_url='" + publisher_profile_picture_url + '\'' +
                ", user_id='" + user_id + '\'' +
                ", publish_ts=" + publish_ts +
                ", like_count=" + like_count +
                ", click_count=" + click_count +
                ", comment_count=" + comment_count +
                ", share_count=" + share_count +
                ", status=" + status +
                ", video_url='" + video_url + '\'' +
                ", src_url='" + src_url + '\'' +
                ", doc_id='" + doc_id + '\'' +
                ", video_ratio=" + video_ratio +
                ", share_url='" + share_url + '\'' +
                ", followed_by_ad=" + followed_by_ad +
                ", cover_img_urls=" + cover_img_urls +
                ", editor_score=" + editor_score +
                ", content_type='" + content_type + '\'' +
                ", content_url='" + content_url + '\'' +
                ", view_type='" + view_type + '\'' +
                ", user_scoring_percentage=" + user_scoring_percentage +
                ", skip_seconds=" + skip_seconds +
                ", featured_comments=" + featured_comments +
                '}';
    }

    /**
     * Returns the float restored from the parcel, or the value last set.
     */
    public float getSkip_seconds() {
        return skip_seconds;
    }

    public void setSkip_seconds(int skip_seconds) {
        this.skip_seconds = skip_seconds;
    }



    /**
     * Reads every field in exactly the order writeToParcel wrote it. One read out of order shifts
     * every later value, so changes here must be made in step with writeToParcel.
     */
    protected VeeuPostBean(Parcel in) {
        // createStringArrayList builds a new list from what writeStringList wrote, so no list is
        // needed beforehand.
        this.channels = in.createStringArrayList();
        this.locale = in.readString();
        this.duration = in.readInt();
        this.title = in.readString();
        this.source = in.readString();
        // Rec_reason's class loader lets the class name stored by writeParcelable be resolved.
        this.rec_reason = in.readParcelable(Rec_reason.class.getClassLoader());
        this.publisher_name = in.readString();
        this.video_type = in.readString();
        this.publisher_profile_picture_url = in.readString();
        this.user_id = in.readString();
        this.publish_ts = in.readLong();
        this.like_count = in.readInt();
        this.click_count = in.readInt();
        this.comment_count = in.readInt();
        this.share_count = in.readInt();
        this.status = in.readInt();
        this.video_url = in.readString();
        this.src_url = in.readString();
        this.doc_id = in.readString();
        // readList fills a list it is given instead of creating one, so the list is created first.
        // As a result, video_ratio is a non-null list after unparcelling.
        this.video_ratio = new ArrayList<Integer>();
        in.readList(this.video_ratio, Integer.class.getClassLoader());
        this.share_url = in.readString();
        // Any nonzero byte becomes true, matching the 1/0 written for followed_by_ad.
        this.followed_by_ad = in.readByte() != 0;
        this.cover_img_urls = in.createStringArrayList();
        this.editor_score = in.readInt();
        this.content_type = in.readString();
        this.content_url = in.readString();
        this.view_type = in.readString();
        this.user_scoring_percentage = in.readInt();
        this.skip_seconds = in.readFloat();
        // Rebuilds each element through Featured_comments.CREATOR, the counterpart of
        // writeTypedList in writeToParcel.
        this.featured_comments = in.createTypedArrayList(Featured_comments.CREATOR);
    }

    /**
     * Android locates this by the name CREATOR when rebuilding a VeeuPostBean from a Parcel. It
     * delegates to the Parcel constructor above.
     */
    public static final Parcelable.Creator<VeeuPostBean> CREATOR = new Parcelable.Creator<VeeuPostBean>() {
        @Override
        public VeeuPostBean createFromParcel(Parcel source) {
            return new VeeuPostBean(source);
        }

        @Override
        public VeeuPostBean[] newArray(int size) {
            // Creates an array of the given size with every slot null.
            return new VeeuPostBean[size];
        }
    };
}
