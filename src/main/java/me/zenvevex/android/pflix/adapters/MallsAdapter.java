/*
 * Builds a tappable row view for one Mall, showing its name and a "city, region" line; tapping the
 * row opens MallViewActivity with the mall's id. The Mall is fixed at construction and read each
 * time a row is built, so one adapter can produce several rows. The second getViewList also
 * carries a movie id into the opened screen.
 */
package me.zenvevex.android.pflix.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import me.zenvevex.android.pflix.MallViewActivity;
import me.zenvevex.android.pflix.R;
import me.zenvevex.android.pflix.objects.Mall;

public class MallsAdapter {

	private Mall mMall;
	
	public MallsAdapter(Mall mall) {
		this.mMall = mall;
	}
	
	public View getViewList(final Context ctx) {
		// The row is inflated with no parent, so its root layout params are not resolved against a
		// container; the caller adds the returned view itself.
		View view = LayoutInflater.from(ctx).inflate(R.layout.layout_mall_list, null, false);
		
		TextView mallNameTextView = (TextView) view.findViewById(R.id.mallNameTextView);
		TextView locationTextView = (TextView) view.findViewById(R.id.locationTextView);
		
		mallNameTextView.setText(this.mMall.getName());
		// A mall with city "A" and region "B" shows "A, B"; a null part prints as "null".
		locationTextView.setText(this.mMall.getCity() + ", " + this.mMall.getRegion());
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ctx, MallViewActivity.class);
				i.putExtra("mall_id", mMall.getId());
				ctx.startActivity(i);
			}
		});
		
		return view;
	}
	
	/**
	 * Builds the same row as above, but the click also puts movieId under "movie_id" next to
	 * "mall_id".
	 */
	public View getViewList(final Context ctx, final int movieId) {
		View view = LayoutInflater.from(ctx).inflate(R.layout.layout_mall_list, null, false);
		
		TextView mallNameTextView = (TextView) view.findViewById(R.id.mallNameTextView);
		TextView locationTextView = (TextView) view.findViewById(R.id.locationTextView);
		
		mallNameTextView.setText(this.mMall.getName());
		locationTextView.setText(this.mMall.getCity() + ", " + this.mMall.getRegion());
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ctx, MallViewActivity.class);
				i.putExtra("mall_id", mMall.getId());
				i.putExtra("movie_id", movieId);
				ctx.startActivity(i);
			}
		});
		
		return view;
	}
}
