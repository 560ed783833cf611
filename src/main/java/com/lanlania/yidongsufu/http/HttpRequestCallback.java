package com.lanlania.yidongsufu.http;

/**
 * 请求回调, T 为 result 解析的类型
 */
public abstract class HttpRequestCallback<T> extends OkHttpMananger.ResultCallback<T> {
}
