// Stand-in for the Android support library's DialogFragment (renamed build), handing on to
// android.app.DialogFragment.
package android.support.v4.app;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

public class DialogFragment extends android.app.DialogFragment {

    /** Shows the dialog. */
    public void a(FragmentManager manager, String tag) {
        show(manager.manager, tag);
    }

    /** Dismisses the dialog. */
    public void a() {
        dismiss();
    }

    /** Sets the target fragment. */
    public void a(android.app.Fragment fragment, int requestCode) {
        setTargetFragment(fragment, requestCode);
    }

    /** A string resource. */
    public final String a(int resId) {
        return getString(resId);
    }

    /** Subclasses save their state here; called from onSaveInstanceState. */
    public void e(Bundle outState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        e(outState);
    }

    /** Sets the arguments. */
    public void g(Bundle args) {
        setArguments(args);
    }

    /** The tag. */
    public final String h() {
        return getTag();
    }

    /** The arguments. */
    public final Bundle i() {
        return getArguments();
    }

    /** The target fragment. */
    public final android.app.Fragment j() {
        return getTargetFragment();
    }

    /** The activity. */
    public final Activity k() {
        return getActivity();
    }

    /** The resources. */
    public final Resources l() {
        return getResources();
    }

    /** The fragment manager this fragment is in. */
    public final FragmentManager m() {
        return new FragmentManager(getFragmentManager());
    }

    /** The parent fragment. */
    public final android.app.Fragment n() {
        return getParentFragment();
    }

    /** The fragment's view. */
    public View r() {
        return getView();
    }
}
