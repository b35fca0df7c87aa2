package com.lorlalio.EYShangHai.activity.search;

import java.io.Serializable;

/**
 * MPoi附带的收藏信息
 */
public class MCollect implements Serializable {
}
