/*
 * Shows the tracks of one favorite playlist, whose name comes in through the fragment arguments.
 * onCreate reads the arguments, and onCreateView inflates the parent's layout and calls initList.
 * initList attaches an adapter that starts with no cursor and restarts a loader with this fragment
 * as its callbacks. getCursorLoader queries FAVORITE_URI for rows whose playlist_name matches. A
 * click turns the clicked row into a Track and plays it only when it is a video.
 */
package max.player.hdkmplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import java.util.ArrayList;

import max.player.hdkmplayer.R;
import max.player.hdkmplayer.adapter.FavoriteAdapter;
import max.player.hdkmplayer.db.MyProvider;
import max.player.hdkmplayer.db.MySql;
import max.player.hdkmplayer.model.Track;
import max.player.hdkmplayer.utils.MyUtils;

public class Favorite extends DBFragment {

	/**
	 * Both stay null when the fragment has no arguments; mPlaylistName is the selection argument
	 * for the loader and is also handed to the adapter.
	 */
	private String mPlaylistId = null;
	private String mPlaylistName = null;

	/**
	 * The values go into the argument Bundle, which the framework keeps when it re-creates the
	 * fragment; the keys must match the ones onCreate reads back.
	 */
	public static Favorite createInstance(String playlistId, String playlistName) {
		Favorite frag = new Favorite();
		Bundle b = new Bundle();
		b.putString("EXTRA_PLAYLIST_ID", playlistId);
		b.putString("EXTRA_PLAYLIST_NAME", playlistName);
		frag.setArguments(b);
		return frag;
	}

	/**
	 * Static, so every instance shares it. It starts at the hash of "Favorite" and grows by one on
	 * each getLoaderId call, wrapping around silently past Integer.MAX_VALUE.
	 */
	protected static int LOADER_ID = "Favorite".hashCode();
	protected AbsListView grid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arg = getArguments();
		if (arg != null) {
			mPlaylistId = arg.getString("EXTRA_PLAYLIST_ID");
			mPlaylistName = arg.getString("EXTRA_PLAYLIST_NAME");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// grid must be assigned before initList runs, because initList sets the adapter and click
		// listener on it.
		View rootView = inflater.inflate(getLayout(), container, false);
		grid = rootView.findViewById(R.id.grid);
		initList();
		return rootView;
	}

	/**
	 * Reads each row from first to last by column name into a new Track. It returns an empty list
	 * for a null or empty cursor and closes any non-null cursor, so the caller must not use the
	 * cursor afterwards.
	 */
	protected ArrayList<Track> initTracks(Cursor cursor) {

		ArrayList<Track> list = new ArrayList<>();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					Track track = new Track();
					String trackId = cursor.getString(cursor.getColumnIndex("track_id"));
					String trackName = cursor.getString(cursor.getColumnIndex("track_name"));
					String stream = cursor.getString(cursor.getColumnIndex("stream"));
					String artwork = cursor.getString(cursor.getColumnIndex("artwork"));
					String duration = cursor.getString(cursor.getColumnIndex("track_duration"));
					String publishedAt = cursor.getString(cursor.getColumnIndex("publishedAt"));
					String type = cursor.getString(cursor.getColumnIndex("type"));

					track.setId(trackId);
					track.setTitle(trackName);
					track.setPath(stream);
					track.setType(type);
					track.setThumbnailURL(artwork);
					track.setDuration(duration);
					track.setPublishedAt(publishedAt);

					list.add(track);

				} while (cursor.moveToNext());
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	protected void initList() {
		String[] uiBindFrom = { "track_name" };
		int[] uiBindTo = { R.id.title };
		// No cursor yet; the rows come from the loader restarted below.
		adapter = new FavoriteAdapter(getActivity(), R.layout.row_video, null, uiBindFrom, uiBindTo, mPlaylistName);
		grid.setAdapter(adapter);

		// Each call gets an id never used before, so restartLoader always builds a new loader
		// rather than reusing an earlier one; onDestroyView destroys it.
		mLoaderId = getLoaderId();
		getActivity().getLoaderManager().restartLoader(mLoaderId, null, this);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// For a cursor-backed list this is the adapter's cursor moved to the clicked row,
				// which MySql.initTrack reads; clicks on non-video tracks do nothing.
				Cursor c = (Cursor) parent.getItemAtPosition(position);
				Track track = MySql.initTrack(c);

				if (track.isVideo()) {
					MyUtils.playVideo(getActivity(), track, true);
				}
			}
		});
	}

	/**
	 * Post-increment: the first call returns the hash of "Favorite" and the next returns that
	 * value plus one.
	 */
	protected int getLoaderId() {
		return LOADER_ID++;
	}

	@Override
	protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
		// The name is bound through the ? placeholder rather than joined into the SQL; a null
		// projection asks for all columns and a null sort leaves the order to the provider.
		String where = "playlist_name" + " = ?";
		String[] selArg = new String[] { mPlaylistName };
		return new CursorLoader(getActivity(), MyProvider.FAVORITE_URI, null, where, selArg, null);
	}
}
