/*
 * Opens MovieViewActivity with a movie parsed from the JSON below and checks its details,
 * trailers, malls list, search filter and the intents its rows start. A second test adds the
 * extras a showtime row would pass.
 */
package me.zenvevex.android.pflix;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Calendar;

import me.zenvevex.android.pflix.objects.Movie;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MovieViewActivityTest extends AppTestCase {

	/**
	 * The empty poster keeps the image load from running, and mall_ids limits the malls list to
	 * those three ids.
	 */
	private static final String MOVIE = "{\"id\": 1, \"name\": \"The Last Ferry\", \"genre\": \"Drama\","
			+ " \"runtime\": \"1 hr 52 mins\", \"poster\": \"\", \"mtrcb_rating\": \"PG\", \"mall_ids\": [4, 3, 1],"
			+ " \"trailers\": [{\"title\": \"Official Trailer\", \"link\": \"http://pflix.example/t1.mp4\"},"
			+ " {\"title\": \"Teaser\", \"link\": \"http://pflix.example/t2.mp4\"}]}";

	private MovieViewActivity mActivity;

	private MovieViewActivity open(Intent intent) throws Exception {
		return mActivity = Robolectric.buildActivity(MovieViewActivity.class,
				intent.putExtra("movie", new Movie(new JSONObject(MOVIE)))).setup().get();
	}

	private String text(int id) {
		return ((TextView) mActivity.findViewById(id)).getText().toString();
	}

	private LinearLayout list(int id) {
		return (LinearLayout) mActivity.findViewById(id);
	}

	@Test
	public void showsDetailsTrailersAndTheMallsShowingIt() throws Exception {
		open(new Intent());
		assertEquals("The Last Ferry", text(R.id.titleTextView));
		assertEquals("Drama", text(R.id.genreTextView));
		assertEquals("1 hr 52 mins", text(R.id.runtimeTextView));
		assertEquals(R.drawable.mtrcb_pg, shadowOf(((ImageView) mActivity.findViewById(R.id.mtrcbRatingImageView))
				.getDrawable()).getCreatedFromResId());
		// No schedule extra was given, so the schedule block keeps the layout's hidden state.
		assertEquals(View.GONE, mActivity.findViewById(R.id.scheduleLinearLayout).getVisibility());

		assertEquals(Arrays.asList("Official Trailer", "Teaser"), rowTexts(list(R.id.trailersLinearLayout), R.id.trailerTitleTextView));
		// Trailer numbers count from 1, so the second row reads "2.".
		assertEquals("2.", ((TextView) list(R.id.trailersLinearLayout).getChildAt(1).findViewById(R.id.trailerNumberTextView)).getText().toString());
		list(R.id.trailersLinearLayout).getChildAt(1).performClick();
		Intent trailer = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, trailer.getAction());
		assertEquals(Uri.parse("http://pflix.example/t2.mp4"), trailer.getData());

		// The order comes from MallsModel.getResults, not from the order of mall_ids.
		assertEquals(Arrays.asList("Bayfront Mall", "Eastgate Plaza", "Harbor Point Mall"),
				rowTexts(list(R.id.mallsLinearLayout), R.id.mallNameTextView));
		((EditText) mActivity.findViewById(R.id.searchEditText)).setText("mall");
		// setText fires afterTextChanged at once, so the list is already rebuilt, and the filter
		// drops the one mall whose name lacks the query.
		assertEquals(Arrays.asList("Bayfront Mall", "Harbor Point Mall"),
				rowTexts(list(R.id.mallsLinearLayout), R.id.mallNameTextView));

		// The second filtered row is mall 4, and its intent carries the movie id so the mall page
		// narrows its showtimes.
		list(R.id.mallsLinearLayout).getChildAt(1).performClick();
		Intent mall = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(MallViewActivity.class.getName(), mall.getComponent().getClassName());
		assertEquals(4, mall.getIntExtra("mall_id", 0));
		assertEquals(1, mall.getIntExtra("movie_id", 0));
	}

	@Test
	public void fromAShowtimeRowShowsTheMallTheaterAndTimes() throws Exception {
		Calendar c = Calendar.getInstance();
		c.set(2026, 11, 15, 13, 15, 0);
		// The second time is 165 minutes later, so 1:15 PM plus 2 h 45 min gives 4:00 PM. Calendar
		// and the formatter both use the default time zone.
		long first = c.getTimeInMillis();
		open(new Intent().putExtra("mall_name", "Bayfront Mall").putExtra("theater_name", "Cinema 2")
				.putExtra("schedule", new long[] { first, first + 165 * 60000L }));
		assertEquals(View.VISIBLE, mActivity.findViewById(R.id.scheduleLinearLayout).getVisibility());
		assertEquals("Bayfront Mall", text(R.id.mallNameTextView));
		assertEquals("Cinema 2", text(R.id.theaterNameTextView));
		assertEquals("1:15 PM   4:00 PM", text(R.id.scheduleTextView));
	}
}
