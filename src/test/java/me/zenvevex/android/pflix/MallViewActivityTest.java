/*
 * Opens MallViewActivity for mall 1, with or without a movie id, against the test backend. The
 * tests check the header, the schedule rows, the recently viewed stamp, the favourite toggle cycle
 * and the no-connection notice.
 */
package me.zenvevex.android.pflix;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;

import me.zenvevex.android.pflix.models.MallFavoritesModel;
import me.zenvevex.android.pflix.models.MallsModel;
import me.zenvevex.android.pflix.objects.Movie;

import org.junit.Test;
import org.robolectric.Robolectric;

import pflix.host.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MallViewActivityTest extends AppTestCase {

	private MallViewActivity mActivity;

	private void open(Integer movieId) {
		Intent intent = new Intent().putExtra("mall_id", 1);
		if (movieId != null) {
			intent.putExtra("movie_id", movieId);
		}
		// setup() runs onCreate, which sends the schedules request at once; the rows arrive later
		// on the main looper.
		mActivity = Robolectric.buildActivity(MallViewActivity.class, intent).setup().get();
	}

	private LinearLayout rows() {
		return (LinearLayout) mActivity.findViewById(R.id.schedulesLinearLayout);
	}

	private void waitForRows(int count) throws Exception {
		// Polls through waitUntil, since rows are added only when the response is delivered.
		waitUntil(() -> rows().getChildCount() == count);
	}

	@Test
	public void showsTheMallsShowtimesAndMarksItViewed() throws Exception {
		open(null);
		assertEquals("Bayfront Mall", ((TextView) mActivity.findViewById(R.id.mallNameTextView)).getText().toString());
		assertEquals("Pasay, Metro Manila", ((TextView) mActivity.findViewById(R.id.locationTextView)).getText().toString());
		waitForRows(2);
		assertEquals(Arrays.asList("Cinema 1", "Cinema 2"), rowTexts(rows(), R.id.theaterNameTextView));
		assertEquals("Skyline Runners", ((TextView) rows().getChildAt(1).findViewById(R.id.titleTextView)).getText().toString());
		// The second row shows the movie with four showtimes in its theater schedule container.
		assertEquals(4, ((LinearLayout) rows().getChildAt(1).findViewById(R.id.theaterScheduleContainer)).getChildCount());

		// Mall 1 comes first among recently viewed because onCreate stamped it and saved it.
		assertEquals("Bayfront Mall", new MallsModel(mActivity).getRecentlyViewed(3).get(0).getName());
	}

	@Test
	public void movieIdNarrowsTheShowtimesAndARowOpensTheMovie() throws Exception {
		// With movie id 2 the request carries a movie filter, and only one row comes back.
		open(2);
		waitForRows(1);
		rows().getChildAt(0).performClick();

		// The extras checked here are the ones MovieViewActivity reads to show its schedule block.
		Intent started = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(MovieViewActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("Skyline Runners", ((Movie) started.getSerializableExtra("movie")).getName());
		assertEquals("Bayfront Mall", started.getStringExtra("mall_name"));
		assertEquals("Cinema 2", started.getStringExtra("theater_name"));
		assertEquals(4, started.getLongArrayExtra("schedule").length);
	}

	@Test
	public void toggleAddsRemovesAndAddsTheFavoriteAgain() {
		open(null);
		Button toggle = (Button) mActivity.findViewById(R.id.favoriteButton);
		MallFavoritesModel favorites = new MallFavoritesModel(mActivity);
		assertEquals("Add to Favorites", toggle.getText().toString());

		toggle.performClick();
		assertEquals("Remove from Favorites", toggle.getText().toString());
		assertEquals("Bayfront Mall", favorites.getAllActive().get(0).getMall().getName());

		toggle.performClick();
		assertEquals("Add to Favorites", toggle.getText().toString());
		assertEquals(Collections.emptyList(), favorites.getAllActive());

		// The third click makes the mall active again, yet getAll still holds one row, so the
		// toggle reuses the mall's favourite row rather than adding another.
		toggle.performClick();
		assertEquals(1, favorites.getAllActive().size());
		assertEquals(1, favorites.getAll().size());
	}

	@Test
	public void backendDownShowsNoConnection() throws Exception {
		// The backend is stopped before open, so the request fails, onFailure shows the notice and
		// no row is ever added.
		Backend.stop();
		open(null);
		waitUntil(() -> mActivity.findViewById(R.id.noInternetTextView).getVisibility() == View.VISIBLE);
		assertEquals(0, rows().getChildCount());
	}
}
