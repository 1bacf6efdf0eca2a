/*
 * Parses a theater's id, name and mall id from JSON, all of them required, and looks up its mall
 * locally on demand.
 */
package me.zenvevex.android.pflix.objects;

import android.content.Context;

import me.zenvevex.android.pflix.models.MallsModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A theater from the schedule JSON. Its mall is read from the local database.
 */
public class Theater {

	private int id;
	private String name;
	private int mallId;

	public Theater(JSONObject jo) throws JSONException {
		this.id = jo.getInt("id");
		this.name = jo.getString("name");
		this.mallId = jo.getInt("mall_id");
	}

	public String getName() {
		return name;
	}

	public Mall getMall(Context ctx) {
		// A new MallsModel queries the database on every call, and mallId must match the id of a
		// seeded mall.
		return new MallsModel(ctx).getById(mallId);
	}
}
