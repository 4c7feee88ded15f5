/*
 * Turns an alarm broadcast into a prayer notification. onReceive applies the app language and,
 * when the tipo_not extra is angelus, posts a notification that opens OracionActivity. The prayer
 * is the Regina Coeli when AppUtilities.isLentSeason() returns true, and the Angelus otherwise.
 * Its title, body resource id and prayer id travel as extras that OracionActivity reads back.
 */
package com.beldelin.rosario;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Vibration timings in milliseconds: no delay, vibrate 100, pause 200, vibrate 100.
     */
    private static long[] vibratePattern = new long[]{0, 100, 200, 100};

    public static void showPrayerNotification(Context context) {
        int titleId, contentId, bodyId;
        if (AppUtilities.isLentSeason()) {
            titleId = R.string.regina_coeli;
            contentId = R.string.not_regina;
            bodyId = R.array.or_regina_coeli;
        } else { /* Shows Angelus */
            titleId = R.string.angelus;
            contentId = R.string.not_angelus;
            bodyId = R.array.or_angelus;
        }

        final Resources res = context.getResources();
        final Intent detailIntent = new Intent(context, OracionActivity.class);
        final OracionItem oi = new OracionItem(bodyId, res);
        detailIntent.putExtra("title", oi.titleResId);
        detailIntent.putExtra("body", oi.bodyResId); //send just the id and resolve when needed
        detailIntent.putExtra("or_id", oi.getOracionId());
        // FLAG_UPDATE_CURRENT puts this call's extras into an existing matching pending intent, so
        // a tap opens the prayer that this notification announces.
        final PendingIntent detailPendingIntent = PendingIntent.getActivity(context, 0, detailIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The channel id must match the one MainActivity creates. On Android 8 and later, a
        // notification posted to a channel that does not exist is not shown.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "angelus_chan")
                        .setSmallIcon(R.drawable.ic_stat_angelus)
                        .setContentTitle(res.getString(titleId))
                        .setContentText(res.getString(contentId))
                        .setVibrate(vibratePattern)
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setContentIntent(detailPendingIntent);

        final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        // The fixed id 1 makes each new alarm replace the previous notification instead of adding
        // another.
        notificationManager.notify(1, mBuilder.build());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppUtilities.applyLanguage(context);
        String type =  intent.getStringExtra("tipo_not");

        // The broadcast must carry a tipo_not extra, since equals is called on the value returned
        // for it.
        if (type.equals("angelus")) {
            showPrayerNotification(context);
        }
    }
}
