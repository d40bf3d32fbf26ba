/*
 * Draws each Tagged entry of a Spinner as an icon and a label from spinner_custom, using the same
 * view for the closed spinner and its drop-down list. The item's getCount value is used as the
 * icon's drawable resource id, and getLabel supplies the text. A size of zero leaves the layout's
 * own dimension.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovo.R;

import app.model2.Tagged;

import java.util.ArrayList;

public class SpinnerAdapter extends ArrayAdapter<Tagged> {
    private LayoutInflater inflater;
    private ArrayList<Tagged> items;
    private View spinnerView;
    private int textSize=12;
    private int iconSize=24;
    private ImageView iconView;
    private TextView labelView;
    private int dropDownTextSize=0;

    public SpinnerAdapter(Context context, int resourceId, ArrayList<Tagged> objects, int textSize, int dropDownTextSize, int iconSize) {
        super(context, resourceId, objects);
        this.items = objects;
        this.textSize=textSize;
        this.iconSize=iconSize;
        this.dropDownTextSize=dropDownTextSize;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call instead of reusing convertView; the spinnerView,
        // iconView and labelView fields only hold the most recent one.
        this.spinnerView = inflater.inflate(R.layout.spinner_custom, parent,false);
        iconView = spinnerView.findViewById(R.id.custome_image);

        if(iconSize != 0){
            // iconSize is used as both width and height in pixels, e.g. 24 gives a 24x24 px icon.
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(iconSize,iconSize);
            iconView.setLayoutParams(layoutParams);
        }

        iconView.setImageResource(items.get(position).getCount());

        labelView = spinnerView.findViewById(R.id.custome_txt);
        // setTextSize uses sp. When both sizes are nonzero the drop-down size wins because it is
        // applied second; e.g. textSize 12 and dropDownTextSize 14 give 14sp in both places.
        if (textSize!=0)
            labelView.setTextSize(textSize);
        if (dropDownTextSize!=0)
            labelView.setTextSize(dropDownTextSize);
        labelView.setText(items.get(position).getLabel());
        return spinnerView;
    }
}
