/*
 * Describes a named and coloured kind of entity, with use limits and a Range that Entity consults
 * when applied. The name must be non-null and not blank, which the main constructor and setName
 * enforce through isValidName by throwing IllegalArgumentException. Both use limits start at -1,
 * and Entity reads a maximum of -1 as no limit. The copy constructor builds a new Range, so
 * changing the range of a copy leaves the original alone. The Range returned by getRange is the
 * stored object itself, and setRangeMin and setRangeMax change it in place.
 */
package be.fennoza.instinct;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import be.fennoza.instinct.util.Range;

import java.io.Serializable;

public class Entitytype implements Parcelable, Serializable
{
    public static final Creator CREATOR = new EntitytypeCreator();

    /**
     * Defaults to the name "Untitled" in black, which passes the name check.
     */
    public Entitytype()
    {
        this("Untitled", Color.BLACK);
    }

    /**
     * Reads in writeToParcel order, and the range is rebuilt with Range's own class loader.
     */
    Entitytype(Parcel parcel)
    {
        name = parcel.readString();
        color = parcel.readInt();
        maxUses = parcel.readInt();
        minUses = parcel.readInt();
        range = (Range)parcel.readParcelable(Range.class.getClassLoader());
    }

    /**
     * A null or blank name throws IllegalArgumentException before any field is set.
     */
    public Entitytype(String name, int color)
    {
        if(!isValidName(name))
        {
            throw new IllegalArgumentException("The given name must be legal");
        } else
        {
            this.name = name;
            this.color = color;
            maxUses = -1;
            minUses = -1;
            range = new Range();
            return;
        }
    }

    /**
     * The name string is shared with the source, but the range is copied through Range's copy
     * constructor, so range edits on either object stay separate.
     */
    public Entitytype(Entitytype entitytype)
    {
        name = entitytype.name;
        color = entitytype.color;
        maxUses = entitytype.maxUses;
        minUses = entitytype.minUses;
        range = new Range(entitytype.range);
    }

    /**
     * Both null and a name of only spaces such as "   " give false, because trim leaves an empty
     * string.
     */
    public static boolean isValidName(String name)
    {
        boolean flag;
        if(name != null && name.trim().length() != 0)
            flag = true;
        else
            flag = false;
        return flag;
    }

    /**
     * Requires exactly the same class, so an instance of a subclass never compares equal. Compares
     * colour, both limits, name and range, and a null name or range matches only a null on the
     * other side.
     */
    public boolean equals(Object obj)
    {
        boolean flag = true;
        if(this != obj)
        {
            if(obj != null && getClass() == obj.getClass())
            {
                Entitytype entitytype = (Entitytype)obj;
                if(color != entitytype.color)
                    flag = false;
                else
                if(maxUses != entitytype.maxUses)
                    flag = false;
                else
                if(minUses != entitytype.minUses)
                    flag = false;
                else
                if(name != null ? name.equals(entitytype.name) : entitytype.name == null)
                {
                    if(range != null ? !range.equals(entitytype.range) : entitytype.range != null)
                        flag = false;
                } else
                {
                    flag = false;
                }
            } else
            {
                flag = false;
            }
        }
        return flag;
    }

    public int describeContents()
    {
        return 0;
    }

    public int getColor()
    {
        return color;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Returns the stored object and not a copy, so changes made through it alter this type.
     */
    public Range getRange()
    {
        return range;
    }

    public int getMaxUses()
    {
        return maxUses;
    }

    public int getMinUses()
    {
        return minUses;
    }

    public void setColor(int color)
    {
        this.color = color;
    }

    public void setMaxUses(int maxUses)
    {
        this.maxUses = maxUses;
    }

    public void setMinUses(int minUses)
    {
        this.minUses = minUses;
    }

    public void setName(String name)
    {
        if(!isValidName(name))
        {
            throw new IllegalArgumentException("Name must be legal");
        } else
        {
            this.name = name;
            return;
        }
    }

    public void setRangeMax(int max)
    {
        // Changes the shared Range in place, and callers holding it from getRange see the change.
        range.setMax(max);
    }

    public void setRangeMin(int min)
    {
        range.setMin(min);
    }

    /**
     * The write order must match the Parcel constructor field for field.
     */
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(name);
        parcel.writeInt(color);
        parcel.writeInt(maxUses);
        parcel.writeInt(minUses);
        parcel.writeParcelable(range, 0);
    }

    private int color;
    private int maxUses;
    private int minUses;
    private String name;
    private Range range;
}
