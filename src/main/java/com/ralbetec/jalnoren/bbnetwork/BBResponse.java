package com.ralbetec.jalnoren.bbnetwork;

/**
 * A server reply: a success flag, a message and the payload.
 */
public class BBResponse<T> {
    private boolean success;
    private String resultMessage;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public T getData() {
        return data;
    }
}
