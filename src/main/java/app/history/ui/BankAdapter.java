package app.history.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravovo.R;

import java.util.ArrayList;
import java.util.List;

import app.core.model.ListItemModel;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/** The company's bank accounts (bank, account name and number, branch, IFSC), headed by bank, with a text filter. */
public class BankAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private final Activity activity;
    private final List<ListItemModel> allAccounts;
    private final List<ListItemModel> accounts = new ArrayList<>();

    public BankAdapter(Activity activity, List<ListItemModel> accounts) {
        this.activity = activity;
        this.allAccounts = new ArrayList<>(accounts);
        this.accounts.addAll(accounts);
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) view = LayoutInflater.from(activity).inflate(R.layout.list_bank, parent, false);
        ListItemModel account = accounts.get(position);
        ((TextView) view.findViewById(R.id.bank_account_name)).setText(account.getLabel());
        ((TextView) view.findViewById(R.id.bank_account_number)).setText(account.getDescription());
        ((TextView) view.findViewById(R.id.bank_branch)).setText(account.getIcon());
        ((TextView) view.findViewById(R.id.bank_ifsc)).setText(account.getColor());
        return view;
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup parent) {
        if (view == null) view = LayoutInflater.from(activity).inflate(R.layout.list_bank_header, parent, false);
        ((TextView) view.findViewById(R.id.bank_name)).setText(accounts.get(position).getCategory());
        return view;
    }

    @Override
    public long getHeaderId(int position) {
        return accounts.get(position).getCategory().hashCode();
    }

    /** Keeps the accounts whose bank, name or number holds the text (lower case). */
    public void filter(String text) {
        accounts.clear();
        for (ListItemModel account : allAccounts) {
            String row = (account.getCategory() + " " + account.getLabel() + " " + account.getDescription()).toLowerCase();
            if (row.contains(text)) accounts.add(account);
        }
        notifyDataSetChanged();
    }
}
