/*
 * Generic wrapper that pairs a numeric code with a payload of type T.
 */
package com.lanlania.yidongsufu.bean;

import java.io.Serializable;

/**
 * 一级包装json数据
 */
public class JsonData<T> implements Serializable {
    public int code;
    public T object;
}
