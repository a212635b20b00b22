/*
 * Holds the rows of one message center block; MessageGroupAdapter inflates one group view per
 * instance and iterates its items.
 */
package com.ralsavex.check.bussiness.message.business.msgcenter.vo;

import java.util.List;

/**
 * A block of message center rows shown together.
 */
public class MessageGroup {

    private List<MessageItem> items;

    public MessageGroup(List<MessageItem> items) {
        this.items = items;
    }

    public List<MessageItem> getItems() {
        return items;
    }
}
