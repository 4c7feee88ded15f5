/*
 * A bound service that hands out an empty PlayerBinder. It starts a MediaPlayer as soon as the
 * player reports prepared, stops itself when playback completes, and releases its player on
 * destruction.
 */
package com.beldelin.rosario;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;

public class RosarioPlayer extends Service
    implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    private MediaPlayer mediaPlayer = null;
    private final IBinder binder = new PlayerBinder();

    /**
     * Returns the default result, so onRebind is not called when clients bind again.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public class PlayerBinder extends Binder {}

    @Override
    public IBinder onBind(Intent intent) {
        SharedPreferences settingsDatos = PreferenceManager.getDefaultSharedPreferences(this);
        // The setting is read but its value is not used
        settingsDatos.getBoolean("dl_ros", false);
        return binder;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        player.start();
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // The player exists only after it is created, so release is skipped while the field is
        // still null.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }

        super.onDestroy();
    }
}
