/*
 * Shows inspection records for plantings picked through a chain of selections, then hands one
 * record on to InspectionStatus. On start it reads a device id and name and runs GetCityName.
 * Picking a city and then an area type runs GetLocalityName, a locality runs GetSpeciesName, and a
 * species runs GetDetails, which fills the list. Each task builds a request from the activity's
 * fields, parses a JSON array in the background and updates views on the UI thread, so the shared
 * fields (codes, names, token, encdec) carry state from one step to the next. Tapping a record
 * with a nonzero count opens InspectionStatus, and back or the toolbar arrow runs ServerLogout and
 * then opens AppSelection.
 */
package nic.in.mhariyali;

import adapter.ActivitySpinnerAdapter;
import adapter.CitySpinnerAdapter;
import adapter.LocalitySpinnerAdapter;
import adapter.NothingSelectedSpinner;
import adapter.PlantSpinnerAdapter;
import adapter.ShowViewBean;
import adapter.SpeciesSpinnerAdapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import dataencryption.CryptLib;
import dataencryption.DeviceInfo;

import httphandler.HttpHandlerPostRequestBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewStatus extends AppCompatActivity {

    /**
     * The group and its four buttons start disabled and are enabled only by
     * GetCityName.onPostExecute after a usable city list arrives, so no area type can be chosen
     * before there are cities.
     */
    RadioGroup plant_arearadioGroup;
    RadioButton radiobtn_gpra,radiobtn_gpoa,radiobtn_hh,radiobtn_toh;

    /**
     * Shared cipher: a new CryptLib is made in onPreExecute of GetCityName, GetLocalityName,
     * GetSpeciesName and ServerLogout. GetDetails makes none and uses whichever instance ran last,
     * so it only works after one of those tasks has run.
     */
    CryptLib encdec;
    /**
     * token is overwritten by every row of the city, locality, species and details replies, so
     * each request carries the token from the last row of the reply before it. City_Name,
     * locality_name, species_name and plant_name first receive the last row's code as a not-found
     * marker, and hold a real name only once an item is picked.
     */
    String TAG,dname,token,imeino,City_Code,City_Name,plantation_area_code_value,locality_code,locality_name,species_code,species_name,plant_code,plant_name,jsonString,activity_code,activity_name;
    LinearLayout cityspin_layout,localityspin_layout,speciesyspin_layout,plantspin_layout;

    /**
     * Only spinner_city, spinner_locality, spinner_species and spinner_plant get adapters in this
     * class; spinner_activity is looked up but never filled here.
     */
    Spinner spinner_city,spinner_locality,spinner_activity,spinner_species,spinner_plant;
    /**
     * Each name list is paired with the code list below it: entry i of both came from the same
     * reply row. A load replaces both lists with new ones before it sends its request, so entries
     * from an earlier load never mix in.
     */
    ArrayList<String> citynamelist;
    ArrayList<String> citycodelist;
    /**
     * Rows of the most recent details load. The same list object is handed to the row adapter, and
     * validateValue reads it by the tapped row's position.
     */
    ArrayList<ShowViewBean> details_list;
    ArrayList<String> activitynamelist;
    ArrayList<String> activitycodelist;
    ArrayList<String> localitynamelist;
    ArrayList<String> localitycodelist;
    ArrayList<String> speciesnamelist;
    ArrayList<String> speciescodelist;
    ArrayList<String> plantnamelist;
    ArrayList<String> plantcodelist;
    ListView details_list_view;

    /**
     * Adapters are rebuilt on every load from the fresh name lists, and each is wrapped in
     * NothingSelectedSpinner before being set on its spinner.
     */
    CitySpinnerAdapter cityadapter;
    LocalitySpinnerAdapter loaclityadapter;
    ActivitySpinnerAdapter activitySpinnerAdapter;
    SpeciesSpinnerAdapter speciesSpinnerAdapter;
    PlantSpinnerAdapter plantSpinnerAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_status);
        TAG=ViewStatus.class.getSimpleName();

        cityspin_layout=(LinearLayout)findViewById(R.id.cityspin_layout);
        localityspin_layout=(LinearLayout)findViewById(R.id.localityspin_layout);
        speciesyspin_layout=(LinearLayout)findViewById(R.id.speciesyspin_layout);
        plantspin_layout=(LinearLayout)findViewById(R.id.plantspin_layout);

        spinner_city=(Spinner)findViewById(R.id.spinner_city);
        spinner_locality=(Spinner)findViewById(R.id.spinner_locality);
        spinner_activity=(Spinner)findViewById(R.id.spinner_activity);
        spinner_species=(Spinner)findViewById(R.id.spinner_species);
        spinner_plant=(Spinner)findViewById(R.id.spinner_plant);
        details_list_view=(ListView)findViewById(R.id.details_list_view);

        radiobtn_gpra=(RadioButton)findViewById(R.id.radioButton_st);
        radiobtn_gpoa=(RadioButton)findViewById(R.id.radioButton_gemp);
        radiobtn_hh=(RadioButton)findViewById(R.id.radioButton_scti);
        radiobtn_toh=(RadioButton)findViewById(R.id.radioButton_other);

        // RadioGroup.setEnabled does not reach its children, so each button is disabled on its
        // own; the group call further down only changes the group view itself.
        radiobtn_gpra.setEnabled(false);
        radiobtn_gpoa.setEnabled(false);
        radiobtn_hh.setEnabled(false);
        radiobtn_toh.setEnabled(false);
        // If anything here throws, the error is logged and imeino or dname may stay null; the
        // tasks then put those nulls into their requests as they are.
        try {
            TelephonyManager telephonyManager;
            telephonyManager=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); //gets the current TelephonyManager
            // The device id is only read when the phone state permission is granted.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                imeino = telephonyManager.getDeviceId();
            }
            // Without the permission, or if the device id is null or empty, ANDROID_ID is used
            // instead.
            if (imeino == null || imeino.length() <= 0) {
                imeino = android.provider.Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            // dname comes from DeviceInfo and is sent with the city, locality, species and details
            // requests.
            dname=new DeviceInfo(ViewStatus.this).deviceName();

        }
        catch (Exception ex) {
            Log.e(TAG, "main method error: On Create");

        }
        // execute runs onPreExecute at once on this thread, and that uses details_list_view found
        // above. onPostExecute runs later, after plant_arearadioGroup below has been assigned and
        // wired.
        new GetCityName().execute();
        plant_arearadioGroup = (RadioGroup) findViewById(R.id.plantationtyperadioGroup);
        // Disabling the group view does not block the buttons; the buttons' own enabled state, set
        // above, is what stops a choice.
        plant_arearadioGroup.setEnabled(false);
        plant_arearadioGroup.clearCheck();
        plant_arearadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // group.findViewById returns null for an id of -1, which the group reports when
                // every button is unchecked.
                RadioButton rb=(RadioButton) group.findViewById(checkedId);

                // clearCheck, on a new city, also reports the button it unchecks: only a checked
                // button loads localities.
                if(rb!=null && rb.isChecked()) {
                    // The button label is matched exactly after trimming: "GPRA" and "GPOA" keep
                    // their text as the code, "Holiday Homes" becomes HH and "Touring Officers
                    // Hostels" becomes TOH. A label that matches none of these does nothing, so
                    // renaming a button in the layout silently stops its loading.
                    String getelocationchecked = rb.getText().toString().trim();
                    if (getelocationchecked != null && getelocationchecked.length() > 0 && getelocationchecked.equals("GPRA")) {
                        // Each branch stores the code first, because GetLocalityName reads
                        // plantation_area_code_value in its onPreExecute. City_Code is set only
                        // when a city is picked in the spinner, not when the city list loads, so
                        // choosing an area first shows the alert.
                        plantation_area_code_value="GPRA";
                        if (City_Code != null && City_Code.length() > 0) {
                            new GetLocalityName().execute();
                        } else {
                            alertdialog("Please Select City Name");
                        }
                    } else if (getelocationchecked != null && getelocationchecked.length() > 0 && getelocationchecked.equals("GPOA")) {
                        plantation_area_code_value="GPOA";
                        if (City_Code != null && City_Code.length() > 0) {
                            new GetLocalityName().execute();
                        } else {
                            alertdialog("Please Select City Name");
                        }
                    } else if (getelocationchecked != null && getelocationchecked.length() > 0 && getelocationchecked.equals("Holiday Homes")) {
                        // The code sent to the server differs from the label: "Holiday Homes"
                        // becomes HH, and GetLocalityName's layout switch checks for that same
                        // code.
                        plantation_area_code_value="HH";
                        if (City_Code != null && City_Code.length() > 0) {
                            new GetLocalityName().execute();
                        } else {
                            alertdialog("Please Select City Name");
                        }
                    } else if (getelocationchecked != null && getelocationchecked.length() > 0 && getelocationchecked.equals("Touring Officers Hostels")) {
                        plantation_area_code_value="TOH";
                        if (City_Code != null && City_Code.length() > 0) {
                            new GetLocalityName().execute();
                        } else {
                            alertdialog("Please Select City Name");
                        }
                    }
                }



            }
        });
        final Toolbar toolbar = (Toolbar) findViewById(R.id.det_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar arrow takes the same path as the back key, so both leave through
                // ServerLogout.
                goback();
            }
        });

    }

    @Override
    public void onBackPressed() {


        // super.onBackPressed is not called, so the activity does not close at once; it finishes
        // only when ServerLogout.onPostExecute opens AppSelection.
        goback();
    }

    void goback() {
        // A new task is started on each press, so pressing back twice quickly sends two requests
        // and opens AppSelection twice.
        new ServerLogout().execute();
    }

    /**
     * Builds a dialog that cannot be cancelled from outside; only its OK button closes it. Used
     * for the not-found messages and for exception_msg after a failed load.
     */
    public void alertdialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                    }
                });


        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Row adapter that GetDetails sets on the records list. Each call to getView inflates and
     * binds a new details_layout row, and a tap on a row's card leads to InspectionStatus through
     * getSelectedItem.
     */
    public class PhotoListAdapterClass extends ArrayAdapter<ShowViewBean> {

        private Context context;
        /**
         * -1 means no card has been tapped yet; getSelectedItem does nothing in that state.
         */
        private int selectedPosition = -1;
        ArrayList<ShowViewBean> listvalue;

        public PhotoListAdapterClass(Context context, ArrayList<ShowViewBean> listvalue) {

            super(context, R.layout.details_layout, listvalue);
            this.context = context;
            this.listvalue = listvalue;

        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            ViewHolder holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // convertView is not reused: a fresh row is inflated and bound on every call, so every
            // row shown always matches listvalue at its own position.
            View view = inflater.inflate(R.layout.details_layout, arg2, false);
            holder.date = (TextView) view.findViewById(R.id.date);
            holder.total_plant = (TextView) view.findViewById(R.id.total_plant);
            holder.length = (TextView) view.findViewById(R.id.length);
            holder.height = (TextView) view.findViewById(R.id.height);
            holder.species_plant = (TextView) view.findViewById(R.id.species_plant);
            holder.landmark = (TextView) view.findViewById(R.id.landmark);
            holder.inspection = (TextView) view.findViewById(R.id.inspection);
            holder.card_view=(CardView)view.findViewById(R.id.card_view);

            ImageView imageview = (ImageView) view.findViewById(R.id.plant_imageview);

            view.setTag(holder);

            final ViewHolder viewHolder = (ViewHolder) view.getTag();
            // Each view in the row is tagged with its row position. The card's tag is the one
            // itemCheckChanged reads back as an Integer when the card is tapped.
            viewHolder.date.setTag(position);
            viewHolder.total_plant.setTag(position);
            viewHolder.length.setTag(position);
            viewHolder.height.setTag(position);
            viewHolder.species_plant.setTag(position);
            viewHolder.landmark.setTag(position);
            viewHolder.inspection.setTag(position);
            viewHolder.card_view.setTag(position);
            ShowViewBean mvalue = listvalue.get(position);

            viewHolder.date.setText(mvalue.getEDT());
            viewHolder.total_plant.setText(mvalue.getTOTAL_PLANTS());
            viewHolder.length.setText(mvalue.getLENGTH());
            viewHolder.height.setText(mvalue.getHEIGHT());
            viewHolder.species_plant.setText(mvalue.getSPECIES());
            viewHolder.landmark.setText(mvalue.getLandmark());
            // The inspection field shows COUNT, the same value getSelectedItem compares with "0"
            // before it allows opening a record.
            viewHolder.inspection.setText(mvalue.getCOUNT());
            String getimagecode=mvalue.getACTIVITY_DET_CODE();

            // The image URL is the getimageurl string with the row's ACTIVITY_DET_CODE appended
            // directly; for example a code of 45 is added straight after the base text with
            // nothing in between.
            String imgurl = context.getResources().getString(R.string.getimageurl)+getimagecode;

            ArrayList<String> data = new ArrayList<>();
            data.add(imgurl);
            // The loader is given image_icon as the image to use for this row until the remote
            // image is shown.
            new ImageLoader(context).DisplayImage(imgurl, R.mipmap.image_icon, imageview);


           viewHolder.card_view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Order matters: itemCheckChanged first stores the tapped card's position, and
                    // getSelectedItem then reads it.
                    itemCheckChanged(arg0);
                    getSelectedItem();
                }
            });
            return view;
        }// end of getview

        private void itemCheckChanged(View v) {
            // The cast works because getView always tags the card with an int position, which is
            // stored boxed as an Integer.
            selectedPosition = (Integer) v.getTag();
        }

        /**
         * Goes ahead only if a card was tapped and its COUNT is not "0". validateValue then builds
         * jsonString from that row; on success InspectionStatus is opened with it under
         * "JsonString" and this activity is finished, so it is removed from the back stack.
         */
        public void getSelectedItem() {

            if (selectedPosition != -1) {

                String count=listvalue.get(selectedPosition).getCOUNT();

                // A row with COUNT "0" does nothing when tapped: no toast and no navigation.
                if(!count.equals("0")) {

                    if (validateValue(selectedPosition)) {

                        Intent it = new Intent(ViewStatus.this, InspectionStatus.class);
                        it.putExtra("JsonString",jsonString);
                        startActivity(it);
                        System.gc();
                        finish();

                    }
                }
            }
        }

        /**
         * Holds the views of one row; it is stored as the row's tag.
         */
        private class ViewHolder {  // used to set the view components
            private TextView date;
            private TextView total_plant;
            private TextView length;
            private TextView height;
            private TextView species_plant;
            private TextView landmark;
            private TextView inspection;
            private CardView card_view;
        }
    }

    /**
     * Builds jsonString from the details row at position together with the current city, locality
     * and species selections. Returns true only when the JSON was built. A missing selection shows
     * a toast naming the first one missing and returns false. Any exception is logged and also
     * returns false.
     */
    private boolean validateValue(int position) {
        String edt,total_PLANTS,LENGTH,HEIGHT,landmark,activity_DET_CODE;

        boolean valuestatus=false;


        try {


            // The plant fields are forced to "99999" and "Unknown" before the checks. This
            // overrides any earlier plant pick, makes the plant check always pass, and matches the
            // plant_code that GetDetails sends.
            plant_code = "99999";
            plant_name = "Unknown";


            // Reads details_list, the same list object the row adapter was built on, so the tapped
            // position points to the same record that was shown.
            ShowViewBean mv = details_list.get(position);
            edt = mv.getEDT();
            total_PLANTS = mv.getTOTAL_PLANTS();
            LENGTH = mv.getLENGTH();
            HEIGHT = mv.getHEIGHT();
            landmark = mv.getLandmark();
            activity_DET_CODE = mv.getACTIVITY_DET_CODE();



            // The checks are nested in the order city, locality, species, plant, and the first
            // empty one decides which toast is shown. length() > 0 already rules out the empty
            // string, so the equals("") test never changes the result.
            if (City_Code != null && City_Code.length() > 0 && !City_Code.equals("")) {
                if (locality_code != null && locality_code.length() > 0 && !locality_code.equals("")) {
                    if (species_code != null && species_code.length() > 0 && !species_code.equals("")) {
                        if (plant_code != null && plant_code.length() > 0 && !plant_code.equals("")) {
                            JSONObject jsonget = new JSONObject();
                            jsonget.put("city_code", City_Code);
                            jsonget.put("city_name", City_Name);
                            jsonget.put("locality_code", locality_code);
                            jsonget.put("locality_name", locality_name);
                            jsonget.put("species_code", species_code);
                            jsonget.put("species_name", species_name);
                            jsonget.put("plant_code", plant_code);
                            jsonget.put("plant_name", plant_name);
                            jsonget.put("date", edt);
                            jsonget.put("total_plants", total_PLANTS);
                            jsonget.put("length", LENGTH);
                            jsonget.put("height", HEIGHT);
                            jsonget.put("landmark", landmark);
                            jsonget.put("detcode", activity_DET_CODE);
                            // token here is the one taken from the last row of the details reply.
                            jsonget.put("token", token);
                            // Stored in the field rather than returned, because getSelectedItem
                            // reads jsonString after this method returns true.
                            jsonString = jsonget.toString();
                            valuestatus=true;
                        } else {
                            Toast.makeText(ViewStatus.this, "Please Select Plant .",
                                    Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(ViewStatus.this, "Please Species of  Plant .",
                                Toast.LENGTH_LONG).show();

                    }
                } else {
                    Toast.makeText(ViewStatus.this, "Please Select Locality.",
                            Toast.LENGTH_LONG).show();

                }

            } else {
                Toast.makeText(ViewStatus.this, "Please Select City.",
                        Toast.LENGTH_LONG).show();

            }
        }
        catch (Exception ex)
        {
            // For example, a JSONException from put or a position outside details_list ends up
            // here, and false is returned with no toast.
            Log.e(TAG, "error: Exception");
        }

return valuestatus;

    }


    /**
     * A BaseAdapter version of the same row layout and tap handling as PhotoListAdapterClass. Its
     * getView builds and binds a row only when convertView is null, and otherwise returns the
     * given view as it is.
     */
    public class ListViewAdapter extends BaseAdapter
    {
        private int selectedPosition = -1;
        private Context context;
        ArrayList<ShowViewBean> listvalue;

        private LayoutInflater inflater;

        public ListViewAdapter(Context c,ArrayList<ShowViewBean> listvalue)
        {
            context = c;
            this.listvalue=listvalue;
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return listvalue.size();
        }

        public Object getItem(int position) {
            return listvalue.get(position);
        }

        public long getItemId(int position) {
            // The row's position doubles as its id, since the rows carry no id of their own.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup arg2)
        {
            // Everything below, including the position tags and the click listener, is set only on
            // this inflate path.
            if (convertView == null) {

                ViewHolder holder = new ViewHolder();
                View view = inflater.inflate(R.layout.details_layout, arg2, false);
                holder.date = (TextView) view.findViewById(R.id.date);
                holder.total_plant = (TextView) view.findViewById(R.id.total_plant);
                holder.length = (TextView) view.findViewById(R.id.length);
                holder.height = (TextView) view.findViewById(R.id.height);
                holder.species_plant = (TextView) view.findViewById(R.id.species_plant);
                holder.landmark = (TextView) view.findViewById(R.id.landmark);
                holder.inspection = (TextView) view.findViewById(R.id.inspection);
                holder.card_view=(CardView)view.findViewById(R.id.card_view);

                ImageView imageview = (ImageView) view.findViewById(R.id.plant_imageview);



                view.setTag(holder);

                final ViewHolder viewHolder = (ViewHolder) view.getTag();
                viewHolder.date.setTag(position);
                viewHolder.total_plant.setTag(position);
                viewHolder.length.setTag(position);
                viewHolder.height.setTag(position);
                viewHolder.species_plant.setTag(position);
                viewHolder.landmark.setTag(position);
                viewHolder.inspection.setTag(position);
                viewHolder.card_view.setTag(position);
                ShowViewBean mvalue = listvalue.get(position);

                viewHolder.date.setText(mvalue.getEDT());
                viewHolder.total_plant.setText(mvalue.getTOTAL_PLANTS());
                viewHolder.length.setText(mvalue.getLENGTH());
                viewHolder.height.setText(mvalue.getHEIGHT());
                viewHolder.species_plant.setText(mvalue.getSPECIES());
                viewHolder.landmark.setText(mvalue.getLandmark());
                viewHolder.inspection.setText(mvalue.getCOUNT());
                String getimagecode=mvalue.getACTIVITY_DET_CODE();

                String imgurl = context.getResources().getString(R.string.getimageurl)+getimagecode;
                ArrayList<String> data = new ArrayList<>();
                data.add(imgurl);
                new ImageLoader(context).DisplayImage(imgurl, R.mipmap.image_icon, imageview);


                viewHolder.card_view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        itemCheckChanged(arg0);
                        getSelectedItem();
                    }
                });
                convertView = view;
            }


            // Returns either the newly bound row or the convertView passed in.
            return convertView;
        }


        private void itemCheckChanged(View v) {
            selectedPosition = (Integer) v.getTag();

        }

        /**
         * Same rule as PhotoListAdapterClass.getSelectedItem: a tapped row with COUNT other than
         * "0" and a true validateValue opens InspectionStatus and finishes this activity.
         */
        public void getSelectedItem() {

            if (selectedPosition != -1) {

                String count=listvalue.get(selectedPosition).getCOUNT();

                if(!count.equals("0")) {

                    if (validateValue(selectedPosition)) {

                        Intent it = new Intent(ViewStatus.this, InspectionStatus.class);
                        it.putExtra("JsonString",jsonString);
                        startActivity(it);
                        System.gc();
                        finish();

                    }
                }

            }
        }

        private class ViewHolder
        {  // used to set the view components
            private TextView date;
            private TextView total_plant;
            private TextView length;
            private TextView height;
            private TextView species_plant;
            private TextView landmark;
            private TextView inspection;
            private CardView card_view;
        }

    }


    /**
     * Runs on back or the toolbar arrow. It posts the encrypted device id to the versionurl
     * address and reads the "version" of each reply row, then opens AppSelection and finishes this
     * activity, whatever the reply was.
     */
    public class ServerLogout extends AsyncTask<Void, Void, Void> {
        Dialog dialog;
        String getversion,en_json;
        private ProgressDialog pDialog;
        int rescode=0;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                // A non-cancellable progress dialog stays up until onPostExecute, which blocks
                // input while the request runs.
                dialog = new Dialog(ViewStatus.this);
                dialog.setContentView(R.layout.progressbarlayout);
                dialog.setCancelable(false);
                dialog.show();

                // Sets the shared encdec field, which doInBackground uses to decode the reply.
                encdec = new CryptLib();
                JSONObject jreq = new JSONObject();

                // Here only the imeino value is encrypted and the JSON is sent as it is. The other
                // encrypted requests instead encrypt the whole JSON and wrap it as {"reqValue":
                // ...}.
                jreq.put("imeino", encdec.encString(imeino));
                getversion = jreq.toString();

            }
            catch (Exception ex)
            {
                Log.e(TAG, "error: On pre execute geting version");

            }
        }


        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service reqrequest
            String getversionurl = getResources().getString(R.string.versionurl);
            Log.e(TAG, "Req from url:" + getversionurl);
            Log.e(TAG, "Req from url:" + getversion);
            HttpHandlerPostRequestBody sh = new HttpHandlerPostRequestBody();

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(getversionurl, getversion);

            Log.e(TAG, "Response from url:" + jsonStr);

            // A null reply is only logged; leaving still goes ahead in onPostExecute.
            if (jsonStr != null) {
                try {
                    // A reply that is not a JSON array, or a row without "version", throws and is
                    // logged; the task still returns normally.
                    JSONArray jarrey = new JSONArray(jsonStr);

                    Log.e(TAG, "Response from url:-");

                    for (int i = 0; i < jarrey.length(); i++) {

                        JSONObject jsonObj = jarrey.getJSONObject(i);

                        encdec.decString(jsonObj.getString("version"));

                    }
                } catch (Exception ex) {

                    Log.e(TAG, " Json parsing error: ");

                }
            }
            else {

                Log.e(TAG, "Couldn't get json from server.");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // If dismissing the dialog throws, the method returns early and AppSelection is not
            // opened, so the user stays on this screen.
            super.onPostExecute(result);
            try {
                // Dismiss the progress dialog
                if (dialog.isShowing())
                    dialog.dismiss();
            } catch (Exception e) {
                Log.e(TAG, "error: get version on post ");
                return;
            }
            try {

                // Reached whether or not the server answered, so leaving never depends on the
                // network.
                Intent i = new Intent(ViewStatus.this, AppSelection.class);
                startActivity(i);
                System.gc();
                finish();

            }
            catch (Exception e)
            {

            }
        }

    }
    /**
     * Loads the records for the chosen city, locality and species, then shows them through
     * PhotoListAdapterClass. It is started each time a species is picked.
     */
    public class GetDetails extends AsyncTask<Void, Void, Void> {

        Dialog dialog;

        String reqbody;
        String edtvalue;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                // A new list is made for each load, so records of a species picked before never
                // mix with the new ones.
                details_list=new ArrayList<>();
                dialog = new Dialog(ViewStatus.this);
                dialog.setContentView(R.layout.progressbarlayout);
                dialog.setCancelable(false);
                dialog.show();



                // Fields go into an inner JSON that is encrypted whole and then wrapped under
                // reqValue. plant_code is always "99999", the same value validateValue sets.
                JSONObject jreq = new JSONObject();
                jreq.put("imeino",imeino);
                jreq.put("dname",dname);
                jreq.put("captcha","no captcha");
                jreq.put("token",token);
                jreq.put("city_code",City_Code);
                jreq.put("loc_code",locality_code);
                jreq.put("species_code",species_code);
                jreq.put("plant_code","99999");
                // Uses the encdec left by the last task that made one; in the normal flow that is
                // GetSpeciesName, which must have run before any species can be picked.
                String encreq = encdec.encString(jreq.toString());
                JSONObject jrequest = new JSONObject();

                jrequest.put("reqValue", encreq);
                reqbody = jrequest.toString();

            } catch (Exception e) {


                Log.e(TAG, "Couldn't get json from server.");

            }

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service reqrequest
            String  getdetailsurl = getResources().getString(R.string.detailsurl);
            Log.e(TAG, "Req from url:" +  getdetailsurl );
            HttpHandlerPostRequestBody sh = new HttpHandlerPostRequestBody();

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall( getdetailsurl , reqbody);

            Log.e(TAG, "Response from url:" + jsonStr);

            if (jsonStr != null) {
                try {
                    JSONArray arraycities = new JSONArray(jsonStr);

                    Log.e(TAG, "Response from url:-");

                    // Each row must hold all nine keys. A missing key or a failed decode throws,
                    // the loop stops, and rows added so far stay in details_list.
                    for (int i = 0; i < arraycities.length(); i++) {

                        JSONObject jsonObj = arraycities.getJSONObject(i);

                        String edt=encdec.decString(jsonObj.getString("EDT"));
                        // edtvalue keeps only the last row's EDT, which onPostExecute compares
                        // with "0". It starts as null in each new task instance.
                        edtvalue=edt;
                        String activity_det_code=encdec.decString(jsonObj.getString("ACTIVITY_DET_CODE"));
                        String length=encdec.decString(jsonObj.getString("LENGTH"));
                        String height=encdec.decString(jsonObj.getString("HEIGHT"));
                        String species=encdec.decString(jsonObj.getString("SPECIES"));
                        String total_plants=encdec.decString(jsonObj.getString("TOTAL_PLANTS"));
                        String land_mark=encdec.decString(jsonObj.getString("LAND_MARK"));
                        String COUNT=encdec.decString(jsonObj.getString("COUNT"));
                        // token is overwritten on every row, so the last row's token is what
                        // validateValue and later requests use.
                        token=encdec.decString(jsonObj.getString("token"));

                        ShowViewBean data=new ShowViewBean();

                        data.setEDT(edt);
                        data.setLENGTH(length);
                        data.setHEIGHT(height);
                        data.setTOTAL_PLANTS(total_plants);
                        data.setLandmark(land_mark);
                        data.setCOUNT(COUNT);
                        data.setSPECIES(species);
                        data.setACTIVITY_DET_CODE(activity_det_code);

                        details_list.add(data);






                    }
                } catch (Exception ex) {

                    Log.e(TAG, " Json parsing error: ");

                }
            }
            else {

                Log.e(TAG, "Couldn't get json from server.");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // If the reply was null or had no rows, edtvalue is still null and equals throws. The
            // inner catch then shows exception_msg instead of the list.
            super.onPostExecute(result);
            try {
                // Dismiss the progress dialog
                if (dialog.isShowing())
                    dialog.dismiss();


                try
                {

                    // The list is made visible before the check, so the not-found branch must hide
                    // it again.
                    details_list_view.setVisibility(View.VISIBLE);
                    // A single row whose EDT is "0" is how the server signals that no records
                    // exist. In that case the old list is hidden and an alert is shown.
                    if(edtvalue.equals("0"))
                    {
                        details_list_view.setVisibility(View.GONE);
                        String getstatusmessage = getResources().getString(R.string.response_error_message);
                      alertdialog(getstatusmessage);

                    }
                    else {


                        // The adapter is built on details_list, the same list validateValue reads
                        // by position when a card is tapped.
                        PhotoListAdapterClass adapter = new PhotoListAdapterClass(ViewStatus.this, details_list);
                        details_list_view.setAdapter(adapter);



                    }
                }
                catch (Exception ex)
                {

                    String getstatusmessage = getString(R.string.exception_msg);

                    alertdialog(getstatusmessage);
                }

            } catch (Exception e) {
                String getstatusmessage = getString(R.string.exception_msg);

                alertdialog(getstatusmessage);
            }
        }

    }
    /**
     * Loads plant names for species_code into spinner_plant. Its request is plain JSON holding
     * only the species code, and its reply rows are read without decoding. It is not started from
     * any selection in this class.
     */
    public class GetPlantName extends AsyncTask<Void, Void, Void> {

        Dialog dialog;

        String reqbody;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                plantnamelist = new ArrayList<String>();
                plantcodelist = new ArrayList<String>();
                dialog = new Dialog(ViewStatus.this);
                dialog.setContentView(R.layout.progressbarlayout);
                dialog.setCancelable(false);
                dialog.show();
                JSONObject jreq = new JSONObject();

                jreq.put("speciescode",species_code);


                // Unlike the other loads, this request body is neither encrypted nor wrapped under
                // reqValue.
                reqbody = jreq.toString();

            } catch (Exception e) {


                Log.e(TAG, "Couldn't get json from server.");

            }

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service reqrequest
            String getplanturl = getResources().getString(R.string.planturl);
            Log.e(TAG, "Req from url:" + getplanturl);
            HttpHandlerPostRequestBody sh = new HttpHandlerPostRequestBody();

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(getplanturl, reqbody);

            Log.e(TAG, "Response from url:" + jsonStr);

            if (jsonStr != null) {
                try {
                    JSONArray jarrey = new JSONArray(jsonStr);

                    Log.e(TAG, "Response from url:-");

                    for (int i = 0; i < jarrey.length(); i++) {

                        JSONObject jsonObj = jarrey.getJSONObject(i);

                        String plant_code = jsonObj.getString("plant_code");
                        // The field plant_name takes this row's plant_code as the not-found
                        // marker. The local plant_name declared next hides the field for the rest
                        // of the loop body.
                        plant_name=plant_code;
                        String plant_name = jsonObj.getString("plant_name");




                        plantnamelist.add(plant_name);
                        plantcodelist.add(plant_code);


                    }
                } catch (Exception ex) {

                    Log.e(TAG, " Json parsing error: ");

                }
            }
            else {

                Log.e(TAG, "Couldn't get json from server.");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Dismiss the progress dialog
                if (dialog.isShowing())
                    dialog.dismiss();


                try {


                   // The marker holds the last row's code; "0" means the server found no plant. A
                   // null marker, after a failed reply, falls through to the spinner branch with
                   // an empty list.
                   if(plant_name!=null && plant_name.length()>0 && plant_name.equals("0"))
                   {
                       String message_str="Plant Name  is not Found.";
                       alertdialog(message_str);

                   }
                   else {
                       // The plant row is kept hidden even though its spinner is still filled;
                       // validateValue overwrites any plant pick with "99999" anyway.
                       plantspin_layout.setVisibility(View.GONE);
                       plantSpinnerAdapter = new PlantSpinnerAdapter(ViewStatus.this, 0, plantnamelist);
                       spinner_plant.setAdapter(
                               new NothingSelectedSpinner(plantSpinnerAdapter,
                                       R.layout.plant_spinner,
                                 ViewStatus.this));


                       plantSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

                       spinner_plant.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                           public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                               // Position 0 is treated as no choice, so list indexes are one less
                               // than spinner positions: position 2 picks plantcodelist.get(1).
                               if (position > 0) {
                                   try {
                                       String item = parent.getItemAtPosition(position).toString();
                                       if (plantnamelist.contains(item)) {

                                           plant_name = item;
                                           plant_code = plantcodelist.get(position - 1);

                                       }
                                   } catch (Exception ex) {
                                       String getstatusmessage = getString(R.string.exception_msg);

                                       alertdialog(getstatusmessage);
                                   }


                               }
                           }

                           public void onNothingSelected(AdapterView<?> parent) {

                           }
                       });
                   }

                } catch (Exception ex) {


                    String getstatusmessage = getString(R.string.exception_msg);

                    alertdialog(getstatusmessage);
                }

            } catch (Exception e) {
                String getstatusmessage = getString(R.string.exception_msg);

                alertdialog(getstatusmessage);
            }
        }

    }
   /**
    * Loads the species list and fills spinner_species. Picking a species starts GetDetails. It is
    * started when a locality is picked.
    */
   public class GetSpeciesName extends AsyncTask<Void, Void, Void> {

        Dialog dialog;

        String reqbody;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                // New lists are made before the request, so the name and code indexes always match
                // the latest reply.
                speciesnamelist = new ArrayList<String>();
                speciescodelist = new ArrayList<String>();
                dialog = new Dialog(ViewStatus.this);
                dialog.setContentView(R.layout.progressbarlayout);
                dialog.setCancelable(false);
                dialog.show();

                encdec = new CryptLib();
                JSONObject jreq = new JSONObject();
                jreq.put("imeino",imeino);
                jreq.put("dname",dname);
                jreq.put("captcha","no captcha");
                jreq.put("token",token);
                // userid is the fixed text "123456". No city or locality code is sent, only the
                // device fields and the token from the locality reply.
                jreq.put("userid","123456");
                String encreq = encdec.encString(jreq.toString());


                JSONObject jrequest = new JSONObject();

                jrequest.put("reqValue",encreq);


                reqbody = jrequest.toString();

            } catch (Exception e) {


                Log.e(TAG, "Couldn't get json from server.");

            }

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service reqrequest
            String getspeciesurl = getResources().getString(R.string.speciesurl);
            Log.e(TAG, "Req from url:" + getspeciesurl);
            HttpHandlerPostRequestBody sh = new HttpHandlerPostRequestBody();

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(getspeciesurl, reqbody);

            Log.e(TAG, "Response from url:" + jsonStr);

            if (jsonStr != null) {
                try {
                    JSONArray jarrey = new JSONArray(jsonStr);

                    Log.e(TAG, "Response from url:-");

                    for (int i = 0; i < jarrey.length(); i++) {

                        JSONObject jsonObj = jarrey.getJSONObject(i);

                       String speciescode = encdec.decString(jsonObj.getString("species_code"));
                        // species_name takes this row's code as the not-found marker until a
                        // species is picked from the spinner.
                        species_name=speciescode;
                       String speciesname = encdec.decString(jsonObj.getString("species_name"));
                        // Each row replaces token, so GetDetails sends the token from the last
                        // species row.
                        token = encdec.decString(jsonObj.getString("token"));



                        speciesnamelist.add(speciesname);
                        speciescodelist.add(speciescode);


                    }
                } catch (Exception ex) {

                    Log.e(TAG, " Json parsing error: ");

                }
            }
            else {

                Log.e(TAG, "Couldn't get json from server.");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Dismiss the progress dialog
                if (dialog.isShowing())
                    dialog.dismiss();


                try {



                    // Only a last-row code of exactly "0" is treated as not found; a failed reply
                    // leaves species_name as it was and shows the spinner with an empty list.
                    if(species_name!=null && species_name.length()>0 && species_name.equals("0"))
                    {
                        String message_str="Plant Species Name  is not Found.";
                        alertdialog(message_str);

                    }
                    else {
                        // Shows the species row and hides the plant row and the records list, so
                        // records of an earlier species are not shown next to a new species list.
                        speciesyspin_layout.setVisibility(View.VISIBLE);
                        plantspin_layout.setVisibility(View.GONE);
                        details_list_view.setVisibility(View.GONE);
                        speciesSpinnerAdapter = new SpeciesSpinnerAdapter(ViewStatus.this, 0, speciesnamelist);
                        spinner_species.setAdapter(
                                new NothingSelectedSpinner(speciesSpinnerAdapter,
                                        R.layout.species_spinner,
                                        ViewStatus.this));


                        speciesSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

                        spinner_species.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                                // Position 0 is skipped as no choice; for example position 3 sets
                                // species_code to speciescodelist.get(2).
                                if (position > 0) {
                                    try {
                                        String item = parent.getItemAtPosition(position).toString();
                                        // The contains check makes sure the picked text is a
                                        // loaded name before the code is looked up by position.
                                        if (speciesnamelist.contains(item)) {

                                            species_name = item;
                                            species_code = speciescodelist.get(position - 1);

                                            // A details load is started right after each species
                                            // pick, using the locality and city already chosen.
                                            new GetDetails().execute();

                                        }
                                    } catch (Exception ex) {
                                        String getstatusmessage = getString(R.string.exception_msg);

                                        alertdialog(getstatusmessage);
                                    }


                                }
                            }

                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    }

                } catch (Exception ex) {


                    String getstatusmessage = getString(R.string.exception_msg);

                    alertdialog(getstatusmessage);
                }

            } catch (Exception e) {
                String getstatusmessage = getString(R.string.exception_msg);

                alertdialog(getstatusmessage);
            }
        }

    }

    /**
     * Loads the localities for the chosen city and area type into spinner_locality. Picking a
     * locality starts GetSpeciesName. It is started by the area radio buttons.
     */
    public class GetLocalityName extends AsyncTask<Void, Void, Void> {

        Dialog dialog;

        String reqbody;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                localitynamelist = new ArrayList<String>();
                localitycodelist = new ArrayList<String>();
                dialog = new Dialog(ViewStatus.this);
                dialog.setContentView(R.layout.progressbarlayout);
                dialog.setCancelable(false);
                dialog.show();

                encdec = new CryptLib();
                JSONObject jreq = new JSONObject();
                jreq.put("imeino",imeino);
                jreq.put("dname",dname);
                jreq.put("captcha","no captcha");
                jreq.put("token",token);
                jreq.put("citycode",City_Code);
                // Set by the radio listener just before this task starts; onPostExecute also uses
                // it to choose the spinner's prompt layout.
                jreq.put("plantation_area_code",plantation_area_code_value);
                String encreq = encdec.encString(jreq.toString());


                JSONObject jrequest = new JSONObject();

                jrequest.put("reqValue",encreq);


                reqbody = jrequest.toString();

            } catch (Exception e) {


                Log.e(TAG, "Couldn't get json from server.");

            }

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service reqrequest
            String getlocalityurl = getResources().getString(R.string.localityurl);
            Log.e(TAG, "Req from url:" + getlocalityurl);
            HttpHandlerPostRequestBody sh = new HttpHandlerPostRequestBody();

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(getlocalityurl, reqbody);

            Log.e(TAG, "Response from url:" + jsonStr);

            if (jsonStr != null) {
                try {
                    JSONArray jarrey = new JSONArray(jsonStr);

                    Log.e(TAG, "Response from url:-");

                    for (int i = 0; i < jarrey.length(); i++) {

                        JSONObject jsonObj = jarrey.getJSONObject(i);

                        String locality_code = encdec.decString(jsonObj.getString("loc_code"));
                        // locality_name takes this row's code as the not-found marker; the real
                        // name is stored only when a locality is picked.
                        locality_name=locality_code;
                        String localityname = encdec.decString(jsonObj.getString("loc_name"));
                        // The token from the last row is the one GetSpeciesName sends next.
                        token = encdec.decString(jsonObj.getString("token"));



                        localitynamelist.add(localityname);
                        localitycodelist.add(locality_code);


                    }
                } catch (Exception ex) {

                    Log.e(TAG, " Json parsing error: ");

                }
            }
            else {

                Log.e(TAG, "Couldn't get json from server.");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Dismiss the progress dialog
                if (dialog.isShowing())
                    dialog.dismiss();


                try {



                   if(locality_name!=null && locality_name.length()>0 && locality_name.equals("0"))
                   {
                       String message_str="Locality Name  is not Found.";
                       alertdialog(message_str);

                   }
                   else {
                       // Shows the locality row and hides species, plant and records, so nothing
                       // from an earlier locality stays on screen.
                       localityspin_layout.setVisibility(View.VISIBLE);
                       speciesyspin_layout.setVisibility(View.GONE);
                       plantspin_layout.setVisibility(View.GONE);
                       details_list_view.setVisibility(View.GONE);
                       loaclityadapter = new LocalitySpinnerAdapter(ViewStatus.this, 0, localitynamelist);
                       // GPRA uses locality_spinner as the prompt layout, while GPOA, HH and TOH
                       // use building_spinner. Any other code sets no new adapter, so the spinner
                       // keeps its old one.
                       if(plantation_area_code_value.equals("GPRA")) {
                           spinner_locality.setAdapter(
                                   new NothingSelectedSpinner(loaclityadapter,
                                           R.layout.locality_spinner,
                                           ViewStatus.this));
                       }
                       else if(plantation_area_code_value.equals("GPOA")) {
                           spinner_locality.setAdapter(
                                   new NothingSelectedSpinner(loaclityadapter,
                                           R.layout.building_spinner,
                                           ViewStatus.this));
                       }
                       else if(plantation_area_code_value.equals("HH")) {
                           spinner_locality.setAdapter(
                                   new NothingSelectedSpinner(loaclityadapter,
                                           R.layout.building_spinner,
                                           ViewStatus.this));
                       }
                       else if(plantation_area_code_value.equals("TOH")) {
                           spinner_locality.setAdapter(
                                   new NothingSelectedSpinner(loaclityadapter,
                                           R.layout.building_spinner,
                                           ViewStatus.this));
                       }


                       loaclityadapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

                       spinner_locality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                           public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                               // Position 0 is skipped as no choice; for example position 1 sets
                               // locality_code to localitycodelist.get(0).
                               if (position > 0) {
                                   try {
                                       String item = parent.getItemAtPosition(position).toString();
                                       if (localitynamelist.contains(item)) {

                                           locality_name = item;
                                           locality_code = localitycodelist.get(position - 1);

                                           // A species load is started on every locality pick, and
                                           // onPostExecute there hides any records still shown.
                                           new GetSpeciesName().execute();

                                       }
                                   } catch (Exception ex) {
                                       String getstatusmessage = getString(R.string.exception_msg);

                                       alertdialog(getstatusmessage);
                                   }


                               }
                           }

                           public void onNothingSelected(AdapterView<?> parent) {

                           }
                       });
                   }

                } catch (Exception ex) {


                    String getstatusmessage = getString(R.string.exception_msg);

                    alertdialog(getstatusmessage);
                }

            } catch (Exception e) {
                String getstatusmessage = getString(R.string.exception_msg);

                alertdialog(getstatusmessage);
            }
        }

    }

    /**
     * Loads the city list when the activity starts. It fills spinner_city and enables the area
     * type buttons unless the reply is empty or says not found.
     */
    public class GetCityName extends AsyncTask<Void, Void, Void> {

        Dialog dialog;

        String reqbody;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                // The records list is hidden before anything is loaded, so it stays hidden until a
                // species is picked.
                details_list_view.setVisibility(View.GONE);
                citynamelist = new ArrayList<String>();
                citycodelist = new ArrayList<String>();
                dialog = new Dialog(ViewStatus.this);
                dialog.setContentView(R.layout.progressbarlayout);
                dialog.setCancelable(false);
                dialog.show();

                encdec = new CryptLib();
                JSONObject jreq = new JSONObject();
                jreq.put("imeino",imeino);
                jreq.put("dname",dname);
                jreq.put("captcha","no captcha");
                // Before any reply has given a token, the text "keepmelogin" is sent in its place;
                // afterwards the current token is sent.
                if(token!=null && token.length()>0 && token!="") {
                    jreq.put("token", token);
                }
                else {
                    jreq.put("token", "keepmelogin");
                }
                // userid is the fixed text "123456", the same as in the species request.
                jreq.put("userid","123456");
                String encreq = encdec.encString(jreq.toString());

                JSONObject jrequest = new JSONObject();

                jrequest.put("reqValue",encreq);


                reqbody = jrequest.toString();

            } catch (Exception e) {


                Log.e(TAG, "Couldn't get json from server.");

            }

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service reqrequest
            String cityurl = getResources().getString(R.string.cityurl);
            Log.e(TAG, "Req from url:" + cityurl);
            HttpHandlerPostRequestBody sh = new HttpHandlerPostRequestBody();

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(cityurl, reqbody);

            Log.e(TAG, "Response from url:" + jsonStr);

            if (jsonStr != null) {
                try {
                    JSONArray jarrey = new JSONArray(jsonStr);

                    Log.e(TAG, "Response from url:-");

                    for (int i = 0; i < jarrey.length(); i++) {

                        JSONObject jsonObj = jarrey.getJSONObject(i);

                        String city_code = encdec.decString(jsonObj.getString("city_code"));
                        // City_Name takes this row's code as the marker that onPostExecute checks.
                        // It becomes a real name only when a city is picked.
                        City_Name=city_code;
                        String cityname = encdec.decString(jsonObj.getString("city_name"));
                        // The last row's token is the one the locality request sends.
                        token = encdec.decString(jsonObj.getString("token"));



                        citynamelist.add(cityname);
                        citycodelist.add(city_code);


                    }
                } catch (Exception ex) {

                    Log.e(TAG, " Json parsing error: ");

                }
            }
            else {

                Log.e(TAG, "Couldn't get json from server.");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Dismiss the progress dialog
                if (dialog.isShowing())
                    dialog.dismiss();


                try {



                  // A city code of "0" in the last row is the server's "not found" reply, and a
                  // failed or empty response leaves City_Name null. In both cases the radio
                  // buttons stay disabled.
                  if(City_Name==null || City_Name.equals("0")) {
                     String message_str="City Name  is not Found.";
                     alertdialog(message_str);
                  }
                  else{
                      // Enabling the buttons is what lets an area type be chosen; that choice, not
                      // the city pick, starts the locality load.
                      plant_arearadioGroup.setEnabled(true);
                      radiobtn_gpra.setEnabled(true);
                      radiobtn_gpoa.setEnabled(true);
                      radiobtn_hh.setEnabled(true);
                      radiobtn_toh.setEnabled(true);


                      // Only the city row is shown; the rows below it appear as each later load
                      // succeeds.
                      cityspin_layout.setVisibility(View.VISIBLE);
                      localityspin_layout.setVisibility(View.GONE);
                      speciesyspin_layout.setVisibility(View.GONE);
                      plantspin_layout.setVisibility(View.GONE);
                      details_list_view.setVisibility(View.GONE);



                      cityadapter = new CitySpinnerAdapter(ViewStatus.this, 0, citynamelist);
                      spinner_city.setAdapter(
                              new NothingSelectedSpinner(cityadapter,
                                      R.layout.city_spinner,
                                      ViewStatus.this));


                      cityadapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

                      spinner_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                          public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                              // Position 0 is skipped as no choice; for example position 2 sets
                              // City_Code to citycodelist.get(1).
                              if (position > 0) {
                                  try {
                                      String item = parent.getItemAtPosition(position).toString();
                                      if (citynamelist.contains(item)) {

                                          City_Name = item;
                                          // City_Code is set only here, and the area radio
                                          // listener checks it before it starts a locality load.
                                          City_Code = citycodelist.get(position - 1);
                                          // The area, locality, species and records of the old
                                          // city are cleared and hidden: the area type is chosen
                                          // again, which loads the new city's localities.
                                          plant_arearadioGroup.clearCheck();
                                          localityspin_layout.setVisibility(View.GONE);
                                          speciesyspin_layout.setVisibility(View.GONE);
                                          details_list_view.setVisibility(View.GONE);

                                      }
                                  } catch (Exception ex) {
                                      String getstatusmessage = getString(R.string.exception_msg);

                                      alertdialog(getstatusmessage);
                                  }


                              }
                          }

                          public void onNothingSelected(AdapterView<?> parent) {

                          }
                      });

                  }

                } catch (Exception ex) {


                    String getstatusmessage = getString(R.string.exception_msg);

                    alertdialog(getstatusmessage);
                }

            } catch (Exception e) {
                String getstatusmessage = getString(R.string.exception_msg);

                alertdialog(getstatusmessage);
            }
        }

    }




}
