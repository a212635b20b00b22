package com.ralsavex.checkorder.base.neko.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 代理adapter
 *
 */
public class DelegateAdapter extends NekoSection<RecyclerView.ViewHolder> {

    /**
     * The delegate may be null. The item count is then 0, and offsets and refresh do nothing.
     */
    private ModuleDelegate delegate;

    /**
     * 方法同onCreateViewHolder
     */
    public DelegateViewHolder createDelegateHolder(ViewGroup parent, int viewType) {
        // The view comes entirely from the delegate, and viewType is not used.
        return new DelegateAdapter.DelegateViewHolder(delegate.createView(parent));
    }

    /**
     * 方法同onBindViewHolder
     */
    public void bindDelegateHolder(DelegateViewHolder holder, int position) {
        // Binding only tells the delegate that the view is shown. The position is not passed on.
        delegate.onViewShown(holder.itemView);
    }

    /**
     * 由代理创建视图
     *
     * @param parent    {@link ViewGroup}
     * @param viewType  {@link int}
     * @return          {@link RecyclerView.ViewHolder}
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDelegateHolder(parent, viewType);
    }

    /**
     * 将holder转为DelegateViewHolder后交给代理绑定
     *
     * @param holder    {@link RecyclerView.ViewHolder}
     * @param position  {@link int}
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDelegateHolder((DelegateViewHolder) holder, position);
    }

    /**
     * 构造函数。
     *
     * @param delegate {@link ModuleDelegate}
     */
    public DelegateAdapter(ModuleDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * 获取ItemCount
     *
     * @return
     */
    @Override
    public int getItemCount() {
        // A null delegate makes this an empty section.
        return delegate == null ? 0 : delegate.getItemCount();
    }

    /**
     * 重写NekoSection中的applyItemOffsets()方法
     * @param outRect {@link Rect}
     * @param position {@link int}
     */
    @Override
    public void applyItemOffsets(Rect outRect, int position) {
        if (delegate != null) {
            delegate.applyItemOffsets(outRect, position);
        }
    }

    /**
     * 重写NekoSection中的onItemAttached()方法
     * @param position {@link int}
     */
    @Override
    public void onItemAttached(int position) {
        if (delegate != null) {
            // The position is not forwarded. The delegate only learns that a row was attached.
            delegate.onAttached();
        }
    }

    /**
     * 使用RecyclerView.ViewHolder进行视图复用
     *
     */
    public static class DelegateViewHolder extends RecyclerView.ViewHolder {

        /**
         * 构造函数。
         *
         * @param itemView
         */
        public DelegateViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 代理类接口
     *
     */
    public interface ModuleDelegate {
        View createView(ViewGroup parent);

        void onViewShown(View view);

        int getItemCount();

        void applyItemOffsets(Rect outRect, int position);

        void onAttached();
    }
}
