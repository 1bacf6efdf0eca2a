/*
 * Lets the user search malls by typing. Each edit reruns a background search through MallsModel
 * and rebuilds a vertical list of mall rows under header labels, and an empty query also adds a
 * "Recently Viewed" section at the top. A loading flag and the last searched keyword, shared by
 * the fragment and its SearchAsyncTask, keep one search running at a time and catch up with the
 * latest text once it finishes. A clear icon empties the box and is shown only while there is
 * text.
 */
package me.zenvevex.android.pflix.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import me.zenvevex.android.pflix.R;
import me.zenvevex.android.pflix.adapters.MallsAdapter;
import me.zenvevex.android.pflix.models.MallsModel;
import me.zenvevex.android.pflix.objects.Mall;

public class MallsFragment extends Fragment {
	
	private static final String KEY_CONTENT = "MallsFragment:Content";
	
	private MallsModel mMallsModel;
	
	private Context mContext;
	private String mContent;
	private EditText mSearchEditText;
	private ImageView mClearSearchImageView;
	private LinearLayout mMallsListLinearLayout;
	
	/**
	 * Holds the trimmed text of the search in progress or the last one finished; it is compared
	 * with the box when a search ends.
	 */
	private String mSearchKeyword = "";
	/**
	 * True from onPreExecute until the end of onPostExecute. Both of these and every caller of
	 * populateMallList run on the main thread, so no locking is used.
	 */
	private boolean mIsSearchLoading = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
			mContent = savedInstanceState.getString(KEY_CONTENT);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_malls, container, false);
		
		mContext = getActivity();
		mMallsModel = new MallsModel(mContext);
		
		mMallsListLinearLayout = (LinearLayout) view.findViewById(R.id.mallsListLinearLayout);
		
		mSearchEditText = (EditText) view.findViewById(R.id.searchEditText);
		mClearSearchImageView = (ImageView) view.findViewById(R.id.clearSearchImageView);
		mClearSearchImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the text fires afterTextChanged, which reruns the search and hides this
				// icon.
				mSearchEditText.setText("");
			}
		});
		mSearchEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				populateMallList();
				
				// The icon depends on the untrimmed text, so a box holding only spaces still shows
				// it.
				if (mSearchEditText.getText().toString().length() > 0) {
					mClearSearchImageView.setVisibility(View.VISIBLE);
				} else {
					mClearSearchImageView.setVisibility(View.GONE);
				}
			}
		});
		
		populateMallList();
		
		return view;
	}
	
	public void populateMallList() {
		// Only one search runs at a time. A call made while one is loading is dropped; when that
		// search ends, it runs again if the text has changed since it started.
		if (mIsSearchLoading == false) {
			// execute() runs onPreExecute at once on this thread, so the flag is already true when
			// this returns.
			new SearchAsyncTask().execute();
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CONTENT, mContent);
	}
	
	/**
	 * 10 dp on a density-1.5 screen gives 15 px, and the cast drops any fraction.
	 */
	private static int convertDipToPx(Context ctx, int dps) {
		Resources r = ctx.getResources();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, r.getDisplayMetrics());
	}
	
	private class SearchAsyncTask extends AsyncTask<Void, Void, String> {

		/**
		 * These lists are filled in the background and read in onPostExecute; the task's String
		 * result is always null.
		 */
		private List<Mall> mallList = null;
		private List<Mall> mallRecentlyViewedList = null;
		
		@Override
		protected void onPreExecute() {
			mIsSearchLoading = true;
			// The keyword is read here on the main thread before the work starts, so later typing
			// cannot change what this run searches.
			mSearchKeyword = mSearchEditText.getText().toString().trim();
		}
		
		@Override
		protected String doInBackground(Void... params) {
			mallList = mMallsModel.getResults(mSearchKeyword);
			if (mSearchKeyword.length() <= 0) {
				// Recently viewed malls are fetched, with 3 passed, only for an empty keyword;
				// otherwise this stays null and the section is skipped.
				mallRecentlyViewedList = mMallsModel.getRecentlyViewed(3);
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String data) {
			mMallsListLinearLayout.removeAllViews();
			
			int dip10 = convertDipToPx(mContext, 10);
			
			if (mallRecentlyViewedList != null && mallRecentlyViewedList.size() > 0) {
				TextView labelTextView = new TextView(mContext);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				labelTextView.setLayoutParams(lp);
				labelTextView.setPadding(dip10, dip10, dip10, dip10);
				labelTextView.setBackgroundColor(Color.parseColor("#334d5d"));
				labelTextView.setTextColor(Color.WHITE);
				labelTextView.setText("Recently Viewed");
				
				mMallsListLinearLayout.addView(labelTextView);
				
				for (Mall mall : mallRecentlyViewedList) {
					MallsAdapter ma = new MallsAdapter(mall);
					mMallsListLinearLayout.addView(ma.getViewList(mContext));
				}
			}
			
			// The Results header appears whenever the model returned a list, even an empty one.
			if (mallList != null) {
				TextView labelTextView = new TextView(mContext);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				labelTextView.setLayoutParams(lp);
				labelTextView.setPadding(dip10, dip10, dip10, dip10);
				labelTextView.setBackgroundColor(Color.parseColor("#334d5d"));
				labelTextView.setTextColor(Color.WHITE);
				labelTextView.setText("Results");
				
				mMallsListLinearLayout.addView(labelTextView);
				
				for (Mall mall : mallList) {
					MallsAdapter ma = new MallsAdapter(mall);
					mMallsListLinearLayout.addView(ma.getViewList(mContext));
				}
			}
			mIsSearchLoading = false;
			// Example: a search for "a" is running when the box becomes "ab". That call was
			// dropped, but "a" differs from "ab" here, so a new search starts. Since both sides
			// are trimmed, added trailing spaces alone do not start one.
			if (!mSearchKeyword.equals(mSearchEditText.getText().toString().trim())) {
				populateMallList();
			}
		}
	}
}
