/*
 * Reads the Track from EXTRA_TRACK and plays its path at once in a VideoView that fills the
 * activity, with a MediaController for pausing and seeking.
 */
package max.player.hdkmplayer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import max.player.hdkmplayer.model.Track;

/**
 * Plays EXTRA_TRACK's file over the whole screen.
 */
public class PlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Track track = getIntent().getParcelableExtra("EXTRA_TRACK");
        VideoView video = new VideoView(this);
        setContentView(video);
        video.setMediaController(new MediaController(this));
        video.setVideoPath(track.getPath());
        video.start();
    }
}
