/*
 * ORMLite row for one liked recommendation. setData copies the recommendation's ID into a plain
 * column and stores the whole RecommendData as bytes from Util.getByteData, so rows can be found
 * by ID while the blob keeps the rest.
 */
package com.lorlalio.EYShangHai.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lorlalio.EYShangHai.activity.recommend.RecommendData;
import com.lorlalio.EYShangHai.utils.Util;

/**
 * 点过赞的推荐。ID为推荐的ID，DBID为自增主键，recommendData为序列化的RecommendData
 */
@DatabaseTable(tableName = "LikeRecommend")
public class LikeRecommend {

    /**
     * Assigned by ORMLite on insert. It is separate from ID, which carries no unique constraint
     * here, so the same recommendation can be stored twice.
     */
    @DatabaseField(generatedId = true)
    private int DBID;
    @DatabaseField
    private String ID;
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    private byte[] recommendData;

    public int getDBID() {
        return DBID;
    }

    public String getID() {
        return ID;
    }

    public byte[] getRecommendData() {
        return recommendData;
    }

    public void setData(RecommendData data) {
        this.ID = data.getID();
        this.recommendData = Util.getByteData(data);
    }
}
