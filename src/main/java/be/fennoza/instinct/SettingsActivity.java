/*
 * Shows the preference screen from R.xml.preferences and keeps the summaries of the play delay and
 * storage mode lists in line with their current values. The summaries are filled once in onCreate
 * and refreshed by a change listener that is registered only between onResume and onPause. The
 * play delay reads as a prefix, the value and "ms", with "200" as the fallback. Storage mode 0
 * reads as internal and 1 as external, and any other value leaves the summary as it was.
 */
package be.fennoza.instinct;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

public class SettingsActivity extends PreferenceActivity
    implements android.content.SharedPreferences.OnSharedPreferenceChangeListener
{

    public SettingsActivity()
    {
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        addPreferencesFromResource(R.xml.preferences);
        SharedPreferences sharedpreferences = getPreferenceScreen().getSharedPreferences();
        ((ListPreference)findPreference("pref_playDelay")).setSummary((new StringBuilder()).append(getString(R.string.pref_playDelay_summaryPre)).append(" ").append(sharedpreferences.getString("pref_playDelay", "200")).append("ms").toString());
        ListPreference listpreference = (ListPreference)findPreference("pref_storageMode");
        // The fallback "0" maps a missing value to the internal-storage summary.
        switch(Integer.parseInt(sharedpreferences.getString("pref_storageMode", "0")))
        {
        default:
            break;

        case 0:
            listpreference.setSummary(getString(R.string.pref_storageMode_summaryPre) + " " + getString(R.string.pref_storageMode_summaryInternally));
            break;

        case 1:
            listpreference.setSummary(getString(R.string.pref_storageMode_summaryPre) + " " + getString(R.string.pref_storageMode_summaryExternally));
            break;
        }
    }

    protected void onPause()
    {
        super.onPause();
        // Unregistering here pairs with the registration in onResume, so changes made while the
        // screen is paused bring no callbacks.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    protected void onResume()
    {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedpreferences, String key)
    {
        // Other keys are ignored, and the cast to ListPreference holds for these two keys only.
        if(key.equals("pref_playDelay") || key.equals("pref_storageMode"))
        {
            ListPreference listpreference = (ListPreference)findPreference(key);
            if(key.equals("pref_playDelay"))
                listpreference.setSummary((new StringBuilder()).append(getString(R.string.pref_playDelay_summaryPre)).append(" ").append(sharedpreferences.getString("pref_playDelay", "200")).append("ms").toString());
            else
            if(key.equals("pref_storageMode"))
            {
                // Same mapping as in onCreate, so a value other than 0 or 1 leaves the old summary
                // showing.
                switch(Integer.parseInt(sharedpreferences.getString("pref_storageMode", "0")))
                {
                default:
                    break;

                case 0:
                    listpreference.setSummary(getString(R.string.pref_storageMode_summaryPre) + " " + getString(R.string.pref_storageMode_summaryInternally));
                    break;

                case 1:
                    listpreference.setSummary(getString(R.string.pref_storageMode_summaryPre) + " " + getString(R.string.pref_storageMode_summaryExternally));
                    break;
                }
            }
        }
    }
}
