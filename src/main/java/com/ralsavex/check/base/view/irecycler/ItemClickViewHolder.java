/*
 * Holder that puts a click listener on its item view, reads the bound position from the view's tag
 * and reports the position and matching data item to the adapter's item click listener.
 */
package com.ralsavex.check.base.view.irecycler;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.util.device.AppUtils;

/**
 * 定义我们的 item Click View Holder，默认添加一个 点击事件
 */

public class ItemClickViewHolder extends RecyclerView.ViewHolder {

    private BaseRecyclerAdapter adapter;

    public ItemClickViewHolder(BaseRecyclerAdapter adapter, @NonNull View itemView) {
        super(itemView);
        this.adapter = adapter;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are dropped while no listener is set or the adapter has no data.
                if (adapter.getItemClickListener() == null || AppUtils.getCollectionUtils().isEmpty(adapter.getData())) {
                    return;
                }
                //通过 tag 得到点击 item 的 index
                Object tag = view.getTag();
                // The tag is an Integer only when the adapter's onBindViewHolder ran its base
                // version; otherwise the click just logs a reminder.
                if (tag  instanceof Integer)
                {
                    final int index         = (int) tag;

                    // The tag is the position from the last bind, used directly as the index into
                    // the adapter's data list.
                    adapter.getItemClickListener().onItemClick(index, adapter.getData().get(index), view);
                }
                else {
                    Logger.d("注意、注意，请调用super.onBindViewHolder(holder, position);");
                }
            }
        });
    }
}
