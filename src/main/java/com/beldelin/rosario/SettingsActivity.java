/*
 * Settings screen: a platform PreferenceFragment loaded from R.xml.settings, plus a
 * SharedPreferences listener in the activity that reacts to changes. The listener first maps each
 * key to a small id and then handles it. A language change deletes the downloaded mystery files,
 * applies the language and asks for a restart. The Angelus toggle reschedules its alarm, and the
 * two download toggles update the Wi-Fi row and either restart or delete the downloads. The
 * listener is registered in onCreate and onResume and removed in onPause, so changes made while
 * the screen is paused are not handled here.
 */
package com.beldelin.rosario;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

public class SettingsActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Set in onCreate and onResume; the listener and the dialog use it as their Context.
     */
    private Activity activity;
    private SettingsFragment settingsFragment;

    @Override
    public boolean onSupportNavigateUp(){
        supportFinishAfterTransition();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        androidx.appcompat.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.activity_settings);
        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        if (ab != null){
            ab.setDisplayHomeAsUpEnabled(true);
        }

        settingsFragment = new SettingsFragment();
        // Uses the framework fragment manager because SettingsFragment extends the platform
        // PreferenceFragment, not the androidx one.
        getFragmentManager().beginTransaction().replace(R.id.settings_layout, settingsFragment).commit();

        activity = this;

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        sp.registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    @Override
    protected void onPause() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        sp.unregisterOnSharedPreferenceChangeListener(preferenceListener);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        activity = this;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        sp.registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    /**
     * Kept in a field because SharedPreferences holds its listeners only weakly; a listener with
     * no other reference could be collected and stop firing.
     */
    SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                              String key) {
            int prefId;
            // An unknown key maps to -1 and reaches the empty default branch below.
            switch (key){
                case "lang":
                    prefId = 0;
                    break;
                case "not_ang":
                    prefId = 1;
                    break;
                case "dl_ros":
                    prefId = 2;
                    break;
                case "dl_wifi":
                    prefId = 3;
                    break;
                default:
                    prefId = -1;
                    break;
            }

            switch (prefId){
                case 0:
                    // The files are deleted, but no new download is started in this branch.
                    MistDownloads.deleteFiles(activity);
                    AppUtilities.applyLanguage(activity);
                    // The dialog cannot be dismissed except through its accept button, which
                    // relaunches the app's launch activity with FLAG_ACTIVITY_CLEAR_TOP.
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert)
                            .setTitle(R.string.alert_lang_title)
                            .setMessage(R.string.alert_lang_desc)
                            .setCancelable(false)
                            .setPositiveButton(R.string.txt_accept, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //restart
                                    Context mContext = getBaseContext();
                                    Intent i = mContext.getPackageManager().
                                            getLaunchIntentForPackage(mContext.getPackageName());
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                }
                            });
                    builder.show();
                    break;
                case 1:
                    AppUtilities.scheduleAngelusAlarm(activity);
                    break;
                case 2:
                // Both download keys share this branch: the Wi-Fi row is greyed out while
                // auto-download is off, and "dl_ros" counts as true when unset.
                case 3:
                    settingsFragment.updateWifiPreference(sharedPreferences);
                    if (sharedPreferences.getBoolean("dl_ros", true)){
                        // enqueueDownloads deletes and cancels first, so toggling Wi-Fi restarts
                        // all four downloads from scratch.
                        MistDownloads.enqueueDownloads(activity);
                    }else{
                        MistDownloads.deleteFiles(activity);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public static class SettingsFragment extends PreferenceFragment{

        /**
         * A null result, when the screen has no "dl_wifi" row, is skipped.
         */
        public void updateWifiPreference(SharedPreferences sp) {
            //make wifi ignored if auto-download disabled
            Preference p = findPreference("dl_wifi");
            if (p != null){
                p.setEnabled(sp.getBoolean("dl_ros", true));
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings);

            String version;
            try {
                version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // Shown as the summary when the package info cannot be read.
                version = "-";
            }
            findPreference("version").setSummary(version);
            // The version row gets a click handler, which posts a prayer notification, only when
            // this literal contains "dev".
            if ("0.11".toLowerCase().contains("dev")){
                findPreference("version").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        AlarmReceiver.showPrayerNotification(getActivity());
                        return false;
                    }
                });
            }

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // Matches the Wi-Fi row's enabled state to the stored value when the screen opens,
            // since the listener fires only on later changes.
            updateWifiPreference(sp);
        }

    }
}
