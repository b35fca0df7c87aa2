/*
 * Holds one goods or ticket item: ticket title and category, a flag, goods id, name, introduction,
 * thumbnail path, and two price/currency pairs. Numbers are kept boxed so an unset field is null,
 * but each numeric getter turns null into 0 and each numeric setter takes a primitive. Each price
 * goes with its own currency to ObjectUtils.get2RMBMoeny for an int result, and toString writes
 * every field as a JSON-like object.
 */
package com.lorlalio.EYShangHai.bean;

import com.lorlalio.EYShangHai.utils.util.ObjectUtils;

import java.io.Serializable;

public class TicketRecordBean implements Serializable {

    private String ticketTitle;
    private Integer ticketCategoryId;
    private boolean isFlag = false;

    public TicketRecordBean() {
    }

    /**
     * Sets only goodsId; every other field stays null and isFlag stays false, so getGoodsPrice and
     * getTicketCategoryId read 0 and the string getters read null.
     */
    public TicketRecordBean(Long goodsId) {
        this.goodsId = goodsId;
    }

    public String getTicketTitle() {
        return ticketTitle;
    }

    public void setTicketTitle(String ticketTitle) {
        this.ticketTitle = ticketTitle;
    }

    /**
     * Returns 0 when never set, so a caller cannot tell an unset category from category 0.
     */
    public int getTicketCategoryId() {
        return ticketCategoryId == null ? 0 : ticketCategoryId;
    }

    public void setTicketCategoryId(int ticketCategoryId) {
        this.ticketCategoryId = ticketCategoryId;
    }

    public boolean isFlag() {
        return isFlag;
    }

    public void setFlag(boolean flag) {
        isFlag = flag;
    }

    private Long goodsId;//goodsid

    public long getGoodsId() {
        return goodsId == null ? 0 : goodsId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }


    private String goodsName;//商品名称

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }


    private String goodsIntroduction;//商品介绍

    public String getGoodsIntroduction() {
        return goodsIntroduction;
    }

    public void setGoodsIntroduction(String goodsIntroduction) {
        this.goodsIntroduction = goodsIntroduction;
    }


    private String abbreviationUrl;//商品缩略图路径

    public String getAbbreviationUrl() {
        return abbreviationUrl;
    }

    public void setAbbreviationUrl(String abbreviationUrl) {
        this.abbreviationUrl = abbreviationUrl;
    }


    private Double goodsPrice;//GoodsPrice

    public double getGoodsPrice() {
        return goodsPrice == null ? 0 : goodsPrice;
    }

    /**
     * 换算为人民币
     */
    public int getGoodsPrice2RMB() {
        // The price falls back to 0 when unset, while goodsCurrency is passed as is, null
        // included.
        return ObjectUtils.get2RMBMoeny(goodsCurrency, goodsPrice == null ? 0 : goodsPrice);
    }

    public void setGoodsPrice(double goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    private String goodsCurrency;//货币

    public String getGoodsCurrency() {
        return goodsCurrency;
    }

    public void setGoodsCurrency(String goodsCurrency) {
        this.goodsCurrency = goodsCurrency;
    }

    private Double goodsMinPrice;//GoodsMinPrice //最低价格

    public double getGoodsMinPrice() {
        return goodsMinPrice == null ? 0 : goodsMinPrice;
    }

    /**
     * 换算为人民币
     */
    public int getGoodsMinPrice2RMB() {
        // Pairs the minimum price with goodsMinCurrency, not goodsCurrency, so the two prices can
        // be in different currencies.
        return ObjectUtils.get2RMBMoeny(goodsMinCurrency, goodsMinPrice == null ? 0 : goodsMinPrice);
    }

    public void setGoodsMinPrice(double goodsMinPrice) {
        this.goodsMinPrice = goodsMinPrice;
    }

    private String goodsMinCurrency;//货币

    public String getGoodsMinCurrency() {
        return goodsMinCurrency;
    }

    public void setGoodsMinCurrency(String goodsMinCurrency) {
        this.goodsMinCurrency = goodsMinCurrency;
    }


    @Override
    public String toString() {
        // A string value is quoted only when it is non-null, so goodsName "abc" gives
        // "goodsName":"abc" and a null one gives "goodsName":null. Boxed numbers print null when
        // unset, unlike their getters, which return 0.
        return "{" +
                "\"goodsId\":" + goodsId +
                ", \"goodsName\":" + (goodsName == null ? "" : '"') + goodsName + (goodsName == null ? "" : '"') +
                ", \"goodsIntroduction\":" + (goodsIntroduction == null ? "" : '"') + goodsIntroduction + (goodsIntroduction == null ? "" : '"') +
                ", \"abbreviationUrl\":" + (abbreviationUrl == null ? "" : '"') + abbreviationUrl + (abbreviationUrl == null ? "" : '"') +
                ", \"goodsPrice\":" + goodsPrice +
                ", \"goodsCurrency\":" + (goodsCurrency == null ? "" : '"') + goodsCurrency + (goodsCurrency == null ? "" : '"') +
                ", \"goodsMinPrice\":" + goodsMinPrice +
                ", \"goodsMinCurrency\":" + (goodsMinCurrency == null ? "" : '"') + goodsMinCurrency + (goodsMinCurrency == null ? "" : '"') +
                ", \"ticketTitle\":" + (ticketTitle == null ? "" : '"') + ticketTitle + (ticketTitle == null ? "" : '"') +
                ", \"ticketCategoryId\":" + ticketCategoryId +
                ", \"isFlag\":" + isFlag +
                '}';
    }
}
