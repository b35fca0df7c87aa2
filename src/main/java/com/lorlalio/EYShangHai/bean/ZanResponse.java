/*
 * Response with a nested data object whose only field is likeCnt.
 */
package com.lorlalio.EYShangHai.bean;

/**
 * 喜爱(点赞)POI的返回，data.likeCnt为该POI的喜爱数
 */
public class ZanResponse extends RBResponse {

    private ZanData data;

    public ZanData getData() {
        return data;
    }

    /**
     * Filled by the parser; it has only a getter.
     */
    public static class ZanData {
        private int likeCnt;

        public int getLikeCnt() {
            return likeCnt;
        }
    }
}
