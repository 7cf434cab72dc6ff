/*
 * Runs the home screen: an auto-rotating image slider, a two-card menu list, and a navigation
 * drawer whose header and items depend on the "keepmelogin" flag in the "samlogin" preferences.
 * The drawer opens a registration dialog, copies the bundled user manual to external storage and
 * opens it in a PDF viewer, logs out, or goes to Login. Network work runs in AsyncTask subclasses
 * that share state with the activity through fields. The click handler sets reqbody and encdec
 * before RegisterUser runs, CopyReadAssets sets file_name before viewPdf reads it, and imeino from
 * onCreate goes into both requests.
 */
package nic.in.mhariyali;

import adapter.MyAdapter;
import adapter.NothingSelectedSpinner;
import adapter.ProfessionSpinnerAdapter;
import adapter.Validator;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import dataencryption.CryptLib;
import dataencryption.DeviceInfo;
import dataencryption.GeneratePlainText;

import httphandler.HttpHandlerPostRequestBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONObject;

public class DashBoard extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Static, so the slider's Runnable reaches the pager through the class rather than through one
     * instance; each new onCreate replaces it with the current layout's pager.
     */
    private static ViewPager mPager;
    /**
     * Static and never reset here, so when the activity restarts (for example after logout) the
     * slider carries on from the index the previous instance reached rather than from 0.
     */
    private static int currentPage ;
    /**
     * Drawable ids shown by the slider; its length (4) is also the wrap point used by the
     * auto-advance Runnable.
     */
    private static final Integer[] SLIDER_IMAGES = {R.drawable.image1, R.drawable.image2, R.drawable.image3,R.drawable.image4};
    private ArrayList<Integer> sliderImageList = new ArrayList<Integer>();
    ListView lsitview;
    TextView header_title,header_mail;
    ArrayList<String> profession_list;
    Spinner profession_spin;
    String profession_value;
    EditText editname,editmobno,editmailid,ageid;
    Button buttsubmit;
    CryptLib encdec;
    /**
     * Fields shared between the registration dialog, the AsyncTasks and the preference loader:
     * reqbody is written by the submit handler and read by RegisterUser, regmessage is written in
     * RegisterUser's background thread and read in its onPostExecute, and name/mobile fill the
     * drawer header.
     */
    String reqbody,regstatus,regmessage,dname,imeino,surid,name,mobile,role,status,SERVER_VERSION;
    /**
     * file_name is set by CopyReadAssets in the background thread and read by viewPdf after
     * GetePdfData finishes.
     */
    String file_name,TAG;
    Dialog layoutDialog;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Preference file read at start, decoded by FetchDataSharedPrefObj and wiped by
     * DeleteDataSharedPrefObj on logout.
     */
    String shared_pref_name = "samlogin";
    /**
     * Mirrors the stored "keepmelogin" boolean and picks which header text and drawer items
     * onCreate shows.
     */
    boolean keepmelogin_sts = false;
    Timer swipeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);
        lsitview = (ListView)findViewById(R.id.listview);
        // The preferences object must exist before the next line reads the flag, or getBoolean
        // would hit a null field.
        CreateSharedPrefObj();
        keepmelogin_sts = sharedPreferences.getBoolean("keepmelogin", false);

        //Image Slider Initialized
        ImageSliderinit();
        // The toolbar must be the support action bar before the drawer toggle is built on it, so
        // the hamburger icon and the options menu attach to it.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TAG = DashBoard.class.getSimpleName();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        View headerView = navigationView.getHeaderView(0);
         header_title = (TextView)headerView.findViewById(R.id.drawer_header_title);
         header_mail = (TextView)headerView.findViewById(R.id.drawer_header_mail);
        navigationView.setNavigationItemSelectedListener(this);
        // Only the size of this list matters: it tells ListViewAdapter to make two rows, and the
        // row content comes from the adapter's own arrays by position.
        ArrayList <String> listvalue = new ArrayList<>();
        listvalue.add("1");
        listvalue.add("2");

        // The third argument must be true, since the adapter inflates a row only when isListView
        // is set.
        lsitview.setAdapter(new ListViewAdapter(DashBoard.this,listvalue,true));
        //Drawer Menu control
        Menu drawer_menu = navigationView.getMenu();
        // Logged in: the decoded name and mobile fill the header, "manage" (go to Login) is hidden
        // and "logout" shown. Otherwise the header says "Unknown" and the items swap.
        if(keepmelogin_sts){
            FetchDataSharedPrefObj();
            header_title.setText(name);
            header_mail.setText(mobile);
            drawer_menu.findItem(R.id.nav_manage).setVisible(false);
            drawer_menu.findItem(R.id.nav_logout).setVisible(true);
        }else{
            header_title.setText("Unknown");
            header_mail.setText("Unknown");
            drawer_menu.findItem(R.id.nav_manage).setVisible(true);
            drawer_menu.findItem(R.id.nav_logout).setVisible(false);
        }
        //Fetch Imeino
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            // The device id is read only when the phone state permission is granted.
            imeino = telephonyManager.getDeviceId();
        }
        // Falls back to the Settings.Secure ANDROID_ID when the telephony id is null or empty, so
        // imeino holds some device id either way.
        if (imeino == null || imeino.length() <= 0) {
            imeino = android.provider.Settings.Secure.getString(getApplicationContext().getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);

        }
        DeviceInfo deviceInfo = new DeviceInfo(this);
        dname = deviceInfo.deviceName();

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes an open drawer first; only a closed drawer lets the activity handle back as
        // usual.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dash_board, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The action-bar settings item opens the same logout confirmation as the drawer's
            // logout item.
            Logoutdialog("Do you want to logout");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Every branch falls through to the drawer close below, so the drawer shuts whatever item
        // was chosen.
        if (id == R.id.nav_usrreg) {
            NewUserCreationDialog();
        }
        else if (id == R.id.nav_usermanual) {
            // Copying the manual and opening the viewer both run from this task; see GetePdfData.
            new GetePdfData().execute();
        }
        else if (id == R.id.nav_logout) {
            Logoutdialog("Do you want to logout");

        }
        else if(id == R.id .nav_manage){
            // Going to Login finishes this activity, so back from Login does not return here.
            Intent i = new Intent(DashBoard.this, Login.class);
            i.putExtra("AppType", "Plantation");
            startActivity(i);
            System.gc();
            finish();
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    /**
     * Fills sliderImageList from SLIDER_IMAGES, binds it to the pager and the dot indicator, then
     * starts a Timer that moves to the next page every 2500 ms after an initial 2500 ms delay.
     */
    private void ImageSliderinit(){
        for(int i=0;i<SLIDER_IMAGES.length;i++)
            sliderImageList.add(SLIDER_IMAGES[i]);

        // sliderImageList is an instance field filled once per onCreate, so each new activity
        // instance starts with four items.
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(new MyAdapter(DashBoard.this,sliderImageList));

        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);

        indicator.setViewPager(mPager);

        // Auto start of viewpager
        final Handler handler = new Handler();
        // Runs on the main thread through the Handler, as ViewPager changes must. With length 4
        // the pages go 0,1,2,3; when currentPage reaches 4 it resets to 0 and page 0 is shown
        // again.
        final Runnable Update = new Runnable() {
            public void run() {
                if (currentPage == SLIDER_IMAGES.length) {
                    currentPage = 0;
                }
                mPager.setCurrentItem(currentPage++, true);
            }
        };
        // Timer runs its task on its own background thread, so the task only posts the Runnable to
        // the Handler, which was created on the main thread in onCreate.
        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 2500, 2500);

    }

    @Override
    protected void onDestroy() {
        // The slider's timer is released with the screen, so it no longer posts to the pager.
        swipeTimer.cancel();
        super.onDestroy();
    }

    // New User Registration
    private void NewUserCreationDialog() {
        try {
            LayoutInflater li = getLayoutInflater();
            View newuser_dialog = li.inflate(R.layout.user_reg, null);
            // The dialog is cancelable and is kept in layoutDialog so the submit handler can
            // dismiss it.
            layoutDialog = new Dialog(DashBoard.this, R.style.CustomDialog);
            layoutDialog.setCancelable(true);
            layoutDialog.setContentView(newuser_dialog);
            layoutDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutDialog.show();
            editname = (EditText) newuser_dialog.findViewById(R.id.editname);
            editmobno = (EditText) newuser_dialog.findViewById(R.id.editmobno);
            editmailid = (EditText) newuser_dialog.findViewById(R.id.editmailid);
            ageid = (EditText) newuser_dialog.findViewById(R.id.ageid);
            profession_spin = (Spinner)newuser_dialog.findViewById(R.id.spinner_profess);
            buttsubmit = (Button)newuser_dialog.findViewById(R.id.buttsubmit);
            // The profession list is rebuilt every time the dialog opens; the selection handler
            // checks picks against this same list.
            profession_list = new ArrayList<>();
            profession_list.add("Student");
            profession_list.add("Government Employee");
            profession_list.add("Senior Citizen");
            profession_list.add("Others");
            ProfessionSpinnerAdapter adaptuser = new ProfessionSpinnerAdapter(DashBoard.this, 0, profession_list);
            // The profession adapter is wrapped in NothingSelectedSpinner with its own layout
            // before it goes on the spinner.
            profession_spin.setAdapter(new NothingSelectedSpinner(adaptuser, R.layout.profession_spinner, DashBoard.this));
            adaptuser.setDropDownViewResource(R.layout.spinner_dropdown_item);

            profession_spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // Position 0 is ignored, so profession_value is only set from later rows. It
                    // is a field, so a value chosen in an earlier dialog stays set when the dialog
                    // is opened again.
                    if (position > 0) {
                        try {
                            String sldata = parent.getItemAtPosition(position).toString();
                            // Stores only text that is in profession_list, so profession_value is
                            // always one of the four listed professions or null.
                            if(profession_list.contains(sldata)) {
                                profession_value = sldata;
                            }
                        }catch (Exception e){
                            getString(R.string.exception_msg);

                        }

                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            buttsubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        encdec = new CryptLib();
                        // The dialog is dismissed before validation, so when a check fails the
                        // user sees only a toast and has to open the registration dialog again.
                        layoutDialog.dismiss();
                        String username = editname.getText().toString().trim();
                        String contact_no = editmobno.getText().toString().trim();
                        String Email_id = editmailid.getText().toString().trim();
                        String Age = ageid.getText().toString().trim();
                        // Checks run in order: name, mobile, e-mail present, e-mail format through
                        // Validator, age present, age range, profession. The first failure shows
                        // its toast and stops.
                        if (username != null && username.length() > 0 && !username.equals("")) {
                            if (contact_no != null && contact_no.length() > 0 && !contact_no.equals("")) {
                                if (Email_id != null && Email_id.length() > 0 && !Email_id.equals("")) {
                                    Validator validator = new Validator();
                                    if (validator.validateEmail(Email_id)) {
                                        if (Age != null && Age.length() > 0 && !Age.equals("")) {
                                            // An age that is not a number of one to three digits,
                                            // such as "2a", counts as 0.
                                            int numvalue = Age.matches("[0-9]{1,3}") ? Integer.parseInt(Age) : 0;
                                            // Accepts 1 to 100 inclusive: "0" and "101" get the
                                            // "Enter Correct Age" toast, "100" passes.
                                            if (numvalue > 0 && numvalue <= 100) {
                                                if (profession_value != null && profession_value.length() > 0 && !profession_value.equals("")) {
                                                    // The device id is sent under both "IME_number" and
                                                    // "imeino", next to the form fields and fixed
                                                    // captcha and token strings.
                                                    JSONObject updateuser_reqjson_data = new JSONObject();
                                                    updateuser_reqjson_data.put("UserName", username);
                                                    updateuser_reqjson_data.put("UserProfession", profession_value);
                                                    updateuser_reqjson_data.put("Age", Age);
                                                    updateuser_reqjson_data.put("Email", Email_id);
                                                    updateuser_reqjson_data.put("Mobile", contact_no);
                                                    updateuser_reqjson_data.put("IME_number", imeino);
                                                    updateuser_reqjson_data.put("imeino", imeino);
                                                    updateuser_reqjson_data.put("dname", dname);
                                                    updateuser_reqjson_data.put("captcha", "no captcha");
                                                    updateuser_reqjson_data.put("token", "no token");

                                                    // The whole JSON is encrypted with CryptLib into one
                                                    // string and wrapped as {"reqValue": <cipher>}.
                                                    // RegisterUser posts that as reqbody and decrypts
                                                    // the reply with this same encdec.
                                                    String encString1 = encdec.encString(updateuser_reqjson_data.toString());
                                                    JSONObject object2 = new JSONObject();
                                                    object2.put("reqValue", encString1);
                                                    reqbody = object2.toString();
                                                    // reqbody must be set before execute, since
                                                    // RegisterUser reads the field in its background
                                                    // thread.
                                                    new RegisterUser().execute();
                                                } else Toast.makeText(DashBoard.this, "Select Profession", Toast.LENGTH_SHORT).show();
                                            } else Toast.makeText(DashBoard.this, "Enter Correct Age", Toast.LENGTH_SHORT).show();
                                        } else Toast.makeText(DashBoard.this, "Enter Age", Toast.LENGTH_SHORT).show();
                                    } else Toast.makeText(DashBoard.this, "Enter Valid E-mail", Toast.LENGTH_SHORT).show();
                                } else Toast.makeText(DashBoard.this, "Enter E-mail", Toast.LENGTH_SHORT).show();
                            } else  Toast.makeText(DashBoard.this, "Enter Mobile No.", Toast.LENGTH_SHORT).show();
                        } else Toast.makeText(DashBoard.this, "Enter User Name", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        // Catches JSON and encryption failures alike; the user gets no message,
                        // only a log line.
                        Log.e(TAG, "error: Exception");
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "error: Exception");
        }

    }
    //Alert Dailog
    public void alertdialog(String message) {
        // Not cancelable, so the message stays until OK is pressed; this shows the registration
        // result.
        AlertDialog.Builder builder = new AlertDialog.Builder(DashBoard.this);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                            }
                        });
        final AlertDialog alert = builder.create();
        alert.show();
    }
    //==========================    SHARED PREFERENCE    ========================================//
    private void CreateSharedPrefObj(){
        // The application context is used so the object is not tied to this activity.
        sharedPreferences = getApplicationContext().getSharedPreferences(shared_pref_name, Context.MODE_PRIVATE);

    }
    /**
     * Fills surid, name, mobile, role and status from the stored strings via
     * GeneratePlainText.decString. If any decode throws, the log is written and the rest stay
     * unset (null on a fresh instance), so the header may show empty text.
     */
    private void FetchDataSharedPrefObj(){
        try {
            // A missing key gives null to decString; what decString does with null decides whether
            // this path throws.
            surid = GeneratePlainText.decString(sharedPreferences.getString("shsurid",null));
            name = GeneratePlainText.decString(sharedPreferences.getString("shname",null));
            mobile = GeneratePlainText.decString(sharedPreferences.getString("shmobile",null));
            role = GeneratePlainText.decString(sharedPreferences.getString("shrole",null));
            status = GeneratePlainText.decString(sharedPreferences.getString("shstatus",null));
            keepmelogin_sts = sharedPreferences.getBoolean("keepmelogin", false);

        } catch (Exception e) {
            Log.e(TAG, "error: Exception");
        }

    }
    //Logout Dailog
    public void Logoutdialog(String message){
        // Cancelable, so tapping outside or "Back" leaves the user logged in.
        AlertDialog.Builder builder = new AlertDialog.Builder(DashBoard.this);
        builder.setMessage(message)
                .setCancelable(true)
                .setPositiveButton( "Logout",
                        new DialogInterface.OnClickListener(){
                            public void onClick(final DialogInterface dialog, final int id){
                                dialog.cancel();
                                // Local preferences are cleared before the server call, so the
                                // user is logged out on the device even if the request fails.
                                DeleteDataSharedPrefObj();
                                // ServerLogout restarts DashBoard when it ends; the new instance
                                // reads the cleared flag and shows the logged-out drawer.
                                new ServerLogout().execute();
                            }
                        })
                .setNegativeButton("Back",
                        new DialogInterface.OnClickListener(){
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                            }
                        });
        final AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * commit() writes the cleared file at once and blocks until done, so the restarted activity
     * reads the empty state.
     */
    private void DeleteDataSharedPrefObj(){
        SharedPreferences preferences = getSharedPreferences(shared_pref_name, Context.MODE_PRIVATE);
        preferences.edit().clear().commit();
    }
    /**
     * Posts the encrypted device id to the versionurl endpoint, stores the decrypted "version" of
     * the reply in SERVER_VERSION, then reopens DashBoard. A blocking progress dialog is shown for
     * the whole round trip.
     */
    public class ServerLogout extends AsyncTask<Void, Void, Void> {
        String en_json,getversion;
        Dialog dialog;
        int rescode=0;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                dialog = new Dialog(DashBoard.this);
                dialog.setContentView(R.layout.progressbarlayout);
                dialog.setCancelable(false);
                dialog.show();
                encdec = new CryptLib();
                // Creates the activity-wide encdec here; doInBackground uses the same instance to
                // decrypt the reply. If encryption throws, getversion stays null and that null is
                // posted.
                final JSONObject getversion_json = new JSONObject();
                String encryimei = encdec.encString(imeino);
                getversion_json.put("imeino", encryimei);
                getversion = getversion_json.toString();
            } catch (Exception e) {
                Log.e(TAG, "error: On pre execute geting version");
            }
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            // getResources() reads resources only, so it is fine to call on this worker thread.
            String url = getResources().getString(R.string.versionurl);
            Log.e(TAG, "Req from url:" + url);
            Log.e(TAG, "Req from url:" + getversion);
            HttpHandlerPostRequestBody sh = new HttpHandlerPostRequestBody();
            String jsonStr = sh.makeServiceCall(url, getversion);
            Log.e(TAG, "Response from url:" + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONArray jsonArray = new JSONArray(jsonStr);
                    Log.e(TAG, "Response from url:-");
                    // Reply is a JSON array; each element overwrites SERVER_VERSION, so only the
                    // last element's version is kept.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        SERVER_VERSION = encdec.decString(c.getString("version"));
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
                if(dialog.isShowing()){
                    dialog.dismiss();
                }

            } catch (Exception e) {
                Log.e(TAG, "error: get version on post ");
                return;
            }
            try{
                // Starting a fresh DashBoard and finishing this one rebuilds the screen from the
                // now-cleared preferences. This runs even when the dismiss above failed, unless
                // that failure returned early.
                Intent i = new Intent(DashBoard.this, DashBoard.class);
                startActivity(i);
                System.gc();
                finish();
            }catch (Exception e){

            }

        }
    }

    /**
     * Posts reqbody to the user_reg_url endpoint, decrypts "status" and "msg" from the reply, and
     * shows the message in alertdialog. A non-cancelable progress dialog blocks input meanwhile.
     */
    public class RegisterUser extends AsyncTask<Void, Void, Void> {
        String TAG = DashBoard.class.getSimpleName();
        Dialog dialog;
        int rescode=0;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                dialog = new Dialog(DashBoard.this);
                dialog.setContentView(R.layout.progressbarlayout);
                dialog.setCancelable(false);
                dialog.show();
            } catch (Exception e) {
                Log.e(TAG, " On PreExecute error: Check Otp ");
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String url = getResources().getString(R.string.user_reg_url);
            Log.e(TAG, "Req from url:" + url);
            HttpHandlerPostRequestBody sh = new HttpHandlerPostRequestBody();
            String jsonStr = sh.makeServiceCall(url, reqbody);
            Log.e(TAG, "Response from url:" + jsonStr);
            // Until a reply is parsed, regmessage holds the generic error message, so a null reply
            // or a parse failure shows that and not null or an earlier registration's message.
            regmessage = getString(R.string.exception_msg);
            if (jsonStr != null) {
                try {
                    JSONArray jsonArray = new JSONArray(jsonStr);
                    Log.e(TAG, "Response from url:-");
                    // As in ServerLogout, the last array element wins; regmessage is read later on
                    // the main thread in onPostExecute.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        regstatus = encdec.decString(c.getString("status"));
                        regmessage = encdec.decString(c.getString("msg"));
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
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
                // If anything in the try throws, including a failed dismiss, the generic
                // exception_msg string is shown instead.
                alertdialog(regmessage);
            } catch (Exception e) {
                String msg = getString(R.string.exception_msg);
                alertdialog(msg);
            }
        }
    }
    /**
     * Copies the bundled "UserManual.pdf" asset into the HMPhoto folder on external storage under
     * a name like "UserManual417.pdf" and records that name in file_name. On any failure the
     * streams left open are closed, file_name is cleared and the failure is logged.
     */
    private void CopyReadAssets() {
        AssetManager assetManager = getAssets();

        InputStream in = null;
        FileOutputStream fileOutputStream = null;
        File file = new File(getFilesDir(), "UserManual.pdf");
        try {
            in = assetManager.open("UserManual.pdf");
            // getAbsolutePath() has no trailing separator, so File.separator plus "/HMPhoto/"
            // gives the storage root followed by HMPhoto.
            String folderpath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "/HMPhoto/";
            File dir = new File(folderpath);
            // Both branches copy the same way; the else branch first creates the folder with
            // mkdir, which makes only that one level.
            if(dir.exists()){

                Random random = new Random();

                // nextInt(1000) gives 0 to 999, so the name is "UserManual0.pdf" to
                // "UserManual999.pdf"; an earlier copy with the same number is overwritten.
                int number = random.nextInt(1000);
                file_name ="UserManual"+number+".pdf";

                File file2 = new File(dir, file_name);
                fileOutputStream = new FileOutputStream(file2);

                // copyFile closes both the asset stream and the file stream when the copy ends
                // without error.
                copyFile(in, fileOutputStream);
            }else{
                dir.mkdir();

                Random random = new Random();
                int number = random.nextInt(1000);
                file_name ="UserManual"+number+".pdf";
                File file2 = new File(dir, file_name);
                fileOutputStream = new FileOutputStream(file2);

                copyFile(in, fileOutputStream);
            }
        } catch (Exception e) {
            file_name = null;
            try {
                if (in != null) in.close();
                if (fileOutputStream != null) fileOutputStream.close();
            } catch (IOException closeFailed) {
            }
            Log.e("tag", e.getMessage());
        }
    }
    /**
     * Shows a horizontal ProgressDialog, copies the manual in the background, then moves the bar
     * from 10 to 100 in steps of 10 with a 500 ms pause per step (about five seconds), and finally
     * opens the copied file with viewPdf.
     */
    public class GetePdfData extends AsyncTask<Void, Void, Void> {
        String TAG = DashBoard.class.getSimpleName();
        private ProgressDialog pDialog;
        boolean flag=false;
        int progressBarStatus = 0;
        /**
         * Created when the task object is built on the main thread, so posted Runnables update
         * pDialog on the UI thread.
         */
        private Handler progressBarHandler = new Handler();
        long fileSize = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                LayoutInflater inflater = getLayoutInflater();
                View customView = inflater.inflate(R.layout.custom_title, null);
                TextView tv = (TextView)customView.findViewById(R.id.prog_titile);
                // Showing progress dialog
                pDialog = new ProgressDialog(DashBoard.this);
                pDialog.setMessage("Please wait...");
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setProgress(0);
                pDialog.setMax(100);
                pDialog.setCancelable(false);
                pDialog.show();
            } catch (Exception e) {
                Log.e(TAG, "Exception_Message");
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // The copy finishes before the progress loop starts, so file_name is set by the time
            // onPostExecute calls viewPdf, or null when the copy failed.
            CopyReadAssets();

            // Each pass gets the next step from doSomeTasks, sleeps 500 ms and posts the value to
            // the dialog. The loop ends after the tenth pass, when doSomeTasks returns 100.
            while (progressBarStatus < 100) {

                progressBarStatus = doSomeTasks();

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Log.e(TAG, "Response from url:");
                }

                // progressBarStatus is read when the Runnable runs, not when it is posted, so the
                // bar shows whatever value the field holds then.
                progressBarHandler.post(new Runnable() {
                    public void run() {
                        pDialog.setProgress(progressBarStatus);
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Dismisses and opens the viewer when progress reached 100 or the dialog is still
                // up, or says that the copy failed; an exception in either call is only logged.
                if (progressBarStatus >= 100 || pDialog.isShowing()) {
                    pDialog.dismiss();
                    if (file_name != null) {
                        viewPdf(file_name);
                    } else {
                        alertdialog(getString(R.string.exception_msg));
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Response from url:");
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Counts the fileSize field up and stops at each multiple of 100000. Starting from 0, the
         * first call stops at 100000 and returns 10, the ninth at 900000 returns 90, and the tenth
         * passes 1000000 and returns 100. Because fileSize is kept between calls, every call after
         * that returns 100 at once.
         */
        public int doSomeTasks() {

            // The last run goes 900001 up to 1000000, increments to 1000001, finds no match, fails
            // the loop test and falls through to return 100.
            while (fileSize <= 1000000) {

                fileSize++;

                if (fileSize == 100000) {
                    return 10;
                } else if (fileSize == 200000) {
                    return 20;
                } else if (fileSize == 300000) {
                    return 30;
                } else if (fileSize == 400000) {
                    return 40;
                } else if (fileSize == 500000) {
                    return 50;
                } else if (fileSize == 600000) {
                    return 60;
                } else if (fileSize == 700000) {
                    return 70;
                } else if (fileSize == 800000) {
                    return 80;
                } else if (fileSize == 900000) {
                    return 90;
                }
            }
            return 100;

        }

    }

    /**
     * Streams through a 1024-byte buffer until read() returns -1 and writes only the bytes read
     * each time, so the last partial chunk is not padded.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        // This method closes both streams it is given, so callers must not reuse them afterwards.
        in.close();

        // write the output file (You have now copied the file)
        out.flush();
        out.close();

    }
    private  void viewPdf(String file){
        Uri path = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/HMPhoto/" + file));
        if (Build.VERSION.SDK_INT > 23) {


            try {
                // Reflection is used because the method is not public API; if it is missing the
                // exception is caught, logged, and no viewer is opened.
                StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
                Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                pdfIntent.setDataAndType(path, "application/pdf");
                pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(pdfIntent);
            } catch (Exception e) {
                Log.e(TAG, "Response from url:");

            }
        } else {
            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
            pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            pdfIntent.setDataAndType(path, "application/pdf");
            pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(pdfIntent);
        }
    }

    /**
     * Copies the same asset into internal storage as UserManual.pdf in 2048-byte chunks and
     * returns that path. On an IOException it logs and still returns the path, which may point to
     * a missing or partial file.
     */
    public String getAssetsPdfPath(Context context) {
        File file = new File(context.getFilesDir(), "UserManual.pdf");

        try {
            FileOutputStream fos = new FileOutputStream(file);
            InputStream is = context.getAssets().open("UserManual.pdf");
            int size = 0;
            byte[] buffer = new byte[2048];

            while((size = is.read(buffer)) != -1) {
                fos.write(buffer, 0, size);
            }

            fos.close();
            is.close();
        }
        catch (IOException e) {
            Log.e(context.getClass().getSimpleName(), "Error.");
        }

        return file.getPath();
    }

//    ==============================================Custom ListView==============================================
    public class ListViewAdapter  extends BaseAdapter {
        private Context context;
        private boolean isListView;
        /**
         * Row content by position: 0 is "Plantation" and 1 is "View Status". The list handed in
         * must not have more entries than these arrays, or getView indexes past them.
         */
        String[] TitleArray = {"Plantation", "View Status"};
        String [] SubTitleArray = {" "," "};
        Integer[] ImageArray = {R.drawable.plantion, R.drawable.view};

        ArrayList<String> listvalue;
        /**
         * -1 means nothing is selected; otherwise it holds the tapped card's position, read from
         * the view tag.
         */
        private int selectedPosition = -1;
        private LayoutInflater inflater;

        public ListViewAdapter(Context context, ArrayList<String> listvalue, boolean isListView) {
            this.context = context;
            this.isListView = isListView;
            this.listvalue = listvalue;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Row count comes from the list passed in (two entries from onCreate), not from
            // TitleArray.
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Rows are filled only when first inflated; a recycled convertView is returned as it
            // is, which is fine while every row stays on screen.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Only this branch inflates a row; with isListView false convertView stays null
                // and getTag below cannot run.
                if (isListView) {
                    convertView = inflater.inflate(R.layout.listview_layout, parent, false);
                    viewHolder.cardView = (CardView)convertView.findViewById(R.id.card_view);
                    viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.view_linear_layout);
                    viewHolder.text1 = (TextView) convertView.findViewById(R.id.text1);
                    viewHolder.text2 = (TextView) convertView.findViewById(R.id.text2);
                    viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
                    convertView.setTag(viewHolder);
                }
                // Each child view is tagged with its position so click handlers can recover which
                // row was tapped from the view alone.
                viewHolder = (ViewHolder) convertView.getTag();
                viewHolder.text1.setTag(position);
                viewHolder.text2.setTag(position);
                viewHolder.imageView.setTag(position);
                viewHolder.cardView.setTag(position);
                viewHolder.layout.setTag(position);

                viewHolder.text1.setText(TitleArray[position]);
                viewHolder.text2.setText(SubTitleArray[position]);
                viewHolder.imageView.setImageResource(ImageArray[position]);




                // A tap on the card saves its position, then opens the screen for that position
                // right away.
                viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemCheckChanged(v);
                        getSelectedItem();
                    }

                });
            }
            return convertView;
        }

        /**
         * Relies on the Integer tag set in getView; a view without one would throw on the cast.
         */
        private void itemCheckChanged(View v) {

                selectedPosition = (Integer) v.getTag();

        }

        /**
         * Position 0 opens Login and position 1 opens ViewStatus. Both finish DashBoard, so back
         * does not return here, and -1 does nothing.
         */
        public void getSelectedItem() {
            if (selectedPosition != -1) {
                if(selectedPosition == 0) {
                    Intent i = new Intent(DashBoard.this, Login.class);
                    i.putExtra("AppType", "Plantation");
                    startActivity(i);
                    System.gc();
                    finish();
                }
                     else if(selectedPosition == 1){
                    Intent i = new Intent(DashBoard.this, ViewStatus.class);
                    startActivity(i);
                    System.gc();
                    finish();
                }


                }


        }

        /**
         * Clears the selection and redraws the list only if something was selected.
         */
        public void deleteSelectedPosition() {
            if (selectedPosition != -1) {
                selectedPosition = -1;
                notifyDataSetChanged();
            }
        }

        /**
         * Holds a row's child views so they are looked up once when the row is inflated; stored as
         * the row's tag.
         */
        private class ViewHolder {
            LinearLayout layout;
            CardView cardView;
            private ImageView imageView;
            private TextView text1, text2;
        }

    }
}
