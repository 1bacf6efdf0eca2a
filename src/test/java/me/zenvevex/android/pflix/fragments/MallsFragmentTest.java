/*
 * Robolectric tests of the malls page. Each test builds MainActivity and keeps the root view of
 * the fragment at pager page 1. It then waits until the texts of the rows in the list container
 * match an expected list, in order, with heading rows such as "Results" counted in place. The
 * tests cover typing a keyword, an empty search that puts recently viewed malls first, and the
 * clear control.
 */
package me.zenvevex.android.pflix.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import me.zenvevex.android.pflix.AppTestCase;
import me.zenvevex.android.pflix.MainActivity;
import me.zenvevex.android.pflix.MainActivityTest;
import me.zenvevex.android.pflix.R;
import me.zenvevex.android.pflix.models.MallsModel;
import me.zenvevex.android.pflix.objects.Mall;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class MallsFragmentTest extends AppTestCase {

	/**
	 * The full list a search with no keyword is expected to show: the heading, then every mall in
	 * name order. The other tests compare against this list or append it.
	 */
	private static final List<String> ALL = Arrays.asList("Results", "Bayfront Mall", "Central Square",
			"Eastgate Plaza", "Harbor Point Mall", "Northridge Center", "Riverside Mall", "Southwoods Galleria",
			"Westlake Town Center");

	private View mPage;

	private void open() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// mPage is the fragment's root, so each later findViewById searches only the malls page
		// and not the rest of the activity.
		mPage = ((MallsFragment) MainActivityTest.page(activity, 1)).getView();
	}

	/** Waits for a search to finish with the given list. */
	private void waitFor(List<String> expected) throws Exception {
		// The container is looked up inside the lambda, so rows rebuilt by a later search are
		// read. equals needs the same length and order, not just the same members.
		waitUntil(() -> expected.equals(rowTexts((LinearLayout) mPage.findViewById(R.id.mallsListLinearLayout), R.id.mallNameTextView)));
	}

	@Test
	public void keywordListsOnlyMatchingMalls() throws Exception {
		open();
		waitFor(ALL);
		EditText search = (EditText) mPage.findViewById(R.id.searchEditText);
		// The second edit comes while the first search loads; the list still ends on it.
		search.setText("x");
		search.setText("mall");
		// The lowercase keyword matches "Mall", so matching ignores case. "x" matches no name, and
		// only the three malls whose names contain "mall" stay, in their ALL order.
		waitFor(Arrays.asList("Results", "Bayfront Mall", "Harbor Point Mall", "Riverside Mall"));
	}

	@Test
	public void emptySearchShowsThreeNewestRecentlyViewedAboveAllMalls() throws Exception {
		// The updates go through a MallsModel on the test application before open(), so they are
		// stored before the fragment first loads.
		MallsModel model = new MallsModel(RuntimeEnvironment.getApplication());
		int[] viewedInOrder = { 4, 1, 7, 2 };
		for (int i = 0; i < viewedInOrder.length; i++) {
			Mall mall = model.getById(viewedInOrder[i]);
			// Mall 4 gets 1,000,000 ms, 1 gets 2,000,000, 7 gets 3,000,000 and 2 gets 4,000,000.
			// Newest first and cut to three, the expected names are those of 2, 7 and 1, and 4
			// drops out.
			mall.setLastAccessedOn(new Date(1000000L * (i + 1)));
			model.update(mall);
		}
		open();
		List<String> expected = new ArrayList<String>(Arrays.asList("Recently Viewed", "Central Square",
				"Southwoods Galleria", "Bayfront Mall"));
		// The full list follows the recently viewed block unchanged, so those three malls appear
		// twice.
		expected.addAll(ALL);
		waitFor(expected);
	}

	@Test
	public void clearControlEmptiesTheSearchAndHidesItself() throws Exception {
		open();
		waitFor(ALL);
		EditText search = (EditText) mPage.findViewById(R.id.searchEditText);
		View clear = mPage.findViewById(R.id.clearSearchImageView);
		search.setText("plaza");
		// The clear control shows as soon as the text changes, before any result arrives.
		assertEquals(View.VISIBLE, clear.getVisibility());
		waitFor(Arrays.asList("Results", "Eastgate Plaza"));

		clear.performClick();
		// Both checks right after the click run without waiting, so clearing and hiding must
		// happen during the click itself.
		assertEquals("", search.getText().toString());
		assertEquals(View.GONE, clear.getVisibility());
		waitFor(ALL);
	}
}
