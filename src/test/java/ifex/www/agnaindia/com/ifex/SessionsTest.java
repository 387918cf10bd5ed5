/*
 * Tests the session screens against the stub WebService. It covers Events' two day tabs and
 * collapsible sections, and Event_info's details, session rating and share buttons. It also covers
 * per-speaker star ratings, including a row rebound to another speaker and a stopped server, and
 * the question screen for a visitor and for the admin. Helpers at the top open Events with the
 * extra sign-in passes and wait for both days' lists. A session is opened by replaying the intent
 * a row tap started. Results are checked in the UI and in server.state(), a JSON object with keys
 * such as speaker_ratings and questions.
 */
package ifex.www.agnaindia.com.ifex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ifex.www.agnaindia.com.ifex.Activity.Event_info;
import ifex.www.agnaindia.com.ifex.Activity.Events;
import ifex.www.agnaindia.com.ifex.Activity.question;

import stub.ws.WebService;

/** The two days' sessions, a session's details, speaker rating and questions. */
public class SessionsTest extends AppTest {

    /** Events on its events tab, as sign-in opens it, once both days have loaded. */
    private static Events events() throws Exception {
        // The Intent carries name "day1", the extra that verify_id adds when it opens Events after
        // a visitor signs in.
        Events a = Robolectric.buildActivity(Events.class, new Intent().putExtra("name", "day1"))
                .create().start().resume().visible().get();
        // Three rows in e_list (day one) and one in s_list (a day-two section) mean both days'
        // requests have finished. count returns -1 while a list has no adapter, so the wait cannot
        // pass early.
        until(() -> count(a, R.id.e_list) == 3 && count(a, R.id.s_list) == 1);
        return a;
    }

    /** The session that a tap on row pos of list opens (Event_info, as event_adapter starts it). */
    private static Event_info session(Events a, int list, int pos) throws Exception {
        // Robolectric records a started activity but does not launch it, so the intent the row tap
        // queued is taken and built into a real Event_info.
        row(a, list, pos).findViewById(R.id.click_e).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        return Robolectric.buildActivity(Event_info.class, next).setup().get();
    }

