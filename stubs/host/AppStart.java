/*
 * Fills the media provider and drives the main looper for the tests. addVideo inserts one media
 * row, settle steps the clock in 100 ms steps until its condition holds, and texts flattens
 * visible texts and spinner entries into the lines that the tests search.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import max.player.hdkmplayer.BaseActivity;

/**
 * The app's start on its host, Robolectric: indexes the video files below -Dvideos=DIR into the
 * media stand-in, starts BaseActivity, prints the texts on the screen and writes target/screen.png.
 * Its name keeps it out of the test run; the tests use its helpers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        index(new File(System.getProperty("videos")));
        final Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        settle(new Callable<Boolean>() {
            public Boolean call() {
                return texts(activity.getWindow().getDecorView()).contains("Duratation");
            }
        });
        System.out.println(texts(activity.getWindow().getDecorView()));
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void index(File dir) {
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                index(file);
            } else if (name.matches("(?i).*\\.(mp4|m4v|mkv|webm|avi|mov|3gp|wmv|flv|ts|mpe?g)")) {
                addVideo(name.substring(0, name.lastIndexOf('.')), file.getPath(), dir.getName(), 0,
                        file.lastModified() / 1000);
            }
        }
    }

    /**
     * Adds a row to the media stand-in, as the device's media scanner would.
     */
    public static void addVideo(String title, String path, String album, long durationMs, long dateAdded) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, title);
        values.put(MediaStore.Video.Media.DATA, path);
        values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, album);
        // Here the bucket id hashes only the album name, whereas the device's media scanner
        // derives it from the folder path.
        values.put(MediaStore.Video.Media.BUCKET_ID, String.valueOf(album.hashCode()));
        values.put(MediaStore.Video.Media.DURATION, durationMs);
        values.put(MediaStore.Video.Media.DATE_ADDED, dateAdded);
        org.robolectric.RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Runs the main looper, its clock included, until done holds or five seconds have passed:
     * loaders and the app's own threads work off the main thread.
     */
    public static void settle(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The texts that a view shows, spinners with all their entries, one line each.
     */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            sb.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof Spinner && ((Spinner) view).getAdapter() != null) {
            Spinner spinner = (Spinner) view;
            sb.append("[spinner]");
            for (int i = 0; i < spinner.getCount(); i++) {
                sb.append(i == spinner.getSelectedItemPosition() ? " *" : " ").append(spinner.getItemAtPosition(i));
            }
            sb.append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
