/*
 * Holds one int constant, default_gap, assigned once in a static initializer.
 */
package android.support.v7.c;

public final class b
{
    public static final int default_gap;

    static
    {
        default_gap = 2131361819;
    }
}
