package com.lorlalio.EYShangHai.bean;

/**
 * desc:request base类
 */
public class RBRequest {

}
