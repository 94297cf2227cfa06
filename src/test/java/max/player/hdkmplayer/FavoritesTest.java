/*
 * Tests playlists on the Favorites page, the per-row action menu and the playlist page. Videos are
 * taken from the media provider and added to playlists either directly through MySql (seed) or
 * through the UI. The UI path is: tap a row's menu button, build the MenuActivitymain that this
 * starts, pick an action, then fill in and confirm the dialog that appears. After each step the
 * looper is run until the page's loaders have refreshed the screen, and results are read from the
 * screen text or from the app's content provider.
 */
package max.player.hdkmplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;

import com.mobeta.android.dslv.DragSortListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedList;

import host.AppStart;
import max.player.hdkmplayer.adapter.DragListAdapter;
import max.player.hdkmplayer.adapter.LastViewAdapter;
import max.player.hdkmplayer.adapter.VideoAdapter;
import max.player.hdkmplayer.db.MyProvider;
import max.player.hdkmplayer.db.MySql;
import max.player.hdkmplayer.fragment.Favorite;
import max.player.hdkmplayer.model.Track;

public class FavoritesTest extends AppTestCase {

    /**
     * Reads the first media row with that exact title and turns it into a Track the same way the
     * app's video adapter does.
     */
    private Track video(String title) {
        Cursor cursor = activity.getContentResolver().query(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, "title = ?", new String[] { title }, null);
        cursor.moveToFirst();
        Track track = VideoAdapter.initTrack(cursor);
        cursor.close();
        return track;
    }

    /**
     * Adds the videos in the given order directly through MySql, without going through the
     * dialogs.
     */
    private void seed(String playlist, String... videos) {
        for (String title : videos) {
            MySql.addToPlaylist(activity, video(title), playlist);
        }
    }

    /** Opens the Favorites page on the spinner entry. */
    private String favorites(int entry) throws Exception {
        // The menu is opened only when the page is not already shown, so choosing another entry
        // keeps the same page. Entry 0 is "All videos" and the playlists follow in the order they
        // were created.
        if (!(page() instanceof max.player.hdkmplayer.fragment.MainFavorite)) {
            menu("Favorites");
        }
        ((Spinner) activity.findViewById(R.id.spinnerPlaylist)).setSelection(entry);
        idle();
        return screen();
    }

    /** Taps a row's menu button and opens the menu that it starts on the chosen action. */
    private MenuActivitymain videoMenu(String title, int action) {
        row(title).findViewById(R.id.menuButton).performClick();
        // Robolectric does not start the requested activity, so the recorded intent is taken and
        // MenuActivitymain is built from it by hand.
        return chooseAction(started(activity, MenuActivitymain.class), action);
    }

    private MenuActivitymain chooseAction(Intent intent, int action) {
        MenuActivitymain menu = Robolectric.buildActivity(MenuActivitymain.class, intent).setup().get();
        for (int i = 0; i < menu.getListAdapter().getCount(); i++) {
            // Entries are matched by the text of the string resource; the click passes no view and
            // only the position matters.
            if (menu.getListAdapter().getItem(i).equals(menu.getString(action))) {
                menu.getListView().performItemClick(null, i, 0);
            }
        }
        return menu;
    }

    private AlertDialog dialogAfterClick(int button) {
        activity.findViewById(button).performClick();
        // The dialog that the button opened is taken as the latest one shown.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void ok(AlertDialog dialog) throws Exception {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private AlertDialog rename(String name) throws Exception {
        AlertDialog dialog = dialogAfterClick(R.id.favoriteRename);
        ((EditText) dialog.findViewById(R.id.titleEdit)).setText(name);
        ok(dialog);
        return dialog;
    }

    private void delete(boolean withVideos) throws Exception {
        AlertDialog dialog = dialogAfterClick(R.id.favoriteDelete);
        ((CheckBox) dialog.findViewById(R.id.checkboxIsRemoveItems)).setChecked(withVideos);
        ok(dialog);
        // Deleting moves the spinner back to its first entry, so this waits until that entry is
        // the selected one.
        AppStart.settle(() -> screen().contains("[spinner] *"));
    }

