/*
 * Maps rows of the table "TransferPoi" for ORMLite: a start and end string, a type string and two
 * byte-array columns. The DAO in this package uses type to split rows into two groups and sorts
 * them by the generated ID.
 */
package com.lorlalio.EYShangHai.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "TransferPoi")
public class TransferHistory {

    /**
     * ORMLite assigns this on create, so newer rows get larger values, which the DAO's "ID"
     * descending order relies on.
     */
    @DatabaseField(generatedId = true)

    private int ID;
    @DatabaseField
    private String start;
    @DatabaseField
    private String end;

    /**
     * The DAO writes and filters this as the strings "0" and "1" to keep two separate lists in one
     * table.
     */
    @DatabaseField
    private String type;


    /**
     * Stored as raw bytes; nothing here reads or builds their contents.
     */
    @DatabaseField(columnName = "start_poi", dataType = DataType.BYTE_ARRAY)
    private byte[] start_poi;

    @DatabaseField(columnName = "end_poi", dataType = DataType.BYTE_ARRAY)
    private byte[] end_poi;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public byte[] getStart_poi() {
        return start_poi;
    }

    public void setStart_poi(byte[] start_poi) {
        this.start_poi = start_poi;
    }

    public byte[] getEnd_poi() {
        return end_poi;
    }

    public void setEnd_poi(byte[] end_poi) {
        this.end_poi = end_poi;
    }

}
