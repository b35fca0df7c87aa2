/*
 * Models one order response (the order header, its line items and any attached certificate files)
 * and turns it into a flat list of OrderInfoBean display rows. newOrderInfo is the entry point. It
 * reads the header through OrderEntity's formatting getters and joins the line items into one
 * details row. It then parses each line item's JSON extra-information strings against the key
 * lists its SKU supplies. While it runs, the content and count fields are shared with resolverData
 * and addToList, so those helpers depend on the state newOrderInfo sets up. Certificates
 * implements Parcelable so it can be written to and read from a Parcel; the other nested types are
 * plain holders.
 */
package com.cb.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cb.utils.TimeUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lorlalio.EYShangHai.config.MainUrl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends ResponseEntity parameterised with its own type. The getters and setters below expose the
 * three payload parts unchanged; all derived display data comes from newOrderInfo.
 */
public class SingleOrderEntity extends ResponseEntity<SingleOrderEntity> {

    /**
     * Header of the order. newOrderInfo returns null when this is null, so nothing is built
     * without it.
     */
    private OrderEntity order;
    /**
     * One entry per line item. newOrderInfo takes the goods name only from the first entry, but
     * lists the quantity and SKU name of every entry.
     */
    private List<OrderDetailsEntity> orderDetails;
    /**
     * Attached files; newOrderInfo hands this list to the order-details row.
     */
    private List<Certificates> certificates;

    public OrderEntity getOrder() {
        return order;
    }

    public void setOrder(OrderEntity order) {
        this.order = order;
    }

    public List<OrderDetailsEntity> getOrderDetails() {
        return orderDetails;
    }

    public void setOrderDetails(List<OrderDetailsEntity> orderDetails) {
        this.orderDetails = orderDetails;
    }

    public List<Certificates> getCertificates() {
        return certificates;
    }

    public void setCertificates(List<Certificates> certificates) {
        this.certificates = certificates;
    }

    /**
     * Appends the superclass's toString after the braces, so the response fields of ResponseEntity
     * follow the payload.
     */
    @Override
    public String toString() {
        return "SingleOrderEntity{" +
                "order=" + order +
                ", orderDetails=" + orderDetails +
                ", certificates=" + certificates +
                "} "+super.toString();
    }

    /**
     * Groups the three snapshots of one line item. newOrderInfo calls getOrderDetail() and
     * getSku() on every entry without a null check, so both are expected to be set.
     */
    public static class OrderDetailsEntity {

        private OrderDetailEntity orderDetail;
        private GoodsEntity goods;
        private SkuEntity sku;


        public OrderDetailEntity getOrderDetail() {
            return orderDetail;
        }

        public void setOrderDetail(OrderDetailEntity orderDetail) {
            this.orderDetail = orderDetail;
        }


        public GoodsEntity getGoods() {
            return goods;
        }

        public void setGoods(GoodsEntity goods) {
            this.goods = goods;
        }

        public SkuEntity getSku() {
            return sku;
        }

        public void setSku(SkuEntity sku) {
            this.sku = sku;
        }

        /**
         * Per-line-item record. Its two information strings hold raw JSON that newOrderInfo
         * decodes against the matching SkuEntity key lists.
         */
        public static class OrderDetailEntity {

            /**
             * Numeric fields are boxed so an absent value can stay null; each getter below turns
             * null into 0, while toString prints the raw null.
             */
            private Integer seq;
            private Integer epaytripOrderInfoId;
            private Integer epaytripGoodsSnapId;
            private Integer epaytripGoodsSkuSnapId;
            /**
             * Kept as a String and concatenated as-is into the details row, for example "2"
             * becomes "2 × " followed by the SKU name.
             */
            private String quantity;
            private Integer amount;
            private String denominationCurrency;
            private String status;
            private String additionalInformation;
            /**
             * JSON text whose first top-level value, when it is an array, yields one traveller row
             * per element in newOrderInfo.
             */
            private String repeatAdditionalInformation;
            private String createDate;
            private String updateDate;

            /**
             * Returns 0 instead of null, so callers can unbox safely even when the value was never
             * set.
             */
            public Integer getSeq() {
                return seq == null ? 0 : seq;
            }

            public void setSeq(Integer seq) {
                this.seq = seq;
            }

            public Integer getEpaytripOrderInfoId() {
                return epaytripOrderInfoId == null ? 0 : epaytripOrderInfoId;
            }

            public void setEpaytripOrderInfoId(Integer epaytripOrderInfoId) {
                this.epaytripOrderInfoId = epaytripOrderInfoId;
            }

