/*
 * Base for array adapters of Track items, setting up the inflater, the app instance and the image
 * loader that both constructors share. Each constructor casts the context to BaseActivity, so
 * passing any other Context throws ClassCastException.
 */
package max.player.hdkmplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import max.player.hdkmplayer.BaseActivity;
import max.player.hdkmplayer.app.MyApp;
import max.player.hdkmplayer.model.Track;
import max.player.hdkmplayer.utils.MyImageUtil;

public class MyBaseAdapter extends ArrayAdapter<Track> {
    protected static final String TAG = "MyBaseAdapter";
    protected LayoutInflater mInflater;
    protected BaseActivity ctx;
    protected MyApp app;
    protected MyImageUtil mImageUtil;

    public MyBaseAdapter(Context context) {
        // Resource id 0 is passed, so subclasses must inflate their own rows.
        super(context, 0);
        ctx = (BaseActivity) context;
        mInflater = LayoutInflater.from(context);
        app = MyApp.getInstance();
        mImageUtil = app.getMyImageUtil();
    }

    public MyBaseAdapter(Context context, ArrayList<Track> list) {
        super(context, 0, list);
        ctx = (BaseActivity) context;
        mInflater = LayoutInflater.from(context);
        app = MyApp.getInstance();
        mImageUtil = app.getMyImageUtil();
    }
}
