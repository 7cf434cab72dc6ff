/*
 * End-to-end tests of plantation inspection. A plantation is first posted to the backend, then
 * Inspection lists plantations by city, locality and species, InspectionForm records an
 * inspection, and ViewStatus and InspectionStatus show the result. chooseOaksAtMallRoad and
 * viewOaksAtMallRoad drive the cascade of spinners and radio buttons, waiting after each step
 * because the next level only appears once its data has loaded. row finds a plantation by
 * landmark, and each test stores its plantation under its own landmark so it never matches another
 * test's row. Further tests cover a refused submission, running without the phone state
 * permission, resetting the cascade on a city change, and toolbar and back navigation.
 */
package nic.in.mhariyali;

import static nic.in.mhariyali.PlantationTest.LOGIN;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import dataencryption.CryptLib;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

public class InspectionTest extends AppTest {

    /** A plantation that InspectionStatus is opened with and that has no inspections. */
    private static final String UNKNOWN_PLANTATION = "{\"city_name\":\"Solan\","
            + "\"locality_name\":\"Mall Road Solan\",\"species_name\":\"Oak\",\"plant_name\":\"Unknown\",\"date\":\"01-12-2026\","
            + "\"total_plants\":\"3\",\"length\":\"0\",\"height\":\"Above 1 Meter\",\"landmark\":\"Nowhere\",\"city_code\":\"2\","
            + "\"locality_code\":\"201\",\"species_code\":\"2\",\"plant_code\":\"99999\",\"detcode\":\"99999\",\"token\":\"t\"}";

    /** A group plantation of oaks at Mall Road, Solan, stored as UploadPhoto stores one. */
    private byte[] storePlantation(String landmark) throws Exception {
        // The login and the form are each encrypted with CryptLib and sent as value1 and value2,
        // with the photo as the IMAGE part. The result depends only on the server having stored
        // the record.
        CryptLib crypt = new CryptLib();
        JSONObject form = new JSONObject().put("city_code", "2").put("locality_code", "201").put("species_code", "2")
                .put("plant_code", "'21',").put("plantheight", "Above 1 Meter").put("plantlength", "1 - 5  Sq. Meter")
                .put("totalplant", "12").put("captionvalue", "Oak").put("landmark", landmark).put("plantation_type_code", "G");
        // These same photo bytes are uploaded and returned.
        byte[] photo = Files.readAllBytes(Paths.get("stubs/server/photos/rwh2.png"));
        MultipartEntity multipart = new MultipartEntity();
        multipart.addPart("value1", new StringBody(crypt.encString(LOGIN), StandardCharsets.UTF_8));
        multipart.addPart("value2", new StringBody(crypt.encString(form.toString()), StandardCharsets.UTF_8));
        multipart.addPart("IMAGE", new ByteArrayBody(photo, "image/jpeg", "plantation.jpg"));
        HttpPost post = new HttpPost(app.getString(R.string.uoldplanturl));
        post.setEntity(multipart);
        // Closing the content stream releases the connection; the reply itself is never read.
        new DefaultHttpClient().execute(post).getEntity().getContent().close();
        return photo;
    }

    /** The list row whose landmark is the given one, as its adapter draws it. */
    private static View row(ListView list, String landmark) {
        // Rows are built straight from the adapter with no convertView, so every position is
        // checked whether or not the ListView has laid it out. If no row matches, the test fails
        // with the landmark in the message.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (landmark.equals(((TextView) row.findViewById(R.id.landmark)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row for " + landmark);
    }

