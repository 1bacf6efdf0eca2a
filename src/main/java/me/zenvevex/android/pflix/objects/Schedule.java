/*
 * Holds one movie's showtimes at one theater, parsed from JSON, and builds the list row that shows
 * them. The constructor fills in the movie, the theater, the 3D flag and the showtime dates.
 * getView inflates layout_schedule, fills in movie and theater details and adds one text view per
 * showtime. Once layout is done it scrolls the strip to the next upcoming showtime. A tap on the
 * row opens MovieViewActivity with the movie, the mall and theater names, and the showtimes in
 * milliseconds.
 */
package me.zenvevex.android.pflix.objects;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import me.zenvevex.android.pflix.MovieViewActivity;
import me.zenvevex.android.pflix.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Schedule {
    private int movieId;
    private Movie movie;
    private int theaterId;
    private Theater theater;
    private boolean is3d;
    private Date[] schedule;


    /**
     * Every key is required. A missing key throws JSONException and a time in any other form
     * throws ParseException, so no partly built Schedule is returned.
     */
    public Schedule(JSONObject jo)
            throws JSONException, ParseException
    {
        this.movieId = jo.getInt("movie_id");
        this.movie = new Movie(jo.getJSONObject("movie"));
        this.theaterId = jo.getInt("theater_id");
        this.theater = new Theater(jo.getJSONObject("theater"));
        this.is3d = jo.getBoolean("is_3d");
        JSONArray jaSchedule = jo.getJSONArray("schedule");
        this.schedule = new Date[jaSchedule.length()];
        for (int i = 0; i < jaSchedule.length(); i++)
        {
            String ds = jaSchedule.getString(i);
            // The strings carry no zone, so SimpleDateFormat reads them in the device's default
            // time zone.
            this.schedule[i] = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(ds);
        }

    }

    public int getMovieId() {
        return movieId;
    }

    public void setMovieId(int movieId) {
        this.movieId = movieId;
    }

    public Movie getMovie() {
        return movie;
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
    }

    public int getTheaterId() {
        return theaterId;
    }

    public void setTheaterId(int theaterId) {
        this.theaterId = theaterId;
    }

    public Theater getTheater() {
        return theater;
    }

    public void setTheater(Theater theater) {
        this.theater = theater;
    }

    public boolean isIs3d() {
        return is3d;
    }

    public void setIs3d(boolean is3d) {
        this.is3d = is3d;
    }

    public Date[] getSchedule() {
        return schedule;
    }

    public void setSchedule(Date[] schedule) {
        this.schedule = schedule;
    }


    public View getView(final Context ctx)
    {
        View v = LayoutInflater.from(ctx)
                .inflate(R.layout.layout_schedule, null, false);

        TextView theaterNameTextView = (TextView)
                v.findViewById(R.id.theaterNameTextView);
        theaterNameTextView.setText(this.theater.getName());

        ImageView posterImageView = (ImageView)
                v.findViewById(R.id.posterImageView);
        ImageView mtrcbRatingImageView = (ImageView)
                v.findViewById(R.id.mtrcbRatingImageView);
        TextView titleTextView = (TextView)
                v.findViewById(R.id.titleTextView);
        TextView genreTextView = (TextView)
                v.findViewById(R.id.genreTextView);
        TextView runtimeTextView = (TextView)
                v.findViewById(R.id.runtimeTextView);

        // The poster is requested only for a non-empty URL, with img_poster_default passed as the
        // default drawable.
        if (movie.getPoster() != null && !movie.getPoster().equals(""))
        {
            UrlImageViewHelper.setUrlDrawable(posterImageView, movie.getPoster(), R.drawable.img_poster_default);
        }

        mtrcbRatingImageView.setImageResource(movie.getMtrcbRatingResource());
        System.out.println("genre is " + movie.getGenre());
        titleTextView.setText(movie.getName());
        genreTextView.setText(movie.getGenre());
        runtimeTextView.setText(movie.getRuntime());




        final HorizontalScrollView scheduleHorizontalScrollView = (HorizontalScrollView)
                v.findViewById(R.id.scheduleHorizontalScrollView);

        final LinearLayout theaterScheduleContainer = (LinearLayout)
                v.findViewById(R.id.theaterScheduleContainer);
        // 10dp of padding above and below each time.
        final int dip10 = convertDipToPx(ctx, 10);
        // The gap to the right of each time.
        final int dip20 = convertDipToPx(ctx, 20);

        boolean isTimeDefined = false;
        // Times are shown in 12-hour form; for example, 19:30:00 becomes 7:30 PM.
        final SimpleDateFormat format = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
        TextView scrollToChild = null;
        // Holds the epoch milliseconds of each showtime, index for index, and is passed as a long
        // array extra when the row is tapped.
        final long[] scheduleList = new long[schedule.length];
        for (int i = 0; i < schedule.length; i++)
        {
            final TextView st = new TextView(ctx);
            st.setPadding(0, dip10, dip20, dip10);
            st.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            st.setTypeface(Typeface.SANS_SERIF);

            String scheduleFormatted =  format.format(schedule[i]);
            st.setText(scheduleFormatted);


            // Highlight the first upcoming showtime; earlier ones are greyed out
            if ((System.currentTimeMillis() < schedule[i].getTime()) && !isTimeDefined) {
                isTimeDefined = true;
                st.setTypeface(null, Typeface.BOLD);
                st.setText(Html.fromHtml("<u>" + scheduleFormatted + "</u>"));
                scrollToChild = st;
            }

            // Runs after the highlight check, so only times before the first upcoming one are
            // grey; that one is bold and underlined, and later ones stay plain. Example at 3 PM
            // with shows at 1, 4 and 7 PM: 1 PM is grey, 4 PM is highlighted and 7 PM is plain. If
            // every time has passed, all of them are grey.
            if (!isTimeDefined) {
                st.setTextColor(Color.parseColor("#b2b2b2"));
            }

            scheduleList[i] = this.schedule[i].getTime();

            theaterScheduleContainer.addView(st);

        }


        final TextView finalScrollToChild = scrollToChild;
        // Posted so it runs after layout, when child widths are known. The offset is the sum of
        // the widths of the views before the highlighted one; for example, 80 + 90 = 170 px to
        // reach the third. With nothing highlighted the loop sums every child, and
        // HorizontalScrollView clamps the scroll to the end.
        scheduleHorizontalScrollView.post(new Runnable() {
            @Override
            public void run() {
                int scrollTo = 0;
                int count = theaterScheduleContainer.getChildCount();
                View child;
                for (int i = 0; i < count; i++) {
                    child = theaterScheduleContainer.getChildAt(i);
                    if (child == finalScrollToChild) {
                        break;
                    }
                    scrollTo += child.getWidth();
                }
                scheduleHorizontalScrollView.scrollTo(scrollTo, 0);
            }
        });


        v.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(
                                ctx,
                                MovieViewActivity.class
                        );

                        intent.putExtra("movie", getMovie());
                        // The mall is looked up through getMall only when the row is tapped, not
                        // when it is built.
                        intent.putExtra("mall_name", getTheater().getMall(ctx).getName());
                        intent.putExtra("theater_name", getTheater().getName());
                        intent.putExtra("schedule", scheduleList);
                        ctx.startActivity(intent);
                    }
                }
        );

        return v;
    }

    /**
     * applyDimension multiplies by the display density and the cast drops any fraction; for
     * example, 10 dp at density 1.5 gives 15 px.
     */
    private static int convertDipToPx(Context ctx, int dps) {
        Resources r = ctx.getResources();
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dps, r.getDisplayMetrics()
        );
    }



}
