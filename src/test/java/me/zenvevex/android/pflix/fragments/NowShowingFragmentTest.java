/*
 * Robolectric tests of the now-showing page, which gets its movies over HTTP from the Backend on
 * port 80. Each test builds MainActivity and waits until one page state is visible: the grid of
 * tiles or the no-connection layout. The first test checks tile text, the downloaded poster and
 * the intent a tap starts. The others check that a stopped backend or a 200 response whose body is
 * a JSON object, not an array, gives the no-connection state, and that tapping that state retries.
 */
package me.zenvevex.android.pflix.fragments;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import me.zenvevex.android.pflix.AppTestCase;
import me.zenvevex.android.pflix.MainActivity;
import me.zenvevex.android.pflix.MovieViewActivity;
import me.zenvevex.android.pflix.R;
import me.zenvevex.android.pflix.objects.Movie;

import org.junit.Test;
import org.robolectric.Robolectric;

import pflix.host.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NowShowingFragmentTest extends AppTestCase {

	private MainActivity mActivity;

	private boolean shows(int id) {
		return mActivity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private GridView grid() {
		// shows(R.id.nowShowingLinearLayout) and grid() read this same GridView, which is looked
		// up afresh on each call.
		return (GridView) mActivity.findViewById(R.id.nowShowingLinearLayout);
	}

	private void start() {
		mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void gridShowsATilePerMovieAndATapOpensIt() throws Exception {
		start();
		// Waiting for both conditions avoids reading a grid that is visible but not yet filled;
		// four children means one tile per movie returned.
		waitUntil(() -> shows(R.id.nowShowingLinearLayout) && grid().getChildCount() == 4);
		assertEquals(View.GONE, mActivity.findViewById(R.id.progressBarLinearLayout).getVisibility());

		View tile = grid().getChildAt(0);
		assertEquals("The Last Ferry", ((TextView) tile.findViewById(R.id.titleTextView)).getText().toString());
		assertEquals("Drama", ((TextView) tile.findViewById(R.id.genreTextView)).getText().toString());
		// movie1.png from the backend is solid 0x6a1b9a; the default poster is grey.
		ImageView poster = (ImageView) tile.findViewById(R.id.posterImageView);
		// getPixel gives ARGB, so the opaque colour carries the 0xff alpha. The wait covers the
		// poster download, which finishes after the tile is drawn.
		waitUntil(() -> ((BitmapDrawable) poster.getDrawable()).getBitmap().getPixel(1, 1) == 0xff6a1b9a);

		tile.performClick();
		// getNextStartedActivity takes the oldest intent off Robolectric's record of started
		// activities, so the click must be what started it.
		Intent started = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(MovieViewActivity.class.getName(), started.getComponent().getClassName());
		// The first tile carries the Movie with id 1 as a serializable extra under "movie".
		assertEquals(1, ((Movie) started.getSerializableExtra("movie")).getId());
	}

	@Test
	public void backendDownShowsNoConnectionAndATapRetries() throws Exception {
		// Stopping the server before the activity is built makes the first request fail.
		Backend.stop();
		start();
		waitUntil(() -> shows(R.id.noInternetLinearLayout));
		assertEquals(View.GONE, grid().getVisibility());

		// Backend.start returns at once if a server is already up; here it brings the server back
		// before the tap, so the retried request succeeds.
		Backend.start();
		mActivity.findViewById(R.id.noInternetLinearLayout).performClick();
		waitUntil(() -> shows(R.id.nowShowingLinearLayout) && grid().getChildCount() == 4);
		assertEquals(View.GONE, mActivity.findViewById(R.id.noInternetLinearLayout).getVisibility());
	}

	@Test
	public void bodyThatIsNotAnArrayShowsNoConnection() throws Exception {
		Backend.stop();
		// This binds port 80, the port Backend uses, so Backend must be stopped first or the bind
		// fails. The handler answers every path with 200 and the two-byte body "{}".
		HttpServer server = HttpServer.create(new InetSocketAddress(80), 0);
		server.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 2);
			ex.getResponseBody().write("{}".getBytes());
			ex.close();
		});
		server.start();
		try {
			start();
			waitUntil(() -> shows(R.id.noInternetLinearLayout));
			// The progress layout is hidden too, so a body that will not parse as an array still
			// ends the loading state.
			assertEquals(View.GONE, mActivity.findViewById(R.id.progressBarLinearLayout).getVisibility());
		} finally {
			// stop(0) in finally frees port 80 even when an assertion fails.
			server.stop(0);
		}
	}
}
