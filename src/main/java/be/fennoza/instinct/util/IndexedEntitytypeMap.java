/*
 * Maps int keys to Entitytype values and keeps the keys in insertion order in keyOrder, so an
 * entry can be reached by position as well as by key. put appends a key only the first time it is
 * seen, and removeAt drops it from both structures. A parcel holds the size followed by key and
 * value pairs in index order, and the parcel constructor replays them through put to rebuild that
 * order.
 */
package be.fennoza.instinct.util;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import be.fennoza.instinct.Entitytype;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class IndexedEntitytypeMap implements Parcelable, Serializable {

    private HashMap entries = new HashMap();
    private ArrayList keyOrder = new ArrayList();

    @SuppressLint({"UseSparseArrays"})
    public IndexedEntitytypeMap() {
    }

    @SuppressLint({"UseSparseArrays"})
    IndexedEntitytypeMap(Parcel in) {
        int length = in.readInt();

        for(int i = 0; i < length; i++) {
            put(in.readInt(), (Entitytype) in.readParcelable(Entitytype.class.getClassLoader()));
        }
    }

    /**
     * Copies the entries in the source's order; the Entitytype objects themselves are shared, not
     * duplicated.
     */
    public IndexedEntitytypeMap(IndexedEntitytypeMap source) {
        this();
        putAll(source);
    }

    public int size() {
        return keyOrder.size();
    }

    public Entitytype getByIndex(int index) {
        return (Entitytype) entries.get(keyOrder.get(index));
    }

    /**
     * Replacing an existing key keeps its position and returns the old value, while a new key goes
     * to the end and returns null. Example: put(5, a), put(3, b), put(5, c) leaves the order 5, 3
     * with c at index 0.
     */
    public Entitytype put(int key, Entitytype value) {
        Entitytype entitytype = null;

        if(entries.containsKey(key)) {
            entitytype = (Entitytype) entries.put(key, value);
        }
        else {
            entries.put(key, value);
            keyOrder.add(key);
        }

        return entitytype;
    }

    public void putAll(IndexedEntitytypeMap map) {
        for(int i = 0; i < map.size(); i++) {
            put(map.keyAt(i), map.getByIndex(i));
        }
    }

    /**
     * Colors follow the given set's iteration order, and every key in that set must be present in
     * this map.
     */
    public int[] getColors(Set entries) {
        int[] colors = new int[entries.size()];
        Iterator iterator = entries.iterator();
        int index = 0;

        while (iterator.hasNext()) {
            colors[index] = get((Integer) iterator.next()).getColor();
            index++;
        }

        return colors;
    }

    public Entitytype get(int key) {
        return (Entitytype) entries.get(key);
    }

    /**
     * keySet and values come from the HashMap, so their order is not the index order.
     */
    public Set keySet() {
        return entries.keySet();
    }

    public int indexOfKey(int key) {
        return keyOrder.indexOf(key);
    }

    public Collection values() {
        return entries.values();
    }

    public int keyAt(int index) {
        return (Integer) keyOrder.get(index);
    }

    public int describeContents() {
        return 0;
    }

    public Entitytype removeAt(int index) {
        // keyOrder.remove(int) removes by position and returns the key, which is then used to
        // remove the map entry.
        return (Entitytype) entries.remove(keyOrder.remove(index));
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(size());

        for(int i = 0; i < keyOrder.size(); i++) {
            dest.writeInt(keyAt(i));
            dest.writeParcelable(getByIndex(i), 0);
        }
    }

    public static final Parcelable.Creator CREATOR = new IndexedEntitytypeMapCreator();

}
