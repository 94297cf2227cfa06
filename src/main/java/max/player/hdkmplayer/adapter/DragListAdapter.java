/*
 * Backs a drag-sortable cursor list and keeps its own ordered list of row `_id` strings in step
 * with each drop, so callers can read the new order through getDragModel. The constructor fills
 * that list once, in cursor order. drop lets the superclass reorder its mapping and then applies
 * the same move to the list. getView reuses rows through a tag-held holder and shows the track
 * name and a thumbnail loaded from the row's stream path.
 */
package max.player.hdkmplayer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedList;

import max.player.hdkmplayer.R;
import max.player.hdkmplayer.app.MyApp;
import com.mobeta.android.dslv.SimpleDragSortCursorAdapter;
import max.player.hdkmplayer.utils.MyImageUtil;

public class DragListAdapter extends SimpleDragSortCursorAdapter {

    private static final String TAG = "DragListAdapter";
    /**
     * Starts in cursor order, and each drop moves one entry so the list follows the dragged order.
     */
    final LinkedList<String> dragModels = new LinkedList<String>();
    protected LayoutInflater mInflater;
    private MyImageUtil mMyImageUtil;
    private Context ctx;
    private int mLayoutId;

    public DragListAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, int flags) {
        super(context, layout, cursor, from, to, flags);
        ctx = context;
        mInflater = LayoutInflater.from(context);
        mLayoutId = layout;
        mMyImageUtil = MyApp.getInstance().getMyImageUtil();

        // add cursor column ID _ID to draglist model
        if (cursor.moveToFirst()) {
            do {
                // An empty cursor fails moveToFirst and leaves the list empty.
                dragModels.add(cursor.getString(cursor.getColumnIndex("_id")));
            } while (cursor.moveToNext());
        }

    }

    public LinkedList<String> getDragModel() {
        return dragModels;
    }

    @Override
    public void drop(int from, int to) {
        super.drop(from, to);
        Log.i("drop old", dragModels.toString());
        // Remove, then insert at `to`: with from=0 and to=2 on [a,b,c,d], removing a gives
        // [b,c,d], and inserting at 2 gives [b,c,a,d].
        String dm = dragModels.remove(from);
        dragModels.add(to, dm);
        Log.i("drop new", dragModels.toString());
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null row means no view to recycle, so one is inflated and its two child views are
        // cached in a holder so later binds skip findViewById.
        if (row == null) {
            row = mInflater.inflate(mLayoutId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = row.findViewById(R.id.title);
            viewHolder.image = row.findViewById(R.id.image);
            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) row.getTag();
        }

        Cursor cursor = (Cursor) getItem(position);
        // Appending an empty string turns a null column value into the text "null" rather than
        // passing null.
        String trackName = cursor.getString(cursor.getColumnIndex("track_name")) + "";
        String stream = cursor.getString(cursor.getColumnIndex("stream"));
        viewHolder.title.setText(trackName);
        mMyImageUtil.loadImageLocalVideo(stream + "", viewHolder.image);
        return row;
    }

    private static class ViewHolder {
        private TextView title;
        private ImageView image;
    }
}
