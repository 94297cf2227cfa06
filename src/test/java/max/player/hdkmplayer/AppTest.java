/*
 * Checks the first screen and how the main menu switches pages and layouts, using the three videos
 * in two albums that AppTestCase indexes before every test.
 */
package max.player.hdkmplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import org.junit.Test;

import max.player.hdkmplayer.fragment.MainCategories;
import max.player.hdkmplayer.fragment.MainLastView;

public class AppTest extends AppTestCase {

    @Test
    public void startsOnFolders() {
        String screen = screen();
        assertTrue(page() instanceof MainCategories);
        // texts() marks the selected spinner entry with " *", so this asserts that the album
        // spinner opens on "All" and lists both albums.
        assertTrue(screen, screen.contains(" *All") && screen.contains("Cats") && screen.contains("Holiday"));
        assertTrue(screen, screen.contains("beach") && screen.contains("mountain"));
    }

    @Test
    public void menuOpensPageInChosenGrid() throws Exception {
        menu("Grid 3");
        assertTrue(page() instanceof MainCategories);
        // Switching the layout must leave exactly one loader reporting to the folders page, not
        // one more per switch.
        assertEquals(1, loaders("MediaByCategory"));
        menu("Last viewed");
        assertTrue(page() instanceof MainLastView);
        // The "Grid 3" choice made above carries over to the Last viewed page, which shows three
        // columns.
        assertEquals(3, ((GridView) page().getView().findViewById(R.id.grid)).getNumColumns());
        menu("List");
        assertEquals(1, loaders("MainLastView"));
    }
}
