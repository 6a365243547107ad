package com.vzan.lib_base.bean;

/**
 * An app-wide event posted on EventBus: a numeric code and its payload.
 */
public class MessageEvent<T> {
    private final int code;
    private final T data;

    public MessageEvent(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
