/*
 * Shows a list of Danetka items in rows that can be narrowed by difficulty. The adapter keeps two
 * lists: originalData holds every item, and filteredData is what the rows show, since getCount,
 * getItem and getView read only filteredData. The constraint is applied once, synchronously, in
 * the constructor. After that, DifficultyFilter rebuilds filteredData from originalData in the
 * background and publishes the result on the UI thread. Tapping a row's favorite checkbox writes
 * the new flag to DatabaseHelper, flips the same flag on the in-memory item, and then tells the
 * DatasetChangeListener so the other tab can refresh.
 */
package com.jalbenex.danetki;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.jalbenex.danetki.Danetka.Difficulty;

import java.util.ArrayList;
import java.util.List;

public class ListAdapter extends ArrayAdapter<Danetka> implements Filterable {

    private Context context;
    private int layoutResourceId;
    /**
     * Rows are drawn from this list; it is replaced as a whole by the constructor or
     * publishResults and is never edited in place.
     */
    private List<Danetka> filteredData = new ArrayList<Danetka>();
    /**
     * Holds the list passed to the constructor by reference, so items toggled as favorites here
     * are the same objects the caller holds.
     */
    private List<Danetka> originalData = new ArrayList<Danetka>();
    private DifficultyFilter diffFilter = new DifficultyFilter();
    private DatasetChangeListener mListener;

    /**
     * Follows the Filter contract: performFiltering runs on a worker thread and publishResults
     * runs on the UI thread, so filteredData is only swapped on the UI thread.
     */
    private class DifficultyFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // Each pass starts from the full list rather than the current filtered one. Switching
            // from "easy" to "hard" therefore yields the hard items instead of an empty list.
            ArrayList<Danetka> filtered = getFilteredList(originalData, constraint.toString());

            results.values = filtered;
            results.count = filtered.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // The list is swapped first and then notifyDataSetChanged makes the ListView re-read
            // getCount and rebind its rows.
            filteredData = (ArrayList<Danetka>) results.values;
            notifyDataSetChanged();
        }
    }

    public ListAdapter(Context context, int textViewResourceId,
            List<Danetka> objects, String constraint,
            DatasetChangeListener listener) {
        // ArrayAdapter also receives the list, but getCount and getItem are overridden, so its own
        // copy is not what the rows display.
        super(context, textViewResourceId, objects);
        this.context = context;

        // With a null list both fields stay empty, so the adapter shows no rows.
        if (objects != null) {
            originalData = objects;
            // Applying the constraint here lets a freshly built adapter (see
            // TabFragment.updateDataSet) show the current filter at once, without waiting for the
            // asynchronous Filter.
            filteredData = getFilteredList(objects, constraint);
        }
        this.layoutResourceId = textViewResourceId;
        mListener = listener;
    }

    @Override
    public Danetka getItem(int position) {
        return filteredData.get(position);
    }

    @Override
    public int getCount() {
        return filteredData.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder = new ViewHolder();

        // A new row is inflated only when no recycled view is offered; its child lookups are
        // cached in a ViewHolder stored as the view's tag, so recycled rows skip findViewById.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(layoutResourceId, null);

            holder.titleTextView = v.findViewById(R.id.list_item_title);
            holder.favoriteButton = v.findViewById(R.id.fav_checkbox);
            holder.difficultyIndicator = v.findViewById(R.id.difficulty_indicator);
            holder.newIndicator = v.findViewById(R.id.new_indicator);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        final String title = filteredData.get(position).getTitle();

        if (title != null) {
            holder.titleTextView.setText(title);
        }

        Typeface font = Typefaces.get(context, "fonts/suplexmentary.ttf");
        if (font != null) {
            holder.titleTextView.setTypeface(font);
        }

        holder.favoriteButton.setChecked(filteredData.get(position)
                .isFavorite());

        // The listener is replaced on every bind so it acts on this row's current position. The
        // database gets the negated flag first, and then the item is negated from the same old
        // value. For example, a non-favorite item is stored as true and then set to true in
        // memory.
        holder.favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatabaseHelper dbHelper = DatabaseHelper
                        .getInstance(context);
                dbHelper.setFavorite(getItem(position).getId(),
                        !getItem(position).isFavorite());
                getItem(position).setFavorite(!getItem(position).isFavorite());

                // The listener rebuilds the favorites tab through TabsAdapter.updateFavorites.
                if (mListener != null) {
                    mListener.onChanged();
                }
            }
        });

        Difficulty diffValue = filteredData.get(position).getDifficulty();

        // The color resources are read as text, cast to String and parsed. Each one must therefore
        // resolve to a String that Color.parseColor accepts.
        switch (diffValue) {
        case EASY:
            holder.difficultyIndicator
                    .setBackgroundColor(Color
                            .parseColor((String) context.getText(R.color.green)));
            break;
        case MEDIUM:
            holder.difficultyIndicator.setBackgroundColor(Color
                    .parseColor((String) context.getText(R.color.yellow)));
            break;
        case HARD:
            holder.difficultyIndicator
                    .setBackgroundColor(Color
                            .parseColor((String) context.getText(R.color.red)));
            break;
        default:
            holder.difficultyIndicator.setBackgroundColor(Color
                    .parseColor((String) context.getText(R.color.gray)));
            break;
        }

        if (getItem(position).isNew()) {
            holder.newIndicator.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so a row without the marker reserves no space for it.
            holder.newIndicator.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * Same result as getItem: positions refer to the filtered list.
     */
    public Danetka get(int position) {
        return filteredData.get(position);
    }

    @Override
    public Filter getFilter() {
        return diffFilter;
    }

    private static class ViewHolder {
        public TextView titleTextView;
        public CheckBox favoriteButton;
        public View difficultyIndicator;
        public View newIndicator;
    }

    /**
     * Returns a new list and leaves data unchanged, keeping its order. Only "easy", "medium" and
     * "hard" narrow the list to that difficulty. Null, empty or any other string, such as "all",
     * keeps every item. The capacity is data.size() because the result can never be longer.
     */
    private ArrayList<Danetka> getFilteredList(List<Danetka> data,
            String constraint) {
        int count = data.size();

        ArrayList<Danetka> filteredList = new ArrayList<Danetka>(count);

        if (constraint != null && !constraint.isEmpty()) {
            if (constraint.equals("easy")) {
                for (Danetka d : data) {
                    if (d.getDifficulty() == Difficulty.EASY) {
                        filteredList.add(d);
                    }
                }
            } else if (constraint.equals("medium")) {
                for (Danetka d : data) {
                    if (d.getDifficulty() == Difficulty.MEDIUM) {
                        filteredList.add(d);
                    }
                }
            } else if (constraint.equals("hard")) {
                for (Danetka d : data) {
                    if (d.getDifficulty() == Difficulty.HARD) {
                        filteredList.add(d);
                    }
                }
            } else {
                filteredList.addAll(data);
            }
        } else {
            filteredList.addAll(data);
        }

        return filteredList;
    }
}
