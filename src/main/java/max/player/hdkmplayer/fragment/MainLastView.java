/*
 * Lists recently viewed videos, newest first. getCursorLoader first reads the track ids from
 * LAST_VIEW_URI ordered by date_added descending. It then builds a MediaStore video query that
 * selects those ids and sorts them in the same order. The grid adapter starts with no cursor and
 * the loader is restarted with this fragment as its callbacks. A click plays from the clicked
 * row's position in that cursor.
 */
package max.player.hdkmplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import max.player.hdkmplayer.R;
import max.player.hdkmplayer.adapter.VideoAdapter;
import max.player.hdkmplayer.db.MyProvider;

public class MainLastView extends DBFragment {
	protected static int LOADER_ID = "MainLastView".hashCode();
	/**
	 * Must be assigned in onCreateView before initList uses it.
	 */
	protected AbsListView grid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(getLayout(), container, false);
		grid = rootView.findViewById(R.id.grid);
		initList();
		return rootView;

	}

	protected void initList() {
		String[] uiBindFrom = { MediaStore.Video.Media.TITLE };
		int[] uiBindTo = { R.id.title };
		adapter = new VideoAdapter(getActivity(), R.layout.row_video, null, uiBindFrom, uiBindTo);
		grid.setAdapter(adapter);

		mLoaderId = getLoaderId();
		getActivity().getLoaderManager().restartLoader(mLoaderId, null, this);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Cursor cursor = (Cursor) parent.getItemAtPosition(position);
				playVideos(getActivity(), cursor, position, false);
			}
		});
	}

	/**
	 * Post-increment on a static counter shared by all instances, starting at the hash of
	 * "MainLastView".
	 */
	protected int getLoaderId() {
		return LOADER_ID++;
	}

	@Override
	protected Loader<Cursor> getCursorLoader(int id, Bundle args) {

		// Comma-separated ids of recently viewed tracks, newest first
		StringBuilder sb = new StringBuilder();
		// The same ids, each with its place in that list, for the sort order
		StringBuilder order = new StringBuilder();

		// This query runs at once on the thread that calls getCursorLoader, before the
		// CursorLoader exists.
		Cursor cursor = getActivity().getContentResolver().query(MyProvider.LAST_VIEW_URI, null, null, null, "date_added" + " DESC");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					String trackId = cursor.getString(cursor.getColumnIndex("track_id"));
					sb.append(trackId);
					// The row position becomes the sort key. Ids 42 then 7 give "42,7" and " WHEN
					// 42 THEN 0 WHEN 7 THEN 1", so the sort is "CASE _id WHEN 42 THEN 0 WHEN 7
					// THEN 1 END" and 42 comes first.
					order.append(" WHEN ").append(trackId).append(" THEN ").append(cursor.getPosition());
					// No comma goes after the last id.
					if (!cursor.isLast()) {
						sb.append(",");
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		String ids = sb.toString();
		String where = MediaStore.Video.Media._ID + " IN (" + ids + ")";
		// The rows follow the newest-first order of the id list; no ids leave nothing to sort.
		String sort = order.length() == 0 ? null : "CASE " + MediaStore.Video.Media._ID + order + " END";
		return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, where, null, sort);
	}
}
