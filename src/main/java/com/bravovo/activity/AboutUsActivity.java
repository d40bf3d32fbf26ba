package com.bravovo.activity;

import androidx.appcompat.app.AppCompatActivity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.config.AppConstants;

import com.bravovo.R;


import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class AboutUsActivity extends AppCompatActivity implements View.OnClickListener {

	public Toolbar toolbar;
	
	public Context context;
	
	public TextView versionView;
	public TextView logView;

    public static final String TAG = AboutUsActivity.class.getSimpleName();

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    	
        setContentView(R.layout.activity_aboutus);
    	
        context = this;
        
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.aboutUsTitle);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            	AboutUsActivity.this.onBackPressed();
            }

        });
        
        ((TextView) findViewById(R.id.para)).setText(Html.fromHtml("<b>Nova Pay is a company specializes in Mobile, Data Card and DTH recharge technologies. Nova Pay is India's first 24/7 recharge platform that provides recharge facilities of all the telecom service providers, Data Card and DTH operators through the Internet and Mobile channels. It is amongst the Top three privately owned, operator independent, neutral recharge website servicing more than a thousand plus registered mobile customers.</b>"));
        
        versionView = (TextView) findViewById(R.id.ver);
        logView = (TextView) findViewById(R.id.log);
        
        try {
        	PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            
        	versionView.setText(AppConstants.versionPrefix + pInfo.versionName);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        findViewById(R.id.btn_update).setOnClickListener(this);
        findViewById(R.id.log).setOnClickListener(this);
        logView.setVisibility(AppConstants.initDone ? View.VISIBLE : View.GONE);
    }

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View view) {
		try {
			switch (view.getId()) {
	        	case R.id.btn_update: {
	        		String urls = AppConstants.marketUrl;
	        		
	        		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urls + context.getPackageName()));
	                startActivity(browserIntent);
	                ((Activity)context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
	                
	                break;
	        	}
	        	case R.id.log: {
	        		startActivity(new Intent(context, CustomActivity.class));
	                ((Activity)context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
	                
	                break;
	        	}
			}
		} catch (Exception e) {
			// Fall back to the store web link when the first attempt fails
	        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.playStoreUrl + context.getPackageName()));
	        startActivity(browserIntent);
	        ((Activity)context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
	        
	        FirebaseCrashlytics.getInstance().log(TAG);
      		FirebaseCrashlytics.getInstance().recordException(e);
      		e.printStackTrace();
		}
	}

}
