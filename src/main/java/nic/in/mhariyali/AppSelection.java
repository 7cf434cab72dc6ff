/*
 * Runs a launcher screen with three parts: a four-tile grid that opens the plantation and
 * rainwater-harvesting screens, a banner carousel that advances by itself, and a version label
 * that is shown only when a version is passed in. onCreate fills the label from the SERVER_VERSION
 * extra and connects the grid to GridViewAdapter and its item listener. It then calls
 * ImageSliderinit to start the carousel. Every tile route starts the next activity and finishes
 * this one, so the back button does not return here. The carousel position and pager live in
 * static fields that all instances of the activity share.
 */
package nic.in.mhariyali;

import adapter.MyAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

public class AppSelection extends AppCompatActivity {

    /**
     * Index of the next banner to show. The posted Update runnable reads and advances it, and
     * because it is static it keeps counting when the activity is recreated.
     */
    private static int currentPage = 0;
    /**
     * Static so that the Update runnable, which runs long after onCreate returns, can reach the
     * pager. ImageSliderinit reassigns it each time it runs.
     */
    private static ViewPager mPager;
    /**
     * Banner drawables in display order. The array length is the point at which currentPage wraps
     * back to 0.
     */
    private static final Integer[] SLIDER_IMAGES = {R.drawable.test1,R.drawable.image2,R.drawable.banner3,R.drawable.banner4,R.drawable.image1};

    /**
     * ImageSliderinit fills this list from SLIDER_IMAGES, and MyAdapter uses it as the pager's
     * data.
     */
    private ArrayList<Integer> sliderImageList = new ArrayList<Integer>();
    String SERVER_VERSION;
    ImageView imageViewAndroid;
    TextView show_version_tv;
    Timer swipeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_selection);

        show_version_tv = (TextView) findViewById(R.id.show_version_tv);
        // The version label stays hidden unless the starting Intent carries extras. If there are
        // extras but no SERVER_VERSION key, getString returns null and the label reads "Version
        // null".
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            SERVER_VERSION = bundle.getString("SERVER_VERSION");
            show_version_tv.setVisibility(View.VISIBLE);
            show_version_tv.setText("Version " + SERVER_VERSION);
        }

        GridView gridView;
        // Grid View
        AppSelection.GridViewAdapter adapter = new AppSelection.GridViewAdapter(this);
        gridView = (GridView) findViewById(R.id.dashboardgrid_view);
        gridView.setAdapter(adapter);
        // Grid positions follow the gridViewString order. Position 0 opens Login with AppType
        // Plantation, 1 opens ViewStatus, 2 opens Login with AppType RWH, and 3 opens RWHDetails
        // with AppType RWHSTATUS. Any other position does nothing.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (position == 0) {
                    Intent ii = new Intent(AppSelection.this, Login.class);
                    ii.putExtra("AppType", "Plantation");
                    startActivity(ii);
                    System.gc();
                    finish();
                } else if (position == 1) {
                    Intent ii = new Intent(AppSelection.this, ViewStatus.class);
                    startActivity(ii);
                    System.gc();
                    finish();
                }else if (position == 2) {
                    Intent i_rwh = new Intent(AppSelection.this, Login.class);
                    i_rwh.putExtra("AppType","RWH");
                    startActivity(i_rwh);
                    System.gc();
                    finish();
                }else if (position == 3) {
                    Intent i_rwh = new Intent(AppSelection.this, RWHDetails.class);
                    i_rwh.putExtra("AppType","RWHSTATUS");
                    startActivity(i_rwh);
                    System.gc();
                    finish();
                }
            }
        });

        ImageSliderinit();

    }

    private void ImageSliderinit() {
        // Copies the fixed drawable ids into the list that the pager adapter reads.
        for(int i=0;i<SLIDER_IMAGES.length;i++)
            sliderImageList.add(SLIDER_IMAGES[i]);
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(new MyAdapter(AppSelection.this,sliderImageList));

        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(mPager);
        // The Handler is created on the UI thread during onCreate. Posting Update to it moves each
        // page change off the Timer thread, because views must only be touched on the UI thread.
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            @Override
            public void run() {
                // The runnable shows the current page and then increments. With five banners it
                // shows pages 0, 1, 2, 3 and 4; on the next tick currentPage equals 5, so it
                // resets to 0 and page 0 is shown again.
                if(currentPage==SLIDER_IMAGES.length){
                    currentPage=0;
                }
                mPager.setCurrentItem(currentPage++,true);
            }
        };
        swipeTimer = new Timer();
        // The first tick comes after 5000 ms and then every 5000 ms. Each tick only posts Update,
        // so no UI work runs on the Timer thread.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        },5000,5000);

    }

    @Override
    protected void onDestroy() {
        // The banner timer is released with the screen, so it no longer posts to the pager.
        swipeTimer.cancel();
        super.onDestroy();
    }


    // Grid View Adapter

    public class GridViewAdapter extends BaseAdapter {
        private Context mContext;
        /**
         * Labels and icons are parallel arrays indexed by grid position. getCount uses the label
         * count, so both arrays must keep the same length and the same order as the position
         * checks in the click listeners.
         */
        String[] gridViewString = {"Plantation", "Plantation Status","Rainwater Harvesting","RWH Structures"};
        int[] gridViewImageId = {R.drawable.plantation, R.drawable.cleaning, R.drawable.rain,R.drawable.rwhic};

        public GridViewAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return gridViewString.length;
        }

        @Override
        public Object getItem(int position) {
            // The adapter exposes no item objects: getItem returns null and every id is 0. The
            // click listeners therefore route on position alone.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View gridViewAndroid;
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Only a freshly inflated cell is bound to its label, icon and click listener, and
            // tagged with its position. A recycled convertView is returned as it is only when it
            // was bound to this same position; otherwise a new cell is inflated.
            if (convertView == null || (Integer) convertView.getTag() != position) {
                gridViewAndroid = layoutInflater.inflate(R.layout.gridview_layout, null);
                gridViewAndroid.setTag(position);
                TextView textViewAndroid = (TextView) gridViewAndroid.findViewById(R.id.android_gridview_text);
                // imageViewAndroid is an activity field, so after each inflation it refers to the
                // image of the most recently built cell.
                imageViewAndroid = (ImageView) gridViewAndroid.findViewById(R.id.android_gridview_image);
                textViewAndroid.setText(gridViewString[position]);
                imageViewAndroid.setImageResource(gridViewImageId[position]);

                // The image has its own listener, separate from the grid item listener, with the
                // same routes.
                imageViewAndroid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (position == 0) {
                            Intent ii = new Intent(AppSelection.this, Login.class);
                            ii.putExtra("AppType", "Plantation");
                            startActivity(ii);
                            System.gc();
                            finish();
                        } else if (position == 1) {
                            Intent ii = new Intent(AppSelection.this, ViewStatus.class);
                            startActivity(ii);
                            System.gc();
                            finish();
                        } else if (position == 2) {
                            Intent ii = new Intent(AppSelection.this, Login.class);
                            ii.putExtra("AppType", "RWH");
                            startActivity(ii);
                            System.gc();
                            finish();
                        } else if (position == 3) {
                            Intent ii = new Intent(AppSelection.this, RWHDetails.class);
                            ii.putExtra("AppType", "RWHSTATUS");
                            startActivity(ii);
                            System.gc();
                            finish();
                        }
                    }
                });

            } else {
                gridViewAndroid = convertView;
            }
            return gridViewAndroid;
        }
    }
}
