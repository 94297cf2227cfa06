/*
 * Lets the user pick a video album from a spinner and shows that album's videos as a sub-page.
 * onCreateView starts a loader from SqlLoader.initVideosAlbums that produces a set of album names.
 * When the set arrives it is stored and the spinner is rebuilt with an "all" entry first. Picking
 * an entry swaps in a MediaByCategory page for that entry and saves the spinner index in
 * preferences, so the next build can restore it.
 */
package max.player.hdkmplayer.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.HashSet;

import max.player.hdkmplayer.R;
import max.player.hdkmplayer.adapter.SpinnerAdapter;
import max.player.hdkmplayer.loader.SqlLoader;
import max.player.hdkmplayer.utils.MyUtils;

public class MainCategories extends BaseFragment {
    private ArrayAdapter<String> mAdapter;
    private Spinner mSpinner;
    private static final String SPINNER_POSITION_CATEGORIES = "SPINNER_POSITION_CATEGORIES";
    /**
     * A fixed id, so initLoader reuses the existing loader of this id if one is still alive.
     */
    private static final int LOADER_INIT_ID = "MainCategories".hashCode();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_videos_and_categories, container, false);

        mSpinner = rootView.findViewById(R.id.spinner);
        // forceLoad starts loading at once. savedInstanceState is passed as the loader arguments,
        // but onCreateLoader ignores them.
        getActivity().getLoaderManager().initLoader(LOADER_INIT_ID, savedInstanceState, loaderCallback).forceLoad();

        return rootView;
    }

    /**
     * Starts empty and is replaced by each non-null result.
     */
    private HashSet<String> listAlbums = new HashSet<String>();

    private LoaderManager.LoaderCallbacks<HashSet<String>> loaderCallback = new LoaderManager.LoaderCallbacks<HashSet<String>>() {
        @Override
        public void onLoaderReset(Loader<HashSet<String>> loader) {
        }

        @Override
        public void onLoadFinished(Loader<HashSet<String>> loader, HashSet<String> albums) {
            // A null result leaves both the stored set and the spinner as they were.
            if (albums != null) {
                listAlbums = albums;
                initSpinner(albums);
            }
        }

        @Override
        public Loader<HashSet<String>> onCreateLoader(int id, Bundle args) {
            return SqlLoader.initVideosAlbums(getActivity().getApplicationContext());
        }
    };

    /**
     * Index 0 is the "all" label, followed by the albums in HashSet iteration order. That order is
     * unspecified, so the saved index refers to a place in this list, not to an album name.
     */
    private void initSpinner(HashSet<String> albums) {
        ArrayList<String> data = new ArrayList<String>();
        data.add(getString(R.string.all));
        for (String item : albums) {
            data.add(item);
        }
        mAdapter = new SpinnerAdapter(getActivity(), data.toArray(new String[] {}), SpinnerAdapter.PageType.FOLDERS);
        mAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(mAdapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = (String) parent.getItemAtPosition(position);
                // The "all" label at index 0 is also passed to MediaByCategory as if it were a
                // category name.
                changeSubPage(MediaByCategory.newInstance(item));
                MyUtils.putPrefInt(getActivity(), SPINNER_POSITION_CATEGORIES, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The listener is already attached, so restoring the selection also opens the matching
        // sub-page. A saved index past the end falls back to 0: a saved 5 with three albums gives
        // a count of 4, so 0 is chosen.
        int selectionPos = MyUtils.getPrefInt(getActivity(), SPINNER_POSITION_CATEGORIES, 0);
        if (selectionPos < mAdapter.getCount()) {
            mSpinner.setSelection(selectionPos);
        } else {
            mSpinner.setSelection(0);
        }
    }
}