    private Inspection chooseOaksAtMallRoad() {
        // Inspection starts with the login JSON as jsonvaluestr. Each wait below lets the next
        // level's data arrive before a value is chosen from it.
        Inspection inspection = start(Inspection.class, new Intent(app, Inspection.class).putExtra("jsonvaluestr", LOGIN));
        Spinner cities = inspection.findViewById(R.id.spinner_city);
        waitUntil(() -> cities.getAdapter() != null);
        select(cities, "Solan");
        ((RadioButton) ((android.widget.RadioGroup) inspection.findViewById(R.id.plantationtyperadioGroup)).getChildAt(0)).setChecked(true);
        waitUntil(() -> inspection.findViewById(R.id.localityspin_layout).getVisibility() == View.VISIBLE);
        select(inspection.findViewById(R.id.spinner_locality), "Mall Road Solan");
        ((RadioButton) inspection.findViewById(R.id.group_plantation)).setChecked(true);
        waitUntil(() -> inspection.findViewById(R.id.speciesyspin_layout).getVisibility() == View.VISIBLE);
        select(inspection.findViewById(R.id.spinner_species), "Oak");
        ListView list = inspection.findViewById(R.id.details_list_view);
        waitUntil(() -> list.getAdapter() != null);
        return inspection;
    }

    /**
     * ViewStatus follows the same cascade, but radioButton_st reveals the localities and species
     * appear right after a locality is chosen.
     */
    private ViewStatus viewOaksAtMallRoad() {
        ViewStatus status = start(ViewStatus.class, new Intent(app, ViewStatus.class));
        Spinner cities = status.findViewById(R.id.spinner_city);
        waitUntil(() -> cities.getAdapter() != null);
        select(cities, "Solan");
        ((RadioButton) status.findViewById(R.id.radioButton_st)).setChecked(true);
        waitUntil(() -> status.findViewById(R.id.localityspin_layout).getVisibility() == View.VISIBLE);
        select(status.findViewById(R.id.spinner_locality), "Mall Road Solan");
        waitUntil(() -> status.findViewById(R.id.speciesyspin_layout).getVisibility() == View.VISIBLE);
        select(status.findViewById(R.id.spinner_species), "Oak");
        ListView plantations = status.findViewById(R.id.details_list_view);
        waitUntil(() -> plantations.getAdapter() != null);
        return status;
    }

