/*
 * Stores HistoryTripBean rows in an ORMLite table, keeping one row per seq value. add removes rows
 * whose seq matches the new entry and then creates the entry, as separate statements without a
 * transaction. list returns all rows in reversed default order, and every SQLException is printed
 * and yields 0 or null.
 */
package com.lorlalio.EYShangHai.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.lorlalio.EYShangHai.bean.HistoryTripBean;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class SearchTripDao {

    private DatabaseHelper helper;
    private Dao<HistoryTripBean, Integer> articleDaoOpe;

    public SearchTripDao(Context mContext) {
        try {
            helper = DatabaseHelper.getHelper(mContext);
            articleDaoOpe = helper.getDao(HistoryTripBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * If the lookup fails it returns null and only the create runs, so a duplicate seq can then be
     * stored.
     */
    public int add(HistoryTripBean dataEntry) {
        int status = 0;
        try {
            // seq is turned into a string by concatenation, e.g. 7 is matched as "7" against the
            // "seq" column.
            List<HistoryTripBean> data = getBySeq("" + dataEntry.getSeq());
            if (data != null && data.size() > 0) {
                for (HistoryTripBean dataEntry1 : data) {
                    articleDaoOpe.delete(dataEntry1);
                }
            }
            status = articleDaoOpe.create(dataEntry);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return status;
    }

    public List<HistoryTripBean> getBySeq(String seq) {
        List<HistoryTripBean> articles = null;
        try {
            Where<HistoryTripBean, Integer> articlesWhere = articleDaoOpe.queryBuilder().where().eq("seq", seq);
            articles = articlesWhere.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return articles;
    }


    /**
     * Reverses whatever order the unsorted query returns; null on failure.
     */
    public List<HistoryTripBean> list() {
        List<HistoryTripBean> articles = null;
        try {
            articles = articleDaoOpe.queryBuilder().query();
            Collections.reverse(articles);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return articles;
    }


    /**
     * Removes every row in the table.
     */
    public void clear() {
        try {
            DeleteBuilder<HistoryTripBean, Integer> deleteBuilder = articleDaoOpe.deleteBuilder();
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
