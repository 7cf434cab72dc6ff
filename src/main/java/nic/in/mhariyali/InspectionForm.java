/*
 * Once onCreate has read the login JSON and the plantation JSON from the intent, it keeps the
 * plantation's detcode and token and wires two prompted spinners whose listeners fill condition
 * and plantheight. The camera result is downsampled, compressed into image_byteArray and previewed
 * in hmimg. On submit, validateValue checks the three required inputs in order and builds
 * upldJsonString, and only then does UploadInspection post both JSON strings, encrypted with
 * CryptLib, together with the photo in one multipart request. The decrypted answer picks the text
 * of submitDailog, whose OK button, like Back and the toolbar icon, calls goback.
 */
package nic.in.mhariyali;

import adapter.ConditionSpinnerAdapter;
import adapter.NothingSelectedSpinner;
import adapter.PlantHeightAdapter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import dataencryption.CryptLib;
import dataencryption.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Records an inspection of the plantation chosen in Inspection: shows the plantation with its
 * photo, takes the plant's condition, height, a remark and a photo from the camera, and uploads
 * them the way UploadPhoto uploads a plantation. OK and Back return to Inspection with the login
 * JSON.
 */
public class InspectionForm extends AppCompatActivity {

    /**
     * Request code that onActivityResult checks, so only the result of openCamera's capture is
     * treated as a photo.
     */
    static final int REQUEST_CAMERA = 1;
    /**
     * The long side of the uploaded photo is brought down to about this many pixels.
     */
    private static final int MAX_SIDE = 1280;

