/*
 * Shows one row per speaker, with a name, a network photo, four rows of five tappable stars and a
 * review box, and posts the user's ratings and review to a rating service. onBindViewHolder copies
 * one speaker_list item into holder fields and draws the stars from its four rating strings. The
 * ViewHolder's click handler changes one rating or takes the typed review, then sendrating posts
 * every rating and the review together as one JSON object. On success the sent values are written
 * back into the shared list. On error the row is bound again from that list, so the list stays the
 * record of what was last saved, while the holder fields hold what is on screen.
 */
package ifex.www.agnaindia.com.ifex.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;

import ifex.www.agnaindia.com.ifex.Api;
import ifex.www.agnaindia.com.ifex.R;
import ifex.www.agnaindia.com.ifex.list.speaker_list;
import ifex.www.agnaindia.com.ifex.volley.CustomNetworkImageView;
import ifex.www.agnaindia.com.ifex.volley.CustomVolleyRequest;
import ifex.www.agnaindia.com.ifex.volley.MySingleton;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list passed in is held, not copied, and sendrating writes saved values back into its items,
 * so the caller's own list sees those changes. The adapter's onClick is empty; the click handling
 * that acts sits in ViewHolder.
 */
public class speaker_adapter extends RecyclerView.Adapter<speaker_adapter.ViewHolder> implements View.OnClickListener {
    /**
     * Read by index in onBindViewHolder and in sendrating's reply handlers, and its size is the
     * row count. Items are changed in place, never added or removed by the shown code.
     */
    List<speaker_list> speaker_lists;
    private Context context;
    /**
     * Assigned on every bind just before use, so it is null only until the first row is bound.
     */
    private ImageLoader imageLoader;
    /**
     * Final, so a change of event status needs a new adapter; the value is compared as a string,
     * not parsed.
     */
    private final String event_status;

    /**
     * The event's status is kept as event_status and checked in the ViewHolder click handler.
     * Every row of this adapter shares that one value.
     */
    public speaker_adapter(List<speaker_list> speaker_lists, Context context, String event_status) {
        this.speaker_lists = speaker_lists;
        this.context = context;
        this.event_status = event_status;
    }

