/*
 * Browses favorite videos by playlist. A spinner lists an "all videos" entry followed by each
 * playlist name from PLAYLIST_URI. Picking an entry queries FAVORITE_URI on the main thread and
 * gives the grid a new adapter. mCurrentPlaylistName holds the current choice and is read by three
 * buttons that reorder, rename or delete it. Rename and delete run on background threads and then
 * broadcast ACTION_UPDATE_MAIN_FAVORITE. The receiver, registered for the whole life of the
 * fragment, rebuilds the spinner once the fragment is visible again.
 */
package max.player.hdkmplayer.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedList;

import max.player.hdkmplayer.BaseActivity;
import max.player.hdkmplayer.R;
import max.player.hdkmplayer.adapter.DragListAdapter;
import max.player.hdkmplayer.adapter.FavoriteAdapter;
import max.player.hdkmplayer.adapter.SpinnerAdapter;
import max.player.hdkmplayer.db.MyProvider;
import max.player.hdkmplayer.db.MySql;
import com.mobeta.android.dslv.DragSortListView;
import max.player.hdkmplayer.utils.MyUtils;

public class MainFavorite extends BaseFragment {
    /**
     * Preference key for the last spinner index; deleting a playlist resets it to 0.
     */
    private static final String SPINNER_POSITION_FAVORITE = "SPINNER_POSITION_FAVORITE";

    private ArrayAdapter<String> mAdapterType;
    private Spinner mTypeSpinner;

    /**
     * Replaced on every spinner selection, and changeCursor(null) closes the previous cursor;
     * showDragDialog also reads its cursor.
     */
    private FavoriteAdapter adapter;
    private AbsListView grid;

    /**
     * The selected playlist name, or the marker "---video---" when "all videos" is chosen; null
     * until the first selection.
     */
    private String mCurrentPlaylistName;

    private ImageView mFavoriteDrag;
    private ImageView mFavoriteRename;
    private ImageView mFavoriteDelete;

    private ImageButton mDragButton;

    protected static int LOADER_ID = "FavoriteAll".hashCode();

    /**
     * A public no-argument constructor lets the framework re-create the fragment.
     */
    public MainFavorite() {
    }

