/*
 * Renders a RecyclerView of FullPlanRecord rows, each with a name, description, update text and up
 * to four price cards for one, three and six months and one year. Binding hides any period whose
 * price string is "0" and prefixes the rest with AppConstants.rupeePrefix. Tapping a card reads
 * AppConstants.resultCallback again, passes that period's price string to it, and then finishes
 * the hosting Activity, so the chosen price goes back to whoever set the callback. Exceptions in
 * binding and clicks are recorded in Crashlytics and swallowed.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovo.R;

import app.callback.ResultCallback;
import app.config.AppConstants;
import app.core.session.UserSession;
import app.model2.FullPlanRecord;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

public class DthPlanAdapter extends RecyclerView.Adapter<DthPlanAdapter.DthPlanViewHolder> {
    private final Context context;
    /**
     * Kept as the caller's list, not a copy, so the adapter reads whatever that list holds at bind
     * and click time. getItemCount calls size() on it directly, so it must not be null.
     */
    private List<FullPlanRecord> plans;
    private UserSession session;
    private ResultCallback selectedPlanType;
    final private static String TAG = "b";

    /**
     * The context must be an Activity: every card click casts it to Activity to finish the screen,
     * and a ClassCastException there would be caught and the screen left open.
     */
    public DthPlanAdapter(Context context,List<FullPlanRecord> plans,String type) {
        this.context = context;
        this.plans = plans;
        session = new UserSession(this.context);
        // This is only an initial read; onClick reloads AppConstants.resultCallback before each
        // use, so a callback set after construction is still the one invoked.
        selectedPlanType = AppConstants.resultCallback;
        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Inner, not static, so it can reach the adapter's plans, context and callback field.
     */
    public class DthPlanViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CardView oneMonthCard;
        private CardView threeMonthCard;
        private CardView sixMonthCard;
        private CardView oneYearCard;

        private TextView planName;
        private TextView oneMonthLabel;
        private TextView threeMonthLabel;
        private TextView sixMonthLabel;
        private TextView oneYearLabel;

        private TextView oneMonthPrice;
        private TextView threeMonthPrice;
        private TextView sixMonthPrice;
        private TextView oneYearPrice;

        private TextView description;
        private TextView lastUpdated;

        public DthPlanViewHolder(View itemView) {
            super(itemView);
            oneMonthCard=itemView.findViewById(R.id.one);
            oneMonthLabel=itemView.findViewById(R.id.one_month);
            oneMonthPrice=itemView.findViewById(R.id.one_month_rs);

            threeMonthCard=itemView.findViewById(R.id.three);
            threeMonthLabel=itemView.findViewById(R.id.three_month);
            threeMonthPrice=itemView.findViewById(R.id.three_month_rs);

            sixMonthCard=itemView.findViewById(R.id.six);
            sixMonthLabel=itemView.findViewById(R.id.six_month);
            sixMonthPrice=itemView.findViewById(R.id.six_month_rs);

            oneYearCard=itemView.findViewById(R.id.oneyear);
            oneYearLabel=itemView.findViewById(R.id.one_year);
            oneYearPrice=itemView.findViewById(R.id.one_year_rs);

            planName=itemView.findViewById(R.id.plan_name);
            description=itemView.findViewById(R.id.desc);
            lastUpdated=itemView.findViewById(R.id.last_update);

            // The four cards share this holder as their listener, and onClick tells them apart by
            // view id.
            itemView.findViewById(R.id.one).setOnClickListener(this);
            itemView.findViewById(R.id.three).setOnClickListener(this);
            itemView.findViewById(R.id.six).setOnClickListener(this);
            itemView.findViewById(R.id.oneyear).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try{
                // Each case sends the price for the row at getAdapterPosition(); e.g. tapping the
                // three-month card on row 2 calls onResult(plans.get(2).getThreeMonths(), "", "").
                // If the row is no longer in the adapter the position is -1, get throws, and the
                // exception is logged instead.
                switch (v.getId()){
                    case R.id.one:
                        if(plans!= null && plans.size() > 0){
                            selectedPlanType=AppConstants.resultCallback;
                            // The Activity is finished even when no callback is set, so in that
                            // case the screen closes without reporting a choice.
                            if(selectedPlanType!=null) {
                                selectedPlanType.onResult(plans.get(getAdapterPosition()).getOneMonth(), "", "");
                            }
                            ((Activity)context).finish();
                        }
                        break;
                    case R.id.three:
                        if(plans!= null && plans.size() > 0){
                            selectedPlanType=AppConstants.resultCallback;
                            if(selectedPlanType!=null) {
                                selectedPlanType.onResult(plans.get(getAdapterPosition()).getThreeMonths(), "", "");
                            }
                            ((Activity)context).finish();
                        }
                        break;
                    case R.id.six:
                        if(plans!= null && plans.size() > 0){
                            selectedPlanType=AppConstants.resultCallback;
                            if(selectedPlanType!=null) {
                                selectedPlanType.onResult(plans.get(getAdapterPosition()).getSixMonths(), "", "");
                            }
                            ((Activity)context).finish();
                        }
                        break;
                    case R.id.oneyear:
                        if(plans!= null && plans.size() > 0){
                            selectedPlanType=AppConstants.resultCallback;
                            if(selectedPlanType!=null) {
                                selectedPlanType.onResult(plans.get(getAdapterPosition()).getOneYear(), "", "");
                            }
                            ((Activity)context).finish();
                        }
                        break;
                }

            }catch (Exception ex){
                // Logs TAG, then records the exception; the tap otherwise has no effect.
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(ex);

                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onBindViewHolder(DthPlanViewHolder holder, int position) {
        try{
            // Prices are compared to "0" as strings, so only that exact text hides a card. A null
            // price throws, and the catch leaves the rest of this row unbound.
            if(plans.size() > 0){
                holder.planName.setText(plans.get(position).getName());
                // a price of "0" means the period is not offered
                if(!plans.get(position).getOneMonth().equals("0")) {
                    // Each branch sets visibility both ways because holders are recycled: a card
                    // hidden for one row must be made visible again when the same holder binds a
                    // row that offers that period.
                    holder.oneMonthCard.setVisibility(View.VISIBLE);
                    holder.oneMonthLabel.setText("1 MONTHS");
                    // The price is shown as AppConstants.rupeePrefix followed by the raw price
                    // string, with no number formatting.
                    holder.oneMonthPrice.setText(AppConstants.rupeePrefix + plans.get(position).getOneMonth());
                }else{
                    holder.oneMonthCard.setVisibility(View.GONE);
                }

                if(!plans.get(position).getThreeMonths().equals("0")) {
                    holder.threeMonthCard.setVisibility(View.VISIBLE);
                    holder.threeMonthLabel.setText("3 MONTHS");
                    holder.threeMonthPrice.setText(AppConstants.rupeePrefix + plans.get(position).getThreeMonths());
                }else{
                    holder.threeMonthCard.setVisibility(View.GONE);
                }

                if(!plans.get(position).getSixMonths().equals("0")) {
                    holder.sixMonthCard.setVisibility(View.VISIBLE);
                    holder.sixMonthLabel.setText("6 MONTHS");
                    holder.sixMonthPrice.setText(AppConstants.rupeePrefix + plans.get(position).getSixMonths());
                }else{
                    holder.sixMonthCard.setVisibility(View.GONE);
                }

                if(!plans.get(position).getOneYear().equals("0")) {
                    holder.oneYearCard.setVisibility(View.VISIBLE);
                    holder.oneYearLabel.setText("1 YEAR");
                    holder.oneYearPrice.setText(AppConstants.rupeePrefix + plans.get(position).getOneYear());
                }else{
                    holder.oneYearCard.setVisibility(View.GONE);
                }
                holder.description.setText(plans.get(position).getDescription());
                holder.lastUpdated.setText(plans.get(position).getUpdated());

            }
        }catch (Exception ex){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);

            ex.printStackTrace();
        }

    }

    @Override
    public DthPlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; parent is
        // still passed so the layout's params are applied.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_dthplan, parent, false);

        return new DthPlanViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return plans.size();
    }

}
