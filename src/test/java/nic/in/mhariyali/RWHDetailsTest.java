/*
 * Tests RWHDetails opened with AppType RWH. Choosing a city and an area type loads the localities,
 * the chosen locality lists its structures with their photos, and back asks before logging out.
 */
package nic.in.mhariyali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import org.junit.Test;

public class RWHDetailsTest extends AppTest {

    private RWHDetails open() {
        return start(RWHDetails.class, new Intent(app, RWHDetails.class).putExtra("AppType", "RWH"));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheStructuresOfTheChosenLocalityWithTheirPhotos() {
        RWHDetails screen = open();
        SearchableSpinner cities = screen.findViewById(R.id.spcountries);
        // Cities load asynchronously, and each spinner's title shows as its prompt.
        waitUntil(() -> cities.getAdapter() != null);
        assertEquals("Select City", cities.getPrompt());
        RadioGroup areaTypes = screen.findViewById(R.id.areatyperadioGroup);
        ((RadioButton) areaTypes.getChildAt(0)).setChecked(true);
        SearchableSpinner localities = screen.findViewById(R.id.splocality);
        ListView structures = screen.findViewById(R.id.details_list_view);
        waitUntil(() -> structures.getAdapter() != null);
        assertEquals("Select Locality", localities.getPrompt());
        assertEquals("The Ridge", localities.getSelectedItem());
        assertEquals(2, structures.getAdapter().getCount());
        // Row fields are read through the adapter's getView. The image view is tagged with its
        // photo URL, which is rwh_detail_image_url followed by the file name.
        View first = structures.getAdapter().getView(0, null, structures);
        assertEquals("12-06-2025", text(first, R.id.date));
        assertEquals("Rooftop", text(first, R.id.source));
        assertEquals("Tank of 20000 litres", text(first, R.id.storage));
        assertEquals("Working", text(first, R.id.status));
        assertEquals("Behind the church", text(first, R.id.landmark));
        assertEquals(app.getString(R.string.rwh_detail_image_url) + "rwh1.png", first.findViewById(R.id.plant_imageview).getTag());
        waitForPhoto(first.findViewById(R.id.plant_imageview), 160);

        // The second locality has no structures, so an error alert appears and the list is hidden.
        localities.setSelection(1);
        alert(app.getString(R.string.rwh_response_error_message));
        assertEquals(View.GONE, structures.getVisibility());

        ((RadioButton) areaTypes.getChildAt(1)).setChecked(true);
        waitUntil(() -> structures.getVisibility() == View.VISIBLE && structures.getAdapter().getCount() == 1);
        assertEquals("Select Buliding", localities.getPrompt());
        assertEquals("Main block", text(structures.getAdapter().getView(0, null, structures), R.id.landmark));
    }

    @Test
    public void backAsksToLogOut() {
        RWHDetails screen = open();
        // Declining logout still leads to AppSelection. Accepting it with keepmelogin saved
        // finishes the screen and empties samlogin.
        screen.onBackPressed();
        press(alert("Do you want to logout?"), DialogInterface.BUTTON_NEGATIVE);
        assertOpens(AppSelection.class, nextStarted(screen));

        app.getSharedPreferences("samlogin", 0).edit().putBoolean("keepmelogin", true).commit();
        screen = open();
        screen.onBackPressed();
        pressPositive(alert("Do you want to logout?"));
        assertTrue(screen.isFinishing());
        assertTrue(app.getSharedPreferences("samlogin", 0).getAll().isEmpty());
    }
}
