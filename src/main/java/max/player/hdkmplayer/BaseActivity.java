/*
 * Swaps one page at a time into the content view through changePage, which pages also reach
 * through BaseFragment. Menu item ids fall in three ranges, pages from MENU_PAGE, layouts from
 * MENU_LAYOUT and playlists from MENU_PLAYLIST, and onOptionsItemSelected decodes an id by its
 * range. Choosing a layout sets the shared sLayout and rebuilds the current page so that it
 * inflates the new layout.
 */
package max.player.hdkmplayer;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

import java.util.ArrayList;

import max.player.hdkmplayer.adapter.SearchCursorAdapter;
import max.player.hdkmplayer.db.MyProvider;
import max.player.hdkmplayer.fragment.BaseFragment;
import max.player.hdkmplayer.fragment.Favorite;
import max.player.hdkmplayer.fragment.MainCategories;
import max.player.hdkmplayer.fragment.MainFavorite;
import max.player.hdkmplayer.fragment.MainLastView;

/**
 * The launcher. It shows one page at a time, Folders first; its menu opens the pages, each
 * playlist and the layouts, and its search action finds videos by title.
 */
public class BaseActivity extends FragmentActivity {
    /**
     * 0 a list; 1, 2, 3 grids of 2, 3, 4 columns.
     */
    public static int sLayout = 0;

    /**
     * Each base also serves as the menu order of its range: pages use order 1 and layouts order
     * 10, so pages come before layouts.
     */
    private static final int MENU_PAGE = 1;
    private static final int MENU_LAYOUT = 10;
    private static final int MENU_PLAYLIST = 100;
    /**
     * Id and name of each playlist; the item with id MENU_PLAYLIST + i stands for entry i.
     */
    private final ArrayList<String[]> mPlaylists = new ArrayList<String[]>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the page that was shown, so Folders is
        // put in only on a fresh start.
        if (savedInstanceState == null) {
            changePage(new MainCategories());
        }
    }

    public void changePage(Fragment page) {
        // replace removes whatever page the content view held, so the new page is the only one
        // left there.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, page).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem search = menu.add(R.string.search);
        search.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        search.setActionView(initSearch());
        String[] pages = getResources().getStringArray(R.array.menu_pages);
        for (int i = 0; i < pages.length; i++) {
            // Page i gets id 1 + i, and onOptionsItemSelected handles the first three.
            menu.add(0, MENU_PAGE + i, MENU_PAGE, pages[i]);
        }
        String[] layouts = getResources().getStringArray(R.array.menu_layouts);
        for (int i = 0; i < layouts.length; i++) {
            // Layout i gets id 10 + i, so the fourth entry, id 13, sets sLayout to 3.
            menu.add(0, MENU_LAYOUT + i, MENU_LAYOUT, layouts[i]);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The playlist entries are read again each time the menu opens.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing both the group and the list keeps item ids and list indexes in step; without
        // removeGroup the entries would pile up on each opening.
        menu.removeGroup(MENU_PLAYLIST);
        mPlaylists.clear();
        Cursor cursor = getContentResolver().query(MyProvider.PLAYLIST_URI, null, null, null, "playlist_name");
        while (cursor.moveToNext()) {
            String[] playlist = { cursor.getString(cursor.getColumnIndex("_id")),
                    cursor.getString(cursor.getColumnIndex("playlist_name")) };
            // Sorted by playlist_name, the second playlist gets id 101 and is mPlaylists.get(1);
            // order 99 puts these items after the layouts.
            menu.add(MENU_PLAYLIST, MENU_PLAYLIST + mPlaylists.size(), MENU_PLAYLIST - 1, playlist[1]);
            mPlaylists.add(playlist);
        }
        cursor.close();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Ranges are tested from the top down, because a playlist id such as 101 is also at least
        // MENU_LAYOUT.
        if (id >= MENU_PLAYLIST) {
            String[] playlist = mPlaylists.get(id - MENU_PLAYLIST);
            changePage(Favorite.createInstance(playlist[0], playlist[1]));
        } else if (id >= MENU_LAYOUT) {
            sLayout = id - MENU_LAYOUT;
            Fragment page = getSupportFragmentManager().findFragmentById(android.R.id.content);
            // A new instance of the same class with the same arguments inflates its view again,
            // now with the layout chosen by the new sLayout.
            changePage(Fragment.instantiate(this, page.getClass().getName(), page.getArguments()));
        } else if (id == MENU_PAGE) {
            changePage(new MainCategories());
        } else if (id == MENU_PAGE + 1) {
            changePage(new MainFavorite());
        } else if (id == MENU_PAGE + 2) {
            changePage(new MainLastView());
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * As text is typed, the videos whose title holds it become the suggestions; choosing one plays
     * it.
     */
    private SearchView initSearch() {
        SearchView searchView = new SearchView(this);
        final SearchCursorAdapter suggestions = new SearchCursorAdapter(this, null,
                new String[] { MediaStore.Video.Media.TITLE }, new int[] { R.id.title });
        searchView.setSuggestionsAdapter(suggestions);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                // changeCursor closes the previous suggestions cursor. The text sits between %
                // wildcards, so an empty field matches every video.
                suggestions.changeCursor(getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                        MediaStore.Video.Media.TITLE + " LIKE ?", new String[] { "%" + text + "%" }, null));
                return true;
            }
        });
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                // The suggestions cursor is handed over with the clicked position; playVideos
                // moves it there and records the video in last viewed.
                BaseFragment.playVideos(BaseActivity.this, suggestions.getCursor(), position, true);
                return true;
            }
        });
        return searchView;
    }
}
