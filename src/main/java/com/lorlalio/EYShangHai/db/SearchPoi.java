/*
 * ORMLite row for one search-history POI, holding only its code, code type and text. The generated
 * ID is assigned on insert and has no accessor.
 */
package com.lorlalio.EYShangHai.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 搜索过的地点(搜索历史)
 */
@DatabaseTable(tableName = "SearchPoi")
public class SearchPoi {

    /**
     * Code and codeType may repeat across rows, since only this ID is unique.
     */
    @DatabaseField(generatedId = true)
    private int ID;
    @DatabaseField
    private String code;
    @DatabaseField
    private int codeType;
    @DatabaseField
    private String text;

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
}
