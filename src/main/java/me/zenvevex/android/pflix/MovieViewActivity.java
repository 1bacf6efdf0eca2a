/*
 * Shows the Movie passed as a Serializable extra: its poster, rating badge and text details, then
 * a row per trailer and a row per mall showing it. When a schedule extra of epoch-millisecond
 * times is present, the theater, mall and formatted showtimes are shown as well. populateMalls
 * rebuilds the malls list from the search box text, once at creation and again after every edit.
 */
package me.zenvevex.android.pflix;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.zenvevex.android.pflix.adapters.MallsAdapter;
import me.zenvevex.android.pflix.adapters.MovieTrailerBaseAdapter;
import me.zenvevex.android.pflix.models.MallsModel;
import me.zenvevex.android.pflix.objects.Mall;
import me.zenvevex.android.pflix.objects.Movie;

/**
 * One movie: its details, trailers and the malls showing it. Opened from a showtime row, it also
 * shows that mall, theater and times.
 */
public class MovieViewActivity extends Activity {

	private Movie mMovie;
	private MallsModel mMallsModel;
	private EditText mSearchEditText;
	private LinearLayout mMallsLinearLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie_view);

		mMovie = (Movie) getIntent().getSerializableExtra("movie");

		ImageView posterImageView = (ImageView) findViewById(R.id.posterImageView);
		// Movie stores optString results, so a missing poster arrives as an empty string. Both
		// that and null leave the layout's own image, while a real URL loads with the default
		// poster resource passed as the placeholder.
		if (mMovie.getPoster() != null && !mMovie.getPoster().equals("")) {
			UrlImageViewHelper.setUrlDrawable(posterImageView, mMovie.getPoster(), R.drawable.img_poster_default);
		}
		((ImageView) findViewById(R.id.mtrcbRatingImageView)).setImageResource(mMovie.getMtrcbRatingResource());
		((TextView) findViewById(R.id.titleTextView)).setText(mMovie.getName());
		((TextView) findViewById(R.id.genreTextView)).setText(mMovie.getGenre());
		((TextView) findViewById(R.id.runtimeTextView)).setText(mMovie.getRuntime());

		TextView theaterNameTextView = (TextView) findViewById(R.id.theaterNameTextView);
		long[] schedule = getIntent().getLongArrayExtra("schedule");
		if (schedule != null) {
			theaterNameTextView.setText(getIntent().getStringExtra("theater_name"));
			((TextView) findViewById(R.id.mallNameTextView)).setText(getIntent().getStringExtra("mall_name"));
			// Each time is formatted in the device's default time zone and joined by three spaces;
			// for example 13:15 and 165 minutes later give "1:15 PM   4:00 PM".
			SimpleDateFormat format = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
			StringBuilder times = new StringBuilder();
			for (long time : schedule) {
				times.append(times.length() > 0 ? "   " : "").append(format.format(new Date(time)));
			}
			((TextView) findViewById(R.id.scheduleTextView)).setText(times);
			findViewById(R.id.scheduleLinearLayout).setVisibility(View.VISIBLE);
		} else {
			// scheduleLinearLayout is made visible only in the branch above, so here it keeps
			// whatever visibility the layout gives it.
			theaterNameTextView.setVisibility(View.GONE);
		}

		LinearLayout trailersLinearLayout = (LinearLayout) findViewById(R.id.trailersLinearLayout);
		MovieTrailerBaseAdapter trailerAdapter = new MovieTrailerBaseAdapter(this, mMovie.getTrailers());
		// The adapter is used only to build rows, each requested with no view to reuse, and every
		// row is added to the LinearLayout at once.
		for (int i = 0; i < trailerAdapter.getCount(); i++) {
			trailersLinearLayout.addView(trailerAdapter.getView(i, null, trailersLinearLayout));
		}

		mMallsModel = new MallsModel(this);
		mMallsLinearLayout = (LinearLayout) findViewById(R.id.mallsLinearLayout);
		mSearchEditText = (EditText) findViewById(R.id.searchEditText);
		mSearchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				populateMalls();
			}
		});
		populateMalls();
	}

	/**
	 * Clears the mall rows and rebuilds them from MallsModel.getResults, using the trimmed search
	 * text and the movie's mall ids; a null result leaves the list empty. Each row gets the movie
	 * id, so opening a mall from here narrows its showtimes to this movie.
	 */
	private void populateMalls() {
		mMallsLinearLayout.removeAllViews();
		List<Mall> malls = mMallsModel.getResults(mSearchEditText.getText().toString().trim(), mMovie.getMallIds());
		if (malls != null) {
			for (Mall mall : malls) {
				mMallsLinearLayout.addView(new MallsAdapter(mall).getViewList(this, mMovie.getId()));
			}
		}
	}
}
