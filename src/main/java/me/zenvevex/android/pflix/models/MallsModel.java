/*
 * Reads and writes Mall rows through an ORMLite DAO, with searches by name, by name within a set
 * of ids, by id, and by most recent access. Each method catches SQLException, prints it and
 * returns 0 or null, so callers must handle null lists.
 */
package me.zenvevex.android.pflix.models;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import me.zenvevex.android.pflix.db.DatabaseHelper;
import me.zenvevex.android.pflix.db.DatabaseManager;
import me.zenvevex.android.pflix.objects.Mall;

public class MallsModel {
    Dao<Mall, Integer> mallDao;
    private DatabaseHelper db;

    public MallsModel(Context ctx)
    {
        // If the helper or DAO cannot be obtained, the error is printed and mallDao stays null.
        try {
            DatabaseManager dbManager = new DatabaseManager();
            db = dbManager.getHelper(ctx);
            mallDao = db.getMallDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int create(Mall mall)
    {
        int status = 0;
        try {
            status = mallDao.create(mall);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return status;
    }

    public int update(Mall mall)
    {
        int status = 0;
        try {
            status = mallDao.update(mall);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return status;
    }

    public int delete(Mall mall)
    {
        int status = 0;
        try {
            status = mallDao.delete(mall);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return status;
    }

    public List<Mall> getAll()
    {
        List<Mall> results = null;
        try {
            results = mallDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * keyword must not be null. A zero-length keyword returns every mall through getAll. Any other
     * keyword is wrapped as %keyword%, so "mega" matches any name containing it. Because keyword
     * is concatenated into the pattern, any % or _ inside it also act as LIKE wildcards.
     */
    public List<Mall> getResults(String keyword)
    {
        List<Mall> results = null;

        //show all malls if theres nothing inside keyword
        if (keyword.length() > 0) {
            try {
                QueryBuilder<Mall, Integer> qb = mallDao.queryBuilder();
                PreparedQuery<Mall> qbp = qb.where()
                        .like("name", "%" + keyword + "%")
                        .prepare();
                results = mallDao.query(qbp);
            } catch (SQLException e) {
                System.out.println("uhoh");
                e.printStackTrace();
            }
        } else {
            results = getAll();
        }
        return results;
    }

    /**
     * The name filter and the id filter are joined with and(), and the results are sorted by name
     * ascending. An empty keyword gives the pattern %%, which matches any non-null name, so then
     * only the id list narrows the result.
     */
    public List<Mall> getResults(String keyword, ArrayList<Integer> mallIds) {
        List<Mall> results = null;
        try {
            QueryBuilder<Mall, Integer> qb = mallDao.queryBuilder();
            Where<Mall, Integer> where = qb.where();
            if (keyword.length() >= 0) {
                where.like("name", "%" + keyword + "%");
            }

            where.and().in("id", mallIds);

            qb.orderBy("name", true);
            PreparedQuery<Mall> qbp = qb.prepare();
            results = mallDao.query(qbp);
        } catch (SQLException e) {
            System.out.println("uhoh");
            e.printStackTrace();
        }
        return results;
    }

    /**
     * queryForId returns null when no mall has that id, and m also stays null on error.
     */
    public Mall getById(int mallId) {
        Mall m = null;
        try {
            m = mallDao.queryForId(mallId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return m;
    }

    /**
     * Up to limit malls that have lastAccessedOn set, newest first. limit must not be null.
     */
    public List<Mall> getRecentlyViewed(Integer limit) {
        List<Mall> results = null;

        try {
            // Malls never opened have a null lastAccessedOn and are excluded. Sorting descending
            // puts the latest first, and limit keeps the first N; for example, limit 5 with only 3
            // accessed malls returns those 3.
            PreparedQuery<Mall> qbp = mallDao.queryBuilder()
                    .orderBy("lastAccessedOn", false)
                    .limit(limit.longValue())
                    .where()
                    .isNotNull("lastAccessedOn")
                    .prepare();
            results = mallDao.query(qbp);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return results;
    }
}
