/*
 * Holds one POI record in public fields and can also be built from an SDK Poi. Coordinates are
 * kept as degree text. The double getters parse that text leniently, the long getters convert the
 * degrees through ObjectUtils.degree2Minute, and getPoint packs those two longs into an SDK Point,
 * so a bean from either source can be turned back into a Point. Because it is Serializable, its
 * field set is part of any byte form stored from it.
 */
package com.lorlalio.EYShangHai.bean.category;

import com.bratetor.sdklibrary.database.model.poi.Poi;
import com.bratetor.sdklibrary.database.model.poi.Point;
import com.lorlalio.EYShangHai.enums.SMCodeType;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 服务器返回的POI（Gson按字段名解析），经纬度为度数的文本
 */
public class SmPoi implements Serializable {
    /**
     * Java serialization compares this value, so changing it makes instances serialized earlier
     * fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Ordinals are No = 0 and Yes = 1.
     */
    public enum PoiIsLike {
        PoiIsLikeNo,
        PoiIsLikeYes
    }

    /**
     * Same ordinal layout: No = 0, Yes = 1.
     */
    public enum PoiDeleteFlg {
        PoiDeleteFlgNo,
        PoiDeleteFlgYes
    }

    public String code;
    /**
     * Holds an SMCodeType ordinal, not the enum itself.
     */
    public int codeType;
    public String text;
    public String defText;
    public String lat;
    public String lng;
    public String sImgUrl;
    public String bImgUrl;
    public List<String> lImg;
    public String hours;
    public String holiday;
    public String access;
    public String intro;
    public String price;
    public String rangeprice;
    public String addressText;
    public String zipcode;
    public String phoneNumber;
    public String orderUrl;
    public String yijapanScore;
    public int isLike;
    public int likeCnt;
    public int deleteFlg;

    public SmPoi() {
    }

    /**
     * 由地图SDK的POI生成（codeType为Zdc），坐标由毫秒换算为度
     */
    public SmPoi(Poi poi) {
        this.code = poi.getCode();
        // Stored as the ordinal, so reordering the SMCodeType constants would change which type a
        // saved value means.
        this.codeType = SMCodeType.SMCodeTypeZdc.ordinal();
        this.text = poi.getText();
        this.addressText = poi.getAddress();
        // Beans built from an SDK Poi start with the score text "0".
        this.yijapanScore = "0";
        Point point = poi.getPoint();
        // Without a point, lat and lng stay null, and getLatDouble and getLngDouble then return 0.
        if (point != null) {
            setLat(ObjectUtils.minute2Degree(point.lat));
            setLng(ObjectUtils.minute2Degree(point.lon));
        }
    }

    public String getCode() {
        return code;
    }

    public int getCodeType() {
        return codeType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDefText() {
        return defText;
    }

    public String getLat() {
        return lat;
    }

    /**
     * Stores the double's Java text form, so 31.23 becomes "31.23" and the field stays text like
     * the other coordinate values.
     */
    public void setLat(double lat) {
        this.lat = String.valueOf(lat);
    }

    public String getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = String.valueOf(lng);
    }

    /**
     * 经纬度文本为空或不是数字时为0
     */
    public double getLatDouble() {
        return toDouble(lat);
    }

    public double getLngDouble() {
        return toDouble(lng);
    }

    public long getLatLong() {
        return ObjectUtils.degree2Minute(getLatDouble());
    }

    public long getLngLong() {
        return ObjectUtils.degree2Minute(getLngDouble());
    }

    /**
     * Built fresh on each call from the text fields, so later setLat or setLng calls are
     * reflected. Latitude goes first, as point.lat does in the constructor.
     */
    public Point getPoint() {
        return new Point(getLatLong(), getLngLong());
    }

    /**
     * Trims before parsing, so " 31.2 " gives 31.2; null, blank or non-numeric text such as "abc"
     * gives 0 instead of throwing.
     */
    private static double toDouble(String value) {
        if (value == null || value.trim().length() == 0) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getSImgUrl() {
        return sImgUrl;
    }

    public String getBImgUrl() {
        return bImgUrl;
    }

    /**
     * Returns the list field itself, so changes a caller makes show up in this bean.
     */
    public List<String> getLImg() {
        return lImg;
    }

    public String getHours() {
        return hours;
    }

    public String getHoliday() {
        return holiday;
    }

    public String getAccess() {
        return access;
    }

    public String getIntro() {
        return intro;
    }

    public String getPrice() {
        return price;
    }

    public String getRangeprice() {
        return rangeprice;
    }

    public String getAddressText() {
        return addressText;
    }

    public void setAddressText(String addressText) {
        this.addressText = addressText;
    }

    public String getZipcode() {
        return zipcode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getOrderUrl() {
        return orderUrl;
    }

    public String getYijapanScore() {
        return yijapanScore;
    }

    public void setYijapanScore(String yijapanScore) {
        this.yijapanScore = yijapanScore;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getLikeCnt() {
        return likeCnt;
    }

    public void setLikeCnt(int likeCnt) {
        this.likeCnt = likeCnt;
    }

    public int getDeleteFlg() {
        return deleteFlg;
    }
}
