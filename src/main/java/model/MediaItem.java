/*
 * A Parcelable value of six strings, carried as an Intent extra between screens. The five-argument
 * constructor makes video items. The no-argument constructor plus the setters makes category
 * items. Several getters return null or repeat the path.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video, or a category of videos, handed between screens as "EXTRA_TRACK". For a video the id
 * is its MediaStore _id, the path and stream are its file, and the category is its folder.
 */
public class MediaItem implements Parcelable {

    /**
     * Android finds this field by name to rebuild items from a Parcel, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

    private String id;
    private String name;
    private String path;
    private String type;
    private String duration;
    private String category;

    public MediaItem() {
    }

    /**
     * type is fixed to "video" here, while category items get "media" through setType.
     */
    public MediaItem(String id, String name, String path, String duration, String category) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.duration = duration;
        this.category = category;
        this.type = "video";
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other shifts every later field. Null fields survive the trip, since writeString and
     * readString carry null.
     */
    private MediaItem(Parcel in) {
        id = in.readString();
        name = in.readString();
        path = in.readString();
        type = in.readString();
        duration = in.readString();
        category = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(type);
        dest.writeString(duration);
        dest.writeString(category);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The title shown in lists and on CategoryActivity is the name. */
    public String getTitle() {
        return name;
    }

    public String getPath() {
        return path;
    }

    /**
     * Returns the same file path as getPath.
     */
    public String getStream() {
        return path;
    }

    /** Local videos have no artwork, channel or publish date. */
    public String getArtwork() {
        return null;
    }

    public String getChannelId() {
        return null;
    }

    public String getChannelTitle() {
        return null;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPublishedAt() {
        return null;
    }

    public String getDuration() {
        return duration;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