    /**
     * Each holder built here opens the local database in its constructor to read the user id, so
     * that disk work happens once per holder, not once per bind.
     */
    @Override
    public speaker_adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row's layout params are resolved against it.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.speaker_rating, parent, false);
        return new speaker_adapter.ViewHolder(view);
    }

    /**
     * Fills a new or reused holder for the item at position: copies the item's fields into the
     * holder, starts the photo load, redraws all twenty stars from the four rating strings and
     * picks read-only or input mode for the review. sendrating's error listener also calls it to
     * roll a row back to its saved state.
     */
    @Override
    public void onBindViewHolder(final speaker_adapter.ViewHolder holder, final int position) {

        // Every holder field set below is overwritten on each bind because holders are reused
        // across items; sendrating reads these fields, so a request always carries the item this
        // holder was last bound to plus any taps made since.
        speaker_list speaker = speaker_lists.get(position);

        // The assignment inside setText also stores the name in s_spk_names, which sendrating
        // posts as "speaker", replacing the text read from the layout in the constructor.
        holder.spk_name.setText(holder.s_spk_names = speaker.getSpk_name());
        holder.e_pics = speaker.getSpk_img();
        holder.id = speaker.getSpk_id();
        holder.e_id = speaker.getE_id();
        holder.events_name = speaker.getEvents_name();
        holder.ratings = speaker.getRating();
        // These four strings drive the four switch blocks below; after a successful request they
        // hold the sent numbers as strings, such as "4", which those switches accept.
        holder.ratings_one = speaker.getRating_one();
        holder.ratings_two = speaker.getRating_two();
        holder.ratings_three = speaker.getRating_three();
        holder.ratings_four = speaker.getRating_four();
        // The saved review decides below whether the row opens in read-only or input mode, and it
        // is what sendrating posts unless the user types a new one.
        holder.s_comments = speaker.getReview();
        holder.company = speaker.getCompany();

        // The image loader is fetched again on every bind.
        imageLoader = CustomVolleyRequest.getInstance(context).getImageLoader();
        // spk_pic shows while the image loads and also when the load fails. The view drops the
        // request of the item it showed before.
        holder.spk_img.setDefaultImageResId(R.drawable.spk_pic);
        // The custom view is given the URL and the shared loader and does the fetching itself; the
        // same placeholder covers loading and failure.
        holder.spk_img.setErrorImageResId(R.drawable.spk_pic);
        holder.spk_img.setImageUrl(holder.e_pics, imageLoader);

        // A reused holder starts again from empty stars and ratings of 0, so nothing of the item
        // it showed before stays on screen or in the request.
        for (ImageView star : new ImageView[]{holder.start1_1, holder.start1_2, holder.start1_3, holder.start1_4, holder.start1_5,
                holder.start2_1, holder.start2_2, holder.start2_3, holder.start2_4, holder.start2_5,
                holder.start3_1, holder.start3_2, holder.start3_3, holder.start3_4, holder.start3_5,
                holder.start4_1, holder.start4_2, holder.start4_3, holder.start4_4, holder.start4_5}) {
            // Context.getDrawable needs API level 21 or higher. Every handler pairs star with the
            // selected positions and star1 with the unselected ones, so this loop clears the whole
            // grid.
            star.setImageDrawable(context.getDrawable(R.drawable.star1));
        }
        // The chained assignment zeroes all four, and each switch below raises at most one of
        // them, so a row with no valid rating posts 0 for it.
        holder.ratingone = holder.ratingtwo = holder.ratingthree = holder.ratingfour = 0;

        // Switching on a String calls hashCode, so a null rating throws NullPointerException here.
        // Any value other than "1" to "5" leaves ratingone at 0 and the stars empty. Each case
        // sets the filled drawable, up to the rating.
        switch (holder.ratings_one) {
            case "1":
                holder.ratingone = 1;
                // Resources.getDrawable(int) yields the same drawable as the Context.getDrawable
                // calls in the other cases, so all five cases draw alike.
                holder.start1_1.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                break;
            case "2":
                holder.ratingone = 2;
                holder.start1_1.setImageDrawable(context.getDrawable(R.drawable.star));
                holder.start1_2.setImageDrawable(context.getDrawable(R.drawable.star));
                break;
            // Worked example: a ratings_one of "3" sets ratingone to 3 and selects start1_1 to
            // start1_3, while start1_4 and start1_5 keep the unselected drawable from the reset
            // loop above.
            case "3":
                holder.ratingone = 3;
                holder.start1_1.setImageDrawable(context.getDrawable(R.drawable.star));
                holder.start1_2.setImageDrawable(context.getDrawable(R.drawable.star));
                holder.start1_3.setImageDrawable(context.getDrawable(R.drawable.star));
                break;
            case "4":
                holder.ratingone = 4;
                holder.start1_1.setImageDrawable(context.getDrawable(R.drawable.star));
                holder.start1_2.setImageDrawable(context.getDrawable(R.drawable.star));
                holder.start1_3.setImageDrawable(context.getDrawable(R.drawable.star));
                holder.start1_4.setImageDrawable(context.getDrawable(R.drawable.star));
                break;
            case "5":
                holder.ratingone = 5;
                holder.start1_1.setImageDrawable(context.getDrawable(R.drawable.star));
                holder.start1_2.setImageDrawable(context.getDrawable(R.drawable.star));
                holder.start1_3.setImageDrawable(context.getDrawable(R.drawable.star));
                holder.start1_4.setImageDrawable(context.getDrawable(R.drawable.star));
                holder.start1_5.setImageDrawable(context.getDrawable(R.drawable.star));
                break;
        }

        // Same mapping as the first block, for the second row of stars and ratingtwo; a null
        // ratings_two throws the same way.
        switch (holder.ratings_two) {
            case "1":
                holder.ratingtwo = 1;
                holder.start2_1.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                break;
            case "2":
                holder.ratingtwo = 2;
                holder.start2_1.setImageDrawable(context.getDrawable(R.drawable.star));
                holder.start2_2.setImageDrawable(context.getDrawable(R.drawable.star));
                break;
            case "3":
                holder.ratingtwo = 3;
                holder.start2_1.setImageDrawable(context.getDrawable(R.drawable.star));
                holder.start2_2.setImageDrawable(context.getDrawable(R.drawable.star));
                holder.start2_3.setImageDrawable(context.getDrawable(R.drawable.star));
                break;
            case "4":
                holder.ratingtwo = 4;
                holder.start2_1.setImageDrawable(context.getDrawable(R.drawable.star));
                holder.start2_2.setImageDrawable(context.getDrawable(R.drawable.star));
                holder.start2_3.setImageDrawable(context.getDrawable(R.drawable.star));
                holder.start2_4.setImageDrawable(context.getDrawable(R.drawable.star));
                break;
            case "5":
                holder.ratingtwo = 5;
                holder.start2_1.setImageDrawable(context.getDrawable(R.drawable.star));
                holder.start2_2.setImageDrawable(context.getDrawable(R.drawable.star));
                holder.start2_3.setImageDrawable(context.getDrawable(R.drawable.star));
                holder.start2_4.setImageDrawable(context.getDrawable(R.drawable.star));
                holder.start2_5.setImageDrawable(context.getDrawable(R.drawable.star));
                break;
        }

        // Same mapping for the third row and ratingthree; an unknown string leaves that row
        // unselected and ratingthree at 0.
        switch (holder.ratings_three) {
            case "1":
                holder.ratingthree = 1;
                holder.start3_1.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                break;
            case "2":
                holder.ratingthree = 2;
                holder.start3_1.setImageDrawable(context.getDrawable(R.drawable.star));
                holder.start3_2.setImageDrawable(context.getDrawable(R.drawable.star));
                break;
            case "3":
                holder.ratingthree = 3;
                holder.start3_1.setImageDrawable(context.getDrawable(R.drawable.star));
                holder.start3_2.setImageDrawable(context.getDrawable(R.drawable.star));
                holder.start3_3.setImageDrawable(context.getDrawable(R.drawable.star));
                break;
            case "4":
                holder.ratingthree = 4;
                holder.start3_1.setImageDrawable(context.getDrawable(R.drawable.star));
                holder.start3_2.setImageDrawable(context.getDrawable(R.drawable.star));
                holder.start3_3.setImageDrawable(context.getDrawable(R.drawable.star));
                holder.start3_4.setImageDrawable(context.getDrawable(R.drawable.star));
                break;
            case "5":
                holder.ratingthree = 5;
                holder.start3_1.setImageDrawable(context.getDrawable(R.drawable.star));
                holder.start3_2.setImageDrawable(context.getDrawable(R.drawable.star));
                holder.start3_3.setImageDrawable(context.getDrawable(R.drawable.star));
                holder.start3_4.setImageDrawable(context.getDrawable(R.drawable.star));
                holder.start3_5.setImageDrawable(context.getDrawable(R.drawable.star));
                break;
        }

        // Same mapping for the fourth row and ratingfour. After all four blocks the holder's
        // ratings match what the stars show.
        switch (holder.ratings_four) {
            case "1":
                holder.ratingfour = 1;
                holder.start4_1.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                break;
            case "2":
                holder.ratingfour = 2;
                holder.start4_1.setImageDrawable(context.getDrawable(R.drawable.star));
                holder.start4_2.setImageDrawable(context.getDrawable(R.drawable.star));
                break;
            case "3":
                holder.ratingfour = 3;
                holder.start4_1.setImageDrawable(context.getDrawable(R.drawable.star));
                holder.start4_2.setImageDrawable(context.getDrawable(R.drawable.star));
                holder.start4_3.setImageDrawable(context.getDrawable(R.drawable.star));
                break;
            case "4":
                holder.ratingfour = 4;
                holder.start4_1.setImageDrawable(context.getDrawable(R.drawable.star));
                holder.start4_2.setImageDrawable(context.getDrawable(R.drawable.star));
                holder.start4_3.setImageDrawable(context.getDrawable(R.drawable.star));
                holder.start4_4.setImageDrawable(context.getDrawable(R.drawable.star));
                break;
            case "5":
                holder.ratingfour = 5;
                holder.start4_1.setImageDrawable(context.getDrawable(R.drawable.star));
                holder.start4_2.setImageDrawable(context.getDrawable(R.drawable.star));
                holder.start4_3.setImageDrawable(context.getDrawable(R.drawable.star));
                holder.start4_4.setImageDrawable(context.getDrawable(R.drawable.star));
                holder.start4_5.setImageDrawable(context.getDrawable(R.drawable.star));
                break;
        }

        // The saved review is put into the read-only view whether or not that view ends up
        // visible.
        holder.comments.setText(holder.s_comments);
        // A reused holder's input box may still hold text typed for another item, so it is emptied
        // here; the error path in sendrating reads the typed text before calling this method and
        // puts it back afterwards.
        holder.review.setText("");
        // A null review throws NullPointerException on equals. An empty review means nothing is
        // saved yet, so the input box and post button show and the read-only view hides.
        if (holder.s_comments.equals("")) {
            holder.comments.setVisibility(View.GONE);
            holder.review.setVisibility(View.VISIBLE);
            holder.post.setVisibility(View.VISIBLE);

        } else if (!holder.s_comments.equals("")) {
            // A non-empty review is shown read-only with no input box or post button, so the row
            // cannot post another review unless a failed post or a rollback to an empty saved
            // review brings them back.
            holder.comments.setVisibility(View.VISIBLE);
            holder.review.setVisibility(View.GONE);
            holder.post.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // The count is read live from the list; a null list throws here.
        return speaker_lists.size();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * This is an inner class, not a static one, so each holder can reach the adapter's context and
     * event_status.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CustomNetworkImageView spk_img;
        /**
         * Stars are named start<row>_<position>, and tapping position N in a row sets that row's
         * rating to N.
         */
        ImageView start1_1, start1_2, start1_3, start1_4, start1_5;
        TextView spk_name;
        ImageView start2_1, start2_2, start2_3, start2_4, start2_5;
        ImageView start3_1, start3_2, start3_3, start3_4, start3_5;
        ImageView start4_1, start4_2, start4_3, start4_4, start4_5;
        Button post;
        EditText review;
        TextView comments;
        ImageView start1, start2, start3, start4, start5;
        String rating_name, ratings, ratings_one, ratings_two, ratings_three, ratings_four, company;
        String s_spk_names, id, e_id, events_name, user_id, sreview, s_comments, e_pics;
        /**
         * The values sendrating posts. Bind sets them from the item and each star tap changes one,
         * so between a tap and a successful reply they differ from the list item.
         */
        int ratingone, ratingtwo, ratingthree, ratingfour;
        int rating;
        /**
         * Opened and closed inside the constructor and not used after it.
         */
        SQLiteDatabase db;

        /**
         * Looks up every view once, registers this holder as the click listener of the post button
         * and the twenty stars, and reads the user id, so none of this is repeated on bind.
         */
        ViewHolder(View view) {
            super(view);
            spk_img = (CustomNetworkImageView) view.findViewById(R.id.spk_img);
            start1_1 = (ImageView) view.findViewById(R.id.start1_1);
            start1_2 = (ImageView) view.findViewById(R.id.start1_2);
            start1_3 = (ImageView) view.findViewById(R.id.start1_3);
            start1_4 = (ImageView) view.findViewById(R.id.start1_4);
            start1_5 = (ImageView) view.findViewById(R.id.start1_5);
            spk_name = (TextView) view.findViewById(R.id.spk_name);
            start2_1 = (ImageView) view.findViewById(R.id.start2_1);
            start2_2 = (ImageView) view.findViewById(R.id.start2_2);
            start2_3 = (ImageView) view.findViewById(R.id.start2_3);
            start2_4 = (ImageView) view.findViewById(R.id.start2_4);
            start2_5 = (ImageView) view.findViewById(R.id.start2_5);
            start3_1 = (ImageView) view.findViewById(R.id.start3_1);
            start3_2 = (ImageView) view.findViewById(R.id.start3_2);
            start3_3 = (ImageView) view.findViewById(R.id.start3_3);
            start3_4 = (ImageView) view.findViewById(R.id.start3_4);
            start3_5 = (ImageView) view.findViewById(R.id.start3_5);
            start4_1 = (ImageView) view.findViewById(R.id.start4_1);
            start4_2 = (ImageView) view.findViewById(R.id.start4_2);
            start4_3 = (ImageView) view.findViewById(R.id.start4_3);
            start4_4 = (ImageView) view.findViewById(R.id.start4_4);
            start4_5 = (ImageView) view.findViewById(R.id.start4_5);
            post = (Button) view.findViewById(R.id.post);
            review = (EditText) view.findViewById(R.id.review);
            comments = (TextView) view.findViewById(R.id.comments);

            // Both are read once from the freshly inflated views. s_spk_names is replaced on every
            // bind; the shown code assigns sreview nowhere else, so the post handler tests this
            // first reading.
            sreview = review.getText().toString();
            s_spk_names = spk_name.getText().toString();

            // One listener, this holder, serves the post button and all twenty stars; onClick
            // tells them apart by view id.
            post.setOnClickListener(this);
            start1_1.setOnClickListener(this);
            start1_2.setOnClickListener(this);
            start1_3.setOnClickListener(this);
            start1_4.setOnClickListener(this);
            start1_5.setOnClickListener(this);
            start2_1.setOnClickListener(this);
            start2_2.setOnClickListener(this);
            start2_3.setOnClickListener(this);
            start2_4.setOnClickListener(this);
            start2_5.setOnClickListener(this);
            start3_1.setOnClickListener(this);
            start3_2.setOnClickListener(this);
            start3_3.setOnClickListener(this);
            start3_4.setOnClickListener(this);
            start3_5.setOnClickListener(this);
            start4_1.setOnClickListener(this);
            start4_2.setOnClickListener(this);
            start4_3.setOnClickListener(this);
            start4_4.setOnClickListener(this);
            start4_5.setOnClickListener(this);

            // The logged-in user's id is stored locally
            db = context.openOrCreateDatabase("NIPM_db", Context.MODE_PRIVATE, null);
            // Each holder runs this query once, on the thread that creates it. If the table is
            // missing the exception is caught, and if it has no rows nothing is read; either way
            // user_id stays null.
            try {
                Cursor cursor = db.rawQuery("SELECT * FROM user_id", null);
                if (cursor.moveToFirst()) {
                    // Only the first column of the first row is read, as a string.
                    user_id = cursor.getString(0);
                }
                cursor.close();
            } catch (Exception e) {
                e.getStackTrace();
            }
            // Reached whether the query succeeded or threw, because the catch block does not
            // rethrow.
            db.close();


        }

        /**
         * Each tap first changes the row on screen and the holder's fields, then calls sendrating,
         * so the screen shows the new choice before the service answers; the error listener undoes
         * it if the request fails.
         */
        @Override
        public void onClick(View view) {

            // "0" means the event has not started yet, so rating is not allowed
            if (event_status.equals("0")) {
                // No star, field or view changes and no request is sent; only the toast shows.
                Toast.makeText(context, "Event not started", Toast.LENGTH_SHORT).show();
            } else {
                // Any value of event_status other than "0" allows both posting and star taps.
                switch (view.getId()) {
                    case R.id.post:

                        // When this branch runs, the typed text becomes s_comments and the row
                        // switches to read-only form before the request, so the reply arrives with
                        // post already GONE and its message is shown. When it does not run,
                        // s_comments keeps the bound review and that is what gets posted.
                        if (sreview.equals("")) {
                            comments.setText(s_comments = review.getText().toString());
                            comments.setVisibility(View.VISIBLE);
                            review.setVisibility(View.GONE);
                            post.setVisibility(View.GONE);
                        }

                        try {
                            // type 1 marks a review post; the reply handler uses it to show a
                            // dialog rather than a toast and to reopen the input box when the
                            // service answers "Unable to rate".
                            sendrating(1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;

                    // Each star case sets all five stars of its row, selected up to the tapped one
                    // and unselected after it, so the result does not depend on what the row
                    // showed before. Then it stores the rating and sends.
                    case R.id.start1_1:
                        start1_1.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start1_2.setImageDrawable(context.getResources().getDrawable(R.drawable.star1));
                        start1_3.setImageDrawable(context.getResources().getDrawable(R.drawable.star1));
                        start1_4.setImageDrawable(context.getResources().getDrawable(R.drawable.star1));
                        start1_5.setImageDrawable(context.getResources().getDrawable(R.drawable.star1));
                        ratingone = 1;
                        rating_name = "Normal";

                        try {
                            // type 0 marks a star change. The request carries all four ratings and
                            // s_comments, not only the rating just changed.
                            sendrating(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;

                    case R.id.start1_2:
                        start1_1.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start1_2.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start1_3.setImageDrawable(context.getResources().getDrawable(R.drawable.star1));
                        start1_4.setImageDrawable(context.getResources().getDrawable(R.drawable.star1));
                        start1_5.setImageDrawable(context.getResources().getDrawable(R.drawable.star1));
                        ratingone = 2;
                        rating_name = "Ok";

                        try {
                            sendrating(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;

                    // Worked example: after a bound rating of "5", tapping start1_3 leaves three
                    // selected and two unselected stars and sets ratingone to 3; the list item
                    // still says "5" until a reply with status "1".
                    case R.id.start1_3:
                        start1_1.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start1_2.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start1_3.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start1_4.setImageDrawable(context.getResources().getDrawable(R.drawable.star1));
                        start1_5.setImageDrawable(context.getResources().getDrawable(R.drawable.star1));
                        ratingone = 3;
                        rating_name = "Good";

                        try {
                            sendrating(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;

                    case R.id.start1_4:
                        start1_1.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start1_2.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start1_3.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start1_4.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start1_5.setImageDrawable(context.getResources().getDrawable(R.drawable.star1));
                        ratingone = 4;
                        rating_name = "Execellent";

                        try {
                            sendrating(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;

                    case R.id.start1_5:
                        start1_1.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start1_2.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start1_3.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start1_4.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start1_5.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        ratingone = 5;
                        rating_name = "Awesome";

                        try {
                            sendrating(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;

                    // Second row: the same pattern, setting ratingtwo.
                    case R.id.start2_1:
                        start2_1.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start2_2.setImageDrawable(context.getResources().getDrawable(R.drawable.star1));
                        start2_3.setImageDrawable(context.getResources().getDrawable(R.drawable.star1));
                        start2_4.setImageDrawable(context.getResources().getDrawable(R.drawable.star1));
                        start2_5.setImageDrawable(context.getResources().getDrawable(R.drawable.star1));
                        ratingtwo = 1;
                        rating_name = "Normal";

                        try {
                            sendrating(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;

                    // Worked example: with ratingone 4 bound and no saved review, tapping start2_2
                    // posts ratingone 4, ratingtwo 2, the other two as bound and an empty review;
                    // post is still visible, so no message shows for the reply.
                    case R.id.start2_2:
                        start2_1.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start2_2.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start2_3.setImageDrawable(context.getResources().getDrawable(R.drawable.star1));
                        start2_4.setImageDrawable(context.getResources().getDrawable(R.drawable.star1));
                        start2_5.setImageDrawable(context.getResources().getDrawable(R.drawable.star1));
                        ratingtwo = 2;
                        rating_name = "Ok";

                        try {
                            sendrating(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;

                    case R.id.start2_3:
                        start2_1.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start2_2.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start2_3.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start2_4.setImageDrawable(context.getResources().getDrawable(R.drawable.star1));
                        start2_5.setImageDrawable(context.getResources().getDrawable(R.drawable.star1));
                        ratingtwo = 3;
                        rating_name = "Good";

                        try {
                            sendrating(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;

                    case R.id.start2_4:
                        start2_1.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start2_2.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start2_3.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start2_4.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start2_5.setImageDrawable(context.getResources().getDrawable(R.drawable.star1));
                        ratingtwo = 4;
                        rating_name = "Execellent";

                        try {
                            sendrating(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;

                    case R.id.start2_5:
                        start2_1.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start2_2.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start2_3.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start2_4.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start2_5.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        ratingtwo = 5;
                        rating_name = "Awesome";

                        try {
                            sendrating(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;

                    // Third row: the same pattern, setting ratingthree.
                    case R.id.start3_1:
                        start3_1.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start3_2.setImageDrawable(context.getResources().getDrawable(R.drawable.star1));
                        start3_3.setImageDrawable(context.getResources().getDrawable(R.drawable.star1));
                        start3_4.setImageDrawable(context.getResources().getDrawable(R.drawable.star1));
                        start3_5.setImageDrawable(context.getResources().getDrawable(R.drawable.star1));
                        ratingthree = 1;
                        rating_name = "Normal";

                        try {
                            sendrating(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;

                    case R.id.start3_2:
                        start3_1.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start3_2.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start3_3.setImageDrawable(context.getResources().getDrawable(R.drawable.star1));
                        start3_4.setImageDrawable(context.getResources().getDrawable(R.drawable.star1));
                        start3_5.setImageDrawable(context.getResources().getDrawable(R.drawable.star1));
                        ratingthree = 2;
                        rating_name = "Ok";

                        try {
                            sendrating(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;

                    case R.id.start3_3:
                        start3_1.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start3_2.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start3_3.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start3_4.setImageDrawable(context.getResources().getDrawable(R.drawable.star1));
                        start3_5.setImageDrawable(context.getResources().getDrawable(R.drawable.star1));
                        ratingthree = 3;
                        rating_name = "Good";

                        try {
                            sendrating(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;

                    case R.id.start3_4:
                        start3_1.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start3_2.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start3_3.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start3_4.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start3_5.setImageDrawable(context.getResources().getDrawable(R.drawable.star1));
                        ratingthree = 4;
                        rating_name = "Execellent";

                        try {
                            sendrating(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;

                    case R.id.start3_5:
                        start3_1.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start3_2.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start3_3.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start3_4.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start3_5.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        ratingthree = 5;
                        rating_name = "Awesome";

                        try {
                            sendrating(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;

                    // Fourth row: the same pattern, setting ratingfour.
                    case R.id.start4_1:
                        start4_1.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start4_2.setImageDrawable(context.getResources().getDrawable(R.drawable.star1));
                        start4_3.setImageDrawable(context.getResources().getDrawable(R.drawable.star1));
                        start4_4.setImageDrawable(context.getResources().getDrawable(R.drawable.star1));
                        start4_5.setImageDrawable(context.getResources().getDrawable(R.drawable.star1));
                        ratingfour = 1;
                        rating_name = "Normal";

                        try {
                            sendrating(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;

                    case R.id.start4_2:
                        start4_1.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start4_2.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start4_3.setImageDrawable(context.getResources().getDrawable(R.drawable.star1));
                        start4_4.setImageDrawable(context.getResources().getDrawable(R.drawable.star1));
                        start4_5.setImageDrawable(context.getResources().getDrawable(R.drawable.star1));
                        ratingfour = 2;
                        rating_name = "Ok";

                        try {
                            sendrating(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;

                    case R.id.start4_3:
                        start4_1.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start4_2.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start4_3.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start4_4.setImageDrawable(context.getResources().getDrawable(R.drawable.star1));
                        start4_5.setImageDrawable(context.getResources().getDrawable(R.drawable.star1));
                        ratingfour = 3;
                        rating_name = "Good";

                        try {
                            sendrating(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;

                    case R.id.start4_4:
                        start4_1.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start4_2.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start4_3.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start4_4.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start4_5.setImageDrawable(context.getResources().getDrawable(R.drawable.star1));
                        ratingfour = 4;
                        rating_name = "Execellent";

                        try {
                            sendrating(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;

                    // Tapping the last star of the last row sets ratingfour to 5, which is the top
                    // of the range the bind switches accept.
                    case R.id.start4_5:
                        start4_1.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start4_2.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start4_3.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start4_4.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        start4_5.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
                        ratingfour = 5;
                        rating_name = "Awesome";

                        try {
                            sendrating(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                }
            }
        }

        /**
         * Shows a message that only the Ok button closes, because setCancelable(false) blocks the
         * back key and outside taps; context must be able to host a window, as an Activity can.
         */
        private void showMssg(String message) {
            AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setMessage(message).setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }

        // type 0: a star rating was changed, type 1: a written review was posted
        public void sendrating(final int type) throws JSONException {

            // The body is built from holder fields at the moment of the tap, so it carries the
            // last bound item plus any rating or review changed since.
            final JSONObject object = new JSONObject();
            // The adapter position is captured now so the reply updates the item that was tapped,
            // even if this holder is bound to another item before the reply arrives.
            final int at = getAdapterPosition();
            object.put("user_id", user_id);
            object.put("speaker_id", id);
            object.put("speaker", s_spk_names);
            object.put("event_id", e_id);
            object.put("event", events_name);
            // Ratings go as JSON numbers, 0 for a row never rated; the success path reads them
            // back with getString, which turns them into strings such as "2".
            object.put("ratingone", ratingone);
            object.put("ratingtwo", ratingtwo);
            object.put("ratingthree", ratingthree);
            object.put("ratingfour", ratingfour);
            object.put("review", s_comments);

            // Not cancelable, so the user cannot leave it open and tap again; one of the two
            // listeners below dismisses it.
            final ProgressDialog loading = ProgressDialog.show(context, "", "Please wait...", false, false);

            // Logs the endpoint with the JSON body appended, at error level.
            Log.e("API", Api.event_speaker_rating + object);

            // POST with the JSON object as the body. Volley delivers both listeners on the main
            // thread, so they can touch views directly.
            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, Api.event_speaker_rating, object, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.i("response", "" + response);
                    // Dismissed before parsing, so a malformed reply still closes the progress
                    // dialog.
                    loading.dismiss();
                    try {
                        // getString throws JSONException if status is missing, which skips both
                        // the write-back and any message.
                        String status = response.getString("status");
                        // What the service saved goes back into the list, so a rebind of the row
                        // shows it and a later request sends it again.
                        if (status.equals("1")) {
                            // Worked example: after tapping start2_4, object holds ratingtwo 4;
                            // getString gives "4", the value the bind switch expects, so a later
                            // rebind draws four stars in that row.
                            speaker_list saved = speaker_lists.get(at);
                            saved.setRating_one(object.getString("ratingone"));
                            saved.setRating_two(object.getString("ratingtwo"));
                            saved.setRating_three(object.getString("ratingthree"));
                            saved.setRating_four(object.getString("ratingfour"));
                            saved.setReview(object.getString("review"));
                        }

                        // Messages show only when post is hidden. A star tap on a row still
                        // waiting for its first review gets no message on any status; a review
                        // post gets here with post hidden when the post handler switched the row.
                        if(post.getVisibility()==View.GONE){
                            if (type == 0) {
                                // A star change gives a toast: fixed text on status "1", otherwise
                                // the service's message field.
                                Toast.makeText(context, status.equals("1") ? "Rated Successfully" : response.getString("message"), Toast.LENGTH_SHORT).show();
                            } else {
                                // A review post shows the service's message in a dialog whatever
                                // the status.
                                showMssg(response.getString("message"));
                                if (type == 1) {
                                    // Only the exact text "Unable to rate" reopens the input box;
                                    // the typed text is still in review because it was only
                                    // hidden, so the user can post again.
                                    if (response.getString("message").equals("Unable to rate")) {
                                        comments.setVisibility(View.GONE);
                                        review.setVisibility(View.VISIBLE);
                                        post.setVisibility(View.VISIBLE);
                                    }

                                }
                            }
                        }

                    } catch (JSONException e) {
                        // A missing field ends handling here; the progress dialog was already
                        // dismissed above.
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A timeout or network error closes the progress dialog, says so, and binds the
                    // row again to what was last saved. A review not sent stays in the box.
                    loading.dismiss();
                    // Shown on timeouts and network errors alike; the error's details are not
                    // shown or logged.
                    Toast.makeText(context, "Unable to rate, please try again", Toast.LENGTH_SHORT).show();
                    // Read before rebinding because onBindViewHolder empties the review box.
                    String typed = review.getText().toString();
                    // Calls the adapter's bind on this holder with the captured position, which
                    // resets stars, rating fields and visibility from that list item and drops the
                    // unsent tap; the next request then carries the saved ratings.
                    onBindViewHolder(ViewHolder.this, at);
                    review.setText(typed);
                }
            });

            // A 120000 ms timeout with 0 retries, so a failed or slow POST is not resent; the user
            // retries by tapping again.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    120000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Queued on the shared request queue; the call returns at once and the reply reaches
            // the listeners above.
            MySingleton.getInstance(context).addToRequestQueue(stringRequest);
        }
    }
}
