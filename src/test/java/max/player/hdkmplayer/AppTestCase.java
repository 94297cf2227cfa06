/*
 * Each test starts from the same state: the layout reset, three videos in the media provider and
 * BaseActivity set up with its list loaded. The helpers then act on that activity and read back
 * from it. screen() and row() read what is shown, menu() and tap() act as a user would, and idle()
 * and waitFor() run the main looper until work posted from loaders has reached the views.
 * loaders() and started() check side effects: loader leaks and started activities.
 */
package max.player.hdkmplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.PrintWriter;
import java.io.StringWriter;

import host.AppStart;
import host.MediaStoreProvider;

/**
 * Starts the app on three indexed videos, two albums, and drives it as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * The activity that every helper reads from and acts on; it is rebuilt before each test.
     */
    protected BaseActivity activity;

    @Before
    public void startApp() throws Exception {
        // sLayout is static and outlives a test in the same JVM, so it is reset here; otherwise a
        // layout chosen by an earlier test would leak into the next one.
        BaseActivity.sLayout = 0;
        // The provider must be registered before rows are added and before the activity starts, or
        // neither the inserts nor the app's queries would reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        AppStart.addVideo("beach", "/videos/Holiday/beach.mp4", "Holiday", 125000, 1709251200);
        AppStart.addVideo("mountain", "/videos/Holiday/mountain.mp4", "Holiday", 3725000, 1709251200);
        AppStart.addVideo("kitten", "/videos/Cats/kitten.mp4", "Cats", 60000, 1709251200);
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The list fills only after its loader delivers, so setup waits until the last indexed
        // title is on screen.
        waitFor("kitten");
    }

    protected String screen() {
        return AppStart.texts(activity.getWindow().getDecorView());
    }

    protected String waitFor(String text) throws Exception {
        AppStart.settle(() -> screen().contains(text));
        return screen();
    }

    protected Fragment page() {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Opens the options menu and picks the entry with that title.
     */
    protected void menu(String title) throws Exception {
        Menu menu = shadowOf(activity).getOptionsMenu();
        // Called first so that the items' titles and visibility match the current page before they
        // are searched.
        activity.onPrepareOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(title)) {
                // There is no break, so every entry with that title is triggered, not only the
                // first.
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
            }
        }
        idle();
    }

    /**
     * Runs the main looper for a second and a half of its clock, posted delays included.
     */
    protected void idle() throws Exception {
        int[] rounds = { 0 };
        // done is checked before each step and is false for the counts 0 to 15, so the clock moves
        // sixteen times by 100 ms before the final idle. The array gives the lambda a counter it
        // may change.
        AppStart.settle(() -> rounds[0]++ > 15);
    }

    /**
     * The row of the shown list or grid with that title.
     */
    protected View row(String title) {
        AbsListView grid = activity.findViewById(R.id.grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            // Only children that are currently laid out are searched, and titles must match
            // exactly.
            if (((TextView) row.findViewById(R.id.title)).getText().toString().equals(title)) {
                return row;
            }
        }
        throw new AssertionError("no row " + title + " in\n" + screen());
    }

    protected void tap(String title) {
        AbsListView grid = activity.findViewById(R.id.grid);
        View row = row(title);
        // The position comes from the row's view and the id from the adapter, so the listener gets
        // the same arguments as from a real touch.
        int position = grid.getPositionForView(row);
        grid.performItemClick(row, position, grid.getItemIdAtPosition(position));
    }

    /**
     * How many loaders of the activity report to a page of that class.
     */
    protected int loaders(String page) {
        StringWriter out = new StringWriter();
        activity.getLoaderManager().dump("", null, new PrintWriter(out), null);
        // The dump has one "mCallbacks=Name{" per loader. With limit -1, split keeps trailing
        // empty pieces, so n matches always give n+1 pieces: two loaders give three pieces, and
        // the method returns 2.
        return out.toString().split("mCallbacks=" + page + "\\{", -1).length - 1;
    }

    protected Intent started(Activity from, Class<?> to) {
        // Robolectric pops the next recorded start here, so two calls in a row see two different
        // starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(to.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
