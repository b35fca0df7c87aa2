/*
 * Keeps a table of collected POI entries through an ORMLite DAO taken from the shared
 * DatabaseHelper. Saving an entry replaces any rows with the same code and codeType, and the
 * deletes and the insert run inside one transaction. Each read and write catches SQLException,
 * prints it and returns 0 or null instead of throwing, so callers must check for those values.
 */
package com.lorlalio.EYShangHai.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class CollectPoiDao {

    private DatabaseHelper helper;
    private Dao<CollectPoiBean, Integer> dao;

    /**
     * If the helper or DAO lookup fails, the exception is only printed and dao stays null for the
     * life of this object.
     */
    public CollectPoiDao(Context mContext) {
        try {
            helper = DatabaseHelper.getHelper(mContext);
            dao = helper.getDao(CollectPoiBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the row count from dao.create, or 0 when the transaction throws; a second save of
     * the same code and codeType leaves exactly one row, the new one.
     */
    public int add(final CollectPoiBean dataEntry) {
        int status = 0;
        try {
            status = TransactionManager.callInTransaction(dao.getConnectionSource(),
                    new Callable<Integer>() {
                        @Override
                        public Integer call() throws Exception {
                            // get returns null rather than throwing when its query fails, which is
                            // why the null check comes before the loop.
                            List<CollectPoiBean> articles = get(dataEntry.getCode(), dataEntry.getCodeType());
                            if (articles != null && articles.size() > 0) {
                                for (CollectPoiBean article1 : articles) {
                                    dao.delete(article1);
                                }
                            }
                            // The deletes and this create run in one transaction, so if the create
                            // fails, the old rows are kept.
                            return dao.create(dataEntry);
                        }
                    });
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return status;
    }

    public int deleteById(int dataEntryId) {
        int status = 0;
        try {
            status = dao.deleteById(dataEntryId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return status;
    }


    /**
     * Matches rows where both the "code" and "codeType" columns equal the arguments; these strings
     * must match the bean's column names or the query fails and null is returned.
     */
    public List<CollectPoiBean> get(String code, int category) {
        List<CollectPoiBean> articles = null;
        try {
            Where<CollectPoiBean, Integer> where = dao.queryBuilder().where().eq("code", code);
            where = where.and().eq("codeType", category);

            articles = where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return articles;
    }

    public CollectPoiBean getCollectPoiByID(int dbID) {
        CollectPoiBean article = null;
        try {
            article = dao.queryForId(dbID);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return article;
    }

    /**
     * The query has no ORDER BY, so the list is the database's default row order turned around,
     * not an explicit sort.
     */
    public List<CollectPoiBean> list() {
        List<CollectPoiBean> articles = null;
        try {
            articles = dao.queryBuilder().query();
            // Skipped when the query throws, so a failure yields null rather than an empty list.
            Collections.reverse(articles);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return articles;
    }
    /**
     * Unlike list, the order comes from the database: rows sorted by the "ID" column, highest
     * first.
     */
    public List<CollectPoiBean> listByIdDesc() {
        List<CollectPoiBean> articles = null;
        try {
            articles = dao.queryBuilder().orderBy("ID",false).query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return articles;
    }

    /**
     * The delete builder has no where clause, so every row in the table is removed.
     */
    public void clear() {
        try {
            DeleteBuilder<CollectPoiBean, Integer> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