    /**
     * These fields carry state across callbacks: condition and plantheight stay null until a real
     * item is picked, imageFilePath is set by openCamera and read back in onActivityResult, and
     * upldJsonString is set only when validateValue succeeds.
     */
    String TAG, imeino, dname, token, jsonvaluestr, activity_det_code, condition, plantheight, imageFilePath, upldJsonString;
    ArrayList<String> condition_list, plantheight_list;
    /**
     * JPEG bytes of the last photo taken; a later capture replaces them, and a cancelled one
     * leaves them as they were.
     */
    byte[] image_byteArray;
    ImageView hmimg;
    EditText remark_edit;
    /**
     * Assigned in doInBackground just before the request is encrypted.
     */
    CryptLib encdec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection_form);
        TAG = InspectionForm.class.getSimpleName();

        // Any exception in the setup below is only logged, and the rest of the setup is skipped.
        try {
            hmimg = (ImageView) findViewById(R.id.hmimg);
            remark_edit = (EditText) findViewById(R.id.remark_edit);
            Spinner spinner_condition = (Spinner) findViewById(R.id.spinner_condition);
            Spinner spinner_height = (Spinner) findViewById(R.id.spinner_height);

            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // The device id is only read when the phone state permission is granted; otherwise
            // ANDROID_ID is used, as for an empty device id.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                // getDeviceId can give null or an empty string, which the next check handles.
                imeino = telephonyManager.getDeviceId();
            }
            if (imeino == null || imeino.length() <= 0) {
                // ANDROID_ID is the fallback whenever no device id was read, whether from a
                // refused permission or an empty value.
                imeino = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            dname = new DeviceInfo(this).deviceName();

            // "JsonString" is the plantation Inspection's validateValue built, "jsonvaluestr" the
            // login.
            Bundle extras = getIntent().getExtras();
            jsonvaluestr = extras.getString("jsonvaluestr");
            JSONObject plantation = new JSONObject(extras.getString("JsonString"));
            // detcode goes into the upload JSON as activity_det_code; the token is sent as well
            // and later replaced by the one in the server's answer.
            activity_det_code = plantation.getString("detcode");
            token = plantation.getString("token");
            ((TextView) findViewById(R.id.species_plant)).setText(plantation.getString("plant_species"));
            ((TextView) findViewById(R.id.date)).setText(plantation.getString("date"));
            ((TextView) findViewById(R.id.landmark)).setText(plantation.getString("landmark"));
            ((TextView) findViewById(R.id.total_plant)).setText(plantation.getString("total_plants"));
            // The plantation photo is fetched in the background, and image_icon shows until it
            // arrives or for good if the download fails.
            new ImageLoader(this).DisplayImage(plantation.getString("image_url"), R.mipmap.image_icon,
                    (ImageView) findViewById(R.id.plant_imageview));

            // The order of this list must match the order of the adapter's rows, because a spinner
            // position p picks item p - 1.
            condition_list = new ArrayList<String>();
            condition_list.add("Healthy");
            condition_list.add("Average");
            condition_list.add("Poor");
            condition_list.add("Dead");
            ConditionSpinnerAdapter conditionAdapter = new ConditionSpinnerAdapter(this, 0, condition_list);
            // The wrapper adds the condition_spinner prompt layout as position 0 ahead of the four
            // conditions.
            spinner_condition.setAdapter(new NothingSelectedSpinner(conditionAdapter, R.layout.condition_spinner, this));
            // The drop-down layout is set on the wrapped adapter because NothingSelectedSpinner
            // takes its drop-down rows from it.
            conditionAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            spinner_condition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the prompt row of NothingSelectedSpinner.
                    if (position > 0) {
                        // Picking "Average" fires position 2, which gives condition_list.get(1);
                        // the prompt row leaves condition unchanged, so an earlier choice is kept.
                        condition = condition_list.get(position - 1);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // The same height ranges as a plantation's
            plantheight_list = new ArrayList<String>();
            // These three ranges map to spinner positions 1 to 3.
            plantheight_list.add("0 - 0.5 Meter");
            plantheight_list.add("0.5 - 1 Meter");
            plantheight_list.add("Above 1 Meter");
            PlantHeightAdapter heightAdapter = new PlantHeightAdapter(this, 0, plantheight_list);
            spinner_height.setAdapter(new NothingSelectedSpinner(heightAdapter, R.layout.plantheight_spinner, this));
            heightAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            spinner_height.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position > 0) {
                        // Position 3 gives plantheight_list.get(2), "Above 1 Meter".
                        plantheight = plantheight_list.get(position - 1);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // The preview image and the capture button share one listener, so either of them opens
            // the camera.
            View.OnClickListener cameraListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCamera();
                }
            };
            hmimg.setOnClickListener(cameraListener);
            findViewById(R.id.imgclick_btn).setOnClickListener(cameraListener);

            findViewById(R.id.insp_submit_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The upload starts only when validateValue has built upldJsonString;
                    // otherwise a toast has already named the missing input.
                    if (validateValue()) {
                        new UploadInspection().execute();
                    }
                }
            });

            Toolbar toolbar = (Toolbar) findViewById(R.id.inspform_toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toolbar's navigation icon leaves the screen the same way Back does.
                    goback();
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "error: Exception");
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not return to whatever lies beneath in the task; it always opens Inspection
        // anew through goback.
        goback();
    }

    void goback() {
        // Inspection is started with the login JSON it was given before, and finish closes this
        // screen so it is not left in the back stack.
        Intent i = new Intent(InspectionForm.this, Inspection.class);
        i.putExtra("jsonvaluestr", jsonvaluestr);
        startActivity(i);
        System.gc();
        finish();
    }

    // The camera app writes the photo to a file of the HMPhoto folder, as in UploadPhoto.
    void openCamera() {
        // mkdirs returns false when the folder already exists; the result is not checked.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "/HMPhoto/");
        mediaStorageDir.mkdirs();
        // The random number from 0 to 999 becomes part of the file name.
        File captureImageFile = new File(mediaStorageDir, "Inspection_" + new Random().nextInt(1000) + ".jpeg");
        // The path is kept in a field because onActivityResult reads the photo from this file, not
        // from the returned intent.
        imageFilePath = captureImageFile.getAbsolutePath();
        // The authority string must match the FileProvider the app declares; the camera app is
        // given write access through this content URI.
        Uri imageFileUri = FileProvider.getUriForFile(this, "nic.in.mhariyali.provider", captureImageFile);
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
        startActivityForResult(takePictureIntent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or any other request code leaves the photo and the preview
        // untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CAMERA) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode only fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageFilePath, options);
            // For a 4000 x 3000 photo this gives 4000 / 1280 = 3, and the decoder may round that
            // down to a power of two, giving 2000 x 1500; any side under 2560 gives 1, so the
            // photo keeps its full size.
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / MAX_SIDE);
            options.inJustDecodeBounds = false;
            Bitmap photo = BitmapFactory.decodeFile(imageFilePath, options);
            if (photo != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // JPEG quality 40 sets the size of the bytes that are uploaded, while the preview
                // shows the decoded bitmap itself.
                photo.compress(Bitmap.CompressFormat.JPEG, 40, baos);
                image_byteArray = baos.toByteArray();
                hmimg.setImageBitmap(photo);
            }
        }
    }

    private boolean validateValue() {
        boolean valid = false;
        try {
            // The checks run in this order and stop at the first failure, so only one toast shows
            // per tap.
            if (condition == null) {
                Toast.makeText(this, "Please Select Plant Condition", Toast.LENGTH_LONG).show();
            } else if (plantheight == null) {
                Toast.makeText(this, "Please Select Plant Height", Toast.LENGTH_LONG).show();
            } else if (image_byteArray == null || image_byteArray.length == 0) {
                Toast.makeText(this, "Please Capture Image", Toast.LENGTH_LONG).show();
            } else {
                JSONObject j = new JSONObject();
                j.put("activity_det_code", activity_det_code);
                j.put("condition", condition);
                j.put("height", plantheight);
                // The remark is optional; an empty field is sent as an empty string after
                // trimming.
                j.put("remark", remark_edit.getText().toString().trim());
                j.put("imeino", imeino);
                j.put("dname", dname);
                // A fixed captcha value is sent with every inspection.
                j.put("captcha", "no captcha");
                j.put("token", token);
                // UploadInspection reads this string, so it always holds the request of the last
                // successful check.
                upldJsonString = j.toString();
                valid = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "error: Exception");
        }
        return valid;
    }

    // Uploads the inspection: value1 the login JSON, value2 the inspection JSON, IMAGE the photo
    private class UploadInspection extends AsyncTask<Void, Void, Void> {

        /**
         * status, message and flag stay null when the request or the decryption fails, and
         * onPostExecute handles that case.
         */
        ProgressDialog pDialog;
        String message, status, flag;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(InspectionForm.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                encdec = new CryptLib();
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost post = new HttpPost(getResources().getString(R.string.inspuploadurl));
                MultipartEntity multipart = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                // The login JSON and the inspection JSON are each encrypted into their own Base64
                // string, in the form fields value1 and value2.
                multipart.addPart("value1", new StringBody(encdec.encString(jsonvaluestr), Charset.forName("UTF-8")));
                multipart.addPart("value2", new StringBody(encdec.encString(upldJsonString), Charset.forName("UTF-8")));
                // The photo travels as raw JPEG bytes in the IMAGE part, under a fixed file name.
                multipart.addPart("IMAGE", new ByteArrayBody(image_byteArray, "image/jpeg", "inspection.jpg"));
                post.setEntity(multipart);
                HttpResponse response = httpClient.execute(post);
                // The answer is an array of rows with encrypted fields; when there are several
                // rows, the values of the last one win.
                JSONArray jsonArray = new JSONArray(EntityUtils.toString(response.getEntity()));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject row = jsonArray.getJSONObject(i);
                    status = encdec.decString(row.getString("status"));
                    message = encdec.decString(row.getString("message"));
                    flag = encdec.decString(row.getString("flag"));
                    // The decrypted token replaces the one from the plantation JSON, so a later
                    // validateValue puts it into the next request.
                    token = encdec.decString(row.getString("token"));
                }
                httpClient.getConnectionManager().shutdown();
            } catch (Exception e) {
                Log.e(TAG, "error: Exception");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pDialog.dismiss();
            // Success needs status "1", the message "Details Inserted" and the flag "true"; any
            // other answer with status "1" gets the failure text.
            if (status != null && status.equals("1")) {
                if ("Details Inserted".equals(message) && "true".equals(flag)) {
                    submitDailog("Details of Inspection have been saved successfully");
                } else {
                    submitDailog("Details of Inspection have not been saved successfully");
                }
            } else {
                // Any other status shows the server's own message exactly as it came.
                submitDailog(message);
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out, and it returns to Inspection
     * whatever the result was.
     */
    public void submitDailog(String msg) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(InspectionForm.this);
        dialogBuilder.setMessage(msg);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                goback();
            }
        });
        dialogBuilder.show();
    }
}
