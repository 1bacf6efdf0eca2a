/*
 * Checks that the launch intent resolves to MainActivity and that its pager has three pages with
 * the expected titles and fragment types.
 */
package me.zenvevex.android.pflix;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import me.zenvevex.android.pflix.fragments.FavMallsFragment;
import me.zenvevex.android.pflix.fragments.MallsFragment;
import me.zenvevex.android.pflix.fragments.NowShowingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestCase {

	@Test
	public void launcherShowsThreeTitledPages() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("me.zenvevex.android.pflix");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		PagerAdapter adapter = pager.getAdapter();
		assertEquals(3, adapter.getCount());
		assertEquals("Now Showing", adapter.getPageTitle(0));
		assertEquals("Malls", adapter.getPageTitle(1));
		assertEquals("Favorites", adapter.getPageTitle(2));

		// Jumping to the last page also instantiates the middle one. Page 0 was created at start,
		// and FragmentPagerAdapter only detaches it, so all three pages stay findable by tag.
		pager.setCurrentItem(2, false);
		assertTrue(page(activity, 0) instanceof NowShowingFragment);
		assertTrue(page(activity, 1) instanceof MallsFragment);
		assertTrue(page(activity, 2) instanceof FavMallsFragment);
	}

	/** The fragment that the pager shows at a position, under FragmentPagerAdapter's tag. */
	public static Object page(MainActivity activity, int position) {
		// The tag is "android:switcher:" plus the pager's view id and the item id, which defaults
		// to the position.
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}
}
