/*
 * Keeps SerchTripBean rows in an ORMLite table, letting one row per recommendId survive. add
 * deletes existing rows whose recommendId matches the entry's id and then inserts the entry, as
 * separate statements. list returns the table in reversed default order. SQLException is printed
 * and swallowed, giving 0 or null.
 */
package com.lorlalio.EYShangHai.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.lorlalio.EYShangHai.activity.trip.SerchTripBean;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class SearchRecommendDao {

    private DatabaseHelper helper;
    private Dao<SerchTripBean, Integer> articleDaoOpe;

    public SearchRecommendDao(Context mContext) {
        try {
            helper = DatabaseHelper.getHelper(mContext);
            articleDaoOpe = helper.getDao(SerchTripBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The numeric id becomes a string by concatenation, e.g. id 42 is looked up as "42" in the
     * recommendId column.
     */
    public int add(SerchTripBean dataEntry) {
        int status = 0;
        try {
            List<SerchTripBean> data = getById("" + dataEntry.getId());
            if (data != null && data.size() > 0) {
                for (SerchTripBean dataEntry1 : data) {
                    articleDaoOpe.delete(dataEntry1);
                }
            }
            status = articleDaoOpe.create(dataEntry);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Matches the "recommendId" column, not the integer key of the DAO; returns null if the query
     * fails.
     */
    public List<SerchTripBean> getById(String recommendId) {
        List<SerchTripBean> articles = null;
        try {
            Where<SerchTripBean, Integer> articlesWhere = articleDaoOpe.queryBuilder().where().eq("recommendId", recommendId);
            articles = articlesWhere.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return articles;
    }


    /**
     * No ORDER BY is used, so the reversal of the database's default order sets what comes first.
     */
    public List<SerchTripBean> list() {
        List<SerchTripBean> articles = null;
        try {
            articles = articleDaoOpe.queryBuilder().query();
            Collections.reverse(articles);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return articles;
    }


    /**
     * No where clause, so all rows are deleted.
     */
    public void clear() {
        try {
            DeleteBuilder<SerchTripBean, Integer> deleteBuilder = articleDaoOpe.deleteBuilder();
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
