/*
 * Shows a seven-page introductory slider and leaves for HomeActivity in three ways: a tap on a
 * page while on the last slide, a tap on Next when its label reads Done, or a tap on Skip. The
 * page-change listener keeps the Next/Done label in step with the current position. The Next
 * handler then reads that label back to decide whether to leave or advance. Every handler compares
 * positions against the size of slidePages, so that list sets the slide count for the whole
 * screen.
 */
package com.evlalor.animefan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import adapter.SlidePagerAdapter;
import com.github.vivchar.viewpagerindicator.ViewPagerIndicator;
import com.evlalor.animefan.R;
import com.evlalor.animefan.ui.views.ClickableViewPager;

import config.AppConfig;
import config.LocaleHelper;

import java.util.ArrayList;
import java.util.List;

public class SlideActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Apply the stored language before the base context is attached
        LocaleHelper localeHelper =  new LocaleHelper(newBase);
        String lang = localeHelper.getLanguage();
        // The override configuration has to be applied before super.attachBaseContext and before
        // any resources are read, so strings and layouts resolve in the stored language.
        applyOverrideConfiguration(LocaleHelper.createConfiguration(newBase, lang));
        super.attachBaseContext(newBase);
    }

    private SlidePagerAdapter adapter;

    private ClickableViewPager viewPager;

    private LinearLayout skipLayout;

    private LinearLayout nextLayout;

    /**
     * Its text doubles as state: the Next handler compares it with the done_c string to decide
     * whether to leave the slider.
     */
    private TextView nextDoneText;

    private ViewPagerIndicator indicator;

    /**
     * Page values handed to the adapter; its size is the page count all three listeners test
     * against.
     */
    private List<Integer> slidePages = new ArrayList<>();

    private AppConfig preferences;

    private RelativeLayout slideLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide);

        preferences =  new AppConfig(getApplicationContext());

        // Seven entries, so positions run from 0 to 6 and position 6 is the last slide.
        slidePages.add(1);
        slidePages.add(2);
        slidePages.add(3);
        slidePages.add(4);
        slidePages.add(5);
        slidePages.add(6);
        slidePages.add(7);

        nextDoneText = findViewById(R.id.text_view_next_done);
        nextLayout = findViewById(R.id.linear_layout_next);
        skipLayout = findViewById(R.id.linear_layout_skip);
        indicator = findViewById(R.id.view_pager_indicator);
        viewPager = findViewById(R.id.view_pager_slide);
        slideLayout = findViewById(R.id.relative_layout_slide);

        adapter = new SlidePagerAdapter(getApplicationContext(),slidePages);

        viewPager.setAdapter(adapter);

        // Keeps one page on each side of the current one alive in memory.
        viewPager.setOffscreenPageLimit(1);
                viewPager.setOnItemClickListener(new ClickableViewPager.ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // A tap on any page but the last advances one page; with seven slides, a
                        // tap at position 6 fails 6 < 6 and opens HomeActivity instead.
                        if(position < slidePages.size() - 1){
                            viewPager.setCurrentItem(position+1);
                        } else {
                            Intent intent = new Intent(SlideActivity.this, HomeActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.enter, R.anim.exit);
                            // finish removes the slider from the back stack, so Back from the home
                            // screen does not return here.
                            finish();
                        }
                    }
                });

        nextLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The label reads Done only after onPageSelected reported the last position; both
                // sides of the comparison come from the same localized string, so this holds in
                // any language.
                if(nextDoneText.getText().toString().equals(getString(R.string.done_c))){
                    Intent intent = new Intent(SlideActivity.this, HomeActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                    finish();
                }
                // Otherwise advance one page; going from position 5 to 6 lands on the last slide,
                // which flips the label to Done.
                if(viewPager.getCurrentItem() < slidePages.size()){
                    viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
                }
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so position 6 plus one equals the seven slides and the
                // label becomes Done; paging back from the last slide restores Next.
                if((position+1)==slidePages.size()){
                    nextDoneText.setText(getString(R.string.done_c));
                } else {
                    nextDoneText.setText(getString(R.string.next_c));
                }
            }
        } );

        skipLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Skip leaves from any page, with the same transition and finish as the other
                // exits.
                Intent intent = new Intent(SlideActivity.this, HomeActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
            }
        });

        // No gap between pages, and children may draw into the pager's padding.
        viewPager.setClipToPadding(false);
        viewPager.setPageMargin(0);

        indicator.setupWithViewPager(viewPager);

    }


}
