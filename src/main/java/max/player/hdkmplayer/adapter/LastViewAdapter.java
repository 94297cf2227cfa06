/*
 * Shows recently viewed tracks from a cursor as list or grid rows and opens the track menu screen
 * when a row's menu button is tapped. It switches to the grid row layout whenever
 * BaseActivity.sLayout is non-zero. bindView fills in the duration, the publish date and a
 * thumbnail from the stream path, and tags the menu button with the cursor position. onClick moves
 * the cursor back to that position and builds a Track with MySql.initTrack. It starts the menu
 * screen marked as not a favorite and as coming from the last-view list.
 */
package max.player.hdkmplayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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

public class LastViewAdapter extends SimpleCursorAdapter implements View.OnClickListener {
    private int row;
    private LayoutInflater mInflater;
    private MyImageUtil mMyImageUtil;
    private Context ctx;
    private boolean isGrid;

    public LastViewAdapter(FragmentActivity context, int row, Cursor c, String[] from, int[] to) {
        super(context, row, c, from, to, 0);
        this.row = row;
        ctx = context;
        mInflater = LayoutInflater.from(context);
        mMyImageUtil = MyApp.getInstance().getMyImageUtil();
        // Any non-zero sLayout means grid mode, and that replaces the layout passed in.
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
        super.bindView(row, context, cursor);
        // Read as an ImageButton, so menuButton must be an ImageButton in every layout used here.
        // Otherwise this line throws ClassCastException.
        ImageButton menuToggleButton = row.findViewById(R.id.menuButton);
        TextView publishedAt = row.findViewById(R.id.titlePublishedAt);
        TextView time = row.findViewById(R.id.time);

        String publishedDate = cursor.getString(cursor.getColumnIndex("publishedAt"));
        String trackPath = cursor.getString(cursor.getColumnIndex("stream"));
        String duration = cursor.getString(cursor.getColumnIndex("track_duration"));
        // The row position, not the data, goes in the tag, and onClick uses it to find the row
        // again.
        menuToggleButton.setTag(cursor.getPosition());
        menuToggleButton.setOnClickListener(this);
        boolean isVideo = true;
        if (isVideo) {
            // The button and the time field are made visible on each bind, so a recycled view
            // always shows them.
            menuToggleButton.setVisibility(View.VISIBLE);
            time.setVisibility(View.VISIBLE);
            time.setText(duration);
        } else {
            menuToggleButton.setVisibility(View.GONE);
            time.setVisibility(View.GONE);
        }
        ImageView image = row.findViewById(R.id.thumbnail);
        // Clearing the bitmap stops a recycled row from showing an old thumbnail while the new one
        // loads.
        image.setImageBitmap(null);
        mMyImageUtil.loadImageLocalVideo(trackPath, image);
        // Layouts without a titlePublishedAt view return null here, so the date is skipped for
        // them.
        if (publishedAt != null)
            publishedAt.setText(publishedDate);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.menuButton) {
            Integer num = (Integer) v.getTag();
            Cursor cursor = getCursor();
            // Without this move, the cursor would stay on the last bound row and the menu would
            // get the wrong track.
            cursor.moveToPosition(num);
            Track track = MySql.initTrack(cursor);
            // EXTRA_FROM_LAST_VIEW tells the menu screen where the track came from, and no
            // playlist name is sent.
            ctx.startActivity(new Intent(ctx, MenuActivitymain.class)
                    .putExtra("EXTRA_TRACK", track)
                    .putExtra("EXTRA_IS_FAVORITE", false)
                    .putExtra("EXTRA_FROM_LAST_VIEW", true));
        }
    }

}
