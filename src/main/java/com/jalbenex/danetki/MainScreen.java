/*
 * Main screen: it sets up a toolbar, a two-page tab pager (all items, favorites) and an ad banner,
 * then loads every Danetka from DatabaseHelper on a background thread. The TabsAdapter is first
 * built over an empty list, and LoadViewTask later sorts the loaded list and hands it over with
 * setData. Menu choices send difficulty strings to both tabs or open other screens. The activity
 * also acts as the DatasetChangeListener that rows call after a favorite toggle.
 */
package com.jalbenex.danetki;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;

public class MainScreen extends AppCompatActivity implements DatasetChangeListener {

    private ViewPager mViewPager;
    private TabsAdapter mViewPagerAdapter;
    private SlidingTabLayout mTabs;
    private AdView mAdView;

    /**
     * Empty until LoadViewTask finishes; the pager adapter is built around this empty list, and it
     * is then replaced, not filled.
     */
    private ArrayList<Danetka> danetki = new ArrayList<Danetka>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_screen);

        // setup toolbar and actionbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Данетки");

        // setup viewpager and viewpager adapter
        mViewPager = findViewById(R.id.pager);
        // Two titles give TabsAdapter a count of 2, and their order must match its index 0 for all
        // items and index 1 for favorites.
        mViewPagerAdapter = new TabsAdapter(getSupportFragmentManager(), danetki, new String[]{"Все данетки", "Любимые данетки"});
        mViewPager.setAdapter(mViewPagerAdapter);

        // setup tab layout
        mTabs = findViewById(R.id.sliding_tabs);
        mTabs.setDistributeEvenly(true);
        mTabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.tabs_scroll_color);
            }
        });
        mTabs.setViewPager(mViewPager);

        // load ad view
        mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());

        // Started last so that mViewPagerAdapter already exists when onPostExecute hands over the
        // data.
        new LoadViewTask().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main_screen, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The strings sent must match those ListAdapter.getFilteredList compares against. "all"
        // matches none of them and so falls through to keeping every item.
        switch (item.getItemId()) {
        case R.id.action_filter_easy:
            if (mViewPagerAdapter != null) {
                mViewPagerAdapter.setFilter("easy");
            }
            break;
        case R.id.action_filter_medium:
            if (mViewPagerAdapter != null) {
                mViewPagerAdapter.setFilter("medium");
            }
            break;
        case R.id.action_filter_hard:
            if (mViewPagerAdapter != null) {
                mViewPagerAdapter.setFilter("hard");
            }
            break;
        case R.id.action_filter_all:
            if (mViewPagerAdapter != null) {
                mViewPagerAdapter.setFilter("all");
            }
            break;
        case R.id.action_how_to_play:
            Intent howToPlayScreen = new Intent(MainScreen.this,
                    HowToPlayScreen.class);
            startActivity(howToPlayScreen);
            break;
        case R.id.action_authors:
            Intent creditsScreen = new Intent(MainScreen.this,
                    CreditsScreen.class);
            startActivity(creditsScreen);
            break;
        case R.id.action_rate_app:
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=com.jalbenex.danetki")));
            break;
        }
        // Returns true for every item, handled or not.
        return true;
    }

    @Override
    public void onChanged() {
        // Reached from ListAdapter after a favorite checkbox is tapped.
        if (mViewPagerAdapter != null) {
            mViewPagerAdapter.updateFavorites();
        }
    }

    private class LoadViewTask
            extends
            AsyncTask<Void, Integer, ArrayList<Danetka>> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(MainScreen.this);
                progressDialog.setMessage("Загрузка, пожалуйста, подождите");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
            }
            progressDialog.show();
        }

        @Override
        protected ArrayList<Danetka> doInBackground(Void... params) {
            DatabaseHelper dbHelper = DatabaseHelper
                    .getInstance(MainScreen.this);
            // Runs on the worker thread, so the database read stays off the UI thread.
            return dbHelper.getDanetkas();
        }

        @Override
        protected void onPostExecute(ArrayList<Danetka> result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // onPostExecute runs on the UI thread. The loaded list is sorted in place by Danetka's
            // natural ordering before both tabs receive it.
            danetki = result;
            Collections.sort(danetki);

            if (mViewPagerAdapter != null) {
                mViewPagerAdapter.setData(danetki);
            }

            AppRater.app_launched(MainScreen.this);
        }

    }

}
