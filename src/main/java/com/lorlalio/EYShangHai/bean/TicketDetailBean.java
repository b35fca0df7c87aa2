/*
 * Describes one ticket product as nested serializable beans: the top level holds a GoodsInfoBean,
 * a list of GoodsSkuInfoBean options, a date, a time, a minimum price string and an ok flag. Each
 * SKU holds two lists of Information subtypes, and each Information holds MoreMsg lines. In most
 * beans, numeric fields use wrapper types with getters that turn null into 0, so callers always
 * get a primitive and can't tell a missing value from a real zero. The only logic outside plain
 * accessors is getPrice2RMB, which passes a SKU's currency and price to ObjectUtils.
 */
package com.lorlalio.EYShangHai.bean;

import com.lorlalio.EYShangHai.utils.util.ObjectUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so the whole tree can be written with Java serialization as long as every list
 * implementation it holds is serializable too.
 */
public class TicketDetailBean implements Serializable {

    private GoodsInfoBean goodsInfo;
    private List<GoodsSkuInfoBean> goodsSkuInfo;
    private String date;
    private String time;
    /**
     * The minimum price is kept as a string, unlike the numeric price fields in the nested beans.
     */
    private String goodsMinPrice;
    private boolean isOk;

    /**
     * The field is named isOk, so the accessors are isOk() and setOk() rather than isIsOk().
     */
    public boolean isOk() {
        return isOk;
    }

    public void setOk(boolean ok) {
        isOk = ok;
    }

    public String getGoodsMinPrice() {
        return goodsMinPrice;
    }

