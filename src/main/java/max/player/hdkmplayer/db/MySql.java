/*
 * Creates the three tables that MyProvider serves and offers static helpers that change them
 * through the ContentResolver, so every change reaches loaders. A favorite row is a copy of a
 * track's fields plus its playlist name and two sort positions, so a track in two playlists has
 * two rows. The playlist table holds names only and is kept in step with favorites by name.
 * last_view rows copy the same track fields along with the time they were added.
 */
package max.player.hdkmplayer.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.LinkedList;

import max.player.hdkmplayer.model.Track;

/**
 * The schema of MyProvider, and the app's changes to favorites, playlists and last viewed, made
 * through the ContentResolver.
 */
public class MySql extends SQLiteOpenHelper {
    /**
     * Ends in a comma and a space so that each table's own columns can follow directly.
     */
    private static final String TRACK_COLUMNS = "track_id TEXT, track_name TEXT, stream TEXT, artwork TEXT, "
            + "track_duration TEXT, publishedAt TEXT, type TEXT, ";

    public MySql(Context context) {
        // Version 1: onCreate runs only when the database file does not exist yet.
        super(context, "hdkmplayer.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE favorite (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + TRACK_COLUMNS
                + "playlist_name TEXT, position_playlist INTEGER, position_video INTEGER)");
        db.execSQL("CREATE TABLE playlist (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_name TEXT)");
        db.execSQL("CREATE TABLE last_view (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + TRACK_COLUMNS
                + "date_added INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far.
    }

    /**
     * The Track of the favorite or last_view row the cursor stands on.
     */
    public static Track initTrack(Cursor cursor) {
        Track track = new Track();
        // Only the track columns are read; channelTitle and channelId are not stored, so they come
        // back null.
        track.setId(cursor.getString(cursor.getColumnIndex("track_id")));
        track.setTitle(cursor.getString(cursor.getColumnIndex("track_name")));
        track.setPath(cursor.getString(cursor.getColumnIndex("stream")));
        track.setThumbnailURL(cursor.getString(cursor.getColumnIndex("artwork")));
        track.setDuration(cursor.getString(cursor.getColumnIndex("track_duration")));
        track.setPublishedAt(cursor.getString(cursor.getColumnIndex("publishedAt")));
        track.setType(cursor.getString(cursor.getColumnIndex("type")));
        return track;
    }

    /**
     * The counterpart of initTrack, writing the same seven columns.
     */
    private static ContentValues trackValues(Track track) {
        ContentValues values = new ContentValues();
        values.put("track_id", track.getId());
        values.put("track_name", track.getTitle());
        values.put("stream", track.getPath());
        values.put("artwork", track.getThumbnailURL());
        values.put("track_duration", track.getDuration());
        values.put("publishedAt", track.getPublishedAt());
        values.put("type", track.getType());
        return values;
    }

    /**
     * Adds the track to the playlist, which is made when new. The row goes last in both orders.
     */
    public static void addToPlaylist(Context ctx, Track track, String playlistName) {
        ContentResolver cr = ctx.getContentResolver();
        String where = "playlist_name = ?";
        String[] selArg = { playlistName };
        Cursor cursor = cr.query(MyProvider.PLAYLIST_URI, null, where, selArg, null);
        // A missing playlist row is created first, so the playlist table lists the new name.
        if (cursor.getCount() == 0) {
            ContentValues playlist = new ContentValues();
            playlist.put("playlist_name", playlistName);
            cr.insert(MyProvider.PLAYLIST_URI, playlist);
        }
        cursor.close();

        ContentValues values = trackValues(track);
        values.put("playlist_name", playlistName);
        // Within the playlist the next position follows its largest; position_video is counted
        // over every favorite row, because All videos shows them all.
        values.put("position_playlist", nextPosition(cr, "position_playlist", where, selArg));
        values.put("position_video", nextPosition(cr, "position_video", null, null));
        cr.insert(MyProvider.FAVORITE_URI, values);
    }

    private static int nextPosition(ContentResolver cr, String column, String where, String[] selArg) {
        // MAX over no rows is NULL, so COALESCE gives 0 for the first row; with positions 0 to 4
        // present the result is 5.
        Cursor cursor = cr.query(MyProvider.FAVORITE_URI, new String[] { "COALESCE(MAX(" + column + ") + 1, 0)" },
                where, selArg, null);
        // An aggregate without GROUP BY always yields exactly one row, so moveToFirst has a row to
        // land on.
        cursor.moveToFirst();
        int position = cursor.getInt(0);
        cursor.close();
        return position;
    }

    /**
     * An empty name, as All videos passes it, removes the track from every playlist.
     */
    public static void removeFromPlaylist(Context ctx, Track track, String playlistName) {
        if (TextUtils.isEmpty(playlistName)) {
            // Matched on track_id alone, so every favorite row copied from that track is removed,
            // whatever its playlist.
            ctx.getContentResolver().delete(MyProvider.FAVORITE_URI, "track_id = ?", new String[] { track.getId() });
        } else {
            ctx.getContentResolver().delete(MyProvider.FAVORITE_URI, "track_id = ? AND playlist_name = ?",
                    new String[] { track.getId(), playlistName });
        }
    }

    public static void renamePlaylist(Context ctx, String oldName, String newName) {
        ContentValues values = new ContentValues();
        values.put("playlist_name", newName);
        String[] selArg = { oldName };
        // Both tables are updated under the old name, so favorites keep pointing to their playlist
        // by name.
        ctx.getContentResolver().update(MyProvider.PLAYLIST_URI, values, "playlist_name = ?", selArg);
        ctx.getContentResolver().update(MyProvider.FAVORITE_URI, values, "playlist_name = ?", selArg);
    }

    /**
     * Removes the playlist and its videos.
     */
    public static boolean removePlaylist(Context ctx, String playlistName) {
        String[] selArg = { playlistName };
        // Favorite rows are deleted first; the return value tells only whether a playlist row was
        // removed.
        ctx.getContentResolver().delete(MyProvider.FAVORITE_URI, "playlist_name = ?", selArg);
        return ctx.getContentResolver().delete(MyProvider.PLAYLIST_URI, "playlist_name = ?", selArg) > 0;
    }

    /**
     * Removes the playlist alone: its videos stay in All videos, with no playlist.
     */
    public static boolean removePlaylistWithoutElements(Context ctx, String playlistName) {
        String[] selArg = { playlistName };
        ContentValues values = new ContentValues();
        // A NULL playlist_name leaves the rows out of every query by playlist name.
        values.putNull("playlist_name");
        ctx.getContentResolver().update(MyProvider.FAVORITE_URI, values, "playlist_name = ?", selArg);
        return ctx.getContentResolver().delete(MyProvider.PLAYLIST_URI, "playlist_name = ?", selArg) > 0;
    }

    /**
     * The row with the i-th _id gets position i: in All videos ("---video---") its position_video,
     * else its position_playlist.
     */
    public static void setNewPosition(Context ctx, LinkedList<String> ids, String playlistName) {
        String column = "---video---".equals(playlistName) ? "position_video" : "position_playlist";
        ContentValues values = new ContentValues();
        for (int i = 0; i < ids.size(); i++) {
            // The same ContentValues is reused and its one key is overwritten on each pass; every
            // update notifies FAVORITE_URI, so loaders may reload once per row.
            values.put(column, i);
            ctx.getContentResolver().update(MyProvider.FAVORITE_URI, values, "_id = ?", new String[] { ids.get(i) });
        }
    }

    /**
     * Records the track as viewed now; a track already there moves to the top.
     */
    public static void addLastView(Context ctx, Track track) {
        // Deleting first leaves one row for the track, which holds the new time.
        removeLastView(ctx, track);
        ContentValues values = trackValues(track);
        values.put("date_added", System.currentTimeMillis());
        ctx.getContentResolver().insert(MyProvider.LAST_VIEW_URI, values);
    }

    public static void removeLastView(Context ctx, Track track) {
        ctx.getContentResolver().delete(MyProvider.LAST_VIEW_URI, "track_id = ?", new String[] { track.getId() });
    }
}
