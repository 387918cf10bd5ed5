/*
 * Covers the visitor-facing tabs of Events, picked by the dash extra, plus the share_exps and
 * speaker_info screens they open. Each test reads rows from the app's lists and taps child views
 * within them. The effects are checked in several places: started intents, the shared Volley
 * request queue, the local question table, the running server's state and files written to
 * external storage. The download test stops the server and restarts it on the same port in a
 * finally block, so later tests find it running again.
 */
package ifex.www.agnaindia.com.ifex;

import static ifex.www.agnaindia.com.ifex.SessionsTest.answer;
import static ifex.www.agnaindia.com.ifex.SessionsTest.count;
import static ifex.www.agnaindia.com.ifex.SessionsTest.row;
import static ifex.www.agnaindia.com.ifex.SessionsTest.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.support.design.widget.BottomNavigationView;
import android.widget.EditText;

import com.android.volley.toolbox.NetworkImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ifex.www.agnaindia.com.ifex.Activity.Events;
import ifex.www.agnaindia.com.ifex.Activity.share_exps;
import ifex.www.agnaindia.com.ifex.Activity.speaker_info;
import ifex.www.agnaindia.com.ifex.volley.MySingleton;

import stub.ws.WebService;

/** The visitor's sponsors, share-experience, speakers, committee, speaker and venue tabs. */
public class VisitorTabsTest extends AppTest {

    /**
     * Driving the activity through visible() attaches its window, so list rows are laid out and
     * can be read by position.
     */
    private static Events tab(String dash) {
        return Robolectric.buildActivity(Events.class, new Intent().putExtra("dash", dash))
                .create().start().resume().visible().get();
    }

