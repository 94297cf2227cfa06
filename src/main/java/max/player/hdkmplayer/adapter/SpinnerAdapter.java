/*
 * Shows a string array in a spinner, using one layout for the closed item and another for the
 * drop-down list. getView and getDropDownView both pass their layout to getCustomView.
 * getCustomView inflates a new row and writes the item at that position into the row's text view.
 */
package max.player.hdkmplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import max.player.hdkmplayer.R;

public class SpinnerAdapter extends ArrayAdapter<String> {
    private static int sLayout = R.layout.simple_spinner_item;
    private static int sLayoutDropdown = R.layout.simple_spinner_dropdown_item;
    private Context activity;
    private LayoutInflater inflater;
    private PageType mPageType;

    public SpinnerAdapter(Context context, String[] list, PageType pageType) {
        super(context, sLayout, list);
        activity = context;
        mPageType = pageType;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(sLayoutDropdown, position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(sLayout, position, convertView, parent);
    }

    public View getCustomView(int layout, int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so each call inflates a new row.
        View row = inflater.inflate(layout, parent, false);
        // Both spinner layouts must contain a TextView with id text, or setText below fails.
        TextView text = row.findViewById(R.id.text);
        String item = getItem(position);
        text.setText(item);
        return row;
    }

    public enum PageType {
        FAVORITE, FOLDERS, VIDEOS;
    }
}
