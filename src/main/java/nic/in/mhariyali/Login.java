/*
 * Drives sign-in by mobile number and SMS one-time password, then opens the screen that matches
 * the AppType extra and the role and status the server returns. Typing a valid 10-digit number
 * fires GetOTP, whose reply fills the shared profile fields and the otpid. A 6-digit code, typed
 * or filled in from an incoming SMS, then fires CheckOTP, so a GetOTP reply must come first. Every
 * request is a JSON object encrypted with CryptLib and wrapped under reqValue, and every reply
 * field is decrypted the same way. Most successful checks store the profile encrypted in
 * SharedPreferences with a keepmelogin flag, so a later launch skips the OTP steps, while an
 * unregistered number switches to a registration form posted by RegisterUser.
 */
package nic.in.mhariyali;

import adapter.NothingSelectedSpinner;
import adapter.ProfessionSpinnerAdapter;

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
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import dataencryption.ConnectionDetector;
import dataencryption.CryptLib;
import dataencryption.DeviceInfo;
import dataencryption.GenerateEncryption;
import dataencryption.GeneratePlainText;

import httphandler.HttpHandlerPostRequestBody;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives SMS text through MessageListener once onCreate has bound it to MySMSBroadCastReceiver.
 * The three AsyncTask inner classes exchange data with the activity only through the fields below,
 * which are written on background threads and read on the UI thread.
 */
public class Login extends AppCompatActivity implements MessageListener {

    /**
     * Profile and OTP state: the profile values and otpid come from GetOTP's reply and are read
     * when building the next screen's JSON. mobileno is set by validateMobileNO, inputotp by
     * validateOTPNO, and otpstatus and otpmessage by CheckOTP.
     */
    String name, mobileno, imeino, role, status, otp, otpid, surid, inputotp, otpstatus, otpmessage;
    /**
     * mobile is the number echoed back by the server, kept apart from the typed mobileno. token
     * starts null and is replaced by each GetOTP and CheckOTP reply.
     */
    String mobile, user_row_id, empcode, dname, token;
    EditText editname, editmobno, editmailid, ageid, mobnoedit, otpedit;
    Button buttsubmit, butt_submit, butt_resendotp;
    /**
     * Counts presses of the resend button only; the first OTP request, fired from the text
     * watcher, is not counted.
     */
    int re_send_otp_count = 0;
    LinearLayout linearotplayout, linearbtnlayout, registration_layout, login_layout;
    ConnectionDetector cd;
    Button fab;
    String AppType;
    CryptLib encdec;
    ArrayList<String> profession_list;
    Spinner profession_spin;
    String profession_value;
    private RadioGroup radioGroup;
    /**
     * Set once in onCreate and not checked again, so a connection lost later does not stop
     * requests from being started.
     */
    Boolean isInternetPresent = false;
    /**
     * regstatus and regmessage hold the RegisterUser result. reqbody is the encrypted registration
     * body built by the submit button and posted by that task.
     */
    String regstatus, regmessage, reqbody;
    Dialog layout_Dialog;
    /**
     * Name of the private preferences file that holds the encrypted saved login.
     */
    String shared_pref_name = "samlogin";
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Mirrors the stored keepmelogin flag; true means the saved profile is used to skip the OTP
     * steps.
     */
    boolean keepmelogin_sts = false;

    String TAG;

