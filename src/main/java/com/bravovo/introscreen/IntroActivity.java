/*
 * Shows a five-page swipeable introduction on first launch, then hands off to the PIN screen. A
 * preference flag written by the Get Started button makes later launches go straight to
 * PinActivity. The tab indicator follows the pager. Selecting the last tab swaps the Skip link for
 * the animated Get Started button, and any other tab swaps them back.
 */
package com.bravovo.introscreen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.intro.slides.IntroPagerAdapter;
import app.intro.slides.IntroSlide;

import com.bravovo.R;
import com.bravovo.secure.PinActivity;
import com.google.android.material.tabs.TabLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends AppCompatActivity {
    public ViewPager viewPager;
    public IntroPagerAdapter adapter;
    public TabLayout tabLayout;
    public Button getStartedButton;
    public Animation buttonAnimation;
    public TextView skipText;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature must be requested before setContentView, or the platform throws an
        // exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //making the activity full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // A true flag means Get Started was tapped on an earlier run. In that case the activity
        // opens the PIN screen and finishes itself.
        if (isIntroSeen()) {
            startActivity(new Intent(this, PinActivity.class));
            overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            finish();
        }

        setContentView(R.layout.activity_intro);

        getStartedButton = findViewById(R.id.btn_get_started);
        tabLayout = findViewById(R.id.tab_indicator);

        buttonAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_animation);
        skipText=findViewById(R.id.tv_skip);
        /**
         * Slide content here
         */
        // create a list of items for the view sliders
        final List<IntroSlide> slides = new ArrayList<>();
        // adding items
        slides.add(new IntroSlide(getResources().getString(R.string.app_intro_one_title), getResources().getString(R.string.app_intro_one_body), R.drawable.ic_slide1));
        // Slide order here sets tab positions 0 to 4. The last-slide check below depends on this
        // list's size, so adding a slide needs no other change.
        slides.add(new IntroSlide(getResources().getString(R.string.app_intro_two_title), getResources().getString(R.string.app_intro_two_body), R.drawable.ic_slide2));
        slides.add(new IntroSlide(getResources().getString(R.string.app_intro_three_title), getResources().getString(R.string.app_intro_three_body), R.drawable.ic_slide3));
        slides.add(new IntroSlide(getResources().getString(R.string.app_intro_four_title), getResources().getString(R.string.app_intro_four_body), R.drawable.ic_slide4));
        slides.add(new IntroSlide(getResources().getString(R.string.app_intro_five_title), getResources().getString(R.string.app_intro_five_body), R.drawable.ic_slide5));

        // setup viewpager
        viewPager = findViewById(R.id.screen_viewpager);

        adapter = new IntroPagerAdapter(this, slides);
        viewPager.setAdapter(adapter);

        //setup tablayout with viewpager
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // With five slides the last position is 5 - 1 = 4. Only that tab shows Get
                // Started.
                if (tab.getPosition() == slides.size() - 1) {
                    onLastSlideSelected();
                }
                else {
                    // Moving back from the last slide hides the button and brings back Skip.
                    getStartedButton.setVisibility(View.INVISIBLE);
                    skipText.setVisibility(View.VISIBLE);

                }
            }
        });

        //bind button click event
        getStartedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved before finish, so the next launch skips the intro.
                Intent mainActivity= new Intent(getApplicationContext(),PinActivity.class);
                startActivity(mainActivity);
                onGetStartedClicked();
                finish();
            }
        });

        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing slides.size(), which is 5, is one past the last index. ViewPager clamps
                // it to page 4, and the linked tab selection then shows Get Started.
                getViewPager().setCurrentItem(slides.size());
            }
        });
    }

    private ViewPager getViewPager() {
        return viewPager;
    }

    /*Show Get Started button when user swipes to last slide*/
    private void onLastSlideSelected() {
        showGetStartedButton();
    }

    /*If user clicks on Get Started button the true is saved into shared preferences*/
    private void onGetStartedClicked() {
        saveIntroSeen();
    }

    /*Make Get Started button visible*/
    public final void showGetStartedButton() {
        getStartedButton.setVisibility(View.VISIBLE);
        skipText.setVisibility(View.INVISIBLE);
        getStartedButton.setAnimation(buttonAnimation);
    }

    /*Save/ update shared preferences*/
    public final void saveIntroSeen() {
        // The file name and key here must match isIntroSeen exactly, including the key's spelling.
        // commit writes synchronously before finish.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("myPrefs",MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("isIntroOpnend",true);
        editor.commit();
    }

    /*Check shared preferences to see whether it should display intro screen or not*/
    public final boolean isIntroSeen() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("myPrefs",MODE_PRIVATE);
        // A missing key defaults to false, so a fresh install shows the intro.
        Boolean isIntroOpened = pref.getBoolean("isIntroOpnend",false);
        return isIntroOpened;
    }
}
