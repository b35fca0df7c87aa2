package com.bratetor.sdkapplication;

/**
 * 检索与离线地图画面共用的常量
 */
public interface Constants {
}
