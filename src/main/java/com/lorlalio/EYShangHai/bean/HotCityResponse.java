package com.lorlalio.EYShangHai.bean;

/**
 * 热门城市：datas由调用方从原始json(getResponse)中读取
 */
public class HotCityResponse extends RBResponse {
}
