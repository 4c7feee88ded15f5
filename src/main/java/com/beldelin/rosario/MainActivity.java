/*
 * Main screen: a toolbar and a navigation drawer whose items swap the home, rosary and prayer-list
 * fragments into content_main, or open the settings screen. Each switch sends an analytics screen
 * view through AnalyticsApplication and records the selected item, which survives recreation
 * through the saved instance state. onCreate also writes default preferences and creates the
 * notification channel that AlarmReceiver posts to.
 */
package com.beldelin.rosario;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.analytics.Tracker;
import com.google.android.material.navigation.NavigationView;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Created once per activity instance and reused each time the rosary item is chosen. The other
     * screens get a new fragment on every switch.
     */
    private RosarioFragment rosarioFragment;
    /**
     * Starts at home, matching the fragment onCreate adds on a fresh start. selectDrawerItem
     * ignores the item already selected.
     */
    private int selectedItemId = R.id.nav_home;

    /**
     * The id angelus_chan must stay equal to the one AlarmReceiver uses. Creating a channel that
     * already exists does not add a second one, so this can run on every onCreate.
     */
    private void createNotificationChannel(){
        // Create the NotificationChannel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("angelus_chan", name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public void trackScreen(String screenName) {
        Tracker t = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        t.setScreenName(screenName);
        t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Switches content before closing the drawer. Returning true marks the item as selected in
        // the navigation view.
        selectDrawerItem(id);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    public void selectDrawerItem(int id) {
        // Re-selecting the current screen does nothing, so no fragment is replaced and no repeat
        // screen view is sent.
        if(id != selectedItemId){
            String screenName = null;
            if (id == R.id.nav_home) {
                Fragment fragment = new MenuFragment();
                fragment.setArguments(getIntent().getExtras());
                FragmentTransaction fr = getSupportFragmentManager().beginTransaction();
                fr.replace(R.id.content_main, fragment);
                fr.commit();
                screenName = "Inicio";
            } else if (id == R.id.nav_rosario) {
                rosarioFragment.setArguments(getIntent().getExtras());
                FragmentTransaction fr = getSupportFragmentManager().beginTransaction();
                fr.replace(R.id.content_main, rosarioFragment);
                fr.commit();
                screenName = "Rosario";
            } else if (id == R.id.nav_oraciones) {
                Fragment fragment = new OracionesFragment();
                fragment.setArguments(getIntent().getExtras());
                FragmentTransaction fr = getSupportFragmentManager().beginTransaction();
                fr.replace(R.id.content_main, fragment);
                fr.commit();
                screenName = "Oraciones";
            } else {
                // Settings opens a separate activity and returns before selectedItemId changes, so
                // the previous screen stays selected and choosing settings again reopens it. Any
                // other id is ignored the same way.
                if (id == R.id.nav_settings) {
                    Intent i = new Intent(this, SettingsActivity.class);
                    startActivity(i);
                }
                return;
            }
            // Every branch that reaches this point has set screenName, so the tracker never
            // receives null.
            trackScreen(screenName);
            selectedItemId = id;
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so it applies to the window and the inflated
        // views.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);

        androidx.appcompat.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // With readAgain false, the XML defaults are written only the first time, leaving later
        // user choices untouched.
        PreferenceManager.setDefaultValues(this, R.xml.settings, false);

        AppUtilities.applyLanguage(this);

        createNotificationChannel();

        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.setTitle("");

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        this.rosarioFragment = new RosarioFragment();

        // After recreation the fragment manager restores the shown fragment itself, so only the
        // selected id is read back. Adding a new fragment here would stack a second one.
        if (savedInstanceState != null){
            this.selectedItemId = savedInstanceState.getInt("last_screen");
        } else {
            Fragment fragment = new MenuFragment();
            fragment.setArguments(getIntent().getExtras());
            FragmentTransaction fr = getSupportFragmentManager().beginTransaction();
            fr.add(R.id.content_main, fragment);
            fr.commit();
            trackScreen("Inicio");
        }
    }

    /**
     * Returns true without inflating anything, so the toolbar shows no option items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState){
        // The key last_screen must match the one read in onCreate.
        outState.putInt("last_screen", selectedItemId);
        super.onSaveInstanceState(outState);
    }
}
