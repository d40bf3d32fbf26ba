/*
 * Feeds a grid of cells from a list of PagedItem, where each cell shows an image resource taken
 * from getPageIndex and a label taken from getCursor. getView inflates the cell layout only when
 * no recycled view is passed in, and it caches the two child views in a GridViewHolder kept as the
 * view's tag so later binds skip findViewById. Any exception while filling a cell is logged to
 * Crashlytics, and the cell is returned as it was.
 */
package app.history.ui;

import com.nhaarman.listviewanimations.ArrayAdapter;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravovo.R;

import app.core.model.PagedItem;

import java.util.List;

public class HomeGridAdapter extends ArrayAdapter<String> {

    public static final String TAG = HomeGridAdapter.class.getSimpleName();
    public LayoutInflater inflater;
    public List<PagedItem> items;
    public final Context context;

    public HomeGridAdapter(Context context, List<PagedItem> items, String reload) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        // The item value is the cursor turned into a string, the same value the cell shows as its
        // text.
        return String.valueOf(items.get(position).getCursor());
    }

    @Override
    public long getItemId(int position) {
        // Ids come from PagedItem.hashCode, so reporting stable ids in hasStableIds holds only
        // while an item's hash does not change as long as it stays in the list.
        return items.get(position).hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder gridViewHolder;

        // A null convertView means there is nothing to recycle: build the cell and its holder once
        // and store the holder in the tag, which the else branch reads back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gridview_layout_home, parent, false);
            gridViewHolder = new GridViewHolder();
            gridViewHolder.imageView = (ImageView) convertView.findViewById(R.id.android_gridview_image);
            gridViewHolder.textView = (TextView) convertView.findViewById(R.id.android_gridview_text);
            convertView.setTag(gridViewHolder);
        } else {
            gridViewHolder = (GridViewHolder) convertView.getTag();
        }

        try {
            if (items.size() > 0 && items != null) {
                // getPageIndex is used as a drawable resource id, so it must hold a resource id
                // and not a plain index.
                gridViewHolder.imageView.setImageResource(items.get(position).getPageIndex());
                gridViewHolder.textView.setText(items.get(position).getCursor());
            }
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(exception);
        }

        return convertView;
    }

    public static class GridViewHolder {
        public ImageView imageView;
        public TextView textView;
    }
}
