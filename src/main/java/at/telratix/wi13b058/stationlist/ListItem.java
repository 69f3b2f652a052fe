/*
 * Carries one stop as plain string fields, with latitude and longitude kept as text, plus an int
 * id. It crosses process and activity boundaries through Parcel: writeToParcel writes the five
 * values in a fixed order, and CREATOR reads them back in the same order through the five-argument
 * constructor. The id has no accessor and only travels inside the parcel.
 */
package at.telratix.wi13b058.stationlist;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One stop of the list: its name, position and lines. Parcelable, so StopDetail receives it in an
 * intent extra.
 */
public class ListItem implements Parcelable {
    String Name;
    String Lat;
    String Lon;
    String Line;
    /**
     * Set by the full constructor and written to the parcel, but not read by anything else in this
     * class.
     */
    int Id;

    /**
     * Leaves every string null; Parcel.writeString accepts null and readString gives it back as
     * null, so an empty item still survives a round trip.
     */
    public ListItem() {
    }

    public ListItem(String name, String lat, String lon, String line, int id) {
        Name = name;
        Lat = lat;
        Lon = lon;
        Line = line;
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getLat() {
        return Lat;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    public String getLon() {
        return Lon;
    }

    public void setLon(String lon) {
        Lon = lon;
    }

    public String getLine() {
        return Line;
    }

    public void setLine(String line) {
        Line = line;
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in createFromParcel; swapping two writes
        // silently swaps those fields on the receiving side.
        dest.writeString(Name);
        dest.writeString(Lat);
        dest.writeString(Lon);
        dest.writeString(Line);
        dest.writeInt(Id);
    }

    /**
     * Android finds this field by its exact name CREATOR when unparcelling, so it must stay
     * public, static and named this way.
     */
    public static final Creator<ListItem> CREATOR = new Creator<ListItem>() {
        @Override
        public ListItem createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the four readString calls consume name,
            // lat, lon and line in the order they were written, followed by the id.
            return new ListItem(in.readString(), in.readString(), in.readString(), in.readString(), in.readInt());
        }

        @Override
        public ListItem[] newArray(int size) {
            return new ListItem[size];
        }
    };
}
