/*
 * Parameters for liking or unliking a POI: the user, the POI's code type and code, and isLike.
 * They are set once in the constructor and are public fields.
 */
package com.lorlalio.EYShangHai.activity.search;

import com.lorlalio.EYShangHai.bean.RBRequest;

/**
 * 喜爱POI请求 (poi/me/updateFavoritePoi)，isLike "1"喜爱，"0"取消
 */
public class ZanRequest extends RBRequest {
    public String userId;
    public String codeType;
    public String code;
    public String isLike;

    public ZanRequest(String userId, String codeType, String code, String isLike) {
        this.userId = userId;
        this.codeType = codeType;
        this.code = code;
        this.isLike = isLike;
    }
}
