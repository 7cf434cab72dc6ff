/*
 * Robolectric tests of the launcher screen AppSelection: it must show four labelled tiles and a
 * five-page banner that moves by itself, open the right screen with the right AppType from each
 * tile and each tile image and then finish, show a version label only when given one, and end the
 * banner timer thread of an instance that is recreated. Screens are started and followed with the
 * AppTest helpers, which run the main looper and take the next started intent.
 */
package nic.in.mhariyali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AppSelectionTest extends AppTest {

    /**
     * Resolves the activity that the app registers for MAIN and LAUNCHER, so the tests start the
     * real entry point; if none is found, found is null and the test fails there.
     */
    private Intent launcher() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo found = app.getPackageManager().resolveActivity(launcher, 0);
        return launcher.setComponent(new ComponentName(found.activityInfo.packageName, found.activityInfo.name));
    }

    private AppSelection launch() {
        return start(AppSelection.class, launcher());
    }

    @Test
    public void launcherShowsFourTilesAndTheBannerPager() {
        AppSelection screen = launch();
        GridView grid = screen.findViewById(R.id.dashboardgrid_view);
        // The test expects exactly four tile views in the grid once setup has laid it out.
        assertEquals(4, grid.getChildCount());
        String[] labels = {"Plantation", "Plantation Status", "Rainwater Harvesting", "RWH Structures"};
        for (int i = 0; i < 4; i++) {
            assertEquals(labels[i], ((TextView) grid.getChildAt(i).findViewById(R.id.android_gridview_text)).getText().toString());
        }
        ViewPager pager = screen.findViewById(R.id.pager);
        // The banner pager must offer five pages.
        assertEquals(5, pager.getAdapter().getCount());
        // Without a SERVER_VERSION extra the version label must stay hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.show_version_tv).getVisibility());
        int first = pager.getCurrentItem();
        // The pager must move on its own within waitUntil's limit of 1600 rounds, each idling 25
        // ms of looper time and sleeping 25 ms.
        waitUntil(() -> pager.getCurrentItem() != first);
        assertNotEquals(first, pager.getCurrentItem());
    }

    @Test
    public void aRecreatedScreenEndsTheBannerTimerOfTheOldOne() {
        // Timer threads that exist before this screen starts are set aside, so only the ones it
        // starts are followed.
        Set<Thread> before = timerThreads();
        ActivityController<AppSelection> screen = Robolectric.buildActivity(AppSelection.class, launcher()).setup();
        Set<Thread> started = timerThreads();
        started.removeAll(before);
        assertFalse(started.isEmpty());
        // recreate destroys the old instance and builds a new one, whose own timer is not in
        // started.
        screen.recreate();
        // The test passes once every timer thread the old instance started has ended.
        waitUntil(() -> started.stream().noneMatch(Thread::isAlive));
    }

    @Test
    public void eachTileAndItsImageOpenTheirScreen() {
        // Row p gives the screen that tile p must open and the AppType it must carry; null means
        // no AppType extra, since getStringExtra then returns null.
        Object[][] tiles = {{Login.class, "Plantation"}, {ViewStatus.class, null}, {Login.class, "RWH"}, {RWHDetails.class, "RWHSTATUS"}};
        Object[][] images = {{Login.class, "Plantation"}, {ViewStatus.class, null}, {Login.class, "RWH"}, {RWHDetails.class, "RWHSTATUS"}};
        for (int position = 0; position < 4; position++) {
            // A fresh screen is needed for each click, because assertOpened expects the clicked
            // screen to finish.
            AppSelection screen = launch();
            GridView grid = screen.findViewById(R.id.dashboardgrid_view);
            grid.performItemClick(grid.getChildAt(position), position, 0);
            assertOpened(screen, tiles[position]);

            screen = launch();
            grid = screen.findViewById(R.id.dashboardgrid_view);
            // Clicking the image tests the image's own listener, apart from the grid's item click
            // above.
            grid.getChildAt(position).findViewById(R.id.android_gridview_image).performClick();
            assertOpened(screen, images[position]);
        }
    }

    private static void assertOpened(AppSelection screen, Object[] expected) {
        // The intent is taken from the screen's queue of started activities, so each call sees the
        // next one.
        Intent next = nextStarted(screen);
        assertOpens((Class<?>) expected[0], next);
        assertEquals(expected[1], next.getStringExtra("AppType"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void versionLabelShowsTheGivenServerVersion() {
        // An explicit intent with SERVER_VERSION "2.1" replaces the launcher intent here.
        AppSelection screen = start(AppSelection.class, new Intent(app, AppSelection.class).putExtra("SERVER_VERSION", "2.1"));
        TextView version = screen.findViewById(R.id.show_version_tv);
        assertEquals(View.VISIBLE, version.getVisibility());
        // The label must read "Version " followed by the given value.
        assertEquals("Version 2.1", version.getText().toString());
    }
}
