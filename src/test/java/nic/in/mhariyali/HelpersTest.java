/*
 * Tests the app's HTTP helper classes against a local HttpServer, and its list adapters against
 * views built in a bare Activity. startServer binds a free port before each test and routes by
 * path: /report returns a small PDF-like body, /empty returns no body, and /image returns a PNG
 * from stubs. /missing answers 404 and every other path returns two lines of text. Each request's
 * method, path and Content-Type header are appended to seen, which tests search to check what a
 * helper sent. stopServer shuts the server down after each test.
 */
package nic.in.mhariyali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import adapter.CustomAdapter;
import adapter.LazyAdapter;
import adapter.QuestionAdapter;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import httphandler.HttpHandlerByteArrayPost;
import httphandler.HttpHandlerGet;
import httphandler.HttpHandlerPost;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class HelpersTest extends AppTest {

    private HttpServer server;
    /**
     * Base URL with the port the system picked; it is set only once the server has started.
     */
    private String base;
    /**
     * Request log with one line per request; it is never cleared, so searches cover every call
     * made in the test.
     */
    private final StringBuilder seen = new StringBuilder();

    @Before
    public void startServer() throws Exception {
        byte[] image = Files.readAllBytes(Paths.get("stubs/server/photos/rwh3.png"));
        // Port 0 lets the system choose a free port, and the second 0 asks for the default
        // backlog.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            seen.append(exchange.getRequestMethod()).append(' ').append(path).append(' ')
                    .append(exchange.getRequestHeaders().getFirst("Content-Type")).append('\n');
            byte[] body = path.equals("/report") ? "%PDF report".getBytes(StandardCharsets.UTF_8)
                    : path.equals("/empty") ? new byte[0]
                    : path.equals("/image") ? image : "first line\nsecond line".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain");
            // A length of -1 tells HttpServer the response has no body, which is how /empty is
            // sent. /missing still sends the text body, but with status 404.
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void httpHelpersReturnTheBodyOfA200AndNothingOtherwise() throws Exception {
        // HttpHandlerGet joins the body's lines with no separator, while HttpHandlerPost ends each
        // line with a newline. Both return null on a 404, and the GET helper also returns null for
        // an empty URL.
        assertEquals("first linesecond line", new HttpHandlerGet().makeServiceCall(base + "/text"));
        assertNull(new HttpHandlerGet().makeServiceCall(base + "/missing"));
        assertNull(new HttpHandlerGet().makeServiceCall(""));

        assertEquals("first line\nsecond line\n", new HttpHandlerPost().makeServiceCall(base + "/text"));
        assertNull(new HttpHandlerPost().makeServiceCall(base + "/missing"));
        // The POST helper sends a multipart content type with a fixed ***** boundary.
        assertTrue(seen.toString().contains("POST /text multipart/form-data;boundary=*****"));

        // The byte-array helper saves into HHReport under external storage, so the directory is
        // created first. It returns true only for a 200 with a non-empty body, and leaves no file
        // for an empty one.
        File reports = new File(Environment.getExternalStorageDirectory(), "HHReport");
        reports.mkdirs();
        assertTrue(new HttpHandlerByteArrayPost().makeServiceCall(base + "/report", "report.pdf"));
        assertEquals("%PDF report", new String(Files.readAllBytes(new File(reports, "report.pdf").toPath()), StandardCharsets.UTF_8));
        assertFalse(new HttpHandlerByteArrayPost().makeServiceCall(base + "/empty", "empty.pdf"));
        assertFalse(new HttpHandlerByteArrayPost().makeServiceCall(base + "/missing", "missing.pdf"));
        assertFalse(new File(reports, "empty.pdf").exists());
    }

    @Test
    public void adapterRowsShowAndRecordWhatTheyAreGiven() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        // CustomAdapter fills its static selectedAnswers with Not Attempted, one entry per
        // question, when it is built. Checking a row's radio button stores that button's label at
        // the row's position.
        CustomAdapter questions = new CustomAdapter(activity, new ArrayList<>(Arrays.asList("Is the plant alive?", "Is it fenced?")));
        assertEquals(Arrays.asList("Not Attempted", "Not Attempted"), CustomAdapter.selectedAnswers);
        View second = questions.getView(1, null, list);
        assertEquals("Is it fenced?", ((TextView) second.findViewById(R.id.question)).getText().toString());
        ((RadioButton) second.findViewById(R.id.dontno)).setChecked(true);
        assertEquals(Arrays.asList("Not Attempted", "Do not know"), CustomAdapter.selectedAnswers);
        // Rows are rebuilt with a null convertView, so the checked state comes from
        // selectedAnswers and not from the earlier view.
        assertTrue(((RadioButton) questions.getView(1, null, list).findViewById(R.id.dontno)).isChecked());
        assertFalse(((RadioButton) questions.getView(0, null, list).findViewById(R.id.yes)).isChecked());

        // QuestionAdapter keeps its own static selectedAnswers list and records No the same way.
        QuestionAdapter answers = new QuestionAdapter(activity, new ArrayList<>(Arrays.asList("Is the plant alive?", "Is it fenced?")));
        ((RadioButton) answers.getView(1, null, list).findViewById(R.id.no)).setChecked(true);
        assertEquals(Arrays.asList("Not Attempted", "No"), QuestionAdapter.selectedAnswers);
        assertTrue(((RadioButton) answers.getView(1, null, list).findViewById(R.id.no)).isChecked());

        // LazyAdapter labels each row with item plus its position and fetches the URL at that
        // position asynchronously. That is why the test waits for the photo before checking that
        // GET /image reached the server.
        LazyAdapter images = new LazyAdapter(activity, new String[]{base + "/missing", base + "/image"});
        View row = images.getView(1, null, list);
        assertEquals("item 1", ((TextView) row.findViewById(R.id.text)).getText().toString());
        waitForPhoto(row.findViewById(R.id.image), 160);
        assertTrue(seen.toString().contains("GET /image"));
    }
}
