package nic.in.mhariyali;

import adapter.ActivitySpinnerAdapter;
import adapter.CitySpinnerAdapter;
import adapter.LocalitySpinnerAdapter;
import adapter.NothingSelectedSpinner;
import adapter.PlantAreaAdapter;
import adapter.PlantHeightAdapter;
import adapter.PlantNameBean;
import adapter.PlantSpinnerAdapter;
import adapter.SpeciesSpinnerAdapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import dataencryption.CryptLib;
import dataencryption.DeviceInfo;

import httphandler.HttpHandlerPostRequestBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class UploadPhoto extends AppCompatActivity {

    /**
     * File name of the next capture, rebuilt by each openCamera call from a random number from 0
     * to 999, so two captures can get the same name, and the later one then overwrites the earlier
     * file.
     */
    String mImageName;
    /**
     * The HMPhoto directory under external storage, created in onCreate when it does not exist;
     * openCamera builds every capture path inside it.
     */
    File mediaStorageDir;
    /**
     * Absolute path the camera writes to; onActivityResult and compressImage read and then
     * overwrite that same file, so it must still hold the path set by the openCamera call that
     * launched the camera.
     */
    String imageFilePath;
    String TAG;
    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 1f;
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    /**
     * Request code sent with the capture Intent; onActivityResult acts only on results that carry
     * it.
     */
    static final int REQUEST_CAMERA = 1;
    /**
     * Each spinner gets a NothingSelectedSpinner wrapper, so position 0 is a prompt row; the
     * listeners treat only position > 0 as a real choice and index their code lists with position
     * - 1.
     */
    Spinner spinner_city, spinner_locality, spinner_activity, spinner_species, spinner_plant, spinner_height, spinner_areaplant;
    /**
     * Parallel lists filled by GetCityName: index i of the names matches index i of the codes,
     * which is how a spinner position is turned into City_Code.
     */
    ArrayList<String> citycodelist, citynamelist;
    /**
     * City_Code is the chosen city's code, sent by GetLocalityName and required by validateValue.
     * City_Name doubles as a found/not-found marker: after GetCityName it holds the last decoded
     * city code until the user picks a city, when it becomes that city's name.
     */
    String City_Code, City_Name;
    LinearLayout no_layout;
    LinearLayout cityspin_layout, localityspin_layout, activityspin_layout, speciesyspin_layout, plantspin_layout, startloc_layout, endloc_layout, height_layout, no_person_layout;
    LinearLayout length_layout, upload_phot_layout, species_radiolinearlayout, landmark_layout, radio_linearlayout, heightspin_layout, areaplant_layout;
    EditText start_location, end_location, plant_height, plant_length, plant_no, editcaption, landmark_location, no_pp;
    /**
     * Session and form state shared by listeners and tasks: userid, user_row_id, username, status,
     * role and token come from the launching Intent's JSON; token is later overwritten by server
     * replies; latitude and longitude are written by the location listener as decimal strings;
     * plant_code starts empty and is rebuilt by validateValue on each upload attempt.
     */
    String dname, name, imeino, userid, user_row_id, username, status, role, token, latitude, longitude, jsonvaluestr, start_position, end_position, species_name, species_code, plant_code = "";
    /**
     * lm is fetched anew by each get_Location call and is also what checkGpsEnabledOrNot and
     * openCamera query, so get_Location must have run before either.
     */
    LocationManager lm;
    /**
     * The one listener currently registered; get_Location removes it before registering a
     * replacement and onDestroy removes it when the screen goes.
     */
    LocationListener ll;
    RadioGroup radioans1Group;
    /**
     * Name and code lists filled in parallel by the list tasks, so the same index in a pair always
     * refers to one server row.
     */
    ArrayList<String> localitynamelist, activitynamelist, speciesnamelist, localitycodelist, activitycodelist, speciescodelist, plantnamelist, plantcodelist, plantheight_list, plantarea_list;
    LocalitySpinnerAdapter loaclityadapter;
    /**
     * locality_code is the chosen locality's code; it is reset to null when the city changes, so
     * validateValue refuses the form until a locality of the new city is picked. locality_name,
     * like City_Name, holds the last decoded code after GetLocalityName until a locality is
     * chosen.
     */
    String activity_name, activity_code, locality_name, locality_code;
    PlantSpinnerAdapter plantSpinnerAdapter;
    SpeciesSpinnerAdapter speciesSpinnerAdapter;
    ActivitySpinnerAdapter activitySpinnerAdapter;
    CitySpinnerAdapter cityadapter;
    PlantHeightAdapter plantHeightAdapter;
    /**
     * A new instance is made in the pre-execute step of GetCityName, GetLocalityName,
     * GetSpeciesName and ServerLogout; UploadImage and the reply decoding use whichever instance
     * was created most recently, so GetCityName, started in onCreate, must run before any upload.
     */
    CryptLib encdec;
    /**
     * Decoded copy of the compressed photo, set in onActivityResult alongside the preview.
     */
    Bitmap imagebitmap;
    /**
     * plantation_type is the checked Single/Group button text; plantation_type_code ("S" or "G")
     * goes into the upload JSON; plantation_type_code_value ("GPRA", "GPOA", "HH" or "TOH") is
     * sent with the locality request and chooses the locality prompt layout;
     * plantation_species_option is the Yes/No text of radio_species_Group.
     */
    String plantation_type, plantation_type_code, plantation_type_code_value, plantation_species_option;
    Matrix matrixzoom = new Matrix();
    Matrix savedMatrix = new Matrix();
    Button imgclick_btn, img_upld_btn;
    int mode = NONE;
    PointF start = new PointF();
    PointF mid = new PointF();
    float oldDist = 1f;
    LinearLayout caption_layout;
    String plantation_code;
    /**
     * JPEG bytes of the last compressed photo at quality 40; validateValue requires it to be
     * non-empty and UploadImage attaches it as the IMAGE part.
     */
    byte[] image_byteArray;
    ImageView hmimg;
    /**
     * A FileProvider content URI from API 23 on, a plain file URI below; it is handed to the
     * camera as the output target.
     */
    Uri imageFileUri;
    RadioGroup radio_species_Group;
    TextView usr_nametv, message_tv;
    Dialog layoutDialog;
    ListView plant_name_listview;
    RelativeLayout plant_name_layout;
    /**
     * Backing list of the plant checkbox adapter, assigned in PlantNameAdapterClass's constructor;
     * the checked flags of its beans decide which plant codes validateValue sends.
     */
    ArrayList<PlantNameBean> listvalue;
    RadioGroup plant_typeradioGroup;
    File file;
    /**
     * upldJsonStrin holds the form JSON built by a successful validateValue; plantheight and
     * plantlength hold the chosen labels of the height and area spinners; plant_name holds the
     * last plant code decoded by GetPlantName, its not-found marker, until a plant spinner choice
     * replaces it.
     */
    String upldJsonStrin, plantheight, plantlength, plant_name;
    /**
     * Name of the preferences file that stores the keep-me-logged-in flag; the logout path clears
     * the whole file.
     */
    String shared_pref_name = "samlogin";
    SharedPreferences sharedPreferences;
    boolean keepmelogin_sts = false;

    /**
     * Bounding box for compressImage: a photo larger than 1280 on either side is scaled so its
     * longer side becomes 1280 pixels, keeping the aspect ratio.
     */
    private static final float maxHeight = 1280.0f;
    private static final float maxWidth = 1280.0f;

    /**
     * Binds views, reads the device id and session, starts location updates and the city request,
     * and installs every listener. The whole body sits in one try block, so a failure such as a
     * missing jsonvaluestr extra skips all the setup after it and is only logged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_photo);

        try {
            //Linear Layout----------------------------------------
            cityspin_layout = (LinearLayout) findViewById(R.id.cityspin_layout);
            localityspin_layout = (LinearLayout) findViewById(R.id.localityspin_layout);
            activityspin_layout = (LinearLayout) findViewById(R.id.activityspin_layout);
            speciesyspin_layout = (LinearLayout) findViewById(R.id.speciesyspin_layout);
            plantspin_layout = (LinearLayout) findViewById(R.id.plantspin_layout);
            startloc_layout = (LinearLayout) findViewById(R.id.startloc_layout);
            endloc_layout = (LinearLayout) findViewById(R.id.endloc_layout);
            height_layout = (LinearLayout) findViewById(R.id.height_layout);
            length_layout = (LinearLayout) findViewById(R.id.length_layout);
            no_layout = (LinearLayout) findViewById(R.id.no_layout);
            upload_phot_layout = (LinearLayout) findViewById(R.id.upload_phot_layout);
            species_radiolinearlayout = (LinearLayout) findViewById(R.id.species_radiolinearlayout);
            landmark_layout = (LinearLayout) findViewById(R.id.landmark_layout);
            radio_linearlayout = (LinearLayout) findViewById(R.id.radio_linearlayout);
            heightspin_layout = (LinearLayout) findViewById(R.id.heightspin_layout);
            areaplant_layout = (LinearLayout) findViewById(R.id.areaplant_layout);
            no_person_layout = (LinearLayout) findViewById(R.id.no_person_layout);

            plant_name_layout = (RelativeLayout) findViewById(R.id.plant_name_layout);


            //Radio Button Group-----------------------------------
            radioans1Group = (RadioGroup) findViewById(R.id.radio_ans1_group);
            radio_species_Group = (RadioGroup) findViewById(R.id.radio_species_group);


            //Spinner Name ---------------------------------------
            spinner_city = (Spinner) findViewById(R.id.spinner_city);
            spinner_locality = (Spinner) findViewById(R.id.spinner_locality);
            spinner_activity = (Spinner) findViewById(R.id.spinner_activity);
            spinner_species = (Spinner) findViewById(R.id.spinner_species);
            spinner_plant = (Spinner) findViewById(R.id.spinner_plant);
            spinner_areaplant = (Spinner) findViewById(R.id.spinner_areaplant);
            spinner_height = (Spinner) findViewById(R.id.spinner_height);


            //EditText ---------------------------------------------
            start_location = (EditText) findViewById(R.id.start_location);
            end_location = (EditText) findViewById(R.id.end_location);
            landmark_location = (EditText) findViewById(R.id.landmark_location);
            plant_height = (EditText) findViewById(R.id.plant_height);
            plant_length = (EditText) findViewById(R.id.plant_length);
            plant_no = (EditText) findViewById(R.id.plant_no);
            no_pp = (EditText) findViewById(R.id.no_pp);


            //TextView ---------------------------------------------
            usr_nametv = (TextView) findViewById(R.id.usr_nametv);
            message_tv = (TextView) findViewById(R.id.message_tv);

            //Image View--------------------------------------------
            hmimg = (ImageView) findViewById(R.id.hmimg);

            //Button
            imgclick_btn = (Button) findViewById(R.id.imgclick_btn);
            img_upld_btn = (Button) findViewById(R.id.img_upld_btn);


            // caption code here
            caption_layout = (LinearLayout) findViewById(R.id.caption_layout);
            editcaption = (EditText) findViewById(R.id.editcaption);


            //plant name list view
            plant_name_listview = (ListView) findViewById(R.id.plant_name_list);


            // here we getting the device information
            try {
                TelephonyManager tManager = (TelephonyManager) getSystemService(this.TELEPHONY_SERVICE);
                // The device id is only read when the phone state permission is granted.
                if (ActivityCompat.checkSelfPermission(UploadPhoto.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    imeino = tManager.getDeviceId();
                }
                if (imeino != null && imeino.length() > 0) {
                    //do nothing
                } else {
                    // Falls back to ANDROID_ID without the permission or when the device id is
                    // null or empty.
                    imeino = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                }
                // The device name from DeviceInfo is sent as dname in every encrypted request and
                // in the upload JSON.
                DeviceInfo deviceInfo = new DeviceInfo(UploadPhoto.this);
                dname = deviceInfo.deviceName();

            } catch (Exception e) {
                Log.e(TAG, "main method error: On Create");
            }
            // here getting the current location
            get_Location();

            // keep me login
            CreateSharedPrefObj();
            // Reads the keep-me-logged-in flag with a default of false; CreateSharedPrefObj must
            // run first, otherwise sharedPreferences would still be null here.
            keepmelogin_sts = sharedPreferences.getBoolean("keepmelogin", false);

            //get intent string values
            Intent h = getIntent();
            // The launching Intent must carry a jsonvaluestr extra holding all six keys read
            // below; JSONObject.getString throws on a missing key, which ends setup in the outer
            // catch. The same string is later encrypted as value1 of the upload.
            jsonvaluestr = h.getExtras().getString("jsonvaluestr");
            JSONObject jsonObject = new JSONObject(jsonvaluestr);
            userid = jsonObject.getString("userid");
            user_row_id = jsonObject.getString("user_row_id");
            username = jsonObject.getString("name");
            status = jsonObject.getString("status");
            role = jsonObject.getString("role");
            token = jsonObject.getString("token");

            usr_nametv.setText(username);

            // Shows the enable-GPS dialog when the GPS provider is off; the result is not used
            // here. lm is already set because get_Location ran above.
            checkGpsEnabledOrNot();

            // Starts the chain of list requests; GetCityName also creates the encdec instance the
            // later requests and the upload rely on.
            new GetCityName().execute();

            plant_typeradioGroup = (RadioGroup) findViewById(R.id.plantationtyperadioGroup);
            // Kept disabled until GetCityName has shown a city list, and cleared so no area type
            // is checked at start.
            plant_typeradioGroup.setEnabled(false);
            plant_typeradioGroup.clearCheck();
            plant_typeradioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                    // clearCheck, on a new city, also reports the button it unchecks: only a
                    // checked button loads localities.
                    if (radioButton != null && radioButton.isChecked()) {
                        String data = radioButton.getText().toString().trim();
                        // Each of the four accepted labels maps to an area code sent as
                        // plantation_area_code, for example the label "Holiday Homes" becomes
                        // "HH"; a label matching none of them changes nothing.
                        if (data != null && data.length() > 0 && data.equals("GPRA")) {
                            plantation_type_code_value = "GPRA";
                            // A locality request needs a city, so without City_Code the user is
                            // asked to pick one first and no request is made.
                            if (City_Code != null && City_Code.length() > 0) {
                                new GetLocalityName().execute();
                            } else {
                                alertdialog("Please Select City Name");
                            }
                        } else if (data != null && data.length() > 0 && data.equals("GPOA")) {
                            plantation_type_code_value = "GPOA";
                            if (City_Code != null && City_Code.length() > 0) {
                                new GetLocalityName().execute();
                            } else {
                                alertdialog("Please Select City Name");
                            }
                        } else if (data != null && data.length() > 0 && data.equals("Holiday Homes")) {
                            plantation_type_code_value = "HH";
                            if (City_Code != null && City_Code.length() > 0) {
                                new GetLocalityName().execute();
                            } else {
                                alertdialog("Please Select City Name");
                            }
                        } else if (data != null && data.length() > 0 && data.equals("Touring Officers Hostels")) {
                            plantation_type_code_value = "TOH";
                            if (City_Code != null && City_Code.length() > 0) {
                                new GetLocalityName().execute();
                            } else {
                                alertdialog("Please Select City Name");
                            }
                        }
                    }
                }
            });

            // here we create the hmPhoto folder
            mediaStorageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "/HMPhoto/");
            // Created once here; openCamera places every capture in this directory.
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }

            // Tapping the preview image and tapping the capture button both open the camera, and
            // both only while the GPS provider is on.
            hmimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkGpsEnabledOrNot()) {
                        openCamera(); // take image from the camera
                    }
                }
            });

            imgclick_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkGpsEnabledOrNot()) {
                        openCamera(); // take image from the camera
                    }
                }
            });

            // validateValue both checks the form and builds upldJsonStrin, so the upload starts
            // only after it returns true and never with stale JSON from a failed check.
            img_upld_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean data = validateValue();
                    if (data) {
                        new UploadImage().execute(); // plant upload on the server
                    }
                }
            });

            // Re-registers the location listener, then reads whatever latitude and longitude were
            // last stored; the new listener reports asynchronously, so the text reflects an
            // earlier fix, or N/A with a refresh icon when none exists yet. validateValue later
            // refuses the N/A text.
            start_location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    get_Location();
                    if (checkGpsEnabledOrNot()) {
                        if (latitude != null && longitude != null) {
                            if (latitude.length() > 0 && longitude.length() > 0) {
                                if (latitude != "" && longitude != "") {
                                    // The text shape "Latitude - x,  Longitude - y" is parsed back
                                    // by validateValue, which splits on "," and then "-", so a
                                    // change to this format must keep that shape.
                                    start_position = "Latitude - " + latitude + ",  Longitude - " + longitude;
                                    start_location.setText(start_position);
                                } else {
                                    start_position = "Latitude - N/A,  Longitude - N/A";
                                    start_location.setText(start_position);
                                    start_location.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.refresh_icon, 0);
                                }
                            } else {
                                start_position = "Latitude - N/A,  Longitude - N/A";
                                start_location.setText(start_position);
                                start_location.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.refresh_icon, 0);
                            }
                        } else {
                            start_position = "Latitude - N/A,  Longitude - N/A";
                            start_location.setText(start_position);
                            start_location.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.refresh_icon, 0);
                        }
                    }

                    // These run even when GPS is off: the end point and photo sections appear, and
                    // the end point is cleared, so an end point has to be taken again after each
                    // new start point.
                    upload_phot_layout.setVisibility(View.VISIBLE);
                    endloc_layout.setVisibility(View.VISIBLE);

                    end_location.setText("");


                }
            });


            // Same handling as the start point, but it does not reveal or clear other sections.
            end_location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    get_Location();
                    if (checkGpsEnabledOrNot()) {
                        if (latitude != null && longitude != null) {
                            if (latitude.length() > 0 && longitude.length() > 0) {
                                if (latitude != "" && longitude != "") {
                                    end_position = "Latitude - " + latitude + ", Longitude - " + longitude;
                                    end_location.setText(end_position);
                                } else {
                                    end_position = "Latitude - N/A,  Longitude - N/A";
                                    end_location.setText(end_position);
                                    end_location.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.refresh_icon, 0);
                                }
                            } else {
                                end_position = "Latitude - N/A,  Longitude - N/A";
                                end_location.setText(end_position);
                                end_location.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.refresh_icon, 0);
                            }
                        } else {
                            end_position = "Latitude - N/A,  Longitude - N/A";
                            end_location.setText(end_position);
                            end_location.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.refresh_icon, 0);
                        }
                    }
                }

            });

            //Here we make toolbar in application
            Toolbar toolbar = (Toolbar) findViewById(R.id.upld_toolbar);
            setSupportActionBar(toolbar);
            // Toolbar navigation opens the same logout dialog as the back key.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goback();
                }
            });

            //here we get the check radio button on the screen
            radioans1Group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    RadioButton radioButton = (RadioButton) radioans1Group.findViewById(checkedId);
                    if (radioButton.isChecked()) {
                        radioButton.setChecked(true);
                        plantation_type = radioButton.getText().toString().trim();
                        // Single Plantation hides the area spinner and fixes the plant count at 1
                        // with the field locked; Group Plantation shows the area spinner and
                        // resets the count to 0 for the user to edit. Both reload the species list
                        // and set plantation_code to "1" or "2".
                        if (plantation_type.equals("Single Plantation")) {
                            plantation_code = "1";
                            heightspin_layout.setVisibility(View.VISIBLE);
                            areaplant_layout.setVisibility(View.GONE);
                            new GetSpeciesName().execute();
                            plant_no.setText("1");
                            plant_no.setEnabled(false);
                            // plantation_type_code is the value sent as plantation_type_code in
                            // the upload JSON.
                            plantation_type_code = "S";
                        } else if (plantation_type.equals("Group Plantation")) {
                            plantation_code = "2";
                            areaplant_layout.setVisibility(View.VISIBLE);
                            heightspin_layout.setVisibility(View.VISIBLE);
                            new GetSpeciesName().execute();
                            plant_no.setText("0");
                            plant_no.setEnabled(true);
                            plantation_type_code = "G";
                        }
                    } else {
                        radioButton.setChecked(false);
                    }
                }
            });

            radio_species_Group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                    if (radioButton != null) {
                        plantation_species_option = radioButton.getText().toString().trim();
                        // Yes shows the caption field, whose text becomes the plant name sent for
                        // OTHER PLANTS; No hides it, and validateValue then sends "Not Known " as
                        // the name.
                        if (plantation_species_option.equals("Yes")) {
                            editcaption.setVisibility(View.VISIBLE);
                            caption_layout.setVisibility(View.VISIBLE);
                        } else if (plantation_species_option.equals("No")) {
                            editcaption.setVisibility(View.GONE);
                            caption_layout.setVisibility(View.GONE);
                        }

                    }
                }
            });

            //Plant Height code spinner
            plantheight_list = new ArrayList<String>();
            // The chosen label itself, such as "0.5 - 1 Meter", is stored in plantheight and sent
            // as text.
            plantheight_list.add("0 - 0.5 Meter");
            plantheight_list.add("0.5 - 1 Meter");
            plantheight_list.add("Above 1 Meter");
            PlantHeightAdapter plantheightAdapter = new PlantHeightAdapter(UploadPhoto.this, 0, plantheight_list);
            spinner_height.setAdapter(new NothingSelectedSpinner(plantheightAdapter, R.layout.plantheight_spinner, UploadPhoto.this)); /// set on this spinner
            // Drop down layout style - list view with radio button
            plantheightAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            spinner_height.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> myspiner, View myview, int position, long mylngth) {
                    // Position 0 is the prompt row, so it never sets a value; position 2 maps to
                    // the second label.
                    if (position > 0) {
                        try {
                            String itempos = myspiner.getItemAtPosition(position).toString();
                            // The label must be one of the three entries above before it is
                            // stored.
                            if (plantheight_list.contains(itempos)) {
                                plantheight = itempos;
                            }
                        } catch (Exception e) {
                            getString(R.string.exception_msg);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> myspinner) {

                }

            });


            //Plant Area code spinner
            plantarea_list = new ArrayList<String>();
            // The chosen area label is stored in plantlength; when the area spinner is hidden or
            // untouched, validateValue sends "0" instead.
            plantarea_list.add("Below 1 Sq. Meter");
            plantarea_list.add("1 - 5  Sq. Meter");
            plantarea_list.add("Above 5  Sq. Meter");

            PlantAreaAdapter plantareaAdapter = new PlantAreaAdapter(UploadPhoto.this, 0, plantarea_list);
            spinner_areaplant.setAdapter(new NothingSelectedSpinner(plantareaAdapter, R.layout.plantarea_spinner, UploadPhoto.this)); /// set on this spinner
            // Drop down layout style - list view with radio button
            plantareaAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            spinner_areaplant.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> myspiner, View myview, int position, long mylngth) {
                    if (position > 0) {
                        try {
                            String itempos = myspiner.getItemAtPosition(position).toString();
                            if (plantarea_list.contains(itempos)) {
                                plantlength = itempos;
                            }
                        } catch (Exception e) {
                            getString(R.string.exception_msg);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> myspinner) {

                }

            });

        } catch (Exception e) {
            // Any failure during setup is only logged, leaving the screen partly wired.
            Log.e(TAG, "error: Exception");
            e.printStackTrace();
        }
    }

    /**
     * Both the back key and toolbar navigation lead here; leaving the screen happens only through
     * the dialog's buttons.
     */
    private void goback() {
        Backdialog("Do you want to logout?");
    }

    /**
     * Replaces the default back behaviour, so the activity is not finished directly.
     */
    @Override
    public void onBackPressed() {
        goback();
    }

    @Override
    protected void onDestroy() {
        // The location listener goes with the screen, so the updates stop.
        if (ll != null) {
            lm.removeUpdates(ll);
        }
        super.onDestroy();
    }

    //method for get the current location from the location provider inbuilt in the android mobile
    void get_Location() {
        // Registers a fresh listener with both the GPS and network providers, asking for updates
        // no more often than every 600000 ms (ten minutes) with no minimum distance. Without
        // either location permission it returns before registering, leaving latitude and longitude
        // as they were.
        lm = (LocationManager) UploadPhoto.this.getSystemService(Context.LOCATION_SERVICE);
        // The listener of an earlier call is removed, so only the new one stays registered.
        if (ll != null) {
            lm.removeUpdates(ll);
        }
        ll = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Both providers feed this one listener, so the fields hold whichever fix arrived
                // last, stored as decimal strings such as "12.5".
                latitude = String.valueOf(location.getLatitude());
                longitude = String.valueOf(location.getLongitude());
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }

            @Override
            public void onProviderEnabled(String s) {

            }

            @Override
            public void onProviderDisabled(String s) {
                // Turning off either provider shows this toast.
                Toast.makeText(UploadPhoto.this, "Please ON GPS!", Toast.LENGTH_LONG).show();
            }
        };
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 600000, 0, ll);
        lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 600000, 0, ll);
    }

    //Method for converting latitude and logitude to address----------------------------------
    private void getAddressFromLocation(final double latitude, final double longitude) {
        // Asks the Geocoder for at most one address and reads its first address line without
        // keeping it; a geocoder I/O failure is only logged.
        Geocoder geocoder = new Geocoder(UploadPhoto.this, Locale.getDefault());
        try {
            Address address = geocoder.getFromLocation(latitude, longitude, 1).get(0);
            address.getAddressLine(0);
        } catch (IOException e) {
            Log.e(TAG, "error: Exception");
            Log.d("Exception:", "Could not get address..!");
            e.printStackTrace();
        }
    }

    //----method to check gps is enabled and on. Also show GPS settings if GPS is not enabled----------------------------------
    boolean checkGpsEnabledOrNot() {
        // Checks only the GPS provider, not the network one, and shows the settings dialog each
        // time GPS is found off; callers use the result to decide whether to open the camera or
        // record a position. lm must have been set by get_Location first.
        boolean flag = false;
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            flag = true;
        } else {
            showGPSDisabledAlertToUser();
            flag = false;
        }
        return flag;
    }

    //---method to show gps dialog box--------------------
    private void showGPSDisabledAlertToUser() {
        // The dialog cannot be dismissed by tapping outside; Enable GPS opens the system location
        // settings screen and Cancel just closes the dialog.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder
                .setMessage("GPS is disabled in your device. Please enable it with high accuracy to proceed!")
                .setCancelable(false)
                .setPositiveButton("Enable GPS",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent callGPSSettingIntent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(callGPSSettingIntent);
                            }
                        });
        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }


    // open camera code here on app
    public void openCamera() {

        // The file name is fixed before the dialog so onActivityResult can find the photo at
        // imageFilePath; nextInt(1000) gives 0 to 999, e.g. Image_42.jpeg.
        mImageName = "Image_" + String.valueOf(new Random().nextInt(1000)) + ".jpeg";
        imageFilePath = mediaStorageDir.getAbsolutePath() + "/" + mImageName;
        // GPS is checked again here, so a capture is offered only while GPS is on; the stamp added
        // in compressImage uses the stored coordinates.
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            final CharSequence[] items = {"Take Photo", "Cancel"};
            AlertDialog.Builder builder = new AlertDialog.Builder(UploadPhoto.this);
            builder.setTitle("Add Photo!");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (items[item].equals("Take Photo")) {
                        File captureImageFile = new File(imageFilePath);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // From API 23 on, a content URI from the FileProvider authority is
                            // passed, because sharing a plain file URI with the camera app can
                            // raise FileUriExposedException on newer versions; older versions get
                            // the file URI directly.
                            imageFileUri = FileProvider.getUriForFile(UploadPhoto.this, "nic.in.mhariyali.provider", captureImageFile);
                        } else {
                            imageFileUri = Uri.fromFile(captureImageFile);
                        }
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // EXTRA_OUTPUT makes the camera write the full-size photo to that file,
                        // which is why the result handler ignores the returned Intent data.
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                        startActivityForResult(takePictureIntent, REQUEST_CAMERA);
                    } else if (items[item].equals("Cancel")) {
                        dialog.dismiss();
                    }
                }
            });
            builder.show();
        } else {
            Toast.makeText(UploadPhoto.this, "GPS is Disabled in your device!", Toast.LENGTH_SHORT).show();
        }
    }

    //Activity result of camera
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful capture with REQUEST_CAMERA is handled; a cancelled capture leaves the
        // previous preview and image_byteArray in place.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                // compressImage rewrites the file in place before it is decoded, so the preview
                // shows the shrunk, stamped and rotated image rather than the raw capture.
                compressImage(imageFilePath); // use for compress the image size bytearay
                File imageFile = new File(imageFilePath);
                Bitmap myBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                hmimg.setImageBitmap(myBitmap);

                imagebitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            }
        }
    }

    /**
     * Shrinks the photo to fit 1280x1280, stamps the stored coordinates in red, applies the EXIF
     * rotation, writes it back over the same path as a quality-40 JPEG and keeps the bytes in
     * image_byteArray; the returned path is ignored by its caller. Example: a 4000x3000 photo has
     * ratio 1.33 above 1, so the width becomes 1280 and the height 3000 * 0.32 = 960.
     */
    public String compressImage(String filePath) {
        Bitmap scaledBitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
//      by setting this field as true, the actual bitmap pixels are not loaded in the memory. Just the bounds are loaded. If
//      you try the use the bitmap here, you will get null.
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);
        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;
