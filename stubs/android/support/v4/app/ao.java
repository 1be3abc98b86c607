// Stand-in for the Android support library's FragmentTransaction (renamed build), handing on to
// android.app.FragmentTransaction.
package android.support.v4.app;

import android.app.FragmentTransaction;

public class ao {
    private final FragmentTransaction transaction;

    public ao(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** Adds a fragment without a view; returns this transaction. */
    public ao a(android.app.Fragment fragment, String tag) {
        transaction.add(fragment, tag);
        return this;
    }

    /** Commits the transaction. */
    public int b() {
        return transaction.commit();
    }
}
