/*
 * Loads the mall named by the mall_id extra from the local database, saves it with the current
 * time, and fills in its header and favourite button. It then requests the mall's schedules over
 * HTTP, narrowed to one movie when a movie_id extra is present. RequestSchedules turns each JSON
 * entry into a Schedule row and appends it to the list. A failed request or an unparseable answer
 * shows the no-connection notice instead.
 */
package me.zenvevex.android.pflix;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.ParseException;
import java.util.Date;

import me.zenvevex.android.pflix.models.MallFavoritesModel;
import me.zenvevex.android.pflix.models.MallsModel;
import me.zenvevex.android.pflix.objects.Mall;
import me.zenvevex.android.pflix.objects.Schedule;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One mall: its name and location, a favourite toggle and its showtimes. Opening it stamps the
 * mall as viewed.
 */
public class MallViewActivity extends Activity {

	private Mall mMall;
	private MallFavoritesModel mMallFavoritesModel;
	private Button mFavoriteButton;
	private LinearLayout mSchedulesLinearLayout;
	private TextView mNoInternetTextView;
	// The client holds its handler only weakly, so the activity keeps it until the answer lands.
	private RequestSchedules mRequestSchedules = new RequestSchedules();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_view);

		int mallId = getIntent().getIntExtra("mall_id", 0);
		MallsModel mallsModel = new MallsModel(this);
		mMall = mallsModel.getById(mallId);
		// The mall is written back at once, so the stamp is saved even if the schedules never
		// arrive.
		mMall.setLastAccessedOn(new Date());
		mallsModel.update(mMall);

		((TextView) findViewById(R.id.mallNameTextView)).setText(mMall.getName());
		((TextView) findViewById(R.id.locationTextView)).setText(mMall.getCity() + ", " + mMall.getRegion());
		mSchedulesLinearLayout = (LinearLayout) findViewById(R.id.schedulesLinearLayout);
		mNoInternetTextView = (TextView) findViewById(R.id.noInternetTextView);

		mMallFavoritesModel = new MallFavoritesModel(this);
		mFavoriteButton = (Button) findViewById(R.id.favoriteButton);
		// The label starts from the stored state, and toggleMallFavorite returns the state after
		// the toggle, so each click relabels from what was saved rather than flipping locally.
		showFavorite(mMallFavoritesModel.isMallFavorite(mMall));
		mFavoriteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showFavorite(mMallFavoritesModel.toggleMallFavorite(mMall));
			}
		});

		String url = "http://pflix.example/api/schedules?mall_id=" + mallId;
		// The extra is checked first, so without one no movie filter is sent at all, rather than
		// movie_id=0.
		if (getIntent().hasExtra("movie_id")) {
			url += "&movie_id=" + getIntent().getIntExtra("movie_id", 0);
		}
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, mRequestSchedules);
	}

	private void showFavorite(boolean isFavorite) {
		mFavoriteButton.setText(isFavorite ? R.string.remove_favorite : R.string.add_favorite);
	}

	private class RequestSchedules extends AsyncHttpResponseHandler {

		@Override
		public void onSuccess(String response) {
			// Rows parsed before a bad entry stay in the list, and the notice still appears beside
			// them.
			try {
				JSONArray ja = new JSONArray(response);
				for (int i = 0; i < ja.length(); i++) {
					Schedule schedule = new Schedule(ja.getJSONObject(i));
					mSchedulesLinearLayout.addView(schedule.getView(MallViewActivity.this));
				}
			} catch (JSONException | ParseException e) {
				e.printStackTrace();
				mNoInternetTextView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onFailure(Throwable throwable) {
			mNoInternetTextView.setVisibility(View.VISIBLE);
		}
	}
}
