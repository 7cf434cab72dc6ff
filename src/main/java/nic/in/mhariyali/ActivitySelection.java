/*
 * A screen with two cards, one starting UploadPhoto and one starting Inspection, and each passes
 * the jsonvaluestr extra on unchanged. On creation it reads the keepmelogin preference and works
 * out a device identifier. This is the telephony device id when READ_PHONE_STATE is granted, and
 * ANDROID_ID otherwise. Pressing Back opens a logout dialog. Its Back button returns to
 * AppSelection. Logout clears the samlogin preferences and runs ServerLogout, which posts the
 * encrypted device id in the background and then opens AppSelection.
 */
package nic.in.mhariyali;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import dataencryption.CryptLib;
import dataencryption.DeviceInfo;

import httphandler.HttpHandlerPostRequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivitySelection extends AppCompatActivity  {
    String TAG;
    String imeino, dname;
    CryptLib encdec;
    boolean keepmelogin_sts=false;

    /**
     * Login data from the starting Intent, forwarded as is to whichever screen is picked.
     */
    String jsonvaluestr;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Preferences file read by CreateSharedPrefObj and emptied by DeleteDataSharedPrefObj on
     * logout.
     */
    String shared_pref_name = "samlogin";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection);
        CardView card_plantation = (CardView) findViewById(R.id.activity_plantation);
        CardView card_inspection = (CardView) findViewById(R.id.activity_inspection);

        TAG= ActivitySelection.class.getSimpleName();
        CreateSharedPrefObj();
        keepmelogin_sts=sharedPreferences.getBoolean("keepmelogin",false);
        // A failure here is logged, and any of imeino and dname not yet set stays null.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            // getDeviceId needs READ_PHONE_STATE, so the device id is read only when it is granted.
            if (ActivityCompat.checkSelfPermission(ActivitySelection.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                imeino = telephonyManager.getDeviceId();
            }
            // Falls back to ANDROID_ID when the permission is missing or the telephony id is null
            // or empty.
            if (imeino==null ||imeino.length()<=0)
            {
                imeino = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            DeviceInfo di = new DeviceInfo(this);
            dname=di.deviceName();
        } catch (Exception e) {
            Log.e(TAG, "main method error: On Create");
        }

        Bundle extras = getIntent().getExtras();
        jsonvaluestr = extras.getString("jsonvaluestr");
        // Without login data neither card gets a listener, so taps do nothing and only the toast
        // is shown.
        if (jsonvaluestr!=null && jsonvaluestr.length()>0)
        {
            card_plantation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        Intent i = new Intent(ActivitySelection.this, UploadPhoto.class);
                        i.putExtra("jsonvaluestr", jsonvaluestr);
                        startActivity(i);
                        System.gc();
                        // Finishing this screen keeps it off the back stack behind the chosen
                        // screen.
                        ActivitySelection.this.finish();
                    } catch (Exception ex) {
                        Log.e(TAG, "error: Exception");
                    }
                }
            });

            card_inspection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        Intent i = new Intent(ActivitySelection.this, Inspection.class);
                        i.putExtra("jsonvaluestr", jsonvaluestr);
                        startActivity(i);
                        System.gc();
                        ActivitySelection.this.finish();
                    } catch (Exception ex) {
                        Log.e(TAG, "error: Exception");
                    }
                }
            });

        }else
        {
            Toast.makeText(ActivitySelection.this, "Activity can not be empty", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onBackPressed() {
        goback();
    }

    void goback() {
        Logoutdialog("Do you want to logout?");
    }


    private void CreateSharedPrefObj() {
        sharedPreferences = getApplicationContext().getSharedPreferences(shared_pref_name, Context.MODE_PRIVATE);
    }

    private void DeleteDataSharedPrefObj() {
        SharedPreferences sharedPreferences = getSharedPreferences(shared_pref_name, Context.MODE_PRIVATE);
        // commit writes synchronously and removes every key, including keepmelogin.
        sharedPreferences.edit().clear().commit();
    }

    public void Logoutdialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivitySelection.this);
        builder.setMessage(message);
        // Tapping outside or pressing Back dismisses the dialog and keeps the user on this screen.
        builder.setCancelable(true);
        builder.setPositiveButton("Logout", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Preferences are cleared before the server call starts, so the local logout does
                // not depend on the request.
                DeleteDataSharedPrefObj();
                    new ServerLogout().execute();
            }
        });
        builder.setNegativeButton("Back", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Intent i = new Intent(ActivitySelection.this, AppSelection.class);
                startActivity(i);
                System.gc();
                ActivitySelection.this.finish();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * One run per Logout tap. onPreExecute builds the request body on the UI thread and
     * doInBackground posts it. onPostExecute then opens AppSelection whether or not the request
     * got a reply.
     */
    public class ServerLogout extends AsyncTask<Void, Void, Void> {
        private ProgressDialog pDialog;
        Dialog dialog;

        String getversion;
        int rescode = 0;
        String en_json;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                // Showing progress dialog
                dialog = new Dialog(ActivitySelection.this);
                dialog.setContentView(R.layout.progressbarlayout);
                dialog.setCancelable(false);
                dialog.show();


                // Assigns the activity-level encdec, which doInBackground uses later to decrypt
                // the reply.
                encdec = new CryptLib();
                JSONObject Jsonreqdata = new JSONObject();
                // A null imeino lands in the catch and leaves getversion null.
                String imenostr= encdec.encString(imeino);
                Jsonreqdata.put("imeino",imenostr);

                // The body is a JSON object with one key, for example {"imeino":"<encrypted id>"}.
                getversion = Jsonreqdata.toString();

            } catch (Exception e) {
                Log.e(TAG, "error: On pre execute geting version");
            }


        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String url = getResources().getString(R.string.versionurl);
            Log.e(TAG, "Req from url:"+url);
            Log.e(TAG, "Req from url:"+getversion);
            HttpHandlerPostRequestBody sh = new HttpHandlerPostRequestBody();

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(url,getversion);
            Log.e(TAG, "Response from url:"+jsonStr);

            if (jsonStr != null) {
                try {
                    // The reply must be a JSON array of objects that each have a version field;
                    // anything else is caught and logged.
                    JSONArray jsonarray = new JSONArray(jsonStr);
                    Log.e(TAG, "Response from url:-");
                    for (int i = 0; i < jsonarray.length(); i++) {

                        JSONObject jsonObject = jsonarray.getJSONObject(i);
                        String dataenc=jsonObject.getString("version");
                        // The decrypted value is not kept, so the parsed reply changes no state
                        // here.
                        encdec.decString(dataenc);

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
                // dialog stays null only if onPreExecute failed before creating it; the outer
                // catch then logs, and AppSelection is not started.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {

                    Intent i = new Intent(ActivitySelection.this, AppSelection.class);
                    startActivity(i);
                    System.gc();
                    ActivitySelection.this.finish();

                } catch (Exception e) {
                    Log.e(TAG, "error: get version on post ");
                }
            } catch (Exception e) {
                Log.e(TAG, "error: get version on post ");
            }
        }

    }

}
