/*
 * Lists an array of strings, giving each row the label "item N" and passing the string at N, with
 * R.drawable.hmicon, to an ImageLoader for the row's ImageView. Rows are reused through
 * convertView, and the count follows the array length.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import nic.in.mhariyali.ImageLoader;
import nic.in.mhariyali.R;

public class LazyAdapter extends BaseAdapter{

    private Activity activity;
    private String[] data;
    /**
     * Static, so each new LazyAdapter replaces the inflater that every instance uses.
     */
    private static LayoutInflater inflater=null;
    public ImageLoader imageLoader;

    public LazyAdapter(Activity a, String[] d) {
        activity = a;
        data=d;
        inflater = (LayoutInflater)activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageLoader=new ImageLoader(activity.getApplicationContext());
    }

    public int getCount() {
        return data.length;
    }

    public Object getItem(int position) {
        // Both the item and the id are the position itself; for example, row 4 gives 4.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

   public View getView(int position, View convertView, ViewGroup parent) {
        View view=convertView;
        if(convertView==null)
            view = inflater.inflate(R.layout.row_listview_item, null);

        TextView text=(TextView)view.findViewById(R.id.text);
        ImageView image=(ImageView)view.findViewById(R.id.image);
        text.setText("item "+position);
        // A fresh ImageLoader is built from the activity on each call.
        ImageLoader imgLoader = new ImageLoader(activity);
        imgLoader.DisplayImage(data[position], R.drawable.hmicon,image);
        return view;
    }
}
