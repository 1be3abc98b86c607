/*
 * Mutable three-component float vector with value equality and parcel support. add and subtract
 * change this vector in place and return it, so calls can be chained. The parcel constructor reads
 * x, y and z in the order that writeToParcel writes them.
 */
package be.fennoza.instinct.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Vec3 implements Parcelable, Serializable {

    public static final Parcelable.Creator CREATOR = new Vec3Creator();

    private float x;
    private float y;
    private float z;

    public Vec3() {
        x = 0;
        y = 0;
        z = 0;
    }

    public Vec3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    Vec3(Parcel in) {
        x = in.readFloat();
        y = in.readFloat();
        z = in.readFloat();
    }

    /**
     * Uses the first three elements and ignores any others; a shorter array is reported as
     * IllegalArgumentException rather than as the index exception.
     */
    public Vec3(float[] values) {
        try {
            x = values[0];
            y = values[1];
            z = values[2];
        }
        catch (ArrayIndexOutOfBoundsException e) {
            throw new IllegalArgumentException("Array must have a length of at least 3 to be converted to a Vec3");
        }
    }

    public float getX() {
        return x;
    }

    /**
     * Changes this instance: (1, 2, 3).add((1, 1, 1)) leaves it at (2, 3, 4), and the returned
     * reference is the same object.
     */
    public Vec3 add(Vec3 other) {
        x += other.x;
        y += other.y;
        z += other.z;
        return this;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    /**
     * Follows the same in-place rule; a.subtract(a) zeroes a finite vector, since each component
     * subtracts itself.
     */
    public Vec3 subtract(Vec3 other) {
        x -= other.x;
        y -= other.y;
        z -= other.z;
        return this;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getZ() {
        return z;
    }

    public void setZ(float z) {
        this.z = z;
    }

    public int describeContents() {
        return 0;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Vec3 vec3 = (Vec3) o;

        if(Float.compare(vec3.x, x) != 0) {
            return false;
        }
        else if(Float.compare(vec3.y, y) != 0) {
            return false;
        }
        else if(Float.compare(vec3.z, z) != 0) {
            return false;
        }

        return true;
    }

    /**
     * Consistent with equals: floatToIntBits, like Float.compare, makes NaN equal NaN and tells
     * 0.0f from -0.0f.
     */
    public int hashCode() {
        // The hash depends on mutable fields, so a Vec3 held as a key in a hash collection must
        // not be changed while it is there.
        int result = Float.floatToIntBits(x);

        result = 31 * result + Float.floatToIntBits(y);
        result = 31 * result + Float.floatToIntBits(z);

        return result;
    }

    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(x);
        dest.writeFloat(y);
        dest.writeFloat(z);
    }

}
