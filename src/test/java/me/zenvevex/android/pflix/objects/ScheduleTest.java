/*
 * Tests of Schedule, which is built from a screening's JSON and lays out its times as text views
 * in theaterScheduleContainer. schedule() builds that JSON with one movie, one theater and the
 * given time strings. at() writes a time in the 24-hour form the constructor accepts, and
 * underlines() counts the UnderlineSpans in a view's text. One test checks the styling of past,
 * next and later times; the other checks that a 12-hour time makes the constructor throw.
 */
package me.zenvevex.android.pflix.objects;

import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import me.zenvevex.android.pflix.AppTestCase;
import me.zenvevex.android.pflix.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class ScheduleTest extends AppTestCase {

	private static JSONObject schedule(String... times) throws Exception {
		return new JSONObject().put("movie_id", 1).put("theater_id", 1).put("is_3d", false)
				.put("movie", new JSONObject().put("id", 1).put("name", "The Last Ferry").put("mtrcb_rating", "G"))
				.put("theater", new JSONObject().put("id", 1).put("name", "Cinema 1").put("mall_id", 1))
				.put("schedule", new JSONArray(times));
	}

	private static String at(long millis) {
		// HH is the hour from 0 to 23, and the date is written in the default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(millis));
	}

	private static int underlines(TextView time) {
		CharSequence text = time.getText();
		// Text without spans, such as a plain String, counts as 0 rather than failing the cast.
		return text instanceof Spanned ? ((Spanned) text).getSpans(0, text.length(), UnderlineSpan.class).length : 0;
	}

	@Test
	public void onlyTheNextShowtimeIsHighlightedAndEarlierOnesGreyed() throws Exception {
		long now = System.currentTimeMillis();
		// The times are one hour before now and one and two hours after it, so the first is past
		// and the second is the next showtime. Hour-wide gaps keep a few seconds of test time from
		// changing which is which.
		LinearLayout times = (LinearLayout) new Schedule(schedule(at(now - 3600000), at(now + 3600000), at(now + 7200000)))
				.getView(RuntimeEnvironment.getApplication()).findViewById(R.id.theaterScheduleContainer);
		TextView past = (TextView) times.getChildAt(0), next = (TextView) times.getChildAt(1), later = (TextView) times.getChildAt(2);

		assertEquals(0xffb2b2b2, past.getCurrentTextColor());
		// Of the two future times, only the earliest is underlined, and neither future time takes
		// the past time's colour.
		assertEquals(1, underlines(next));
		assertNotEquals(0xffb2b2b2, next.getCurrentTextColor());
		assertEquals(0, underlines(later));
		assertNotEquals(0xffb2b2b2, later.getCurrentTextColor());
	}

	@Test(expected = ParseException.class)
	public void aTimeNotIn24HourFormThrows() throws Exception {
		// A one-digit hour with "PM" and no seconds does not match, and the constructor throws
		// before any view is made.
		new Schedule(schedule("2026-12-15 1:15 PM"));
	}
}