    /**
     * Matches the action string that editPlaylist and removePlaylist broadcast; all three strings
     * must stay identical.
     */
    private IntentFilter mBroadcastFilterUpdate = new IntentFilter("ACTION_UPDATE_MAIN_FAVORITE");
    private BroadcastReceiver mOnResponseRequestUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Waits one second, then checks visibility. While the fragment is hidden the runnable
            // posts itself again every second, so one broadcast leads to exactly one rebuild.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Retry until the fragment is visible again
                    if (MainFavorite.this.isVisible()) {
                        initSpinnerPlaylist();
                    } else {
                        mHandler.postDelayed(this, 1000);
                    }
                }
            }, 1000);
        }
    };
    /**
     * Bound to the looper of the thread that constructs the fragment, so the retry runnables run
     * there and can touch views.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate. Removing every pending message stops a retry
        // loop that would otherwise keep polling after the fragment is destroyed.
        getActivity().unregisterReceiver(mOnResponseRequestUpdate);
        mHandler.removeCallbacksAndMessages(null);
        if (adapter != null) {
            adapter.changeCursor(null);
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here rather than with the view, so updates sent while the fragment is
        // off-screen are still caught; this is why the retry waits for visibility.
        getActivity().registerReceiver(mOnResponseRequestUpdate, mBroadcastFilterUpdate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutFavorite(), container, false);
        grid = rootView.findViewById(R.id.grid);
        initList(rootView);
        return rootView;
    }

    /**
     * Maps BaseActivity.sLayout 0 to a list and 1 to 3 to grids; any other value keeps the list.
     * Each layout must contain the grid, the spinner and the three button ids that initList looks
     * up.
     */
    private int getLayoutFavorite() {
        int result = R.layout.fragment_favorite_list;
        switch (BaseActivity.sLayout) {
        case 0:
            result = R.layout.fragment_favorite_list;
            break;
        case 1:
            result = R.layout.fragment_favorite_grid_2;
            break;
        case 2:
            result = R.layout.fragment_favorite_grid_3;
            break;
        case 3:
            result = R.layout.fragment_favorite_grid_4;
            break;

        default:
            break;
        }
        return result;
    }

    protected void initList(View rootView) {
        mTypeSpinner = rootView.findViewById(R.id.spinnerPlaylist);

        // One listener serves all three buttons and dispatches on the clicked view's id.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                case R.id.favoriteDrag:
                    showDragDialog();
                    break;
                case R.id.favoriteDelete:
                    removePlaylist();
                    break;
                case R.id.favoriteRename:
                    editPlaylist();
                    break;
                default:
                    break;
                }
            }

        };

        mFavoriteDrag = rootView.findViewById(R.id.favoriteDrag);
        mFavoriteRename = rootView.findViewById(R.id.favoriteRename);
        mFavoriteDelete = rootView.findViewById(R.id.favoriteDelete);
        mFavoriteDrag.setOnClickListener(click);
        mFavoriteRename.setOnClickListener(click);
        mFavoriteDelete.setOnClickListener(click);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                // Passes the adapter's cursor, already moved to the clicked row, together with
                // that row's position.
                playVideosDB(getActivity(), cursor, position, true);
            }

        });

        // Must run after the buttons are found, because the selection handler changes their
        // visibility.
        initSpinnerPlaylist();
    }

    /**
     * Can be called again after a rename or delete broadcast. Each call queries the names on the
     * calling thread, builds a new adapter and listener, and applies the saved index again.
     */
    private void initSpinnerPlaylist() {
        ArrayList<String> data = new ArrayList<String>();
        String[] uiBindFromPlaylist = { "playlist_name" };
        data.add(getString(R.string.all_videos));

        Cursor cursor = getActivity().getContentResolver().query(MyProvider.PLAYLIST_URI, uiBindFromPlaylist, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String name = cursor.getString(cursor
                            .getColumnIndex("playlist_name"));
                    data.add(name);
                } while (cursor.moveToNext());
            }
            // The names are copied out, so the cursor can be closed before the adapter is built.
            cursor.close();
        }

        mAdapterType = new SpinnerAdapter(getActivity(), data.toArray(new String[] {}), SpinnerAdapter.PageType.FAVORITE);
        mAdapterType.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        mTypeSpinner.setAdapter(mAdapterType);

        mTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String[] uiBindFrom = { "track_name", "publishedAt" };
                int[] uiBindTo = { R.id.title, R.id.titlePublishedAt };
                String sort = null;
                String where = null;
                String[] selArg = null;
                String playlistName = "";

                String item = (String) parent.getItemAtPosition(position);

                // Index 0 shows every favorite row sorted by position_video. Any other index
                // filters on that playlist name and sorts by position_playlist. For example, with
                // the entries [all videos, Road, Gym], choosing 2 gives playlist_name = 'Gym' and
                // shows the rename and delete buttons.
                if (position != 0) {
                    sort = "position_playlist";
                    where = "playlist_name" + " = ?";
                    selArg = new String[] { item };
                    playlistName = item;
                    mCurrentPlaylistName = item;
                    mFavoriteRename.setVisibility(View.VISIBLE);
                    mFavoriteDelete.setVisibility(View.VISIBLE);
                } else if (position == 0) {
                    sort = "position_video";
                    // Rename and delete are hidden for this entry, but the drag button stays
                    // visible, so showDragDialog passes this marker to MySql.setNewPosition.
                    mCurrentPlaylistName = "---video---";
                    mFavoriteRename.setVisibility(View.GONE);
                    mFavoriteDelete.setVisibility(View.GONE);
                }
                // Runs on the main thread. Every selection creates a new adapter in place of the
                // old one, whose cursor is closed.
                if (adapter != null) {
                    adapter.changeCursor(null);
                }
                Cursor cursor = getActivity().getContentResolver().query(MyProvider.FAVORITE_URI, null, where, selArg, sort);
                // playlistName stays an empty string for the "all videos" entry.
                adapter = new FavoriteAdapter(getActivity(), R.layout.row_video, cursor, uiBindFrom, uiBindTo, playlistName);
                grid.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // Saved on every selection, including the one fired by restoring the saved index.
                MyUtils.putPrefInt(getActivity(), SPINNER_POSITION_FAVORITE, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // After a deletion the list can shrink. A saved 3 with two playlists gives a count of 3,
        // so 3 is not below 3 and 0 is chosen.
        int selectionPos = MyUtils.getPrefInt(getActivity(), SPINNER_POSITION_FAVORITE, 0);
        if (selectionPos < mAdapterType.getCount()) {
            mTypeSpinner.setSelection(selectionPos);
        } else {
            mTypeSpinner.setSelection(0);
        }

    }

    private void editPlaylist() {
        final Activity ctx = getActivity();
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View view = inflater.inflate(R.layout.dialog_edit_video, null);
        final EditText inputTitle = view.findViewById(R.id.titleEdit);
        inputTitle.setText(mCurrentPlaylistName);
        // mCurrentPlaylistName must be non-null here; the rename button only shows after a
        // non-zero selection, which sets it.
        inputTitle.setSelection(mCurrentPlaylistName.length());

        AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
        alert.setTitle(R.string.dialog_edit_playlist);
        alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // The text is trimmed before both checks. An unchanged or empty name only shows a
                // toast, and the dialog still closes. Otherwise the rename runs off the main
                // thread and the broadcast rebuilds the spinner. The thread reads
                // mCurrentPlaylistName when it runs, not when OK was pressed.
                final String title = inputTitle.getText().toString().trim();
                if (title.equals(mCurrentPlaylistName)) {
                    Toast.makeText(ctx, R.string.msg_nothing_update, Toast.LENGTH_LONG).show();
                    return;
                } else if (TextUtils.isEmpty(title)) {
                    Toast.makeText(ctx, R.string.msg_cannot_edit_empty_filed, Toast.LENGTH_LONG).show();
                    return;
                } else
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            MySql.renamePlaylist(ctx, mCurrentPlaylistName, title);
                            ctx.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
                        }
                    }).start();
            }
        });

        alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        AlertDialog ad = alert.create();
        ad.setView(view);
        ad.show();
        // getButton returns the buttons only after show(), so the colors are set afterwards; the
        // same holds in the other two dialogs.
        ad.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#ffffff"));
        ad.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#ffffff"));
    }

    private void removePlaylist() {
        // A null or empty name opens no dialog.
        if (TextUtils.isEmpty(mCurrentPlaylistName)) {
            return;
        }

        final Activity ctx = getActivity();
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View view = inflater.inflate(R.layout.dialog_remove_playlist, null);
        final CheckBox checkbox = view.findViewById(R.id.checkboxIsRemoveItems);

        AlertDialog.Builder adb = new AlertDialog.Builder(ctx);
        String deleteBody = getString(R.string.dialog_delete_playlist_body);
        adb.setTitle(deleteBody + " " + mCurrentPlaylistName + " ?");

        adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.e("checkbox.isChecked()", "" + checkbox.isChecked());
                // A checked box calls MySql.removePlaylist, an unchecked one
                // MySql.removePlaylistWithoutElements. Both run off the main thread and do nothing
                // more when they return false.
                if (checkbox.isChecked()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean result = MySql.removePlaylist(ctx.getApplicationContext(), mCurrentPlaylistName);
                            if (result) {
                                // Written before the broadcast, so the rebuilt spinner restores
                                // index 0, the "all videos" entry.
                                MyUtils.putPrefInt(ctx, SPINNER_POSITION_FAVORITE, 0); // Return to playlist position 0
                                ctx.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
                            }
                        }
                    }).start();

                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean result = MySql.removePlaylistWithoutElements(ctx.getApplicationContext(), mCurrentPlaylistName);
                            if (result) {
                                MyUtils.putPrefInt(ctx, SPINNER_POSITION_FAVORITE, 0); // Return to playlist position 0
                                ctx.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
                            }
                        }
                    }).start();

                }

            }

        });

        adb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog ad = adb.create();
        ad.setView(view);
        ad.show();
        ad.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#ffffff"));
        ad.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * Reuses the grid adapter's current cursor, with no new query, for a DragSortListView dialog.
     * Without an adapter or a cursor nothing happens.
     */
    private void showDragDialog() {
        final Activity ctx = getActivity();

        if(adapter != null) {
            Cursor c = adapter.getCursor();
            if (c != null) {
                LayoutInflater inflater = LayoutInflater.from(ctx);
                final View view = inflater.inflate(R.layout.fragment_list_drag, null);
                final String[] cols = { "track_name" };
                final int[] ids = { R.id.title };
                final DragListAdapter adapterDrag = new DragListAdapter(ctx, R.layout.row_video_drag, c, cols, ids, 0);

                DragSortListView dslv = view.findViewById(R.id.grid);
                dslv.setAdapter(adapterDrag);

                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        LinkedList<String> dragModel = adapterDrag.getDragModel();
                        // Runs on the main thread, unlike rename and delete. The order read from
                        // getDragModel is written for the current name, which may be the
                        // "---video---" marker.
                        MySql.setNewPosition(ctx, dragModel, mCurrentPlaylistName);
                        // A fresh MainFavorite runs its queries again and restores the saved
                        // spinner index, so the same entry shows with its new order.
                        changePage(new MainFavorite());
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog ad = builder.create();
                ad.setView(view);
                ad.show();
                ad.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#ffffff"));
                ad.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#ffffff"));
            }
        }
    }
}
