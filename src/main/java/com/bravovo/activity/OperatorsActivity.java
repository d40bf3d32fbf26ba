package com.bravovo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bravovo.R;

import java.util.ArrayList;
import java.util.List;

import app.config.AppConstants;
import app.core.config.DataStore;
import app.core.model.FormData;
import app.core.session.UserSession;

/**
 * The operators of one category (titleKey, planTypeKey from the home grid), from the operators answer
 * UserSession keeps; a tap opens that category's recharge screen for the operator.
 */
public class OperatorsActivity extends AppCompatActivity {
    private final List<FormData> operators = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operators);
        final String category = getIntent().getStringExtra(AppConstants.planTypeKey);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra(AppConstants.titleKey));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        UserSession session = new UserSession(this);
        if (DataStore.providers == null || DataStore.providers.isEmpty()) {
            session.parseProviders(session.getCustomKey());
        }
        List<String> names = new ArrayList<>();
        for (FormData provider : DataStore.providers) {
            if (provider.getTypeText().equals(category) && provider.getCategoryText().equals("true")) {
                operators.add(provider);
                names.add(provider.getSubtitleText());
            }
        }
        ListView list = findViewById(R.id.operator_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Class<?> screen = PrepaidActivity.class;
            if (category.equals(AppConstants.dthCategory)) {
                screen = DthActivity.class;
            } else if (category.equals(AppConstants.dthConnectionLabel)) {
                screen = DTHCActivity.class;
            }
            FormData operator = operators.get(position);
            Intent intent = new Intent(this, screen);
            intent.putExtra(AppConstants.planTypeKey, category);
            intent.putExtra(AppConstants.opCodeKey, operator.getTitleText());
            intent.putExtra(AppConstants.opIconKey, operator.getDescriptionText());
            intent.putExtra(AppConstants.opNameKey, operator.getSubtitleText());
            startActivity(intent);
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
