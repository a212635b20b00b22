/*
 * Binds comment items into swipe-menu rows and forwards row taps. Each bind stores the row's
 * position as a tag on the row container and on the delete button, so the holder's onClick() can
 * fetch the item from comments. A tap on the container opens the item's jump URL through Router
 * and marks it read. A tap on delete reports the position to OnDeleteClickListener and closes the
 * menu. The adapter does not remove the item itself; removeItem() has to be called for that.
 * addComments(), clear() and removeItem() each end with notifyDataSetChanged(), which rebinds
 * every tag and divider.
 */
package com.ralsavex.check.bussiness.ugc.commentlist.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.base.view.pulltorefresh.PtrFrameLayout;
import com.ralsavex.check.bussiness.ugc.commentlist.vo.UGCCommentListItemVo;
import com.ralsavex.check.bussiness.ugc.commentlist.vo.UGCCommentListVo;
import com.ralsavex.check.support.ui.common.ZZRedDotView;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.check.support.ui.swipemenu.ZxtSwipeMenuLayout;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论消息侧滑 Item Adapter
 */
public class CommentListAdapter extends RecyclerView.Adapter {

    /**
     * 删除按钮点击监听
     */
    public interface OnDeleteClickListener {
        /**
         * 点击删除回调
         *
         * @param position
         */
        void deleteComment(int position);
    }

    /**
     * Context handed to Router's navigate() when a row is tapped.
     */
    private Context mContext;
    /** 评论列表 */
    private List<UGCCommentListItemVo> comments;
    /** 下拉刷新组件，侧滑时候暂时禁用 */
    private PtrFrameLayout ptrFrameLayout;
    /**
     * Optional; when it is null, a delete tap only closes the swipe menu.
     */
    private OnDeleteClickListener listener;


    /**
     * Instantiates a new Comment list adapter.
     *
     * @param context        the mContext
     * @param ptrFrameLayout the ptr frame layout
     */
    public CommentListAdapter(Context context, PtrFrameLayout ptrFrameLayout) {
        this.mContext = context;
        // Starts empty; rows appear only after addComments().
        this.comments = new ArrayList<>();
        this.ptrFrameLayout = ptrFrameLayout;
    }

