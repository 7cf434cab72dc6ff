/*
 * Runs a cascading selection screen for plantation inspections. A city list loads on start;
 * choosing an area type loads that city's localities; choosing a locality reveals the single or
 * group plantation choice, which loads species; choosing a species loads detail rows into a list.
 * Each step is an AsyncTask: onPreExecute builds an encrypted JSON request, doInBackground posts
 * it and parses rows, and onPostExecute fills a spinner or the list. The tasks share activity
 * fields: selected codes, parallel name and code lists, the CryptLib instance, and a token that
 * each response row overwrites and the next request sends.
 */
package nic.in.mhariyali;

import adapter.ActivitySpinnerAdapter;
import adapter.CitySpinnerAdapter;
import adapter.LocalitySpinnerAdapter;
import adapter.NothingSelectedSpinner;
import adapter.PlantSpinnerAdapter;
import adapter.ShowDetilsBean;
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

public class Inspection extends AppCompatActivity {

    /**
     * Detail rows from the latest GetDetails response. GetDetails replaces this list with a new
     * one in onPreExecute. validateValue reads it by the tapped row's position, which lines up
     * because PhotoListAdapterClass is built over this same list.
     */
    ArrayList<ShowDetilsBean> details_list;

    ListView details_list_view;

    PlantSpinnerAdapter plantSpinnerAdapter;
    SpeciesSpinnerAdapter speciesSpinnerAdapter;

    LinearLayout cityspin_layout;
    LinearLayout localityspin_layout;
    LinearLayout speciesyspin_layout;
    LinearLayout plantspin_layout;
    LinearLayout radio_linearlayout;


    TextView usr_nametv;
    RadioGroup radioans1Group;
    RadioGroup plant_arearadioGroup;

    RadioButton single_plantation;
    RadioButton group_plantation;

    /**
     * Sent as imeino in every encrypted request body built below. ServerLogout instead encrypts it
     * on its own as a field value.
     */
    String imeino;
    String dname;
    /**
     * Session token, first read from the intent JSON. Every row of the city, locality, species and
     * details responses overwrites it with its decrypted token. The next request, validateValue
     * and goback therefore carry the value from the last row received.
     */
    String token;
    /**
     * JSON of the current selections plus the tapped row, built by validateValue and handed to
     * InspectionForm under the key JsonString.
     */
    String jsonString;
    /**
     * User JSON string: read from the intent in onCreate, sent whole as userinfo by GetDetails,
     * passed on to InspectionForm, and rebuilt from the user fields by goback.
     */
    String jsonvaluestr;
    String plantation_type;
    String plantation_code;
    /**
     * S or G, set by the plantation radio group and sent by GetDetails as plantation_type_code.
     */
    String plantation_type_code;

    String plant_name;
    String plant_code;

    String species_name;
    String species_code;

    /**
     * City_Name holds two things in turn. While GetCityName parses, it holds the code of the last
     * row, which onPostExecute compares with "0". After a spinner pick, it holds the chosen city
     * name, which validateValue sends as city_name. locality_name, species_name and plant_name are
     * used the same way by their tasks.
     */
    String City_Name;
    String City_Code;

    String locality_name;
    String locality_code;

    String TAG;

    String username;
    String userid;
    String user_row_id;
    String status;
    String role;

    /**
     * Parallel lists: index i in the name list and in the code list come from the same response
     * row. A spinner pick can therefore map its name to a code by index alone.
     */
    ArrayList<String> citynamelist;
    ArrayList<String> citycodelist;

    CitySpinnerAdapter cityadapter;

    ArrayList<String> localitynamelist;
    ArrayList<String> localitycodelist;

    /**
     * Area code picked in the area radio group: GPRA, GPOA, HH or TOH. GetLocalityName sends it
     * and also uses it to choose the locality spinner's prompt layout.
     */
    String plantation_area_code_value;

    LocalitySpinnerAdapter loaclityadapter;

    ArrayList<String> speciesnamelist;
    ArrayList<String> speciescodelist;

    ArrayList<String> plantnamelist;
    ArrayList<String> plantcodelist;

    ActivitySpinnerAdapter activitySpinnerAdapter;

    ArrayList<String> activitynamelist;
    ArrayList<String> activitycodelist;

    Spinner spinner_city;
    Spinner spinner_locality;
    Spinner spinner_activity;
    Spinner spinner_species;
    Spinner spinner_plant;

