/*
 * Renders an SHStateVo as an optional header row followed by one row per config item, with each
 * row's layout chosen from that item's type: header, radio, check or text input. Radio and check
 * rows lay their options out as cells in a wrapping FlexboxLayout, with cell widths derived from
 * the screen width. Taps, option choices and text edits are not written back to the data here.
 * They are reported through SHStateAdapterListener with the adapter position, the item and an
 * option index or the new text. Every position maps to an item as position minus getHeaderCount,
 * and that count is recomputed on each call from the current stateVo.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.state.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.ralsavex.check.base.util.ListenerRegistry;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.secondhand.publish.state.vo.SHStateItemVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.state.vo.SHStateOptionVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.state.vo.SHStateVo;
import com.ralsavex.uilib.common.ZZScrollEditText;
import com.ralsavex.uilib.common.ZZSwitchView;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

import rx.functions.Action1;

/**
 * The adapter position of each bound row is stored as its itemView tag, and the holders' click and
 * text handlers read it back from there, so they always act on the row's latest binding.
 */
public class SHStateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Callers apply the reported change to their own data; the adapter only redraws what stateVo
     * already holds. The item passed in can be null if the position no longer maps to an item.
     */
    public interface SHStateAdapterListener {
        void onLinkClick(int position, SHStateItemVo vo);

        void onRadioSelected(int position, SHStateItemVo vo, int optionIndex);

        void onCheckSelected(int position, SHStateItemVo vo, int optionIndex);

        void onInputChanged(int position, SHStateItemVo itemVo, String content);
    }

    /**
     * Held by reference and read on every count, type and bind call; null means no rows at all.
     */
    private SHStateVo stateVo;
    private Context mContext;
    private SHStateAdapterListener listener;
    /**
     * Same pixel value as dp12. It is used as the left margin of every non-first column, which is
     * why the radio cell width subtracts dp12 once per column gap.
     */
    private int horizontalGap;
    private int dp8;
    private int dp12;
    private int dp20;
    private int dp35;
    private int dp65;
    private int verticalGap;

    /**
     * Pixel sizes are converted once through the dimension provider and reused for every bind.
     */
    public SHStateAdapter(Context context) {
        dp8 = AppUtils.getDimensionProvider().dp2px(8);
        dp12 = AppUtils.getDimensionProvider().dp2px(12);
        dp20 = AppUtils.getDimensionProvider().dp2px(20);
        dp35 = AppUtils.getDimensionProvider().dp2px(35);
        dp65 = AppUtils.getDimensionProvider().dp2px(65);
        mContext = context;
        horizontalGap = AppUtils.getDimensionProvider().dp2px(12);
        verticalGap = AppUtils.getDimensionProvider().dp2px(8);
    }

    /**
     * With no listener set, every click and text change is silently dropped, because each callback
     * site checks for null first.
     */
    public void setListener(SHStateAdapterListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View itemView = null;
        switch (viewType) {
            case ITEM_TYPE_HEADER:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.check_publish_item_second_hand_state_header,
                                parent, false);
                viewHolder = new HeaderViewHolder(itemView);
                break;
            case ITEM_TYPE_RADIO:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.check_publish_item_second_hand_state_radio,
                                parent, false);
                viewHolder = new RadioViewHolder(itemView);
                break;
            case ITEM_TYPE_CHECK:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.check_publish_item_second_hand_state_check,
                                parent, false);
                viewHolder = new CheckViewHolder(itemView);
                break;
            case ITEM_TYPE_INPUT:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.check_publish_item_second_hand_state_input,
                                parent, false);
                viewHolder = new InputViewHolder(itemView);
                break;
            default:
                viewHolder = new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the current data, not taken from the holder.
        int type = getItemViewType(position);
        // Set before any content is bound, so a text-change event fired by setText further down
        // already sees the new position.
        holder.itemView.setTag(position);
        SHStateItemVo vo = null;
        switch (type) {
            // A header row only exists when getHeaderCount is 1, which requires a non-null
            // stateVo.
            case ITEM_TYPE_HEADER:
                HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
                headerHolder.title.setText(stateVo.getTitle());
                headerHolder.title.setVisibility(TextUtils.isEmpty(stateVo.getTitle()) ? View.GONE :
                        View.VISIBLE);
                headerHolder.subtitle.setVisibility(TextUtils.isEmpty(stateVo.getDescription()) ? View.GONE :
                        View.VISIBLE);
                headerHolder.subtitle.setText(stateVo.getDescription());
                break;
            case ITEM_TYPE_RADIO:
                if (stateVo != null) {
                    // The item index skips the header: with a header, position 1 maps to config
                    // item 0.
                    vo = AppUtils.getCollectionUtils().getItem(stateVo.getConfigInfoList(), position - getHeaderCount());
                }
                if (vo != null) {
                    RadioViewHolder radioHolder = (RadioViewHolder) holder;
                    radioHolder.title.setText(vo.getTitle());
                    radioHolder.subtitle.setText(vo.getDesc());
                    radioHolder.linkView.setText(vo.getJumpText());

                    radioHolder.subtitle.setVisibility(TextUtils.isEmpty(vo.getDesc()) ? View.GONE :
                            View.VISIBLE);
                    radioHolder.linkView.setVisibility(TextUtils.isEmpty(vo.getJumpText()) ? View.GONE :
                            View.VISIBLE);

                    List<SHStateOptionVo> options = vo.getInfoList();

                    // The position is passed along so option clicks can report which row they
                    // belong to.
                    bindRadioOptions(position, radioHolder.flexboxLayout, options, vo);
                }
                break;
            case ITEM_TYPE_CHECK:
                if (stateVo != null) {
                    vo = AppUtils.getCollectionUtils().getItem(stateVo.getConfigInfoList(), position - getHeaderCount());
                }
                if (vo != null) {
                    CheckViewHolder checkHolder = (CheckViewHolder) holder;
                    checkHolder.title.setText(vo.getTitle());
                    checkHolder.subtitle.setText(vo.getDesc());
                    checkHolder.linkView.setText(vo.getJumpText());
                    checkHolder.subtitle.setVisibility(TextUtils.isEmpty(vo.getDesc()) ? View.GONE :
                            View.VISIBLE);
                    checkHolder.linkView.setVisibility(TextUtils.isEmpty(vo.getJumpText()) ? View.GONE :
                            View.VISIBLE);

                    List<SHStateOptionVo> options = vo.getInfoList();
                    bindCheckOptions(position, checkHolder.flexboxLayout, options, vo);
                }
                break;
            case ITEM_TYPE_INPUT:
                if (stateVo != null) {
                    vo = AppUtils.getCollectionUtils().getItem(stateVo.getConfigInfoList(), position - getHeaderCount());
                }
                if (vo != null) {
                    InputViewHolder inputHolder = (InputViewHolder) holder;
                    // setText here fires the text-change subscription, so binding echoes the
                    // stored content back to onInputChanged for this same position.
                    inputHolder.input.setText(vo.getContent());
                    inputHolder.input.setHint(vo.getHint());
                    inputHolder.input.setTag(position);
                    inputHolder.title.setText(vo.getTitle());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds every option cell on each bind, then fills the cells and attaches their click
     * handlers in a second pass.
     */
    private void bindRadioOptions(int position, FlexboxLayout flexboxLayout, List<SHStateOptionVo> infoList, final SHStateItemVo vo) {
        flexboxLayout.removeAllViews();
        boolean hasDesc = false;
        // If any option has a non-empty description, every option in this row uses the taller
        // two-column cell; otherwise they all use the compact three-column cell.
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(infoList); i++) {
            SHStateOptionVo optionVo = AppUtils.getCollectionUtils().getItem(infoList, i);
            if (optionVo != null && !TextUtils.isEmpty(optionVo.getDesc())) {
                hasDesc = true;
                break;
            }
        }

        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(infoList); i++) {
            final SHStateOptionVo optionVo = AppUtils.getCollectionUtils().getItem(infoList, i);
            if (optionVo != null) {
                View child = null;

                int columns = 0;
                int cellHeight = 0;
                if (hasDesc) {
                    child = LayoutInflater.from(mContext)
                            .inflate(R.layout.check_publish_item_second_hand_state_radio_option,
                                    flexboxLayout, false);
                    cellHeight = dp65;
                    columns = 2;
                } else {
                    child = LayoutInflater.from(mContext)
                            .inflate(R.layout.
                                            check_publish_item_second_hand_basic_info_radio_option,
                                    flexboxLayout, false);
                    cellHeight = dp35;

                    columns = 3;
                }
                int[] margins = new int[4];
                computeMargins(margins, i, AppUtils.getCollectionUtils().getSize(infoList), columns);
                // Cell width is the screen width minus 20dp on each side and one 12dp gap per
                // column boundary, divided by the column count. For example, at 3px per dp on a
                // 1080px screen with three columns: (1080 - 120 - 72) / 3 = 296px.
                FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams((int) ((AppUtils.getDeviceInfo().getScreenWidth() - dp20 * 2 - dp12 * (columns - 1)) * 1.0f / columns), cellHeight);
                params.setMargins(margins[0],
                        margins[1],
                        margins[2],
                        margins[3]);

                flexboxLayout.addView(child, params);
            }
        }

        // Child i is paired with option i; children are added only for non-null options.
        for (int i = 0; i < flexboxLayout.getChildCount(); i++) {
            final View child = flexboxLayout.getChildAt(i);
            SHStateOptionVo optionVo = AppUtils.getCollectionUtils().getItem(infoList, i);
            if (child == null || optionVo == null) {
                continue;
            }
            if (hasDesc) {
                TextView title = child.findViewById(R.id.title);
                TextView desc = child.findViewById(R.id.desc);
                ImageView selectIv = child.findViewById(R.id.select);
                title.setText(optionVo.getName());
                desc.setText(optionVo.getDesc());
                selectIv.setSelected(optionVo.isSelected());

                desc.setVisibility(TextUtils.isEmpty(optionVo.getDesc()) ? View.GONE : View.VISIBLE);
            } else {
                TextView title = child.findViewById(R.id.title);
                ImageView selectIv = child.findViewById(R.id.select);
                title.setText(optionVo.getName());
                selectIv.setSelected(optionVo.isSelected());
            }
            // The option index is kept on the cell itself and read back on click.
            child.setTag(i);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null
                            && child.getTag() instanceof Integer) {
                        int optionIndex = (Integer) child.getTag();
                        // position and vo are the values captured when this row was bound.
                        listener.onRadioSelected(position,vo, optionIndex);
                    }
                }
            });
        }
    }

    /**
     * Existing cells are reused when their count already matches the option list size, so a
     * recycled holder with the same number of options only rebinds text, description and switch
     * state.
     */
    private void bindCheckOptions(int position, FlexboxLayout flexboxLayout, List<SHStateOptionVo> infoList, final SHStateItemVo vo) {
        // Check rows always use one full-width column, so the dp8 gap term in the width below is
        // zero and each cell is the screen width minus 40dp, 65dp tall.
        if (flexboxLayout.getChildCount() != AppUtils.getCollectionUtils().getSize(infoList)) {
            flexboxLayout.removeAllViews();
            for (int i = 0; i < AppUtils.getCollectionUtils().getSize(infoList); i++) {
                final SHStateOptionVo optionVo = AppUtils.getCollectionUtils().getItem(infoList, i);
                if (optionVo != null) {
                    View child = LayoutInflater.from(mContext)
                            .inflate(R.layout.check_publish_item_second_hand_state_check_option,
                                    flexboxLayout, false);

                    int[] margins = new int[4];
                    int columns = 1;
                    computeMargins(margins, i, AppUtils.getCollectionUtils().getSize(infoList), columns);
                    FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams((int) ((AppUtils.getDeviceInfo().getScreenWidth() - dp20 * 2 - dp8 * (columns - 1)) * 1.0f / columns), dp65);
                    params.setMargins(margins[0],
                            margins[1],
                            margins[2],
                            margins[3]);

                    flexboxLayout.addView(child, params);
                }
            }
        }
        for (int i = 0; i < flexboxLayout.getChildCount(); i++) {
            final View child = flexboxLayout.getChildAt(i);
            SHStateOptionVo optionVo = AppUtils.getCollectionUtils().getItem(infoList, i);
            if (child == null || optionVo == null) {
                continue;
            }
            TextView title = child.findViewById(R.id.title);
            TextView desc = child.findViewById(R.id.desc);

            final ZZSwitchView checkIv = child.findViewById(R.id.check);
            // The tint is applied on every bind, so reused cells get it as well.
            int color = AppUtils.getAppProvider().getColor(R.color.check_base_main_color);
            checkIv.setTintColor(color);
            title.setText(optionVo.getName());
            desc.setText(optionVo.getDesc());
            checkIv.setChecked(optionVo.isSelected());

            desc.setVisibility(TextUtils.isEmpty(optionVo.getDesc()) ? View.GONE : View.VISIBLE);

            // The tap on the whole cell, not the switch, is what reports the option through
            // onCheckSelected.
            child.setTag(i);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null
                            && child.getTag() instanceof Integer) {
                        int optionIndex = (Integer) child.getTag();
                        listener.onCheckSelected(position,vo, optionIndex);
                    }
                }
            });
            checkIv.setOnCheckedChangeListener(new ZZSwitchView.OnCheckedChangeListener() {
                @Override
                public boolean interceptCheckedChange() {
                    return true;
                }

                @Override
                public void onCheckedChanged(boolean checked) {

                }
            });
        }
    }


    /**
     * Writes left, top, right and bottom margins into margins for the cell at index in a grid with
     * the given column count. A cell gets a left gap unless it starts a row, and a top gap unless
     * it is in the first row. For example, index 4 with 3 columns is column 1 of the second row,
     * so it gets 12dp left and 8dp top. Right and bottom margins come out 0 for every index.
     */
    private void computeMargins(int[] margins, int index, int count, int columns) {
        int column = index % columns;
        //left
        if (column == 0) {
            margins[0] = 0;
        } else {
            margins[0] = horizontalGap;
        }
        //top
        if (index < columns) {
            margins[1] = 0;
        } else {
            margins[1] = verticalGap;
        }
        //right
        if (column == columns - 1) {
            margins[2] = 0;
        } else {
            margins[2] = 0;
        }
        //bottom
        int rows = count % columns;
        if (index >= (count - (rows != 0 ? rows : columns))) {
            margins[3] = 0;
        } else {
            margins[3] = 0;
        }
    }

    @Override
    public int getItemCount() {
        // The header count plus the number of config items; 0 when stateVo is null.
        return getHeaderCount() + (stateVo == null ? 0 : AppUtils.getCollectionUtils().getSize(stateVo.getConfigInfoList()));
    }

    public int getHeaderCount() {
        // 1 when stateVo has a title or a description, 0 when both are empty or stateVo is null.
        return stateVo == null ? 0
                : ((TextUtils.isEmpty(stateVo.getTitle()) && TextUtils.isEmpty(stateVo.getDescription())) ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions inside the header range are headers; any other position takes the item's own
        // type value.
        if (getHeaderCount() > 0 && position < getHeaderCount()) {
            return ITEM_TYPE_HEADER;
        }
        int index = position - getHeaderCount();
        int type = ITEM_TYPE_HEADER;
        if (stateVo == null) {
            return type;
        }
        List<SHStateItemVo> stateItemList = stateVo.getConfigInfoList();
        SHStateItemVo vo = AppUtils.getCollectionUtils().getItem(stateItemList, index);
        // Falls back to ITEM_TYPE_HEADER when the index has no item.
        if (vo != null) {
            type = vo.getType();
        }
        return type;
    }


    /**
     * Only stores the reference; the adapter does not notify itself, so rows refresh only when a
     * notify call follows.
     */
    public void setStateVo(SHStateVo stateVo) {
        this.stateVo = stateVo;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * These values must match what SHStateItemVo.getType returns for each row kind, since
     * getItemViewType passes that value through unchanged.
     */
    private static final int ITEM_TYPE_HEADER = 0;
    private static final int ITEM_TYPE_RADIO = 1;
    private static final int ITEM_TYPE_CHECK = 2;
    private static final int ITEM_TYPE_INPUT = 3;

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView subtitle;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subTitle);
        }
    }

    /**
     * Only the link text is wired to this handler; option cells get their own listeners in
     * bindRadioOptions.
     */
    class RadioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        TextView subtitle;
        TextView linkView;
        FlexboxLayout flexboxLayout;

        public RadioViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subTitle);
            linkView = itemView.findViewById(R.id.link_tv);
            flexboxLayout = itemView.findViewById(R.id.flexbox_layout);
            flexboxLayout.setFlexWrap(FlexWrap.WRAP);
            linkView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The row position comes from the itemView tag set during binding, and the item is
            // looked up again from the current stateVo at click time.
            if (itemView.getTag() instanceof Integer) {
                int index = (Integer) itemView.getTag();
                SHStateItemVo vo = stateVo == null ? null : AppUtils.getCollectionUtils().getItem(stateVo.getConfigInfoList(), index - getHeaderCount());
                if (v.getId() == R.id.link_tv) {
                    if (listener != null) {
                        listener.onLinkClick(index,vo);
                    }
                }
            }
        }
    }

    class CheckViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        TextView subtitle;
        TextView linkView;
        FlexboxLayout flexboxLayout;

        public CheckViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subTitle);
            linkView = itemView.findViewById(R.id.link_tv);
            flexboxLayout = itemView.findViewById(R.id.flexbox_layout);
            flexboxLayout.setFlexWrap(FlexWrap.WRAP);
            linkView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemView.getTag() instanceof Integer) {
                int index = (Integer) itemView.getTag();
                SHStateItemVo vo = stateVo == null ? null : AppUtils.getCollectionUtils().getItem(stateVo.getConfigInfoList(), index - getHeaderCount());
                if (v.getId() == R.id.link_tv) {
                    if (listener != null) {
                        listener.onLinkClick(index,vo);
                    }
                }
            }
        }
    }

    /**
     * Receives each text change from the RxBinding subscription through call and forwards it to
     * notifyInputChanged.
     */
    class InputViewHolder extends RecyclerView.ViewHolder implements Action1 {
        ZZScrollEditText input;
        TextView title;

        @Override
        public void call(Object o) {
            notifyInputChanged((CharSequence)(o));
        }

        public InputViewHolder(@NonNull View itemView) {
            super(itemView);
            input = itemView.findViewById(R.id.input_et);
            title = itemView.findViewById(R.id.title);
            // skip(1) drops the current text that textChanges emits as soon as it is subscribed,
            // so only real changes are reported.
            RxTextView.textChanges(input).skip(1).subscribe(this);
        }

        /**
         * 超过200字时截断输入并提示，否则把新内容通知给 listener
         * @param charSequence
         */
        public void notifyInputChanged(CharSequence charSequence) {
            if (charSequence == null) {
                return;
            }
            // Longer text is cut back to 200 characters with the cursor at the end, and the
            // listener is not told here. The setText itself emits again, so pasting 205 characters
            // first truncates, then the second emission of 200 characters passes this check and is
            // reported.
            if (charSequence.length() > 200) {
                input.setText(charSequence.subSequence(0, 200));
                input.setSelection(200);
                ListenerRegistry.showMessage(String.format("描述不可超过%s字哦", 200), ToastStyle.ALERT);
                return;
            }
            // The position is read from the itemView tag, so each edit is reported for the row
            // this holder is currently bound to.
            if (listener != null && itemView.getTag() instanceof Integer) {
                int index = (Integer) itemView.getTag();
                SHStateItemVo vo = stateVo == null ? null : AppUtils.getCollectionUtils().getItem(stateVo.getConfigInfoList(), index - getHeaderCount());
                listener.onInputChanged(index, vo, charSequence.toString());
            }
        }
    }
}
