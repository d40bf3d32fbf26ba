package com.bravovo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravovo.R;

import java.util.List;

import app.core.model.OutstandingMember;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/** The outstanding report's rows (member, given, received, outstanding) under one header with the dates. */
public class ReportData extends BaseAdapter implements StickyListHeadersAdapter {
    private final Activity activity;
    private final List<OutstandingMember> members;
    private final String dates;

    public ReportData(Activity activity, List<OutstandingMember> members, String fromDate, String toDate) {
        this.activity = activity;
        this.members = members;
        this.dates = fromDate.isEmpty() ? "" : fromDate + " - " + toDate;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) view = LayoutInflater.from(activity).inflate(R.layout.list_out, parent, false);
        OutstandingMember member = members.get(position);
        ((TextView) view.findViewById(R.id.name)).setText(member.getName() + " (" + member.getMemberId() + ")");
        ((TextView) view.findViewById(R.id.amtgiven)).setText(member.getGiven());
        ((TextView) view.findViewById(R.id.amtreceived)).setText(member.getReceived());
        ((TextView) view.findViewById(R.id.amtoutstanding)).setText(member.getOutstanding());
        return view;
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup parent) {
        if (view == null) view = LayoutInflater.from(activity).inflate(R.layout.list_out_header, parent, false);
        ((TextView) view.findViewById(R.id.header)).setText(dates);
        return view;
    }

    @Override
    public long getHeaderId(int position) {
        return 0;
    }
}
