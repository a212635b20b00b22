/*
 * Builds the message center list by hand, without recycling views. replaceItems clears the
 * container, then inflates one group layout per MessageGroup and one row per MessageItem inside
 * it. bindItem fills the icon, title, content, time and unread badge of each row. Every row except
 * a praise row gets a click that routes to the system message page, with the item id as groupId.
 */
package com.ralsavex.check.bussiness.message.business.msgcenter.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.message.business.msgcenter.vo.MessageGroup;
import com.ralsavex.check.bussiness.message.business.msgcenter.vo.MessageItem;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.List;

/**
 * Fills the message center's LinearLayout with one block per group and one row per item. A
 * system-message row opens core/systemMessage for its group.
 */
public class MessageGroupAdapter {

    private final LinearLayout container;

    public MessageGroupAdapter(LinearLayout container) {
        this.container = container;
    }

    /**
     * Rebuilds every row from the given groups.
     */
    public void replaceItems(List<MessageGroup> groups) {
        // Every call rebuilds everything, so old rows and their listeners are dropped first.
        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        // Neither groups nor any group's items may be null, because iterating a null list throws.
        for (MessageGroup group : groups) {
            // Inflated without attaching, so layout params come from the container; the group view
            // is added only after its rows are in.
            LinearLayout groupView = (LinearLayout) inflater.inflate(R.layout.msg_center_group, container, false);
            for (MessageItem item : group.getItems()) {
                groupView.addView(bindItem(inflater, groupView, item));
            }
            container.addView(groupView);
        }
    }

    private View bindItem(LayoutInflater inflater, LinearLayout parent, final MessageItem item) {
        View view = inflater.inflate(R.layout.msg_center_item, parent, false);
        ((ImageView) view.findViewById(R.id.msg_center_item_icon)).setImageResource(item.getIcon());
        ((TextView) view.findViewById(R.id.msg_center_item_title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.msg_center_item_content)).setText(item.getContent());
        ((TextView) view.findViewById(R.id.msg_center_item_time)).setText(item.getTime());
        TextView unread = (TextView) view.findViewById(R.id.msg_center_item_unread);
        // The badge shows only for a positive count; at 0 or below it is hidden, though its text
        // is still set.
        unread.setVisibility(item.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
        unread.setText(String.valueOf(item.getUnreadCount()));
        // Praise rows get no listener, so tapping them does nothing.
        if (!item.isPraise()) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For example, item id 300 opens core/systemMessage with groupId "300".
                    Router.createJumpBus().setTradeLine("core").setPageType("systemMessage").setAction("jump")
                            .putString("groupId", String.valueOf(item.getId()))
                            .navigate(v.getContext());
                }
            });
        }
        return view;
    }
}
