/*
 * Generic response envelope with a status code, a message and a payload typed by T.
 */
package com.valrira.pmlearning.baseclass;

/**
 * 服务器返回的统一格式：code 为 0 表示成功
 */
public class BaseResponse<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
