/*
 * Supplies the two pager pages as TabFragments: index 0 gets every item and index 1 gets those
 * whose isFavorite is true. Both lists share the same item objects. The adapter finds live
 * fragments by FragmentPagerAdapter's tag to push new data (setData, updateFavorites) and filter
 * strings (setFilter). mCurrentFragment follows the visible page through setPrimaryItem.
 */
package com.jalbenex.danetki;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class TabsAdapter extends FragmentPagerAdapter {

    private String[] mPageTitles;
    private ArrayList<Danetka> mAllItems, mFavoriteItems;
    private final int TAB_ALL = 0, TAB_FAV = 1;
    private int mCurrentFragment = TAB_ALL;
    private FragmentManager mManager;

    public TabsAdapter(FragmentManager fm, ArrayList<Danetka> items,
            String[] pages) {
        super(fm);
        mManager = fm;
        mAllItems = items;
        mFavoriteItems = new ArrayList<Danetka>();

        // The favorites list is derived by scanning, so any change to favorite flags needs a
        // rescan, as in updateFavorites and setData.
        for (Danetka d : items) {
            if (d.isFavorite()) {
                mFavoriteItems.add(d);
            }
        }

        mPageTitles = pages;
    }

    @Override
    public Fragment getItem(int i) {
        // Called only when the FragmentManager has no fragment for this position. The data reaches
        // the fragment through its arguments at creation, and every index other than 0 gets the
        // favorites list.
        Fragment fragment = new TabFragment();
        Bundle args = new Bundle();

        if (i == TAB_ALL) {
            args.putParcelableArrayList(TabFragment.EXTRA_DANETKAS_LIST, mAllItems);
        } else {
            args.putParcelableArrayList(TabFragment.EXTRA_DANETKAS_LIST, mFavoriteItems);
        }

        mCurrentFragment = i;
        args.putInt(TabFragment.EXTRA_TAB_ID, i);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return mPageTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mPageTitles[position];
    }

    public void updateFavorites() {
        mFavoriteItems = new ArrayList<Danetka>();

        for (Danetka d : mAllItems) {
            if (d.isFavorite()) {
                mFavoriteItems.add(d);
            }
        }

        // A toggle on the all tab already shows its new checkbox state, so the all tab is rebuilt
        // only when the toggle came from another page. The favorites tab is always rebuilt because
        // its membership changed.
        if (mCurrentFragment != TAB_ALL) {
            Fragment f = getFragmentForPosition(TAB_ALL);

            if (f != null) {
                if (f instanceof TabFragment) {
                    ((TabFragment) f).updateDataSet(mAllItems);
                }
            }
        }
        Fragment f = getFragmentForPosition(TAB_FAV);

        if (f != null) {
            if (f instanceof TabFragment) {
                ((TabFragment) f).updateDataSet(mFavoriteItems);
            }
        }
    }

    /**
     * Pushes both current lists to whichever fragments exist; fragments not yet created receive
     * them later through getItem.
     */
    private void updateTabs() {
        Fragment f = getFragmentForPosition(TAB_ALL);

        if (f != null) {
            if (f instanceof TabFragment) {
                ((TabFragment) f).updateDataSet(mAllItems);
            }
        }

        f = getFragmentForPosition(TAB_FAV);

        if (f != null) {
            if (f instanceof TabFragment) {
                ((TabFragment) f).updateDataSet(mFavoriteItems);
            }
        }
    }

    public void setData(ArrayList<Danetka> data) {
        mAllItems = data;

        mFavoriteItems = new ArrayList<Danetka>();

        for (Danetka d : data) {
            if (d.isFavorite()) {
                mFavoriteItems.add(d);
            }
        }

        updateTabs();
    }

    /**
     * The bound of 2 matches the fixed page count; each fragment ignores a repeat of its current
     * filter.
     */
    public void setFilter(String filter) {
        for (int i = 0; i < 2; i++) {
            Fragment f = getFragmentForPosition(i);
            if (f != null) {
                if (f instanceof TabFragment) {
                    ((TabFragment) f).updateFilter(filter);
                }
            }
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position,
            Object object) {
        // The ViewPager calls this for the page being shown, which keeps the page that
        // updateFavorites checks up to date.
        if (mCurrentFragment != position) {
            mCurrentFragment = position;
        }

        super.setPrimaryItem(container, position, object);
    }

    // FragmentPagerAdapter tags its fragments as "android:switcher:<pager id>:<item id>"
    public Fragment getFragmentForPosition(int position) {
        // getItemId defaults to the position. The lookup returns null when that page has not been
        // created yet.
        String tag = "android:switcher:" + R.id.pager + ":"
                + getItemId(position);

        return mManager.findFragmentByTag(tag);
    }
}
