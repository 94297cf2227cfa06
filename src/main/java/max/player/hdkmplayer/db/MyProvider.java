/*
 * Serves three SQLite tables under one authority and takes the table name from the URI's last path
 * segment, so each URI maps straight onto a MySql table. Queries register their URI as the
 * cursor's notification URI, and every write calls notifyChange on it, which is how open loaders
 * see changes made through MySql's helpers.
 */
package max.player.hdkmplayer.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * The app's own data: favorites, playlists and last viewed videos. Each URI names its table. Every
 * change is notified, and returned cursors watch their URI, so that loaders reload.
 */
public class MyProvider extends ContentProvider {
    /**
     * Includes the scheme, so appending a table name gives a full URI.
     */
    private static final String AUTHORITY = "content://max.player.hdkmplayer.provider/";
    public static Uri FAVORITE_URI = Uri.parse(AUTHORITY + "favorite");
    public static Uri PLAYLIST_URI = Uri.parse(AUTHORITY + "playlist");
    public static Uri LAST_VIEW_URI = Uri.parse(AUTHORITY + "last_view");

    private MySql mSql;

    @Override
    public boolean onCreate() {
        // SQLiteOpenHelper opens the database file only on the first getReadableDatabase or
        // getWritableDatabase call.
        mSql = new MySql(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = mSql.getReadableDatabase().query(uri.getLastPathSegment(), projection, selection,
                selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mSql.getWritableDatabase().insert(uri.getLastPathSegment(), null, values);
        notifyChange(uri);
        // The new row id, or -1 when the insert fails, is appended to the table URI.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return notifyChange(uri, mSql.getWritableDatabase().update(uri.getLastPathSegment(), values, selection, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return notifyChange(uri, mSql.getWritableDatabase().delete(uri.getLastPathSegment(), selection, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private int notifyChange(Uri uri, int count) {
        // The count argument is computed before this helper runs, so observers are told only after
        // the write.
        notifyChange(uri);
        return count;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }
}
