/*
 * Keeps two histories in one TransferPoi table, told apart by the type column: "0" rows match on
 * start and end, "1" rows on start alone. Each add removes the matching rows of its kind and
 * inserts the new one, so re-saving moves an entry to the newest ID. routeList and searchList read
 * each kind newest first, and clear(type) empties one kind. SQLException is printed and swallowed,
 * returning 0 or null.
 */
package com.lorlalio.EYShangHai.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class TransferHistoryDao {

    private DatabaseHelper helper;
    private Dao<TransferHistory, Integer> articleDaoOpe;

    public TransferHistoryDao(Context mContext) {
        try {
            helper = DatabaseHelper.getHelper(mContext);
            articleDaoOpe = helper.getDao(TransferHistory.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The lookup always filters on type "0", whatever type dataEntry carries, so this method only
     * replaces route rows with the same start and end.
     */
    public int add(TransferHistory dataEntry) {
        int status = 0;
        try {
            List<TransferHistory> data = getHistory(dataEntry.getStart(), dataEntry.getEnd());
            if (data != null && data.size() > 0) {
                for (TransferHistory dataEntry1 : data) {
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
     * Replaces type "1" rows sharing the entry's start; the end argument passed on is not used by
     * getHistory1, so two entries with one start but different ends cannot both remain.
     */
    public int add1(TransferHistory dataEntry) {
        int status = 0;
        try {
            List<TransferHistory> data = getHistory1(dataEntry.getStart(), dataEntry.getEnd());
            if (data != null && data.size() > 0) {
                for (TransferHistory dataEntry1 : data) {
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
     * All three conditions must hold: start equals from, end equals toName, and type is the string
     * "0".
     */
    public List<TransferHistory> getHistory(String from, String toName) {
        List<TransferHistory> transferHistories = null;
        try {
            Where<TransferHistory, Integer> where = articleDaoOpe.queryBuilder().where().eq("start", from);
            where = where.and().eq("end", toName);
            where = where.and().eq("type", "0");
            transferHistories = where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return transferHistories;
    }


    /**
     * Only start and type "1" enter the query; toName does not filter the rows.
     */
    public List<TransferHistory> getHistory1(String from, String toName) {
        List<TransferHistory> transferHistories = null;
        try {
            Where<TransferHistory, Integer> where = articleDaoOpe.queryBuilder().where().eq("start", from);
            where = where.and().eq("type", "1");
            transferHistories = where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return transferHistories;
    }

    /**
     * Returns null both when no row has that ID and when the query throws.
     */
    public TransferHistory getTransferHistoryByID(int dbID) {
        TransferHistory article = null;
        try {
            article = articleDaoOpe.queryForId(dbID);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return article;
    }

    /**
     * Because ID is generated on create, sorting by ID descending lists the most recently added
     * routes first.
     */
    public List<TransferHistory> routeList() {
        List<TransferHistory> articles = null;
        try {
            QueryBuilder<TransferHistory, Integer> articlesBuilder = articleDaoOpe.queryBuilder();
            Where<TransferHistory, Integer> where = articlesBuilder.where();
            where.eq("type", "0");
            // Order-by and where are both set on the same builder before query, so calling them in
            // this order is fine.
            articlesBuilder.orderBy("ID", false);

            articles = articlesBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return articles;
    }

    /**
     * Same as routeList but for type "1" rows, newest first.
     */
    public List<TransferHistory> searchList() {
        List<TransferHistory> articles = null;
        try {
            QueryBuilder<TransferHistory, Integer> articlesBuilder = articleDaoOpe.queryBuilder();
            Where<TransferHistory, Integer> where = articlesBuilder.where();
            where.eq("type", "1");
            articlesBuilder.orderBy("ID", false);

            articles = articlesBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return articles;
    }

    /**
     * Only rows whose type equals the argument are deleted, e.g. "0" clears routes and leaves type
     * "1" rows in place.
     */
    public void clear(String type) {
        try {
            DeleteBuilder<TransferHistory, Integer> deleteBuilder = articleDaoOpe.deleteBuilder();
            deleteBuilder.where().eq("type", type);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