    /** The screen a tap on the list's row pos (view id tapped) starts. */
    private static Intent tap(Events a, int pos, int id) throws Exception {
        // id names a child view inside the row's layout; reading the started intent consumes it
        // from the queue.
        row(a, R.id.e_list, pos).findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /** speaker_info as the speakers tab opens it for speaker 12 (row 1). */
    private static speaker_info anita() throws Exception {
        Events a = tab("1");
        // The speakers list must hold five rows before row 1 can be tapped.
        until(() -> count(a, R.id.e_list) == 5);
        // The tapped intent is passed to buildActivity, so speaker_info receives the same extras
        // the app would send.
        return Robolectric.buildActivity(speaker_info.class, tap(a, 1, R.id.sk_info)).setup().get();
    }

    @Test
    public void sponsorGridAndShareExperience() throws Exception {
        List<String> fetched = new CopyOnWriteArrayList<>();
        // The listener records the URL of every finished request on the app's shared queue.
        // Requests can finish on other threads, hence the CopyOnWriteArrayList.
        MySingleton.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue()
                .addRequestFinishedListener(request -> fetched.add(request.getUrl()));
        Events a = tab("2");
        until(() -> count(a, R.id.sp_list) == 5);
        String[] logos = {"sp-tech1.png", "sp-conclave1.png", "sp-conclave2.png", "sp-assoc1.png", "sp-patron1.png"};
        for (int i = 0; i < logos.length; i++) {
            String url = ((NetworkImageView) row(a, R.id.sp_list, i).findViewById(R.id.sp_img)).getImageURL();
            // Each row's logo URL is the server's base URL plus img/ and the file name, in row
            // order.
            assertEquals(server.baseUrl() + "img/" + logos[i], url);
            until(() -> fetched.contains(url));
        }
        // Each logo is fetched once, by its row's image view.
        Thread.sleep(300);
        // After the pause and the idle, any late duplicate fetch would have finished, so a count
        // of exactly one per logo is meaningful.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The logo name is the assertion's message.
        for (String logo : logos) assertEquals(logo, 1, Collections.frequency(fetched, server.baseUrl() + "img/" + logo));
        a.findViewById(R.id.share_exp).performClick();
        assertEquals(share_exps.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackAnswersKeptLocallyAndSent() throws Exception {
        role("user_id", "V100");
        share_exps s = Robolectric.buildActivity(share_exps.class).setup().get();
        until(() -> count(s, R.id.se_list) == 3);
        assertEquals("What did you like most about the conclave?||", text(row(s, R.id.se_list, 1)));
        ((EditText) row(s, R.id.se_list, 0).findViewById(R.id.answer)).setText("Very useful");
        ((EditText) row(s, R.id.se_list, 2).findViewById(R.id.answer)).setText("More panels");
        // Only text was typed and nothing was submitted, yet the answers are already stored. The
        // expected string has no entry for question 2, so the table holds rows only for questions
        // with an answer.
        SQLiteDatabase db = db();
        Cursor c = db.rawQuery("SELECT id, answer FROM question ORDER BY id", null);
        String kept = "";
        while (c.moveToNext()) kept += c.getString(0) + "=" + c.getString(1) + ";";
        c.close();
        db.close();
        assertEquals("1=Very useful;3=More panels;", kept);

        s.findViewById(R.id.se_submit).performClick();
        // The server's feedback state is keyed by visitor id; the test waits until the entry for
        // V100 exists.
        until(() -> server.state().getJSONObject("feedback").has("V100"));
        JSONObject held = server.state().getJSONObject("feedback").getJSONObject("V100");
        // The sent answers map question id to text, again with only the two answered questions.
        assertEquals("{\"1\":\"Very useful\",\"3\":\"More panels\"}", held.toString());
        assertEquals("Thank you for your feedback, Asha Rao", answer());
    }

    @Test
    public void speakersAndCommitteeListsOpenTheSpeaker() throws Exception {
        Events a = tab("1");
        until(() -> count(a, R.id.e_list) == 5);
        // Row 1 of the speakers tab shows name, title and company.
        assertEquals("Anita Desai|Head of Melting|Kirloskar Ferrous|", text(row(a, R.id.e_list, 1)));
        Intent open = tap(a, 1, R.id.sk_info);
        assertEquals(speaker_info.class.getName(), open.getComponent().getClassName());
        assertEquals("Anita Desai", open.getStringExtra("spk_name"));

        Events c = tab("3");
        until(() -> count(c, R.id.e_list) == 2);
        assertEquals("Kavita Joshi|Co-Convenor|IIF Pune Chapter|", text(row(c, R.id.e_list, 1)));
        open = tap(c, 1, R.id.sk_info);
        // Committee rows pass the description as spk_con and mark the source with from set to
        // commitee.
        assertEquals("Looks after speakers and sessions.", open.getStringExtra("spk_con"));
        assertEquals("commitee", open.getStringExtra("from"));
    }

    @Test
    public void speakerDetailsAndPresentationDownload() throws Exception {
        role("user_id", "V100");
        // A rating for event 2 is recorded first; the next test shows the presentation is refused
        // without one.
        call("event_rating", "{\"visitor_id\":\"V100\",\"event_id\":\"2\",\"rating\":\"5\"}");
        // Granting the write permission and mounting storage let the download write its file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        speaker_info s = anita();
        assertEquals("Anita Desai", shown(s, R.id.si_name));
        assertEquals("Head of Melting", shown(s, R.id.si_title));
        assertEquals("Kirloskar Ferrous", shown(s, R.id.si_cmp));
        assertEquals("Twenty years in induction melting and casting simulation.", shown(s, R.id.si_desc));
        assertEquals(server.baseUrl() + "img/spk12.png", ((NetworkImageView) s.findViewById(R.id.si_img)).getImageURL());
        assertEquals("Modern Melting Practices|DOWNLOAD|", text(row(s, R.id.si_ppt_list, 0)));
        assertEquals("Casting Simulation|DOWNLOAD|", text(row(s, R.id.si_ppt_list, 1)));

        row(s, R.id.si_ppt_list, 0).findViewById(R.id.ppt).performClick();
        // The download is asynchronous, so the test waits until the viewer intent has been queued.
        until(() -> shadowOf(s).peekNextStartedActivity() != null);
        Intent view = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The file is saved under NFC, named by the speaker's name, an underscore and the server's
        // file name. Its bytes must match the server's copy exactly.
        File saved = new File(Environment.getExternalStorageDirectory(), "NFC/Anita Desai_melting-practices.pdf");
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/ppt/melting-practices.pdf").toPath()),
                Files.readAllBytes(saved.toPath()));

        // A download that fails says so and opens nothing.
        int port = server.port();
        // The port is kept so the finally block can restart the server on it even if an assertion
        // fails.
        server.stop();
        try {
            row(s, R.id.si_ppt_list, 0).findViewById(R.id.ppt).performClick();
            until(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
            // A failed download leaves no viewer intent behind.
            assertNull(shadowOf(s).getNextStartedActivity());
        } finally {
            server = WebService.start(port);
        }
    }

    @Test
    public void aPresentationIsRefusedUntilTheSessionIsRated() throws Exception {
        // No rating is recorded here, unlike the previous test.
        role("user_id", "V100");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        speaker_info s = anita();
        row(s, R.id.si_ppt_list, 0).findViewById(R.id.ppt).performClick();
        // The toast is checked right after the click with no wait, so the refusal happens
        // synchronously.
        assertEquals("Please rate the event and try again", ShadowToast.getTextOfLatestToast());
        // The pause and the idle give any late request time to finish and open something; the null
        // check then shows nothing was opened.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(s).getNextStartedActivity());
    }

    @Test
    public void venueGetDirectionsStartsNavigation() throws Exception {
        Events a = Robolectric.buildActivity(Events.class, new Intent().putExtra("name", "day1")).setup().get();
        ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_map);
        // Idling lets the switch to the map tab complete before get_dir is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        a.findViewById(R.id.get_dir).performClick();
        Intent nav = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, nav.getAction());
        // The data string doubles as the failure message.
        assertTrue(nav.getDataString(), nav.getDataString().startsWith("google.navigation:q="));
        assertTrue(nav.getDataString().contains("Coimbatore"));
    }
}
