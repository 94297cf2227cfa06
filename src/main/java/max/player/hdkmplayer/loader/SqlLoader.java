/*
 * Gives a loader that collects the distinct album names of the device's videos.
 */
package max.player.hdkmplayer.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.HashSet;

public class SqlLoader {

    /**
     * Loads the album (bucket) names of every video.
     */
    public static Loader<HashSet<String>> initVideosAlbums(Context context) {
        return new AsyncTaskLoader<HashSet<String>>(context) {
            @Override
            public HashSet<String> loadInBackground() {
                // A HashSet keeps each name once and in no set order.
                HashSet<String> albums = new HashSet<String>();
                // Only the bucket column is requested, so index 0 below is that name.
                Cursor cursor = getContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[] { MediaStore.Video.Media.BUCKET_DISPLAY_NAME }, null, null, null);
                // A null cursor, which query may return, yields an empty set.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        albums.add(cursor.getString(0));
                    }
                    cursor.close();
                }
                return albums;
            }
        };
    }
}