    /**
     * Native graphics mode is used so the bitmap drawn and compressed below, and the photos loaded
     * into views, hold real pixels.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anInspectionIsRecordedAndThenShownInThePlantationStatus() throws Exception {
        storePlantation("Opposite the clock tower");
        Inspection inspection = chooseOaksAtMallRoad();
        View plantation = row(inspection.findViewById(R.id.details_list_view), "Opposite the clock tower");
        assertEquals("12", ((TextView) plantation.findViewById(R.id.total_plant)).getText().toString());
        // The plantation photo URL is kept in the image view's tag. It is saved here so ViewStatus
        // can later be checked for the same URL.
        String photoUrl = (String) plantation.findViewById(R.id.plant_imageview).getTag();
        assertTrue(photoUrl.startsWith(app.getString(R.string.getimageurl)));
        waitForPhoto(plantation.findViewById(R.id.plant_imageview), 160);
        plantation.findViewById(R.id.card_view).performClick();
        InspectionForm form = follow(inspection, InspectionForm.class);
        assertEquals("Oak", ((TextView) form.findViewById(R.id.species_plant)).getText().toString());
        assertEquals("Opposite the clock tower", ((TextView) form.findViewById(R.id.landmark)).getText().toString());
        waitForPhoto(form.findViewById(R.id.plant_imageview), 160);

        select(form.findViewById(R.id.spinner_condition), "Healthy");
        select(form.findViewById(R.id.spinner_height), "Above 1 Meter");
        ((EditText) form.findViewById(R.id.remark_edit)).setText("New leaves on most plants");
        // The camera is simulated by writing an 800 by 600 JPEG to the form's imageFilePath and
        // then returning RESULT_OK to the pending request. The form then reads that file.
        form.findViewById(R.id.imgclick_btn).performClick();
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(30, 90, 160));
        try (FileOutputStream out = new FileOutputStream(form.imageFilePath)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        form.findViewById(R.id.insp_submit_btn).performClick();
        // After the success alert, the form returns to Inspection with the same login extra.
        pressPositive(alert("Details of Inspection have been saved successfully"));
        Intent back = nextStarted(form);
        assertOpens(Inspection.class, back);
        assertEquals(LOGIN, back.getStringExtra("jsonvaluestr"));

        ViewStatus status = viewOaksAtMallRoad();
        View inspected = row(status.findViewById(R.id.details_list_view), "Opposite the clock tower");
        // The status row counts one inspection after the single submission.
        assertEquals("1", ((TextView) inspected.findViewById(R.id.inspection)).getText().toString());
        assertEquals(photoUrl, inspected.findViewById(R.id.plant_imageview).getTag());
        inspected.findViewById(R.id.card_view).performClick();

        InspectionStatus history = follow(status, InspectionStatus.class);
        assertEquals("Solan", ((TextView) history.findViewById(R.id.city_name)).getText().toString());
        assertEquals("Mall Road Solan", ((TextView) history.findViewById(R.id.locality_name)).getText().toString());
        assertEquals("Opposite the clock tower", ((TextView) history.findViewById(R.id.locality_landmark)).getText().toString());
        ListView inspections = history.findViewById(R.id.inspectionlist);
        waitUntil(() -> inspections.getAdapter() != null);
        assertEquals(1, inspections.getAdapter().getCount());
        View record = inspections.getAdapter().getView(0, null, inspections);
        assertEquals("Healthy", ((TextView) record.findViewById(R.id.condition)).getText().toString());
        assertEquals("Above 1 Meter", ((TextView) record.findViewById(R.id.height)).getText().toString());
        assertEquals("New leaves on most plants", ((TextView) record.findViewById(R.id.remark)).getText().toString());
        String inspectionPhoto = (String) record.findViewById(R.id.plant_imageview).getTag();
        assertTrue(inspectionPhoto.startsWith(app.getString(R.string.inspgetimageurl)));
        // The photo served from the inspection URL must match the form's image_byteArray byte for
        // byte.
        assertArrayEquals(form.image_byteArray, download(inspectionPhoto));
        waitForPhoto(record.findViewById(R.id.plant_imageview), 800);
    }

    @Test
    public void anInspectionWithoutConditionIsRefused() throws Exception {
        storePlantation("By the water tank");
        Inspection inspection = chooseOaksAtMallRoad();
        row(inspection.findViewById(R.id.details_list_view), "By the water tank").findViewById(R.id.card_view).performClick();
        InspectionForm form = follow(inspection, InspectionForm.class);
        // The form's activity_det_code is saved so the backend can be queried after the refused
        // submit. Its EDT field is expected to stay 0.
        String detcode = form.activity_det_code;
        select(form.findViewById(R.id.spinner_height), "Above 1 Meter");
        form.findViewById(R.id.insp_submit_btn).performClick();
        assertEquals("Please Select Plant Condition", ShadowToast.getTextOfLatestToast());
        // The settle step gives any started screen time to appear before the test checks that none
        // did.
        waitUntil(() -> true);
        assertNull(shadowOf(form).getNextStartedActivity());
        List<JSONObject> recorded = backend("/inspview", new JSONObject().put("activity_det_code", detcode));
        assertEquals("0", recorded.get(0).getString("EDT"));
    }

    @Test
    public void inspectionRunsWithoutThePhoneStatePermission() throws Exception {
        // With READ_PHONE_STATE denied, the form must still open and show the landmark.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        storePlantation("At the taxi stand");
        Inspection inspection = chooseOaksAtMallRoad();
        row(inspection.findViewById(R.id.details_list_view), "At the taxi stand").findViewById(R.id.card_view).performClick();
        InspectionForm form = follow(inspection, InspectionForm.class);
        assertEquals("At the taxi stand", ((TextView) form.findViewById(R.id.landmark)).getText().toString());
    }

    @Test
    public void plantationStatusRunsWithoutThePhoneStatePermission() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        storePlantation("Under the old oak");
        ViewStatus status = viewOaksAtMallRoad();
        row(status.findViewById(R.id.details_list_view), "Under the old oak");
        // InspectionStatus is opened directly with a plantation that has no inspections. The
        // header still fills from the JSON, and an alert reports that no details were found.
        InspectionStatus history = start(InspectionStatus.class, new Intent(app, InspectionStatus.class).putExtra("JsonString", UNKNOWN_PLANTATION));
        assertEquals("Nowhere", ((TextView) history.findViewById(R.id.locality_landmark)).getText().toString());
        alert("Activity Details not found");
    }

    @Test
    public void aNewCityTakesAwayTheOldLocalityAndPlantations() throws Exception {
        storePlantation("Behind the post office");
        Inspection inspection = chooseOaksAtMallRoad();
        // Choosing another city hides the locality and species spinners and drops the list
        // adapter. The plantation type must be chosen again before the new city's localities
        // appear.
        select(inspection.findViewById(R.id.spinner_city), "Shimla");
        assertEquals(View.GONE, inspection.findViewById(R.id.localityspin_layout).getVisibility());
        assertEquals(View.GONE, inspection.findViewById(R.id.speciesyspin_layout).getVisibility());
        assertNull(((ListView) inspection.findViewById(R.id.details_list_view)).getAdapter());
        ((RadioButton) ((android.widget.RadioGroup) inspection.findViewById(R.id.plantationtyperadioGroup)).getChildAt(0)).setChecked(true);
        waitUntil(() -> inspection.findViewById(R.id.localityspin_layout).getVisibility() == View.VISIBLE);
        select(inspection.findViewById(R.id.spinner_locality), "The Ridge");
    }

    @Test
    public void aNewCityInTheStatusTakesAwayTheOldLocalityAndRecords() throws Exception {
        storePlantation("Next to the bank");
        ViewStatus status = viewOaksAtMallRoad();
        // ViewStatus resets the same way, except that its list is hidden rather than having its
        // adapter removed.
        select(status.findViewById(R.id.spinner_city), "Shimla");
        assertEquals(View.GONE, status.findViewById(R.id.localityspin_layout).getVisibility());
        assertEquals(View.GONE, status.findViewById(R.id.speciesyspin_layout).getVisibility());
        assertEquals(View.GONE, status.findViewById(R.id.details_list_view).getVisibility());
        ((RadioButton) status.findViewById(R.id.radioButton_st)).setChecked(true);
        waitUntil(() -> status.findViewById(R.id.localityspin_layout).getVisibility() == View.VISIBLE);
        select(status.findViewById(R.id.spinner_locality), "The Ridge");
    }

    @Test
    public void aSpeciesWithoutPlantationsTakesAwayTheOldList() throws Exception {
        storePlantation("Beside the school");
        ViewStatus status = viewOaksAtMallRoad();
        // A species with no plantations shows an alert and takes away the old list: ViewStatus
        // hides it, while Inspection drops its adapter.
        select(status.findViewById(R.id.spinner_species), "Deodar");
        pressPositive(alert("No plantation details found."));
        assertEquals(View.GONE, status.findViewById(R.id.details_list_view).getVisibility());

        Inspection inspection = chooseOaksAtMallRoad();
        select(inspection.findViewById(R.id.spinner_species), "Deodar");
        pressPositive(alert("No plantation details found."));
        assertNull(((ListView) inspection.findViewById(R.id.details_list_view)).getAdapter());
    }

    @Test
    public void toolbarAndBackLeaveEachScreen() {
        Inspection inspection = start(Inspection.class, new Intent(app, Inspection.class).putExtra("jsonvaluestr", LOGIN));
        // Inspection's toolbar navigation opens ActivitySelection, back in ViewStatus opens
        // AppSelection, and InspectionStatus's toolbar returns to ViewStatus.
        clickNavigation(inspection.findViewById(R.id.det_toolbar));
        Intent next = nextStarted(inspection);
        assertOpens(ActivitySelection.class, next);

        ViewStatus status = start(ViewStatus.class, new Intent(app, ViewStatus.class));
        status.onBackPressed();
        assertOpens(AppSelection.class, nextStarted(status));

        Intent plantation = new Intent(app, InspectionStatus.class).putExtra("JsonString", UNKNOWN_PLANTATION);
        InspectionStatus history = start(InspectionStatus.class, plantation);
        // The not-found alert must be consumed first, because the plantation without inspections
        // triggers it on start.
        alert("Activity Details not found");
        clickNavigation(history.findViewById(R.id.inspection_toolbar));
        assertOpens(ViewStatus.class, nextStarted(history));
    }
}
