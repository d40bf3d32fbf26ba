/*
 * Stand-in for the AEPS SDK's mini statement screen (the SDK is served by no registry): the last
 * answer's statement rows through the project's MiniStatementAdapter, and the balance.
 */
package com.lordafen.aepssdk.ui.ministatement;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovo.R;
import com.lordafen.aepssdk.data.ResponseData;
import com.lordafen.aepssdk.ui.action.ActionActivity;

import app.ministatement.ui.MiniStatementAdapter;
import i.d.a.application.AepsApplication;

public class MiniStatementActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aeps_activity_mini_statement);
        ResponseData data = ActionActivity.responseData(AepsApplication.Companion.getInstance().getProcessAepsResponse());
        ((TextView) findViewById(R.id.closingAmountTextView)).setText("Balance: ₹" + data.getBalance());
        RecyclerView list = findViewById(R.id.statementRecyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new MiniStatementAdapter(this, data.getMini_statement()));
    }
}
