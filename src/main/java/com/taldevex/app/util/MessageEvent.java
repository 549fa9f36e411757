package com.taldevex.app.util;

/** An EventBus event: a payload and the message that tells subscribers what it is. */
public class MessageEvent<T> {
    private final T data;
    private final String message;

    public MessageEvent(T data, String message) {
        this.data = data;
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
