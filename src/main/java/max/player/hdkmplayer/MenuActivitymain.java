/*
 * Builds the list of actions from the intent's flags and keeps their string resource ids in
 * mActions, in the same order as the labels shown, so a clicked position maps back to its action.
 * Every finished change goes through done, which broadcasts ACTION_UPDATE_MAIN_FAVORITE and closes
 * the activity.
 */
package max.player.hdkmplayer;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import max.player.hdkmplayer.db.MySql;
import max.player.hdkmplayer.model.Track;

/**
 * The menu of one video (EXTRA_TRACK): add it to a playlist, remove it from EXTRA_PLAYLIST_NAME
 * (EXTRA_IS_FAVORITE) or from last viewed (EXTRA_FROM_LAST_VIEW). After a change the favorites
 * are told to rebuild and the menu closes.
 */
public class MenuActivitymain extends ListActivity {
    private Track mTrack;
    /**
     * String resource ids of the actions; index i is list row i.
     */
    private final ArrayList<Integer> mActions = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mTrack = intent.getParcelableExtra("EXTRA_TRACK");
        setTitle(mTrack.getTitle());
        // Only one of the two playlist actions is offered: a favorite can be removed, any other
        // video added.
        if (intent.getBooleanExtra("EXTRA_IS_FAVORITE", false)) {
            mActions.add(R.string.remove_from_playlist);
        } else {
            mActions.add(R.string.add_to_playlist);
        }
        if (intent.getBooleanExtra("EXTRA_FROM_LAST_VIEW", false)) {
            mActions.add(R.string.remove_from_last_view);
        }
        ArrayList<String> labels = new ArrayList<String>();
        for (int action : mActions) {
            labels.add(getString(action));
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // With both flags set, the list reads remove from playlist, then remove from last view, so
        // position 1 runs removeLastView.
        switch (mActions.get(position)) {
        case R.string.add_to_playlist:
            addToPlaylist();
            break;
        case R.string.remove_from_playlist:
            // Without EXTRA_PLAYLIST_NAME the name is null, and removeFromPlaylist then removes
            // the track from every playlist.
            MySql.removeFromPlaylist(this, mTrack, getIntent().getStringExtra("EXTRA_PLAYLIST_NAME"));
            done();
            break;
        case R.string.remove_from_last_view:
            MySql.removeLastView(this, mTrack);
            done();
            break;
        default:
            break;
        }
    }

    private void addToPlaylist() {
        final EditText inputName = (EditText) getLayoutInflater().inflate(R.layout.dialog_edit_video, null);
        new AlertDialog.Builder(this).setTitle(R.string.add_to_playlist).setView(inputName)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // trim turns a name made only of blanks into an empty one, which is
                        // refused; the dialog closes either way and nothing is saved.
                        String name = inputName.getText().toString().trim();
                        if (TextUtils.isEmpty(name)) {
                            Toast.makeText(MenuActivitymain.this, R.string.msg_cannot_edit_empty_filed,
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                        // A name not yet used creates a new playlist inside MySql.addToPlaylist.
                        MySql.addToPlaylist(MenuActivitymain.this, mTrack, name);
                        done();
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    private void done() {
        sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
        finish();
    }
}
