/*
 * Manages four mystery audio files fetched through the system DownloadManager into the app's
 * external files directory. enqueueDownloads always starts by calling deleteFiles, which in turn
 * cancels unfinished downloads before removing the files, so each call starts from a clean state.
 * The same four file names are used for deleting and as download destinations, so both lists must
 * be kept in step. The "dl_wifi" preference decides whether downloads may use mobile data.
 */
package com.beldelin.rosario;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.io.File;

class MistDownloads {

    /**
     * Removes each download the query returns whose status is pending, running or paused; finished
     * or failed entries are left alone.
     */
    private static void cancelDownloads(Context context){
        // The status constants are bit flags, so OR-ing them matches any of the three states.
        DownloadManager.Query query = new DownloadManager.Query();
        //pending, running or paused downloads
        query.setFilterByStatus(DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING
                | DownloadManager.STATUS_PAUSED);
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = dm.query(query);
        // An empty cursor skips the loop; the cursor is closed either way.
        if (cursor.moveToFirst()) {
            do {
                dm.remove(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
            } while(cursor.moveToNext());
        }
        cursor.close();
    }

    static void deleteFiles(Context context){
        // Cancelling first stops an in-flight download from writing a file again after it has been
        // deleted here.
        cancelDownloads(context);
        File extDir = context.getExternalFilesDir(null);
        File f = new File(extDir, "mistgozo.mp3");
        // A missing file is skipped, so calling this with nothing downloaded does nothing.
        if (f.exists()){
            f.delete();
        }
        f = new File(extDir, "mistgloria.mp3");
        if (f.exists()){
            f.delete();
        }
        f = new File(extDir, "mistdolor.mp3");
        if (f.exists()){
            f.delete();
        }
        f = new File(extDir, "mistluz.mp3");
        if (f.exists()){
            f.delete();
        }
    }

    static void enqueueDownloads(Context context){
        // Clears old files and pending requests so that enqueueing again never leaves two copies
        // of the same download running.
        deleteFiles(context);
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Resources r = context.getResources();

        //check for Wi-Fi preference
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // When "dl_wifi" is true or unset, the requests may run only on Wi-Fi; when it is false
        // they may use mobile data or Wi-Fi.
        int n_type = (sharedPref.getBoolean("dl_wifi", true)) ? DownloadManager.Request.NETWORK_WIFI :
                DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI;

        // Each request takes its URL, description and title from string resources and saves under
        // the name that deleteFiles removes.
        Uri urig = Uri.parse(r.getString(R.string.url_mist_gozo));
        DownloadManager.Request g = new DownloadManager.Request(urig);
        g.setDescription(r.getString(R.string.dl_gozo))
                .setDestinationInExternalFilesDir(context, null, "mistgozo.mp3")
                .setTitle(r.getString(R.string.mist_gozo))
                .setAllowedNetworkTypes(n_type);
        dm.enqueue(g);

        Uri urid = Uri.parse(r.getString(R.string.url_mist_dolor));
        DownloadManager.Request d = new DownloadManager.Request(urid);
        d.setDescription(r.getString(R.string.dl_dolor))
                .setDestinationInExternalFilesDir(context, null, "mistdolor.mp3")
                .setTitle(r.getString(R.string.mist_dolor))
                .setAllowedNetworkTypes(n_type);
        dm.enqueue(d);

        Uri uria = Uri.parse(r.getString(R.string.url_mist_gloria));
        DownloadManager.Request a = new DownloadManager.Request(uria);
        a.setDescription(r.getString(R.string.dl_gloria))
                .setDestinationInExternalFilesDir(context, null, "mistgloria.mp3")
                .setTitle(r.getString(R.string.mist_gloria))
                .setAllowedNetworkTypes(n_type);
        dm.enqueue(a);

        Uri uril = Uri.parse(r.getString(R.string.url_mist_luz));
        DownloadManager.Request l = new DownloadManager.Request(uril);
        l.setDescription(r.getString(R.string.dl_luz))
                .setDestinationInExternalFilesDir(context, null, "mistluz.mp3")
                .setTitle(r.getString(R.string.mist_luz))
                .setAllowedNetworkTypes(n_type);
        dm.enqueue(l);
    }

}
