/*
 * ORMLite entity for the CollectPoi table. Each annotated field becomes a column named after the
 * field, so renaming a field changes the schema that DatabaseHelper creates. The POI key and title
 * sit in plain columns that can be queried, while the full record is kept as a blob.
 */
package com.lorlalio.EYShangHai.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 收藏的地点。code/codeType确定一个地点，smPoiData为序列化的SmPoi
 */
@DatabaseTable(tableName = "CollectPoi")
public class CollectPoiBean {

    /**
     * Filled in by ORMLite on insert. There is no setter, so a new bean reads 0 until it has been
     * created.
     */
    @DatabaseField(generatedId = true)
    private int ID;
    @DatabaseField
    private String code;
    @DatabaseField
    private int codeType;
    @DatabaseField
    private String text;
    /**
     * Stored as plain text; its format is set by whoever calls the setter.
     */
    @DatabaseField
    private String collectTime;
    /**
     * Saved as a BLOB; the bytes are stored as given and are not read or checked here.
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    private byte[] smPoiData;

    public int getID() {
        return ID;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getCodeType() {
        return codeType;
    }

    public void setCodeType(int codeType) {
        this.codeType = codeType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCollectTime() {
        return collectTime;
    }

    public void setCollectTime(String collectTime) {
        this.collectTime = collectTime;
    }

    public byte[] getSmPoiData() {
        return smPoiData;
    }

    public void setSmPoiData(byte[] smPoiData) {
        this.smPoiData = smPoiData;
    }
}
