/*
 * Adapts a list of Movie objects for a grid and builds each cell through
 * MoviesAdapter.getMovieList.
 */
package me.zenvevex.android.pflix.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import me.zenvevex.android.pflix.objects.Movie;

/**
 * Feeds the now-showing grid. Each movie builds its own tile.
 */
public class NowShowingBaseAdapter extends BaseAdapter {

	private Context mContext;
	private List<Movie> mMovies;
	
	public NowShowingBaseAdapter(Context ctx, List<Movie> movies) {
		mContext = ctx;
		// The caller's list is kept by reference, not copied, so changes to it show once the
		// adapter is told to refresh.
		mMovies = movies;
	}
	
	@Override
	public int getCount() {
		return mMovies.size();
	}

	@Override
	public Object getItem(int position) {
		return mMovies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call builds a new tile from the movie at that position, whatever convertView
		// holds.
		MoviesAdapter ma = new MoviesAdapter(mMovies.get(position));
		return ma.getMovieList(mContext);
	}
}
