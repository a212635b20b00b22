/*
 * Adds to BaseEvent a string naming where an account change came from; it is null until set.
 */
package com.ralsavex.check.base.event;

/**
 * Posted when the account state changed (login, logout, pay result to query); from names the
 * source.
 */
public class AccountChangedEvent extends BaseEvent {
    private String from;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
