/*
 * Drives the Login screen through OTP login, registration, the resend limit, the saved-login
 * shortcut and SMS auto-fill. Each test checks which activity an outcome opens and what login JSON
 * travels in its jsonvaluestr extra. Tests that log in more than once share the "samlogin"
 * preferences, so they call forgetLogin between logins. The SMS tests build GSM SMS-DELIVER PDUs
 * with smsDeliverPdu and broadcast them as SMS_RECEIVED intents.
 */
package nic.in.mhariyali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Telephony;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    /**
     * Clearing samlogin drops the keepmelogin flag. Without that, the next Login start would skip
     * the OTP steps and open ActivitySelection at once, as nextStartSkipsLoginWhileLoggedIn shows,
     * and the routing checked next would not depend on the new user.
     */
    private void forgetLogin() {
        app.getSharedPreferences("samlogin", 0).edit().clear().commit();
    }

    @Test
    public void otpLoginRoutesByUserIdRoleAndAppType() throws Exception {
        // Routing depends on the user and the AppType. With Plantation, Y_USER and 9876500002
        // reach ActivitySelection, USER_98 and 9876500099 reach DashBoard, and PLAIN_USER reaches
        // UploadPhoto with role USER. With RWH or RWHSTATUS, Y_USER reaches RWHDetails.
        Intent next = logIn("Plantation", Y_USER);
        assertOpens(ActivitySelection.class, next);
        JSONObject login = new JSONObject(next.getStringExtra("jsonvaluestr"));
        assertEquals("101", login.getString("userid"));
        assertEquals("Y", login.getString("role"));

        forgetLogin();
        assertOpens(ActivitySelection.class, logIn("Plantation", "9876500002"));
        forgetLogin();
        assertOpens(DashBoard.class, logIn("Plantation", USER_98));
        assertOpens(DashBoard.class, logIn("Plantation", "9876500099"));
        next = logIn("Plantation", PLAIN_USER);
        assertOpens(UploadPhoto.class, next);
        assertEquals("USER", new JSONObject(next.getStringExtra("jsonvaluestr")).getString("role"));
        forgetLogin();
        assertOpens(RWHDetails.class, logIn("RWH", Y_USER));
        forgetLogin();
        next = logIn("RWHSTATUS", Y_USER);
        assertOpens(RWHDetails.class, next);
        assertEquals("101", new JSONObject(next.getStringExtra("jsonvaluestr")).getString("userid"));
    }

    @Test
    public void wrongNumberAndWrongOtpAreRefused() {
        Login login = openLogin("Plantation");
        EditText mobile = login.findViewById(R.id.editmobno);
        mobile.setText("98765");
        // The mobile field validates as it is typed: five digits give the length error, while ten
        // digits starting with 0 give the format error.
        assertEquals("Enter 10 digit mobile no.", String.valueOf(mobile.getError()));
        mobile.setText("0987650000");
        assertEquals("Mobile no is not correct", String.valueOf(mobile.getError()));

        // A valid number of a known user makes Login request an OTP, and the OTP layout becomes
        // visible once the request completes.
        mobile.setText(Y_USER);
        waitUntil(() -> login.findViewById(R.id.otp_layout).getVisibility() == View.VISIBLE);
        // Taking whichever of 111111 and 222222 differs from the issued login.otp guarantees a
        // wrong code, whatever OTP was issued.
        String wrong = login.otp.equals("111111") ? "222222" : "111111";
        ((EditText) login.findViewById(R.id.otp_edit)).setText(wrong);
        login.findViewById(R.id.buttloginsubmit).performClick();
        alert("OTP is not matched. Please try again");
        // A refused OTP must not start any activity.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void theTypedOtpIsCheckedByTheServer() {
        // Unlike the test above, no submit button is pressed: typing the code alone triggers the
        // check. The refusal comes as an alert, with no error set on the field.
        Login login = requestOtp("Plantation", Y_USER);
        EditText otp = login.findViewById(R.id.otp_edit);
        otp.setText(login.otp.equals("111111") ? "222222" : "111111");
        alert("OTP is not matched. Please try again");
        assertNull(otp.getError());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void withoutThePhoneStatePermissionLoginAndActivitySelectionWork() {
        // Denying READ_PHONE_STATE shows that neither Login nor ActivitySelection needs it to log
        // in or to open UploadPhoto.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        Intent next = logIn("Plantation", Y_USER);
        ActivitySelection selection = start(ActivitySelection.class, assertOpens(ActivitySelection.class, next));
        selection.findViewById(R.id.activity_plantation).performClick();
        assertOpens(UploadPhoto.class, nextStarted(selection));
    }

    @Test
    public void resendStopsAfterItsLimit() {
        Login login = requestOtp("Plantation", Y_USER);
        String firstOtp = login.otpid;
        // Each of the four resends must produce a new otpid before the next click; waitUntil holds
        // the loop until the id changes.
        for (int i = 0; i < 4; i++) {
            String before = login.otpid;
            login.findViewById(R.id.buttloginresendotp).performClick();
            waitUntil(() -> !login.otpid.equals(before));
        }
        assertNotEquals(firstOtp, login.otpid);
        String last = login.otpid;
        // The fifth resend is refused with an alert and leaves the last otpid in place.
        login.findViewById(R.id.buttloginresendotp).performClick();
        alert("You can not generate OTP more then 3 times.");
        assertEquals(last, login.otpid);
    }

    @Test
    public void unknownNumberRegistersAndThenLogsIn() throws Exception {
        String mobile = "9123400001";
        Login login = openLogin("Plantation");
        ((EditText) login.findViewById(R.id.editmobno)).setText(mobile);
        // An unregistered number raises this alert; pressing its positive button swaps the login
        // layout for the registration layout.
        pressPositive(alert("Mobile No. is not registered."));
        assertEquals(View.VISIBLE, login.findViewById(R.id.registration_layout).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.login_layout).getVisibility());

        // Submitting with empty fields reports the first missing one by toast, in the order name,
        // e-mail, age, profession. Each step fills one field and then checks the next complaint.
        login.findViewById(R.id.buttsubmit).performClick();
        assertEquals("Enter User Name", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.editname)).setText("Kiran Sood");
        login.findViewById(R.id.buttsubmit).performClick();
        assertEquals("Enter E-mail", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.editmailid)).setText("kiran@example.org");
        login.findViewById(R.id.buttsubmit).performClick();
        assertEquals("Enter Age", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.ageid)).setText("34");
        login.findViewById(R.id.buttsubmit).performClick();
        assertEquals("Select Profession", ShadowToast.getTextOfLatestToast());
        RadioGroup professions = login.findViewById(R.id.usertyperadioGroup);
        ((RadioButton) professions.getChildAt(1)).setChecked(true);
        login.findViewById(R.id.buttsubmit).performClick();
        // After a successful registration the login layout returns. The same number then logs in
        // as an ordinary USER carrying the registered name.
        pressPositive(alert("Registration successful"));
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_layout).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.registration_layout).getVisibility());

        Intent next = logIn("Plantation", mobile);
        assertOpens(UploadPhoto.class, next);
        JSONObject user = new JSONObject(next.getStringExtra("jsonvaluestr"));
        assertEquals("Kiran Sood", user.getString("name"));
        assertEquals("USER", user.getString("role"));
    }

    @Test
    public void nextStartSkipsLoginWhileLoggedIn() throws Exception {
        logIn("Plantation", Y_USER);
        SharedPreferences stored = app.getSharedPreferences("samlogin", 0);
        // The saved name differs from the plain name, yet the intent below carries Asha Verma, so
        // the shortcut turns the stored value back into the plain name before passing it on.
        assertTrue(stored.getBoolean("keepmelogin", false));
        assertNotEquals("Asha Verma", stored.getString("shname", null));

        // Reopening Login with keepmelogin set starts ActivitySelection straight away and finishes
        // Login, with no OTP step. The token in the forwarded JSON is the literal keepmelogin.
        Login again = openLogin("Plantation");
        Intent next = nextStarted(again);
        assertOpens(ActivitySelection.class, next);
        JSONObject user = new JSONObject(next.getStringExtra("jsonvaluestr"));
        assertEquals("Asha Verma", user.getString("name"));
        assertEquals("keepmelogin", user.getString("token"));
        assertTrue(again.isFinishing());
    }

    @Test
    public void otpFromAnIncomingSmsLogsIn() {
        Login login = requestOtp("Plantation", Y_USER);
        // The OTP arrives in a broadcast SMS. Login copies the code into the OTP field and logs in
        // without any button press.
        app.sendBroadcast(sms("9000000000", "Your OTP is : " + login.otp));
        waitUntil(() -> login.otp.equals(((EditText) login.findViewById(R.id.otp_edit)).getText().toString()));
        assertOpens(ActivitySelection.class, nextStarted(login));
    }

    @Test
    public void aShortSmsIsNotTakenForTheOtp() {
        Login login = requestOtp("Plantation", Y_USER);
        // A text too short to hold an OTP is ignored, so the field stays empty. A proper message
        // sent afterwards still logs in.
        app.sendBroadcast(sms("9000000001", "Call me"));
        waitUntil(() -> true);
        assertEquals("", ((EditText) login.findViewById(R.id.otp_edit)).getText().toString());
        app.sendBroadcast(sms("9000000000", "Your OTP is : " + login.otp));
        assertOpens(ActivitySelection.class, nextStarted(login));
    }

    /**
     * The 3gpp format makes the platform parse each pdus entry as a GSM PDU; one message fits in
     * the single PDU sent here.
     */
    private static Intent sms(String from, String text) {
        return new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{smsDeliverPdu(from, text)})
                .putExtra("format", "3gpp");
    }

    /** A GSM SMS-DELIVER PDU in the 7-bit alphabet, as the radio hands it to the app. */
    private static byte[] smsDeliverPdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre address
        pdu.write(0x04); // SMS-DELIVER, no more messages
        // The address length counts digits, not bytes: a ten-digit number gives 10 and takes five
        // bytes below.
        pdu.write(from.length());
        pdu.write(0x81);
        // Digits are packed two per byte, with the later digit in the high nibble, so for
        // 9000000000 the first byte is 0x09. An odd-length number pads its last high nibble with
        // 0xF.
        for (int i = 0; i < from.length(); i += 2) {
            int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
            pdu.write(high << 4 | (from.charAt(i) - '0'));
        }
        pdu.write(0x00); // protocol identifier
        pdu.write(0x00); // GSM 7-bit data coding
        pdu.write(new byte[]{0x62, 0x21, (byte) 0x81, 0x11, 0x00, 0x00, 0x00}, 0, 7);
        // In 7-bit coding the user data length counts characters, not bytes.
        pdu.write(text.length());
        // Each character takes seven bits, rounded up to whole bytes: "Call me" has 7 characters,
        // or 49 bits, so (49 + 7) / 8 = 7 bytes.
        byte[] packed = new byte[(text.length() * 7 + 7) / 8];
        // Bits are written least significant first into one continuous stream, so a character can
        // straddle two bytes. Each character's low seven bits serve as its GSM code, which matches
        // the GSM default alphabet for the letters, digits, spaces and colon these tests send.
        for (int i = 0, bit = 0; i < text.length(); i++) {
            for (int b = 0; b < 7; b++, bit++) {
                if ((text.charAt(i) >> b & 1) != 0) {
                    packed[bit / 8] |= 1 << (bit % 8);
                }
            }
        }
        pdu.write(packed, 0, packed.length);
        return pdu.toByteArray();
    }
}
