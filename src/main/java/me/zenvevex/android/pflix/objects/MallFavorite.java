/*
 * Maps the mall_favorites table through OrmLite.
 */
package me.zenvevex.android.pflix.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row per mall ever marked as a favourite; isActive says whether it still is.
 */
@DatabaseTable(tableName = "mall_favorites")
public class MallFavorite {

	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * Only the mall's id is stored in mall_id. foreignAutoRefresh makes a query load that Mall's
	 * fields too, so getMall().getName() works on a fetched favourite.
	 */
	@DatabaseField(columnName = "mall_id", foreign = true, foreignAutoRefresh = true)
	private Mall mall;

	@DatabaseField
	private boolean isActive;

	public Mall getMall() {
		return mall;
	}

	public void setMall(Mall mall) {
		this.mall = mall;
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}
}
