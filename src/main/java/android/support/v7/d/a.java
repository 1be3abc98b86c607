package android.support.v7.d;

import android.view.Menu;
import android.view.MenuInflater;

/**
 * Abstract only: every member must be implemented by a subclass.
 */
public abstract class a
{
    public abstract MenuInflater a();

    public abstract void a(CharSequence charsequence);

    public abstract Menu b();

    public abstract void c();
}
