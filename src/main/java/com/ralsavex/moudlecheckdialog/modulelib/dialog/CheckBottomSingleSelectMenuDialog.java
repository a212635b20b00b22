/*
 * Bottom menu dialog that lists the strings from its DialogConfig and reports the tapped row's
 * index. bindView wires the cancel and close buttons and installs the list with its adapter;
 * initViews then shows the optional title and passes the string array to that adapter, so it
 * relies on bindView having run. A row tap calls sendCode with the row's position, then release.
 * While StateFlags.dismissing is set, every tap handler returns at once.
 */
package com.ralsavex.moudlecheckdialog.modulelib.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavex.moudlecheckdialog.modulelib.R;
import com.ralsavex.uilib.common.ZZRecyclerView;
import com.ralsavex.uilib.common.ZZTextView;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.config.DialogDataType;
import com.ralsavex.uilib.dialog.event.StateFlags;
import com.ralsavex.uilib.dialog.presenter.BaseDialogPresenter;
import com.ralsavex.util.device.AppUtils;

/**
 * Class description: bottom single-select menu dialog
 */
@DialogDataType(name = "CheckBottomSingleSelectMenuDialog")
public class CheckBottomSingleSelectMenuDialog extends BaseDialogPresenter<String[]> {

    /**
     * Root view saved in bindView; initViews finds the title views through it.
     */
    private View mView;
    /**
     * Created in bindView and given its strings in initViews.
     */
    private MenuAdapter menuAdapter;
    private ZZRecyclerView menuRecyclerView;

    @Override
    protected void bindView(BaseDialogPresenter<String[]> presenter, @NonNull View view) {
        mView = view;
        // Cancel button
        ZZTextView cancelBtn = (ZZTextView) mView.findViewById(R.id.menu_module_cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that arrives while a dialog is already closing does nothing, so release is
                // not called a second time.
                if (StateFlags.dismissing) {
                    return;
                }
                // Closes without sendCode, so cancelling reports no index.
                release();
            }
        });
        mView.findViewById(R.id.common_dialog_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StateFlags.dismissing) {
                    return;
                }
                release();
            }
        });
        // Menu list
        menuRecyclerView = (ZZRecyclerView) mView.findViewById(R.id.menu_action_lv);
        // MyLayoutManager measures every row, so the list's height follows its content rather than
        // the height the parent offers.
        menuRecyclerView.setLayoutManager(new MyLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
        menuAdapter = new MenuAdapter();
        menuRecyclerView.setAdapter(menuAdapter);
    }

    /**
     * Vertical linear layout manager whose measure pass uses the full width offered and adds up
     * the heights of all rows.
     */
    static public class MyLayoutManager extends LinearLayoutManager {

        public MyLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        /**
         * Height is the sum of each row's measured height, and it is passed to
         * setMeasuredDimension without checking heightSpec; for example, three rows of 48 px give
         * 144 px. Padding only narrows the children's specs and is not added to the total.
         */
        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
            int width = View.MeasureSpec.getSize(widthSpec);
            int height = 0;
            for(int i = 0; i < state.getItemCount(); i++){
                // getViewForPosition returns a row bound to its data, so all rows are built during
                // measuring, including any that lie off screen.
                View view = recycler.getViewForPosition(i);
                if(view == null){
                    break;
                }
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), lp.width);
                int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), lp.height);
                view.measure(childWidthSpec, childHeightSpec);
                height += view.getMeasuredHeight();
            }
            setMeasuredDimension(width, height);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.check_dialog_menu_single_select_menu_module;
    }

    @Override
    protected void initViews() {
        DialogConfig<String[]> config = getConfig();
        // With no config, the list stays empty and the title views keep the state set in the
        // layout.
        if (config == null) return;
        String title = config.getTitle();
        // The title and its divider line are made visible only when a title is set.
        if (!AppUtils.getToolUtils().isEmpty(title, false)) {
            TextView titleText = (TextView) mView.findViewById(R.id.tip);
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
            titleText.setClickable(false);
            mView.findViewById(R.id.tip_line).setVisibility(View.VISIBLE);
        }
        // A null array gives zero rows, because getItemCount treats null as empty.
        menuAdapter.setItems(config.getData());
    }

    // Adapter for the menu items
    private class MenuAdapter extends RecyclerView.Adapter {
        /**
         * The array is stored as passed in, not copied; setItems then refreshes the whole list.
         */
        private String[] items;
        public MenuAdapter() {}
        public void setItems(String[] items) {
            this.items = items;
            notifyDataSetChanged();
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindHolder((MenuViewHolder) viewHolder, i);
        }
        @Override
        public int getItemCount() {
            return items == null ? 0 : items.length;
        }

        public MenuViewHolder createHolder(ViewGroup parent, int viewType) {
            return new MenuViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.check_dialog_action_item,
                    parent, false));
        }

        public void bindHolder(MenuViewHolder holder, int position) {
            // Text binding, the divider of the last item is hidden
            holder.itemView.setTag(position);
            holder.actionText.setText(items[position]);
            if (position == getItemCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            }
        }

        /**
         * The click listener is attached once, when the holder is created, and holders are reused
         * for other rows, so it reads the current position from the tag rather than capturing one.
         */
        class MenuViewHolder extends RecyclerView.ViewHolder {
            TextView actionText;
            View divider;
            public MenuViewHolder(View itemView) {
                super(itemView);
                actionText = (TextView) itemView.findViewById(R.id.menu_module_action_btn);
                divider = itemView.findViewById(R.id.menu_module_action_line);
                actionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (StateFlags.dismissing) {
                            return;
                        }
                        Integer index = (Integer) itemView.getTag();
                        if (index != null) {
                            sendCode(index);
                        }
                        // release runs whether or not an index was sent, so any tap that gets past
                        // the dismissing check closes the menu.
                        release();
                    }
                });
            }
        }
    }
}