    /**
     * Wires the login views only when a connection is present. Offline, it shows an alert and
     * leaves the OTP fields and buttons without listeners, while the hidden fab and the device id
     * lookup at the end still run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        cd = new ConnectionDetector(this);
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            mobnoedit = (EditText) findViewById(R.id.editmobno);
            mobnoedit.addTextChangedListener(new Login.MyTextWatcher(mobnoedit));
            otpedit = (EditText) findViewById(R.id.otp_edit);
            otpedit.addTextChangedListener(new Login.MyTextWatcher(otpedit));
            // The launching intent must carry extras with an AppType string, because getExtras
            // returns null without them. The value picks the destination screen after login.
            AppType = getIntent().getExtras().getString("AppType");
            // Registers this activity so that incoming SMS text reaches messageReceived.
            MySMSBroadCastReceiver.bindListener(this);
            butt_submit = (Button) findViewById(R.id.buttloginsubmit);
            butt_resendotp = (Button) findViewById(R.id.buttloginresendotp);
            TAG = Login.class.getSimpleName();
            linearotplayout = (LinearLayout) findViewById(R.id.otp_layout);
            linearbtnlayout = (LinearLayout) findViewById(R.id.btnlayout);
            registration_layout = (LinearLayout) findViewById(R.id.registration_layout);
            login_layout = (LinearLayout) findViewById(R.id.login_layout);

            // Must run before the keepmelogin read below, which needs sharedPreferences.
            CreateSharedPrefObj();

            try {
                // Uses the telephony device id when READ_PHONE_STATE is granted. If that is not
                // possible or the id is empty, it falls back to Settings.Secure.ANDROID_ID. imeino
                // and dname are sent with every request.
                TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    imeino = telephonyManager.getDeviceId();
                }

                if (imeino == null || imeino.length() <= 0) {
                    imeino = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                }
                DeviceInfo deviceInfo = new DeviceInfo(this);
                dname = deviceInfo.deviceName();
            } catch (Exception ex) {
                // A failure here is only logged, so imeino or dname may stay null until the same
                // lookup runs again after this block.
                Log.e(TAG, "main method error: On Create");
            }

            keepmelogin_sts = sharedPreferences.getBoolean("keepmelogin", false);

            // Auto-login: restores the decrypted profile and leaves this screen for the one
            // matching AppType, without any network call.
            if (keepmelogin_sts) {
                try {
                    FetchDataSharedPrefObj();
                    // For Plantation, the role and status codes pick the route: Y/Y or N/Y go to
                    // ActivitySelection and USER/Y goes to UploadPhoto. Any other pair keeps the
                    // login form shown: it either falls through or, when role or status is null,
                    // throws into the outer catch.
                    if (AppType.equals("Plantation")) {
                        if (role.equals("Y") && status.equals("Y")) {
                            ActivityDialog();
                        } else if (role.equals("N") && status.equals("Y")) {
                            try {
                                ActivityDialog();
                            } catch (Exception ex) {
                                Log.e(TAG, "error: Exception");
                            }
                        } else if (role.equals("USER") && status.equals("Y")) {
                            // Writes back the values just read, keeping keepmelogin true.
                            SaveDataSharedPrefObj();
                            try {
                                JSONObject jobject = new JSONObject();
                                jobject.put("user_row_id", user_row_id);
                                jobject.put("userid", surid);
                                jobject.put("mobile", mobile);
                                jobject.put("name", name);
                                jobject.put("role", role);
                                jobject.put("status", status);
                                // On the auto-login path token is normally still null at this
                                // point, so the fixed keepmelogin string goes to the next screen
                                // in its place.
                                if (token != null && token.length() > 0) {
                                    jobject.put("token", token);
                                } else {
                                    jobject.put("token", "keepmelogin");
                                }

                                String jobdata = jobject.toString();
                                Intent intent = new Intent(Login.this, UploadPhoto.class);
                                // The next screen receives the whole profile as one JSON string
                                // under jsonvaluestr.
                                intent.putExtra("jsonvaluestr", jobdata);
                                startActivity(intent);
                                System.gc();
                                // finish removes this screen from the back stack, so Back from the
                                // next screen does not come here.
                                finish();
                            } catch (Exception ex) {
                                Log.e(TAG, "error: Exception");
                            }
                        }
                    } else if (AppType.equals("RWH")) {
                        try {
                            JSONObject jobject = new JSONObject();
                            jobject.put("user_row_id", user_row_id);
                            jobject.put("userid", surid);
                            jobject.put("mobile", mobile);
                            jobject.put("name", name);
                            jobject.put("role", role);
                            jobject.put("status", status);
                            if (token != null && token.length() > 0) {
                                jobject.put("token", token);
                            } else {
                                jobject.put("token", "keepmelogin");
                            }

                            String jobdata = jobject.toString();
                            Intent intent = new Intent(Login.this, RWHDetails.class);
                            intent.putExtra("jsonvaluestr", jobdata);
                            startActivity(intent);
                            System.gc();
                            finish();
                        } catch (Exception ex) {
                            Log.e(TAG, "error: Exception");
                        }
                    } else if (AppType.equals("RWHSTATUS")) {
                        try {
                            JSONObject jobject = new JSONObject();
                            jobject.put("user_row_id", user_row_id);
                            jobject.put("userid", surid);
                            jobject.put("mobile", mobile);
                            jobject.put("name", name);
                            jobject.put("role", role);
                            jobject.put("status", status);
                            if (token != null && token.length() > 0) {
                                jobject.put("token", token);
                            } else {
                                jobject.put("token", "keepmelogin");
                            }

                            String jobdata = jobject.toString();
                            Intent intent = new Intent(Login.this, RWHDetails.class);
                            intent.putExtra("jsonvaluestr", jobdata);
                            startActivity(intent);
                            System.gc();
                            finish();
                        } catch (Exception ex) {
                            Log.e(TAG, "error: Exception");
                        }
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "error: Exception");
                }
            }

            butt_resendotp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Resends for the number last stored in mobileno. Counts 0 to 3 each start
                    // GetOTP and then increment, which allows four resends. At count 4 the alert
                    // reports the count minus one, that is 3.
                    if (re_send_otp_count < 4) {
                        new GetOTP().execute();
                        re_send_otp_count = re_send_otp_count + 1;
                    } else {
                        alertdialog("You can not generate OTP more then " + (re_send_otp_count - 1) + " times.");
                    }
                }
            });

            butt_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the code only when inputotp, set by validateOTPNO, has exactly six
                    // characters. The otpedit watcher has normally sent it already when the sixth
                    // character arrived, so this button repeats the check.
                    if (isInternetPresent) {
                        try {
                            if (inputotp != null && inputotp.length() > 0) {
                                if (inputotp.length() == 6) {
                                    new CheckOTP().execute();
                                } else {
                                    Toast.makeText(Login.this, "Please Enter OTP No.", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(Login.this, "Please Enter OTP No.", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception ex) {
                            // Any exception while starting the check shows this fixed alert text.
                            alertdialog("You can not generate OTP more then 3 times.");
                        }
                    } else {
                        alertdialog("No Internet Connection,check your settings!");
                    }
                }
            });
        } else {
            // Offline, only this alert appears, and none of the login listeners above are
            // attached.
            alertdialog("No Internet Connection,check your settings!");
        }

        // Runs whether or not a connection was found. The fab is hidden here, and every other
        // visibility change in this class also hides it. NewUserCreationDialog is otherwise
        // reached from GetOTP's unregistered branch.
        fab = (Button) findViewById(R.id.fab);
        fab.setVisibility(View.GONE);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewUserCreationDialog();
            }
        });

        // Repeats the device id lookup outside any try block, so it also runs offline, when the
        // earlier block was skipped.
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            imeino = telephonyManager.getDeviceId();
        }

        if (imeino == null || imeino.length() <= 0) {
            imeino = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        DeviceInfo deviceInfo = new DeviceInfo(this);
        dname = deviceInfo.deviceName();
    }

    @Override
    public void onBackPressed() {
        // Back always leaves for AppSelection and finishes this screen, even from the registration
        // form.
        goback();
    }

    void goback() {
        Intent intent = new Intent(Login.this, AppSelection.class);
        startActivity(intent);
        System.gc();
        finish();
    }

    @Override
    public void messageReceived(String messageText) {
        // the OTP digits sit at a fixed position in the SMS text; a shorter SMS holds no OTP
        if (messageText.length() >= 20) {
            // Setting the text fires the otpedit watcher, so an SMS long enough triggers
            // validateOTPNO and CheckOTP with no tap. Zero-based characters 14 to 19 give the six
            // characters; for example, a 30-character SMS yields substring(14, 20).
            otpedit.setText(messageText.substring(14, 20));
        }
    }

    /**
     * Runs on every edit of the number field. It returns false with a field error unless the
     * trimmed text has exactly 10 characters and no leading 0; on success it stores the text in
     * mobileno and starts GetOTP. For example, 9876543210 starts a request, 0876543210 shows the
     * error, and an 11th character fails the != 10 check. Each later edit that again reaches 10
     * valid characters starts another request.
     */
    private boolean validateMobileNO() {
        String mobileno = mobnoedit.getText().toString().trim();
        // Only the empty case moves focus and forces the keyboard up.
        if (mobnoedit.getText().toString().trim().isEmpty()) {
            mobnoedit.setError("Enter 10 digit mobile no.");
            requestFocus(mobnoedit);
            return false;
        }
        if (mobnoedit.getText().toString().trim().length() < 10) {
            mobnoedit.setError("Enter 10 digit mobile no.");
            return false;
        }
        if (mobnoedit.getText().toString().trim().length() != 10) {
            mobnoedit.setError("Enter 10 digit mobile no.");
            return false;
        }

        if (mobileno != null && mobileno.length() == 10) {
            if (mobileno.startsWith("0")) {
                mobnoedit.setError("Mobile no is not correct");
                return false;
            } else {
                this.mobileno = mobnoedit.getText().toString().trim();
                // isInternetPresent is the onCreate snapshot, not a fresh check.
                if (isInternetPresent) {
                    new GetOTP().execute();
                } else {
                    alertdialog("No Internet Connection,check your settings!");
                }
            }
        } else {
            mobnoedit.setError("Mobile no is not correct");
            return false;
        }
        return true;
    }

