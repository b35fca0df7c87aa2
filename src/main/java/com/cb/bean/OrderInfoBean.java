/*
 * Row model for OrderInfoAdapter. Each instance holds a title and a value, a flag for showing the
 * title, a divider choice and a row type, and product rows also carry infoContent and a
 * certificate list. The divider choice is stored as an enum ordinal, which the adapter compares
 * with 0 to 2. The status code set through setOrderStatus drives getStatusColor for the
 * highlighted status row.
 */
package com.cb.bean;

import com.lorlalio.EYShangHai.R;

import java.util.List;

public class OrderInfoBean {
    private String title, content, infoContent, orderStatus;
    private boolean isShowTitle;
    /**
     * itemType defaults to 0, the title/value row; the adapter handles only 0 and 1.
     */
    private int divType, itemType = 0;
    private List<SingleOrderEntity.Certificates> certificates;

    /**
     * type may be any enum, but only its ordinal is kept, and the adapter reads that value in
     * showDiv's order.
     */
    public OrderInfoBean(String title, String content, boolean isShowTitle, Enum type) {
        this.title = title;
        this.content = content;
        this.isShowTitle = isShowTitle;
        this.divType = type.ordinal();
    }

    public OrderInfoBean(String title, String content, boolean isShowTitle, Enum type, int itemType) {
        this.title = title;
        this.content = content;
        this.isShowTitle = isShowTitle;
        this.divType = type.ordinal();
        this.itemType = itemType;
    }

    /**
     * The order matters: ALL=0, TOP=1, BOTTOM=2 and NONE=3 are the values the adapter tests, so
     * reordering changes which dividers show.
     */
    public enum showDiv {
        ALL, TOP, BOTTOM, NONE
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getInfoContent() {
        return infoContent;
    }

    public void setInfoContent(String infoContent) {
        this.infoContent = infoContent;
    }

    public boolean isShowTitle() {
        return isShowTitle;
    }

    public void setShowTitle(boolean showTitle) {
        isShowTitle = showTitle;
    }

    public int getDivType() {
        return divType;
    }

    public void setDivType(Enum type) {
        this.divType = type.ordinal();
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public List<SingleOrderEntity.Certificates> getCertificates() {
        return certificates;
    }

    public void setCertificates(List<SingleOrderEntity.Certificates> certificates) {
        this.certificates = certificates;
    }

    /**
     * Uses the same code groups as OrderEntity.getStatusColor, but codes 1, 5, 9, 10 and any
     * unknown code map to black instead of gray. setOrderStatus must be called before this.
     */
    public int getStatusColor() {
        int colorId;
        switch (orderStatus) {
            case "0":
                colorId = R.color.colorPrimaryDark;
                break;
            case "1":
                colorId = R.color.black;
                break;
            case "2":
                colorId = R.color.colorPrimaryDark;
                break;
            case "3":
            case "4":
                colorId = R.color.colorPrimaryDark;
                break;
            case "5":
                colorId = R.color.black;
                break;
            case "6":
            case "7":
                colorId = R.color.colorPrimaryDark;
                break;
            case "8":
                colorId = R.color.colorPrimaryDark;
                break;
            case "9":
                colorId = R.color.black;
                break;
            case "10":
                colorId = R.color.black;
                break;
            default:
                colorId = R.color.black;
        }
        return colorId;
    }

    @Override
    public String toString() {
        return "OrderInfoBean{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", infoContent='" + infoContent + '\'' +
                ", isShowTitle=" + isShowTitle +
                ", divType=" + divType +
                ", itemType=" + itemType +
                ", certificates=" + certificates +
                '}';
    }
}