    /**
     * Create view holder comment view holder.
     *
     * @param parent  the parent
     * @param viewType the view type
     * @return the comment view holder
     */
    @NonNull
    public CommentViewHolder createCommentViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mk, parent, false);
        return new CommentViewHolder(itemView);
    }

    /**
     * Bind view holder.
     *
     * @param holder   the holder
     * @param position the position
     */
    public void bindItem(@NonNull CommentViewHolder holder, final int position) {
        // 容错
        UGCCommentListItemVo comment = AppUtils.getCollectionUtils().getItem(comments, position);
        // Nothing is bound when getItem() returns null for this position.
        if(null == comment) {
            return;
        }
        // 侧滑过程中禁止下拉刷新
        holder.swipeMenuLayout.setPtrFrameLayout(ptrFrameLayout);
        // onClick() reads these positions back. They stay current because every data change
        // triggers a full rebind.
        holder.itemContainer.setTag(position);
        holder.deleteButton.setTag(position);
        // 设置 item 内容
        holder.portraitImage.setImageURI(ImageUrlUtils.getImageUrl(comment.getPortrait(), 100));
        if(TextUtils.isEmpty(comment.getArticleImage())) {
            holder.articleImage.setVisibility(View.GONE);
        } else {
            holder.articleImage.setVisibility(View.VISIBLE);
            holder.articleImage.setImageURI(ImageUrlUtils.getImageUrl(comment.getArticleImage(), 100));
        }
        holder.praiserNameText.setText(comment.getPraiserName());
        holder.templateText.setText(comment.getTempletContent());
        holder.contentText.setText(comment.getContent());
        // 格式化评论时间
        long timeMillis = AppUtils.getNumberParser().parseLong(comment.getTimestamp(), System.currentTimeMillis());
        String time = AppUtils.getDateFormatter().formatDate(timeMillis, "yyyy-MM-dd HH:mm:ss");
        holder.timeText.setText(time);
        // 未读角标
        holder.unreadDot.setVisibility(comment.hasRead() ? View.GONE : View.VISIBLE);
        // 展示底部分割线
        if(position == getItemCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);

        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((CommentViewHolder) viewHolder, position);
    }

    @Override
    public int getItemCount() {
        return AppUtils.getCollectionUtils().getSize(comments);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return createCommentViewHolder(viewGroup, viewType);
    }

    /**
     * Gets comments.
     *
     * @return the comments
     */
    public List<UGCCommentListItemVo> getComments() {
        // Returns the adapter's own list, so changes made through it are not followed by
        // notifyDataSetChanged().
        return comments;
    }

    /**
     * Add comments.
     *
     * @param commentList the comment list
     */
    public void addComments(UGCCommentListVo commentList) {
        // A null argument or an empty praise list leaves both the data and the view untouched.
        if(commentList == null || AppUtils.getCollectionUtils().isEmpty(commentList.getPraiseList())) {
            return;
        }
        comments.addAll(commentList.getPraiseList());
        super.notifyDataSetChanged();
    }

    /**
     * Clear.
     */
    public void clear() {
        comments.clear();
        super.notifyDataSetChanged();
    }

    /**
     * Remove item.
     *
     * @param position the position
     */
    public void removeItem(int position) {
        AppUtils.getCollectionUtils().removeItem(comments, position);
        // The full refresh rebinds the position tags of the remaining rows.
        super.notifyDataSetChanged();
    }

    /**
     * Sets listener.
     *
     * @param listener the listener
     */
    public void setListener(OnDeleteClickListener listener) {
        this.listener = listener;
    }

    /**
     * 评论消息 item viewholder
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        /** 侧滑 container */
        ZxtSwipeMenuLayout swipeMenuLayout;
        /** item 视图背景 */
        View itemContainer;
        /** 评论人头像 */
        ZZSimpleDraweeView portraitImage;
        /** 评论人名称 */
        ZZTextView praiserNameText;
        /** 评论帖子模板说明 */
        ZZTextView templateText;
        /** 评论帖子首图 */
        ZZSimpleDraweeView articleImage;
        /** 评论内容 */
        ZZTextView contentText;
        /** 评论时间 */
        ZZTextView timeText;
        /** 未读小红点 */
        ZZRedDotView unreadDot;
        /** 删除 button */
        TextView deleteButton;
        /** item 底部线 */
        View divider;

        /**
         * Instantiates a new Comment view holder.
         *
         * @param itemView the item view
         */
        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);
            // The root view of layout mk is cast directly, so it has to be a ZxtSwipeMenuLayout.
            swipeMenuLayout = (ZxtSwipeMenuLayout) itemView;
            itemContainer = itemView.findViewById(R.id.g8);
            portraitImage = (ZZSimpleDraweeView) itemView.findViewById(R.id.aen);
            praiserNameText = (ZZTextView) itemView.findViewById(R.id.yw);
            templateText = (ZZTextView) itemView.findViewById(R.id.a_g);
            contentText = (ZZTextView) itemView.findViewById(R.id.f_);
            articleImage = (ZZSimpleDraweeView) itemView.findViewById(R.id.br);
            timeText = (ZZTextView) itemView.findViewById(R.id.aa1);
            unreadDot = (ZZRedDotView) itemView.findViewById(R.id.a3w);
            deleteButton = (TextView) itemView.findViewById(R.id.gw);
            divider =  itemView.findViewById(R.id.cr);

            deleteButton.setOnClickListener(this);
            itemContainer.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The Integer tag check ignores clicks on a row that has not been bound yet.
            if(v.getId() == R.id.g8 && (v.getTag() instanceof Integer)) {
                // 点击 item 跳转详情
                int position = (int) v.getTag();
                UGCCommentListItemVo comment = AppUtils.getCollectionUtils().getItem(comments, position);
                // Items without a jump URL are neither opened nor marked read; navigation starts
                // before the read mark is set.
                if(comment == null || TextUtils.isEmpty(comment.getJumpUrl())) {
                    return;
                }
                Router.parseUrl(comment.getJumpUrl()).navigate(mContext);

                // 如果没读过，点击后更新为已读
                if (!comment.hasRead()) {
                    // Updates the model and hides only this row's dot, without notifying the
                    // adapter; later binds read the read state from the model.
                    comment.setHasRead();
                    unreadDot.setVisibility(View.GONE);
                }
            } else if(v.getId() == R.id.gw && (v.getTag() instanceof Integer)) {
                // 点击了删除按钮
                if (listener != null) {
                    listener.deleteComment((int) v.getTag());
                }
                // Runs after the report whether or not a listener is set.
                swipeMenuLayout.closeMenu(); // 点击删除侧滑复位
            }
        }
    }
}
