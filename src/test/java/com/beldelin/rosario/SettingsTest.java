/*
 * Exercises the settings screen reached from MainActivity's drawer, together with the work its
 * preferences set off: download requests, the daily alarm, language change and text size. Each
 * test changes a preference on the PreferenceFragment and then idles the main looper, so the app's
 * reactions have run before the system services are read back through Robolectric shadows. Other
 * tests call AlarmReceiver, the season check in AppUtilities and the RosarioPlayer service
 * directly. The JVM's default locale is saved at construction and restored after each test.
 */
package com.beldelin.rosario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Order matches the URL and title arrays of the download test, index for index.
     */
    private static final String[] FILES =
            {"mistgozo.mp3", "mistdolor.mp3", "mistgloria.mp3", "mistluz.mp3"};

    /**
     * Captured before any test runs, so restoreLocale can undo a locale a test leaves set.
     */
    private final Locale locale = Locale.getDefault();
    private final Context context = RuntimeEnvironment.getApplication();
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    private SettingsActivity settings;

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Opens the settings from the drawer's item, as the user does. */
    private PreferenceFragment openSettings() {
        main.selectDrawerItem(R.id.nav_settings);
        // Robolectric records the started intent without launching it, so the settings activity is
        // built here from that intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        idle();
        // android.preference.PreferenceFragment lives on the platform fragment manager, not the
        // support one.
        return (PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(R.id.settings_layout);
    }

    private void check(PreferenceFragment fragment, String key, boolean on) {
        ((CheckBoxPreference) fragment.findPreference(key)).setChecked(on);
        idle();
    }

    private File[] makeMysteryFiles() throws Exception {
        File[] files = new File[FILES.length];
        for (int i = 0; i < FILES.length; i++) {
            files[i] = new File(context.getExternalFilesDir(null), FILES[i]);
            // createNewFile returns false when the file already exists, so a leftover file fails
            // the test.
            assertTrue(files[i].createNewFile());
        }
        return files;
    }

    private List<DownloadManager.Request> pendingDownloads() {
        ShadowDownloadManager downloads =
                shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        List<DownloadManager.Request> requests = new ArrayList<>();
        // Request ids can have gaps, so ids are walked from 0 until as many non-null requests as
        // the shadow counts are collected.
        for (long id = 0; requests.size() < downloads.getRequestCount(); id++) {
            if (downloads.getRequest(id) != null) requests.add(downloads.getRequest(id));
        }
        return requests;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    private NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void settingsScreenShowsTheVersionAndLinksTheWifiOption() {
        PreferenceFragment fragment = openSettings();
        assertEquals("0.11", fragment.findPreference("version").getSummary().toString());
        assertTrue((settings.getSupportActionBar().getDisplayOptions()
                & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // The Wi-Fi option stays disabled unless mystery downloads are on.
        assertFalse(fragment.findPreference("dl_wifi").isEnabled());
        check(fragment, "dl_ros", true);
        assertTrue(fragment.findPreference("dl_wifi").isEnabled());
        check(fragment, "dl_ros", false);
        assertFalse(fragment.findPreference("dl_wifi").isEnabled());
        // The up arrow finishes the settings activity rather than starting MainActivity again.
        settings.onSupportNavigateUp();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void choosingALanguageRestartsTheAppInIt() throws Exception {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Checks the menu in English first, so the later Spanish title shows a real change.
        assertEquals("Prayers", nav.getMenu().findItem(R.id.nav_oraciones).getTitle().toString());
        File[] files = makeMysteryFiles();
        PreferenceFragment fragment = openSettings();

        ((ListPreference) fragment.findPreference("lang")).setValue("es");
        idle();
        // Changing language deletes the downloaded mystery files, checked here before the dialog
        // is answered.
        for (File f : files) assertFalse(f.exists());
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        // Not cancelable, so the restart only goes ahead through the positive button.
        assertFalse(shadowOf(alert).isCancelable());
        assertEquals(context.getString(R.string.alert_lang_desc),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP makes the restart replace the existing MainActivity.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        nav = restarted.findViewById(R.id.nav_view);
        assertEquals("Oraciones", nav.getMenu().findItem(R.id.nav_oraciones).getTitle().toString());
    }

    @Test
    public void angelusOptionSetsAndCancelsTheDailyAlarm() {
        PreferenceFragment fragment = openSettings();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        check(fragment, "not_ang", true);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        long now = System.currentTimeMillis();
        // The trigger may lie a moment in the past, hence the one-second slack, and at most one
        // day ahead.
        assertTrue(alarm.triggerAtTime > now - 1000
                && alarm.triggerAtTime <= now + AlarmManager.INTERVAL_DAY);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(12, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        // The alarm's PendingIntent must reach AlarmReceiver marked as an angelus alarm.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals("angelus", fired.getStringExtra("tipo_not"));

        check(fragment, "not_ang", false);
        // Unchecking cancels the alarm instead of leaving it scheduled.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void downloadOptionsEnqueueAndRemoveTheMysteryFiles() throws Exception {
        PreferenceFragment fragment = openSettings();
        check(fragment, "dl_ros", true);
        List<DownloadManager.Request> requests = pendingDownloads();
        // One request per mystery file, in FILES order.
        assertEquals(4, requests.size());
        String[] urls = {context.getString(R.string.url_mist_gozo),
                context.getString(R.string.url_mist_dolor),
                context.getString(R.string.url_mist_gloria),
                context.getString(R.string.url_mist_luz)};
        String[] titles = {context.getString(R.string.mist_gozo),
                context.getString(R.string.mist_dolor),
                context.getString(R.string.mist_gloria),
                context.getString(R.string.mist_luz)};
        for (int i = 0; i < 4; i++) {
            ShadowDownloadManager.ShadowRequest request = shadowOf(requests.get(i));
            assertEquals(urls[i], request.getUri().toString());
            assertEquals(titles[i], request.getTitle().toString());
            assertEquals(FILES[i], request.getDestination().getLastPathSegment());
            // Wi-Fi only is the starting state here, before dl_wifi is touched.
            assertEquals(DownloadManager.Request.NETWORK_WIFI, request.getAllowedNetworkTypes());
        }
        assertEquals(context.getString(R.string.dl_luz),
                shadowOf(requests.get(3)).getDescription().toString());

        check(fragment, "dl_wifi", false);
        requests = pendingDownloads();
        // Still four after the change, so the earlier requests were replaced rather than added to.
        assertEquals(4, requests.size());
        for (DownloadManager.Request request : requests) {
            assertEquals(DownloadManager.Request.NETWORK_MOBILE
                    | DownloadManager.Request.NETWORK_WIFI,
                    shadowOf(request).getAllowedNetworkTypes());
        }

        File[] downloaded = makeMysteryFiles();
        check(fragment, "dl_ros", false);
        assertTrue(pendingDownloads().isEmpty());
        // Turning downloads off both drops the pending requests and deletes files already on disk.
        for (File f : downloaded) assertFalse(f.exists());
    }

    @Test
    public void mediumTextSizeShowsAPrayerLarger() {
        ListPreference size = (ListPreference) openSettings().findPreference("txt_size");
        Intent prayer = new Intent(context, OracionActivity.class)
                .putExtra("title", R.string.gloria).putExtra("body", R.string.gloria_tx)
                .putExtra("or_id", "gloria");
        // Each build reads the size preference when the activity is created, so a second activity
        // is needed after the change.
        float normal = ((TextView) Robolectric.buildActivity(OracionActivity.class, prayer)
                .setup().get().findViewById(R.id.orac_act_desc)).getTextSize();
        size.setValue("2");
        float medium = ((TextView) Robolectric.buildActivity(OracionActivity.class, prayer)
                .setup().get().findViewById(R.id.orac_act_desc)).getTextSize();
        // getTextSize is in pixels, so 16 and 22 hold only where one sp equals one pixel.
        assertEquals(16f, normal, 0.01f);
        assertEquals(22f, medium, 0.01f);
    }

    @Test
    public void angelusAlarmPostsThePrayerOfTheSeason() {
        // The channel exists before any alarm fires, because setting up MainActivity creates it.
        assertNotNull(notifications().getNotificationChannel("angelus_chan"));
        new AlarmReceiver().onReceive(context, new Intent().putExtra("tipo_not", "angelus"));

        // The angelus notification is posted with id 1.
        Notification posted = shadowOf(notifications()).getNotification(1);
        assertEquals("angelus_chan", posted.getChannelId());
        // Which prayer is posted depends on today's date, so the test takes the same branch as the
        // app.
        boolean easter = AppUtilities.isLentSeason();
        assertEquals(context.getString(easter ? R.string.regina_coeli : R.string.angelus),
                posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(context.getString(easter ? R.string.not_regina : R.string.not_angelus),
                posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(OracionActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(easter ? "regina_coeli" : "angelus", open.getStringExtra("or_id"));
        assertEquals(easter ? R.string.regina_coeli_tx : R.string.angelus_tx,
                open.getIntExtra("body", 0));
    }

    @Test
    public void otherAlarmTypesPostNothing() {
        new AlarmReceiver().onReceive(context, new Intent().putExtra("tipo_not", "rosario"));
        // An unknown tipo_not value posts no notification at all.
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void theEasterSeasonRunsFiftyOneDaysFromEasterSunday() {
        // Easter Sundays, from 2026 on.
        int[][] easter = {{3, 5}, {2, 28}, {3, 16}, {3, 1}, {3, 21}, {3, 13}, {2, 28}, {3, 17},
                {3, 9}, {2, 25}};
        Calendar now = Calendar.getInstance();
        // The table is indexed by years from 2026; the first number of each pair is a zero-based
        // month as GregorianCalendar takes it.
        int[] day = easter[now.get(Calendar.YEAR) - 2026];
        Calendar start = new GregorianCalendar(now.get(Calendar.YEAR), day[0], day[1]);
        Calendar end = (Calendar) start.clone();
        // The window runs 51 days from midnight of Easter Sunday, and both ends are exclusive
        // through after and before.
        end.add(Calendar.DAY_OF_MONTH, 51);
        assertEquals(now.after(start) && now.before(end), AppUtilities.isLentSeason());
    }

    @Test
    public void playerServiceIsDeclaredAndBinds() throws Exception {
        // Looking up the component confirms the manifest declares the service.
        assertNotNull(context.getPackageManager()
                .getServiceInfo(new ComponentName(context, RosarioPlayer.class), 0));
        RosarioPlayer player = Robolectric.buildService(RosarioPlayer.class).create().get();
        // onBind must return a binder, so clients can bind to the player.
        assertNotNull(player.onBind(new Intent(context, RosarioPlayer.class)));
    }
}
