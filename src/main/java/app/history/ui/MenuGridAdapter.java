/*
 * Fills a grid from a list of OrderDetails: each cell shows an image that
 * ImageDisplay.displayImage loads from getOrderAmount and a caption from getOrderDate. getView
 * inflates a cell only when no recycled view is passed, and stores a GridViewHolder in the view's
 * tag so recycled cells skip the findViewById lookups. The count and the data come from items, not
 * from the String list of the ArrayAdapter base.
 */
package app.history.ui;

import com.nhaarman.listviewanimations.ArrayAdapter;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravovo.R;

import app.core.config.ImageDisplay;
import app.core.model.OrderDetails;

import java.util.List;

/*
 * Menu Grid Adapter
 */
public class MenuGridAdapter extends ArrayAdapter<String> {

    public static final String TAG = MenuGridAdapter.class.getSimpleName();

    public final Context context;
    public List<OrderDetails> items;
    public ProgressDialog progressDialog;
    public LayoutInflater inflater;


    public MenuGridAdapter(final Context context, List<OrderDetails> items, String title) {
        this.context = context;
        this.items = items;
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Taken from items alone, so the ArrayAdapter base list plays no part in the count.
        return items.size();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final GridViewHolder holder;
        View rowView;
        rowView = convertView;
        // reuse views
        if (rowView == null) {


            rowView = inflater.inflate(R.layout.gridview_layout_op, parent, false);
            // configure view holder
            holder = new GridViewHolder();
            holder.imageView = (ImageView) rowView
                    .findViewById(R.id.android_gridview_image);

            holder.textView = (TextView) rowView
                    .findViewById(R.id.android_gridview_text);

            rowView.setTag(holder);
        } else {
            // A recycled view always carries the GridViewHolder set in the branch above, so the
            // cast holds.
            holder = (GridViewHolder) rowView.getTag();
        }
        // fill data
        try {
            // An empty list leaves the cell unfilled; a failure while filling it is logged to
            // Crashlytics and the cell is still returned.
            if (items.size() > 0 && items != null) {

                ImageDisplay.displayImage(holder.imageView, items.get(position).getOrderAmount(), null);
                holder.textView.setText(items.get(position).getOrderDate());
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return rowView;
    }

    public static class GridViewHolder {
        public ImageView imageView;
        public TextView textView;
    }

}