    /**
     * Shared CryptLib. Every task except GetPlantName assigns a new instance in onPreExecute, and
     * its doInBackground decrypts with whatever instance the field holds at that moment.
     */
    CryptLib encdec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection);

        try {
            // TAG is assigned before anything that can throw, so the log calls in the catch blocks
            // below always have a tag.
            TAG = Inspection.class.getSimpleName();

            cityspin_layout = (LinearLayout) findViewById(R.id.cityspin_layout);
            localityspin_layout = (LinearLayout) findViewById(R.id.localityspin_layout);
            speciesyspin_layout = (LinearLayout) findViewById(R.id.speciesyspin_layout);
            plantspin_layout = (LinearLayout) findViewById(R.id.plantspin_layout);
            radio_linearlayout = (LinearLayout) findViewById(R.id.radio_linearlayout);

            spinner_city = (Spinner) findViewById(R.id.spinner_city);
            spinner_locality = (Spinner) findViewById(R.id.spinner_locality);
            spinner_activity = (Spinner) findViewById(R.id.spinner_activity);
            spinner_species = (Spinner) findViewById(R.id.spinner_species);
            spinner_plant = (Spinner) findViewById(R.id.spinner_plant);

            details_list_view = (ListView) findViewById(R.id.details_list_view);
            usr_nametv = (TextView) findViewById(R.id.usr_nametv);
            radioans1Group = (RadioGroup) findViewById(R.id.radio_ans1_group);

            single_plantation = (RadioButton) findViewById(R.id.single_plantation);
            group_plantation = (RadioButton) findViewById(R.id.group_plantation);

            try {

                TelephonyManager telephonyManager;
                telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                // The device id is only read when the phone state permission is granted.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    imeino = telephonyManager.getDeviceId();
                }
                if (imeino != null && imeino.length() > 0) {

                } else {
                    // Without the permission, or with an empty or null device id, imeino falls
                    // back to ANDROID_ID.
                    imeino = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                }

                 // Device name sent as dname alongside imeino. If anything in this inner block
                 // throws, the failure is only logged and dname stays unset, while onCreate
                 // carries on with the intent data.
                 DeviceInfo mInfo = new DeviceInfo(this);
                 dname = mInfo.deviceName();

            } catch (Exception e) {
                Log.e(TAG, "main method error: " + "On Create");
            }
            Bundle mBundle = getIntent().getExtras(); // GET THE INTENT DATA
            jsonvaluestr = mBundle.getString("jsonvaluestr");
            // The extra must be a JSON object holding userid, user_row_id, name, status, role and
            // token. getString throws on any missing key, and the outer catch then ends setup
            // before GetCityName starts or any listener is wired.
            JSONObject jObject = new JSONObject(jsonvaluestr);
            userid = jObject.getString("userid");
            user_row_id = jObject.getString("user_row_id");
            username = jObject.getString("name");
            status = jObject.getString("status");
            role = jObject.getString("role");
            token = jObject.getString("token");

            username = jObject.getString("name");
            usr_nametv.setText(username);

            /*to get city name*/

            new GetCityName().execute();

            /*to get plantation type*/

            plant_arearadioGroup = (RadioGroup) findViewById(R.id.plantationtyperadioGroup);
            // GetCityName, started above, enables this group in its onPostExecute. That works
            // because AsyncTask posts onPostExecute to the main thread, where it can only run
            // after onCreate returns and plant_arearadioGroup is assigned. Until cities arrive,
            // the group is disabled and has no area checked.
            plant_arearadioGroup.setEnabled(false);
            plant_arearadioGroup.clearCheck();
            // Maps the checked button's text to an area code. GPRA and GPOA map to themselves,
            // Holiday Homes to HH and Touring Officers Hostels to TOH; text matching none of these
            // changes nothing. Each match needs a chosen city, because GetLocalityName sends
            // City_Code; without one an alert is shown instead. Example: with a city picked,
            // checking Holiday Homes sets HH and loads that city's localities.
            plant_arearadioGroup.setOnCheckedChangeListener(
                    new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            RadioButton rb = (RadioButton) group.findViewById(checkedId);
                            String val = null;
                            // clearCheck fires this listener with the button it unchecks and
                            // then with id -1 (rb null). Only a checked button triggers anything,
                            // so nothing is triggered on a reset.
                            if(null != rb && rb.isChecked())
                            {
                                val = rb.getText().toString().trim();
                              if(val != null && val.length()>0 && val.equals("GPRA"))
                              {
                                  plantation_area_code_value="GPRA";
                                  if(City_Code != null && City_Code.length()>0)
                                  {
                                      new GetLocalityName().execute();
                                  }
                                  else
                                  {
                                      alertdialog("Please Select City Name");
                                  }
                              }
                              else
                                  if(val != null && val.length()>0 && val.equals("GPOA"))
                                  {
                                      plantation_area_code_value="GPOA";
                                      if(City_Code != null && City_Code.length()>0)
                                      {
                                          new GetLocalityName().execute();
                                      }
                                      else
                                      {
                                          alertdialog("Please Select City Name");
                                      }                                  }
                                  else
                                      if(val != null && val.length()>0 && val.equals("Holiday Homes"))
                                      {
                                          plantation_area_code_value="HH";
                                          if(City_Code != null && City_Code.length()>0)
                                          {
                                              new GetLocalityName().execute();
                                          }
                                          else
                                          {
                                              alertdialog("Please Select City Name");
                                          }
                                      }
                                      else
                                          if(val != null && val.length()>0 && val.equals("Touring Officers Hostels"))
                                          {
                                              plantation_area_code_value="TOH";
                                              if(City_Code != null && City_Code.length()>0)
                                              {
                                                  new GetLocalityName().execute();
                                              }
                                              else
                                              {
                                                  alertdialog("Please Select City Name");
                                              }
                                          }
                            }
                        }
                    });

            // Single Plantation gives plantation_code 1 and type code S; Group Plantation gives 2
            // and G. Either choice reloads the species list. The else branch handles a callback
            // whose button reports itself unchecked.
            radioans1Group.setOnCheckedChangeListener(
                    new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int i) {
                            RadioButton rb = (RadioButton) radioans1Group.findViewById(i);
                            boolean isChecked = rb.isChecked();
                            if (isChecked) {
                                rb.setChecked(true);
                                plantation_type = rb.getText().toString().trim();

                                if (plantation_type.equals("Single Plantation")) {
                                    plantation_code = "1";
                                    plantation_type_code = "S";
                                    // The species request carries no plantation value. The type
                                    // code chosen here reaches the server only later, in the
                                    // GetDetails request.
                                    new GetSpeciesName().execute();
                                } else {
                                    if (plantation_type.equals("Group Plantation")) {
                                        plantation_code = "2";
                                        plantation_type_code = "G";
                                        new GetSpeciesName().execute();
                                    }
                                }
                            } else {
                                rb.setChecked(false);
                            }
                        }
                    });

            // The toolbar's navigation click and the back key both go through goback, so both ways
            // of leaving this screen lead to ActivitySelection.
            Toolbar toolbar = (Toolbar) findViewById(R.id.det_toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goback();
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "error: " + "Exception");
        }
    }

    @Override
    public void onBackPressed() {
        goback();
    }

    /**
     * Rebuilds the user JSON from the fields read in onCreate, using the current token, which
     * responses may have replaced. It passes the JSON as jsonvaluestr to ActivitySelection and
     * then finishes this activity. If any step throws, the exception is swallowed before finish
     * runs, and this activity stays open.
     */
    void goback() {
        try {
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("userid", userid);
            jsonObject1.put("user_row_id", user_row_id);
            jsonObject1.put("name", username);
            jsonObject1.put("status", status);
            jsonObject1.put("role", role);
            jsonObject1.put("token", token);
            jsonvaluestr = jsonObject1.toString();
            Intent i = new Intent(Inspection.this, ActivitySelection.class);
            i.putExtra("jsonvaluestr", jsonvaluestr);
            startActivity(i);
            System.gc();
            finish();
        } catch (Exception e) {
        }
    }

    /**
     * Shows a modal message that back and outside taps cannot dismiss; only its OK button closes
     * it. It is used for missing selections, not-found results and caught exceptions.
     */
    public void alertdialog(String message_value) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                Inspection.this);
        builder.setMessage(message_value);
        builder.setCancelable(false);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Adapter that GetDetails installs on the details list. Each row shows one ShowDetilsBean and
     * requests its image. Tapping a row's card records its position and, if validateValue accepts
     * the current selections, opens InspectionForm with the JSON it built plus the user JSON.
     */
    public class PhotoListAdapterClass extends ArrayAdapter<ShowDetilsBean> {

        private Context context;

        ArrayList<ShowDetilsBean> listvalue;

        public PhotoListAdapterClass(Context context,
                                     ArrayList<ShowDetilsBean> listvalue) {
            super(context, R.layout.inspdetails_layout, listvalue);

            this.context = context;
            this.listvalue = listvalue;
        }

        /**
         * Stays -1 until a card is tapped; getSelectedItem does nothing while it is -1.
         */
        private int selectedPosition = -1;

        @Override
        @SuppressLint("ViewHolder")
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder = new ViewHolder();
            View rowView = inflater.inflate(R.layout.inspdetails_layout, parent, false);
            holder.date = (TextView) rowView.findViewById(R.id.date);
            holder.total_plant = (TextView) rowView.findViewById(R.id.total_plant);
            holder.length = (TextView) rowView.findViewById(R.id.length);
            holder.height = (TextView) rowView.findViewById(R.id.height);
            holder.species_plant = (TextView) rowView.findViewById(R.id.species_plant);
            holder.landmark = (TextView) rowView.findViewById(R.id.landmark);
            holder.card_view=(CardView)rowView.findViewById(R.id.card_view);
            ImageView iv = (ImageView)rowView.findViewById(R.id.plant_imageview);
            rowView.setTag(holder);

            holder.date.setTag(position);
            holder.total_plant.setTag(position);
            holder.length.setTag(position);
            holder.height.setTag(position);
            holder.species_plant.setTag(position);
            holder.card_view.setTag(position);


            ShowDetilsBean det = listvalue.get(position);
            holder.date.setText(det.getEDT());
            holder.total_plant.setText(det.getTOTAL_PLANTS());
            holder.length.setText(det.getLENGTH());
            holder.height.setText(det.getHEIGHT());
            holder.species_plant.setText(det.getSPECIES());
            holder.landmark.setText(det.getLandmark());
            String activity_code=det.getACTIVITY_DET_CODE();
            // Image address formed from the getimageurl string resource with the row's
            // ACTIVITY_DET_CODE appended. R.mipmap.image_icon and the row's ImageView are passed
            // to ImageLoader with it.
            String filepath = context.getResources().getString(R.string.getimageurl)+activity_code;
            new ImageLoader(context).DisplayImage(filepath, R.mipmap.image_icon, iv);

            // Taps are handled on the card rather than through the list's item click. The position
            // therefore comes from the card tag set above.
            holder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemCheckChanged(v);
                    getSelectedItem();
                }
            });
            return rowView;
        }

        private class ViewHolder {
            private TextView date;
            private TextView total_plant;
            private TextView length;
            private TextView height;
            private TextView species_plant;
            private TextView landmark;
            private ImageView image;
            private CardView card_view;
        }

        /**
         * Reads back the Integer position tag. The cast relies on the view being the card that
         * getView tagged.
         */
        private void itemCheckChanged(View v) {
            selectedPosition = (Integer) v.getTag();

        }

        /**
         * On success, validateValue has just stored the selection JSON in jsonString, so it must
         * run before the intent is built. After InspectionForm starts, this activity is finished.
         */
        public void getSelectedItem() {
            if (selectedPosition != -1) {
                if (validateValue(selectedPosition)) {
                    Intent i = new Intent(Inspection.this, InspectionForm.class);
                    i.putExtra("JsonString", jsonString);
                    i.putExtra("jsonvaluestr", jsonvaluestr);
                    startActivity(i);
                    System.gc();
                    finish();
                }
            }
        }

    }

    /**
     * A BaseAdapter over the same row layout with the same card click path. It differs from
     * PhotoListAdapterClass in two ways: it inflates and binds a row only when convertView is
     * null, and it passes only JsonString to InspectionForm.
     */
    public class ListViewAdapter extends BaseAdapter {

        private Context context;

        ArrayList<ShowDetilsBean> listvalue;

        private LayoutInflater inflater;

        public ListViewAdapter(Context context,
                               ArrayList<ShowDetilsBean> listvalue) {
            this.context = context;
            this.listvalue = listvalue;
            inflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            return listvalue.size();
        }

        @Override
        public Object getItem(int position) {
            return listvalue.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private int selectedPosition = -1;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                ViewHolder holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.inspdetails_layout, parent, false);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.total_plant = (TextView) convertView.findViewById(R.id.total_plant);
                holder.length = (TextView) convertView.findViewById(R.id.length);
                holder.height = (TextView) convertView.findViewById(R.id.height);
                holder.species_plant = (TextView) convertView.findViewById(R.id.species_plant);
                holder.landmark = (TextView) convertView.findViewById(R.id.landmark);
                holder.card_view=(CardView)convertView.findViewById(R.id.card_view);
                ImageView iv = (ImageView)convertView.findViewById(R.id.plant_imageview);
                convertView.setTag(holder);

                holder.date.setTag(position);
                holder.total_plant.setTag(position);
                holder.length.setTag(position);
                holder.height.setTag(position);
                holder.species_plant.setTag(position);
                holder.card_view.setTag(position);

                ShowDetilsBean det = listvalue.get(position);
                holder.date.setText(det.getEDT());
                holder.total_plant.setText(det.getTOTAL_PLANTS());
                holder.length.setText(det.getLENGTH());
                holder.height.setText(det.getHEIGHT());
                holder.species_plant.setText(det.getSPECIES());
                holder.landmark.setText(det.getLandmark());
                String activity_code=det.getACTIVITY_DET_CODE();
                String filepath = context.getResources().getString(R.string.getimageurl)+activity_code;
                ArrayList<String> file_arraylist = new ArrayList<String>();
                file_arraylist.add(filepath);
                new ImageLoader(context).DisplayImage(filepath, R.mipmap.image_icon, iv);

                holder.card_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemCheckChanged(v);
                        getSelectedItem();
                    }
                });
            }

            return convertView;
        }

        private class ViewHolder {
            private TextView date;
            private TextView total_plant;
            private TextView length;
            private TextView height;
            private TextView species_plant;
            private TextView landmark;
            private ImageView image;
            private CardView card_view;
        }

        private void itemCheckChanged(View v) {
            selectedPosition = (Integer) v.getTag();

        }

        public void getSelectedItem() {
            if (selectedPosition != -1) {
                if (validateValue(selectedPosition)) {
                    Intent i = new Intent(Inspection.this, InspectionForm.class);
                    i.putExtra("JsonString", jsonString);
                    startActivity(i);
                    System.gc();
                    finish();
                }
            }
        }
    }

    /**
     * Checks the selections in the order city, locality, species, plant. The first one missing
     * produces a toast and a false result. When all are present, it merges them with the tapped
     * row's fields into one JSON object, stores it in jsonString and returns true. Example: with a
     * city and a locality chosen but no species, it shows the species toast and returns false. An
     * exception, such as a position outside details_list, is logged and also gives false.
     */
    private boolean validateValue(int selectedPosition) {
        boolean valid = false;
        try {
            // plant_code is set here to the same literal that GetDetails sends as plant_code. The
            // plant check below therefore passes, and plant_name is sent as unknown.
            plant_code="99999";
            ShowDetilsBean det = details_list.get(selectedPosition);
            String edt_value = det.getEDT();
            String total_plants = det.getTOTAL_PLANTS();
            String length = det.getLENGTH();
            String height = det.getHEIGHT();
            String species = det.getSPECIES();
            String landmark = det.getLandmark();
            String det_code = det.getACTIVITY_DET_CODE();
            String imgurl =  det.getIMGURL();

            // These codes are set only by spinner picks, and a city change leaves the earlier
            // locality and species codes in place. The checks therefore pass once each spinner has
            // been picked at least once.
            if (City_Code != null && City_Code.length() > 0 && !City_Code.equals("")) {
                if (locality_code != null && locality_code.length() > 0 && !locality_code.equals("")) {
                                if (species_code != null && species_code.length() > 0 && !species_code.equals("")) {
                                    if (plant_code != null && plant_code.length() > 0 && !plant_code.equals("")) {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("city_code", City_Code);
                                        jsonObject.put("city_name", City_Name);
                                        jsonObject.put("locality_code", locality_code);
                                        jsonObject.put("locality_name",locality_name);
                                         jsonObject.put("species_code",  species_code);
                                        jsonObject.put("species_name", species_name);
                                        jsonObject.put("plant_code",plant_code);
                                        jsonObject.put("plant_name","unknown");
                                        jsonObject.put("plant_species",species);
                                        jsonObject.put("date", edt_value);
                                        jsonObject.put("total_plants", total_plants);
                                        jsonObject.put("length", length);
                                        jsonObject.put("height", height);
                                        jsonObject.put("landmark", landmark);
                                        jsonObject.put("detcode", det_code);
                                        jsonObject.put("image_url", imgurl);
                                        // The token added here is the one from the last response
                                        // row, so InspectionForm receives the latest session
                                        // value.
                                        jsonObject.put("token",token);
                                        jsonString = jsonObject.toString();
                                        valid = true;
                                    } else {
                                        Toast.makeText(this, "Please Select Plant .", Toast.LENGTH_LONG).show();
                                    }
                                }
                                else{
                                    Toast.makeText(this, "Please Species of  Plant .", Toast.LENGTH_LONG).show();
                                }

                } else {
                    Toast.makeText(this, "Please Select Locality.", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "Please Select City.", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            Log.e(TAG, "error: " + "Exception");
        }
        return valid;
    }


    /*to get city information*/

    public class GetCityName extends AsyncTask<Void, Void, Void> {

        Dialog dialog;
        String reqbody;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                citynamelist = new ArrayList<String>();
                citycodelist = new ArrayList<String>();

                // The progress dialog cannot be cancelled, so the screen stays blocked until
                // onPostExecute dismisses it.
                dialog = new Dialog(Inspection.this);
                dialog.setContentView(R.layout.progressbarlayout);
                dialog.setCancelable(false);
                dialog.show();

                encdec = new CryptLib();

                JSONObject mainobject = new JSONObject();
                mainobject.put("imeino", imeino);
                mainobject.put("dname", dname);
                mainobject.put("captcha", "no captcha");

                // A null or empty token is replaced by keepmelogin, so this first request carries
                // a token value. The later tasks send the token field as it stands.
                if(token != null && token.length()>0)
                {
                    mainobject.put("token", token);
                }
                else
                {
                    mainobject.put("token", "keepmelogin");
                }

                // userid is a fixed literal here; the user id read from the intent is not sent by
                // this task.
                mainobject.put("userid", "123456");
                String array_getname = mainobject.toString();
                // The whole request JSON is encrypted into one string and sent as reqValue, the
                // only field of the outer object. The locality, species and details tasks wrap
                // their bodies the same way.
                String reqvalue = encdec.encString(array_getname);
                JSONObject jsonRootObject = new JSONObject();
                jsonRootObject.put("reqValue", reqvalue);

                reqbody = jsonRootObject.toString();

            } catch (Exception e) {
                Log.e(TAG, "Couldn't get json from server.");
            }

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandlerPostRequestBody sh = new HttpHandlerPostRequestBody();
            String url_design_data = getResources().getString(R.string.cityurl);
            Log.e(TAG, "Req from url:" + url_design_data);

            String body=reqbody;
            String jsonStr = sh.makeServiceCall(url_design_data, body);

            Log.e(TAG, "Response from url:" + jsonStr);
            if (jsonStr != null) {
                try {
                    // The response must be a JSON array whose rows each hold city_code, city_name
                    // and token, each decrypted separately. If parsing fails partway, the rows
                    // added so far stay in the lists and City_Name keeps the last parsed code.
                    JSONArray jsonarray = new JSONArray(jsonStr);
                    Log.e(TAG, "Response from url:" + "-");
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        // This local is distinct from the field City_Code, which only a city
                        // spinner pick sets.
                        String city_code = encdec.decString(jsonobject.getString("city_code"));

                        City_Name = city_code;

                        String city_name = encdec.decString(jsonobject.getString("city_name"));
                         token = encdec.decString(jsonobject.getString("token"));

                        citynamelist.add(city_name);
                        citycodelist.add(city_code);
                    }

                } catch (Exception e) {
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

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    // A last-row code of "0" counts as not found, and so does a failed or empty
                    // response, which leaves City_Name null.
                    if (City_Name == null || City_Name.equals("0"))
                    {
                        alertdialog("City Name  is not Found.");
                    } else {
                        plant_arearadioGroup.setEnabled(true);

                        cityspin_layout.setVisibility(View.VISIBLE);
                        localityspin_layout.setVisibility(View.GONE);
                        speciesyspin_layout.setVisibility(View.GONE);
                        plantspin_layout.setVisibility(View.GONE);
                        radio_linearlayout.setVisibility(View.GONE);


                        cityadapter = new CitySpinnerAdapter(Inspection.this, 0, citynamelist);
                        // The CitySpinnerAdapter is wrapped in NothingSelectedSpinner with the
                        // city_spinner layout. The listener below treats position 0 as carrying no
                        // city and maps position n to list index n - 1.
                        spinner_city.setAdapter(new NothingSelectedSpinner(cityadapter, R.layout.city_spinner,Inspection.this));
                        cityadapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                        spinner_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                if (position > 0) {
                                    try {
                                        String selected = parent.getItemAtPosition(position).toString();
                                        // Only text found in the name list is accepted before the
                                        // index lookup into the code list.
                                        if (citynamelist.contains(selected)) {
                                            City_Name = selected;
                                            // Example: with cities A, B and C, choosing B arrives
                                            // as position 2 and reads citycodelist index 1, the
                                            // code parsed from the same row as B.
                                            City_Code = citycodelist.get((position-1));
                                            // The area, locality, species and plantations of the
                                            // old city are cleared and hidden: the area type is
                                            // chosen again, which loads the new city's localities.
                                            plant_arearadioGroup.clearCheck();
                                            localityspin_layout.setVisibility(View.GONE);
                                            speciesyspin_layout.setVisibility(View.GONE);
                                            radio_linearlayout.setVisibility(View.GONE);
                                            // Removing the adapter empties the details list, so no
                                            // row loaded for the previous city can be tapped.
                                            details_list_view.setAdapter(null);

                                        }
                                    } catch (Exception e) {

                                        String message = getString(R.string.exception_msg);
                                        alertdialog(message);
                                    }
                                }
                            }

                            public void onNothingSelected(AdapterView<?> adapterView) {
                                return;
                            }
                        });
                    }
                } catch (Exception e) {
                    String message = getString(R.string.exception_msg);
                    alertdialog(message);
                    Log.e(TAG, "error: " + "Exception");
                }
            } catch (Exception e) {
                String message = getString(R.string.exception_msg);
                alertdialog(message);
                Log.e(TAG, "error: " + "Exception");
            }
        }

    }

    /*to get locality information*/

    public class GetLocalityName extends AsyncTask<Void, Void, Void> {

        Dialog dialog;
        String reqbody;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                localitynamelist = new ArrayList<String>();
                localitycodelist = new ArrayList<String>();

                dialog = new Dialog(Inspection.this);
                dialog.setContentView(R.layout.progressbarlayout);
                dialog.setCancelable(false);
                dialog.show();

                encdec = new CryptLib();

                JSONObject mainobject = new JSONObject();
                mainobject.put("imeino", imeino);
                mainobject.put("dname", dname);
                mainobject.put("captcha", "no captcha");
                mainobject.put("token", token);
                mainobject.put("citycode", City_Code);
                mainobject.put("plantation_area_code",plantation_area_code_value);

                String array_getname = mainobject.toString();
                String reqvalue = encdec.encString(array_getname);
                JSONObject jsonRootObject = new JSONObject();
                jsonRootObject.put("reqValue", reqvalue);

                reqbody = jsonRootObject.toString();

            } catch (Exception e) {
                Log.e(TAG, "Couldn't get json from server.");
            }

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandlerPostRequestBody sh = new HttpHandlerPostRequestBody();
            String url_design_data = getResources().getString(R.string.localityurl);
            Log.e(TAG, "Req from url:" + url_design_data);

            String body=reqbody;
            String jsonStr = sh.makeServiceCall(url_design_data, body);

            Log.e(TAG, "Response from url:" + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONArray jsonarray = new JSONArray(jsonStr);
                    Log.e(TAG, "Response from url:" + "-");
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        String loc_code = encdec.decString(jsonobject.getString("loc_code"));

                        // This writes the row's code, not its name, into the field locality_name,
                        // and onPostExecute treats "0" as not found. The name itself goes into
                        // localitynamelist.
                        locality_name = loc_code;

                        String loc_name = encdec.decString(jsonobject.getString("loc_name"));
                        token = encdec.decString(jsonobject.getString("token"));

                        localitynamelist.add(loc_name);
                        localitycodelist.add(loc_code);
                    }

                } catch (Exception e) {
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

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    // Unlike the city check, this one sends a null locality_name, or one still
                    // holding an earlier pick, to the else branch. An empty or failed response
                    // therefore still shows the spinner, with an empty list.
                    if (locality_name != null && locality_name.length() > 0 && locality_name.equals("0"))
                    {
                        alertdialog("Locality Name  is not Found.");
                    } else {
                        localityspin_layout.setVisibility(View.VISIBLE);
                        speciesyspin_layout.setVisibility(View.GONE);
                        plantspin_layout.setVisibility(View.GONE);
                        radio_linearlayout.setVisibility(View.GONE);

                        // Both plantation buttons are unchecked, so a fresh locality list starts
                        // with no plantation type chosen. Species load again only after the user
                        // picks a type.
                        group_plantation.setChecked(false);
                        single_plantation.setChecked(false);

                        loaclityadapter = new LocalitySpinnerAdapter(Inspection.this, 0, localitynamelist);
                        // GPRA uses the locality_spinner prompt layout, while GPOA, HH and TOH
                        // share building_spinner. These four are the only codes the area listener
                        // sets, so one branch matches once an area has been picked.
                        if(plantation_area_code_value.equals("GPRA"))
                        {
                            spinner_locality.setAdapter(new NothingSelectedSpinner(loaclityadapter, R.layout.locality_spinner,Inspection.this));
                        }
                        else
                        if(plantation_area_code_value.equals("GPOA"))
                        {
                            spinner_locality.setAdapter(new NothingSelectedSpinner(loaclityadapter, R.layout.building_spinner,Inspection.this));
                        }
                        else
                        if(plantation_area_code_value.equals("HH"))
                        {
                            spinner_locality.setAdapter(new NothingSelectedSpinner(loaclityadapter, R.layout.building_spinner,Inspection.this));
                        }
                        else
                        if(plantation_area_code_value.equals("TOH"))
                        {
                            spinner_locality.setAdapter(new NothingSelectedSpinner(loaclityadapter, R.layout.building_spinner,Inspection.this));
                        }
                        loaclityadapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                        spinner_locality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                if (position > 0) {
                                    try {
                                        String selected = parent.getItemAtPosition(position).toString();
                                        if (localitynamelist.contains(selected)) {
                                            locality_name = selected;
                                            locality_code = localitycodelist.get((position-1));
                                            // A locality pick reveals the single or group
                                            // plantation choice. Nothing further is fetched until
                                            // that choice is made.
                                            radio_linearlayout.setVisibility(View.VISIBLE);
                                        }
                                    } catch (Exception e) {
                                        String message = getString(R.string.exception_msg);
                                        alertdialog(message);
                                    }
                                }

                            }

                            public void onNothingSelected(AdapterView<?> adapterView) {
                                return;
                            }
                        });

                    }
                } catch (Exception e) {
                    String message = getString(R.string.exception_msg);
                    alertdialog(message);
                }
            } catch (Exception e) {
                String message = getString(R.string.exception_msg);
                alertdialog(message);
            }
        }
    }

    //to get species information
    public class GetSpeciesName extends AsyncTask<Void, Void, Void> {

        Dialog dialog;
        String reqbody;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                speciesnamelist = new ArrayList<String>();
                speciescodelist = new ArrayList<String>();

                dialog = new Dialog(Inspection.this);
                dialog.setContentView(R.layout.progressbarlayout);
                dialog.setCancelable(false);
                dialog.show();

                encdec = new CryptLib();

                JSONObject mainobject = new JSONObject();
                mainobject.put("imeino", imeino);
                mainobject.put("dname", dname);
                mainobject.put("captcha", "no captcha");

                mainobject.put("token", token);

                mainobject.put("userid", "123456");
                String array_getname = mainobject.toString();
                String reqvalue = encdec.encString(array_getname);
                JSONObject jsonRootObject = new JSONObject();
                jsonRootObject.put("reqValue", reqvalue);
                reqbody = jsonRootObject.toString();

            } catch (Exception e) {
                Log.e(TAG, "Couldn't get json from server.");
            }

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandlerPostRequestBody sh = new HttpHandlerPostRequestBody();
            String url_design_data = getResources().getString(R.string.speciesurl);
            Log.e(TAG, "Req from url:" + url_design_data);

            String body=reqbody;
            String jsonStr = sh.makeServiceCall(url_design_data, body);

            Log.e(TAG, "Response from url:" + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONArray jsonarray = new JSONArray(jsonStr);
                    Log.e(TAG, "Response from url:" + "-");
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject = jsonarray.getJSONObject(i);

                        // This local species_code hides the field of the same name, so parsing
                        // never changes the selected species_code.
                        String species_code = encdec.decString(jsonobject.getString("species_code"));

                        // The local species_name is declared only on the next line, so this
                        // statement still writes the field. The field receives the row's code,
                        // which onPostExecute compares with "0".
                        species_name = species_code;

                        String species_name = encdec.decString(jsonobject.getString("species_name"));
                        token = encdec.decString(jsonobject.getString("token"));

                        speciesnamelist.add(species_name);
                        speciescodelist.add(species_code);
                    }

                } catch (Exception e) {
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

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    if (species_name != null && species_name.length() > 0 && species_name.equals("0"))
                    {
                        alertdialog("Plant Species Name  is not Found.");
                    } else {
                        // The species section is shown and the plant section hidden. The
                        // plantation-choice section stays visible, so switching the type reloads
                        // species.
                        speciesyspin_layout.setVisibility(View.VISIBLE);
                        plantspin_layout.setVisibility(View.GONE);



                        speciesSpinnerAdapter = new SpeciesSpinnerAdapter(Inspection.this, 0, speciesnamelist);
                        spinner_species.setAdapter(new NothingSelectedSpinner(speciesSpinnerAdapter, R.layout.species_spinner,Inspection.this));
                        speciesSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                        spinner_species.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                if (position >0) {
                                    try {
                                        String selected = parent.getItemAtPosition(position).toString();
                                        if (speciesnamelist.contains(selected)) {
                                            species_name = selected;
                                            // A species pick stores its code and starts GetDetails
                                            // at once, so each change of species sends a new
                                            // details request and rebuilds the list.
                                            species_code = speciescodelist.get((position-1));
                                            new GetDetails().execute();
                                        }
                                    } catch (Exception e) {
                                        String message = getString(R.string.exception_msg);
                                        alertdialog(message);
                                    }
                                }

                            }

                            public void onNothingSelected(AdapterView<?> adapterView) {
                                return;
                            }
                        });

                    }
                } catch (Exception e) {
                    String message = getString(R.string.exception_msg);
                    alertdialog(message);                }
            } catch (Exception e) {
                String message = getString(R.string.exception_msg);
                alertdialog(message);            }
        }
    }

    //to get plant information
    public class GetPlantName extends AsyncTask<Void, Void, Void> {

        Dialog dialog;
        String reqbody;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                plantnamelist = new ArrayList<String>();
                plantcodelist = new ArrayList<String>();

                dialog = new Dialog(Inspection.this);
                dialog.setContentView(R.layout.progressbarlayout);
                dialog.setCancelable(false);
                dialog.show();

                JSONObject mainobject = new JSONObject();
                mainobject.put("speciescode", species_code);

                reqbody = mainobject.toString();

            } catch (Exception e) {
                Log.e(TAG, "Couldn't get json from server.");
            }

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandlerPostRequestBody sh = new HttpHandlerPostRequestBody();
            String url_design_data = getResources().getString(R.string.planturl);
            Log.e(TAG, "Req from url:" + url_design_data);

            String body=reqbody;
            String jsonStr = sh.makeServiceCall(url_design_data, body);

            Log.e(TAG, "Response from url:" + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONArray jsonarray = new JSONArray(jsonStr);
                    Log.e(TAG, "Response from url:" + "-");
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject = jsonarray.getJSONObject(i);

                        String plant_code = jsonobject.getString("plant_code");
                        // The local plant_name is declared two lines below, so this statement
                        // writes the field, which receives the row's code for the "0" check in
                        // onPostExecute.
                        plant_name = plant_code;

                        String plant_name = jsonobject.getString("plant_name");

                        plantnamelist.add(plant_name);
                        plantcodelist.add(plant_code);
                    }

                } catch (Exception e) {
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

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    if (plant_name != null && plant_name.length() > 0 && plant_name.equals("0"))
                    {
                        alertdialog("Plant Name  is not Found.");
                    } else {
                        // The plant spinner is filled while its layout is set to GONE. A pick
                        // there updates plant_name and plant_code, and validateValue overwrites
                        // plant_code before any use.
                        plantspin_layout.setVisibility(View.GONE);

                        plantSpinnerAdapter = new PlantSpinnerAdapter(Inspection.this, 0, plantnamelist);
                        spinner_plant.setAdapter(new NothingSelectedSpinner(plantSpinnerAdapter, R.layout.plant_spinner,Inspection.this));
                        plantSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                        spinner_plant.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                if(position > 0) {
                                    try {
                                        String selected = parent.getItemAtPosition(position).toString();
                                        if (plantnamelist.contains(selected)) {
                                            plant_name = selected;
                                            plant_code = plantcodelist.get((position-1));
                                        }
                                    } catch (Exception e) {
                                        String message = getString(R.string.exception_msg);
                                        alertdialog(message);
                                    }
                                }

                            }

                            public void onNothingSelected(AdapterView<?> adapterView) {
                                return;
                            }
                        });

                    }
                } catch (Exception e) {
                    String message = getString(R.string.exception_msg);
                    alertdialog(message);
                }
            } catch (Exception e) {
                String message = getString(R.string.exception_msg);
                alertdialog(message);
            }
        }
    }

    //to get details in listview
    public class GetDetails extends AsyncTask<Void, Void, Void> {

        Dialog dialog;
        String reqbody;
        String edit_value;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // A new list per run keeps rows from an earlier species out of the result.
                details_list = new ArrayList<ShowDetilsBean>();

                dialog = new Dialog(Inspection.this);
                dialog.setContentView(R.layout.progressbarlayout);
                dialog.setCancelable(false);
                dialog.show();

                encdec = new CryptLib();

                JSONObject mainobject = new JSONObject();
                mainobject.put("imeino", imeino);
                mainobject.put("dname", dname);
                mainobject.put("captcha", "no captcha");

                    mainobject.put("token", token);


                mainobject.put("city_code", City_Code);
                mainobject.put("loc_code", locality_code);
                mainobject.put("species_code", species_code);
                mainobject.put("plant_code", "99999");
                // user_id carries username, the name read from the intent JSON, and userinfo
                // carries the whole user JSON string. plant_code above is a fixed literal, the
                // same one validateValue uses.
                mainobject.put("user_id", username);
                mainobject.put("plantation_type_code", plantation_type_code);
                mainobject.put("userinfo", jsonvaluestr);

                String array_getname = mainobject.toString();
                String reqvalue = encdec.encString(array_getname);
                JSONObject jsonRootObject = new JSONObject();
                jsonRootObject.put("reqValue", reqvalue);

                reqbody = jsonRootObject.toString();

            } catch (Exception e) {
                Log.e(TAG, "Couldn't get json from server.");
            }

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandlerPostRequestBody sh = new HttpHandlerPostRequestBody();
            String url_design_data = getResources().getString(R.string.inspectiondetailsurl);
            Log.e(TAG, "Req from url:" + url_design_data);

            String body=reqbody;
            String jsonStr = sh.makeServiceCall(url_design_data, body);

            Log.e(TAG, "Response from url:" + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONArray jsonarray = new JSONArray(jsonStr);
                    Log.e(TAG, "Response from url:" + "-");
                    for (int i = 0; i < jsonarray.length(); i++) {

                        JSONObject jsonobject = jsonarray.getJSONObject(i);

                        // edit_value is a task field rather than a local so that onPostExecute can
                        // read the last row's EDT. The other values are locals copied straight
                        // into the bean.
                        edit_value = encdec.decString(jsonobject.getString("EDT"));
                        String length = encdec.decString(jsonobject.getString("LENGTH"));
                        String height = encdec.decString(jsonobject.getString("HEIGHT"));
                        String species = encdec.decString(jsonobject.getString("SPECIES"));
                        String total_plants = encdec.decString(jsonobject.getString("TOTAL_PLANTS"));
                        String landmark = encdec.decString(jsonobject.getString("LAND_MARK"));
                        String det_code = encdec.decString(jsonobject.getString("ACTIVITY_DET_CODE"));
                        String img_url = encdec.decString(jsonobject.getString("IMGURL"));
                        token = encdec.decString(jsonobject.getString("token"));

                        // Each bean receives all eight decrypted values. A row missing any key
                        // throws, which ends the loop with the earlier rows already in
                        // details_list.
                        ShowDetilsBean det = new ShowDetilsBean();

                        det.setEDT(edit_value);
                        det.setLENGTH(length);
                        det.setHEIGHT(height);
                        det.setTOTAL_PLANTS(total_plants);
                        det.setLandmark(landmark);
                        det.setACTIVITY_DET_CODE(det_code);
                        det.setIMGURL(img_url);
                        det.setSPECIES(species);

                        details_list.add(det);
                    }

                } catch (Exception e) {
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

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                try {
                    // edit_value holds the EDT of the last row parsed, and a value of "0" is
                    // treated as the server's no-data reply, which takes the old list away. If
                    // the array is empty or parsing fails, edit_value stays null. The equals call
                    // then throws, and the catch below shows exception_msg instead of the list.
                    if (edit_value.equals("0"))
                    {
                        details_list_view.setAdapter(null);
                        String error_message = getResources().getString(R.string.response_error_message);
                        alertdialog(error_message);
                    }
                    else {
                        // The adapter is built over details_list itself, so a row's list position
                        // is also its index in details_list, which validateValue relies on.
                        PhotoListAdapterClass listadapter = new PhotoListAdapterClass(Inspection.this, details_list);
                        details_list_view.setAdapter(listadapter);
                    }
                } catch (Exception e) {
                    String error_message = getString(R.string.exception_msg);
                    alertdialog(error_message);
                }

            } catch (Exception e) {
                String error_message = getString(R.string.exception_msg);
                alertdialog(error_message);
            }
        }
    }

    /**
     * Posts the encrypted imeino to the versionurl resource and decrypts each row's version field
     * into a loop local. Nothing from the response is kept, and onPostExecute only dismisses the
     * progress dialog. Unlike the other tasks, only the value is encrypted, and the body is not
     * wrapped in reqValue.
     */
    public class ServerLogout extends AsyncTask<Void, Void, Void> {
        Dialog dialog;
        String getversion;
        int rescode = 0;
        String en_json;
        //-----------------------progressdialog-----------------

        private ProgressDialog pDialog;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                dialog = new Dialog(Inspection.this);
                dialog.setContentView(R.layout.progressbarlayout);
                dialog.setCancelable(false);
                dialog.show();
                encdec=new CryptLib();
                JSONObject jor = new JSONObject();
                jor.put("imeino", encdec.encString(imeino));
                getversion=jor.toString();
            } catch (Exception e) {
                Log.e(TAG, "error: " +"On pre execute geting version");
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandlerPostRequestBody sh = new HttpHandlerPostRequestBody();
            String url_imei_data = getResources().getString(R.string.versionurl);
            Log.e(TAG, "Req from url:" + url_imei_data);
            Log.e(TAG, "Req from url:" + getversion);

            // If onPreExecute failed before building the body, getversion is still null, and that
            // null is what makeServiceCall receives.
            String jsonStr = sh.makeServiceCall(url_imei_data, getversion);

            Log.e(TAG, "Response from url:" + jsonStr);
            if (jsonStr!= null) {
                try {
                    JSONArray jsonarray = new JSONArray(jsonStr);
                    Log.e(TAG, "Response from url:" + "-");
                    {
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonobject = jsonarray.getJSONObject(i);
                            String version = encdec.decString(jsonobject.getString("version"));
                        }
                    }
                } catch (Exception e) {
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
                // If onPreExecute failed before the dialog was created, this call throws, and the
                // catch only logs it.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }catch(Exception e){
                Log.e(TAG, "error: " +"get version on post ");
            }
        }
    }
}
