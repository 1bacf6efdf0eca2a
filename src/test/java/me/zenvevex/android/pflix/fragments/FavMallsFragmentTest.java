/*
 * Drives the favourites page inside MainActivity. The empty-state description shows when there are
 * no favourites, and the list reloads when the page is left and reopened and when the user pulls
 * it down. Favourites are changed through the models directly, so only a reload can reveal them.
 */
package me.zenvevex.android.pflix.fragments;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Arrays;
import java.util.Collections;

import me.zenvevex.android.pflix.AppTestCase;
import me.zenvevex.android.pflix.MainActivity;
import me.zenvevex.android.pflix.R;
import me.zenvevex.android.pflix.models.MallFavoritesModel;
import me.zenvevex.android.pflix.models.MallsModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FavMallsFragmentTest extends AppTestCase {

	private MainActivity mActivity;

	private void favorite(int mallId) {
		// Each call flips the mall's favourite state, so calling it twice for one mall leaves it
		// inactive.
		new MallFavoritesModel(mActivity).toggleMallFavorite(new MallsModel(mActivity).getById(mallId));
	}

	private Object favorites() {
		return rowTexts((LinearLayout) mActivity.findViewById(R.id.mallFavoriteLinearLayout), R.id.mallNameTextView);
	}

	private int descVisibility() {
		return mActivity.findViewById(R.id.mallFavoriteDescLinearLayout).getVisibility();
	}

	/** A finger pulling the page down from its top, as a user asks for a refresh. */
	private void pullDown(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		// 56 move events in 10-pixel steps carry the finger 550 pixels down, far enough for a
		// pull, and every event shares one timestamp.
		for (int y = 50; y <= 600; y += 10) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	@Test
	public void listsActiveFavoritesAndReloadsOnReturnAndOnPull() throws Exception {
		mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) mActivity.findViewById(R.id.pager);
		pager.setCurrentItem(2, false);
		// Runs pending main-looper work so the page's load has finished before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, descVisibility());
		assertEquals(Collections.emptyList(), favorites());

		// Mall 3 is made a favourite and then removed, so only Central Square stays active.
		favorite(2);
		favorite(3);
		favorite(3);
		// Switching to page 1 and back is the return that must trigger a reload.
		pager.setCurrentItem(1, false);
		pager.setCurrentItem(2, false);
		assertEquals(Arrays.asList("Central Square"), favorites());
		assertEquals(View.GONE, descVisibility());

		favorite(1);
		pullDown(mActivity.findViewById(R.id.favMallsPullToRefreshScrollView));
		// The favourite added just before the pull appears after the existing one.
		assertEquals(Arrays.asList("Central Square", "Bayfront Mall"), favorites());
	}
}
