/*
 * Shows the videos from MediaStore, filtered by the album given to newInstance, as a list or grid,
 * and plays the one tapped. onCreateView reads the album, sets up the adapter and restarts a
 * loader under a fresh id, and getCursorLoader then turns the album into the query.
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

/**
 * Lists the videos of one album, or every video for the "All" label.
 */
public class MediaByCategory extends DBFragment {
    /**
     * A shared counter that starts at the hash of the class name; each view built takes the next
     * value.
     */
    protected static int LOADER_ID = "MediaByCategory".hashCode();
    private String mAlbum;

    public static MediaByCategory newInstance(String album) {
        MediaByCategory frag = new MediaByCategory();
        Bundle b = new Bundle();
        b.putString("EXTRA_ALBUM", album);
        frag.setArguments(b);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before the loader starts, because getCursorLoader uses it.
        mAlbum = getArguments().getString("EXTRA_ALBUM");
        View rootView = inflater.inflate(getLayout(), container, false);
        AbsListView grid = rootView.findViewById(R.id.grid);
        adapter = new VideoAdapter(getActivity(), R.layout.row_video, null,
                new String[] { MediaStore.Video.Media.TITLE }, new int[] { R.id.title });
        grid.setAdapter(adapter);
        // Post-increment: the first view uses the starting value and the next view that value plus
        // one, so successive views of this class get distinct loader ids.
        mLoaderId = LOADER_ID++;
        getActivity().getLoaderManager().restartLoader(mLoaderId, null, this);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // true records the video in last viewed.
                playVideos(getActivity(), adapter.getCursor(), position, true);
            }
        });
        return rootView;
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
        String where = null;
        String[] selArg = null;
        // The All label is compared in the current language, so an album with that same name would
        // also list every video.
        if (!getString(R.string.all).equals(mAlbum)) {
            where = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
            selArg = new String[] { mAlbum };
        }
        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, where, selArg, null);
    }
}