    @Test
    public void addToTwoPlaylistsThroughTheRowMenu() throws Exception {
        for (String[] add : new String[][] { { "beach", "Trips" }, { "kitten", "Trips" }, { "mountain", "Best" } }) {
            MenuActivitymain menu = videoMenu(add[0], R.string.add_to_playlist);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) dialog.findViewById(R.id.titleEdit)).setText(add[1]);
            ok(dialog);
            // After a successful add the menu finishes itself.
            assertTrue(menu.isFinishing());
        }
        String screen = favorites(1);
        // After entry 1 is chosen, the spinner lists the playlists in the order they were created,
        // with Trips selected.
        assertTrue(screen, screen.contains("[spinner] All videos *Trips Best"));
        assertTrue(screen, screen.contains("beach") && screen.contains("kitten") && !screen.contains("mountain"));
        screen = favorites(2);
        assertTrue(screen, screen.contains("mountain") && !screen.contains("beach"));
    }

    @Test
    public void renameDeleteAndReorderPlaylists() throws Exception {
        seed("Trips", "beach", "kitten");
        seed("Best", "mountain");
        favorites(1);
        rename("Travel");
        String screen = waitFor("Travel");
        assertTrue(screen, screen.contains("[spinner] All videos *Travel Best") && screen.contains("kitten"));

        AlertDialog drag = dialogAfterClick(R.id.favoriteDrag);
        ((DragListAdapter) ((DragSortListView) drag.findViewById(R.id.grid)).getInputAdapter()).drop(0, 1);
        ok(drag);
        screen = waitFor("*Travel");
        assertTrue(screen, screen.indexOf("kitten") < screen.indexOf("beach"));

        // Deleting with its videos removes Travel from the spinner, and beach from All videos as
        // well.
        delete(true);
        screen = screen();
        // The trailing newline proves that Best is the last spinner entry.
        assertTrue(screen, screen.contains("[spinner] *All videos Best\n") && !screen.contains("beach"));
        favorites(1);
        delete(false);
        screen = screen();
        // Without the checkbox the playlist goes away but its video stays: mountain is still
        // listed under All videos.
        assertTrue(screen, screen.contains("[spinner] *All videos\n") && screen.contains("mountain"));
    }

    @Test
    public void renameRefusesAnUnchangedOrEmptyName() throws Exception {
        seed("Trips", "beach");
        favorites(1);
        // A trailing space alone counts as no change, and a name of only spaces counts as empty;
        // both leave the name as it was.
        rename("Trips ");
        assertEquals(activity.getString(R.string.msg_nothing_update), ShadowToast.getTextOfLatestToast());
        rename(" ");
        assertEquals(activity.getString(R.string.msg_cannot_edit_empty_filed), ShadowToast.getTextOfLatestToast());
        assertTrue(screen().contains("*Trips"));

        // The toast record is cleared so that the next assertion can only see a toast raised by
        // the add dialog.
        ShadowToast.reset();
        MenuActivitymain menu = videoMenu("beach", R.string.add_to_playlist);
        ok(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(activity.getString(R.string.msg_cannot_edit_empty_filed), ShadowToast.getTextOfLatestToast());
        // Confirming an empty name keeps the row menu open.
        assertFalse(menu.isFinishing());
    }

    @Test
    public void removeFromAPlaylistThenFromAllVideos() throws Exception {
        seed("Trips", "beach");
        seed("Best", "beach", "mountain");
        favorites(1);
        // Removing from Trips takes beach out of that playlist only; Best still lists it.
        videoMenu("beach", R.string.remove_from_playlist);
        AppStart.settle(() -> !screen().contains("beach"));
        assertFalse(screen().contains("beach"));
        String screen = favorites(2);
        assertTrue(screen, screen.contains("beach"));

        // Removing from entry 0, All videos, takes beach out of every playlist, so Best loses it
        // too but keeps mountain.
        screen = favorites(0);
        videoMenu("beach", R.string.remove_from_playlist);
        AppStart.settle(() -> !screen().contains("beach"));
        screen = favorites(2);
        assertTrue(screen, !screen.contains("beach") && screen.contains("mountain"));
    }

    @Test
    public void playlistPageListsItsVideosAndPlaysOne() throws Exception {
        seed("Trips", "beach", "kitten");
        seed("Best", "mountain");
        // Each playlist has its own main-menu entry, which opens the Favorite page for that list.
        menu("Trips");
        assertTrue(page() instanceof Favorite);
        String screen = waitFor("kitten");
        assertTrue(screen, screen.contains("beach") && !screen.contains("mountain"));
        tap("kitten");
        Intent intent = started(activity, PlayerActivity.class);
        assertEquals("/videos/Cats/kitten.mp4", ((Track) intent.getParcelableExtra("EXTRA_TRACK")).getPath());
        menu("Grid 2");
        // Changing the layout must leave a single loader reporting to the playlist page.
        assertEquals(1, loaders("Favorite"));
    }

    @Test
    public void removeFromLastViewedThroughItsRowMenu() {
        MySql.addLastView(activity, video("beach"));
        Cursor cursor = activity.getContentResolver().query(MyProvider.LAST_VIEW_URI, null, null, null, null);
        // The adapter is built directly on a Last viewed cursor so that its row menu can be tested
        // without the page.
        LastViewAdapter adapter = new LastViewAdapter(activity, R.layout.row_video, cursor,
                new String[] { "track_name" }, new int[] { R.id.title });
        adapter.getView(0, null, new FrameLayout(activity)).findViewById(R.id.menuButton).performClick();
        chooseAction(started(activity, MenuActivitymain.class), R.string.remove_from_last_view);
        cursor = activity.getContentResolver().query(MyProvider.LAST_VIEW_URI, null, null, null, null);
        assertEquals(0, cursor.getCount());
        cursor.close();
    }

    @Test
    public void newOrderOfAllVideosLeavesThePlaylistsOrder() {
        seed("Trips", "beach", "kitten");
        // The list "2", "1" reverses the two rows. The "---video---" order changes only
        // position_video, while "Trips" changes only position_playlist.
        MySql.setNewPosition(activity, new LinkedList<String>(java.util.Arrays.asList("2", "1")), "---video---");
        assertEquals("kitten beach ", titles("position_video"));
        assertEquals("beach kitten ", titles("position_playlist"));
        MySql.setNewPosition(activity, new LinkedList<String>(java.util.Arrays.asList("2", "1")), "Trips");
        assertEquals("kitten beach ", titles("position_playlist"));
    }

    /**
     * Lists track_name in the given sort column, each title followed by a space, so two rows read
     * as "kitten beach ".
     */
    private String titles(String order) {
        Cursor cursor = activity.getContentResolver().query(MyProvider.FAVORITE_URI, null, null, null, order);
        StringBuilder sb = new StringBuilder();
        while (cursor.moveToNext()) {
            sb.append(cursor.getString(cursor.getColumnIndex("track_name"))).append(' ');
        }
        cursor.close();
        return sb.toString();
    }
}
