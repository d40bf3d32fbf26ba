/*
 * Renders OfferRecord rows showing the offer code as the price line, an optional validity section,
 * the description and the update text. Tapping the row's liner view passes the offer's code to
 * AppConstants.resultCallback and finishes the hosting Activity, so the context must be an
 * Activity. Errors in binding and clicks are recorded in Crashlytics and swallowed.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovo.R;

import app.callback.ResultCallback;
import app.config.AppConstants;
import app.core.session.UserSession;
import app.model2.OfferRecord;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

public class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.PlanViewHolder> {

    private final Context context;
    private List<OfferRecord> plans;
    private UserSession session;
    /**
     * Both callback fields are set to the same AppConstants.resultCallback on each click, and only
     * selectedOption is invoked.
     */
    private ResultCallback selectedPlan;
    private ResultCallback selectedOption;
    final private static String TAG = "d";

    public PlanAdapter(Context context,List<OfferRecord> plans, String status) {
        this.context = context;
        this.plans = plans;
        session = new UserSession(this.context);
        selectedOption = AppConstants.resultCallback;
        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public class PlanViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView priceText;
        private View dividerView;
        private TextView validityLabel;
        private TextView validityText;
        private TextView detailsText;
        private TextView dateText;

        public PlanViewHolder(View itemView) {
            super(itemView);
            priceText=itemView.findViewById(R.id.price);
            dividerView=itemView.findViewById(R.id.view_line);
            validityLabel=itemView.findViewById(R.id.validity_text);
            validityText=itemView.findViewById(R.id.validity);
            detailsText=itemView.findViewById(R.id.details);
            dateText=itemView.findViewById(R.id.date);
            LinearLayout layout = itemView.findViewById(R.id.liner);
            // Only the liner view gets the listener, and that is the single case onClick handles.
            itemView.findViewById(R.id.liner).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try{
                switch (v.getId()){
                    case R.id.liner:
                        // The code string sent back is the same text bound into priceText; e.g.
                        // tapping row 0 calls onResult(plans.get(0).getCode(), "", ""). The
                        // Activity is finished even when no callback is set.
                        if(plans!= null && plans.size() > 0){
                            selectedOption=AppConstants.resultCallback;
                            selectedPlan=AppConstants.resultCallback;
                            if(selectedOption!=null) {
                                selectedOption.onResult(plans.get(getAdapterPosition()).getCode(), "", "");
                            }
                            ((Activity)context).finish();
                        }
                        break;
                }

            }catch (Exception ex){
                // Logs TAG, then records the exception; the tap is otherwise dropped.
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(ex);

                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onBindViewHolder(PlanViewHolder holder, int position) {
        try{
            if(plans.size() > 0 && plans!= null ){
                holder.priceText.setText(plans.get(position).getCode());
                // The divider, label and value are shown or hidden together. Both branches set
                // visibility because recycled holders keep the state of the last row bound. An
                // empty validity string hides all three; a null one throws, and the catch leaves
                // the rest of the row unbound.
                if(plans.get(position).getValidity().length() > 0) {
                    holder.dividerView.setVisibility(View.VISIBLE);
                    holder.validityLabel.setVisibility(View.VISIBLE);
                    holder.validityText.setVisibility(View.VISIBLE);
                    holder.validityText.setText(plans.get(position).getValidity());
                }else{
                    holder.dividerView.setVisibility(View.GONE);
                    holder.validityLabel.setVisibility(View.GONE);
                    holder.validityText.setVisibility(View.GONE);
                }
                holder.detailsText.setText(plans.get(position).getDesc());
                holder.dateText.setText(plans.get(position).getUpdated());
            }
        }catch (Exception ex){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);

            ex.printStackTrace();
        }
    }

    @Override
    public PlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows come from list_plan, inflated without attaching because RecyclerView adds them
        // itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_plan, parent, false);

        return new PlanViewHolder(view);
    }


    @Override
    public int getItemCount() {
        // The item count follows the caller's list directly; that list is held by reference and
        // must not be null.
        return plans.size();
    }
}
