/*
 * Lists the given strings as rows that all share one UPI logo. Tapping a row passes that row's
 * string back to the listener as the selected app.
 */
package i.c.a.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import upi.payment.DrawableIds;
import upi.payment.LayoutIds;
import upi.payment.ViewIds;

import java.util.List;

public class UpiAppAdapter extends RecyclerView.Adapter<UpiAppAdapter.UpiAppViewHolder> {
    public Context context;
    public List<String> apps;
    public OnAppSelectedListener listener;

    /**
     * Keeps the given list by reference, so the rows reflect that same list object.
     */
    public UpiAppAdapter(Context context, List<String> apps, OnAppSelectedListener listener) {
        this.context = context;
        this.apps = apps;
        this.listener = listener;
    }

    @Override
    public UpiAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.upi_app_item, parent, false);
        return new UpiAppViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(UpiAppViewHolder holder, int position) {
        String app = apps.get(position);

        holder.nameView.setText(app);
        // Every row gets the same drawable; only the text differs between rows.
        holder.iconView.setImageDrawable(context.getDrawable(DrawableIds.upi_logo));
        // The listener is set again on each bind, so a recycled holder reports the string for its
        // current position, not the one it was first bound to.
        holder.itemView.setOnClickListener(view -> {
            listener.onAppSelected(app);
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public interface OnAppSelectedListener {
        void onAppSelected(String packageName);
    }

    public static class UpiAppViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;

        public UpiAppViewHolder(View view) {
            super(view);
            iconView = view.findViewById(ViewIds.upiAppImageView);
            nameView = view.findViewById(ViewIds.upiAppNameTextView);
        }
    }
}
