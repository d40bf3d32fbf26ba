/*
 * Shows each activity that can handle the payment intent as a row with its label and icon. Tapping
 * a row may rewrite the intent's URI first: for some package names it clears or replaces fields on
 * the shared Upi object, rebuilds the URI through UpiUriBuilder, and then restores those fields.
 * It then tells the listener, points the intent at the chosen package and starts it for a result
 * with request code 4400. All rows share one Intent and one Upi object, and each click changes
 * both.
 */
package i.c.a.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bhimapp.upisdk.model.Upi;

import upi.payment.LayoutIds;
import upi.payment.ViewIds;
import i.c.a.ui.UpiUriBuilder;

import java.util.List;

public class AppChooserAdapter extends RecyclerView.Adapter<AppChooserAdapter.AppChooserViewHolder> {
    public Context context;
    public List<ResolveInfo> resolveInfos;
    public Intent intent;
    public Upi upi;
    public OnAppPickListener listener;
    /**
     * Holds the URI as it was at construction, so a URI rewritten by one click does not carry over
     * into the next choice.
     */
    private final Uri originalData;

    public AppChooserAdapter(Context context, List<ResolveInfo> resolveInfos, Intent intent, Upi upi, OnAppPickListener listener) {
        this.context = context;
        this.resolveInfos = resolveInfos;
        this.intent = intent;
        this.upi = upi;
        this.listener = listener;
        // Read before any click can change the intent's data.
        this.originalData = intent.getData();
    }

    @Override
    public void onBindViewHolder(AppChooserViewHolder holder, int position) {
        ResolveInfo resolveInfo = resolveInfos.get(position);
        String label = String.valueOf(resolveInfo.loadLabel(context.getPackageManager()));
        Drawable icon = resolveInfo.loadIcon(context.getPackageManager());

        holder.nameView.setText(label);
        holder.iconView.setImageDrawable(icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String packageName = resolveInfo.activityInfo.packageName;

                // These values are saved so the fields cleared below can be put back once the URI
                // is built, leaving the shared Upi unchanged for later clicks.
                String txnId = upi.getTxnId();
                String txnRefId = upi.getTxnRefId();
                String merchantId = upi.getMerchantId();
                // Each click starts from the original URI, so a package not matched below launches
                // with that URI unchanged.
                intent.setData(originalData);

                // Some apps get certain UPI fields cleared before the URI is rebuilt
                switch (packageName) {
                    // UpiUriBuilder skips null fields, so for these packages the rebuilt URI drops
                    // tid and keeps tr.
                    case "net.one97.paytm":
                    case "com.phonepe.app":
                        upi.setTxnId(null);
                        intent.setData(UpiUriBuilder.buildUpiUri(upi));
                        break;
                    // For these packages the rebuilt URI drops tr and keeps tid.
                    case "com.google.android.apps.nbu.paisa.user":
                    case "com.bharatpe.app":
                        upi.setTxnRefId(null);
                        intent.setData(UpiUriBuilder.buildUpiUri(upi));
                        break;
                    // For this package mid becomes a fixed value and tid is left out.
                    case "in.org.npci.upiapp":
                        upi.setMerchantId("0000");
                        upi.setTxnId(null);
                        intent.setData(UpiUriBuilder.buildUpiUri(upi));
                        break;
                }

                // Restores all three fields, including for packages that match no case, whose
                // values were never touched.
                upi.setTxnId(txnId);
                upi.setTxnRefId(txnRefId);
                upi.setMerchantId(merchantId);

                listener.onAppPicked(resolveInfo.activityInfo.packageName);
                // The explicit package sends the intent only to the chosen app. The cast on the
                // next line needs context to be an Activity, and that activity's onActivityResult
                // receives request code 4400.
                intent.setPackage(resolveInfo.activityInfo.packageName);
                ((Activity) context).startActivityForResult(intent, 4400);
            }
        });
    }

    @Override
    public AppChooserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.upi_app_item, parent, false);
        return new AppChooserViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return resolveInfos.size();
    }

    public interface OnAppPickListener {
        void onAppPicked(String packageName);
    }

    public static class AppChooserViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;

        public AppChooserViewHolder(View view) {
            super(view);
            iconView = view.findViewById(ViewIds.upiAppImageView);
            nameView = view.findViewById(ViewIds.upiAppNameTextView);
        }
    }
}
