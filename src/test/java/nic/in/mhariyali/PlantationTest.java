/*
 * Exercises ActivitySelection and UploadPhoto as a logged-in user whose login JSON is the LOGIN
 * constant. The tests cover choosing a job, the logout dialog on back, filling the plantation form
 * step by step, capturing and uploading a photo, and the lifetime of the location listener.
 * fillFormUpToThePhoto and chooseLocality walk the form in the order its sections appear, because
 * each choice reveals or loads the next section. Uploads are then read back through backend and
 * download to confirm what was stored.
 */
package nic.in.mhariyali;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PlantationTest extends AppTest {

    /**
     * Has the same shape as the login JSON that Login passes on in jsonvaluestr, so these screens
     * can be started directly without logging in.
     */
    static final String LOGIN = "{\"user_row_id\":\"1\",\"userid\":\"101\",\"mobile\":\"9876500001\","
            + "\"name\":\"Asha Verma\",\"role\":\"Y\",\"status\":\"Y\",\"token\":\"t0\"}";

    @Test
    public void activitySelectionOpensTheTwoJobsAndAsksBeforeLeaving() {
        Intent withLogin = new Intent(app, ActivitySelection.class).putExtra("jsonvaluestr", LOGIN);
        ActivitySelection screen = start(ActivitySelection.class, withLogin);
        // Each job button forwards the login JSON unchanged to the screen it opens.
        screen.findViewById(R.id.activity_plantation).performClick();
        Intent next = nextStarted(screen);
        assertOpens(UploadPhoto.class, next);
        assertEquals(LOGIN, next.getStringExtra("jsonvaluestr"));

        screen = start(ActivitySelection.class, withLogin);
        screen.findViewById(R.id.activity_inspection).performClick();
        next = nextStarted(screen);
        assertOpens(Inspection.class, next);
        assertEquals(LOGIN, next.getStringExtra("jsonvaluestr"));

        screen = start(ActivitySelection.class, withLogin);
        // Both answers to the logout question lead to AppSelection. With keepmelogin saved
        // beforehand, the positive answer also empties samlogin entirely.
        screen.onBackPressed();
        press(alert("Do you want to logout?"), DialogInterface.BUTTON_NEGATIVE);
        assertOpens(AppSelection.class, nextStarted(screen));

        app.getSharedPreferences("samlogin", 0).edit().putBoolean("keepmelogin", true).commit();
        screen = start(ActivitySelection.class, withLogin);
        screen.onBackPressed();
        pressPositive(alert("Do you want to logout?"));
        assertOpens(AppSelection.class, nextStarted(screen));
        assertTrue(app.getSharedPreferences("samlogin", 0).getAll().isEmpty());
    }

    /**
     * This is the usual form walk, with a location fix in place before the location fields are
     * tapped.
     */
    private UploadPhoto fillFormUpToThePhoto(String speciesName, String landmark) {
        return fillFormUpToThePhoto(speciesName, landmark, true);
    }

    /**
     * Opens UploadPhoto as Login does and fills the form as far as the photo, the start and end
     * locations taken after a location fix or, when located is false, before any.
     */
    private UploadPhoto fillFormUpToThePhoto(String speciesName, String landmark, boolean located) {
        // Location and the GPS provider are switched on before the screen starts, so its location
        // taps can listen on GPS.
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        UploadPhoto upload = start(UploadPhoto.class, new Intent(app, UploadPhoto.class).putExtra("jsonvaluestr", LOGIN));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.1048);
        here.setLongitude(77.1734);
        // Simulating the fix before any field is tapped is what makes the start location show
        // coordinates. Without it, both coordinates read N/A.
        if (located) {
            shadowOf(locations).simulateLocation(here);
        }

        chooseLocality(upload, "Shimla", "The Ridge");
        // Choosing a locality reveals the plantation question. Answering it with the first option
        // loads the species spinner, and the plant number field starts at 1.
        assertEquals(View.VISIBLE, upload.findViewById(R.id.radio_linearlayout).getVisibility());
        ((RadioButton) ((RadioGroup) upload.findViewById(R.id.radio_ans1_group)).getChildAt(0)).setChecked(true);
        Spinner species = upload.findViewById(R.id.spinner_species);
        waitUntil(() -> upload.findViewById(R.id.speciesyspin_layout).getVisibility() == View.VISIBLE && species.getAdapter() != null);
        assertEquals("1", ((EditText) upload.findViewById(R.id.plant_no)).getText().toString());
        select(species, speciesName);

        // The start location is filled on tap from the last fix. Tapping the end location as well
        // reveals the photo section, where height, landmark and no_pp are then filled.
        upload.findViewById(R.id.start_location).performClick();
        assertEquals(located ? "Latitude - 31.1048,  Longitude - 77.1734" : "Latitude - N/A,  Longitude - N/A",
                ((EditText) upload.findViewById(R.id.start_location)).getText().toString());
        upload.findViewById(R.id.end_location).performClick();
        assertEquals(View.VISIBLE, upload.findViewById(R.id.upload_phot_layout).getVisibility());
        select(upload.findViewById(R.id.spinner_height), "0.5 - 1 Meter");
        ((EditText) upload.findViewById(R.id.landmark_location)).setText(landmark);
        ((EditText) upload.findViewById(R.id.no_pp)).setText("4");
        return upload;
    }

    /**
     * Native graphics make the JPEG below a real encoding, so the activity's decoding and scaling
     * produce a real bitmap.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void uploadsAPlantationWithItsPhoto() throws Exception {
        UploadPhoto upload = fillFormUpToThePhoto("Deodar", "Beside the bandstand");
        ListView plants = upload.findViewById(R.id.plant_name_list);
        // Deodar's plant list loads asynchronously with two entries, and the second entry's radio
        // button is clicked.
        waitUntil(() -> plants.getAdapter() != null && plants.getAdapter().getCount() == 2);
        plants.getAdapter().getView(1, null, plants).findViewById(R.id.rb_Choice).performClick();

        // The image button offers a choice. Item 0 is the camera, which the activity starts for a
        // result with ACTION_IMAGE_CAPTURE.
        upload.findViewById(R.id.imgclick_btn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera is imitated by writing a JPEG to the path the activity handed out and
        // returning RESULT_OK with no data, so the activity has to read the photo from
        // imageFilePath.
        Bitmap photo = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(40, 120, 40));
        try (FileOutputStream out = new FileOutputStream(upload.imageFilePath)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);
        // The 2000 x 1500 photo is shown scaled to 1280 x 960: both sides are divided by 2000 /
        // 1280 = 1.5625, which keeps the 4:3 shape.
        Bitmap shown = ((BitmapDrawable) ((ImageView) upload.findViewById(R.id.hmimg)).getDrawable()).getBitmap();
        assertEquals(1280, shown.getWidth());
        assertEquals(960, shown.getHeight());

        // A successful upload is confirmed by an alert, after which the screen returns to
        // ActivitySelection with the same login.
        upload.findViewById(R.id.img_upld_btn).performClick();
        pressPositive(alert("Details of Plant have been saved successfully"));
        Intent next = nextStarted(upload);
        assertOpens(ActivitySelection.class, next);
        assertEquals("101", new JSONObject(next.getStringExtra("jsonvaluestr")).getString("userid"));

        // The listing is queried by city, locality and species. The landmark picks out this
        // upload's row among any others there, and the loop keeps the last row that matches.
        List<JSONObject> listed = backend("/details", new JSONObject()
                .put("city_code", "1").put("loc_code", "101").put("species_code", "1").put("plant_code", "99999"));
        JSONObject stored = null;
        for (JSONObject row : listed) {
            if (row.getString("LAND_MARK").equals("Beside the bandstand")) {
                stored = row;
            }
        }
        assertEquals("Deodar", stored.getString("SPECIES"));
        assertEquals("0.5 - 1 Meter", stored.getString("HEIGHT"));
        // TOTAL_PLANTS follows the plant number field, which showed 1, not the 4 typed into no_pp.
        assertEquals("1", stored.getString("TOTAL_PLANTS"));
        // The stored photo must equal the bytes the activity sent, fetched by the row's
        // ACTIVITY_DET_CODE.
        assertArrayEquals(upload.image_byteArray, download(app.getString(R.string.getimageurl) + stored.getString("ACTIVITY_DET_CODE")));
    }

    @Test
    public void aMissingPhotoStopsTheUpload() throws Exception {
        // Choosing OTHER PLANTS reveals a species question and, once that is answered, a caption
        // field that names the plant.
        UploadPhoto upload = fillFormUpToThePhoto("OTHER PLANTS", "Near the old gate");
        assertEquals(View.VISIBLE, upload.findViewById(R.id.species_radiolinearlayout).getVisibility());
        ((RadioButton) ((RadioGroup) upload.findViewById(R.id.radio_species_group)).getChildAt(0)).setChecked(true);
        assertEquals(View.VISIBLE, upload.findViewById(R.id.caption_layout).getVisibility());
        ((EditText) upload.findViewById(R.id.editcaption)).setText("Rhododendron");

        // Without a photo the upload stops at a toast and starts no activity.
        upload.findViewById(R.id.img_upld_btn).performClick();
        assertEquals("Please Capture Image", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> true);
        assertNull(shadowOf(upload).getNextStartedActivity());
        // Species code 9 is where this test looks for the OTHER PLANTS upload, and no row there
        // may carry its landmark.
        List<JSONObject> listed = backend("/details", new JSONObject()
                .put("city_code", "1").put("loc_code", "101").put("species_code", "9").put("plant_code", "99999"));
        for (JSONObject row : listed) {
            assertTrue(!row.getString("LAND_MARK").equals("Near the old gate"));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void locationsTakenBeforeAnyFixAreRefused() throws Exception {
        // With no fix, the location fields read N/A. A photo is still supplied, so the refusal can
        // only come from the missing start latitude.
        UploadPhoto upload = fillFormUpToThePhoto("OTHER PLANTS", "Below the water tank", false);
        ((RadioButton) ((RadioGroup) upload.findViewById(R.id.radio_species_group)).getChildAt(0)).setChecked(true);
        ((EditText) upload.findViewById(R.id.editcaption)).setText("Rhododendron");
        upload.findViewById(R.id.imgclick_btn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(upload).getNextStartedActivityForResult().intent;
        try (FileOutputStream out = new FileOutputStream(upload.imageFilePath)) {
            // A small blank bitmap is enough, because only the presence of a photo matters here.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);

        upload.findViewById(R.id.img_upld_btn).performClick();
        assertEquals("Start Latitude Cant not be empty.", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> true);
        List<JSONObject> listed = backend("/details", new JSONObject()
                .put("city_code", "1").put("loc_code", "101").put("species_code", "9").put("plant_code", "99999"));
        for (JSONObject row : listed) {
            assertTrue(!row.getString("LAND_MARK").equals("Below the water tank"));
        }
    }

    @Test
    public void locationTapsKeepOneListenerThatStopsWithTheScreen() {
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<UploadPhoto> screen = Robolectric.buildActivity(UploadPhoto.class,
                new Intent(app, UploadPhoto.class).putExtra("jsonvaluestr", LOGIN)).setup();
        UploadPhoto upload = screen.get();
        // Three taps across both fields must share one GPS listener instead of registering one per
        // tap.
        upload.findViewById(R.id.start_location).performClick();
        upload.findViewById(R.id.end_location).performClick();
        upload.findViewById(R.id.start_location).performClick();
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.1048);
        here.setLongitude(77.1734);
        // A fix that arrives after the taps is still picked up: tapping the end location
        // afterwards shows its coordinates.
        shadowOf(locations).simulateLocation(here);
        waitUntil(() -> true);
        upload.findViewById(R.id.end_location).performClick();
        assertEquals("Latitude - 31.1048, Longitude - 77.1734", ((EditText) upload.findViewById(R.id.end_location)).getText().toString());
        // Destroying the activity must unregister the listener, leaving none on GPS.
        screen.destroy();
        assertTrue(shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
    }

    /** Chooses the city, the GPRA area and the locality in UploadPhoto. */
    private static void chooseLocality(UploadPhoto upload, String city, String locality) {
        Spinner cities = upload.findViewById(R.id.spinner_city);
        waitUntil(() -> cities.getAdapter() != null && cities.getAdapter().getCount() == 3);
        select(cities, city);
        ((RadioButton) ((RadioGroup) upload.findViewById(R.id.plantationtyperadioGroup)).getChildAt(0)).setChecked(true);
        Spinner localities = upload.findViewById(R.id.spinner_locality);
        waitUntil(() -> localities.getAdapter() != null && upload.findViewById(R.id.localityspin_layout).getVisibility() == View.VISIBLE);
        select(localities, locality);
    }

    @Test
    public void uploadWorksWithoutThePhoneStatePermission() {
        // With READ_PHONE_STATE denied, the screen still loads cities and localities and reveals
        // the plantation question.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        UploadPhoto upload = start(UploadPhoto.class, new Intent(app, UploadPhoto.class).putExtra("jsonvaluestr", LOGIN));
        chooseLocality(upload, "Shimla", "The Ridge");
        assertEquals(View.VISIBLE, upload.findViewById(R.id.radio_linearlayout).getVisibility());
    }

    @Test
    public void aNewCityTakesAwayTheOldLocality() {
        UploadPhoto upload = start(UploadPhoto.class, new Intent(app, UploadPhoto.class).putExtra("jsonvaluestr", LOGIN));
        chooseLocality(upload, "Shimla", "The Ridge");
        // Changing the city hides the locality and the plantation question again until a locality
        // of the new city is chosen. The same walk then works for Solan.
        select(upload.findViewById(R.id.spinner_city), "Solan");
        assertEquals(View.GONE, upload.findViewById(R.id.localityspin_layout).getVisibility());
        assertEquals(View.GONE, upload.findViewById(R.id.radio_linearlayout).getVisibility());
        chooseLocality(upload, "Solan", "Mall Road Solan");
    }

    @Test
    public void backOffersLogoutOrReturn() {
        UploadPhoto upload = start(UploadPhoto.class, new Intent(app, UploadPhoto.class).putExtra("jsonvaluestr", LOGIN));
        upload.onBackPressed();
        // Declining logout from UploadPhoto returns to ActivitySelection.
        press(alert("Do you want to logout?"), DialogInterface.BUTTON_NEGATIVE);
        assertOpens(ActivitySelection.class, nextStarted(upload));

        app.getSharedPreferences("samlogin", 0).edit().putBoolean("keepmelogin", true).commit();
        upload = start(UploadPhoto.class, new Intent(app, UploadPhoto.class).putExtra("jsonvaluestr", LOGIN));
        upload.onBackPressed();
        AlertDialog logout = alert("Do you want to logout?");
        // Accepting logout with keepmelogin saved opens AppSelection without the login extra and
        // empties samlogin.
        pressPositive(logout);
        Intent next = assertOpens(AppSelection.class, nextStarted(upload));
        assertNull(next.getStringExtra("jsonvaluestr"));
        assertTrue(app.getSharedPreferences("samlogin", 0).getAll().isEmpty());
    }
}
