/*
 * Bean for one item of a ranking or event list. It is built empty for a parser or from a list-item
 * JSON object, and it can be serialized.
 */
package com.lorlalio.EYShangHai.activity.recommend;

import com.lorlalio.EYShangHai.bean.RBResponse;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 榜单/精彩活动列表的一条数据。可序列化：经Intent传给详情页，点赞后存入本地数据库
 */
public class RecommendData extends RBResponse implements Serializable {

    public String ID;
    private String img;
    private String title;
    private String subTitle;
    private String timeStr;
    /**
     * The image size is 0 when the JSON does not include it.
     */
    private int imgWidth;
    private int imgHeight;
    private int like;
    private int read;

    public RecommendData() {
    }

    /**
     * 列表条目的json：id, title, subTitle, img, imgWidth, imgHeight, timeStr, read, like_count
     */
    public RecommendData(JSONObject obj) {
        // The opt calls return a default when a key is missing: an empty string for text, 0 for
        // numbers.
        ID = obj.optString("id");
        img = obj.optString("img");
        title = obj.optString("title");
        subTitle = obj.optString("subTitle");
        // Only timeStr maps a JSON null, or a missing key, to Java null. Plain optString would
        // turn a JSON null into the text "null".
        timeStr = obj.isNull("timeStr") ? null : obj.optString("timeStr");
        imgWidth = obj.optInt("imgWidth");
        imgHeight = obj.optInt("imgHeight");
        // The like count comes from the key like_count, not like.
        like = obj.optInt("like_count");
        read = obj.optInt("read");
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }
}
