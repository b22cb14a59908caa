/*
 * Immutable value holding one audio track's ids, tags, duration, track number, file location, year
 * and composer, able to travel through a Parcel. The field-by-field constructor sets everything;
 * the no-argument one builds the empty sentinel, and the Parcel constructor feeds that same
 * constructor with values read in writeToParcel's order.
 */
package jn.app.musiceditor.musicmeter.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the media store's audio table, as SongLoader reads it. An empty Song (id -1) stands
 * for "nothing found".
 */
public class Song implements Parcelable {

    public final long id;
    public final long albumId;
    public final long artistId;
    public final String title;
    public final String artistName;
    public final String albumName;
    public final int duration;
    public final int trackNumber;
    public final String location;
    public final int year;
    public final String composer;

    public Song() {
        // Every number is -1 and every string empty, so an id of -1 marks the empty case.
        this(-1, -1, -1, "", "", "", -1, -1, "", -1, "");
    }

    public Song(long id, long albumId, long artistId, String title, String artistName, String albumName, int duration, int trackNumber, String location, int year, String composer) {
        this.id = id;
        this.albumId = albumId;
        this.artistId = artistId;
        this.title = title;
        this.artistName = artistName;
        this.albumName = albumName;
        this.duration = duration;
        this.trackNumber = trackNumber;
        this.location = location;
        this.year = year;
        this.composer = composer;
    }

    protected Song(Parcel in) {
        // Java evaluates these arguments left to right, so the reads follow the writes in
        // writeToParcel: three longs, three strings, two ints, a string, an int, a string.
        // Changing one side without the other mixes up the fields.
        this(in.readLong(), in.readLong(), in.readLong(), in.readString(), in.readString(), in.readString(), in.readInt(), in.readInt(), in.readString(), in.readInt(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(albumId);
        dest.writeLong(artistId);
        dest.writeString(title);
        dest.writeString(artistName);
        dest.writeString(albumName);
        dest.writeInt(duration);
        dest.writeInt(trackNumber);
        dest.writeString(location);
        dest.writeInt(year);
        dest.writeString(composer);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel and Intent extras use CREATOR to rebuild Songs and arrays of them.
     */
    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            return new Song(in);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };
}
