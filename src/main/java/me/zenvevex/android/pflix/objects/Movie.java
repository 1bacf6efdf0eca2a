/*
 * Parses a movie object from JSON into plain fields and two lists, and maps its rating text to a
 * drawable. Its fields are Strings, ints and ArrayLists of Integer and MovieTrailer, all
 * Serializable, which lets the whole object, trailers included, travel as an intent extra.
 */
package me.zenvevex.android.pflix.objects;

import java.io.Serializable;
import java.util.ArrayList;

import me.zenvevex.android.pflix.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A movie from the backend's JSON. Serializable, as it travels in intents under "movie".
 */
public class Movie implements Serializable {

	private int id;
	private String name;
	private String genre;
	private String runtime;
	private String poster;
	private String mtrcbRating;
	private ArrayList<MovieTrailer> trailers = new ArrayList<MovieTrailer>();
	private ArrayList<Integer> mallIds = new ArrayList<Integer>();

	/**
	 * id and name are required; the other keys may be missing.
	 */
	public Movie(JSONObject jo) throws JSONException {
		this.id = jo.getInt("id");
		this.name = jo.getString("name");
		// optString gives an empty string, never null, for a missing key, so genre, runtime,
		// poster and rating are never null after this constructor.
		this.genre = jo.optString("genre");
		this.runtime = jo.optString("runtime");
		this.poster = jo.optString("poster");
		this.mtrcbRating = jo.optString("mtrcb_rating");
		JSONArray jaTrailers = jo.optJSONArray("trailers");
		// The null check sits in the loop condition, so a missing array adds nothing. A single
		// trailer without a title or link makes the whole constructor throw.
		for (int i = 0; jaTrailers != null && i < jaTrailers.length(); i++) {
			this.trailers.add(new MovieTrailer(jaTrailers.getJSONObject(i)));
		}
		JSONArray jaMallIds = jo.optJSONArray("mall_ids");
		for (int i = 0; jaMallIds != null && i < jaMallIds.length(); i++) {
			this.mallIds.add(jaMallIds.getInt(i));
		}
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getGenre() {
		return genre;
	}

	public String getRuntime() {
		return runtime;
	}

	public String getPoster() {
		return poster;
	}

	public ArrayList<MovieTrailer> getTrailers() {
		return trailers;
	}

	public ArrayList<Integer> getMallIds() {
		return mallIds;
	}

	/**
	 * The badge for the MTRCB rating, or 0 (no image) for an unknown one.
	 */
	public int getMtrcbRatingResource() {
		// Matching is exact and case-sensitive: "PG" gives mtrcb_pg, while "pg" or an empty rating
		// falls through.
		if ("G".equals(mtrcbRating)) {
			return R.drawable.mtrcb_g;
		} else if ("PG".equals(mtrcbRating)) {
			return R.drawable.mtrcb_pg;
		} else if ("R-13".equals(mtrcbRating)) {
			return R.drawable.mtrcb_r13;
		} else if ("R-16".equals(mtrcbRating)) {
			return R.drawable.mtrcb_r16;
		} else if ("R-18".equals(mtrcbRating)) {
			return R.drawable.mtrcb_r18;
		}
		return 0;
	}
}
