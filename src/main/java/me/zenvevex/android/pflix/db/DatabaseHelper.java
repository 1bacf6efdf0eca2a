/*
 * Creates the OrmLite tables for Mall and MallFavorite on first open and seeds the malls table
 * from a bundled JSON array. The DAO getters create their Dao on first use and return the same one
 * afterwards, and onCreate itself uses getMallDao for the seed inserts.
 */
package me.zenvevex.android.pflix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.InputStream;
import java.sql.SQLException;
import java.util.Scanner;

import me.zenvevex.android.pflix.R;
import me.zenvevex.android.pflix.objects.Mall;
import me.zenvevex.android.pflix.objects.MallFavorite;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The local database: the malls, filled from res/raw/malls.json on creation, and the favourites.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "pflix.db";
	private static final int DATABASE_VERSION = 1;

	private Context mContext;
	private Dao<Mall, Integer> mallDao = null;
	private Dao<MallFavorite, Integer> mallFavoriteDao = null;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, Mall.class);
			TableUtils.createTable(connectionSource, MallFavorite.class);

			InputStream in = mContext.getResources().openRawResource(R.raw.malls);
			Scanner scanner = new Scanner(in, "UTF-8");
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// resource as one token; an empty resource makes next() throw NoSuchElementException.
			JSONArray ja = new JSONArray(scanner.useDelimiter("\\A").next());
			scanner.close();
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				// Each JSON object must have id, name, city and region, or getInt or getString
				// throws. The id is stored as given, so schedules and movies can refer to malls by
				// it.
				getMallDao().create(new Mall(jo.getInt("id"), jo.getString("name"), jo.getString("city"), jo.getString("region")));
			}
		} catch (SQLException | JSONException e) {
			// The exceptions are rethrown unchecked because the overridden signature declares no
			// checked exceptions. SQLiteOpenHelper runs onCreate inside a transaction, so a
			// failure leaves no half-filled tables.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// Only version 1 exists, so there is nothing to upgrade.
	}

	public Dao<Mall, Integer> getMallDao() throws SQLException {
		if (mallDao == null) {
			mallDao = getDao(Mall.class);
		}
		return mallDao;
	}

	public Dao<MallFavorite, Integer> getMallFavoriteDao() throws SQLException {
		if (mallFavoriteDao == null) {
			mallFavoriteDao = getDao(MallFavorite.class);
		}
		return mallFavoriteDao;
	}
}
