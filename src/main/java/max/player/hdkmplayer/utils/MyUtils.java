/*
 * Small helpers for formatting times and dates, reading and writing integer preferences, and
 * starting PlayerActivity with a Track.
 */
package max.player.hdkmplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import max.player.hdkmplayer.PlayerActivity;
import max.player.hdkmplayer.db.MySql;
import max.player.hdkmplayer.model.Track;

public class MyUtils {

    /**
     * 125 gives "02:05"; from an hour on the hours lead, 3725 gives "1:02:05".
     */
    public static String secondsToString(long seconds) {
        long hours = seconds / 3600;
        if (hours > 0) {
            // Minutes are taken within the hour and seconds within the minute, so 3600 gives
            // "1:00:00".
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60);
        }
        // Below an hour, 59 gives "00:59" and 3599 gives "59:59".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Seconds since the epoch as a date such as 2024-03-01.
     */
    public static String convertDateToString(long seconds) {
        // Multiplied by 1000 because Date takes milliseconds; the date is formatted in the
        // device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(seconds * 1000));
    }

    public static void putPrefInt(Context ctx, String key, int value) {
        // apply writes to disk in the background, and the new value can be read at once.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt(key, value).apply();
    }

    public static int getPrefInt(Context ctx, String key, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getInt(key, defValue);
    }

    /**
     * Opens the player on the track. With isAddLastView it is recorded in last viewed first.
     */
    public static void playVideo(Activity ctx, Track track, boolean isAddLastView) {
        if (isAddLastView) {
            // Recorded before the player starts, so last viewed already holds the track.
            MySql.addLastView(ctx, track);
        }
        ctx.startActivity(new Intent(ctx, PlayerActivity.class).putExtra("EXTRA_TRACK", track));
    }
}
