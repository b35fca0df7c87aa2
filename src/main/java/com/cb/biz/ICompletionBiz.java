/*
 * Generic callback that gets loaded data of type T, or an error message.
 */
package com.cb.biz;

/**
 * 数据加载完成的回调
 */
public interface ICompletionBiz<T> {
    void onCompleteData(T data);

    void onError(String message);
}