            public Integer getEpaytripGoodsSnapId() {
                return epaytripGoodsSnapId == null ? 0 : epaytripGoodsSnapId;
            }

            public void setEpaytripGoodsSnapId(Integer epaytripGoodsSnapId) {
                this.epaytripGoodsSnapId = epaytripGoodsSnapId;
            }

            public Integer getEpaytripGoodsSkuSnapId() {
                return epaytripGoodsSkuSnapId == null ? 0 : epaytripGoodsSkuSnapId;
            }

            public void setEpaytripGoodsSkuSnapId(Integer epaytripGoodsSkuSnapId) {
                this.epaytripGoodsSkuSnapId = epaytripGoodsSkuSnapId;
            }

            public String getQuantity() {
                return quantity;
            }

            public void setQuantity(String quantity) {
                this.quantity = quantity;
            }

            public Integer getAmount() {
                return amount == null ? 0 : amount;
            }

            public void setAmount(Integer amount) {
                this.amount = amount;
            }

            public String getDenominationCurrency() {
                return denominationCurrency;
            }

            public void setDenominationCurrency(String denominationCurrency) {
                this.denominationCurrency = denominationCurrency;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getAdditionalInformation() {
                return additionalInformation;
            }

            public void setAdditionalInformation(String additionalInformation) {
                this.additionalInformation = additionalInformation;
            }

            public String getRepeatAdditionalInformation() {
                return repeatAdditionalInformation;
            }

            public void setRepeatAdditionalInformation(String repeatAdditionalInformation) {
                this.repeatAdditionalInformation = repeatAdditionalInformation;
            }

            public String getCreateDate() {
                return createDate;
            }

            public void setCreateDate(String createDate) {
                this.createDate = createDate;
            }

            public String getUpdateDate() {
                return updateDate;
            }

            public void setUpdateDate(String updateDate) {
                this.updateDate = updateDate;
            }

            /**
             * Prints the raw fields, so a missing seq shows as "null" here even though getSeq()
             * reports 0.
             */
            @Override
            public String toString() {
                return "OrderDetailEntity{" +
                        "seq=" + seq +
                        ", epaytripOrderInfoId=" + epaytripOrderInfoId +
                        ", epaytripGoodsSnapId=" + epaytripGoodsSnapId +
                        ", epaytripGoodsSkuSnapId=" + epaytripGoodsSkuSnapId +
                        ", quantity='" + quantity + '\'' +
                        ", amount=" + amount +
                        ", denominationCurrency='" + denominationCurrency + '\'' +
                        ", status='" + status + '\'' +
                        ", additionalInformation='" + additionalInformation + '\'' +
                        ", repeatAdditionalInformation='" + repeatAdditionalInformation + '\'' +
                        ", createDate='" + createDate + '\'' +
                        ", updateDate='" + updateDate + '\'' +
                        '}';
            }
        }

        /**
         * Goods snapshot for a line item. newOrderInfo reads only goodsName, and only from the
         * first line item, to title the details row.
         */
        public static class GoodsEntity {

            private Integer seq;
            private Integer epaytripGoodsId;
            private String goodsName;
            private String introduction;
            private String description;
            private String details;
            private String instruction;
            private String orderNotice;
            /**
             * Boxed like the ids; getPrice() maps null to 0.
             */
            private Integer price;
            private String denominationCurrency;
            private String serviceCountry;
            private String serviceArea;
            private String minDay;
            private String maxDay;
            private String time;
            private String status;
            private String sellDate;
            private String mainUrl;
            private String abbreviationUrl;//缩略图地址
            private String epaytripSupplierId;
            private String hotSort;

            /**
             * Same null-to-0 convention as the other boxed getters in this file.
             */
            public Integer getSeq() {
                return seq == null ? 0 : seq;
            }

            public void setSeq(Integer seq) {
                this.seq = seq;
            }

            public Integer getEpaytripGoodsId() {
                return epaytripGoodsId == null ? 0 : epaytripGoodsId;
            }

