/*
 * Records searched POIs in an ORMLite table, keyed for duplicates by code and codeType. Unlike the
 * other history DAOs, add never replaces: if a matching row already exists the new entry is
 * dropped and the old row keeps its place. Reads reverse the database order, and SQLException is
 * printed and turned into 0 or null.
 */
package com.lorlalio.EYShangHai.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class SearchPoiDao {

    private DatabaseHelper helper;
    private Dao<SearchPoi, Integer> articleDaoOpe;

    public SearchPoiDao(Context mContext) {
        try {
            helper = DatabaseHelper.getHelper(mContext);
            articleDaoOpe = helper.getDao(SearchPoi.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 both when a matching row already exists and when the insert fails; otherwise the
     * count from create.
     */
    public int add(SearchPoi dataEntry) {
        int status = 0;
        try {
            List<SearchPoi> data = getSearchPoi(dataEntry.getCode(), dataEntry.getCodeType());
            if (ObjectUtils.isEmpty(data)) {
                status = articleDaoOpe.create(dataEntry);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Deletes every row and returns how many were removed, or 0 on failure.
     */
    public int clear() {
        int status = 0;
        try {
            DeleteBuilder<SearchPoi, Integer> deleteBuilder = articleDaoOpe.deleteBuilder();
            status = deleteBuilder.delete();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Both "code" and "codeType" must match; the result is reversed, so with no ORDER BY the last
     * row the database returns comes first.
     */
    public List<SearchPoi> getSearchPoi(String code, int category) {

        List<SearchPoi> data = null;
        try {
            Where<SearchPoi, Integer> where = articleDaoOpe.queryBuilder().where().eq("code", code);
            where = where.and().eq("codeType", category);
            data = where.query();
            Collections.reverse(data);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }


    /**
     * Whole table in reversed default order; if the query throws, reverse is skipped and null is
     * returned.
     */
    public List<SearchPoi> list() {
        List<SearchPoi> articles = null;
        try {
            articles = articleDaoOpe.queryBuilder().query();
            Collections.reverse(articles);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return articles;
    }

}
