/*
 * Feeds a spinner from a list of strings using the plantheight_spinner layout, writing each item
 * into the plantheight_text view. The list is stored unchanged and shared with ArrayAdapter, whose
 * count bounds position.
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

public class PlantHeightAdapter extends ArrayAdapter<String> {

    Context context;
    private final ArrayList<String> itemsArrayList;


    public PlantHeightAdapter(Context context, int resourceId, ArrayList<String> items) {

        super(context, R.layout.plantheight_spinner, items);
        this.context = context;
        itemsArrayList = items;

    }

    /**
     * Each call builds its row from scratch, so position 2 of a three-item list shows the third
     * string.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View item = inflater.inflate(R.layout.plantheight_spinner, parent, false);

        TextView label = (TextView) item.findViewById(R.id.plantheight_text);
        label.setText(itemsArrayList.get(position));

        return item;

    }

}
