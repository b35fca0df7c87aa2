/*
 * Keeps app-wide data: area and genre lists parsed from the bundled XML on every call with no
 * caching, the user's area held in a static field and persisted as JSON under "MY_AREA" in
 * AppCache, and the user id read from AppCache.
 */
package com.lorlalio.EYShangHai.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.lorlalio.EYShangHai.application.AppCache;
import com.lorlalio.EYShangHai.bean.category.AreaBean;
import com.lorlalio.EYShangHai.bean.category.GenreBean;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;
import com.lorlalio.EYShangHai.utils.util.StringUtils;

import java.util.List;

/**
 * 全局仓库
 */
public class Store {



    //获取全量区域数据
    public static final List<AreaBean> getAreas(Context cxt) {
        return XmlTool.readAreaFromXml(cxt);
    }

    //获取全量分类数据
    public static final List<GenreBean> getGenres(Context cxt) {
        return XmlTool.readGenreFromXml(cxt);
    }

    /**
     * 用户所属区域
     */
    private static AreaBean belongArea = null;

    //设置用户所属区域
    public static void setBelongArea(AreaBean area) {
        belongArea = area;
        // Writes both the static copy and the stored JSON, so getBelongArea can rebuild the area
        // once the static field is empty again, for example in a new process.
        AppCache.putString("MY_AREA", new Gson().toJson(area).toString());
    }

    /**
     * 获取用户所属区域
     *
     * @return 如果区域信息异常，返回空对象
     */
    public static final AreaBean getBelongArea() {
        // Loads lazily; with no stored JSON a placeholder whose cityName is "区域无效" is cached and
        // returned instead of null.
        if (ObjectUtils.isNull(belongArea)) {
            String areaStr = AppCache.getString("MY_AREA", null);
            if (StringUtils.isEmpty(areaStr)) {//无数据
                belongArea = new AreaBean();
                belongArea.cityName = "区域无效";
            } else {
                belongArea = new Gson().fromJson(areaStr, AreaBean.class);
            }
        }
        return belongArea.clone();
    }

    //获取用户ID
    public static final String getUserId() {
        return AppCache.getString("user_id");
    }

}
