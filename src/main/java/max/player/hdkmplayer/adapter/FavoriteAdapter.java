/*
 * Shows a playlist's cursor rows as list or grid items and opens the track menu screen when a
 * row's menu button is tapped. The constructor uses the grid row layout whenever
 * BaseActivity.sLayout is non-zero, and newView inflates whichever layout was chosen. bindView
 * stores the cursor position in the button's tag. onClick reads that position back, moves the
 * cursor there and builds a Track with MySql.initTrack. It then sends the Track with the favorite
 * flag set and the playlist name.
 */
package max.player.hdkmplayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import max.player.hdkmplayer.db.MySql;
import max.player.hdkmplayer.model.Track;
import max.player.hdkmplayer.utils.MyImageUtil;

public class FavoriteAdapter extends SimpleCursorAdapter implements View.OnClickListener {

    private LayoutInflater mInflater;
    private MyImageUtil mMyImageUtil;
    private Context ctx;
    private boolean isGrid;
    private int row;
    private String mPlaylistName;

    public FavoriteAdapter(FragmentActivity context, int row, Cursor c, String[] from, int[] to,
                           String playlistName) {
        super(context, row, c, from, to, 0);
        this.row = row;
        mPlaylistName = playlistName;
        ctx = context;
        mInflater = LayoutInflater.from(context);
        mMyImageUtil = MyApp.getInstance().getMyImageUtil();
        // Any non-zero sLayout counts as grid mode, which replaces the passed layout for every
        // row.
        isGrid = BaseActivity.sLayout != 0;
        if (isGrid) {
            this.row = R.layout.row_video_grid;
        }

    }

    @Override
    public View newView(Context context, Cursor c, ViewGroup parent) {
        return mInflater.inflate(row, null);
    }

    @Override
    public void bindView(View row, Context context, Cursor cursor) {
        // The superclass applies the from/to column bindings first, and the lines below add the
        // fields that mapping does not cover.
        super.bindView(row, context, cursor);
        ImageView menuToggleButton = row.findViewById(R.id.menuButton);
        TextView time = row.findViewById(R.id.time);
        TextView publishedAt = row.findViewById(R.id.titlePublishedAt);

        String trackPath = cursor.getString(cursor.getColumnIndex("stream"));
        String duration = cursor.getString(cursor.getColumnIndex("track_duration"));
        String publishedDate = cursor.getString(cursor.getColumnIndex("publishedAt"));

        // Only the position is stored, so a Track is built only when the menu is actually opened.
        menuToggleButton.setTag(cursor.getPosition());
        menuToggleButton.setOnClickListener(this);

        time.setVisibility(View.VISIBLE);
        time.setText(duration);
        ImageView image = row.findViewById(R.id.thumbnail);
        // Clearing the bitmap first stops a recycled view from showing the previous row's
        // thumbnail while the new one loads.
        image.setImageBitmap(null);
        mMyImageUtil.loadImageLocalVideo(trackPath, image);
        // Not every row layout has a titlePublishedAt view, so it is checked for null.
        if (publishedAt != null)
            publishedAt.setText(publishedDate);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.menuButton) {
            Integer num = (Integer) v.getTag();
            Cursor cursor = getCursor();
            // The adapter's cursor must be moved here so that initTrack reads the tapped row, not
            // whichever row was bound last.
            cursor.moveToPosition(num);
            Track track = MySql.initTrack(cursor);
            ctx.startActivity(new Intent(ctx, MenuActivitymain.class)
                    .putExtra("EXTRA_TRACK", track)
                    .putExtra("EXTRA_IS_FAVORITE", true).putExtra("EXTRA_PLAYLIST_NAME", mPlaylistName));
        }
    }

}