            public void setEpaytripGoodsId(Integer epaytripGoodsId) {
                this.epaytripGoodsId = epaytripGoodsId;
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

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getDetails() {
                return details;
            }

            public void setDetails(String details) {
                this.details = details;
            }

            public String getInstruction() {
                return instruction;
            }

            public void setInstruction(String instruction) {
                this.instruction = instruction;
            }

            public String getOrderNotice() {
                return orderNotice;
            }

            public void setOrderNotice(String orderNotice) {
                this.orderNotice = orderNotice;
            }

            /**
             * A missing price reads as 0 rather than null.
             */
            public Integer getPrice() {
                return price == null ? 0 : price;
            }

            public void setPrice(Integer price) {
                this.price = price;
            }

            public String getDenominationCurrency() {
                return denominationCurrency;
            }

            public void setDenominationCurrency(String denominationCurrency) {
                this.denominationCurrency = denominationCurrency;
            }

            public String getServiceCountry() {
                return serviceCountry;
            }

            public void setServiceCountry(String serviceCountry) {
                this.serviceCountry = serviceCountry;
            }

            public String getServiceArea() {
                return serviceArea;
            }

            public void setServiceArea(String serviceArea) {
                this.serviceArea = serviceArea;
            }

            public String getMinDay() {
                return minDay;
            }

            public void setMinDay(String minDay) {
                this.minDay = minDay;
            }

            public String getMaxDay() {
                return maxDay;
            }

            public void setMaxDay(String maxDay) {
                this.maxDay = maxDay;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getSellDate() {
                return sellDate;
            }

            public void setSellDate(String sellDate) {
                this.sellDate = sellDate;
            }

            public String getMainUrl() {
                return mainUrl;
            }

            public void setMainUrl(String mainUrl) {
                this.mainUrl = mainUrl;
            }

            public String getAbbreviationUrl() {
                return abbreviationUrl;
            }

            public void setAbbreviationUrl(String abbreviationUrl) {
                this.abbreviationUrl = abbreviationUrl;
            }

            public String getEpaytripSupplierId() {
                return epaytripSupplierId;
            }

            public void setEpaytripSupplierId(String epaytripSupplierId) {
                this.epaytripSupplierId = epaytripSupplierId;
            }

            public String getHotSort() {
                return hotSort;
            }

            public void setHotSort(String hotSort) {
                this.hotSort = hotSort;
            }

            /**
             * Uses the raw fields, so boxed nulls appear as "null" and not as the 0 their getters
             * return.
             */
            @Override
            public String toString() {
                return "GoodsEntity{" +
                        "seq=" + seq +
                        ", epaytripGoodsId=" + epaytripGoodsId +
                        ", goodsName='" + goodsName + '\'' +
                        ", introduction='" + introduction + '\'' +
                        ", description='" + description + '\'' +
                        ", details='" + details + '\'' +
                        ", instruction='" + instruction + '\'' +
                        ", orderNotice='" + orderNotice + '\'' +
                        ", price=" + price +
                        ", denominationCurrency='" + denominationCurrency + '\'' +
                        ", serviceCountry='" + serviceCountry + '\'' +
                        ", serviceArea='" + serviceArea + '\'' +
                        ", minDay='" + minDay + '\'' +
                        ", maxDay='" + maxDay + '\'' +
                        ", time='" + time + '\'' +
                        ", status='" + status + '\'' +
                        ", sellDate='" + sellDate + '\'' +
                        ", mainUrl='" + mainUrl + '\'' +
                        ", abbreviationUrl='" + abbreviationUrl + '\'' +
                        ", epaytripSupplierId='" + epaytripSupplierId + '\'' +
                        ", hotSort='" + hotSort + '\'' +
                        '}';
            }
        }

        /**
         * SKU snapshot for a line item. Besides its name, it carries two JSON arrays that list
         * which keys to read from the line item's information strings.
         */
        public static class SkuEntity {

            private Integer seq;
            private Integer epaytripGoodsSkuId;
            private Integer epaytripGoodsId;
            private String skuName;
            private String additionalTitle;
            /**
             * JSON array text that getAdditionalKey parses into the keys used for non-repeated
             * information.
             */
            private String additionalInformation;
            private String repeatAdditionalTitle;
            /**
             * JSON array text that getRepeatKey parses into the keys read from each element of a
             * repeated block.
             */
            private String repeatAdditionalInformation;
            private Integer price;
            private String denominationCurrency;
            private Integer stock;
            private String hotSort;

            public Integer getSeq() {
                return seq == null ? 0 : seq;
            }

            public void setSeq(Integer seq) {
                this.seq = seq;
            }

            public Integer getEpaytripGoodsSkuId() {
                return epaytripGoodsSkuId == null ? 0 : epaytripGoodsSkuId;
            }

            public void setEpaytripGoodsSkuId(Integer epaytripGoodsSkuId) {
                this.epaytripGoodsSkuId = epaytripGoodsSkuId;
            }

            public Integer getEpaytripGoodsId() {
                return epaytripGoodsId == null ? 0 : epaytripGoodsId;
            }

            public void setEpaytripGoodsId(Integer epaytripGoodsId) {
                this.epaytripGoodsId = epaytripGoodsId;
            }

            public String getSkuName() {
                return skuName;
            }

            public void setSkuName(String skuName) {
                this.skuName = skuName;
            }

            public String getAdditionalTitle() {
                return additionalTitle;
            }

            public void setAdditionalTitle(String additionalTitle) {
                this.additionalTitle = additionalTitle;
            }

            public String getAdditionalInformation() {
                return additionalInformation;
            }

            public void setAdditionalInformation(String additionalInformation) {
                this.additionalInformation = additionalInformation;
            }

            public String getRepeatAdditionalTitle() {
                return repeatAdditionalTitle;
            }

            public void setRepeatAdditionalTitle(String repeatAdditionalTitle) {
                this.repeatAdditionalTitle = repeatAdditionalTitle;
            }

            public String getRepeatAdditionalInformation() {
                return repeatAdditionalInformation;
            }

            public void setRepeatAdditionalInformation(String repeatAdditionalInformation) {
                this.repeatAdditionalInformation = repeatAdditionalInformation;
            }

            public Integer getPrice() {
                return price == null ? 0 : price;
            }

            public void setPrice(Integer price) {
                this.price = price;
            }

            public String getDenominationCurrency() {
                return denominationCurrency;
            }

            public void setDenominationCurrency(String denominationCurrency) {
                this.denominationCurrency = denominationCurrency;
            }

            /**
             * An unset stock reads as 0.
             */
            public Integer getStock() {
                return stock == null ? 0 : stock;
            }

            public void setStock(Integer stock) {
                this.stock = stock;
            }

            public String getHotSort() {
                return hotSort;
            }

            public void setHotSort(String hotSort) {
                this.hotSort = hotSort;
            }

            /**
             * Parses repeatAdditionalInformation into AdditionalKeyBean entries. Returns null for
             * null or empty text and for malformed JSON; resolverData treats a null list as
             * "nothing to append".
             */
            public List<AdditionalKeyBean> getRepeatKey() {
                if (TextUtils.isEmpty(repeatAdditionalInformation)) {
                    return null;
                }

                // A new Gson instance is created on every call, and nothing is cached, so each
                // call reparses the string.
                try {
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic element type, which a
                    // plain List.class would lose to erasure, so Gson can build AdditionalKeyBean
                    // objects instead of generic maps.
                    return gson.fromJson(repeatAdditionalInformation, new TypeToken<List<AdditionalKeyBean>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    // A syntax error is only printed; control falls through to the null return
                    // below.
                    e.printStackTrace();

                }
                return null;
            }

            /**
             * Same parsing as getRepeatKey, but reads additionalInformation; its keys are applied
             * to the single non-repeated JSON object of the order detail.
             */
            public List<AdditionalKeyBean> getAdditionalKey() {
                if (TextUtils.isEmpty(additionalInformation)) {
                    return null;
                }

                try {
                    Gson gson = new Gson();
                    return gson.fromJson(additionalInformation, new TypeToken<List<AdditionalKeyBean>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();

                }
                return null;
            }

            /**
             * Shows both information strings as raw JSON text, not as parsed key lists.
             */
            @Override
            public String toString() {
                return "SkuEntity{" +
                        "seq=" + seq +
                        ", epaytripGoodsSkuId=" + epaytripGoodsSkuId +
                        ", epaytripGoodsId=" + epaytripGoodsId +
                        ", skuName='" + skuName + '\'' +
                        ", additionalTitle='" + additionalTitle + '\'' +
                        ", additionalInformation='" + additionalInformation + '\'' +
                        ", repeatAdditionalTitle='" + repeatAdditionalTitle + '\'' +
                        ", repeatAdditionalInformation='" + repeatAdditionalInformation + '\'' +
                        ", price=" + price +
                        ", denominationCurrency='" + denominationCurrency + '\'' +
                        ", stock=" + stock +
                        ", hotSort='" + hotSort + '\'' +
                        '}';
            }
        }

        @Override
        public String toString() {
            return "OrderDetailsEntity{" +
                    "orderDetail=" + orderDetail +
                    ", goods=" + goods +
                    ", sku=" + sku +
                    '}';
        }
    }

    /**
     * Reference to an uploaded file attached to the order. The setters take primitives, while the
     * fields stay boxed so that an unset value is null, both here and in the Parcel.
     */
    public static class Certificates implements Parcelable {

        private Integer goodsFileType;
        private String goodsFileUrl;
        private Integer seq;
        private Integer supplierOrderHistoryId;

        /**
         * No-argument constructor, kept alongside the protected Parcel constructor so instances
         * can also be built empty and filled through the setters.
         */
        public Certificates() {

        }

        public void setGoodsFileType(int goodsFileType) {
            this.goodsFileType = goodsFileType;
        }

        public void setGoodsFileUrl(String goodsFileUrl) {
            this.goodsFileUrl = goodsFileUrl;
        }

        public void setSeq(int seq) {
            this.seq = seq;
        }

        public void setSupplierOrderHistoryId(int supplierOrderHistoryId) {
            this.supplierOrderHistoryId = supplierOrderHistoryId;
        }

        /**
         * Getters map null to 0, but writeToParcel and toString use the raw fields, so nulls
         * survive a Parcel round trip.
         */
        public Integer getGoodsFileType() {
            return goodsFileType == null ? 0 : goodsFileType;
        }

        /**
         * Does not return the stored path directly; it passes it through MainUrl.UrlPhpImgAll
         * first. getCertificatesName, toString and writeToParcel still use the raw value.
         */
        public String getGoodsFileUrl() {
            return MainUrl.UrlPhpImgAll(goodsFileUrl);
        }

        public Integer getSeq() {
            return seq == null ? 0 : seq;
        }

        public Integer getSupplierOrderHistoryId() {
            return supplierOrderHistoryId == null ? 0 : supplierOrderHistoryId;
        }

        /**
         * Derives a display name from the last path segment of the raw stored path. For example,
         * "a/b/c.pdf" has its last slash at index 3, so the result is "c.pdf". A path with no
         * slash gives index -1, so the whole string is returned. A path ending in "/" gives "".
         */
        public String getCertificatesName() {
            // Null or empty paths short-circuit to "" before lastIndexOf would be called on them.
            if (TextUtils.isEmpty(goodsFileUrl)) {
                return "";
            }
            int index = goodsFileUrl.lastIndexOf("/");
            return goodsFileUrl.substring(index == -1 ? 0 : index + 1);
        }

        @Override
        public String toString() {
            return "Certificates{" +
                    "goodsFileType=" + goodsFileType +
                    ", goodsFileUrl='" + goodsFileUrl + '\'' +
                    ", seq=" + seq +
                    ", supplierOrderHistoryId=" + supplierOrderHistoryId +
                    '}';
        }

        /**
         * Reads the values in the same order writeToParcel writes them: type, url, seq, history
         * id. Reordering either method alone would assign values to the wrong fields.
         */
        protected Certificates(Parcel in) {
            // readValue pairs with writeValue, so a null Integer written earlier is restored as
            // null instead of failing to unbox.
            goodsFileType = (Integer) in.readValue(Integer.class.getClassLoader());
            goodsFileUrl = in.readString();
            seq = (Integer) in.readValue(Integer.class.getClassLoader());
            supplierOrderHistoryId = (Integer) in.readValue(Integer.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no special content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeValue is used for the Integer fields because it records null as well as a
            // number; writeString handles a null url.
            dest.writeValue(goodsFileType);
            dest.writeString(goodsFileUrl);
            dest.writeValue(seq);
            dest.writeValue(supplierOrderHistoryId);
        }

        /**
         * Android requires this static CREATOR field to rebuild Certificates objects from a
         * Parcel, including arrays of them.
         */
        @SuppressWarnings("unused")
        public static final Parcelable.Creator<Certificates> CREATOR = new Parcelable.Creator<Certificates>() {
            @Override
            public Certificates createFromParcel(Parcel in) {
                return new Certificates(in);
            }

            @Override
            public Certificates[] newArray(int size) {
                return new Certificates[size];
            }
        };
    }

    /**
     * Order header. Several getters reformat or translate the stored value for display, so the raw
     * value of those fields is only visible through toString or, for status, through
     * getOrderStatus.
     */
    public static class OrderEntity {

        private Integer seq;
        private String orderNumber;
        private String orderDate;
        private String status;
        private String chineseName;
        private String passportNumber;
        private String sex;
        private String passportName;
        private String passportSurname;
        private String passportCountry;
        private String phoneNumber;
        private String email;
        private String reserveDate;
        private String reserveTime;
        private String epaytripUserLoginId;
        private String buyerLogonId;
        private String note;
        /**
         * Boxed; getAmount() maps null to 0, so the details row shows "￥0" when it is missing.
         */
        private Integer amount;
        private String denominationCurrency;
        private String createDate;
        private String updateDate;

        public Integer getSeq() {
            return seq == null ? 0 : seq;
        }

        public void setSeq(Integer seq) {
            this.seq = seq;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        /**
         * Always hands the stored value to TimeUtil with a single pattern, a date and time with
         * Chinese unit characters. Unlike getCreateDate, it has no empty-value guard here.
         */
        public String getOrderDate() {
            return TimeUtil.getStrToDateFormat(orderDate, "yyyy年MM月dd日  HH:mm");
        }

        public void setOrderDate(String orderDate) {
            this.orderDate = orderDate;
        }

        /**
         * Translates the raw status code into a display label. Several codes share one label: "1",
         * "5" and "9" share one; "6" and "7" share one; and "3", "4" and "8" share one. For
         * example, "7" produces the same text as "6". Any code not listed, such as "11", yields
         * "".
         */
        public String getStatus() {

            String text;
            // The switch on a String compares with equals, so " 2" or "02" will not match "2" and
            // falls to the default.
            switch (status) {
                case "0":
                    text = "待付款";
                    break;
                case "1":
                case "5":
                case "9":
                    text = "已取消";
                    break;
                case "2":
                    text = "待预订";
                    break;
                case "6":
                case "7":
                    text = "预订中";
                    break;
                case "3":
                case "4":
                case "8":
                    text = "待取消";
                    break;
                case "10":
                    text = "已完成";
                    break;
                default:
                    text = "";
                    break;
            }

            return text;
        }

        /**
         * Returns the untranslated code, for callers that need to branch on the value rather than
         * show it.
         */
        public String getOrderStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getChineseName() {
            return chineseName;
        }

        public void setChineseName(String chineseName) {
            this.chineseName = chineseName;
        }

        public String getPassportNumber() {
            return passportNumber;
        }

        public void setPassportNumber(String passportNumber) {
            this.passportNumber = passportNumber;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getPassportName() {
            return passportName;
        }

        public void setPassportName(String passportName) {
            this.passportName = passportName;
        }

        public String getPassportSurname() {
            return passportSurname;
        }

        public void setPassportSurname(String passportSurname) {
            this.passportSurname = passportSurname;
        }

        public String getPassportCountry() {
            return passportCountry;
        }

        public void setPassportCountry(String passportCountry) {
            this.passportCountry = passportCountry;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        /**
         * Passes the stored value to TimeUtil together with the compact pattern yyyyMMdd and a
         * year-month-day pattern with Chinese unit characters. newOrderInfo uses this result as
         * the first line of the details row.
         */
        public String getReserveDate() {
            return TimeUtil.getStrToDateFormat(reserveDate, "yyyyMMdd", "yyyy年MM月dd日");
        }

        public void setReserveDate(String reserveDate) {
            this.reserveDate = reserveDate;
        }

        public String getReserveTime() {
            return reserveTime;
        }

        public void setReserveTime(String reserveTime) {
            this.reserveTime = reserveTime;
        }

        public String getEpaytripUserLoginId() {
            return epaytripUserLoginId;
        }

        public void setEpaytripUserLoginId(String epaytripUserLoginId) {
            this.epaytripUserLoginId = epaytripUserLoginId;
        }

        public String getBuyerLogonId() {
            return buyerLogonId;
        }

        public void setBuyerLogonId(String buyerLogonId) {
            this.buyerLogonId = buyerLogonId;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public Integer getAmount() {
            return amount == null ? 0 : amount;
        }

        public void setAmount(Integer amount) {
            this.amount = amount;
        }

        public String getDenominationCurrency() {
            return denominationCurrency;
        }

        public void setDenominationCurrency(String denominationCurrency) {
            this.denominationCurrency = denominationCurrency;
        }

        public String getCreateDate() {
            // Null or empty values are returned unchanged without calling TimeUtil; any other
            // value is reformatted with the same pattern getOrderDate uses.
            return TextUtils.isEmpty(createDate) ? createDate : TimeUtil.getStrToDateFormat(createDate, "yyyy年MM月dd日  HH:mm");
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        @Override
        public String toString() {
            // Prints the stored orderDate, reserveDate, createDate and status, not the formatted
            // or translated forms the getters return.
            return "OrderEntity{" +
                    "seq=" + seq +
                    ", orderNumber='" + orderNumber + '\'' +
                    ", orderDate='" + orderDate + '\'' +
                    ", status='" + status + '\'' +
                    ", chineseName='" + chineseName + '\'' +
                    ", passportNumber='" + passportNumber + '\'' +
                    ", sex='" + sex + '\'' +
                    ", passportName='" + passportName + '\'' +
                    ", passportSurname='" + passportSurname + '\'' +
                    ", passportCountry='" + passportCountry + '\'' +
                    ", phoneNumber='" + phoneNumber + '\'' +
                    ", email='" + email + '\'' +
                    ", reserveDate='" + reserveDate + '\'' +
                    ", reserveTime='" + reserveTime + '\'' +
                    ", epaytripUserLoginId='" + epaytripUserLoginId + '\'' +
                    ", buyerLogonId='" + buyerLogonId + '\'' +
                    ", note='" + note + '\'' +
                    ", amount=" + amount +
                    ", denominationCurrency='" + denominationCurrency + '\'' +
                    ", createDate='" + createDate + '\'' +
                    ", updateDate='" + updateDate + '\'' +
                    '}';
        }
    }


    /**
     * Rebuilt from scratch on every newOrderInfo call and returned to the caller; addToList
     * appends traveller rows to it.
     */
    private List<OrderInfoBean> orderInfoBeans;
    /**
     * Number of traveller rows added so far in the current newOrderInfo call. addToList passes
     * count == 0, which is true only for the first such row. newOrderInfo sets it back to 0 before
     * returning.
     */
    private int count = 0;
    /**
     * Accumulates the text of one traveller row. resolverData appends lines to it, addToList
     * consumes it, and newOrderInfo clears it after each row so the text of one row never leaks
     * into the next.
     */
    private String content = "";

    /**
     * Builds the display rows in a fixed order: order number, order details (when present), order
     * time, status, contact information, then one row per traveller. Returns null when there is no
     * order header.
     */
    public List<OrderInfoBean> newOrderInfo() {

        if (order == null) {
            return null;
        }

        // A new list on each call, so calling this twice does not duplicate rows.
        orderInfoBeans = new ArrayList<>();

        // 订单信息
        orderInfoBeans.add(new OrderInfoBean("预订信息", "订单号: " + order.getOrderNumber(), true, OrderInfoBean.showDiv.BOTTOM));

        // 订单详情信息
        if (orderDetails != null && !orderDetails.isEmpty()) {

            // Only the first line item's goods supplies the row title. If that goods is null, the
            // details text below is still built but then discarded, and the row is omitted.
            OrderDetailsEntity.GoodsEntity goodsEntity = orderDetails.get(0).getGoods();
            OrderInfoBean bean = null;
            if (goodsEntity != null) {
                bean = new OrderInfoBean("订单详情", goodsEntity.getGoodsName(), false, OrderInfoBean.showDiv.NONE, 1);
            }
            // A local variable that shadows the content field, so building the details text leaves
            // the traveller accumulator untouched. The text starts with the formatted reserve
            // date, plus two spaces and the time when a time is present.
            String content = order.getReserveDate() + (TextUtils.isEmpty(order.getReserveTime()) ? "" : "  " + order.getReserveTime());
            for (int i = 0; i < orderDetails.size(); i++) {
                OrderDetailsEntity orderDetailsEntity = orderDetails.get(i);

                // Adds one line per line item. For example, quantities "2" and "1" with SKU names
                // A and B give "…\n2 × A\n1 × B".
                content += "\n"
                        + orderDetailsEntity.getOrderDetail().getQuantity()
                        + " × "
                        + orderDetailsEntity.getSku().getSkuName();
            }
            // Ends with the order total. With an amount of 300, the full text reads date, optional
            // time, the item lines, then "￥300" on the last line.
            content += "\n￥"
                    + String.valueOf(order.getAmount());

            if (bean != null) {
                bean.setInfoContent(content);
                // The certificate list is attached to the details row only, so a missing details
                // row means the certificates are not shown either.
                bean.setCertificates(getCertificates());// 设置凭证
                orderInfoBeans.add(bean);
            }
        }

        orderInfoBeans.add(new OrderInfoBean("下单时间", "下单时间: " + order.getOrderDate(), false, OrderInfoBean.showDiv.ALL));

        // The row shows the translated label, but the raw code is passed along as well, so the
        // receiver can act on the code rather than the text.
        OrderInfoBean bean = new OrderInfoBean("订单状态", order.getStatus(), false, OrderInfoBean.showDiv.NONE);
        bean.setOrderStatus(order.status);
        orderInfoBeans.add(bean);

        // Null values print as the text "null" here, because String concatenation does not replace
        // them. The trailing newline stays in this row.
        orderInfoBeans.add(new OrderInfoBean("预订人联系信息"
                , "姓名: " + order.getChineseName()
                + "\n手机号: " + order.getPhoneNumber()
                + "\n身份证号: " + order.getPassportNumber()
                + "\n备注: " + order.getNote()
                + "\n"
                , true, OrderInfoBean.showDiv.NONE));

        // The null check sits in the loop condition, so a null orderDetails skips the traveller
        // rows while still returning the rows built above.
        for (int i = 0; orderDetails != null && i < orderDetails.size(); i++) {
            OrderDetailsEntity orderDetailsEntity = orderDetails.get(i);

            OrderDetailsEntity.OrderDetailEntity orderDetail = orderDetailsEntity.getOrderDetail();
            OrderDetailsEntity.SkuEntity sku = orderDetailsEntity.getSku();
            // Each information string is reduced to the value under its first key; the result may
            // be a JSONArray, a JSONObject, another JSON value, or null for empty or malformed
            // text.
            Object reO = getJSONObject(orderDetail.getRepeatAdditionalInformation());
            Object o = getJSONObject(orderDetail.getAdditionalInformation());

            // Key lists from the SKU say which fields to print from the repeated and the shared
            // information. A null list makes resolverData add nothing.
            List<AdditionalKeyBean> reK = sku.getRepeatKey();
            List<AdditionalKeyBean> k = sku.getAdditionalKey();

            // A repeated block stored as an array produces one traveller row per element. Each row
            // combines that element's fields with the same shared fields from the non-repeated
            // object.
            if (reO instanceof JSONArray) {
                JSONArray array = (JSONArray) reO;
                for (int j = 0; j < array.length(); j++) {
                    // optJSONObject returns null for an element that is not an object, and
                    // resolverData reads that element's values through this reference.
                    JSONObject jsonObject = array.optJSONObject(j);

                    resolverData(jsonObject, reK);

                    if (o instanceof JSONObject) {
                        resolverData((JSONObject) o, k);
                    }

                    // Rows are emitted only when content is not empty, and count rises only in
                    // that case, so the count == 0 flag still marks the first row actually added.
                    addToList();
                    if (!TextUtils.isEmpty(content)) count++;
                    // Clearing here is what keeps one element's lines out of the next element's
                    // row.
                    content = "";
                }
            } else {

                if (o instanceof JSONObject) {
                    resolverData((JSONObject) o, k);
                }

                addToList();
                if (!TextUtils.isEmpty(content)) count++;
                content = "";
            }
        }

        // Reset so that a later call again treats its first traveller row as the first; content is
        // already empty at this point.
        count = 0;

        return orderInfoBeans;
    }

    /**
     * Appends one "title: value" line per key to the shared content field. For example, keys
     * [Name] with {"Name":"A"} add "Name: A\n". optString yields "" for a missing key, so the line
     * becomes "Name: ".
     */
    private void resolverData(JSONObject jsonObject, List<AdditionalKeyBean> reK) {
        if (reK == null) {
            return;
        }
        for (int j = 0; j < reK.size(); j++) {
            AdditionalKeyBean keyBean = reK.get(j);
            // Each appended line ends in "\n"; addToList depends on this to trim the final
            // newline.
            content += keyBean.getSub_title()
                    + ": "
                    + jsonObject.optString(keyBean.getSub_title())
                    + "\n";
        }
    }

    // Returns the value stored under the first key of the given JSON object, or null.
    private Object getJSONObject(String s) {
        // Stays null for null or empty input, for unparseable text and for an object with no keys;
        // callers tell the other results apart with instanceof.
        Object o = null;

        if (!TextUtils.isEmpty(s)) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                Iterator<String> keys = jsonObject.keys();
                // Only the first key the iterator yields is read; any further top-level keys are
                // ignored.
                if (keys.hasNext()) {
                    String next = keys.next();
                    o = jsonObject.opt(next);
                }
            } catch (JSONException e1) {
                // A parse failure is printed and treated like missing data, so the line item
                // simply contributes no rows for that string.
                e1.printStackTrace();
            }

        }
        return o;
    }

    /**
     * Turns the accumulated content into one traveller row, dropping the final newline. For
     * example, "Name: A\nPhone: 1\n" becomes "Name: A\nPhone: 1". The third argument is true only
     * while count is still 0.
     */
    private void addToList() {
        // The empty check matters because lastIndexOf would return -1 on text without a newline.
        // Non-empty content always ends with "\n" here, since resolverData is the only code that
        // appends to it.
        if (!TextUtils.isEmpty(content)) {
            orderInfoBeans.add(new OrderInfoBean("出行人信息"
                    , content.substring(0, content.lastIndexOf("\n"))
                    , count == 0, OrderInfoBean.showDiv.BOTTOM));
        }
    }
}
