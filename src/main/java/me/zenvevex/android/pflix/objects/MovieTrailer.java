/*
 * Holds one trailer parsed from JSON and builds a numbered, tappable row for it.
 */
package me.zenvevex.android.pflix.objects;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.io.Serializable;

import me.zenvevex.android.pflix.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One trailer of a movie: a title and the link that plays it.
 */
public class MovieTrailer implements Serializable {

	private String title;
	private String link;

	public MovieTrailer(JSONObject jo) throws JSONException {
		// Both keys are required, and a missing one throws JSONException.
		this.title = jo.getString("title");
		this.link = jo.getString("link");
	}

	/**
	 * A row showing the trailer's number and title. Tapping it opens the link.
	 */
	public View getListView(final Context ctx, int number) {
		// The row is inflated with no parent and is attached only when the caller adds it. The
		// number is shown as passed, followed by a period, so 2 reads "2.".
		View view = LayoutInflater.from(ctx).inflate(R.layout.layout_movie_trailer, null, false);

		((TextView) view.findViewById(R.id.trailerNumberTextView)).setText(number + ".");
		((TextView) view.findViewById(R.id.trailerTitleTextView)).setText(this.title);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The link is parsed when the row is tapped, and the system picks the app that
				// handles ACTION_VIEW for it.
				ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
			}
		});

		return view;
	}
}
