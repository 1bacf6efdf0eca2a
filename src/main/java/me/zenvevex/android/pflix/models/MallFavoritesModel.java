/*
 * Stores which malls the user has marked as favourites, through an ORMLite DAO for MallFavorite
 * rows. toggleMallFavorite keeps one row per mall by reusing the row that getByMall finds, and
 * flips its active flag instead of deleting it. getAllActive and isMallFavorite count only active
 * rows. Every database error is printed and turned into a default result: 0 for writes and null
 * for queries.
 */
package me.zenvevex.android.pflix.models;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

import me.zenvevex.android.pflix.db.DatabaseHelper;
import me.zenvevex.android.pflix.db.DatabaseManager;
import me.zenvevex.android.pflix.objects.Mall;
import me.zenvevex.android.pflix.objects.MallFavorite;

public class MallFavoritesModel {
    Dao<MallFavorite, Integer> mallFavoriteDao;
    private DatabaseHelper db;

    public MallFavoritesModel(Context ctx)
    {
        // If getting the helper or DAO throws, the error is printed and mallFavoriteDao stays
        // null, so the other methods rely on a successful construction.
        try {
            DatabaseManager dbManager = new DatabaseManager();
            db = dbManager.getHelper(ctx);
            mallFavoriteDao = db.getMallFavoriteDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int create(MallFavorite mall)
    {
        int status = 0;
        try {
            // ORMLite returns the number of rows created; status stays 0 if the insert threw.
            status = mallFavoriteDao.create(mall);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return status;
    }

    public int update(MallFavorite mall)
    {
        int status = 0;
        try {
            status = mallFavoriteDao.update(mall);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return status;
    }

    public int delete(MallFavorite mall)
    {
        int status = 0;
        try {
            status = mallFavoriteDao.delete(mall);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return status;
    }

    public List<MallFavorite> getAll()
    {
        List<MallFavorite> results = null;
        try {
            results = mallFavoriteDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return results;
    }

    public List<MallFavorite> getAllActive()
    {
        List<MallFavorite> results = null;
        try {
            // Filters on the isActive column, so favourites that were toggled off stay in the
            // table but are left out.
            QueryBuilder<MallFavorite, Integer> qb = mallFavoriteDao.queryBuilder();
            PreparedQuery<MallFavorite> qbp = qb.where()
                    .eq("isActive", true)
                    .prepare();
            results = mallFavoriteDao.query(qbp);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return results;
    }


    public boolean toggleMallFavorite(Mall m)
    {
        boolean isAct = false;
        MallFavorite mf = getByMall(m);


        // With no row yet, one is inserted as active. Example: the first tap on a mall creates an
        // active row and returns true, the second sets it inactive and returns false, and the
        // third reactivates the same row.
        if (mf == null) {
            mf = new MallFavorite();
            mf.setMall(m);
            mf.setActive(true);
            create(mf);
            isAct = true;
        }
        else if (mf.isActive())
        {
            mf.setActive(false);
            update(mf);
            isAct = false;
        }
        else
        {
            mf.setActive(true);
            update(mf);
            isAct = true;
        }

        return isAct;
    }

    /**
     * eq on mall_id with a Mall object matches that mall's id through the foreign field.
     * queryForFirst gives null when no row matches, and mf also stays null if the query throws.
     */
    private MallFavorite getByMall(Mall m) {
        MallFavorite mf = null;
        try {
            QueryBuilder<MallFavorite, Integer> qb = mallFavoriteDao.queryBuilder();
            PreparedQuery<MallFavorite> qbp = qb.where()
                    .eq("mall_id", m)
                    .prepare();
            mf = mallFavoriteDao.queryForFirst(qbp);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return mf;
    }

    public boolean isMallFavorite(Mall m)
    {
        MallFavorite mf = getByMall(m);
        // False both when no row exists and when the row is inactive.
        return mf != null && mf.isActive();
    }
}
