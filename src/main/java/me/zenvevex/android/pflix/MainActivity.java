/*
 * Sets up the launcher's ViewPager with an adapter that maps positions 0, 1 and 2 to the
 * now-showing, malls and favourites fragments. TITLES drives both the page count and the tab
 * titles, so its order must match the switch in getItem.
 */
package me.zenvevex.android.pflix;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import me.zenvevex.android.pflix.fragments.FavMallsFragment;
import me.zenvevex.android.pflix.fragments.MallsFragment;
import me.zenvevex.android.pflix.fragments.NowShowingFragment;

/**
 * The launcher: three swipeable, titled pages.
 */
public class MainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagesAdapter(getSupportFragmentManager()));
	}

	private class PagesAdapter extends FragmentPagerAdapter {

		private final int[] TITLES = { R.string.title_now_showing, R.string.title_malls, R.string.title_favorites };

		public PagesAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * FragmentPagerAdapter calls getItem only for a position that has no fragment in the
		 * manager under its switcher tag yet, so each page's fragment is built once and then
		 * reused.
		 */
		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case 0:
				return new NowShowingFragment();
			case 1:
				return new MallsFragment();
			default:
				return new FavMallsFragment();
			}
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getString(TITLES[position]);
		}
	}
}
