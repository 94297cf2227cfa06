/*
 * Binds media-store search results to one fixed row layout, showing each row's title and a
 * thumbnail loaded from its file path. bindView and getDropDownView both go through the private
 * getView helper, so list rows and drop-down entries are filled the same way.
 */
package max.player.hdkmplayer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import max.player.hdkmplayer.R;
import max.player.hdkmplayer.app.MyApp;
import max.player.hdkmplayer.utils.MyImageUtil;

public class SearchCursorAdapter extends SimpleCursorAdapter {

    private static int sLayout = R.layout.row_search_video;
    private final MyImageUtil mMyImageUtil;
    protected Context ctx;
    protected LayoutInflater mInflater;

    public SearchCursorAdapter(Context context, Cursor c, String[] from, int[] to) {
        super(context, sLayout, c, from, to, 0);
        ctx = context;
        mInflater = LayoutInflater.from(context);
        mMyImageUtil = MyApp.getInstance().getMyImageUtil();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mInflater.inflate(sLayout, null);
    }

    @Override
    public void bindView(View row, Context context, Cursor cursor) {
        super.bindView(row, context, cursor);
        // Runs after the superclass mapping, so the title and thumbnail set here replace any
        // from/to binding on those views.
        getView(row, cursor);
    }

    private View getView(View row, Cursor cursor) {
        TextView title = row.findViewById(R.id.title);
        ImageView image = row.findViewById(R.id.thumbnail);
        String name = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.TITLE));
        String trackPath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
        title.setText(name);
        // Clearing the old bitmap first keeps a reused row from showing another result's
        // thumbnail.
        image.setImageBitmap(null);
        mMyImageUtil.loadImageLocalVideo(trackPath, image);
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Each drop-down entry gets a freshly inflated row, and getItem supplies the cursor moved
        // to that position.
        return getView(mInflater.inflate(sLayout, parent, false), (Cursor) getItem(position));
    }
}
