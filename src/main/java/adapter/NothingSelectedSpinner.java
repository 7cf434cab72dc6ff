/*
 * Spinner adapter that puts a prompt row, drawn from its own layout, ahead of a wrapped adapter:
 * position 0 is the prompt and position p > 0 is the wrapped adapter's item p - 1, so that the
 * screens' getItemAtPosition(p) and list.get(p - 1) agree. Drop-down rows come from the wrapped
 * adapter.
 */
package adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;

/**
 * Counts, items and ids are shifted by PROMPT_ROWS, while observers, stable ids and emptiness are
 * passed straight through to the wrapped adapter.
 */
public class NothingSelectedSpinner implements SpinnerAdapter, ListAdapter {

    /**
     * Every index shift subtracts this count: with 3 wrapped items getCount is 4, and position 2
     * maps to wrapped item 1.
     */
    private static final int PROMPT_ROWS = 1;

    private final SpinnerAdapter adapter;
    private final int nothingSelectedLayout;
    private final Context context;

    public NothingSelectedSpinner(SpinnerAdapter adapter, int nothingSelectedLayout, Context context) {
        this.adapter = adapter;
        this.nothingSelectedLayout = nothingSelectedLayout;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < PROMPT_ROWS) {
            // convertView is never reused, so each call either inflates a new prompt view or asks
            // the wrapped adapter afresh.
            return LayoutInflater.from(context).inflate(nothingSelectedLayout, parent, false);
        }
        // Passing null instead of convertView keeps the wrapped adapter from being handed a
        // recycled prompt view.
        return adapter.getView(position - PROMPT_ROWS, null, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (position < PROMPT_ROWS) {
            // The prompt's drop-down entry is an empty plain View with no text, and isEnabled
            // keeps it from being picked.
            return new View(context);
        }
        return adapter.getDropDownView(position - PROMPT_ROWS, null, parent);
    }

    @Override
    public int getCount() {
        return adapter.getCount() + PROMPT_ROWS;
    }

    @Override
    public Object getItem(int position) {
        // getItem(0) is null, so callers that look up items by text start at position 1.
        return position < PROMPT_ROWS ? null : adapter.getItem(position - PROMPT_ROWS);
    }

    @Override
    public long getItemId(int position) {
        return position < PROMPT_ROWS ? -1 : adapter.getItemId(position - PROMPT_ROWS);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports one view type, which matches never handing on convertView.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        // Emptiness comes from the wrapped adapter, so with no wrapped items this reports empty
        // although getCount is 1.
        return adapter.isEmpty();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Not every row is enabled, because the prompt row is disabled; isEnabled decides row by
        // row.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return position >= PROMPT_ROWS;
    }
}
