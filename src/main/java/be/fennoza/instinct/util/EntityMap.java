/*
 * Stores a world's entities in a HashMap keyed by grid Point and lets the map travel in a Parcel.
 * writeToParcel writes the entry count, then each point followed by its entity. The Parcel
 * constructor, reached through EntityMapCreator, reads them back in that same order.
 */
package be.fennoza.instinct.util;

import android.os.Parcel;
import android.os.Parcelable;

import be.fennoza.instinct.Entity;

import java.util.HashMap;

/**
 * The entities of a world, keyed by the cell they stand on. A cell without an entity has no key.
 */
public class EntityMap extends HashMap<Point, Entity> implements Parcelable {

    /**
     * Android looks up this public static CREATOR field when it reads an EntityMap back from a
     * Parcel.
     */
    public static final Parcelable.Creator CREATOR = new EntityMapCreator();

    public EntityMap() {
    }

    /**
     * Reads the size, then each point and its entity, matching writeToParcel.
     */
    EntityMap(Parcel in) {
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            Point point = in.readParcelable(Point.class.getClassLoader());
            // If two entries carry equal points, put keeps the later entity and the map ends up
            // smaller than the count read.
            put(point, (Entity) in.readParcelable(Entity.class.getClassLoader()));
        }
    }

    /**
     * Returns the entity on cell (x, y), or null when the cell is empty or outside the world.
     */
    public Entity getAt(int x, int y) {
        // A new Point is built for each lookup, so a hit relies on Point comparing equal by its
        // coordinates.
        return get(new Point(x, y));
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(size());
        for (Entry<Point, Entity> entry : entrySet()) {
            dest.writeParcelable(entry.getKey(), 0);
            dest.writeParcelable(entry.getValue(), 0);
        }
    }

}
