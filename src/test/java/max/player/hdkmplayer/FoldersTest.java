/*
 * Tests the folders page, playback, the Last viewed list, search, the remembered album and
 * duration formatting. A tap or search pick records a PlayerActivity start. playedPath() builds
 * that activity from the intent and checks that its video view got the same path. The Last viewed
 * rows are read from the app's provider to see whether playing added a row or changed its date.
 */
package max.player.hdkmplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;

import host.AppStart;
import max.player.hdkmplayer.db.MyProvider;
import max.player.hdkmplayer.model.Track;
import max.player.hdkmplayer.utils.MyUtils;

public class FoldersTest extends AppTestCase {

    private Spinner albums() {
        return activity.findViewById(R.id.spinner);
    }

    private String playedPath() {
        // The first child of the player's content view must be the VideoView that was given the
        // track's path.
        Intent intent = started(activity, PlayerActivity.class);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        String path = ((Track) intent.getParcelableExtra("EXTRA_TRACK")).getPath();
        assertEquals(path, shadowOf((VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0))
                .getVideoPath());
        return path;
    }

    private long lastViewedDate() {
        Cursor cursor = activity.getContentResolver().query(MyProvider.LAST_VIEW_URI, null, null, null, null);
        // Exactly one Last viewed row is required, so a replay that added a second row fails here.
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        long date = cursor.getLong(cursor.getColumnIndex("date_added"));
        cursor.close();
        return date;
    }

    @Test
    public void albumListsItsVideos() throws Exception {
        for (int i = 0; i < albums().getCount(); i++) {
            // The album is chosen by its label, not by a fixed index.
            if (albums().getItemAtPosition(i).equals("Cats")) {
                albums().setSelection(i);
            }
        }
        AppStart.settle(() -> !screen().contains("beach"));
        String screen = screen();
        // 60000 ms is shown as "01:00", on lines under the title.
        assertTrue(screen, screen.contains("kitten\nDate: 2024-03-01\nDuratation: 01:00"));
        assertTrue(screen, !screen.contains("beach") && !screen.contains("mountain"));
    }

    @Test
    public void playingRecordsLastViewedWhereLastViewedDoesNot() throws Exception {
        tap("beach");
        assertEquals("/videos/Holiday/beach.mp4", playedPath());
        long date = lastViewedDate();

        menu("Last viewed");
        String screen = waitFor("beach");
        assertTrue(screen, !screen.contains("kitten"));
        tap("beach");
        assertEquals("/videos/Holiday/beach.mp4", playedPath());
        // Playing again from Last viewed keeps the row's original date instead of refreshing it.
        assertEquals(date, lastViewedDate());
    }

    @Test
    public void lastViewedListsTheNewestFirst() throws Exception {
        tap("beach");
        // The clock is moved on between the two plays so that mountain is recorded later and
        // listed first.
        idle();
        tap("mountain");
        menu("Last viewed");
        String screen = waitFor("beach");
        assertTrue(screen, screen.indexOf("mountain") < screen.indexOf("beach"));
    }

    @Test
    public void searchListsMatchesAndPlaysTheChosenOne() {
        SearchView search = (SearchView) shadowOf(activity).getOptionsMenu().getItem(0).getActionView();
        search.setQuery("t", false);
        // Options item 0 is the search. "t" matches mountain and kitten but not beach, which gives
        // two suggestions.
        assertEquals(2, search.getSuggestionsAdapter().getCount());
        AutoCompleteTextView text = search.findViewById(
                Resources.getSystem().getIdentifier("search_src_text", "id", "android"));
        // Position 1 of the suggestions is kitten, as the played path shows.
        text.getOnItemClickListener().onItemClick(null, null, 1, 0);
        assertEquals("/videos/Cats/kitten.mp4", playedPath());
    }

    @Test
    public void albumChosenLastReopensUnlessPastTheEnd() throws Exception {
        // The three album entries are All, Cats and Holiday, at 0 to 2. A stored 2 reopens
        // Holiday, while 3 is past the end and falls back to 0.
        MyUtils.putPrefInt(activity, "SPINNER_POSITION_CATEGORIES", 2);
        menu("Folders");
        assertEquals(2, albums().getSelectedItemPosition());
        MyUtils.putPrefInt(activity, "SPINNER_POSITION_CATEGORIES", 3);
        menu("Folders");
        assertEquals(0, albums().getSelectedItemPosition());
    }

    @Test
    public void secondsToStringShowsHoursFromAnHour() {
        // 3599 seconds stays under an hour and shows no hour field; 3725 seconds is 1 h 2 min 5 s.
        assertEquals("59:59", MyUtils.secondsToString(3599));
        assertEquals("1:02:05", MyUtils.secondsToString(3725));
    }
}