    static int count(Activity a, int list) {
        RecyclerView rv = a.findViewById(list);
        // Returning -1 when the view or adapter is missing keeps "not loaded yet" apart from a
        // loaded empty list of 0.
        return rv == null || rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** Row pos of a list, once laid out. */
    static View row(Activity a, int list, int pos) throws Exception {
        RecyclerView rv = a.findViewById(list);
        // A RecyclerView has no holder for a row until it has been scrolled to and laid out, so
        // the test scrolls first and then waits for the holder.
        rv.scrollToPosition(pos);
        until(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The message of the answer dialog shown once the server has replied (not the progress dialog). */
    static String answer() throws Exception {
        // Requests also show a progress Dialog, so the wait only ends on a showing support
        // AlertDialog. That dialog carries the server's reply in android.R.id.message.
        until(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static boolean filled(View row, int star) {
        // A star counts as filled only when its drawable was created from R.drawable.star. Any
        // other resource, or the default, reads as empty.
        return shadowOf(((ImageView) row.findViewById(star)).getDrawable()).getCreatedFromResId() == R.drawable.star;
    }

    @Test
    public void twoDaysInSectionsAndATapOpensTheSession() throws Exception {
        role("user_id", "V100");
        Events a = events();
        // text() joins a row's texts with "|": day, month, title, time range and status, followed
        // by a trailing separator.
        assertEquals("16|Nov|Inauguration|09:30 AM - 10:30 AM|Finished|", text(row(a, R.id.e_list, 0)));
        assertTrue(text(row(a, R.id.e_list, 2)).contains("Panel: Foundry 4.0|02:00 PM - 03:30 PM|Not Started|"));

        ((TabLayout) a.findViewById(R.id.day_tabs)).getTabAt(1).select();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.day_pager)).getCurrentItem());
        assertEquals("17|Nov|Keynote: The Way Forward|09:30 AM - 10:30 AM|Not Started|", text(a.findViewById(R.id.i_list)));
        assertEquals("17|Nov|Casting Simulation|11:00 AM - 12:30 PM|Not Started|", text(a.findViewById(R.id.a_list)));
        assertEquals("17|Nov|Panel: Energy Efficiency|02:00 PM - 03:30 PM|Not Started|", text(a.findViewById(R.id.s_list)));

        // Tapping lin2 toggles expandable_layout1. The first tap hides it and shows minus1; the
        // second shows it again with plus1. The taps on lin1 and lin3 then hide sections 0 and 2
        // the same way.
        View section = a.findViewById(R.id.expandable_layout1);
        a.findViewById(R.id.lin2).performClick();
        assertEquals(View.GONE, section.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.minus1).getVisibility());
        a.findViewById(R.id.lin2).performClick();
        assertEquals(View.VISIBLE, section.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.plus1).getVisibility());
        a.findViewById(R.id.lin1).performClick();
        a.findViewById(R.id.lin3).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.expandable_layout0).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.expandable_layout2).getVisibility());

        // The extras Event_info receives include tabname "day2", session id "5" and status "0".
        // Status "0" matches the row's "Not Started" text.
        Event_info e = session(a, R.id.a_list, 0);
        assertEquals("Casting Simulation", shown(e, R.id.event_name));
        assertEquals("17 Nov, 2018, 11:00 AM - 12:30 PM", shown(e, R.id.date_time1));
        assertEquals("day2", e.getIntent().getStringExtra("tabname"));
        assertEquals("5", e.getIntent().getStringExtra("id"));
        assertEquals("0", e.getIntent().getStringExtra("status"));
    }

    @Test
    public void sessionDetailsEarlierRatingNewRatingAndSharing() throws Exception {
        role("user_id", "V100");
        // An earlier rating of 2 with feedback is seeded on the server for session 2. Event_info
        // should then show stars 1–2 filled and star 3 empty.
        call("event_rating", "{\"visitor_id\":\"V100\",\"event_id\":\"2\",\"rating\":\"2\",\"feedback\":\"Useful\"}");
        Event_info e = session(events(), R.id.e_list, 1);
        View stars = e.findViewById(R.id.rating_ly);
        // The earlier rating is fetched after the screen opens, so the test waits for star 2 to
        // fill.
        until(() -> filled(stars, R.id.start2));
        assertFalse(filled(stars, R.id.start3));
        assertEquals("Modern Melting Practices", shown(e, R.id.event_name));
        assertEquals("16 Nov, 2018, 11:00 AM - 12:30 PM", shown(e, R.id.date_time1));
        assertEquals(" - Anita Desai\n - Suresh Patil\n", shown(e, R.id.speaker_list));

        // Tapping the fourth star opens a dialog with that star's label and the earlier feedback
        // filled in. Submitting it should store rating "4" and the edited feedback, which is read
        // back through event_rating_list.
        e.findViewById(R.id.start4).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Execellent", ((TextView) d.findViewById(R.id.rate)).getText().toString());
        TextView box = d.findViewById(R.id.feedback);
        assertEquals("Useful", box.getText().toString());
        box.setText("Very useful");
        d.findViewById(R.id.submit).performClick();
        assertEquals("Thank you for rating Modern Melting Practices", answer());
        JSONObject held = call("event_rating_list", "{\"visitor_id\":\"V100\",\"event_id\":\"2\"}")
                .getJSONArray("data").getJSONObject(0);
        assertEquals("4", held.getString("rating"));
        assertEquals("Very useful", held.getString("feedback"));

        // Three of the four share buttons open an ACTION_VIEW intent whose URL must start with the
        // expected prefix. The button with a null expectation instead sends an ACTION_SEND text
        // naming the session.
        int[] share = {R.id.fb, R.id.gplus, R.id.linked, R.id.twitter};
        String[] expect = {"https://www.facebook.com/sharer/sharer.php?u=http://www.conference.example/", null,
                "https://www.linkedin.com/shareArticle?mini=true&url=http://www.conference.example/",
                "https://twitter.com/intent/tweet?text="};
        for (int i = 0; i < share.length; i++) {
            e.findViewById(share[i]).performClick();
            Intent sent = shadowOf(e).getNextStartedActivity();
            if (expect[i] == null) {
                assertEquals(Intent.ACTION_SEND, sent.getAction());
                assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("Event :Modern Melting Practices"));
            } else {
                assertEquals(Intent.ACTION_VIEW, sent.getAction());
                assertTrue(sent.getDataString(), sent.getDataString().startsWith(expect[i]));
            }
        }
        // Each click must queue exactly one activity, so nothing is left after the loop.
        assertTrue(shadowOf(e).peekNextStartedActivity() == null);
    }

    @Test
    public void speakerRatedOnFourRowsAndReviewed() throws Exception {
        role("user_id", "V100");
        Event_info e = session(events(), R.id.e_list, 1);
        assertEquals(2, count(e, R.id.spk_list));
        View r = row(e, R.id.spk_list, 0);
        assertTrue(text(r), text(r).startsWith("Anita Desai|Content|Delivery|"));
        // Star ids read as row_star, so start1_4 is star 4 on the first criterion and sets
        // ratingone to 4. The four clicks give 4, 5, 3 and 2, matching the "4 5 3 2" read back
        // below.
        int[] stars = {R.id.start1_4, R.id.start2_5, R.id.start3_3, R.id.start4_2};
        String[] keys = {"ratingone", "ratingtwo", "ratingthree", "ratingfour"};
        for (int i = 0; i < stars.length; i++) {
            r.findViewById(stars[i]).performClick();
            int k = i;
            // Each star click sends its own request. Server ratings are keyed
            // visitor|speaker|event, so "V100|12|2" is this visitor, speaker 12 and event 2; the
            // test waits for each key before the next click.
            until(() -> speakerRating("V100|12|2").optInt(keys[k]) > 0);
        }
        // On the third criterion, start3_3 is filled and start3_4 is not: the row shows exactly
        // the three stars given.
        assertTrue(filled(r, R.id.start2_5) && filled(r, R.id.start3_3) && !filled(r, R.id.start3_4));
        ((EditText) r.findViewById(R.id.review)).setText("Clear and practical");
        // After the review is posted, the row shows it in comments and hides the post button.
        r.findViewById(R.id.post).performClick();
        until(() -> speakerRating("V100|12|2").optString("review").length() > 0);
        JSONObject held = speakerRating("V100|12|2");
        assertEquals("4 5 3 2 Clear and practical", held.getInt("ratingone") + " " + held.getInt("ratingtwo") + " "
                + held.getInt("ratingthree") + " " + held.getInt("ratingfour") + " " + held.getString("review"));
        assertEquals("Thank you for your review", answer());
        assertEquals("Clear and practical", ((TextView) r.findViewById(R.id.comments)).getText().toString());
        assertEquals(View.GONE, r.findViewById(R.id.post).getVisibility());

        // Bound to the unrated second speaker, as scrolling may, the row keeps none of these stars.
        RecyclerView list = e.findViewById(R.id.spk_list);
        // Binding the same holder to position 1, the second speaker (id 13), must clear every
        // star. Clicking start3_1 there should send ratingthree 1 for speaker 13 only, leaving
        // ratingone at 0.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(r), 1);
        assertFalse(filled(r, R.id.start1_1) || filled(r, R.id.start2_1));
        r.findViewById(R.id.start3_1).performClick();
        until(() -> speakerRating("V100|13|2").optInt("ratingthree") == 1);
        assertEquals(0, speakerRating("V100|13|2").getInt("ratingone"));
    }

    @Test
    public void speakerRatingKeptWhenTheRowIsBoundAgainAndUndoneWhenNotSent() throws Exception {
        role("user_id", "V100");
        // All four ratings for speaker 12 start at 2, so a rating sent with stale values would
        // show up as a 2.
        call("event_speaker_rating", "{\"user_id\":\"V100\",\"speaker_id\":\"12\",\"event_id\":\"2\","
                + "\"ratingone\":2,\"ratingtwo\":2,\"ratingthree\":2,\"ratingfour\":2}");
        Event_info e = session(events(), R.id.e_list, 1);
        RecyclerView list = e.findViewById(R.id.spk_list);
        View r = row(e, R.id.spk_list, 0);
        r.findViewById(R.id.start1_4).performClick();
        // Waiting for the progress dialog to close ensures the rating of 4 has been answered
        // before the row is rebound.
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Scrolled away and back, the row is bound again; the next star keeps the rating just given.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(r), 0);
        // After the rebind, this click must send ratingone 4 rather than the seeded 2; the "4 5"
        // check below confirms it.
        r.findViewById(R.id.start2_5).performClick();
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        JSONObject held = speakerRating("V100|12|2");
        assertEquals("4 5", held.getInt("ratingone") + " " + held.getInt("ratingtwo"));

        // A rating the service never gets is said so and taken back.
        int port = server.port();
        // With the server stopped, the request fails. The user is shown a toast and the third
        // criterion falls back to its seeded 2 stars (start3_2 filled, start3_3 empty).
        server.stop();
        try {
            r.findViewById(R.id.start3_5).performClick();
            until(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals("Unable to rate, please try again", ShadowToast.getTextOfLatestToast());
            assertTrue(filled(r, R.id.start3_2) && !filled(r, R.id.start3_3));
        } finally {
            // The server is restarted on the same port in finally, so the static server field and
            // the following tests reach it again.
            server = WebService.start(port);
        }
    }

    private static JSONObject speakerRating(String key) {
        // A missing key yields an empty JSONObject, so optInt gives 0 and optString gives "". That
        // lets the waits above poll before any rating exists.
        JSONObject r = server.state().optJSONObject("speaker_ratings").optJSONObject(key);
        return r == null ? new JSONObject() : r;
    }

    @Test
    public void speakerRatingRefusedWhileTheSessionHasNotStarted() throws Exception {
        role("user_id", "V100");
        Events a = events();
        ((TabLayout) a.findViewById(R.id.day_tabs)).getTabAt(1).select();
        // a_list row 0 on day two is a "Not Started" session.
        Event_info e = session(a, R.id.a_list, 0);
        RecyclerView list = e.findViewById(R.id.spk_list);
        // For a session that has not started, the speaker list is hidden.
        assertEquals(View.GONE, list.getVisibility());
        // The rows Event_info built for this session refuse a rating.
        RecyclerView.ViewHolder h = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(h, 0);
        h.itemView.findViewById(R.id.start1_3).performClick();
        assertEquals("Event not started", ShadowToast.getTextOfLatestToast());
        // Nothing is expected to happen, so there is nothing to wait for. The pause and the idle
        // give any stray request time to arrive before the test checks that no rating was stored.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, server.state().getJSONObject("speaker_ratings").length());
    }

    @Test
    public void questionsAskedByTheVisitorAndListedForTheAdmin() throws Exception {
        // Two questions are seeded for event 2 from different visitors. The visitor's view should
        // list only that visitor's own question.
        call("ask_question", "{\"visitor_id\":\"V101\",\"event_id\":\"2\",\"ques\":\"Which flux?\"}");
        call("ask_question", "{\"visitor_id\":\"V100\",\"event_id\":\"2\",\"ques\":\"Which lining?\"}");
        Intent asks = new Intent().putExtra("from", "user").putExtra("userid", "V100").putExtra("event_id", "2");
        question q = Robolectric.buildActivity(question.class, asks).setup().get();
        until(() -> count(q, R.id.question_list) == 1);
        assertEquals("Which lining?|", text(row(q, R.id.question_list, 0)));
        ((EditText) q.findViewById(R.id.question)).setText("How hot is the furnace?");
        q.findViewById(R.id.send).performClick();
        // Sending finishes the screen and starts another one carrying the same userid.
        until(() -> q.isFinishing());
        assertEquals("Question sent", ShadowToast.getTextOfLatestToast());
        assertEquals("V100", shadowOf(q).getNextStartedActivity().getStringExtra("userid"));
        assertTrue(call("question_user_list", "{\"visitor_id\":\"V100\",\"event_id\":\"2\"}").toString()
                .contains("How hot is the furnace?"));

        Intent all = new Intent().putExtra("from", "admin").putExtra("event_id", "2")
                .putExtra("e_title", "Modern Melting Practices");
        question admin = Robolectric.buildActivity(question.class, all).setup().get();
        // The admin view lists all three questions for event 2, the two seeded and the one just
        // sent, and hides the send button.
        until(() -> count(admin, R.id.question_list) == 3);
        assertEquals(View.GONE, admin.findViewById(R.id.send).getVisibility());
        View r = row(admin, R.id.question_list, 0);
        assertEquals("Which flux?|", text(r));
        // Tapping vl expands the row with the asker's id, name and company; a second tap collapses
        // it back to the question alone.
        r.findViewById(R.id.vl).performClick();
        assertTrue(text(r), text(r).contains("V101|") && text(r).contains("Vikram Shah|")
                && text(r).contains("Shah Alloys|"));
        r.findViewById(R.id.vl).performClick();
        assertEquals("Which flux?|", text(r));
    }

    @Test
    public void anEmptyQuestionIsAnsweredAndNotSent() throws Exception {
        Intent asks = new Intent().putExtra("from", "user").putExtra("userid", "V100").putExtra("event_id", "2");
        question q = Robolectric.buildActivity(question.class, asks).setup().get();
        // The progress bar turning GONE marks that loading has ended. With no questions, the err
        // text explains the empty list.
        until(() -> q.findViewById(R.id.pb).getVisibility() == View.GONE);
        assertEquals("No Question Is Asked Yet!", shown(q, R.id.err));
        q.findViewById(R.id.send).performClick();
        // The snackbar is posted to the main looper, so the looper is idled before its text is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView bar = q.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Enter the question!", bar.getText().toString());
        assertFalse(q.isFinishing());
        // The server's question list stays empty, showing that the blank question was never sent.
        assertEquals(0, server.state().getJSONArray("questions").length());
    }
}
