/*
 * Mutable event holder with an untyped payload, which readers must cast, and an int result that is
 * 0 until set.
 */
package com.ralsavex.check.base.event;

/**
 * Base of the events posted on EventBus: carries an optional payload and a result code.
 */
public class BaseEvent {
    private Object data;
    private int result;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
