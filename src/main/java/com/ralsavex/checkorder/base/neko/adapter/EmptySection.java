/*
 * A one-row section that shows a loading placeholder layout at a fixed height. onCreateViewHolder
 * inflates the layout through createLoadingHolder and overrides its height. onBindViewHolder hands
 * the holder to bindLoading, which does nothing unless a subclass overrides it.
 */
package com.ralsavex.checkorder.base.neko.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.checkorder.R;
import com.ralsavex.util.device.AppUtils;

/**
 * 正在加载过渡框加载section
 *
 */
public class EmptySection extends NekoSection<RecyclerView.ViewHolder> {

    /**
     * 绑定加载项，默认不做处理
     *
     * @param holder  {@link LoadingViewHolder}
     * @param position {@link int}
     */
    public void bindLoading(LoadingViewHolder holder, int position) {
    }

    /**
     * The pixel height forced onto the inflated row. It is set once by a constructor.
     */
    private int height;

    @Override
    public int getItemViewType(int position) {
        // Every row reports the same constant view type, 0xFFFF (65535), so all holders of this
        // section share one type in the RecyclerView pool.
        return 0xFFFF;
    }

    /**
     * 创建加载项的ViewHolder
     *
     * @param parent        {@link ViewGroup}
     * @param viewType      {@link int}
     * @return {@link RecyclerView.ViewHolder}
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLoadingHolder(parent, viewType);
    }

    /**
     * 将holder转为LoadingViewHolder后绑定
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLoading((EmptySection.LoadingViewHolder) holder, position);
    }

    public EmptySection() {
        // The default height is 80dp, converted to pixels by the app's dimension provider.
        this(AppUtils.getDimensionProvider().dp2px(80.0F));
    }

    public EmptySection(int height) {
        this.height = height;
    }


    /**
     * 创建viewholder
     *
     * @param parent        {@link ViewGroup}
     * @param viewType      {@link int}
     * @return              {@link LoadingViewHolder}
     */
    public LoadingViewHolder createLoadingHolder(ViewGroup parent, int viewType) {
        View loadingView = LayoutInflater.from(parent.getContext()).inflate(R.layout.check_order_adapter_child_loading, parent, false);

        // Inflating with the parent and attachToRoot false gives the view layout params from that
        // parent, and those params are then resized. If there are none, the layout's own height
        // stays.
        if (loadingView.getLayoutParams() != null) {
            loadingView.getLayoutParams().height = height;
        }
        return new EmptySection.LoadingViewHolder(loadingView);
    }

    @Override
    public int getItemCount() {
        // There is always exactly one row, whatever the data.
        return 1;
    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {

        /**
         * 构造函数。
         *
         * @param itemView
         */
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }
}
