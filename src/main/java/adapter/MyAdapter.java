/*
 * Pager adapter of the banner pagers in AppSelection and DashBoard: one page a drawable.
 */
package adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Each page is a new ImageView, built on demand for one resource id of the list, which the pager
 * adds and later removes.
 */
public class MyAdapter extends PagerAdapter {

    private final Context context;
    private final ArrayList<Integer> images;

    public MyAdapter(Context context, ArrayList<Integer> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView page = new ImageView(context);
        page.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Each list entry is a drawable resource id, and position runs from 0 to getCount() - 1.
        page.setImageResource(images.get(position));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so an identity check ties a
        // page to its view.
        return view == object;
    }
}
