/*
 * Shows channels in a RecyclerView: each row is inflated from one layout into a TopicViewHolder,
 * then bound with the channel title, its theme count and a small image. The row background depends
 * on position so the first and last rows differ from middle rows. Binding first calls the base
 * adapter's bind before filling views.
 */
package com.ralsavex.check.bussiness.ugc.topic.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralsavex.check.R;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.base.view.irecycler.BaseRecyclerAdapter;
import com.ralsavex.check.base.view.irecycler.ItemClickViewHolder;
import com.ralsavex.check.bussiness.ugc.topic.vo.Topic;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.util.device.AppUtils;

import java.util.Locale;

/**
 * 频道列表Adapter
 */
public class TopicListAdapter extends BaseRecyclerAdapter<Topic, RecyclerView.ViewHolder> {
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds TopicViewHolder, whatever the
        // view type.
        bindTopicViewHolder((TopicViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createTopicViewHolder(parent, viewType);
    }

    // 首项、末项和中间项使用不同的背景
    private int backgroundFor(int position) {
        // The first check wins, so a list with one item gets the first-row background, and with
        // two items positions 0 and 1 get the first and last backgrounds.
        if (position == 0) {
            return R.drawable.dv;
        } else if (position == getItemCount() - 1) {
            return R.drawable.ds;
        } else {
            return R.drawable.dt;
        }
    }

    @NonNull
    public TopicViewHolder createTopicViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TopicViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.mm, parent, false));
    }

    public void bindTopicViewHolder(@NonNull TopicViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        viewHolder.itemView.setBackgroundResource(backgroundFor(position));
        final Topic topic = AppUtils.getCollectionUtils().getItem(data, position);
        if (null != topic) {
            viewHolder.titleView.setText(topic.getTitle());
            // A theme count of 12 is shown as 12 followed by 条; %s formats whatever getThemeCount
            // returns.
            viewHolder.countView.setText(String.format(Locale.getDefault(),"%s条", topic.getThemeCount()));
            // The image URL is requested at 44dp converted to pixels for the current screen.
            viewHolder.image.setImageURI(ImageUrlUtils.getImageUrl(topic.getImage(), AppUtils.getDimensionProvider().dp2px(44.0F)));
        }
    }

    public static class TopicViewHolder extends ItemClickViewHolder {
        private SimpleDraweeView image;
        private ZZTextView titleView;
        private ZZTextView countView;

        public TopicViewHolder(TopicListAdapter adapter, final View itemView) {
            super(adapter, itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.uz);
            titleView = (ZZTextView) itemView.findViewById(R.id.v0);
            countView = (ZZTextView) itemView.findViewById(R.id.uy);
        }
    }
}