    public void setGoodsMinPrice(String goodsMinPrice) {
        this.goodsMinPrice = goodsMinPrice;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public GoodsInfoBean getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(GoodsInfoBean goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public List<GoodsSkuInfoBean> getGoodsSkuInfo() {
        return goodsSkuInfo;
    }

    public void setGoodsSkuInfo(List<GoodsSkuInfoBean> goodsSkuInfo) {
        this.goodsSkuInfo = goodsSkuInfo;
    }

    /**
     * A static nested class, so it can be created without a TicketDetailBean instance.
     */
    public static class GoodsInfoBean implements Serializable {

        /**
         * The wrapper types allow null; each numeric getter below maps null to 0, and each setter
         * takes a primitive and autoboxes it.
         */
        private Long seq;
        private String status;
        private String goodsName;
        private Integer epaytripSupplierId;
        private String introduction;
        private String mainUrl;
        private Integer hotSort;
        private Double price;
        private String serviceCountry;
        private String details;
        private String sellDate;
        private String time;
        private Integer minDay;
        private String description;
        private Integer maxDay;
        private String instruction;
        private String abbreviationUrl; //缩略图
        private String denominationCurrency;
        private String serviceArea;
        private String orderNotice;
        private String serverDate;

        public String getServerDate() {
            return serverDate;
        }

        public void setServerDate(String serverDate) {
            this.serverDate = serverDate;
        }

        public String getOrderNotice() {
            return orderNotice;
        }

        public void setOrderNotice(String orderNotice) {
            this.orderNotice = orderNotice;
        }

        public String getServiceArea() {
            return serviceArea;
        }

        public void setServiceArea(String serviceArea) {
            this.serviceArea = serviceArea;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * Returns 0 when minDay was never set, for example when the object was built without a
         * value for it.
         */
        public int getMinDay() {
            return minDay==null?0:minDay;
        }

        public void setMinDay(int minDay) {
            this.minDay = minDay;
        }

        public String getDenominationCurrency() {
            return denominationCurrency;
        }

        public void setDenominationCurrency(String denominationCurrency) {
            this.denominationCurrency = denominationCurrency;
        }

        public String getAbbreviationUrl() {
            return abbreviationUrl;
        }

        public void setAbbreviationUrl(String abbreviationUrl) {
            this.abbreviationUrl = abbreviationUrl;
        }

        public String getInstruction() {
            return instruction;
        }

        public void setInstruction(String instruction) {
            this.instruction = instruction;
        }

        public int getMaxDay() {
            return maxDay==null?0:maxDay;
        }

        public void setMaxDay(int maxDay) {
            this.maxDay = maxDay;
        }

        /**
         * The ternary unboxes price when it is present; for a null price, 0 is widened to double,
         * so the result is 0.0.
         */
        public double getPrice() {
            return price == null ? 0 : price ;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public int getHotSort() {
            return hotSort == null ? 0 : hotSort ;
        }

        public void setHotSort(int hotSort) {
            this.hotSort = hotSort;
        }

        public String getServiceCountry() {
            return serviceCountry;
        }

        public void setServiceCountry(String serviceCountry) {
            this.serviceCountry = serviceCountry;
        }

        public String getDetails() {
            return details;
        }

        public void setDetails(String details) {
            this.details = details;
        }

        public String getSellDate() {
            return sellDate;
        }

        public void setSellDate(String sellDate) {
            this.sellDate = sellDate;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getEpaytripSupplierId() {
            return epaytripSupplierId == null ? 0 : epaytripSupplierId ;
        }

        public void setEpaytripSupplierId(int epaytripSupplierId) {
            this.epaytripSupplierId = epaytripSupplierId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public String getMainUrl() {
            return mainUrl;
        }

        public void setMainUrl(String mainUrl) {
            this.mainUrl = mainUrl;
        }

        /**
         * The int 0 is widened to long, so an unset seq returns 0L.
         */
        public long getSeq() {
            return seq == null ? 0 : seq;
        }

        public void setSeq(long seq) {
            this.seq = seq;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    /**
     * Mixes primitive fields (personNum, seq, epaytripGoodsId, hotSort) that default to 0 with a
     * nullable Double price and Integer stock, whose getters map null to 0.
     */
    public static class GoodsSkuInfoBean implements Serializable {

        private String repeatAdditionalTitle;
        private int personNum;
        private long seq;
        private String skuName; //票名字

        private List<RepeatAdditionalInformationBean> repeatAdditionalInformation;
        private String additionalTitle;
        private List<AdditionalInformationBean> additionalInformation;
        private Double price;
        private long epaytripGoodsId;
        private long hotSort;
        private Integer stock;
        private String denominationCurrency;

        public int getPersonNum() {
            return personNum;
        }

        public void setPersonNum(int personNum) {
            this.personNum = personNum;
        }

        public String getSkuName() {
            return skuName;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        public String getDenominationCurrency() {
            return denominationCurrency;
        }

        public void setDenominationCurrency(String denominationCurrency) {
            this.denominationCurrency = denominationCurrency;
        }

        /**
         * Returns 0.0 when price is null.
         */
        public double getPrice() {
            return price == null?0: price;
        }

        /**
         * Passes the currency code and the price, sending a null price as 0, to
         * ObjectUtils.get2RMBMoeny and returns its long result unchanged.
         */
        public long getPrice2RMB() {
            long rmb = ObjectUtils.get2RMBMoeny(denominationCurrency,price == null ? 0 : price);
            return rmb;
        }

        /**
         * Takes a Double, unlike the other setters, so null can be stored here; getPrice and
         * getPrice2RMB both treat null as 0.
         */
        public void setPrice(Double price) {
            this.price = price;
        }

        public String getRepeatAdditionalTitle() {
            return repeatAdditionalTitle;
        }

        public void setRepeatAdditionalTitle(String repeatAdditionalTitle) {
            this.repeatAdditionalTitle = repeatAdditionalTitle;
        }

        public long getHotSort() {
            return hotSort;
        }

        /**
         * Takes an int and widens it into the long field, so this setter can only set values in
         * the int range.
         */
        public void setHotSort(int hotSort) {
            this.hotSort = hotSort;
        }

        public String getAdditionalTitle() {
            return additionalTitle;
        }

        public void setAdditionalTitle(String additionalTitle) {
            this.additionalTitle = additionalTitle;
        }

        public long getEpaytripGoodsId() {
            return epaytripGoodsId;
        }

        /**
         * Takes an int and widens it into the long field, so ids above the int range can't be set
         * through this method.
         */
        public void setEpaytripGoodsId(int epaytripGoodsId) {
            this.epaytripGoodsId = epaytripGoodsId;
        }

        /**
         * An Integer field, so an unset stock reads as 0 here.
         */
        public int getStock() {
            return stock == null ? 0 : stock;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }

        public long getSeq() {
            return seq;
        }

        /**
         * Takes an int and widens it into the long field, as setHotSort and setEpaytripGoodsId do.
         */
        public void setSeq(int seq) {
            this.seq = seq;
        }

        public List<AdditionalInformationBean> getAdditionalInformation() {
            return additionalInformation;
        }

        public void setAdditionalInformation(List<AdditionalInformationBean> additionalInformation) {
            this.additionalInformation = additionalInformation;
        }

        public List<RepeatAdditionalInformationBean> getRepeatAdditionalInformation() {
            return repeatAdditionalInformation;
        }

        public void setRepeatAdditionalInformation(List<RepeatAdditionalInformationBean> repeatAdditionalInformation) {
            this.repeatAdditionalInformation = repeatAdditionalInformation;
        }

        /**
         * Adds nothing to Information; the subclass gives the repeated list its own element type
         * while sharing the same fields.
         */
        public static class RepeatAdditionalInformationBean extends Information{
        }

        /**
         * Adds nothing to Information, just as RepeatAdditionalInformationBean adds nothing, so
         * both SKU lists share one shape.
         */
        public static class AdditionalInformationBean extends Information{
        }
    }

    /**
     * Base class for both additional-information types; its fields are protected so the subclasses
     * can reach them directly.
     */
    public static class Information implements Serializable{

        protected String code;
        protected String sub_title;
        protected String type;
        /**
         * Each entry is a MoreMsg line; the list is stored and returned by reference and is null
         * until set.
         */
        protected List<TicketDetailBean.MoreMsg> moreMsgList;

        public List<TicketDetailBean.MoreMsg> getMoreMsgList() {
            return moreMsgList;
        }

        public void setMoreMsgList(List<TicketDetailBean.MoreMsg> moreMsgList) {
            this.moreMsgList = moreMsgList;
        }

        public String getSub_title() {
            return sub_title;
        }

        public void setSub_title(String sub_title) {
            this.sub_title = sub_title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }

    /**
     * Wraps one text line for an Information entry.
     */
    public static class MoreMsg implements Serializable{

        private String moreMsg;

        /**
         * Returns an empty string instead of null, so callers can use the text without a null
         * check.
         */
        public String getMoreMsg() {
            return moreMsg == null ? "" : moreMsg;
        }

        public void setMoreMsg(String moreMsg) {
            this.moreMsg = moreMsg;
        }
    }
}
