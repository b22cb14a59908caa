/*
 * Mutable record of one video with public fields and matching getters, able to travel through a
 * Parcel. The no-argument constructor builds the empty sentinel; the Parcel constructor feeds the
 * full constructor with values read in writeToParcel's order.
 */
package jn.app.musiceditor.musicmeter.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the media store's video table, as VideoLoader reads it (id, path, title, size in
 * bytes, duration in ms, resolution). An empty Video (duration -1) stands for "nothing found".
 */
public class Video implements Parcelable {

    public long videoId;
    public String videopath;
    public String videotitle;
    /**
     * The size is kept as text; the empty Video sets it to "0".
     */
    public String videoSize;
    public int duration;
    public String resolution;

    public Video() {
        // Id and duration are -1, and path, title and resolution are empty.
        this(-1, "", "", "0", -1, "");
    }

    public Video(long videoId, String videopath, String videotitle, String videoSize, int duration, String resolution) {
        this.videoId = videoId;
        this.videopath = videopath;
        this.videotitle = videotitle;
        this.videoSize = videoSize;
        this.duration = duration;
        this.resolution = resolution;
    }

    protected Video(Parcel in) {
        // Arguments are read left to right, matching writeToParcel: a long, three strings, an int,
        // a string. Both sides must change together.
        this(in.readLong(), in.readString(), in.readString(), in.readString(), in.readInt(), in.readString());
    }

    public long getVideoId() {
        return videoId;
    }

    public String getVideopath() {
        return videopath;
    }

    public String getVideotitle() {
        return videotitle;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public int getDuration() {
        return duration;
    }

    public String getResolution() {
        return resolution;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(videoId);
        dest.writeString(videopath);
        dest.writeString(videotitle);
        dest.writeString(videoSize);
        dest.writeInt(duration);
        dest.writeString(resolution);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Parcel to rebuild Videos and arrays of them.
     */
    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