//      max Height and width values of the compressed image is taken as 1280
        float imgRatio = (float) actualWidth / (float) actualHeight;
        float maxRatio = maxWidth / maxHeight;
//      width and height values are set maintaining the aspect ratio of the image
        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            // A ratio below 1 means taller than wide, so the height is clamped: a 3000x4000 photo
            // gets height 1280 and width 0.32 * 3000 = 960. A photo within 1280 on both sides
            // keeps its size.
            if (imgRatio < maxRatio) {
                imgRatio = maxHeight / actualHeight;
                actualWidth = (int) (imgRatio * actualWidth);
                actualHeight = (int) maxHeight;
            } else if (imgRatio > maxRatio) {
                imgRatio = maxWidth / actualWidth;
                actualHeight = (int) (imgRatio * actualHeight);
                actualWidth = (int) maxWidth;
            } else {
                // A square photo larger than the box becomes exactly 1280x1280.
                actualHeight = (int) maxHeight;
                actualWidth = (int) maxWidth;
            }
        }

//      decode a subsampled bitmap sized for the target dimensions
        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16384];

        // An OutOfMemoryError here is logged and not rethrown, and the method carries on with
        // whatever bmp holds.
        try {
//            load the bitmap from its path
            bmp = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError exception) {
            Log.d(TAG, "OutOfMemoryError");
        }

        // The target bitmap has exactly the computed size; the subsampled source is drawn into it
        // rather than resized directly.
        try {
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            Log.d(TAG, "OutOfMemoryError");
        }

        // options.outWidth and outHeight now hold the decoded, subsampled size, so these ratios
        // scale that bitmap onto the target; 2000x1500 drawn into 1280x960 gives 0.64 for both.
        float ratioX = actualWidth / (float) options.outWidth;
        float ratioY = actualHeight / (float) options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        // Scaling about the target's centre while the bitmap is drawn centred on that same point
        // maps it exactly onto the canvas: with the example above, the left edge at 640 - 1000 =
        // -360 lands at 640 + (-1000 * 0.64) = 0.
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, null);

        // The canvas still carries the scale matrix, so the stamp is scaled too: at 0.64 the 30 px
        // text is drawn about 19 px high and its position (100, 100) lands near (294, 294).
        Paint textPaint = new Paint();  // text color of latitude and logitude
        textPaint.setColor(Color.RED);
        textPaint.setTextSize(30);
        textPaint.setStrokeWidth(2);

        Date currentTime = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss ", Locale.ENGLISH);
        String formattedDate = sdf.format(currentTime);

        // The stamp is skipped when no fix has been stored yet, so a photo can be saved without
        // coordinates.
        if (latitude != null && latitude.length() > 0 && longitude != null && longitude.length() > 0) {
            canvas.drawText("Lat: " + latitude, 100, 100, textPaint);
            canvas.drawText("Long: " + longitude, 100, 150, textPaint);
        }

        // The subsampled source is no longer needed once drawn, so it is freed before the rotated
        // copy is allocated.
        if (bmp != null) {
            bmp.recycle();
        }

        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);
            // The orientation comes from the original file, which still holds the camera's EXIF
            // tags because the file has not been overwritten yet; the rewrite below drops them.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
            // Rotation is applied after the stamp, so the text turns with the picture. Any other
            // EXIF orientation leaves the image unrotated. If reading the EXIF data fails, the
            // unrotated bitmap is kept.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            Log.d(TAG, "IOException");
        }

        FileOutputStream out = null;
        String filename = imageFilePath;
        // The JPEG is encoded once into memory at quality 40; the same bytes are written over the
        // original file and kept in image_byteArray, so the upload sends exactly what is on disk.
        try {
            out = new FileOutputStream(filename);
//          write the compressed bitmap at the destination specified by filename.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            //you can change compress image quality here
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
            out.write(baos.toByteArray());
            image_byteArray = baos.toByteArray(); //compressed image save in bytearray
            out.flush();
        } catch (FileNotFoundException e) {
            Log.d(TAG, "FileNotFoundException");
        } catch (IOException e) {
            Log.d(TAG, "IOException");
        } finally {
            // The stream is closed even when writing fails; a close failure is only logged.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.d(TAG, "IOException");
                }
            }
        }
        return filename;
    }

    /**
     * Takes the smaller of the rounded height and width ratios, then raises it until the decoded
     * pixel count is at most twice the target area. Asked for 1000x1000 from 4000x1000, the ratios
     * are 1 and 4, so it starts at 1; 4,000,000 pixels exceed the cap of 2,000,000, so it steps to
     * 2, where 4,000,000 / 4 = 1,000,000 fits. An image already within the target returns 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
//      height and width of the original image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
//          inSampleSize decides by how much the original image will be compressed
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        final float totalPixels = width * height;
//      maximum size of the compressed image is set by multiplying 2
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }
        return inSampleSize;
    }


    //--------------method to Validate value before the upload on the server------------------------------------------------------------------------
    private boolean validateValue() {
        // Returns true only when every check passes, in the order city, locality, species, plant
        // code, the four coordinates, height, area, count, photo, plant name, landmark and
        // participant count; the first failing check shows its toast and stops. Any exception
        // thrown on the way, such as a location text without a comma or hyphen, is logged and the
        // result stays false.
        boolean vald = false;
        try {
            String plantname = "";


            // For OTHER PLANTS the name is the caption text when Yes is chosen or "Not Known "
            // otherwise, and plant_code starts as "0"; for a listed species the name is the
            // species itself and plant_code starts empty, to be filled from the ticked list items
            // below.
            if (species_name.equals("OTHER PLANTS")) {
                if (plantation_species_option != null && plantation_species_option.length() > 0 && plantation_species_option.equalsIgnoreCase("Yes")) {
                    plantname = editcaption.getText().toString().trim();
                    plant_code = "0";
                } else {
                    plantname = "Not Known ";
                    plant_code = "0";
                }
            } else {
                plantname = species_name;
                plant_code = "";
            }

            String startlocation = start_location.getText().toString().trim();
            String totalplant = plant_no.getText().toString().trim();
            String landmark = landmark_location.getText().toString().trim();
            String pepoplevolun = no_pp.getText().toString().trim();

            String start_lat = "";
            String start_long = "";
            String end_lat = "";
            String end_long = "";


            if (startlocation != null && startlocation.length() > 0 && startlocation != "") {
                // Expects the text written by the location click handler, "Latitude - x,
                // Longitude - y". Splitting on "," and then on "-" gives index 1 as the text after
                // the first hyphen, with its leading space. An empty field sends "0" for both
                // values; the N/A text written without a location fix is refused below.
                String startlocationd[] = startlocation.split(",");
                String start_lat_parts[] = startlocationd[0].split("-");
                start_lat = start_lat_parts[1];

                String start_long_parts[] = startlocationd[1].split("-");
                start_long = start_long_parts[1];
            } else {
                start_lat = "0";
                start_long = "0";
            }

            String endlocation = end_location.getText().toString().trim();
            // The end text is parsed the same way; an empty end field sends "0" for both values.
            if (endlocation != null && endlocation.length() > 0 && endlocation != "") {
                String endlocationd[] = endlocation.split(",");
                String end_lat_parts[] = endlocationd[0].split("-");
                end_lat = end_lat_parts[1];

                String end_long_parts[] = endlocationd[1].split("-");
                end_long = end_long_parts[1];
            } else {
                end_lat = "0";
                end_long = "0";
            }


            // With no area chosen, as for Single Plantation where the area spinner is hidden, "0"
            // is sent.
            if (plantlength == null || plantlength.equals("") || plantlength.length() <= 0) {
                plantlength = "0";
            }

            // Each ticked code is quoted and prepended with a trailing comma: for a listed
            // species, ticking A then B gives "'A'," and then "'B','A',". With nothing ticked
            // plant_code stays empty and the plant check refuses it; with no list loaded at all,
            // plant_code becomes "0".
            if (listvalue != null && listvalue.size() > 0) {
                ArrayList<String> codelist = new ArrayList<>();
                for (int i = 0; i < listvalue.size(); i++) {
                    PlantNameBean plantNameBean = listvalue.get(i);
                    boolean isselect = plantNameBean.isIschecked();
                    if (isselect) {
                        String code = plantNameBean.getPlantcode();
                        codelist.add(code);
                    }
                }
                if (codelist != null && codelist.size() > 0) {
                    for (int i = 0; i < codelist.size(); i++) {
                        String code = codelist.get(i);
                        plant_code = "'" + code + "'," + plant_code;
                    }
                }
            } else {
                plant_code = "0";
            }

            // The checks nest so that each failure shows one specific toast; the participant-count
            // check tests only that its text is non-empty.
            if (City_Code != null && City_Code.length() > 0 && !City_Code.equals("")) {
                if (locality_code != null && locality_code.length() > 0 && !locality_code.equals("")) {
                    if (species_code != null && species_code.length() > 0 && !species_code.equals("")) {
                        if (plant_code != null && plant_code.length() > 0 && !plant_code.equals("")) {
                            if (start_lat != null && start_lat.length() > 0 && !start_lat.equals("") && !start_lat.contains("N/A")) {
                                if (start_long != null && start_long.length() > 0 && !start_long.equals("") && !start_long.contains("N/A")) {
                                    if (end_lat != null && end_lat.length() > 0 && !end_lat.equals("") && !end_lat.contains("N/A")) {
                                        if (end_long != null && end_long.length() > 0 && !end_long.equals("") && !end_long.contains("N/A")) {
                                            if (plantheight != null && plantheight.length() > 0 && !plantheight.equals("")) {
                                                if (plantlength != null && plantlength.length() > 0 && !plantlength.equals("")) {
                                                    if (totalplant != null && totalplant.length() > 0 && !totalplant.equals("")) {
                                                        if (image_byteArray != null && image_byteArray.length > 0) {
                                                            if (plantname != null && plantname.length() > 0 && !plantname.equals("")) {
                                                                if (landmark != null && landmark.length() > 0 && !landmark.equals("")) {
                                                                    if (pepoplevolun != null && pepoplevolun.length() > 0 && !plantname.equals("")) {
                                                                        // These keys form the form JSON sent encrypted as
                                                                        // value2; captionvalue carries the plant name, pp_no
                                                                        // the participant count, and the session token,
                                                                        // device id and device name travel with it.
                                                                        JSONObject j = new JSONObject();
                                                                        j.put("city_code", City_Code);
                                                                        j.put("locality_code", locality_code);
                                                                        j.put("species_code", species_code);
                                                                        j.put("plant_code", plant_code);
                                                                        j.put("startlat", start_lat);
                                                                        j.put("startlong", start_long);
                                                                        j.put("endlat", end_lat);
                                                                        j.put("endlong", end_long);
                                                                        j.put("plantheight", plantheight);
                                                                        j.put("plantlength", plantlength);
                                                                        j.put("totalplant", totalplant);
                                                                        j.put("captionvalue", plantname);
                                                                        j.put("landmark", landmark);
                                                                        j.put("plantation_type_code", plantation_type_code);
                                                                        j.put("pp_no", pepoplevolun);

                                                                        j.put("imeino", imeino);
                                                                        j.put("dname", dname);
                                                                        j.put("captcha", "no captcha");
                                                                        j.put("token", token);

                                                                        // Kept in a field because UploadImage reads it after
                                                                        // this method has returned.
                                                                        upldJsonStrin = j.toString();
                                                                        vald = true;
                                                                    } else {
                                                                        Toast.makeText(this, "Enter No. of Person Participated", Toast.LENGTH_LONG).show();
                                                                    }
                                                                } else {
                                                                    Toast.makeText(this, "Enter Land Mark", Toast.LENGTH_LONG).show();
                                                                }
                                                            } else {
                                                                Toast.makeText(this, "Enter Plant Species", Toast.LENGTH_LONG).show();
                                                            }
                                                        } else {
                                                            Toast.makeText(this, "Please Capture Image", Toast.LENGTH_LONG).show();
                                                        }
                                                    } else {
                                                        Toast.makeText(this, "Enter Total No of Plant.", Toast.LENGTH_LONG).show();
                                                    }
                                                } else {
                                                    Toast.makeText(this, "Enter Plant Length.", Toast.LENGTH_LONG).show();
                                                }
                                            } else {
                                                Toast.makeText(this, "Enter Plant Height.", Toast.LENGTH_LONG).show();
                                            }
                                        } else {
                                            Toast.makeText(this, "End Longitude Cant not be empty.", Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        Toast.makeText(this, "End Latitude Cant not be empty.", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(this, "Start Longitude Cant not be empty.", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(this, "Start Latitude Cant not be empty.", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, "Please Select Plant .", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, "Please Species of  Plant .", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, "Please Select Locality.", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "Please Select City.", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e(TAG, "error: Exception");
            e.printStackTrace();
        }
        return vald;
    }

    //Server  for uploading image on the server---------------------------------------------------------------------
    private class UploadImage extends AsyncTask<Void, Void, Void> {

        /**
         * Posts a multipart form with the encrypted session JSON as value1, the encrypted form
         * JSON as value2 and the JPEG as IMAGE, decodes status, message, flag and token from the
         * reply's JSON array, and turns them into a result dialog in onPostExecute.
         */
        ProgressDialog pDialog;
        /**
         * This status shadows the activity's status field, so the reply's status never replaces
         * the session status that submitDailog routes by.
         */
        String message, status, flag;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancellable, so the user cannot leave the form while the request is running.
            pDialog = new ProgressDialog(UploadPhoto.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                String webaddress = getResources().getString(R.string.uoldplanturl);
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost post = new HttpPost(webaddress);
                MultipartEntity multipart = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                // Both JSON strings are encrypted with the CryptLib instance made by the most
                // recent task and sent as UTF-8 text parts.
                String encfndjsonvalue1 = encdec.encString(jsonvaluestr);
                String encfndjsonvalue2 = encdec.encString(upldJsonStrin);
                multipart.addPart("value1", new StringBody(encfndjsonvalue1, Charset.forName("UTF-8")));
                multipart.addPart("value2", new StringBody(encfndjsonvalue2, Charset.forName("UTF-8")));

                // Without photo bytes, the bundled placeholder image is sent instead; both
                // branches name the part file test2.jpg with type image/jpeg.
                if (image_byteArray != null && image_byteArray.length > 0) {
                    ContentBody contentobscene = new ByteArrayBody(image_byteArray, "image/jpeg", "test2.jpg");
                    multipart.addPart("IMAGE", contentobscene);
                } else {
                    image_byteArray = byteArrayDrawableImag();
                    ContentBody contentobscene = new ByteArrayBody(image_byteArray, "image/jpeg", "test2.jpg");
                    multipart.addPart("IMAGE", contentobscene);
                }


                post.setEntity(multipart);
                HttpResponse response = httpClient.execute(post);
                HttpEntity resEntity = response.getEntity();
                String responseString = EntityUtils.toString(resEntity);
                Log.d("Response:", responseString);

                // Each element of the reply array overwrites the four values, so with several
                // elements the last one decides the outcome; a parsing failure leaves status and
                // message null, and onPostExecute then shows the generic failure alert.
                if (responseString != null) {
                    try {
                        JSONArray josnarray = new JSONArray(responseString);
                        Log.e(TAG, "Response from url:-" + josnarray);
                        for (int i = 0; i < josnarray.length(); i++) {
                            JSONObject catObj = josnarray.getJSONObject(i);
                            status = encdec.decString(catObj.getString("status"));
                            message = encdec.decString(catObj.getString("message"));
                            flag = encdec.decString(catObj.getString("flag"));
                            token = encdec.decString(catObj.getString("token"));
                        }
                    } catch (Exception e) {
                        Log.e(TAG, " Json parsing error: ");
                    }
                } else {
                    Log.e(TAG, "Couldn't get json from server.");
                }
                httpClient.getConnectionManager().shutdown();
            } catch (Exception e) {
                Log.e(TAG, "error: Exception");
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                    // Success requires status "1", the exact message "Details Inserted" and flag
                    // "true". For any other status, the server message itself is shown, or the
                    // failure message when no reply was read.
                    if (status != null && status.equals("1")) {
                        if (message != null && message.equals("Details Inserted")) {
                            if (flag != null && flag.equals("true")) {
                                submitDailog("Details of Plant have been saved successfully");
                            } else {
                                submitDailog("Details of Plant have not been saved successfully");
                            }
                        } else {
                            submitDailog("Details of Plant have not been saved successfully");
                        }

                    } else if (message == null) {
                        // The request or its reply failed, so no server message came back.
                        alertdialog(getString(R.string.exception_msg));
                    } else {
                        submitDailog(message);
                    }

                }
            } catch (Exception e) {
                Log.e(TAG, "Couldn't get json from server.");
            }
        }
    }

    //next dailog display on the scree---------------------------------------------------------------------
    public void submitDailog(String msg) {
        // Shows a result message whose OK button leaves the screen: roles "Y" and "N" return to
        // ActivitySelection with a rebuilt session JSON carrying the latest token, role "USER"
        // goes to AppSelection without it, and any other role, or a status other than "Y", keeps
        // the user here once the dialog closes. Failure messages use the same routing, so a
        // rejected upload also leaves the screen.
        AlertDialog.Builder DialogBuilder = new AlertDialog.Builder(UploadPhoto.this);
        DialogBuilder.setMessage(msg);
        DialogBuilder.setCancelable(false);
        DialogBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // role and status here are the session values from the launching
                            // Intent, not the upload reply's status, which UploadImage keeps in
                            // its own field.
                            if (role.equals("Y") && status.equals("Y")) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("userid", userid);
                                jsonObject.put("user_row_id", user_row_id);
                                jsonObject.put("name", username);
                                jsonObject.put("status", status);
                                jsonObject.put("role", role);
                                jsonObject.put("token", token);
                                jsonvaluestr = jsonObject.toString();
                                Intent intent = new Intent(UploadPhoto.this, ActivitySelection.class);
                                intent.putExtra("jsonvaluestr", jsonvaluestr);
                                startActivity(intent);
                                System.gc();
                                UploadPhoto.this.finish();

                            } else if (role.equals("N") && status.equals("Y")) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("userid", userid);
                                jsonObject.put("user_row_id", user_row_id);
                                jsonObject.put("name", username);
                                jsonObject.put("status", status);
                                jsonObject.put("role", role);
                                jsonObject.put("token", token);
                                jsonvaluestr = jsonObject.toString();

                                Intent intent = new Intent(UploadPhoto.this, ActivitySelection.class);
                                intent.putExtra("jsonvaluestr", jsonvaluestr);
                                startActivity(intent);
                                System.gc();
                                UploadPhoto.this.finish();

                            } else if (role.equals("USER") && status.equals("Y")) {
                                Intent intent = new Intent(UploadPhoto.this, AppSelection.class);
                                startActivity(intent);
                                System.gc();
                                UploadPhoto.this.finish();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        DialogBuilder.show();
    }

    // placeholder image sent when no photo was captured-----------------------------------------------
    private byte[] byteArrayDrawableImag() {
        // Encodes the naimage drawable as a quality-70 JPEG for use when no photo was captured;
        // the drawable must be a bitmap image for the BitmapDrawable cast to succeed.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Bitmap yourbitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.naimage)).getBitmap();
        yourbitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        byte[] byteArray = stream.toByteArray();
        return byteArray;
    }

    /**
     * Shows a non-cancellable dialog inflated from showimagelayout, full width and wrapping its
     * height, and puts the given bitmap into the screen's preview hmimg; the dialog's button only
     * dismisses it.
     */
    private void LockedHouseDialog(Bitmap bmp) {
        LayoutInflater inflaterpass = getLayoutInflater();
        View layoutview = inflaterpass.inflate(R.layout.showimagelayout, null);
        layoutDialog = new Dialog(this, R.style.CustomDialog);
        layoutDialog.setCancelable(false);
        layoutDialog.setContentView(layoutview);
        layoutDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        layoutDialog.show();
        Button add_button = (Button) layoutview.findViewById(R.id.buttlocked_submit);
        ImageView lock_image = (ImageView) layoutview.findViewById(R.id.lock_houseImage);
        hmimg.setImageBitmap(bmp);
        add_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutDialog.dismiss();
            }
        });
    }

    //method for alert
    public void alertdialog(String msg) {
        // Non-cancellable message with a single OK that only closes it; used for not-found lists,
        // a missing city and failures.
        AlertDialog.Builder DialogBuilder = new AlertDialog.Builder(UploadPhoto.this);
        DialogBuilder.setMessage(msg);
        DialogBuilder.setCancelable(false);
        DialogBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        DialogBuilder.create().show();

    }

    /**
     * Cancellable, so tapping outside keeps the user on this screen; Logout clears the saved
     * preferences and runs ServerLogout, while Back routes by role and status the same way
     * submitDailog does.
     */
    public void Backdialog(String msg) {
        AlertDialog.Builder DialogBuilder = new AlertDialog.Builder(UploadPhoto.this);
        DialogBuilder.setMessage(msg);
        DialogBuilder.setCancelable(true);
        DialogBuilder.setPositiveButton("Logout",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // The preferences are cleared before the request starts, so the
                        // keep-me-logged-in flag is gone even if the logout request fails.
                        DeleteDataSharedPrefObj();
                        new ServerLogout().execute();
                    }
                });
        DialogBuilder.setNegativeButton("Back",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        try {
                            // The rebuilt JSON passes the current token, which server replies may
                            // have replaced since login, back to ActivitySelection.
                            if (role.equals("Y") && status.equals("Y")) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("userid", userid);
                                jsonObject.put("user_row_id", user_row_id);
                                jsonObject.put("name", username);
                                jsonObject.put("status", status);
                                jsonObject.put("role", role);
                                jsonObject.put("token", token);
                                jsonvaluestr = jsonObject.toString();
                                Intent intent = new Intent(UploadPhoto.this, ActivitySelection.class);
                                intent.putExtra("jsonvaluestr", jsonvaluestr);
                                startActivity(intent);
                                System.gc();
                                UploadPhoto.this.finish();

                            } else if (role.equals("N") && status.equals("Y")) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("userid", userid);
                                jsonObject.put("user_row_id", user_row_id);
                                jsonObject.put("name", username);
                                jsonObject.put("status", status);
                                jsonObject.put("role", role);
                                jsonObject.put("token", token);
                                jsonvaluestr = jsonObject.toString();

                                Intent intent = new Intent(UploadPhoto.this, ActivitySelection.class);
                                intent.putExtra("jsonvaluestr", jsonvaluestr);
                                startActivity(intent);
                                System.gc();
                                UploadPhoto.this.finish();

                            } else if (role.equals("USER") && status.equals("Y")) {
                                Intent intent = new Intent(UploadPhoto.this, AppSelection.class);
                                startActivity(intent);
                                System.gc();
                                UploadPhoto.this.finish();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        DialogBuilder.create().show();

    }

    //Here we get the City name on here
    public class GetCityName extends AsyncTask<Void, Void, Void> {

        /**
         * Requests the city list with an encrypted reqValue body and fills citynamelist and
         * citycodelist; afterwards either the not-found alert or the city spinner appears. The
         * pre-execute step hides every later section and the post-execute step clears the location
         * and size fields, so rerunning it resets the form.
         */
        Dialog dialog;
        String reqbody;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                radio_linearlayout.setVisibility(View.GONE);

                activityspin_layout.setVisibility(View.GONE);
                speciesyspin_layout.setVisibility(View.GONE);
                plantspin_layout.setVisibility(View.GONE);
                startloc_layout.setVisibility(View.GONE);
                endloc_layout.setVisibility(View.GONE);
                height_layout.setVisibility(View.GONE);
                length_layout.setVisibility(View.GONE);
                no_layout.setVisibility(View.GONE);
                upload_phot_layout.setVisibility(View.GONE);

                citynamelist = new ArrayList<String>();
                citycodelist = new ArrayList<String>();
                dialog = new Dialog(UploadPhoto.this);
                dialog.setContentView(R.layout.progressbarlayout);
                dialog.setCancelable(false);
                dialog.show();
                // A fresh CryptLib encrypts the request here, and doInBackground decodes the reply
                // with the same instance.
                encdec = new CryptLib();
                // Making a request to url and getting response

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("imeino", imeino);
                jsonObject.put("dname", dname);
                jsonObject.put("captcha", "no captcha");
                // Without a token from the session, the literal "keepmelogin" is sent in its
                // place.
                if (token != null && token.length() > 0) {
                    jsonObject.put("token", token);
                } else {
                    jsonObject.put("token", "keepmelogin");
                }
                jsonObject.put("userid", "123456");
                String reqvalue = jsonObject.toString();

                String encfndjsonvalue = encdec.encString(reqvalue);

                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("reqValue", encfndjsonvalue);

                reqbody = jsonObject1.toString();

            } catch (Exception e) {
                Log.e(TAG, "Couldn't get json from server.");
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String url = getResources().getString(R.string.cityurl);
            Log.e(TAG, "Req from url:" + url);
            HttpHandlerPostRequestBody sh = new HttpHandlerPostRequestBody();
            // Making a request to url and getting response json string
            String jsonStr = sh.makeServiceCall(url, reqbody);
            Log.e(TAG, "Response from url:" + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONArray josnarray = new JSONArray(jsonStr); //get the full array
                    Log.e(TAG, "Response from url:-");
                    for (int i = 0; i < josnarray.length(); i++) {
                        JSONObject catObj = josnarray.getJSONObject(i);
                        // City_Name takes each decoded city code in turn, so after the loop it
                        // holds the last one; onPostExecute treats a last code of "0" as no
                        // cities.
                        String citycode = encdec.decString(catObj.getString("city_code"));
                        City_Name = citycode;
                        String cityname = encdec.decString(catObj.getString("city_name"));
                        // Every element carries a token and each overwrites the session token, so
                        // the last element's token is used by later requests.
                        token = encdec.decString(catObj.getString("token"));

                        citynamelist.add(cityname);
                        citycodelist.add(citycode);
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
                    // A failed or empty response leaves City_Name null: no city was found either.
                    if (City_Name == null || City_Name.equals("0")) {
                        alertdialog("City Name  is not Found.");
                    } else {
                        cityspin_layout.setVisibility(View.VISIBLE);

                        radio_linearlayout.setVisibility(View.GONE);

                        activityspin_layout.setVisibility(View.GONE);
                        speciesyspin_layout.setVisibility(View.GONE);
                        plantspin_layout.setVisibility(View.GONE);
                        startloc_layout.setVisibility(View.GONE);
                        endloc_layout.setVisibility(View.GONE);
                        height_layout.setVisibility(View.GONE);
                        length_layout.setVisibility(View.GONE);
                        no_person_layout.setVisibility(View.GONE);
                        no_layout.setVisibility(View.GONE);
                        upload_phot_layout.setVisibility(View.GONE);
                        // The area-type group is enabled only here, so localities cannot be
                        // requested before a city list exists.
                        plant_typeradioGroup.setEnabled(true);

                        plant_length.setText("");
                        plant_height.setText("");
                        end_location.setText("");
                        start_location.setText("");

                        // NothingSelectedSpinner adds the prompt row at position 0, which is why
                        // the code index is position - 1: position 1 maps to citycodelist.get(0).
                        cityadapter = new CitySpinnerAdapter(UploadPhoto.this, 0, citynamelist);
                        spinner_city.setAdapter(new NothingSelectedSpinner(cityadapter, R.layout.city_spinner, UploadPhoto.this)); /// set on this spinner
                        // Drop down layout style - list view with radio button
                        cityadapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                        spinner_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> myspiner, View myview, int position, long mylngth) {
                                if (position > 0) {
                                    try {
                                        String itempos = myspiner.getItemAtPosition(position).toString();
                                        if (citynamelist.contains(itempos)) {
                                            // id will start from 1, so -1 to compensate array's 0 index
                                            City_Name = itempos;
                                            City_Code = citycodelist.get(position - 1);
                                            // The area and locality of the old city are cleared:
                                            // the area type is chosen again, which loads the new
                                            // city's localities, and no upload goes with the old
                                            // locality meanwhile.
                                            plant_typeradioGroup.clearCheck();
                                            localityspin_layout.setVisibility(View.GONE);
                                            radio_linearlayout.setVisibility(View.GONE);
                                            locality_code = null;
                                        }
                                    } catch (Exception e) {
                                        String msg = getString(R.string.exception_msg);
                                        alertdialog(msg);
                                    }
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> myspinner) {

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

    //Here we get the Locality  here------------------------------------------------------------------------------
    public class GetLocalityName extends AsyncTask<Void, Void, Void> {

        /**
         * Requests localities for City_Code and the area code plantation_type_code_value, fills
         * the parallel name and code lists and shows the locality spinner with a prompt layout
         * chosen by the area code. Choosing a locality sets locality_code and reveals
         * radio_linearlayout.
         */
        Dialog dialog;
        String reqbody;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                localitynamelist = new ArrayList<String>();
                localitycodelist = new ArrayList<String>();
                dialog = new Dialog(UploadPhoto.this);
                dialog.setContentView(R.layout.progressbarlayout);
                dialog.setCancelable(false);
                dialog.show();
                encdec = new CryptLib();
                // Making a request to url and getting response

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("imeino", imeino);
                jsonObject.put("dname", dname);
                jsonObject.put("captcha", "no captcha");
                // The token sent is the one last stored by a reply, usually from GetCityName.
                jsonObject.put("token", token);
                jsonObject.put("citycode", City_Code);
                jsonObject.put("plantation_area_code", plantation_type_code_value);
                String reqvalue = jsonObject.toString();

                String encfndjsonvalue = encdec.encString(reqvalue);

                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("reqValue", encfndjsonvalue);

                reqbody = jsonObject1.toString();

            } catch (Exception e) {
                Log.e(TAG, "Couldn't get json from server.");
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String url = getResources().getString(R.string.localityurl);
            Log.e(TAG, "Req from url:" + url);
            HttpHandlerPostRequestBody sh = new HttpHandlerPostRequestBody();
            // Making a request to url and getting response json string
            String jsonStr = sh.makeServiceCall(url, reqbody);
            Log.e(TAG, "Response from url:" + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONArray josnarray = new JSONArray(jsonStr); //get the full array
                    Log.e(TAG, "Response from url:-");
                    for (int i = 0; i < josnarray.length(); i++) {
                        JSONObject catObj = josnarray.getJSONObject(i);
                        // After the loop locality_name holds the last decoded code; onPostExecute
                        // shows the not-found alert only when it is exactly "0", otherwise the
                        // spinner appears even when the list is empty.
                        String locationcode = encdec.decString(catObj.getString("loc_code"));
                        locality_name = locationcode;
                        String locationname = encdec.decString(catObj.getString("loc_name"));
                        token = encdec.decString(catObj.getString("token"));

                        localitynamelist.add(locationname);
                        localitycodelist.add(locationcode);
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
                    if (locality_name != null && locality_name.length() > 0 && locality_name.equals("0")) {
                        alertdialog("Locality Name  is not Found.");
                    } else {
                        localityspin_layout.setVisibility(View.VISIBLE);
                        radio_linearlayout.setVisibility(View.GONE);
                        activityspin_layout.setVisibility(View.GONE);
                        speciesyspin_layout.setVisibility(View.GONE);
                        plantspin_layout.setVisibility(View.GONE);
                        startloc_layout.setVisibility(View.GONE);
                        endloc_layout.setVisibility(View.GONE);
                        height_layout.setVisibility(View.GONE);
                        length_layout.setVisibility(View.GONE);
                        no_layout.setVisibility(View.GONE);
                        upload_phot_layout.setVisibility(View.GONE);

                        plant_length.setText("");
                        plant_height.setText("");
                        end_location.setText("");
                        start_location.setText("");
                        landmark_location.setText("");

                        loaclityadapter = new LocalitySpinnerAdapter(UploadPhoto.this, 0, localitynamelist);

                        // GPRA uses the locality prompt layout and the other three codes the
                        // building prompt layout; with any other value no new adapter is set and
                        // the previous one stays.
                        if (plantation_type_code_value.equals("GPRA")) {
                            spinner_locality.setAdapter(new NothingSelectedSpinner(loaclityadapter, R.layout.locality_spinner, UploadPhoto.this)); /// set on this spinner
                        } else if (plantation_type_code_value.equals("GPOA")) {
                            spinner_locality.setAdapter(new NothingSelectedSpinner(loaclityadapter, R.layout.building_spinner, UploadPhoto.this));
                        } else if (plantation_type_code_value.equals("HH")) {
                            spinner_locality.setAdapter(new NothingSelectedSpinner(loaclityadapter, R.layout.building_spinner, UploadPhoto.this));
                        } else if (plantation_type_code_value.equals("TOH")) {
                            spinner_locality.setAdapter(new NothingSelectedSpinner(loaclityadapter, R.layout.building_spinner, UploadPhoto.this));
                        }

                        // Drop down layout style - list view with radio button
                        loaclityadapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                        spinner_locality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> myspiner, View myview, int position, long mylngth) {
                                if (position > 0) {
                                    try {
                                        String itempos = myspiner.getItemAtPosition(position).toString();
                                        if (localitynamelist.contains(itempos)) {
                                            // id will start from 1, so -1 to compensate array's 0 index
                                            locality_name = itempos;
                                            // Only a chosen locality reveals radio_linearlayout,
                                            // the next step of the form.
                                            locality_code = localitycodelist.get(position - 1);
                                            radio_linearlayout.setVisibility(View.VISIBLE);
                                        }
                                    } catch (Exception e) {
                                        String msg = getString(R.string.exception_msg);
                                        alertdialog(msg);
                                    }
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> myspinner) {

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

    //Here we get the Plant Species  here------------------------------------------------------------------------------
    public class GetSpeciesName extends AsyncTask<Void, Void, Void> {

        /**
         * Requests the species list, fills the parallel lists and shows the species spinner
         * together with the start location, landmark, participant and count sections. Picking a
         * species either opens the OTHER PLANTS caption controls or starts GetPlantName.
         */
        Dialog dialog;
        String reqbody;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                speciesnamelist = new ArrayList<String>();
                speciescodelist = new ArrayList<String>();
                dialog = new Dialog(UploadPhoto.this);
                dialog.setContentView(R.layout.progressbarlayout);
                dialog.setCancelable(false);
                dialog.show();
                encdec = new CryptLib();
                // Making a request to url and getting response
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("imeino", imeino);
                jsonObject.put("dname", dname);
                jsonObject.put("captcha", "no captcha");
                jsonObject.put("token", token);
                jsonObject.put("userid", "123456");

                String reqvalue = jsonObject.toString();

                String encfndjsonvalue = encdec.encString(reqvalue);

                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("reqValue", encfndjsonvalue);

                reqbody = jsonObject1.toString();

            } catch (Exception e) {
                Log.e(TAG, "Couldn't get json from server.");
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String url = getResources().getString(R.string.speciesurl);
            Log.e(TAG, "Req from url:" + url);
            HttpHandlerPostRequestBody sh = new HttpHandlerPostRequestBody();
            // Making a request to url and getting response json string
            String jsonStr = sh.makeServiceCall(url, reqbody);
            Log.e(TAG, "Response from url:" + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONArray josnarray = new JSONArray(jsonStr); //get the full array
                    Log.e(TAG, "Response from url:-");
                    for (int i = 0; i < josnarray.length(); i++) {
                        JSONObject catObj = josnarray.getJSONObject(i);
                        String code = encdec.decString(catObj.getString("species_code"));
                        // species_name briefly holds the last decoded code for the not-found test;
                        // choosing a species replaces it with the name, which validateValue
                        // compares with "OTHER PLANTS".
                        species_name = code;
                        String name = encdec.decString(catObj.getString("species_name"));
                        token = encdec.decString(catObj.getString("token"));
                        speciesnamelist.add(name);
                        speciescodelist.add(code);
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
                    if (species_name != null && species_name.length() > 0 && species_name.equals("0")) {
                        alertdialog("Plant Species Name  is not Found.");
                    } else {

                        speciesyspin_layout.setVisibility(View.VISIBLE);
                        plantspin_layout.setVisibility(View.GONE);
                        height_layout.setVisibility(View.GONE);
                        length_layout.setVisibility(View.GONE);

                        landmark_location.setText("");
                        end_location.setText("");
                        start_location.setText("");

                        startloc_layout.setVisibility(View.VISIBLE);
                        landmark_layout.setVisibility(View.VISIBLE);
                        no_person_layout.setVisibility(View.VISIBLE);
                        no_layout.setVisibility(View.VISIBLE);
                        endloc_layout.setVisibility(View.GONE);
                        // The end point and photo sections stay hidden until a start point is
                        // taken.
                        upload_phot_layout.setVisibility(View.GONE);

                        start_location.setText("");

                        speciesSpinnerAdapter = new SpeciesSpinnerAdapter(UploadPhoto.this, 0, speciesnamelist);
                        spinner_species.setAdapter(new NothingSelectedSpinner(speciesSpinnerAdapter, R.layout.species_spinner, UploadPhoto.this)); /// set on this spinner
                        // Drop down layout style - list view with radio button
                        speciesSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                        spinner_species.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> myspiner, View myview, int position, long mylngth) {
                                if (position > 0) {
                                    try {
                                        String itempos = myspiner.getItemAtPosition(position).toString();
                                        if (speciesnamelist.contains(itempos)) {
                                            // id will start from 1, so -1 to compensate array's 0 index
                                            species_name = itempos;
                                            species_code = speciescodelist.get(position - 1);

                                            // OTHER PLANTS has no plant list: the caption field
                                            // and the cleared Yes/No group appear, and the plant
                                            // list is hidden.
                                            if (species_name.equals("OTHER PLANTS")) {
                                                species_radiolinearlayout.setVisibility(View.VISIBLE);
                                                message_tv.setVisibility(View.VISIBLE);
                                                editcaption.setVisibility(View.VISIBLE);
                                                editcaption.setText("");
                                                radio_species_Group.clearCheck();
                                                plant_name_layout.setVisibility(View.GONE);
                                                plant_name_listview.setVisibility(View.GONE);
                                            } else {
                                                // Any other species loads its plants, and the
                                                // caption controls are hidden.
                                                new GetPlantName().execute();
                                                species_radiolinearlayout.setVisibility(View.GONE);
                                                message_tv.setVisibility(View.GONE);
                                                editcaption.setVisibility(View.GONE);
                                            }
                                        }
                                    } catch (Exception e) {
                                        String msg = getString(R.string.exception_msg);
                                        alertdialog(msg);
                                    }
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> myspinner) {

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

    //Here we get the Plant Name  here------------------------------------------------------------------------------
    public class GetPlantName extends AsyncTask<Void, Void, Void> {

        /**
         * Posts the species code as plain JSON, without encryption or token, and fills both the
         * checkbox list and the plant spinner from the same reply; the ticked list items are what
         * validateValue sends as plant codes.
         */
        Dialog dialog;
        String reqbody;
        ArrayList<PlantNameBean> plant_name_list;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                plantnamelist = new ArrayList<String>();
                plantcodelist = new ArrayList<String>();
                plant_name_list = new ArrayList<PlantNameBean>();

                dialog = new Dialog(UploadPhoto.this);
                dialog.setContentView(R.layout.progressbarlayout);
                dialog.setCancelable(false);
                dialog.show();
                // Making a request to url and getting response
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("speciescode", species_code);
                reqbody = jsonObject.toString();

            } catch (Exception e) {
                Log.e(TAG, "Couldn't get json from server.");
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String url = getResources().getString(R.string.planturl);
            Log.e(TAG, "Req from url:" + url);
            HttpHandlerPostRequestBody sh = new HttpHandlerPostRequestBody();
            // Making a request to url and getting response json string
            String jsonStr = sh.makeServiceCall(url, reqbody);
            Log.e(TAG, "Response from url:" + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONArray josnarray = new JSONArray(jsonStr); //get the full array
                    Log.e(TAG, "Response from url:-");
                    for (int i = 0; i < josnarray.length(); i++) {
                        JSONObject catObj = josnarray.getJSONObject(i);
                        // Plant codes and names arrive unencrypted, unlike the other lists, so
                        // they are used as they are.
                        String code = catObj.getString("plant_code");
                        plant_name = code;
                        String name = catObj.getString("plant_name");
                        plantnamelist.add(name);
                        plantcodelist.add(code);

                        PlantNameBean plantNameBean = new PlantNameBean();
                        plantNameBean.setPlantcode(code);
                        plantNameBean.setPlantname(name);
                        plant_name_list.add(plantNameBean);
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
                    // Only a last plant code of exactly "0" counts as not found.
                    if (plant_name != null && plant_name.length() > 0 && plant_name.equals("0")) {
                        alertdialog("Plant Name  is not Found.");
                    } else {

                        plant_name_listview.setVisibility(View.VISIBLE);
                        plant_name_layout.setVisibility(View.VISIBLE);
                        plantspin_layout.setVisibility(View.GONE);
                        startloc_layout.setVisibility(View.VISIBLE);
                        landmark_layout.setVisibility(View.VISIBLE);
                        no_layout.setVisibility(View.VISIBLE);
                        endloc_layout.setVisibility(View.GONE);
                        upload_phot_layout.setVisibility(View.GONE);

                        start_location.setText("");
                        // plant name list
                        PlantNameAdapterClass plantNameAdapterClass = new PlantNameAdapterClass(UploadPhoto.this, plant_name_list);
                        plant_name_listview.setAdapter(plantNameAdapterClass);
                        plant_name_listview.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

                        // The list sits inside a scrolling parent; blocking interception between
                        // finger down and finger up lets the list scroll itself, and returning
                        // true after passing the event on marks it handled.
                        plant_name_listview.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                int action = event.getAction();
                                switch (action) {
                                    case MotionEvent.ACTION_DOWN:
                                        // Disallow ScrollView to intercept touch events.
                                        v.getParent().requestDisallowInterceptTouchEvent(true);
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        // Allow ScrollView to intercept touch events.
                                        v.getParent().requestDisallowInterceptTouchEvent(false);
                                        break;
                                }

                                // Handle ListView touch events.
                                v.onTouchEvent(event);
                                return true;
                            }
                        });


                        // plant name spinner
                        plantSpinnerAdapter = new PlantSpinnerAdapter(UploadPhoto.this, 0, plantnamelist);
                        // The spinner is filled as well, though its section is hidden above, so
                        // the checkbox list is the control the user sees.
                        spinner_plant.setAdapter(new NothingSelectedSpinner(plantSpinnerAdapter, R.layout.plant_spinner, UploadPhoto.this)); /// set on this spinner
                        // Drop down layout style - list view with radio button
                        plantSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                        spinner_plant.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> myspiner, View myview, int position, long mylngth) {
                                if (position > 0) {
                                    try {
                                        String itempos = myspiner.getItemAtPosition(position).toString();
                                        if (plantnamelist.contains(itempos)) {
                                            // id will start from 1, so -1 to compensate array's 0 index
                                            plant_name = itempos;
                                            plant_code = plantcodelist.get(position - 1);
                                        }
                                    } catch (Exception e) {
                                        String msg = getString(R.string.exception_msg);
                                        alertdialog(msg);
                                    }
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> myspinner) {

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

    //Here we get the Activity Name  here------------------------------------------------------------------------------
    public class GetActivityName extends AsyncTask<Void, Void, Void> {

        /**
         * Requests activities with a plain JSON body and fills the activity spinner; a last code
         * of exactly "0" shows the response_error_message text instead.
         */
        Dialog dialog;
        String reqbody;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                activitynamelist = new ArrayList<String>();
                activitycodelist = new ArrayList<String>();
                dialog = new Dialog(UploadPhoto.this);
                dialog.setContentView(R.layout.progressbarlayout);
                dialog.setCancelable(false);
                dialog.show();
                // Making a request to url and getting response
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userid", "123456");

                reqbody = jsonObject.toString();

            } catch (Exception e) {
                Log.e(TAG, "Couldn't get json from server.");
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String url = getResources().getString(R.string.activityurl);
            Log.e(TAG, "Req from url:" + url);
            HttpHandlerPostRequestBody sh = new HttpHandlerPostRequestBody();
            // Making a request to url and getting response json string
            String jsonStr = sh.makeServiceCall(url, reqbody);
            Log.e(TAG, "Response from url:" + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONArray josnarray = new JSONArray(jsonStr); //get the full array
                    Log.e(TAG, "Response from url:-");
                    for (int i = 0; i < josnarray.length(); i++) {
                        JSONObject catObj = josnarray.getJSONObject(i);
                        String code = catObj.getString("activity_code");
                        activity_name = code;
                        String name = catObj.getString("activity_name");
                        activitynamelist.add(name);
                        activitycodelist.add(code);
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
                    if (activity_name != null && activity_name.length() > 0 && activity_name.equals("0")) {
                        String msg = getResources().getString(R.string.response_error_message);
                        alertdialog(msg);
                    } else {

                        activityspin_layout.setVisibility(View.VISIBLE);
                        speciesyspin_layout.setVisibility(View.GONE);
                        plantspin_layout.setVisibility(View.GONE);
                        startloc_layout.setVisibility(View.GONE);
                        endloc_layout.setVisibility(View.GONE);
                        height_layout.setVisibility(View.GONE);
                        length_layout.setVisibility(View.GONE);
                        no_layout.setVisibility(View.GONE);
                        upload_phot_layout.setVisibility(View.GONE);

                        activitySpinnerAdapter = new ActivitySpinnerAdapter(UploadPhoto.this, 0, activitynamelist);
                        spinner_activity.setAdapter(new NothingSelectedSpinner(activitySpinnerAdapter, R.layout.activity_spinner, UploadPhoto.this)); /// set on this spinner
                        // Drop down layout style - list view with radio button
                        activitySpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                        spinner_activity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> myspiner, View myview, int position, long mylngth) {
                                if (position > 0) {
                                    try {
                                        String itempos = myspiner.getItemAtPosition(position).toString();
                                        if (activitynamelist.contains(itempos)) {
                                            // id will start from 1, so -1 to compensate array's 0 index
                                            activity_name = itempos;
                                            activity_code = activitycodelist.get(position - 1);
                                        }
                                    } catch (Exception e) {
                                        String msg = getString(R.string.exception_msg);
                                        alertdialog(msg);
                                    }
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> myspinner) {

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
     * Shows each plant as a checkbox row; ticking flips the bean's checked flag in the shared
     * listvalue list, which validateValue later reads to build plant_code. Several rows can be
     * ticked at once.
     */
    public class PlantNameAdapterClass extends ArrayAdapter<PlantNameBean> {
        int selectedPosition;
        private Context context;


        public PlantNameAdapterClass(Context con, ArrayList<PlantNameBean> mPic) {
            super(con, R.layout.plantname_layout, mPic);
            this.context = con;
            // Makes the activity's listvalue point at this adapter's list, so both share one list
            // of beans.
            listvalue = mPic;
        }

        @Override
        @SuppressLint("ViewHolder")
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call instead of reusing convertView, so each row's
            // text, checked state and listener come straight from the current bean.
            final ViewHolder holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.plantname_layout, parent, false);
            holder.rb_Choice = (CheckBox) convertView.findViewById(R.id.rb_Choice);
            holder.plant_name = (TextView) convertView.findViewById(R.id.plant_name);
            holder.card_view = (CardView) convertView.findViewById(R.id.card_view);
            convertView.setTag(holder);


            // The position stored in the tag is how itemCheckChanged finds the bean of the tapped
            // checkbox.
            holder.rb_Choice.setTag(position);
            holder.plant_name.setTag(position);
            holder.card_view.setTag(position);
            PlantNameBean plantNameBean = listvalue.get(position);
            holder.plant_name.setText(plantNameBean.getPlantname());
            holder.rb_Choice.setChecked(plantNameBean.isIschecked());

            holder.rb_Choice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemCheckChanged(v);
                }
            });

            return convertView;
        }

        /**
         * Flips the bean's flag rather than reading the checkbox, then redraws the list so every
         * checkbox matches its bean.
         */
        private void itemCheckChanged(View v) {
            // checkbox rb_Choice event
            selectedPosition = (Integer) v.getTag();
            boolean ischk = !listvalue.get(selectedPosition).isIschecked();
            listvalue.get(selectedPosition).setIschecked(ischk);
            notifyDataSetChanged();
            getSelectedItem();
        }


        private class ViewHolder {
            private CheckBox rb_Choice;
            private TextView plant_name;
            private CardView card_view;
        }

        public void getSelectedItem() {
            if (selectedPosition != -1) {

            }
        }

        /**
         * Resets selectedPosition to -1 and redraws; the beans' checked flags are left as they
         * are.
         */
        public void deleteSelectedPosition() {
            if (selectedPosition != -1) {
                selectedPosition = -1;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Sends the encrypted device id to the versionurl address, decodes the version of each reply
     * element without keeping it, and then, for status "Y" with role "Y", "N" or "USER", opens
     * AppSelection and closes this screen.
     */
    public class ServerLogout extends AsyncTask<Void, Void, Void> {
        private ProgressDialog pDialog;
        String en_json;
        int rescode = 0;
        String getversion;
        Dialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                dialog = new Dialog(UploadPhoto.this);
                dialog.setContentView(R.layout.progressbarlayout);
                dialog.setCancelable(false);
                dialog.show();
                encdec = new CryptLib();
                JSONObject jsonObject = new JSONObject();
                // Only the device id value is encrypted, inside a plain JSON object, unlike the
                // list requests that encrypt the whole JSON under reqValue.
                jsonObject.put("imeino", encdec.encString(imeino));
                getversion = jsonObject.toString();
            } catch (Exception e) {
                Log.e(TAG, "error: On pre execute geting version");
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String url = getResources().getString(R.string.versionurl);
            Log.e(TAG, "Req from url:" + url);
            Log.e(TAG, "Req from url:" + getversion);
            HttpHandlerPostRequestBody sh = new HttpHandlerPostRequestBody();
            String jsonStr = sh.makeServiceCall(url, getversion);
            Log.e(TAG, "Response from url:" + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONArray josnarray = new JSONArray(jsonStr); //get the full array
                    Log.e(TAG, "Response from url:-");
                    for (int i = 0; i < josnarray.length(); i++) {
                        JSONObject catObj = josnarray.getJSONObject(i);
                        String versionnoencry = encdec.decString(catObj.getString("version"));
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
                    // Logout ends at AppSelection without the login, as the other screens'
                    // logout does.
                    if (role.equals("Y") && status.equals("Y")) {
                        Intent intent = new Intent(UploadPhoto.this, AppSelection.class);
                        startActivity(intent);
                        System.gc();
                        UploadPhoto.this.finish();

                    } else if (role.equals("N") && status.equals("Y")) {
                        Intent intent = new Intent(UploadPhoto.this, AppSelection.class);
                        startActivity(intent);
                        System.gc();
                        UploadPhoto.this.finish();

                    } else if (role.equals("USER") && status.equals("Y")) {
                        Intent intent = new Intent(UploadPhoto.this, AppSelection.class);
                        startActivity(intent);
                        System.gc();
                        UploadPhoto.this.finish();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                Log.e(TAG, "error: get version on post ");
            }
        }
    }


    /**
     * Must run before sharedPreferences is read in onCreate.
     */
    private void CreateSharedPrefObj() {
        sharedPreferences = getApplicationContext().getSharedPreferences(shared_pref_name, Context.MODE_PRIVATE);
    }

    /**
     * Clears every key of the samlogin file, keepmelogin included, and commit writes the change
     * synchronously before logout continues.
     */
    private void DeleteDataSharedPrefObj() {
        SharedPreferences preferences = getSharedPreferences(shared_pref_name, Context.MODE_PRIVATE);
        preferences.edit().clear().commit();
    }
}
