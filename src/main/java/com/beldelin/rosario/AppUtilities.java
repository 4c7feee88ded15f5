package com.beldelin.rosario;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Class whith useful shared methods used by various aspects of the app.
 */
class AppUtilities {

    /**
     * Name of the file where the favorites are saved.
     */
    private static String favoritesFile = "favoritos";

    /**
     * Loads a JSONArray of the favorites from a file and returns it as
     * a list of ids of the favorite elements.
     * @param c Current context.
     * @return The List of the ids of the favorite elements.
     */
    static List<String> loadFavorites(Context c) {

        List<String> favorites = new ArrayList<String>();
        FileInputStream inputStream;

        try {

            inputStream = c.openFileInput(favoritesFile);
            // Reads the whole file in one buffer sized by available().
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            String content = new String(buffer, "UTF-8");


            JSONArray savedArray = new JSONArray(content);

            for (int i = 0; i < savedArray.length(); i++)
                favorites.add(savedArray.getString(i));

        } catch (Exception e) {
            // A missing file or bad JSON leaves the returned list empty.
            e.printStackTrace();
        }

        return favorites;
    }

    /**
     * Applies the text size chosen in the preferences to a TextView.
     * @param c Current context.
     * @param v TextView to apply the text size.
     */
    static void applyTextSize
        (Context c, TextView v){

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
        // A missing setting or "1" means normal size; any other value means medium.
        boolean normal = sp.getString("txt_size", "1").equals("1");

        v.setTextAppearance(c, normal ? R.style.text_normal : R.style. text_medium);

    }

    /**
     * Removes the element from the favorites and adds it back at the end
     * if it has to be a favorite.
     * @param c Current context.
     * @param favKey Key of the element to apply the changes.
     * @param fav Whether the element has to be a favorite.
     */
    static void updateFavorite(Context c, String favKey, boolean fav) {

        FileInputStream inputStream;
        FileOutputStream outputStream;

        try {

            inputStream = c.openFileInput(favoritesFile);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            String content = new String(buffer, "UTF-8");

            JSONArray savedArray = new JSONArray(content);
            List<String> saData = new ArrayList<String>();

            for (int i = 0; i < savedArray.length(); i++) {
                String s = savedArray.getString(i);
                // Every copy of the key is dropped, so with fav true it ends up once, at the end;
                // with fav false it is only removed. For example [a, b, c] with b and true gives
                // [a, c, b].
                if (!s.equals(favKey))
                    saData.add(savedArray.getString(i));
            }
            if (fav) saData.add(favKey);

            // MODE_PRIVATE replaces the previous contents of the file.
            outputStream = c.openFileOutput(favoritesFile, Context.MODE_PRIVATE);
            OutputStreamWriter writer =
                    new OutputStreamWriter(outputStream);
            JSONArray array = new JSONArray(saData);
            writer.write(array.toString());
            writer.close();

        } catch (Exception e) {
            // If the file cannot be read or parsed, nothing is written.
            e.printStackTrace();
        }
    }

    /**
     * Computes the date of Easter Sunday of the current year and checks if the
     * current date lies within the 1224 hours that follow it.
     * @return True if the current date is in that period, false otherwise
     */
    static boolean isLentSeason() {

        Calendar cal = Calendar.getInstance();
        long now = cal.getTimeInMillis();

        // a is the current year; d and m are set from the Easter computation below.
        int d, m, a = cal.get(Calendar.YEAR);

        // Gauss's Easter method: the date is March 22 + d_ + e, or April d_ + e - 9 when that
        // passes March 31. For 2024, d_ = 4 and e = 5, giving March 31.
        int b = a % 4;
        int c = a % 7;
        int k = (int)Math.floor(a/100);
        int p = (int)Math.floor((13 + 8 * k)/25);
        int q = (int)Math.floor(k/4);
        int M = (15 - p + k - q) % 30;
        int N = (4 + k - q) % 7;
        int d_ = (19 * (a % 19) + M) % 30;
        int e = (2* b + 4 * c + 6 * d_ + N) % 7;

        if ((d_ + e) < 10) {
            d = 22 + d_ + e;
            m = Calendar.MARCH;
        } else {
            d = d_ + e - 9;
            m = Calendar.APRIL;
        }

        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MONTH, m);
        cal.set(Calendar.DAY_OF_MONTH, d);
        long easter = cal.getTimeInMillis();

        if (now > easter) {
            // 1224 hours is 51 days, so the period runs from Easter Sunday at 00:00 to 51 days
            // later.
            cal.add(Calendar.HOUR, 1224);
            long seasonEnd = cal.getTimeInMillis();
            if (now < seasonEnd)
                return true;
            else
                return false;
        } else
            return false;
    }

    /**
     * Checks if an element identified by a key is marked as favorite.
     * @param c Current context.
     * @param favKey Key of the element to check.
     * @return True if is favorite, false otherwise.
     */
    static boolean isFavorite(Context c, String favKey) {
        FileInputStream inputStream;
        try {

            inputStream = c.openFileInput(favoritesFile);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            String content = new String(buffer, "UTF-8");

            JSONArray favorites = new JSONArray(content);

            for (int i = 0; i < favorites.length(); i++) {
                // A missing or unreadable file counts as not favorite.
                if (favorites.getString(i).equals(favKey))
                    return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Initializes the file to save the favorites whith an empty JSONArray the
     * first time the file is created.
     * @param c Current context.
     */
    static void initFavoritesFile(Context c) {

        File file = new File(c.getFilesDir(), favoritesFile);

        try {
            // createNewFile is true only when the file did not exist, so an existing list is never
            // overwritten; a new one gets "[]".
            if (file.createNewFile()) {
                FileOutputStream outputStream;
                outputStream = c.openFileOutput
                        (favoritesFile, Context.MODE_PRIVATE);
                OutputStreamWriter writer = new OutputStreamWriter(outputStream);
                List<String> cleanArray = new ArrayList<String>();
                JSONArray array = new JSONArray(cleanArray);
                writer.write(array.toString());
                writer.close();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the Angelus alarm and, if it is enabled in the preferences,
     * schedules it to repeat every day at 12:00.
     * @param c Current context.
     */
    static void scheduleAngelusAlarm(Context c) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        // If noon has already passed today, the first alarm is tomorrow at noon.
        if (calendar.getTimeInMillis() < System.currentTimeMillis())
            calendar.add(Calendar.HOUR, 24);

        AlarmManager alarmManager =
                (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(c, AlarmReceiver.class);
        intent.putExtra("tipo_not", "angelus");
        PendingIntent pintent = PendingIntent.getBroadcast(c, 0, intent, 0);
        // Cancelling first means turning the preference off removes the alarm and rescheduling
        // does not add a second one; the match is by receiver, action and request code 0.
        alarmManager.cancel(pintent);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
        // The Angelus alarm is off unless "not_ang" has been enabled.
        if (sp.getBoolean("not_ang", false))
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, pintent);
    }

    /**
     * Applies saved language to current context.
     * @param c Current context.
     */
    static void applyLanguage(Context c) {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
        String languageToLoad = sp.getString("lang", "default");

        // "default" keeps the system language.
        if (!languageToLoad.equals("default")) {
            Resources res = c.getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            Locale locale = new Locale(languageToLoad.toLowerCase());
            // This also changes the JVM default locale, not only these resources.
            Locale.setDefault(locale);
            conf.locale = locale;
            res.updateConfiguration(conf, dm);
        }
    }
}
