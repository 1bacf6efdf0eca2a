/*
 * Caches the helper from OpenHelperManager on the first call; later calls return that helper
 * whatever context they pass.
 */
package me.zenvevex.android.pflix.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;

/**
 * Hands out the app's one DatabaseHelper.
 */
public class DatabaseManager {

	private DatabaseHelper databaseHelper = null;

	public DatabaseHelper getHelper(Context context) {
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
		}
		return databaseHelper;
	}
}
