/*
 * Binds SettingsRecord winners to the rows of a sticky-header list, reusing the record's generic
 * fields: currency holds the scheme name, theme the user, language the amount, timezone the
 * description and format the timestamp. getView inflates list_winner or recycles a row through
 * ItemHolder, fills its TextViews, and turns the timestamp into display text through DateUtils.
 * Headers group rows into blocks of 100 positions using an empty list_header layout.
 */
package app.history.ui;

import com.nhaarman.listviewanimations.ArrayAdapter;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravovo.R;

import app.core.model.SettingsRecord;
import app.util.DateUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * List adapter for displaying scheme winner records.
 *
 * Each item shows the scheme name, user name, awarded amount, description, and timestamp.
 * Uses {@link DateUtils} to format the timestamp if available.
 */
public class WinnerAdapter extends ArrayAdapter<String> implements se.emilsjolander.stickylistheaders.StickyListHeadersAdapter {

    public static final String TAG = WinnerAdapter.class.getSimpleName();

    public List<SettingsRecord> winners;
    public LayoutInflater mInflater;
    public ProgressDialog progressDialog;
    public final Context context;
    public List<SettingsRecord> backupWinners;
    public List<SettingsRecord> originalWinners;

    /**
     * @param context Activity context
     * @param objects List of scheme winner records to display
     */
    public WinnerAdapter(Context context, List<SettingsRecord> objects) {
        this.context = context;
        // The caller's list is assigned directly; originalWinners and backupWinners are copies
        // taken here and do not follow later changes to it.
        winners = objects;
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);
        mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        originalWinners = new ArrayList<SettingsRecord>();
        originalWinners.addAll(this.winners);
        backupWinners = new ArrayList<SettingsRecord>();
        backupWinners.addAll(this.winners);
    }

    /** Groups rows into header sections of 100 positions each. */
    @Override
    public long getHeaderId(int position) {
        // Integer division puts positions 0 to 99 under header 0 and 100 to 199 under header 1;
        // position 250 gives 250 / 100 = 2.
        return position / 100;
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup parent) {

        // The header holder carries no views; it only tags an inflated header so a recycled header
        // view is returned as is.
        final HeaderHolder holder;
        if (view != null) {
            holder = (HeaderHolder) view.getTag();
        } else {
            view = LayoutInflater.from(this.context).inflate(R.layout.list_header, parent, false);
            holder = new HeaderHolder();
            view.setTag(holder);
        }
        return view;

    }

    @Override
    public int getCount() {
        return winners.size();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ItemHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_winner, parent, false);
            holder = new ItemHolder();
            holder.schemeName = (TextView) convertView.findViewById(R.id.schemename);
            holder.userName = (TextView) convertView.findViewById(R.id.user);
            holder.awardedAmount = (TextView) convertView.findViewById(R.id.awardedamount);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            TextView textView = (TextView) convertView.findViewById(R.id.parent);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses the TextViews found when it was first inflated.
            holder = (ItemHolder) convertView.getTag();
        }
        try {
            if (winners.size() > 0 && winners != null) {
                holder.schemeName.setText(winners.get(i).getCurrency());
                holder.userName.setText(winners.get(i).getTheme());
                holder.awardedAmount.setText(winners.get(i).getLanguage());
                holder.description.setText(winners.get(i).getTimezone());
                try {
                    // The literal text "null" skips parsing and is shown as is; a value DateUtils
                    // cannot handle lands in the catch, which also shows the raw text.
                    if (!winners.get(i).getFormat().equals("null")) {
                        Date date = DateUtils.parse(winners.get(i).getFormat());
                        String time = DateUtils.format(date);
                        holder.time.setText(time);
                    } else {
                        holder.time.setText(winners.get(i).getFormat());
                    }
                } catch (Exception e) {
                    holder.time.setText(winners.get(i).getFormat());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            // The outer failure is recorded without a log line, and the row is still returned so
            // the list never receives a null view.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return convertView;
    }

    public static class ItemHolder {
        public TextView schemeName, userName, awardedAmount, description, time;
    }

    public static class HeaderHolder {
    }


}
