package com.lorlalio.EYShangHai.activity.trip.hlper;

/**
 * Positions are two-level: parentPoistion or day picks the day, and positon or from picks the
 * index inside that day.
 */
public interface OnClikeAndLongClickListener {
    /**行程*/
    int TYPE_FLIGHT = 0;
    /**计划*/
    int TYPE_PLAN = 1;
    /**
     * 点击事件
     * @param type {@link #TYPE_FLIGHT}{@link #TYPE_PLAN}
     * @param parentPoistion 所在天位置
     * @param positon 所在天内位置
     */
    void itemClick(int type, int parentPoistion, int positon);

    /**
     * 拖动回调
     *
     * @param type 类型
     * @param day  第几天
     * @param from 开始位置
     * @param to   拖动完成位置
     */
    void itemMove(int type, int day, int from, int to);

    /**
     * 左滑删除
     *
     * @param type 类型
     * @param day  第几天
     * @param from 开始位置(左滑后不会交换，一直在原位)
     */
    void itemDelete(int type, int day, int from);



}
