package nic.in.mhariyali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;

import dataencryption.CryptLib;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandInServer;

/**
 * What the screen tests share: the stand-in server on this machine, the parts a device supplies
 * (its phone id, the permissions the user granted), and waiting for the app's background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final String Y_USER = "9876500001";
    static final String USER_98 = "9876500098";
    static final String PLAIN_USER = "9876500003";

    private static boolean serverStarted;
    /**
     * The device's external storage, the same for every test of a Robolectric sandbox, as on a
     * device (FileProvider keeps the roots it first resolved).
     */
    private static Path externalStorage;

    Application app;

    @Before
    public void setUpDevice() throws Exception {
        synchronized (AppTest.class) {
            if (!serverStarted) {
                try {
                    new StandInServer(StandInServer.PORT, new File("stubs/server")).start();
                } catch (BindException alreadyRunning) {
                    // started by the tests of another Robolectric sandbox
                }
                serverStarted = true;
                externalStorage = Files.createTempDirectory("external-storage");
            }
        }
        ShadowEnvironment.setExternalStorageDirectory(externalStorage);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
    }

    /**
     * Runs the main looper, its clock keeping pace with real time, until the condition holds while
     * the app's background tasks work.
     */
    static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 1600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for the app");
    }

    /** The threads of the banner timers that are running now. */
    static Set<Thread> timerThreads() {
        Set<Thread> timers = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-")) {
                timers.add(thread);
            }
        }
        return timers;
    }

    Login openLogin(String appType) {
        return start(Login.class, new Intent(app, Login.class).putExtra("AppType", appType));
    }

    /** Types the mobile number into Login and waits for the OTP step. */
    Login requestOtp(String appType, String mobile) {
        Login login = openLogin(appType);
        ((EditText) login.findViewById(R.id.editmobno)).setText(mobile);
        waitUntil(() -> login.findViewById(R.id.otp_layout).getVisibility() == View.VISIBLE);
        return login;
    }

    /** Logs in with the OTP the server sent and returns the screen that Login starts. */
    Intent logIn(String appType, String mobile) {
        Login login = requestOtp(appType, mobile);
        ((EditText) login.findViewById(R.id.otp_edit)).setText(login.otp);
        return nextStarted(login);
    }

    /** Asks the stand-in server directly, as the screens do, and decrypts its answer rows. */
    static List<JSONObject> backend(String path, JSONObject request) throws Exception {
        CryptLib crypt = new CryptLib();
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + StandInServer.PORT + path).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(new JSONObject().put("reqValue", crypt.encString(request.toString())).toString().getBytes(StandardCharsets.UTF_8));
        JSONArray rows = new JSONArray(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        List<JSONObject> plain = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            JSONObject decrypted = new JSONObject();
            for (Iterator<String> names = row.keys(); names.hasNext(); ) {
                String name = names.next();
                decrypted.put(name, crypt.decString(row.getString(name)));
            }
            plain.add(decrypted);
        }
        return plain;
    }

    static byte[] download(String url) throws IOException {
        return new URL(url).openStream().readAllBytes();
    }

    /** Picks the item with the given text in a spinner, as a user would. */
    static void select(Spinner spinner, String item) {
        for (int i = 1; i < spinner.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(spinner.getAdapter().getItem(i)))) {
                waitUntil(() -> true); // the spinner's first layout reports its first selection
                spinner.setSelection(i);
                waitUntil(() -> true);
                return;
            }
        }
        throw new AssertionError(item + " is not offered");
    }

    /** Waits until the photo that came from the server, of the given width, replaces the placeholder. */
    static void waitForPhoto(ImageView photo, int width) {
        waitUntil(() -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == width);
    }

    /** Clicks the toolbar's navigation icon. */
    static void clickNavigation(Toolbar toolbar) {
        assertNotNull(toolbar.getNavigationIcon());
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                child.performClick();
                return;
            }
        }
        throw new AssertionError("no navigation button");
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen that the activity starts next, checked and started in its turn. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        return start(expected, assertOpens(expected, nextStarted(from)));
    }

    /** Checks that the intent opens the expected screen, and hands the intent on. */
    static Intent assertOpens(Class<?> expected, Intent next) {
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for an alert dialog with the given message and returns it. */
    static AlertDialog alert(String message) {
        waitUntil(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pressPositive(AlertDialog dialog) {
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
