/*
 * Fetches the now-showing movies as a JSON array over HTTP and shows them in a grid through
 * NowShowingBaseAdapter. The response handler drives three panels: a progress bar while the
 * request runs, the grid on success, and a no-internet panel on network failure or unreadable
 * data. That panel is clickable and retries by calling populateNowShowing again, which also runs
 * once when the view is created.
 */
package me.zenvevex.android.pflix.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import me.zenvevex.android.pflix.R;
import me.zenvevex.android.pflix.adapters.NowShowingBaseAdapter;
import me.zenvevex.android.pflix.objects.Movie;

import org.json.JSONArray;
import org.json.JSONException;

public class NowShowingFragment extends Fragment {

	private static final String KEY_CONTENT = "NowShowingFragment:Content";
	
	private Context mContext;
	private GridView mNowShowingGridView;
	private LinearLayout mProgressBarLinearLayout;
	private LinearLayout mNoInternetLinearLayout;
	private PullToRefreshScrollView mPullToRefreshView;
	/**
	 * Holds the latest handler; each retry replaces it with a new one.
	 */
	private RequestNowShowing mRequestNowShowing;
	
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
		mContext = getActivity();
		
		View view = inflater.inflate(R.layout.fragment_now_showing, container, false);
		mNowShowingGridView = (GridView) view.findViewById(R.id.nowShowingLinearLayout);
		mProgressBarLinearLayout = (LinearLayout) view.findViewById(R.id.progressBarLinearLayout);
		mNoInternetLinearLayout = (LinearLayout) view.findViewById(R.id.noInternetLinearLayout);
		
		// This runs before the retry listener is attached; the handler reaches the panels only
		// through the fields set just above.
		populateNowShowing();
		
		mNoInternetLinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				populateNowShowing();
			}
		});
		
		return view;
	}
	
	/**
	 * Each call makes a new client and request. The client holds its handler only weakly, so the
	 * fragment keeps it until the answer lands.
	 */
	public void populateNowShowing() {
		AsyncHttpClient client = new AsyncHttpClient();
		mRequestNowShowing = new RequestNowShowing();
		client.get("http://pflix.example/api/now_showing", mRequestNowShowing);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CONTENT, mContent);
	}
	
	/**
	 * Its callbacks arrive on the main thread, where populateNowShowing creates it, so they change
	 * the views directly.
	 */
	private class RequestNowShowing extends AsyncHttpResponseHandler {

		@Override
		public void onStart() {
			System.out.println("starting asynchttpclient");
			// Every attempt, first or retry, starts from the same state, with only the progress
			// bar visible and the grid emptied.
			mProgressBarLinearLayout.setVisibility(View.VISIBLE);
			
			mNowShowingGridView.setVisibility(View.GONE);
			mNoInternetLinearLayout.setVisibility(View.GONE);
			
			mNowShowingGridView.removeAllViewsInLayout();
		}
		
		@Override
		public void onSuccess(String response) {
			System.out.println("success!");
			System.out.println(response);
			
			ArrayList<Movie> movieList = new ArrayList<Movie>();
			
			try {
				// Each array element becomes one Movie, in order. If the text is not an array, or
				// reading any element throws JSONException, the whole list is dropped and the
				// no-internet panel shows instead.
				JSONArray ja = new JSONArray(response);
				for (int i = 0; i < ja.length(); i++) {
					Movie movie = new Movie(ja.getJSONObject(i));
					if (movie != null) {
						movieList.add(movie);
					}
				}
				// A new adapter replaces the old one on every success, so a retry shows only the
				// latest list.
				NowShowingBaseAdapter nsba = new NowShowingBaseAdapter(mContext, movieList);
				mNowShowingGridView.setAdapter(nsba);
				
				mProgressBarLinearLayout.setVisibility(View.GONE);
				mNowShowingGridView.setVisibility(View.VISIBLE);
			} catch (JSONException e) {
				e.printStackTrace();
				
				mNoInternetLinearLayout.setVisibility(View.VISIBLE);
				mProgressBarLinearLayout.setVisibility(View.GONE);
				mNowShowingGridView.setVisibility(View.GONE);
			}
		}
		
		@Override
		public void onFailure(Throwable throwable) {
			// Any HTTP or network error lands here and shows the retry panel.
			System.out.println("asynchttpclient failed. error: " + throwable.toString());
			
			mNoInternetLinearLayout.setVisibility(View.VISIBLE);
			mProgressBarLinearLayout.setVisibility(View.GONE);
			mNowShowingGridView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 10 dp at density 2 gives 20 px, and the cast drops any fraction.
	 */
	public static int convertDipToPx(Context ctx, int dps) {
		Resources r = ctx.getResources();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, r.getDisplayMetrics());
	}
}
