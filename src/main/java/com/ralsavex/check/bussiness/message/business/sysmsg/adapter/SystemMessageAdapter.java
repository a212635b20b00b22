/*
 * Recycler adapter for a group's system messages. It picks a row layout from each message's
 * sub-type and decides which rows show a timestamp. appendData rebuilds a map from message id to a
 * show-time flag over the whole list, and bindItem reads that map through isTimeShown when it
 * fills the time label. getItemViewType and createHolder use the same sub-type rule through
 * getItemSubType. A message whose sub-type fails SystemMsgJumper.isValid therefore gets the plain
 * text layout and fixed placeholder text.
 */
package com.ralsavex.check.bussiness.message.business.sysmsg.adapter;

import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.R;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.base.view.irecycler.BaseRecyclerAdapter;
import com.ralsavex.check.base.view.irecycler.ItemClickViewHolder;
import com.ralsavex.check.bussiness.message.business.sysmsg.util.SystemMsgJumper;
import com.ralsavex.check.bussiness.message.business.sysmsg.vo.SystemMsgExtendVo;
import com.ralsavex.check.bussiness.message.business.sysmsg.vo.SystemMsgListVo;
import com.ralsavex.check.bussiness.message.core.util.TimeFormatter;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.image.ZZImageView;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

public class SystemMessageAdapter extends BaseRecyclerAdapter {

    /**
     * View type and sub-type for a null message or one whose sub-type is out of range; when
     * inflating, it is handled like the text sub-types.
     */
    private final int noSubType = -1;
    /**
     * Maps a message id to whether its row shows the time. The map is created in appendData, so
     * isTimeShown depends on appendData having run first; it stores only true, so a missing id
     * means the time is hidden.
     */
    private LongSparseArray<Boolean> timeShownMap;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SystemMsgListVo getMsgItem(int position) {
        return (SystemMsgListVo) AppUtils.getCollectionUtils().getItem(data, position);
    }

    @Override
    public void appendData(List data) {
        // The base class adds the rows first, because the time flags below are recomputed over
        // every item, old and new, not just the appended ones.
        super.appendData(data);
        // The map is reused after the first call and cleared, so flags from an earlier pass cannot
        // linger.
        if (timeShownMap == null) {
            timeShownMap = new LongSparseArray<>();
        } else {
            timeShownMap.clear();
        }
        int itemCount = getItemCount();
        // Starting at 0 makes the first non-null message differ from it by more than ten minutes
        // for any real epoch time, so that row normally shows its time.
        long lastTime = 0;
        for (int i = 0; i < itemCount; i++) {
            // The final row always shows its time, whatever the gap.
            if (i == itemCount - 1) {
                SystemMsgListVo vo = getMsgItem(i);
                if (!SystemMsgListVo.isNull(vo)) {
                    timeShownMap.put(vo.getMsgId(), true);
                }
            } else {
                SystemMsgListVo vo = getMsgItem(i);
                if (!SystemMsgListVo.isNull(vo)) {
                    long currentTime = vo.getTime();
                    // 与上一次显示的时间相差超过十分钟时显示时间
                    if (Math.abs(lastTime - currentTime) > 600000L) {
                        timeShownMap.put(vo.getMsgId(), true);
                        lastTime = currentTime;
                    }
                }
            }
        }
    }

    /**
     * Inflates one of three layouts by sub-type. Any value not listed, including noSubType,
     * reaches the text layout through the default label.
     */
    public ViewHolder createHolder(ViewGroup parent, int type) {
        View itemView;
        switch (type) {
            case noSubType:
            case SystemMsgExtendVo.SUBTYPE_DEFAULT:
            case SystemMsgExtendVo.SUBTYPE_TEXT:
            default:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.an, parent, false);
                break;

            case SystemMsgExtendVo.SUBTYPE_IMAGE_LARGE:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ak, parent, false);
                break;

