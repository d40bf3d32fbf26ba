package app.selection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordafen.aepssdk.data.Device;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import app.resource.ids.LayoutIds;
import app.resource.ids.ViewIds;

/**
 * Device list adapter.
 */
public final class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder> {
    /**
     * Held by reference and never replaced, so rows change only if this list is edited in place
     * and the adapter is notified.
     */
    public final List<Device> devices;
    public final DeviceListAdapter.OnDeviceItemClickListener onDeviceItemClickListener;

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return this.devices.size();
    }

    /**
     * On bind view holder.
     *
     * @param holder   the holder
     * @param position the position
     */
    @Override
    public void onBindViewHolder(DeviceViewHolder holder, final int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Holds the Device at this position; the position must be within the list.
        final Device bank = this.devices.get(position);
        holder.getNameTextView().setText(bank.getDevice_name());
        // The listener is set on each bind and captures this row's device, so recycled holders
        // report the item they currently show.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DeviceListAdapter.this.onDeviceItemClickListener.onDeviceClicked(bank);
            }
        });
    }

    /**
     * Instantiates a new Device list adapter.
     *
     * @param context  the context
     * @param devices  the devices
     * @param listener the listener
     */
    public DeviceListAdapter(Context context, List<Device> devices, DeviceListAdapter.OnDeviceItemClickListener listener) {
        // The context, list and listener must all be non-null, or construction fails at once.
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(devices, "banks");
        Intrinsics.checkNotNullParameter(listener, "onDeviceItemClickListener");
        this.devices = devices;
        this.onDeviceItemClickListener = listener;
    }

    /**
     * On create view holder device view holder.
     *
     * @param parent   the parent
     * @param viewType the view type
     */
    @Override
    public DeviceListAdapter.DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // RecyclerView adds the row itself; the parent only supplies layout params.
        boolean attachToRoot = false;
        String message = "view";
        View view = inflater.inflate(LayoutIds.item_device_selection, parent, attachToRoot);
        Intrinsics.checkNotNullExpressionValue(view, message);
        return new DeviceListAdapter.DeviceViewHolder(view);
    }

    /**
     * The type Device view holder.
     */
    public static final class DeviceViewHolder extends RecyclerView.ViewHolder {
        public TextView nameTextView;

        /**
         * Gets name text view.
         *
         * @return the name text view
         */
        public final TextView getNameTextView() {
            return this.nameTextView;
        }

        /**
         * Instantiates a new Device view holder.
         *
         * @param view the itemView
         */
        public DeviceViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView");
            // The image view is looked up only to require that it exists in the row layout.
            Intrinsics.checkNotNullExpressionValue(view.findViewById(ViewIds.deviceImageView), "itemView.deviceImageView");
            View nameView = view.findViewById(ViewIds.deviceNameTextView);
            Intrinsics.checkNotNullExpressionValue(nameView, "itemView.deviceNameTextView");
            // deviceNameTextView must be a TextView, or this cast fails.
            this.nameTextView = (TextView) nameView;
        }
    }

    /**
     * The interface On device item click listener.
     */
    public interface OnDeviceItemClickListener {
        /**
         * On device item clicked.
         *
         * @param device the device
         */
        void onDeviceClicked(Device device);
    }
}
