/*
 * Order summary parsed from a list response, with its line items held in DetailsEntity. The
 * numeric fields are boxed so a missing value stays null, and each int or double getter returns 0
 * in that case. Several getters shape data for display: the date goes through DateUtils, the
 * thumbnail path goes through MainUrl, getContent builds a short item summary, and getOrderStatus
 * and getStatusColor map the status code to a label and a color resource for AllOrderAdapter.
 */
package com.cb.bean;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.utils.DateUtils;

import java.util.List;

public class OrderEntity extends ResponseArray<OrderEntity> {
    private Integer orderSeq, goodsSeq;
    private String orderNumber, status, orderDate, goodsName, abbreviationUrl;
    private Double amount;
    private List<DetailsEntity> details;

    public void setOrderSeq(int orderSeq) {
        this.orderSeq = orderSeq;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public void setGoodsSeq(int goodsSeq) {
        this.goodsSeq = goodsSeq;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setAbbreviationUrl(String abbreviationUrl) {
        this.abbreviationUrl = abbreviationUrl;
    }

    public void setDetails(List<DetailsEntity> details) {
        this.details = details;
    }

    public int getOrderSeq() {
        return orderSeq == null ? 0 : orderSeq;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getStatus() {
        return status;
    }

    public String getOrderDate() {
        // Returns the stored date as reformatted by DateUtils.getBetweenDayTime2; toString shows
        // the stored string instead.
        return DateUtils.getBetweenDayTime2(orderDate);
    }

    public int getGoodsSeq() {
        return goodsSeq == null ? 0 : goodsSeq;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public double getAmount() {
        return amount == null ? 0.0 : amount;
    }

    public String getAbbreviationUrl() {
        // Callers get the value MainUrl.UrlPhpImgAll builds from the stored path, not
        // abbreviationUrl itself.
        return MainUrl.UrlPhpImgAll(abbreviationUrl);
    }

    public List<DetailsEntity> getDetails() {
        return details;
    }

    /**
     * Lists the first three details at most, one "quantity X skuName" per line. For details
     * (2,"Room") and (1,"Breakfast"), the loop builds "2 X Room\n1 X Breakfast\n" and the trailing
     * newline is cut, leaving two lines. An empty list gives "".
     */
    public String getContent() {
        String result = "";
        for (int i = 0; i < details.size(); i++) {
            if (i == 3) break;
            DetailsEntity entity = details.get(i);
            result += entity.getQuantity() + " X " +
                    entity.getSkuName() + "\n";
        }
        // Each entry ends in a newline, so the last newline is the trailing one; when the result
        // is empty, the cut is at length 0.
        return result.substring(0, result.lastIndexOf("\n") != -1 ? result.lastIndexOf("\n") : result.length());
    }

    /**
     * Maps the status codes to labels: 0 is awaiting payment; 1, 5 and 9 are cancelled; 2 is
     * awaiting booking; 3, 4 and 8 are pending cancellation; 6 and 7 are booking in progress; 10
     * is completed. Any other code gives "".
     */
    public String getOrderStatus() {
        String result = "";
        switch (status) {
            case "0":
                result = "待付款";
                break;
            case "1":
                result = "已取消";
                break;
            case "2":
                result = "待预订";
                break;
            case "3":
            case "4":
                result = "待取消";
                break;
            case "5":
                result = "已取消";
                break;
            case "6":
            case "7":
                result = "预订中";
                break;
            case "8":
                result = "待取消";
                break;
            case "9":
                result = "已取消";
                break;
            case "10":
                result = "已完成";
                break;
        }
        return result;
    }

    /**
     * Codes 0, 2, 3, 4, 6, 7 and 8 use colorPrimaryDark, while 1, 5, 9, 10 and any unknown code
     * use gray. The return value is a resource id, not a color value.
     */
    public int getStatusColor() {
        int colorId;
        switch (status) {
            case "0":
                colorId = R.color.colorPrimaryDark;
                break;
            case "1":
                colorId = R.color.gray;
                break;
            case "2":
                colorId = R.color.colorPrimaryDark;
                break;
            case "3":
            case "4":
                colorId = R.color.colorPrimaryDark;
                break;
            case "5":
                colorId = R.color.gray;
                break;
            case "6":
            case "7":
                colorId = R.color.colorPrimaryDark;
                break;
            case "8":
                colorId = R.color.colorPrimaryDark;
                break;
            case "9":
                colorId = R.color.gray;
                break;
            case "10":
                colorId = R.color.gray;
                break;
            default:
                colorId = R.color.gray;
        }
        return colorId;
    }

    @Override
    public String toString() {
        return "OrderEntity{" +
                "orderSeq=" + orderSeq +
                ", orderNumber='" + orderNumber + '\'' +
                ", status='" + status + '\'' +
                ", orderDate='" + orderDate + '\'' +
                ", goodsSeq=" + goodsSeq +
                ", goodsName='" + goodsName + '\'' +
                ", amount=" + amount +
                ", abbreviationUrl='" + abbreviationUrl + '\'' +
                ", details=" + details +
                "} ";
    }

    /**
     * One line item of the order; its int getters also return 0 for a null field.
     */
    public static class DetailsEntity {
        private Integer orderDetailSeq, quantity, skuSeq;
        private String skuName;

        public void setOrderDetailSeq(int orderDetailSeq) {
            this.orderDetailSeq = orderDetailSeq;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public void setSkuSeq(int skuSeq) {
            this.skuSeq = skuSeq;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        public int getOrderDetailSeq() {
            return orderDetailSeq == null ? 0 : orderDetailSeq;
        }

        public int getQuantity() {
            return quantity == null ? 0 : quantity;
        }

        public int getSkuSeq() {
            return skuSeq == null ? 0 : skuSeq;
        }

        public String getSkuName() {
            return skuName;
        }

        @Override
        public String toString() {
            return "DetailsEntity{" +
                    "orderDetailSeq=" + orderDetailSeq +
                    ", quantity=" + quantity +
                    ", skuSeq=" + skuSeq +
                    ", skuName='" + skuName + '\'' +
                    '}';
        }
    }
}
