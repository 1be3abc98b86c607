/*
 * Main screen with two tabs, tutorials and simulations, shown in a ViewPager that follows the
 * action bar tabs. The options menu opens a dialog for a new world, the settings screen with
 * request code 1, or a feedback dialog. When settings return, the storage mode is read back and
 * passed to the simulations fragment. On creation, if preferences hold a recovery path and no
 * recovery dialog is already shown, the user is asked whether to restore that world. Confirming
 * loads its properties from the file and opens WorldActivity, while declining deletes the file,
 * and both clear the recovery keys. A confirmed new-world name opens WorldActivity unless a world
 * with the same file name already exists. Each launch of WorldActivity finishes this activity.
 */
package be.fennoza.instinct;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import be.fennoza.instinct.World.Properties;
import be.fennoza.instinct.dialog.ConfirmListener;
import be.fennoza.instinct.dialog.FeedbackDialog;
import be.fennoza.instinct.dialog.MessageDialog;
import be.fennoza.instinct.dialog.WorldDialog;
import be.fennoza.instinct.dialog.WorldListener;
import be.fennoza.instinct.fragment.SimulationsFragment;
import be.fennoza.instinct.fragment.TutorialsFragment;
import be.fennoza.instinct.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;

public class MainActivity extends ActionBarActivity
    implements ActionBar.TabListener, ConfirmListener, WorldListener
{

    public MainActivity()
    {
    }

    /**
     * Returns null on any exception, such as a missing file or a failure inside
     * World.loadProperties, and the stream is closed in the finally block on both paths.
     */
    public static Properties loadProperties(File file)
    {
        Properties properties;
        try
        {
            FileInputStream fileinputstream = new FileInputStream(file);
            try
            {
                properties = World.loadProperties(fileinputstream);
            }
            finally
            {
                fileinputstream.close();
            }
        }
        catch(Exception exception)
        {
            properties = null;
        }
        return properties;
    }

    /**
     * Tries "Untitled", then "Untitled1", "Untitled2" and so on until the file name made by
     * World.toFileName is not among the simulations fragment's worlds. If Untitled and Untitled1
     * exist, the result is "Untitled2".
     */
    private String findUntitledName()
    {
        int i = 0;
        String name = "Untitled";
        while(FileUtils.containsFileName(simulationsFragment.getWorlds(), World.toFileName(name)))
        {
            i++;
            name = (new StringBuilder()).append("Untitled").append(i).toString();
        }

        return name;
    }

    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction)
    {
        // The tab position is used directly as the page index, so tab order must match page order.
        pager.setCurrentItem(tab.getPosition());
    }

    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction)
    {
    }

    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction)
    {
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        switch(requestCode)
        {
        // Code 1 is the request code used when settings are opened from the menu. The stored
        // storage mode string is parsed as an int and handed to the simulations fragment.
        case 1:
            SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(this);
            simulationsFragment.setStorageMode(Integer.parseInt(sharedpreferences.getString("pref_storageMode", "")));
            break;

        default:
            break;
        }
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // With readAgain set to false, the defaults from the preferences XML are applied only once
        // and never overwrite values the user chose.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        setContentView(R.layout.activity_main);
        tutorialsFragment = new TutorialsFragment();
        simulationsFragment = new SimulationsFragment();
        tabTitles = getResources().getStringArray(R.array.activity_main_tabTitles);
        pager = (ViewPager)findViewById(R.id.pager);
        pager.setAdapter(new SectionsPagerAdapter(this, getSupportFragmentManager()));
        pager.setOnPageChangeListener(new PageChangeListener(this));
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // Builds exactly two tabs, so the tab titles array needs at least two entries.
        for(int i = 0; i < 2; i++)
        {
            ActionBar.Tab tab = getSupportActionBar().newTab().setText(tabTitles[i]).setTabListener(this);
            getSupportActionBar().addTab(tab);
        }

        // A dialog that was already shown is restored by the fragment manager when the activity is
        // recreated, so the tag check keeps a second recovery prompt from stacking on top.
        if(getSupportFragmentManager().findFragmentByTag("dialogRecovery") == null)
        {
            SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(this);
            if(sharedpreferences.getString("recoveryPath", null) != null)
            {
                String worldName = sharedpreferences.getString("recoveryWorldName", null);
                // The message is the recovery prefix followed by the world name in single quotes,
                // and the reply arrives in onConfirm with the tag dialogRecovery.
                MessageDialog.newInstance(getString(R.string.dialog_message_recovery_title), (new StringBuilder()).append(getString(R.string.dialog_message_recovery_messagePrefix)).append(" '").append(worldName).append("'").toString(), getString(R.string.dialog_cancel), null, getString(R.string.dialog_confirm), null).show(getSupportFragmentManager(), "dialogRecovery");
            }
        }
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_activity_main, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        boolean flag = true;
        switch(menuitem.getItemId())
        {
        default:
            flag = super.onOptionsItemSelected(menuitem);
            break;

        case R.id.action_new:
            // Starts with the first free Untitled name, empty Properties and zero values, and the
            // reply comes to onWorldConfirmed with the tag dialogNewWorld.
            WorldDialog.create(getString(R.string.dialog_world_title_new), findUntitledName(), new Properties(), 0L, 0).show(getSupportFragmentManager(), "dialogNewWorld");
            break;

        case R.id.action_settings:
            // Request code 1 is what onActivityResult checks to refresh the storage mode.
            startActivityForResult(new Intent(this, SettingsActivity.class), 1);
            break;

        case R.id.action_feedback:
            (new FeedbackDialog()).show(getSupportFragmentManager(), "dialogFeedback");
            break;
        }
        return flag;
    }

    public void onConfirm(String tag, String button, Bundle bundle)
    {
        // Only the recovery dialog is handled here, and other tags are ignored.
        if(tag.equals("dialogRecovery"))
        {
            SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(this);
            String path = sharedpreferences.getString("recoveryPath", null);
            String worldName = sharedpreferences.getString("recoveryWorldName", null);
            // "buttonPositive" is the confirm button, and any other button counts as declining.
            if(button.equals("buttonPositive"))
            {
                Properties properties = loadProperties(new File(path));
                // A null result means the file could not be read, so only a toast is shown and
                // this activity stays open.
                if(properties != null)
                {
                    Intent intent = new Intent(this, WorldActivity.class);
                    intent.putExtra("filePath", path);
                    intent.putExtra("worldName", worldName);
                    intent.putExtra("properties", (Parcelable)properties);
                    intent.putExtra("removeAfterLoad", true);
                    startActivity(intent);
                    // Finishing removes this activity, so Back from the world screen does not come
                    // back here.
                    finish();
                } else
                {
                    Toast.makeText(this, R.string.toast_storage_loadFailed, Toast.LENGTH_SHORT).show();
                }
            } else
            if(path != null)
                (new File(path)).delete();
            // Runs after every choice, including a failed load, so the recovery prompt does not
            // appear again on the next launch.
            android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.remove("recoveryPath");
            editor.remove("recoveryWorldName");
            editor.apply();
        }
    }

    public void onWorldConfirmed(String tag, String worldName, Properties properties)
    {
        if(tag.equals("dialogNewWorld"))
        {
            // Uses the same World.toFileName mapping as findUntitledName, so names that map to the
            // same file count as taken.
            if(FileUtils.containsFileName(simulationsFragment.getWorlds(), World.toFileName(worldName)))
            {
                // The user stays here and can pick another name.
                Toast.makeText(this, R.string.toast_world_nameExists, Toast.LENGTH_SHORT).show();
            } else
            {
                // Unlike recovery, no file path is passed, so WorldActivity gets only the name and
                // the properties.
                Intent intent = new Intent(this, WorldActivity.class);
                intent.putExtra("worldName", worldName);
                intent.putExtra("properties", (Parcelable)properties);
                startActivity(intent);
                finish();
            }
        }
    }

    TutorialsFragment tutorialsFragment;
    private ViewPager pager;
    SimulationsFragment simulationsFragment;
    String tabTitles[];
}
