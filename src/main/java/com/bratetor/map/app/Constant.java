package com.bratetor.map.app;

/**
 * 地图画面共用的常量
 */
public interface Constant {
}
