/*
 * Shows a user server records for a chosen city, area type and locality or building, fetched in
 * three chained steps. onCreate starts GetCityName when a connection exists, and picking a city
 * stores City_Code. Checking an area-type radio button stores build_type_code_value and starts
 * GetLocalityName, and picking a locality stores locality_code and starts GetDetails, whose rows
 * PhotoListAdapterClass draws as cards. The tasks and listeners share the activity's fields, so a
 * city must be picked before an area type, and an area type before a locality. Back and the
 * toolbar arrow both open a dialog offering logout or a return to AppSelection.
 */
package nic.in.mhariyali;

import adapter.CitySpinnerAdapter;
import adapter.LocalitySpinnerAdapter;
import adapter.RWHShowViewBean;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import dataencryption.ConnectionDetector;
import dataencryption.DeviceInfo;

import httphandler.HttpHandlerPostRequestBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RWHDetails extends AppCompatActivity {
    /**
     * token is overwritten by every row the city and locality tasks parse, and it is read when
     * GetCityName builds its request; imeino and dname are filled in onCreate only when the phone
     * state permission is granted.
     */
    String status, role, username, userid, mobile, token, jsonvaluestr, user_row_id,
            imeino, dname;
    boolean keepmelogin_sts = false;
    RadioGroup areatyperadioGroup;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    Boolean isInternetPresent = false;
    /**
     * Each name list and its code list are filled in step, so index i in both describes the same
     * entry; spinner positions are turned into codes through that shared index.
     */
    ArrayList<String> citynamelist, citycodelist, localitycodelist, localitynamelist;
    String shared_pref_name = "samlogin";
    /**
     * City_Code, build_type_code_value and locality_code are the three values GetDetails posts;
     * each is set by its own selection listener and stays set until another selection replaces it.
     */
    String City_Name, City_Code, locality_name, locality_code, build_type_code_value;
    ConnectionDetector cd;
    CitySpinnerAdapter cityadapter;
    LocalitySpinnerAdapter loaclityadapter;
    LinearLayout localitysp_layout;
    ListView details_list_view;
    /**
     * Recreated empty by each GetDetails run and handed to the list adapter only after that run
     * finishes.
     */
    ArrayList<RWHShowViewBean> details_list;
    TextView usr_nametv;
    String TAG;

    private SearchableSpinner spinner_city;
    private SearchableSpinner splocality;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rwhdetails);
        spinner_city = (SearchableSpinner) findViewById(R.id.spcountries);
        usr_nametv = (TextView) findViewById(R.id.usr_nametv);
        splocality = (SearchableSpinner) findViewById(R.id.splocality);
        localitysp_layout = (LinearLayout) findViewById(R.id.localitysp_layout);
        details_list_view = (ListView) findViewById(R.id.details_list_view);
        // Must run before the next line, which reads from sharedPreferences.
        CreateSharedPrefObj();
        keepmelogin_sts = sharedPreferences.getBoolean("keepmelogin", false);
        cd = new ConnectionDetector(this);
        // The connection is checked only once, here; without a connection no city list is fetched
        // and the city spinner gets no adapter for the life of this activity.
        isInternetPresent = cd.isConnectingToInternet();
        TAG = RWHDetails.class.getSimpleName();
        if (isInternetPresent) {
            try {
                // The city request runs in the background while the rest of this block continues
                // on the main thread.
                new RWHDetails.GetCityName().execute();
                TelephonyManager mngr = (TelephonyManager) getSystemService(RWHDetails.this.TELEPHONY_SERVICE);
                // Device id is only read when the phone state permission is granted
                if (ActivityCompat.checkSelfPermission(RWHDetails.this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    imeino = mngr.getDeviceId();
                    // When the telephony id comes back null or empty, the secure Android id is
                    // used in its place.
                    if (imeino == null || imeino.length() <= 0) {
                        imeino = Settings.Secure.getString(this.getApplicationContext().getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                    }
                    DeviceInfo deviceInfo = new DeviceInfo(RWHDetails.this);
                    dname = deviceInfo.deviceName();
                }
            } catch (Exception e) {
                // Any exception from starting the task or reading the device id lands here and
                // only shows this alert; the radio group and toolbar below are still set up.
                alertdialog("Login details is not found !");
            }
        } else {
            alertdialog("No Internet Connection,check your settings!");
        }
        areatyperadioGroup = (RadioGroup) findViewById(R.id.areatyperadioGroup);
        areatyperadioGroup.setEnabled(false);
        areatyperadioGroup.clearCheck();
        // Each checked button's label is mapped to the area-type code the server expects: "GPRA"
        // and "GPOA" pass through unchanged, "Holiday Homes" becomes "HH" and "Touring Officers
        // Hostels" becomes "TOH", and any other label is ignored. The locality fetch starts only
        // when a city code already exists; otherwise the user is told to pick a city first.
        areatyperadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup group, int checkedId) {
                RadioButton rb = (RadioButton) group.findViewById(checkedId);
                // A cleared group reports id -1, for which findViewById finds no view, so nothing
                // happens in that case.
                if (null != rb) {
                    String build_type = rb.getText().toString().trim();
                    if (build_type != null && build_type.length() > 0 && build_type.equals("GPRA")) {
                        build_type_code_value = "GPRA";
                        // City_Code is read at this moment, so picking another city later has no
                        // effect until a different radio button is checked, because tapping the
                        // already checked one fires no change.
                        if (City_Code != null && City_Code.length() > 0) {
                            new RWHDetails.GetLocalityName().execute();
                            // The locality row is hidden while its list reloads; GetLocalityName
                            // shows it again unless the answer is the "0" marker.
                            localitysp_layout.setVisibility(View.GONE);
                        } else {
                            alertdialog("Please Select City Name");
                        }
                    } else if (build_type != null && build_type.length() > 0 && build_type.equals("GPOA")) {
                        build_type_code_value = "GPOA";
                        if (City_Code != null && City_Code.length() > 0) {
                            new RWHDetails.GetLocalityName().execute();
                            localitysp_layout.setVisibility(View.GONE);
                        } else {
                            alertdialog("Please Select City Name");
                        }
                    } else if (build_type != null && build_type.length() > 0 && build_type.equals("Holiday Homes")) {
                        build_type_code_value = "HH";
                        if (City_Code != null && City_Code.length() > 0) {
                            new RWHDetails.GetLocalityName().execute();
                            localitysp_layout.setVisibility(View.GONE);
                        } else {
                            alertdialog("Please Select City Name");
                        }
                    } else if (build_type != null && build_type.length() > 0 && build_type.equals("Touring Officers Hostels")) {
                        build_type_code_value = "TOH";
                        if (City_Code != null && City_Code.length() > 0) {
                            new RWHDetails.GetLocalityName().execute();
                            localitysp_layout.setVisibility(View.GONE);
                        } else {
                            alertdialog("Please Select City Name");
                        }
                    }
                }
            }
        });
        Toolbar toolbar = (Toolbar) findViewById(R.id.upld_toolbar);
        setSupportActionBar(toolbar);
        // The toolbar arrow leads to the same logout dialog as the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goback();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it always goes through the logout dialog.
        goback();
    }

    /**
     * @param strmessage - method to show alert
     */
    public void alertdialog(String strmessage) {
        // The dialog cannot be dismissed by back or an outside tap, only by OK, and show() returns
        // at once, so the caller's code keeps running while it is up.
        final AlertDialog.Builder alertdialog = new AlertDialog.Builder(RWHDetails.this);
        alertdialog.setMessage(strmessage);
        alertdialog.setCancelable(false);
        alertdialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert = alertdialog.create();
        alert.show();
    }

    private void goback() {
        Backdialog("Do you want to logout?");
    }

    public void Backdialog(String strmessage) {
        AlertDialog.Builder alertdialog = new AlertDialog.Builder(RWHDetails.this);
        alertdialog.setMessage(strmessage);
        // Cancelable, so back or a tap outside closes the dialog without taking either action.
        alertdialog.setCancelable(true);
        alertdialog.setPositiveButton("Logout", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Clears every saved login value, keepmelogin included, before the activity
                // closes.
                DeleteDataSharedPrefObj();
                System.gc();
                finish();
            }
        });
        alertdialog.setNegativeButton("Back", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                try {
                    // Opens AppSelection and removes this screen from the stack; if starting it
                    // throws, the error is only printed, and this screen stays open with the
                    // dialog closed.
                    Intent i = new Intent(RWHDetails.this, AppSelection.class);
                    startActivity(i);
                    System.gc();
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        AlertDialog alert = alertdialog.create();
        alert.show();
    }

    private void CreateSharedPrefObj() {
        // This is the same "samlogin" file that DeleteDataSharedPrefObj clears.
        sharedPreferences = getApplicationContext().getSharedPreferences(shared_pref_name, Context.MODE_PRIVATE);
    }

    private void DeleteDataSharedPrefObj() {
        SharedPreferences preferences = getSharedPreferences(shared_pref_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor1 = preferences.edit();
        editor1.clear();
        // commit writes synchronously, so the cleared values are stored before finish() runs.
        editor1.commit();
    }

    /**
     * Turns each RWHShowViewBean into a card with date, source, storage, status, landmark and an
     * image, and keeps its own reference to the list so getView can read rows by position.
     */
    public class PhotoListAdapterClass extends ArrayAdapter<RWHShowViewBean> {
        ArrayList<RWHShowViewBean> listvalue;
        /**
         * -1 means no card has been tapped yet.
         */
        private int selectedPosition = -1;
        private Context context;

        public PhotoListAdapterClass(Context context, ArrayList<RWHShowViewBean> mShowViewList) {
            super(context, R.layout.rwhdetails_layout, mShowViewList);
            this.context = context;
            this.listvalue = mShowViewList;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A new row is inflated on every call and the recycled view argument is ignored, so
            // scrolling rebuilds each row from scratch.
            RWHDetails.PhotoListAdapterClass.ViewHolder holder = new RWHDetails.PhotoListAdapterClass.ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.rwhdetails_layout, parent, false);
            holder.date = (TextView) rowView.findViewById(R.id.date);
            holder.source = (TextView) rowView.findViewById(R.id.source);
            holder.storage = (TextView) rowView.findViewById(R.id.storage);
            holder.status = (TextView) rowView.findViewById(R.id.status);
            holder.landmark = (TextView) rowView.findViewById(R.id.landmark);
            holder.card_view = (CardView) rowView.findViewById(R.id.card_view);
            ImageView plant_image_view = (ImageView) rowView.findViewById(R.id.plant_imageview);
            // The holder is stored and read straight back; the row's views then get the row
            // position as their tag so the click handler can recover it.
            rowView.setTag(holder);
            holder = (RWHDetails.PhotoListAdapterClass.ViewHolder) rowView.getTag();
            holder.date.setTag(position);
            holder.source.setTag(position);
            holder.storage.setTag(position);
            holder.status.setTag(position);
            holder.landmark.setTag(position);
            holder.card_view.setTag(position);
            RWHShowViewBean rwhviewbean = listvalue.get(position);
            holder.date.setText(rwhviewbean.getEDT());
            holder.source.setText(rwhviewbean.getRWH_Source());
            holder.storage.setText(rwhviewbean.getRWH_Storage());
            holder.status.setText(rwhviewbean.getRWH_STATUS_NAME());
            holder.landmark.setText(rwhviewbean.getLANDMARK());
            String imageurl = rwhviewbean.getRWH_IMG();
            // The full image address is the rwh_detail_image_url string resource with the bean's
            // RWH_IMG value appended directly, with no separator added.
            imageurl = context.getResources().getString(R.string.rwh_detail_image_url) + imageurl;
            ArrayList<String> photoslist = new ArrayList<>();
            photoslist.add(imageurl);
            ImageLoader imageLoader = new ImageLoader(context);
            imageLoader.DisplayImage(imageurl, R.mipmap.image_icon, plant_image_view);
            holder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped card's position is recorded from its tag before getSelectedItem
                    // reads selectedPosition.
                    itemCheckChanged(v);
                    getSelectedItem();
                }
            });
            return rowView;
        }

        private void itemCheckChanged(View v) {
            // The tag is the Integer position set in getView, so the cast holds for card views
            // created there.
            selectedPosition = (Integer) v.getTag();
        }

        public void getSelectedItem() {
            if (selectedPosition != -1) {
            }
        }

        private class ViewHolder {
            private TextView date;
            private TextView source;
            private TextView storage;
            private TextView status;
            private TextView landmark;
            private CardView card_view;
        }
    }

    /**
     * Posts the three selected codes and turns the reply array into RWHShowViewBean rows for the
     * list.
     */
    public class GetDetails extends AsyncTask<Void, Void, Void> {
        String reqbody;
        String edtvalue;
        Dialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                details_list = new ArrayList<>();
                dialog = new Dialog(RWHDetails.this);
                dialog.setContentView(R.layout.progressbarlayout);
                dialog.setCancelable(false);
                // The progress dialog cannot be cancelled, so the screen stays blocked until
                // onPostExecute dismisses it.
                dialog.show();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("city_code", City_Code);
                jsonObject.put("build_type_code", build_type_code_value);
                jsonObject.put("build_code", locality_code);
                reqbody = jsonObject.toString();
            } catch (final Exception e) {
                Log.e(TAG, "Couldn't get json from server.");
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandlerPostRequestBody sh = new HttpHandlerPostRequestBody();
            // Making a request to url and getting response
            String url = getResources().getString(R.string.rwh_details_url);
            Log.e(TAG, "Req from url:" + url);
            // A null reply skips parsing and leaves details_list empty.
            String jsonStr = sh.makeServiceCall(url, reqbody);
            Log.e(TAG, "Response from url:" + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONArray jsonarray = new JSONArray(jsonStr);
                    Log.e(TAG, "Response from url:-");
                    // Every element must carry all eight keys; getString throws on a missing one,
                    // which ends the loop, while rows already added stay in the list.
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobj = jsonarray.getJSONObject(i);
                        // edtvalue keeps the EDT of the last row parsed, and onPostExecute treats
                        // "0" there as the server's no-data answer.
                        edtvalue = jsonobj.getString("EDT");
                        String rwh_det_code = jsonobj.getString("RWH_DET_CODE");
                        String landmark = jsonobj.getString("LANDMARK");
                        String rwh_det = jsonobj.getString("RWH_DET");
                        String rwh_source = jsonobj.getString("RWH_Source");
                        String rwh_storage = jsonobj.getString("RWH_Storage");
                        String rwh_status_name = jsonobj.getString("RWH_STATUS_NAME");
                        String rwh_img = jsonobj.getString("RWH_IMG");
                        RWHShowViewBean rwhviewbean = new RWHShowViewBean();
                        rwhviewbean.setEDT(edtvalue);
                        rwhviewbean.setRWH_DET_CODE(rwh_det_code);
                        rwhviewbean.setLANDMARK(landmark);
                        rwhviewbean.setRWH_DET(rwh_det);
                        rwhviewbean.setRWH_Source(rwh_source);
                        rwhviewbean.setRWH_Storage(rwh_storage);
                        rwhviewbean.setRWH_STATUS_NAME(rwh_status_name);
                        rwhviewbean.setRWH_IMG(rwh_img);
                        details_list.add(rwhviewbean);
                    }
                } catch (final Exception e) {
                    Log.e(TAG, " Json parsing error: ");
                }
            } else {
                Log.e(TAG, "Couldn't get json from server.");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (dialog.isShowing())
                    dialog.dismiss();
                try {
                    details_list_view.setVisibility(View.VISIBLE);
                    // With no reply or an empty array, edtvalue is still null, so this call throws
                    // and the inner catch shows the generic exception message instead of the list;
                    // for a reply "[]", the loop never runs, edtvalue stays null and exception_msg
                    // is shown.
                    if (edtvalue.equals("0")) {
                        String msg = getResources().getString(R.string.rwh_response_error_message);
                        alertdialog(msg);
                        details_list_view.setVisibility(View.GONE);
                    } else {
                        // A new adapter replaces the previous one after every fetch that reaches
                        // this branch.
                        details_list_view.setAdapter(new RWHDetails.PhotoListAdapterClass(RWHDetails.this, details_list));
                    }
                } catch (Exception e) {
                    String msg = getString(R.string.exception_msg);
                    alertdialog(msg);
                }
            } catch (Exception e) {
                String msg = getString(R.string.exception_msg);
                alertdialog(msg);
            }
        }
    }

    /**
     * Fetches the localities or buildings for City_Code and build_type_code_value and binds them
     * to the second spinner.
     */
    public class GetLocalityName extends AsyncTask<Void, Void, Void> {
        String reqbody;
        Dialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Both lists are recreated for each fetch, so entries from an earlier city or area
                // type never mix with new ones.
                localitynamelist = new ArrayList<>();
                localitycodelist = new ArrayList<>();
                dialog = new Dialog(RWHDetails.this);
                dialog.setContentView(R.layout.progressbarlayout);
                dialog.setCancelable(false);
                dialog.show();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("citycode", City_Code);
                jsonObject.put("areatypecode", build_type_code_value);
                reqbody = jsonObject.toString();
            } catch (final Exception e) {
                Log.e(TAG, "Couldn't get json from server.");
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandlerPostRequestBody sh = new HttpHandlerPostRequestBody();
            // Making a request to url and getting response
            String url = getResources().getString(R.string.rwhlocalityurl);
            Log.e(TAG, "Req from url:" + url);
            String jsonStr = sh.makeServiceCall(url, reqbody);
            Log.e(TAG, "Response from url:" + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONArray jsonarray = new JSONArray(jsonStr);
                    Log.e(TAG, "Response from url:-");
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobj = jsonarray.getJSONObject(i);
                        // locality_name receives each row's loc_code, so after the loop it holds
                        // the last code, which onPostExecute compares with "0"; it is replaced by
                        // a display name once a locality is picked.
                        locality_name = jsonobj.getString("loc_code");
                        String loc_name = jsonobj.getString("loc_name");
                        token = jsonobj.getString("token");
                        localitynamelist.add(loc_name);
                        localitycodelist.add(locality_name);
                    }
                } catch (final Exception e) {
                    Log.e(TAG, " Json parsing error: ");
                }
            } else {
                Log.e(TAG, "Couldn't get json from server.");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (dialog.isShowing())
                    dialog.dismiss();
                try {
                    // A "0" code marks an empty answer; any other value, including null when
                    // nothing was parsed, falls through to binding the spinner.
                    if (locality_name != null && locality_name.length() > 0 && locality_name.equals("0")) {
                        alertdialog("Locality Name  is not Found.");
                    } else {
                        // GPRA entries are titled as localities and the other three area types as
                        // buildings.
                        if (build_type_code_value.equals("GPRA")) {
                            splocality.setTitle("Select Locality");
                        } else if (build_type_code_value.equals("GPOA")) {
                            splocality.setTitle("Select Buliding");
                        } else if (build_type_code_value.equals("HH")) {
                            splocality.setTitle("Select Buliding");
                        } else if (build_type_code_value.equals("TOH")) {
                            splocality.setTitle("Select Buliding");
                        }
                        localitysp_layout.setVisibility(View.VISIBLE);
                        // The adapter is built from localitynamelist, so a spinner position equals
                        // the index into both locality lists.
                        loaclityadapter = new LocalitySpinnerAdapter(RWHDetails.this, 0, localitynamelist);
                        splocality.setAdapter(loaclityadapter);
                        loaclityadapter.setDropDownViewResource
                                (R.layout.spinner_dropdown_item);
                        splocality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                try {
                                    String selected = parent.getItemAtPosition(position)
                                            .toString();
                                    // contains() requires the item to be one of the fetched names;
                                    // the code is then taken from the same position in
                                    // localitycodelist.
                                    boolean sts = localitynamelist.contains(selected);
                                    if (sts) {
                                        locality_name = selected;
                                        locality_code = localitycodelist.get(position);
                                        // Every locality selection starts a new detail fetch with
                                        // the current city, area type and locality code.
                                        new RWHDetails.GetDetails().execute();
                                    }
                                } catch (Exception e) {
                                    String msg = getString(R.string.exception_msg);
                                    alertdialog(msg);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                    }
                } catch (Exception e) {
                    String msg = getString(R.string.exception_msg);
                    alertdialog(msg);
                }
            } catch (Exception e) {
                String msg = getString(R.string.exception_msg);
                alertdialog(msg);
            }
        }
    }

    /**
     * Fetches the city list once at start and binds it to the first spinner.
     */
    public class GetCityName extends AsyncTask<Void, Void, Void> {
        String reqbody;
        Dialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                citynamelist = new ArrayList<>();
                citycodelist = new ArrayList<>();
                dialog = new Dialog(RWHDetails.this);
                dialog.setContentView(R.layout.progressbarlayout);
                dialog.setCancelable(false);
                dialog.show();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("imeino", "123456");
                jsonObject.put("dname", "abc");
                jsonObject.put("captcha", "no captcha");
                // The token value sent depends on whether a token has already been parsed from an
                // earlier reply; on first launch token is null, so keepmelogin is sent.
                if (token != null && token.length() > 0) {
                    jsonObject.put("token", "token");
                } else {
                    jsonObject.put("token", "keepmelogin");
                }
                jsonObject.put("userid", "123456");
                reqbody = jsonObject.toString();
            } catch (final Exception e) {
                Log.e(TAG, "Couldn't get json from server.");
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandlerPostRequestBody sh = new HttpHandlerPostRequestBody();
            // Making a request to url and getting response
            String url = getResources().getString(R.string.rwhcityurl);
            Log.e(TAG, "Req from url:" + url);
            String jsonStr = sh.makeServiceCall(url, reqbody);
            Log.e(TAG, "Response from url:" + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONArray jsonarray = new JSONArray(jsonStr);
                    Log.e(TAG, "Response from url:-");
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobj = jsonarray.getJSONObject(i);
                        // Like locality_name, City_Name first holds each row's city_code, leaving
                        // the last code for the "0" check, and it is replaced by the chosen
                        // display name on selection.
                        City_Name = jsonobj.getString("city_code");
                        String city_name = jsonobj.getString("city_name");
                        token = jsonobj.getString("token");
                        citynamelist.add(city_name);
                        citycodelist.add(City_Name);
                    }
                } catch (final Exception e) {
                    Log.e(TAG, " Json parsing error: ");
                }
            } else {
                Log.e(TAG, "Couldn't get json from server.");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (dialog.isShowing())
                    dialog.dismiss();
                try {
                    // "0" in the last row's code means no cities; otherwise the spinner is bound,
                    // even to an empty list.
                    if (City_Name != null && City_Name.length() > 0 && City_Name.equals("0")) {
                        alertdialog("City Name  is not Found.");
                    } else {
                        localitysp_layout.setVisibility(View.GONE);
                        localitysp_layout.setVisibility(View.GONE);
                        spinner_city.setTitle("Select City");
                        cityadapter = new CitySpinnerAdapter(RWHDetails.this, 0, citynamelist);
                        spinner_city.setAdapter(cityadapter);
                        cityadapter.setDropDownViewResource
                                (R.layout.spinner_dropdown_item);
                        spinner_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                try {
                                    String selected = parent.getItemAtPosition(position)
                                            .toString();
                                    // The chosen name must be one of the fetched names; City_Code
                                    // then comes from the same index of citycodelist, which
                                    // matches only because both lists were filled in step.
                                    boolean sts = citynamelist.contains(selected);
                                    if (sts) {
                                        City_Name = selected;
                                        // Only the code is stored here; localities load when an
                                        // area-type radio button is next checked.
                                        City_Code = citycodelist.get(position);
                                    }
                                } catch (Exception e) {
                                    String msg = getString(R.string.exception_msg);
                                    alertdialog(msg);
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                    }
                } catch (Exception e) {
                    String msg = getString(R.string.exception_msg);
                    alertdialog(msg);
                    e.printStackTrace();
                }
            } catch (Exception e) {
                String msg = getString(R.string.exception_msg);
                alertdialog(msg);
                e.printStackTrace();
            }
        }
    }
}
