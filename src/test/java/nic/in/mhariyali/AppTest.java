package nic.in.mhariyali;

import static org.junit.Assert.assertEquals;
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

import dataencryption.CryptLib;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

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
            }
        }
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
    }

    /** Runs the main looper until the condition holds, while the app's background tasks work. */
    static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 800; i++) {
            shadowOf(Looper.getMainLooper()).idle();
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

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen that the activity starts next, checked and started in its turn. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = nextStarted(from);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return start(expected, next);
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
