/*
 * Base class for the Robolectric tests. The backend is started before each test and
 * OpenHelperManager's helper is cleared after it, so the next test builds its database helper
 * fresh. waitUntil and rowTexts are shared helpers for polling the main looper and reading row
 * labels.
 */
package me.zenvevex.android.pflix;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import pflix.host.Backend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Brings the backend stand-in up for each test and gives each test a new database.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestCase {

	@Before
	public void startBackend() throws Exception {
		Backend.start();
	}

	@After
	public void forgetDatabase() {
		OpenHelperManager.setHelper(null);
	}

	/** Runs the main looper until the condition holds, as requests and searches land on it. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		// At most 500 rounds with 20 ms sleeps, about ten seconds plus idle time. Before each
		// check, idle() runs the queued main-looper tasks, such as delivered HTTP callbacks.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** The text of each row in a list: a header's own text, or the name a row shows. */
	public static List<String> rowTexts(ViewGroup list, int nameId) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// A row that is not a TextView must contain nameId, or getText fails.
			TextView name = row instanceof TextView ? (TextView) row : (TextView) row.findViewById(nameId);
			texts.add(name.getText().toString());
		}
		return texts;
	}
}