    /**
     * Same pattern for the code: six trimmed characters are stored in inputotp, the fab is hidden
     * and CheckOTP starts at once. Reaching six characters, typed or filled from an SMS, is
     * therefore enough to submit.
     */
    private boolean validateOTPNO() {
        String otpno = otpedit.getText().toString().trim();
        if (otpedit.getText().toString().trim().isEmpty()) {
            otpedit.setError("Enter 6 digit OTP No.");
            requestFocus(otpedit);
            return false;
        }
        if (otpedit.getText().toString().trim().length() < 6) {
            otpedit.setError("Enter 6 digit OTP No.");
            return false;
        }
        if (otpedit.getText().toString().trim().length() != 6) {
            otpedit.setError("Enter 6 digit OTP No.");
            return false;
        }

        if (otpno != null && otpno.length() == 6) {
            inputotp = otpedit.getText().toString().trim();
            if (inputotp != null && inputotp.length() > 0) {
                fab.setVisibility(View.GONE);
                if (isInternetPresent) {
                    try {
                        if (inputotp != null && inputotp.length() > 0) {
                            if (inputotp.length() == 6) {
                                new CheckOTP().execute();
                            } else {
                                Toast.makeText(Login.this, "Please Enter OTP No.", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(Login.this, "Please Enter OTP No.", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        alertdialog("You can not generate OTP more then 3 times.");
                    }
                } else {
                    alertdialog("No Internet Connection,check your settings!");
                }
            } else {
                otpedit.setError("Invalid OTP No.");
            }
        } else {
            otpedit.setError("Invalid OTP No.");
            return false;
        }
        return true;
    }

    /**
     * Forces the soft keyboard visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * One watcher class serves both fields and dispatches on the watched view's id after each
     * change; the other two callbacks do nothing.
     */
    private class MyTextWatcher implements TextWatcher {
        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.editmobno:
                    validateMobileNO();
                    break;
                case R.id.otp_edit:
                    validateOTPNO();
                    break;
            }
        }
    }

    /**
     * Shows a message that Back or an outside tap cannot dismiss. OK only closes it, with no
     * further action.
     */
    public void alertdialog(String inst) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(inst);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert = dialogBuilder.create();
        alert.show();
    }

    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    private void CreateSharedPrefObj() {
        sharedPreferences = getApplicationContext().getSharedPreferences(shared_pref_name, Context.MODE_PRIVATE);
    }

    /**
     * Stores each profile field encrypted with GenerateEncryption under its own key, to be read
     * back by FetchDataSharedPrefObj through GeneratePlainText. commit writes synchronously,
     * before the screen change that follows every call site.
     */
    private void SaveDataSharedPrefObj() {
        editor = sharedPreferences.edit();

        editor.putString("shrowid", GenerateEncryption.encryptString(user_row_id));
        editor.putString("shsurid", GenerateEncryption.encryptString(surid));
        editor.putString("shname", GenerateEncryption.encryptString(name));
        editor.putString("shmobile", GenerateEncryption.encryptString(mobile));
        editor.putString("shrole", GenerateEncryption.encryptString(role));
        editor.putString("shstatus", GenerateEncryption.encryptString(status));
        editor.putBoolean("keepmelogin", true);
        editor.commit();
    }

    /**
     * Keys must match those written by SaveDataSharedPrefObj, and a missing key passes null to
     * decString. Any exception stops the remaining reads, leaves the later fields unchanged and is
     * only logged.
     */
    private void FetchDataSharedPrefObj() {
        try {
            user_row_id = GeneratePlainText.decString(sharedPreferences.getString("shrowid", null));
            surid = GeneratePlainText.decString(sharedPreferences.getString("shsurid", null));
            name = GeneratePlainText.decString(sharedPreferences.getString("shname", null));
            mobile = GeneratePlainText.decString(sharedPreferences.getString("shmobile", null));
            role = GeneratePlainText.decString(sharedPreferences.getString("shrole", null));
            status = GeneratePlainText.decString(sharedPreferences.getString("shstatus", null));

            keepmelogin_sts = sharedPreferences.getBoolean("keepmelogin", false);
        } catch (Exception ex) {
            Log.e(TAG, "error: Exception");
        }
    }

    /**
     * Packs the profile and token into the jsonvaluestr bundle and replaces this screen with
     * ActivitySelection. Failures are only logged, and the login screen stays up.
     */
    private void ActivityDialog() {
        try {
            JSONObject jobject = new JSONObject();
            jobject.put("user_row_id", user_row_id);
            jobject.put("userid", surid);
            jobject.put("mobile", mobile);
            jobject.put("name", name);
            jobject.put("role", role);
            jobject.put("status", status);
            if (token != null && token.length() > 0) {
                jobject.put("token", token);
            } else {
                jobject.put("token", "keepmelogin");
            }

            String jobdata = jobject.toString();
            Intent intent = new Intent(Login.this, ActivitySelection.class);
            intent.putExtra("jsonvaluestr", jobdata);
            startActivity(intent);
            System.gc();
            finish();
        } catch (Exception ex) {
            Log.e(TAG, "error: Exception");
        }

    }

    /**
     * Wires the registration form inside registration_layout rather than opening a dialog, and
     * runs again on each unregistered GetOTP reply, replacing earlier listeners. The mobile field
     * is found by the same id as the login number field, so it is the same view, and its edits
     * still run validateMobileNO.
     */
    private void NewUserCreationDialog() {//new user registration dailog
        try {
            encdec = new CryptLib();
            editname = (EditText) findViewById(R.id.editname);
            editmobno = (EditText) findViewById(R.id.editmobno);
            editmailid = (EditText) findViewById(R.id.editmailid);
            ageid = (EditText) findViewById(R.id.ageid);
            profession_spin = (Spinner) findViewById(R.id.spinner_profess);
            buttsubmit = (Button) findViewById(R.id.buttsubmit);

            radioGroup = (RadioGroup) findViewById(R.id.usertyperadioGroup);
            // Clears the earlier choice before the listener is attached, so the clear is not
            // reported to it; profession_value keeps any earlier value.
            radioGroup.clearCheck();
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // find which radio button is selected
                    RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);
                    // The radio group and the spinner both write profession_value, so the most
                    // recent choice from either wins.
                    if (checkedRadioButton != null) {
                        profession_value = checkedRadioButton.getText().toString().trim();
                    }
                }
            });

            profession_list = new ArrayList<String>();
            profession_list.add("Student");
            profession_list.add("Government Employee");
            profession_list.add("Senior Citizen");
            profession_list.add("Others");
            ProfessionSpinnerAdapter adapter_registration = new ProfessionSpinnerAdapter(this, 0, profession_list);

            // The adapter is wrapped in NothingSelectedSpinner, and the selection listener below
            // ignores position 0.
            profession_spin.setAdapter(new NothingSelectedSpinner(adapter_registration, R.layout.profession_spinner, this));
            adapter_registration.setDropDownViewResource(R.layout.spinner_dropdown_item);
            profession_spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is skipped, and only texts found in profession_list are accepted.
                    if (position > 0) {
                        try {
                            String selected_value = parent.getItemAtPosition(position).toString();
                            if (profession_list.contains(selected_value)) {
                                profession_value = selected_value;
                            }
                        } catch (Exception ex) {
                            // A failed lookup leaves profession_value unchanged.
                            String msg = getString(R.string.exception_msg);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Fields are checked in the order name, mobile, email, age, profession. The first
            // empty one shows a toast and nothing is sent. Only emptiness is tested, not format,
            // so any non-empty age or email passes.
            buttsubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String username = editname.getText().toString().trim();
                        String mobno = editmobno.getText().toString().trim();
                        String emailid = editmailid.getText().toString().trim();
                        String age = ageid.getText().toString().trim();
                        String captcha = "no captcha";
                        if (username != null && username.length() > 0 && !username.equals("")) {
                            if (mobno != null && mobno.length() > 0 && !mobno.equals("")) {
                                if (emailid != null && emailid.length() > 0 && !emailid.equals("")) {
                                    if (age != null && age.length() > 0 && !age.equals("")) {
                                        if (profession_value != null && profession_value.length() > 0 && !profession_value.equals("")) {

                                            JSONObject jobject = new JSONObject();
                                            jobject.put("UserName", username);
                                            jobject.put("UserProfession", profession_value);
                                            jobject.put("Age", age);
                                            jobject.put("Email", emailid);
                                            jobject.put("Mobile", mobno);
                                            // The device id is sent under two keys, IME_number and
                                            // imeino.
                                            jobject.put("IME_number", imeino);
                                            jobject.put("imeino", imeino);
                                            jobject.put("dname", dname);
                                            jobject.put("captcha", captcha);
                                            jobject.put("token", "no token");

                                            // Encrypts the whole JSON and wraps it as reqValue,
                                            // the same envelope that GetOTP and CheckOTP use.
                                            // reqbody is then read by RegisterUser on its
                                            // background thread.
                                            String jobdata = jobject.toString();
                                            jobdata = encdec.encString(jobdata);
                                            JSONObject jobject2 = new JSONObject();
                                            jobject2.put("reqValue", jobdata);
                                            reqbody = jobject2.toString();

                                            new RegisterUser().execute();
                                        } else {
                                            Toast.makeText(Login.this, "Select Profession", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(Login.this, "Enter Age", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(Login.this, "Enter E-mail", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(Login.this, "Enter Mobile No.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(Login.this, "Enter User Name", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, "error: Exception");
                    }
                }
            });

        } catch (Exception ex) {
            Log.e(TAG, "error: Exception");
        }
    }

    /**
     * inst is the decrypted status from RegisterUser. 1 and 11 both return to the login form and
     * clear the number field; that fires the watcher with empty text, which shows a field error
     * instead of starting a request. Any other code, including the default 0, keeps the
     * registration form and adds BACK to AppSelection.
     */
    public void reg_dialog(String inst, String inst2) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(inst2);
        dialogBuilder.setCancelable(false);
        if (inst.equals("1")) {
            dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    login_layout.setVisibility(View.VISIBLE);
                    registration_layout.setVisibility(View.GONE);
                    editmobno.setText("");
                }
            });
        } else if (inst.equals("11")) {
            dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    login_layout.setVisibility(View.VISIBLE);
                    registration_layout.setVisibility(View.GONE);
                    editmobno.setText("");
                }
            });
        } else {
            dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    login_layout.setVisibility(View.GONE);
                    registration_layout.setVisibility(View.VISIBLE);
                }
            });
            dialogBuilder.setNegativeButton("BACK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    goback();
                }
            });
        }

        AlertDialog alert = dialogBuilder.create();
        alert.show();
    }

    /**
     * Posts reqbody to the registration URL and shows the outcome through reg_dialog. The
     * non-cancelable progress dialog blocks input until onPostExecute.
     */
    public class RegisterUser extends AsyncTask<Void, Void, Void> {

        Dialog dialog;
        int rescode = 0;
        /**
         * Log entries from this task carry DashBoard's simple name, not Login's.
         */
        String TAG = DashBoard.class.getSimpleName();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Replaces the shared encdec, which doInBackground then uses to decrypt the reply.
                encdec = new CryptLib();
                dialog = new Dialog(Login.this);
                dialog.setContentView(R.layout.progressbarlayout);
                dialog.setCancelable(false);
                dialog.show();
            } catch (Exception ex) {
                Log.e(TAG, " On PreExecute error: Check Otp ");
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {

            String url = getResources().getString(R.string.user_reg_url);
            Log.e(TAG, "Req from url:" + url);
            HttpHandlerPostRequestBody sh = new HttpHandlerPostRequestBody();
            String resp = sh.makeServiceCall(url, reqbody);
            Log.e(TAG, "Response from url:" + resp);
            // Until a reply is parsed, the result is the generic error, which keeps the form open.
            regstatus = "0";
            regmessage = getString(R.string.exception_msg);
            if (resp != null) {
                try {
                    // The reply is a JSON array. Each element overwrites status and msg, so the
                    // last element decides, and an empty array leaves the defaults set above.
                    JSONArray jsonArray = new JSONArray(resp);
                    Log.e(TAG, "Response from url:-");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonobject = jsonArray.getJSONObject(i);
                        regstatus = jsonobject.getString("status");
                        regstatus = encdec.decString(regstatus);
                        regmessage = jsonobject.getString("msg");
                        regmessage = encdec.decString(regmessage);
                    }

                } catch (final Exception ex) {
                    Log.e(TAG, " Json parsing error: ");
                }
            } else {
                Log.e(TAG, "Couldn't get json from server.");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void jsondata) {
            super.onPostExecute(jsondata);

            try {
                // If onPreExecute failed before creating dialog, it is null here; the exception
                // lands in the catch, which shows the generic message instead of the result.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                reg_dialog(regstatus, regmessage);
                System.out.println(regstatus);
            } catch (Exception ex) {
                String msg = getString(R.string.exception_msg);
                alertdialog(msg);
            }
        }
    }

    /**
     * Verifies the entered code. onPreExecute encrypts otpid from the GetOTP reply, inputotp,
     * mobileno and the current token; doInBackground posts them; and onPostExecute routes on the
     * decrypted sts and message.
     */
    public class CheckOTP extends AsyncTask<Void, Void, Void> {

        Dialog dialog;
        int rescode = 0;
        private ProgressDialog pDialog;
        /**
         * This reqbody hides the outer field, so the registration body is not touched.
         */
        String en_json, reqbody;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                dialog = new Dialog(Login.this);
                dialog.setContentView(R.layout.progressbarlayout);
                dialog.setCancelable(false);
                dialog.show();
                encdec = new CryptLib();
                JSONObject jobject = new JSONObject();

                jobject.put("imeino", imeino);
                jobject.put("dname", dname);
                jobject.put("captcha", "no captcha");
                // token here is the one from the GetOTP reply, which the server matches with
                // otpid.
                jobject.put("token", token);
                jobject.put("otpid", otpid);
                jobject.put("otp", inputotp);
                jobject.put("mobileno", mobileno);

                en_json = jobject.toString();
                en_json = encdec.encString(en_json);
                JSONObject jobject2 = new JSONObject();
                jobject2.put("reqValue", en_json);
                reqbody = jobject2.toString();

            } catch (Exception ex) {
                Log.e(TAG, " On PreExecute error: Check Otp ");
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String url = getResources().getString(R.string.checkotpurl);
            Log.e(TAG, "Req from url:" + url);
            HttpHandlerPostRequestBody sh = new HttpHandlerPostRequestBody();
            String resp = sh.makeServiceCall(url, reqbody);
            Log.e(TAG, "Response from url:" + resp);
            if (resp != null) {

                try {
                    JSONArray jsonArray = new JSONArray(resp);
                    Log.e(TAG, "Response from url:-");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonobject = jsonArray.getJSONObject(i);

                        // sts, message and token are read from each array element, and the last
                        // element wins. The reply's token replaces the stored one and is what the
                        // next screen receives.
                        otpstatus = jsonobject.getString("sts");
                        otpstatus = encdec.decString(otpstatus);
                        otpmessage = jsonobject.getString("message");
                        otpmessage = encdec.decString(otpmessage);

                        token = jsonobject.getString("token");
                        token = encdec.decString(token);
                    }

                } catch (final Exception ex) {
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
                    // Success needs sts exactly 1 and message exactly otp matched. Every other
                    // combination, including status 0 with any message, ends in the same
                    // not-matched alert.
                    if (otpstatus != null && otpstatus.length() > 0 && otpstatus.equals("1")) {
                        if (otpmessage != null && otpmessage.length() > 0 && otpmessage.equals("otp matched")) {
                            // For Plantation, user ids 98 and 99 go straight to DashBoard with no
                            // extras and nothing saved, so keepmelogin is not set for them. Other
                            // users are routed by role and status as in onCreate, saving the
                            // profile first, and a pair matching none of the branches leaves the
                            // screen up with no message.
                            if (AppType.equals("Plantation")) {
                                if (surid.equals("98")) {
                                    Intent intent = new Intent(Login.this, DashBoard.class);
                                    startActivity(intent);
                                    System.gc();
                                    finish();
                                } else if (surid.equals("99")) {
                                    Intent intent = new Intent(Login.this, DashBoard.class);
                                    startActivity(intent);
                                    System.gc();
                                    finish();
                                } else if (role.equals("Y") && status.equals("Y")) {
                                    SaveDataSharedPrefObj();
                                    ActivityDialog();
                                } else if (role.equals("N") && status.equals("Y")) {
                                    SaveDataSharedPrefObj();
                                    try {
                                        ActivityDialog();
                                    } catch (Exception ex) {
                                        Log.e(TAG, "error: Exception");
                                    }
                                } else if (role.equals("USER") && status.equals("Y")) {
                                    SaveDataSharedPrefObj();
                                    try {
                                        JSONObject jobject = new JSONObject();
                                        jobject.put("user_row_id", user_row_id);
                                        jobject.put("userid", surid);
                                        jobject.put("mobile", mobile);
                                        jobject.put("name", name);
                                        jobject.put("role", role);
                                        jobject.put("status", status);
                                        if (token != null && token.length() > 0) {
                                            jobject.put("token", token);
                                        } else {
                                            jobject.put("token", "keepmelogin");
                                        }

                                        String jobdata = jobject.toString();
                                        Intent intent = new Intent(Login.this, UploadPhoto.class);
                                        intent.putExtra("jsonvaluestr", jobdata);
                                        startActivity(intent);
                                        System.gc();
                                        finish();
                                    } catch (Exception ex) {
                                        Log.e(TAG, "error: Exception");
                                    }
                                }
                            } else if (AppType.equals("RWH")) {
                                SaveDataSharedPrefObj();
                                try {
                                    JSONObject jobject = new JSONObject();
                                    jobject.put("user_row_id", user_row_id);
                                    jobject.put("userid", surid);
                                    jobject.put("mobile", mobile);
                                    jobject.put("name", name);
                                    jobject.put("role", role);
                                    jobject.put("status", status);
                                    if (token != null && token.length() > 0) {
                                        jobject.put("token", token);
                                    } else {
                                        jobject.put("token", "keepmelogin");
                                    }

                                    String jobdata = jobject.toString();
                                    Intent intent = new Intent(Login.this, RWHDetails.class);
                                    intent.putExtra("jsonvaluestr", jobdata);
                                    startActivity(intent);
                                    System.gc();
                                    finish();
                                } catch (Exception ex) {
                                    Log.e(TAG, "error: Exception");
                                }
                            } else if (AppType.equals("RWHSTATUS")) {
                                SaveDataSharedPrefObj();
                                try {
                                    JSONObject jobject = new JSONObject();
                                    jobject.put("user_row_id", user_row_id);
                                    jobject.put("userid", surid);
                                    jobject.put("mobile", mobile);
                                    jobject.put("name", name);
                                    jobject.put("role", role);
                                    jobject.put("status", status);
                                    if (token != null && token.length() > 0) {
                                        jobject.put("token", token);
                                    } else {
                                        jobject.put("token", "keepmelogin");
                                    }

                                    String jobdata = jobject.toString();
                                    Intent intent = new Intent(Login.this, RWHDetails.class);
                                    intent.putExtra("jsonvaluestr", jobdata);
                                    startActivity(intent);
                                    System.gc();
                                    finish();
                                } catch (Exception ex) {
                                    Log.e(TAG, "error: Exception");
                                }
                            }
                        } else {
                            alertdialog("OTP is not matched. Please try again");
                        }
                    } else if (otpstatus != null && otpstatus.length() > 0 && otpstatus.equals("0")) {
                        if (otpmessage != null && otpmessage.length() > 0 && otpmessage.equals("otp not matched")) {
                            alertdialog("OTP is not matched. Please try again");
                        } else {
                            alertdialog("OTP is not matched. Please try again");
                        }
                    } else {
                        alertdialog("OTP is not matched. Please try again");
                    }
                } catch (Exception ex) {
                    String msg = getString(R.string.exception_msg);
                    alertdialog(msg);
                }
            } catch (Exception ex) {
                String msg = getString(R.string.exception_msg);
                alertdialog(msg);
            }
        }
    }

    /**
     * Asks the server to send a code for mobileno. The reply carries the user's profile plus the
     * otpid that CheckOTP needs, so this task must complete before a code is checked.
     */
    public class GetOTP extends AsyncTask<Void, Void, Void> {

        Dialog dialog;
        int rescode = 0;
        private ProgressDialog pDialog;
        String en_json, reqbody;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                dialog = new Dialog(Login.this);
                dialog.setContentView(R.layout.progressbarlayout);
                dialog.setCancelable(false);
                dialog.show();
                encdec = new CryptLib();
                JSONObject jobject = new JSONObject();

                jobject.put("imeino", imeino);
                jobject.put("dname", dname);
                jobject.put("captcha", "no captcha");
                jobject.put("mobileno", mobileno);
                // The first request carries the fixed token 0; the real token comes back in the
                // reply.
                jobject.put("token", "0");

                en_json = jobject.toString();
                en_json = encdec.encString(en_json);
                JSONObject jobject2 = new JSONObject();
                jobject2.put("reqValue", en_json);
                reqbody = jobject2.toString();
            } catch (Exception ex) {
                Log.e(TAG, "Couldn't get json from server.");
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {

            String url = getResources().getString(R.string.getotpurl);
            Log.e(TAG, "Req from url:" + url);
            HttpHandlerPostRequestBody sh = new HttpHandlerPostRequestBody();
            String resp = sh.makeServiceCall(url, reqbody);
            Log.e(TAG, "Response from url:" + resp);
            if (resp != null) {
                try {
                    // Fields are overwritten per array element, so the last element wins. status
                    // is taken from the reply's empCode field and role from its email field, and
                    // these are the values later compared with Y, N and USER.
                    JSONArray jsonArray = new JSONArray(resp);
                    Log.e(TAG, "Response from url:-");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonobject = jsonArray.getJSONObject(i);

                        user_row_id = jsonobject.getString("userrowid");
                        user_row_id = encdec.decString(user_row_id);

                        surid = jsonobject.getString("userid");
                        surid = encdec.decString(surid);

                        name = jsonobject.getString("username");
                        name = encdec.decString(name);

                        status = jsonobject.getString("empCode");//empCode
                        status = encdec.decString(status);

                        role = jsonobject.getString("email");
                        role = encdec.decString(role);

                        mobile = jsonobject.getString("mobile");
                        mobile = encdec.decString(mobile);

                        otpid = jsonobject.getString("otpid");
                        otpid = encdec.decString(otpid);

                        otp = jsonobject.getString("otp");
                        otp = encdec.decString(otp);

                        token = jsonobject.getString("token");
                        token = encdec.decString(token);
                    }

                } catch (final Exception ex) {
                    Log.e(TAG, " Json parsing error: ");
                    // A parse failure clears surid, so onPostExecute takes the not-correct branch.
                    surid = null;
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
                    // Three outcomes from surid and name. surid 0 with a non-empty name means
                    // unregistered and opens the registration form. A non-zero surid with a name
                    // other than 0 shows the OTP input. Anything else reports the number as not
                    // correct and hides the OTP input, for example a null surid, or surid 5 with
                    // name 0; surid 0 with name 0 still takes the first branch.
                    if (surid != null && surid.length() > 0 && surid.equals("0")
                            && name != null && name.length() > 0) {
                        alertdialog("Mobile No. is not registered.");
                        fab.setVisibility(View.GONE);
                        login_layout.setVisibility(View.GONE);
                        registration_layout.setVisibility(View.VISIBLE);
                        // Runs on each unregistered reply, attaching the form's listeners again.
                        NewUserCreationDialog();
                    } else if (surid != null && surid.length() > 0 && !surid.equals("0")
                            && name != null && name.length() > 0 && !name.equals("0")) {
                        // The OTP field and its buttons are made visible only on this branch.
                        login_layout.setVisibility(View.VISIBLE);
                        linearotplayout.setVisibility(View.VISIBLE);
                        linearbtnlayout.setVisibility(View.VISIBLE);
                        fab.setVisibility(View.GONE);
                        registration_layout.setVisibility(View.GONE);
                    } else {
                        alertdialog("Mobile No. is not correct.");
                        login_layout.setVisibility(View.VISIBLE);
                        linearotplayout.setVisibility(View.GONE);
                        linearbtnlayout.setVisibility(View.GONE);
                        fab.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    String msg = getString(R.string.exception_msg);
                    alertdialog(msg);
                }
            } catch (Exception ex) {
                String msg = getString(R.string.exception_msg);
                alertdialog(msg);
            }
        }
    }

    /**
     * Returns a random decimal string of exactly no digits. min is 10^(no-1), and nextInt(9 * min)
     * adds 0 to 9*min - 1; for example, no = 3 gives 100 plus 0..899, so 100..999. The digit count
     * holds for no from 1 to 9: no = 0 makes min 0 so that nextInt throws, and above 9 the int
     * product overflows.
     */
    public static String generateImeiNo(int no) {
        int min = (int) Math.pow(10, no - 1);
        Random rand = new Random();

        return min + rand.nextInt(9 * min) + "";
    }
}
