/*
 * View contract for a list page: show progress, receive data, show an error.
 */
package com.cb.view;

/**
 * 列表页的视图接口
 */
public interface ISuperView<T> {
    void showDialog();

    void setViewData(T data);

    void onError(String Message);
}