            case SystemMsgExtendVo.SUBTYPE_IMAGE_SMALL:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.al, parent, false);
                break;
        }

        // Only the two image layouts bind avatarImage, so it stays null for text rows and bindItem
        // checks it before use.
        ViewHolder holder = new ViewHolder(this, itemView);
        switch (type) {
            case noSubType:
            case SystemMsgExtendVo.SUBTYPE_DEFAULT:
            case SystemMsgExtendVo.SUBTYPE_TEXT:
                break;

            case SystemMsgExtendVo.SUBTYPE_IMAGE_LARGE:
                holder.avatarImage = itemView.findViewById(R.id.a5q);
                break;

            case SystemMsgExtendVo.SUBTYPE_IMAGE_SMALL:
                holder.avatarImage = itemView.findViewById(R.id.a5q);
                break;
        }
        return holder;
    }

    /**
     * 绑定列表项.
     */
    public void bindItem(ViewHolder holder, int position) {
        // The base adapter binds first; a null message then leaves the row as the base left it.
        super.onBindViewHolder(holder, position);
        SystemMsgListVo vo = getMsgItem(position);
        if (SystemMsgListVo.isNull(vo)) {
            return;
        }
        // Read status 0 hides the dot and any other value shows it; INVISIBLE keeps the dot's
        // space so the row layout does not shift.
        holder.unreadDot.setVisibility(0 == vo.getReadStatus() ? View.INVISIBLE : View.VISIBLE);
        int type = getItemSubType(vo);
        // An invalid sub-type gets fixed title and content strings instead of the message's own
        // text, and never shows the arrow.
        if (noSubType == type) {
            if (isTimeShown(position)) {
                holder.timeText.setText(TimeFormatter.formatSmartDate(vo.getTime()));
                holder.timeText.setVisibility(View.VISIBLE);
            } else {
                holder.timeText.setVisibility(View.INVISIBLE);
            }
            holder.titleText.setText(AppUtils.getAppProvider().getString(R.string.pw));
            holder.contentText.setText(AppUtils.getAppProvider().getString(R.string.pv));
            holder.arrowView.setVisibility(View.GONE);
            return;
        }

        if (isTimeShown(position)) {
            holder.timeText.setText(TimeFormatter.formatSmartDate(vo.getTime()));
            holder.timeText.setVisibility(View.VISIBLE);
        } else {
            holder.timeText.setVisibility(View.INVISIBLE);
        }

        holder.titleText.setText(vo.getSubTitle());
        holder.contentText.setText(vo.getSubContent());

        // The arrow appears only for messages that SystemMsgListVo reports as clickable.
        if (SystemMsgListVo.isClickable(vo)) {
            holder.arrowView.setVisibility(View.VISIBLE);
        } else {
            holder.arrowView.setVisibility(View.GONE);
        }

        switch (type) {
            case noSubType:
            case SystemMsgExtendVo.SUBTYPE_DEFAULT:
            case SystemMsgExtendVo.SUBTYPE_TEXT:

                break;

            case SystemMsgExtendVo.SUBTYPE_IMAGE_LARGE:
                if (holder.avatarImage != null) {
                    ImageUrlUtils.loadImageUrl(holder.avatarImage, vo.getSubImage());
                    // Large images default to a 4:1 ratio. When both sizes are positive the ratio
                    // is width over height, and the 1f factor forces float division, so 600 by 400
                    // gives 1.5 rather than 1. A zero or negative size keeps the default and
                    // avoids dividing by zero.
                    float ratio = 4f;
                    if (vo.getSubImageWidth() > 0 && vo.getSubImageHeight() > 0) {
                        ratio = 1f * vo.getSubImageWidth() / vo.getSubImageHeight();
                    }
                    holder.avatarImage.setAspectRatio(ratio);
                }
                break;

            case SystemMsgExtendVo.SUBTYPE_IMAGE_SMALL:
                if (holder.avatarImage != null) {
                    ImageUrlUtils.loadImageUrl(holder.avatarImage, vo.getSubImage());
                }
                break;
        }
    }

    /**
     * Looks up the views every layout shares; createHolder fills in avatarImage only for the image
     * layouts.
     */
    public static class ViewHolder extends ItemClickViewHolder {

        ZZTextView timeText;
        ZZTextView titleText;
        ZZTextView contentText;
        ZZSimpleDraweeView avatarImage;
        ZZImageView unreadDot;
        View arrowView;

        public ViewHolder(SystemMessageAdapter adapter, View itemView) {
            super(adapter, itemView);
            timeText = itemView.findViewById(R.id.adf);
            titleText = itemView.findViewById(R.id.adg);
            contentText = itemView.findViewById(R.id.abs);
            unreadDot = itemView.findViewById(R.id.rm);
            arrowView = itemView.findViewById(R.id.w0);
        }
    }

    /**
     * A null item maps to noSubType here; every other item goes through the same validity check
     * that bindItem uses.
     */
    @Override
    public int getItemViewType(int position) {
        SystemMsgListVo vo = getMsgItem(position);
        if (vo == null) {
            return noSubType;
        }

        return getItemSubType(vo);
    }

    /**
     * Returns the message's own sub-type only when SystemMsgJumper.isValid accepts it, otherwise
     * noSubType.
     */
    private int getItemSubType(SystemMsgListVo vo) {
        if (!SystemMsgJumper.isValid(vo)) {
            return noSubType;
        }

        return vo.getSubType();
    }

    /**
     * False for a null message or an id that appendData did not flag.
     */
    private boolean isTimeShown(int position) {
        SystemMsgListVo vo = getMsgItem(position);
        if (SystemMsgListVo.isNull(vo)) {
            return false;
        }

        Boolean b = timeShownMap.get(vo.getMsgId());
        return b != null && b;
    }
}
