/*
 * Gives every page of BaseActivity page switching and playback. changePage goes through the host
 * activity, changeSubPage through this page's child fragment manager, and the two play helpers
 * differ only in which initTrack reads the row.
 */
package max.player.hdkmplayer.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.support.v4.app.Fragment;

import max.player.hdkmplayer.BaseActivity;
import max.player.hdkmplayer.R;
import max.player.hdkmplayer.adapter.VideoAdapter;
import max.player.hdkmplayer.db.MySql;
import max.player.hdkmplayer.utils.MyUtils;

/**
 * A page of BaseActivity. The flag of playVideos and playVideosDB tells MyUtils.playVideo whether
 * to record the video in last viewed.
 */
public class BaseFragment extends Fragment {

    /**
     * The host must be a BaseActivity, or the cast throws.
     */
    public void changePage(Fragment page) {
        ((BaseActivity) getActivity()).changePage(page);
    }

    /**
     * Puts a page into this page's own sub-page container.
     */
    public void changeSubPage(Fragment page) {
        getChildFragmentManager().beginTransaction().replace(R.id.subPage, page).commit();
    }

    /**
     * Plays the media row at position.
     */
    public static void playVideos(Activity ctx, Cursor cursor, int position, boolean isAddLastView) {
        // Moving the shared cursor is what selects the row, since initTrack reads whichever row
        // the cursor stands on.
        cursor.moveToPosition(position);
        MyUtils.playVideo(ctx, VideoAdapter.initTrack(cursor), isAddLastView);
    }

    /**
     * Plays the favorites row at position.
     */
    public static void playVideosDB(Activity ctx, Cursor cursor, int position, boolean isAddLastView) {
        cursor.moveToPosition(position);
        // MySql.initTrack needs the track columns of favorite or last_view.
        MyUtils.playVideo(ctx, MySql.initTrack(cursor), isAddLastView);
    }
}
