/*
 * Robolectric tests for the DashBoard activity. Each test opens a board, drives its banner pager,
 * card list or navigation drawer, and then checks the screen it starts, the drawer header, toasts
 * and alerts, or a file it writes. The helpers choose and header reach into the NavigationView, so
 * tests can fire drawer items and read header text without opening the drawer. Login state comes
 * from the samlogin preferences, and the header reflects it only on a newly opened board. For that
 * reason logIn is called before open(), not after.
 */
package nic.in.mhariyali;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DashBoardTest extends AppTest {

    /**
     * Starts a DashBoard with an explicit intent through the inherited start helper. Each call
     * gives a new activity instance, which is how later steps see changed login state.
     */
    private DashBoard open() {
        return start(DashBoard.class, new Intent(app, DashBoard.class));
    }

    /**
     * Fires a drawer item by id through the NavigationView's menu, the same handler a tap reaches.
     * The drawer never has to open, and flag 0 asks for no extra menu behaviour.
     */
    private static void choose(DashBoard board, int item) {
        Menu drawer = ((NavigationView) board.findViewById(R.id.nav_view)).getMenu();
        drawer.performIdentifierAction(item, 0);
        // The condition is met at once, so this call only serves as a settling step after the
        // action. It runs before callers read the started intent or the latest dialog.
        waitUntil(() -> true);
    }

    /**
     * Reads a TextView from header view 0 of the drawer, so it relies on the header being the
     * first one added.
     */
    private static String header(DashBoard board, int id) {
        NavigationView navigation = board.findViewById(R.id.nav_view);
        return ((TextView) navigation.getHeaderView(0).findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheBannerPagerAndItsCardsOpenTheirScreens() {
        DashBoard board = open();
        // The pager is expected to hold four banner pages. The cards are then read as children the
        // ListView has already laid out.
        assertEquals(4, ((ViewPager) board.findViewById(R.id.pager)).getAdapter().getCount());
        ListView cards = board.findViewById(R.id.listview);
        assertEquals("Plantation", ((TextView) cards.getChildAt(0).findViewById(R.id.text1)).getText().toString());
        assertEquals("View Status", ((TextView) cards.getChildAt(1).findViewById(R.id.text1)).getText().toString());
        // The click goes to the inner card_view, not the row, because that view starts the next
        // screen. The Plantation card opens Login with its title as the AppType extra.
        cards.getChildAt(0).findViewById(R.id.card_view).performClick();
        Intent next = nextStarted(board);
        assertOpens(Login.class, next);
        assertEquals("Plantation", next.getStringExtra("AppType"));

        // A fresh board is opened so the second card's click is checked on an activity that has
        // started nothing yet.
        board = open();
        ((ListView) board.findViewById(R.id.listview)).getChildAt(1).findViewById(R.id.card_view).performClick();
        assertOpens(ViewStatus.class, nextStarted(board));
    }

    @Test
    public void aFinishedBoardEndsItsSliderTimer() {
        // Threads are snapshotted before and after setup. The difference is the set of threads the
        // board started for itself, and it must not be empty.
        Set<Thread> before = timerThreads();
        ActivityController<DashBoard> board = Robolectric.buildActivity(DashBoard.class, new Intent(app, DashBoard.class)).setup();
        Set<Thread> started = timerThreads();
        started.removeAll(before);
        assertFalse(started.isEmpty());
        // finish() comes before the lifecycle is driven to destroy. The test then waits until
        // every thread the board started has stopped.
        board.get().finish();
        board.pause().stop().destroy();
        waitUntil(() -> started.stream().noneMatch(Thread::isAlive));
    }

    @Test
    public void drawerFollowsTheStoredLoginAndLogsOut() {
        DashBoard board = open();
        // With no stored login, the header shows Unknown and the drawer shows the nav_manage item
        // but hides logout. nav_manage opens Login for the Plantation flow.
        assertEquals("Unknown", header(board, R.id.drawer_header_title));
        Menu drawer = ((NavigationView) board.findViewById(R.id.nav_view)).getMenu();
        assertTrue(drawer.findItem(R.id.nav_manage).isVisible());
        assertFalse(drawer.findItem(R.id.nav_logout).isVisible());
        choose(board, R.id.nav_manage);
        Intent next = nextStarted(board);
        assertOpens(Login.class, next);
        assertEquals("Plantation", next.getStringExtra("AppType"));

        // After a login is stored, a newly opened board shows the stored name and Y_USER in the
        // header, and the two drawer items swap visibility.
        logIn("Plantation", Y_USER);
        board = open();
        assertEquals("Asha Verma", header(board, R.id.drawer_header_title));
        assertEquals(Y_USER, header(board, R.id.drawer_header_mail));
        drawer = ((NavigationView) board.findViewById(R.id.nav_view)).getMenu();
        assertFalse(drawer.findItem(R.id.nav_manage).isVisible());
        assertTrue(drawer.findItem(R.id.nav_logout).isVisible());

        // Logout is triggered from the action_settings options item and asks for confirmation
        // first. The positive button clears samlogin and starts a new DashBoard, whose header mail
        // falls back to Unknown.
        shadowOf(board).clickMenuItem(R.id.action_settings);
        pressPositive(alert("Do you want to logout"));
        DashBoard loggedOut = follow(board, DashBoard.class);
        assertTrue(app.getSharedPreferences("samlogin", 0).getAll().isEmpty());
        assertEquals("Unknown", header(loggedOut, R.id.drawer_header_mail));
    }

    /** Opens the drawer's registration dialog, fills it in and submits it. */
    private static void register(DashBoard board, String name, String mobile, String email, String age, String profession) {
        // Every field is set on each call. A null profession leaves the spinner at its default,
        // which exercises the Select Profession check.
        choose(board, R.id.nav_usrreg);
        // The latest dialog is the one the drawer item just opened.
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.editname)).setText(name);
        ((EditText) form.findViewById(R.id.editmobno)).setText(mobile);
        ((EditText) form.findViewById(R.id.editmailid)).setText(email);
        ((EditText) form.findViewById(R.id.ageid)).setText(age);
        if (profession != null) {
            select(form.findViewById(R.id.spinner_profess), profession);
        }
        form.findViewById(R.id.buttsubmit).performClick();
    }

    @Test
    public void drawerRegistrationChecksTheFormAndRegistersWithTheServer() {
        // Each bad submission is checked against the newest toast, in the form's order of checks:
        // name, e-mail, age, then profession. Ages 0 and 101 are refused and 100 passes on to the
        // profession check, so 100 lies inside the accepted range.
        DashBoard board = open();
        register(board, "", "9123400002", "lata@example.org", "30", null);
        assertEquals("Enter User Name", ShadowToast.getTextOfLatestToast());
        register(board, "Lata Rana", "9123400002", "lata.example.org", "30", null);
        assertEquals("Enter Valid E-mail", ShadowToast.getTextOfLatestToast());
        register(board, "Lata Rana", "9123400002", "lata@example.org", "0", null);
        assertEquals("Enter Correct Age", ShadowToast.getTextOfLatestToast());
        register(board, "Lata Rana", "9123400002", "lata@example.org", "101", null);
        assertEquals("Enter Correct Age", ShadowToast.getTextOfLatestToast());
        register(board, "Lata Rana", "9123400002", "lata@example.org", "100", null);
        assertEquals("Select Profession", ShadowToast.getTextOfLatestToast());

        // The same mobile number is submitted twice. The first time shows success and the second a
        // duplicate alert, so the server keeps registrations between calls.
        register(board, "Lata Rana", "9123400002", "lata@example.org", "100", "Senior Citizen");
        pressPositive(alert("Registration successful"));
        register(board, "Lata Rana", "9123400002", "lata@example.org", "100", "Senior Citizen");
        alert("Mobile No. is already registered");
    }

    @Test
    public void userManualIsCopiedAndHandedToAPdfViewer() throws Exception {
        DashBoard board = open();
        // The manual asset is copied into a directory named HMPhoto and sent with ACTION_VIEW, the
        // PDF type and the copy's file path. A byte comparison with the asset proves the copy is
        // complete.
        choose(board, R.id.nav_usermanual);
        Intent viewer = nextStarted(board);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        File copy = new File(viewer.getData().getPath());
        assertEquals("HMPhoto", copy.getParentFile().getName());
        assertArrayEquals(app.getAssets().open("UserManual.pdf").readAllBytes(), Files.readAllBytes(copy.toPath()));
    }
}
