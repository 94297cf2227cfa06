/*
 * Lists device videos from a media-store cursor as list or grid rows and opens the track menu
 * screen when a row's menu button is tapped. bindView reads the title, path, duration and
 * date-added straight from the cursor, tags the menu button with the row position and starts the
 * thumbnail load. onClick moves the cursor back to that position and turns the row into a Track
 * with the static initTrack. Other callers can also use initTrack on any cursor with the same
 * video columns. The constructor uses the grid row layout whenever BaseActivity.sLayout is
 * non-zero.
 */
package max.player.hdkmplayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import max.player.hdkmplayer.BaseActivity;
import max.player.hdkmplayer.MenuActivitymain;
import max.player.hdkmplayer.R;
import max.player.hdkmplayer.app.MyApp;
import max.player.hdkmplayer.model.Track;
import max.player.hdkmplayer.utils.MyImageUtil;
import max.player.hdkmplayer.utils.MyUtils;

public class VideoAdapter extends SimpleCursorAdapter implements View.OnClickListener {
    private int row;
    private FragmentActivity ctx;
    protected LayoutInflater mInflater;
    private MyImageUtil mMyImageUtil;
    private boolean isGrid;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.menuButton) {
            // The tag holds the autoboxed cursor position set in bindView, so it is read back as
            // an Integer.
            Integer num = (Integer) v.getTag();
            Cursor cursor = getCursor();
            // The cursor must be moved here, because initTrack reads whatever row the cursor
            // currently stands on.
            cursor.moveToPosition(num);
            Track track = initTrack(cursor);
            ctx.startActivity(new Intent(ctx, MenuActivitymain.class)
                    .putExtra("EXTRA_TRACK", track)
                    .putExtra("EXTRA_IS_FAVORITE", false));
        }
    }

    /**
     * Builds the Track of the media row the cursor stands on.
     */
    public static Track initTrack(Cursor cursor) {
        // The cursor must already be on a row and must hold every media-store column read below.
        String id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));
        String trackName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
        String trackPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        // Each Track built here gets the fixed type "media".
        String type = "media";
        long duration = cursor.getLong(cursor
                .getColumnIndex(MediaStore.Video.Media.DURATION));
        long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));

        String catId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
        String catTitle = cursor.getString(cursor
                .getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));

        Track track = new Track();
        track.setId(id);
        track.setChannelTitle(catTitle);
        track.setChannelId(catId);
        // DURATION is in milliseconds, so 125000 becomes 125 seconds before formatting; integer
        // division drops any leftover milliseconds, so 125999 also gives 125.
        track.setDuration(MyUtils.secondsToString(duration / 1000));
        track.setPath(trackPath);
        track.setType(type);
        // The date-added value is passed to convertDateToString exactly as read from the cursor.
        track.setPublishedAt(MyUtils.convertDateToString(date));
        track.setTitle(trackName);
        return track;
    }

    public VideoAdapter(FragmentActivity context, int row, Cursor c, String[] from, int[] to) {
        super(context, row, c, from, to, 0);
        this.row = row;
        // Any non-zero sLayout selects grid mode, which overrides the passed row layout.
        isGrid = BaseActivity.sLayout != 0;
        if (isGrid) {
            this.row = R.layout.row_video_grid;
        }
        ctx = context;
        mInflater = LayoutInflater.from(context);
        mMyImageUtil = MyApp.getInstance().getMyImageUtil();

    }

    @Override
    public View newView(Context context, Cursor c, ViewGroup parent) {
        return mInflater.inflate(row, null);
    }

    @Override
    public void bindView(View row, Context context, Cursor cursor) {
        super.bindView(row, context, cursor);
        ImageView menuToggleButton = row.findViewById(R.id.menuButton);
        TextView title = row.findViewById(R.id.title);
        TextView publishedAt = row.findViewById(R.id.titlePublishedAt);
        TextView timeText = row.findViewById(R.id.time);

        String trackName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
        String trackPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        Long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
        long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
        title.setText(trackName);
        // Only the position is stored, and onClick rebuilds the full Track from it on demand.
        menuToggleButton.setTag(cursor.getPosition());
        menuToggleButton.setOnClickListener(this);
        // Same millisecond-to-second step as in initTrack before formatting.
        timeText.setText("Duratation: " + MyUtils.secondsToString((duration / 1000)));
        // Some row layouts lack titlePublishedAt, so the date is written only when that view
        // exists.
        if (publishedAt != null)
            publishedAt.setText("Date: " + MyUtils.convertDateToString(date));
        ImageView image = row.findViewById(R.id.thumbnail);
        mMyImageUtil.loadImageLocalVideo(trackPath, image);
    }

}
