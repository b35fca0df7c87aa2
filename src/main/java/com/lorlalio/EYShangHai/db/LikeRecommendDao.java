/*
 * Stores LikeRecommend rows, which carry a string ID for the recommendation and an integer DBID
 * used as the table key. add first removes any rows with the same ID and then inserts, so each ID
 * appears at most once. The deletes and the insert are separate statements with no transaction,
 * and every SQLException is printed and turned into a 0 or null result.
 */
package com.lorlalio.EYShangHai.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

public class LikeRecommendDao {

    private DatabaseHelper helper;
    private Dao<LikeRecommend, Integer> articleDaoOpe;

    public LikeRecommendDao(Context mContext) {
        try {
            helper = DatabaseHelper.getHelper(mContext);
            articleDaoOpe = helper.getDao(LikeRecommend.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * If create throws after the deletes have run, the old rows are already gone and 0 is
     * returned.
     */
    public int add(LikeRecommend dataEntry) {
        int status = 0;
        try {
            List<LikeRecommend> data = getByID(dataEntry.getID());
            if (data != null && data.size() > 0) {
                for (LikeRecommend dataEntry1 : data) {
                    deleteByDBID(dataEntry1.getDBID());
                }
            }
            status = articleDaoOpe.create(dataEntry);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Filters on the "ID" column, the recommendation's string id, not the integer key.
     */
    public List<LikeRecommend> getByID(String recommendID) {
        List<LikeRecommend> articles = null;
        try {
            articles = articleDaoOpe.queryBuilder().where().eq("ID", recommendID).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return articles;
    }

    /**
     * Counts the matching rows found, not rows actually deleted: two matches give 2 even if a
     * deleteByDBID call fails; no matches or a failed query give 0.
     */
    public int deleteByID(String ID) {
        int i = 0;
        List<LikeRecommend> data = getByID(ID);
        if (data != null && !data.isEmpty()) {
            for (LikeRecommend dataEntry1 : data) {
                deleteByDBID(dataEntry1.getDBID());
                i++;
            }
        }
        return i;
    }

    /**
     * Deletes by the integer key the DAO is typed with, passing back the count from deleteById, or
     * 0 on failure.
     */
    public int deleteByDBID(int dbId) {
        int status = 0;
        try {
            status = articleDaoOpe.deleteById(dbId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * With isSort true the rows come newest key first by DBID descending; with false there is no
     * ORDER BY and the database's own order is returned.
     */
    public List<LikeRecommend> list(boolean isSort) {
        try {
            if (isSort) {
                return articleDaoOpe.queryBuilder().orderBy("DBID", false).query();
            }
            return articleDaoOpe.queryBuilder().query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Reached only when a query throws.
        return null;
    }


    public void clear() {
        try {
            DeleteBuilder<LikeRecommend, Integer> deleteBuilder = articleDaoOpe.deleteBuilder();
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
