/*
 * Builds a tappable card view for one Movie with poster, title and genre. Tapping it opens
 * MovieViewActivity with the whole Movie passed as the "movie" extra, so the target reads the
 * object rather than an id.
 */
package me.zenvevex.android.pflix.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import me.zenvevex.android.pflix.MovieViewActivity;
import me.zenvevex.android.pflix.R;
import me.zenvevex.android.pflix.objects.Movie;

public class MoviesAdapter {

	private Movie movie;
	
	public MoviesAdapter(Movie movie) {
		this.movie = movie;
	}
	
	public View getMovieList(final Context ctx) {
		View view = LayoutInflater.from(ctx).inflate(R.layout.layout_movie, null, false);
		
		ImageView posterImageView = (ImageView) view.findViewById(R.id.posterImageView);
		TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
		TextView genreTextView = (TextView) view.findViewById(R.id.genreTextView);
		
		// The poster is fetched only for a non-null, non-empty URL; otherwise the image view keeps
		// whatever the layout gives it.
		if (this.movie.getPoster() != null && !this.movie.getPoster().equals("")) {
			// The default poster drawable shows while the URL loads or if the load fails.
			UrlImageViewHelper.setUrlDrawable(posterImageView, this.movie.getPoster(), R.drawable.img_poster_default);
		}
		titleTextView.setText(this.movie.getName());
		genreTextView.setText(this.movie.getGenre());
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, MovieViewActivity.class);
				// putExtra accepts an object only through its Serializable or Parcelable
				// overloads, so Movie must stay one of these.
				intent.putExtra("movie", movie);
				ctx.startActivity(intent);
			}
		});
		
		return view;
	}
}
