/*
 * Lists a fixed List of MovieTrailer items for an AdapterView, leaving each row's view to the
 * trailer itself.
 */
package me.zenvevex.android.pflix.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import me.zenvevex.android.pflix.objects.MovieTrailer;

public class MovieTrailerBaseAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The reference passed in is kept as is, so getCount and getItem read the list's current
	 * contents.
	 */
	private List<MovieTrailer> mMovieTrailers;
	
	public MovieTrailerBaseAdapter(Context ctx, List<MovieTrailer> movieTrailers) {
		mContext = ctx;
		mMovieTrailers = movieTrailers;
	}
	
	@Override
	public int getCount() {
		return mMovieTrailers.size();
	}

	@Override
	public Object getItem(int position) {
		return mMovieTrailers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MovieTrailer mt = mMovieTrailers.get(position);
		// Builds a fresh view on each call through the trailer and passes its 1-based number, so
		// position 0 becomes 1.
		return mt.getListView(mContext, position + 1);
	}
}
