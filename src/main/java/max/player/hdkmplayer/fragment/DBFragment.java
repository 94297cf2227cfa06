/*
 * Supplies the layout chosen by BaseActivity.sLayout and the loader callbacks. A subclass builds
 * adapter, sets mLoaderId and starts the loader, and the callbacks here feed each loaded cursor
 * into adapter.
 */
package max.player.hdkmplayer.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.SimpleCursorAdapter;

import max.player.hdkmplayer.BaseActivity;
import max.player.hdkmplayer.R;

/**
 * A page whose adapter takes its rows from the loader of getCursorLoader.
 */
public abstract class DBFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final int[] LAYOUTS = { R.layout.fragment_list, R.layout.fragment_grid_2,
            R.layout.fragment_grid_3, R.layout.fragment_grid_4 };
    protected SimpleCursorAdapter adapter;
    protected int mLoaderId;

    /**
     * A list, or a grid of 2, 3 or 4 columns, as BaseActivity.sLayout is 0 to 3.
     */
    protected int getLayout() {
        // sLayout must stay between 0 and 3, the indexes of LAYOUTS, or the lookup throws.
        return LAYOUTS[BaseActivity.sLayout];
    }

    protected abstract Loader<Cursor> getCursorLoader(int id, Bundle args);

    /**
     * The loader started under mLoaderId lives in the activity's LoaderManager, so it goes with
     * this page's view.
     */
    @Override
    public void onDestroyView() {
        getActivity().getLoaderManager().destroyLoader(mLoaderId);
        super.onDestroyView();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return getCursorLoader(id, args);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor leaves the old cursor open, because the loader owns and closes it.
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Dropping the cursor before the loader closes it keeps the adapter from reading a closed
        // cursor.
        adapter.swapCursor(null);
    }
}
