/*
 * An integer-valued item that is checked against a counter's total under limits taken from an
 * Entitytype. tryApply first requires the total to fall in the type's range, then counts one use
 * and compares it with the type's maximum, and it blocks the entity when either check fails. A new
 * value can be set at once with setValue, or staged with setPendingValue and swapped in later by
 * commitPendingValue; both reset the use count and the blocked flag. A parcel carries the value,
 * the use count and the two flags, while Java serialization keeps only the value, the use count
 * and the pending value, because the other fields are transient.
 */
package be.fennoza.instinct;

import android.os.Parcel;
import android.os.Parcelable;

import be.fennoza.instinct.util.EntityCounter;

import java.io.Serializable;

public class Entity implements Parcelable, Serializable
{
    public static final Creator CREATOR = new EntityCreator();

    /**
     * Reads in the order writeToParcel writes, with each flag stored as one byte where 1 means
     * true; the pending value is not carried.
     */
    Entity(Parcel parcel)
    {
        value = parcel.readInt();
        useCount = parcel.readInt();
        isBlocked = parcel.readByte() == 1;
        isActive = parcel.readByte() == 1;
    }

    /**
     * A new entity starts active and unblocked, with no uses counted.
     */
    public Entity(int value)
    {
        this.value = value;
        useCount = 0;
        isActive = true;
    }

    /**
     * Returns false and blocks the entity when the counter's total lies outside the type's range.
     */
    private boolean checkInRange(EntityCounter entitycounter, Entitytype entitytype)
    {
        boolean flag;
        if(!entitytype.getRange().contains(entitycounter.getTotal()))
        {
            block();
            flag = false;
        } else
        {
            flag = true;
        }
        return flag;
    }

    private boolean checkUseLimit(Entitytype entitytype)
    {
        // The count goes up before the comparison, so with a maximum of 3 the fourth call makes
        // useCount 4, which blocks the entity and returns false.
        useCount++;
        boolean flag;
        // a limit of -1 means unlimited uses
        if(entitytype.getMaxUses() != -1 && useCount > entitytype.getMaxUses())
        {
            block();
            flag = false;
        } else
        {
            flag = true;
        }
        return flag;
    }

    public int describeContents()
    {
        return 0;
    }

    /**
     * side must be 0 or 1, and any other index throws ArrayIndexOutOfBoundsException; both
     * placements are built on the first call and the same objects are returned afterwards.
     */
    public EntityPlacement getSide(int side)
    {
        if(sides == null)
        {
            sides = new EntityPlacement[2];
            sides[0] = new EntityPlacement(this);
            sides[1] = new EntityPlacement(this);
        }
        return sides[side];
    }

    public int getValue()
    {
        return value;
    }

    public boolean isActive()
    {
        return isActive;
    }

    public boolean isBlocked()
    {
        return isBlocked;
    }

    public void commitPendingValue()
    {
        // Does nothing unless setPendingValue has been called since the last commit.
        if(hasPendingValue)
        {
            hasPendingValue = false;
            value = pendingValue;
        }
    }

    public void block()
    {
        isBlocked = true;
    }

    public void deactivate()
    {
        isActive = false;
    }

    /**
     * The current value stays as it is until commitPendingValue, but the use count and the block
     * are cleared right away.
     */
    public void setPendingValue(int value)
    {
        pendingValue = value;
        hasPendingValue = true;
        useCount = 0;
        isBlocked = false;
    }

    public void setValue(int value)
    {
        this.value = value;
        useCount = 0;
        isBlocked = false;
    }

    public boolean tryApply(EntityCounter entitycounter, Entitytype entitytype)
    {
        boolean flag = false;
        // The && short-circuits, so a total out of range returns false before checkUseLimit runs,
        // and that attempt is not counted as a use.
        if(checkInRange(entitycounter, entitytype) && checkUseLimit(entitytype))
            flag = true;
        return flag;
    }

    /**
     * The write order must match the Parcel constructor; a change to one needs the same change to
     * the other.
     */
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeInt(value);
        parcel.writeInt(useCount);
        parcel.writeByte((byte)(isBlocked ? 1 : 0));
        parcel.writeByte((byte)(!isActive ? 0 : 1));
    }

    private int pendingValue;
    private int useCount;
    private int value;
    private transient boolean hasPendingValue;
    private transient boolean isActive;
    private transient boolean isBlocked;
    private transient EntityPlacement sides[];
}
