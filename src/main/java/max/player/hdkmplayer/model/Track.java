/*
 * Holds one video's fields as strings and carries them between activities as a Parcelable, writing
 * all nine fields as one string array. The field order in writeToParcel and the indexes read in
 * the private constructor must match, and CREATOR is the only path to that constructor.
 */
package max.player.hdkmplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video as the lists hand it on: a media row, a favorite or a last viewed entry. The type "media"
 * marks a video.
 */
public class Track implements Parcelable {
    private String id;
    private String title;
    private String path;
    private String type;
    private String thumbnailURL;
    private String duration;
    private String publishedAt;
    /**
     * channelTitle and channelId have setters only; within this class they are read only when
     * written to a parcel.
     */
    private String channelTitle;
    private String channelId;

    public Track() {
    }

    private Track(Parcel in) {
        // Index i here is element i of the array written in writeToParcel, so a new field must
        // take the same place in both.
        String[] values = in.createStringArray();
        id = values[0];
        title = values[1];
        path = values[2];
        type = values[3];
        thumbnailURL = values[4];
        duration = values[5];
        publishedAt = values[6];
        channelTitle = values[7];
        channelId = values[8];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null fields are written as null elements and come back as null.
        dest.writeStringArray(new String[] { id, title, path, type, thumbnailURL, duration, publishedAt,
                channelTitle, channelId });
    }

    @Override
    public int describeContents() {
        // 0, because the parcel holds no file descriptors.
        return 0;
    }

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

    public boolean isVideo() {
        // The constant comes first, so a null type gives false instead of an exception.
        return "media".equals(type);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
