/*
 * Shows the user's active favorite malls as a vertical list of mall rows, or a description panel
 * when there are none. populateFavorites rebuilds the list from MallFavoritesModel each time. It
 * runs when the view is created, when the user pulls to refresh, and whenever the fragment's menu
 * turns visible, so returning to this page picks up favorites added elsewhere. Each run also ends
 * any pull-to-refresh spinner.
 */
package me.zenvevex.android.pflix.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.List;

import me.zenvevex.android.pflix.R;
import me.zenvevex.android.pflix.adapters.MallsAdapter;
import me.zenvevex.android.pflix.models.MallFavoritesModel;
import me.zenvevex.android.pflix.objects.Mall;
import me.zenvevex.android.pflix.objects.MallFavorite;

public class FavMallsFragment extends Fragment {

	/**
	 * Bundle key under which mContent is kept across state saves and restored in onCreate.
	 */
	private static final String KEY_CONTENT = "FavMallsFragment:Content";
	
	private LinearLayout mMallFavoriteLinearLayout;
	private LinearLayout mMallFavoriteDescLinearLayout;
	private PullToRefreshScrollView mPullToRefreshView;
	
	private String mContent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
			mContent = savedInstanceState.getString(KEY_CONTENT);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_fav_malls, container, false);
		
		mMallFavoriteDescLinearLayout = (LinearLayout) view.findViewById(R.id.mallFavoriteDescLinearLayout);		
		mMallFavoriteLinearLayout = (LinearLayout) view.findViewById(R.id.mallFavoriteLinearLayout);
		
		mPullToRefreshView = (PullToRefreshScrollView) view.findViewById(R.id.favMallsPullToRefreshScrollView);
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				populateFavorites();
			}
		});
		
		populateFavorites();
		
		return view;
	}
	
	/**
	 * Leaves the list alone until onCreateView has found the list layout, because
	 * setMenuVisibility can call this first.
	 */
	public void populateFavorites() {
		if (mMallFavoriteLinearLayout != null) {
			// Old rows are removed first so that repeated calls do not stack duplicate rows.
			mMallFavoriteLinearLayout.removeAllViews();
		
			MallFavoritesModel mallFavoritesModel = new MallFavoritesModel(getActivity());
			List<MallFavorite> mallFavorites = mallFavoritesModel.getAllActive();
			
			// With two favorites the description hides and two rows are added in the order
			// getAllActive returns them. With zero favorites the description shows and the list
			// stays empty.
			if (mallFavorites.size() > 0) {
				mMallFavoriteDescLinearLayout.setVisibility(View.GONE);
				for (MallFavorite m : mallFavorites) {
					Mall mall = m.getMall();
					MallsAdapter mallAdapter = new MallsAdapter(mall);
					mMallFavoriteLinearLayout.addView(mallAdapter.getViewList(getActivity()));
				}
			} else {
				mMallFavoriteDescLinearLayout.setVisibility(View.VISIBLE);
			}
		}
		
		// the view may not be created yet when the menu becomes visible
		if (mPullToRefreshView != null) {
			mPullToRefreshView.onRefreshComplete();
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CONTENT, mContent);
	}
	
	@Override
	public void setMenuVisibility(boolean visible) {
		super.setMenuVisibility(visible);
		
		if (visible) {
			populateFavorites();
		}
	}
}
