/*
 * Robolectric tests of push notifications. receive broadcasts a message intent and idles the main
 * looper so a receiver handles it. It then takes the service intent that the receiver started,
 * runs GcmIntentService.onHandleIntent on it directly, and returns the notifications posted so
 * far. The tests check title and text, and which intent each notification_type leads to: a view of
 * the link, MovieViewActivity with the parsed Movie, or MainActivity as the fallback. They also
 * check that messages whose message_type is send_error or deleted_messages post nothing.
 */
package me.zenvevex.android.pflix.gcm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.List;

import me.zenvevex.android.pflix.AppTestCase;
import me.zenvevex.android.pflix.MainActivity;
import me.zenvevex.android.pflix.MovieViewActivity;
import me.zenvevex.android.pflix.objects.Movie;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GcmIntentServiceTest extends AppTestCase {

	/**
	 * The same application serves every receive call in a test, so its record of started services
	 * and its notification manager carry over between calls.
	 */
	private final Application mApp = RuntimeEnvironment.getApplication();

	/** Broadcasts a GCM message and runs the service that the receiver starts; returns what it posted. */
	private List<Notification> receive(String type, String link, String movieData, String messageType) {
		// A null argument is stored as a null extra, so getStringExtra in the service gives null,
		// just as for an absent key.
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
				.addCategory("me.zenvevex.android.pflix")
				.putExtra("title", "Pflix").putExtra("message", "Now showing")
				.putExtra("notification_type", type).putExtra("notification_link", link)
				.putExtra("movie_data", movieData).putExtra("message_type", messageType);
		mApp.sendBroadcast(message);
		// Broadcasts are delivered on the main looper, so only after idling has the receiver run
		// and started the service.
		shadowOf(Looper.getMainLooper()).idle();

		Intent handed = shadowOf(mApp).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), handed.getComponent().getClassName());
		// Robolectric records started services without running them, so the test builds the
		// service from the captured intent and calls onHandleIntent itself, synchronously.
		Robolectric.buildService(GcmIntentService.class, handed).create().get().onHandleIntent(handed);
		return shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private Intent opened(Notification notification) {
		// getSavedIntent gives the intent the PendingIntent was made from, which is what tapping
		// the notification would launch.
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	@Test
	public void messagePostsOneNotificationOpeningItsLink() {
		// With no message_type extra the stub's getMessageType reports a plain message, so a
		// notification is posted.
		List<Notification> posted = receive("web_link", "http://pflix.example/news", null, null);
		assertEquals(1, posted.size());
		assertEquals("Pflix", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Now showing", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(Intent.ACTION_VIEW, opened(posted.get(0)).getAction());
		assertEquals("http://pflix.example/news", opened(posted.get(0)).getDataString());
	}

	@Test
	public void eachNotificationTypeOpensItsScreen() {
		assertEquals("market://details?id=x", opened(receive("google_play", "market://details?id=x", null, null).get(0)).getDataString());

		Intent movie = opened(receive("movie", null, "{\"id\": 3, \"name\": \"Paper Lanterns\"}", null).get(0));
		assertEquals(MovieViewActivity.class.getName(), movie.getComponent().getClassName());
		assertEquals("Paper Lanterns", ((Movie) movie.getSerializableExtra("movie")).getName());

		// movie_data that is not JSON still posts a notification, which falls back to MainActivity
		// instead of MovieViewActivity.
		Intent badMovie = opened(receive("movie", null, "not json", null).get(0));
		assertEquals(MainActivity.class.getName(), badMovie.getComponent().getClassName());

		Intent noMovie = opened(receive("movie", null, null, null).get(0));
		assertEquals(MainActivity.class.getName(), noMovie.getComponent().getClassName());

		Intent plain = opened(receive(null, null, null, null).get(0));
		assertEquals(MainActivity.class.getName(), plain.getComponent().getClassName());
	}

	@Test
	public void sendErrorAndDeletedPostNothing() {
		// A message_type extra is returned by getMessageType as it stands, and for these two types
		// the service posts no notification.
		assertTrue(receive(null, null, null, "send_error").isEmpty());
		assertTrue(receive(null, null, null, "deleted_messages").isEmpty());
	}
}
