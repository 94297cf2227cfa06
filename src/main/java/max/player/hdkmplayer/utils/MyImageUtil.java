/*
 * Makes thumbnails on one background thread and posts each result to the main thread, where the
 * view's tag decides whether it is still wanted.
 */
package max.player.hdkmplayer.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Makes video thumbnails off the main thread and sets them on the views they were asked for.
 */
public class MyImageUtil {
    /**
     * A single thread, so thumbnails are made one at a time in the order they were requested.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The view keeps the path in its tag; a thumbnail is set only while the view is still bound to
     * that path. Where none can be made, the view stays empty.
     */
    public void loadImageLocalVideo(final String path, final ImageView image) {
        // The tag is set before the work is queued, so a later call for the same view replaces it
        // and the earlier result is dropped.
        image.setTag(path);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (path.equals(image.getTag())) {
                            image.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }
}
