/*
 * Immutable integer coordinate pair with value equality, parcelled as x then y, the order in which
 * the parcel constructor reads them.
 */
package be.fennoza.instinct.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Point implements Parcelable, Serializable {

    /**
     * Shared marker at (-1, -1); equals compares coordinates, so any point at (-1, -1) equals it.
     */
    public static final Point INVALID = new Point(-1, -1);

    private int x;
    private int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    Point(Parcel in) {
        x = in.readInt();
        y = in.readInt();
    }

    public int getY() {
        return y;
    }

    public int getX() {
        return x;
    }

    public int describeContents() {
        return 0;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Point point = (Point) o;

        return x == point.x && y == point.y;
    }

    /**
     * Example: (2, 3) hashes to 31 * 2 + 3 = 65, and equal points always get equal hashes.
     */
    public int hashCode() {
        int result = x;

        result = 31 * result + y;

        return result;
    }

    public String toString() {
        return "(" + x + ", " + y + ")";
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(x);
        dest.writeInt(y);
    }

    public static final Parcelable.Creator CREATOR = new PointCreator();

}
