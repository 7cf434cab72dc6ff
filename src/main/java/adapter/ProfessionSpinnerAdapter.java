/*
 * Drives a spinner from a list of strings, inflating profession_spinner for each row and writing
 * the item into the view with id cond_text. The list given to the constructor is both passed to
 * ArrayAdapter and kept in itemsArrayList.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import nic.in.mhariyali.R;

public class ProfessionSpinnerAdapter extends ArrayAdapter<String> {

    Context context;
    private final ArrayList<String> itemsArrayList;


    public ProfessionSpinnerAdapter(Context context, int resourceId, ArrayList<String> items) {

        super(context, R.layout.profession_spinner, items);
        this.context = context;
        itemsArrayList = items;

    }

    /**
     * The label lookup requires profession_spinner to contain a view with id cond_text.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View item = inflater.inflate(R.layout.profession_spinner, parent, false);

        TextView label = (TextView) item.findViewById(R.id.cond_text);
        label.setText(itemsArrayList.get(position));

        return item;

    }

}
