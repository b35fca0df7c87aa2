/*
 * Coupon block with a title and a list of CouponInfo title/content pairs. source is the only field
 * with a setter; the other fields are only read.
 */
package com.lorlalio.EYShangHai.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 优惠券 (getPoiDiscount)
 */
public class CouponBean implements Serializable {

    private String title;
    private List<CouponInfo> infos;
    private String source;

    public String getTitle() {
        return title;
    }

    public List<CouponInfo> getInfos() {
        return infos;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * One entry of the coupon, a title with its content text.
     */
    public static class CouponInfo implements Serializable {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
