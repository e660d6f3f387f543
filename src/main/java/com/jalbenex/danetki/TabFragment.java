/*
 * One pager page listing Danetka items through a ListAdapter. On first view creation the items and
 * tab id come from the arguments bundle that TabsAdapter set. Later, TabsAdapter pushes new lists
 * with updateDataSet and difficulty strings with updateFilter. Tapping a row opens DanetkaScreen
 * with that item.
 */
package com.jalbenex.danetki;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class TabFragment extends Fragment
{

    private ListAdapter mAdapter;
    /**
     * Last constraint applied; it is null until the first updateFilter and is reused whenever the
     * adapter is rebuilt.
     */
    private String mConstraint = null;

    private ListView mList;
    private LinearLayout mPlaceholder;

    public List<Danetka> mItems;

    private int mTabId;
    
    private DatasetChangeListener mListener;

    public static final String EXTRA_TAB_ID = "extra_tab_id";
    public static final String EXTRA_DANETKAS_LIST = "extra_mixes_list";
    public static final String EXTRA_FILTER = "extra_filter";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater
                .inflate(R.layout.fragment_tab, container, false);

        // The adapter is built only once per fragment instance. When the view is recreated, for
        // example after paging away and back, the existing adapter and its filtered rows are
        // reused.
        if (mAdapter == null) {

            Bundle args = getArguments();
            mTabId = args.getInt(EXTRA_TAB_ID);
            mItems = args.getParcelableArrayList(EXTRA_DANETKAS_LIST);

            if (mItems == null) {
                mItems = new ArrayList<Danetka>();
            }
            
            if (getActivity() instanceof DatasetChangeListener) {
                mListener = (DatasetChangeListener) getActivity();
            }

            // A null constraint shows every item at first.
            mAdapter = new ListAdapter(getActivity(), R.layout.list_item, mItems, null, mListener);
        }

        mList = rootView.findViewById(R.id.listView);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // getItem reads the filtered list, so the tapped position maps to the visible row.
                Danetka danetka = mAdapter.getItem(position);
                Intent danetkaScreen = new Intent(getActivity(), DanetkaScreen.class);
                danetkaScreen.putExtra("Danetka", danetka);
                getActivity().startActivity(danetkaScreen);
            }
        });

        return rootView;
    }
    
    public void updateDataSet(List<Danetka> data) {
        // Has no effect before the first onCreateView. Otherwise it builds a new adapter with
        // mConstraint so the active filter carries over to the new list.
        if (mAdapter != null) {
            mItems = data;
            mAdapter = new ListAdapter(getActivity(), R.layout.list_item, mItems, mConstraint, mListener);
            mList.setAdapter(mAdapter);
        }
    }
    
    public void updateFilter(String constraint) {
        if (mAdapter != null) {
            // constraint must not be null. Because mConstraint starts as null, the first call
            // always proceeds; repeating the same string is skipped.
            if (constraint.equals(mConstraint)) return;
            
            mConstraint = constraint;
            mAdapter.getFilter().filter(constraint);
        }
    }

    public void showPlaceholder() {

    }

    public void hidePlaceholder() {

    }

}
