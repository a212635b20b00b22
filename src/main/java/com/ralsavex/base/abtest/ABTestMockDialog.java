/*
 * Shows a dialog listing candidate mock values plus one editable custom row, lets the user pick
 * one, and sends the choice through sendData when confirm is pressed. initViews copies the
 * supplied items into itemList and appends customItem as a type 2 row; the inner adapter renders
 * type 1 rows with a fixed value and a delete button, and the type 2 row with an EditText.
 * Selection lives in each item's selected flag, with selectedPosition kept in step by binding,
 * clicks and deletes. onClick reads that position to build a SelectedValue, and initViews relies
 * on mRecyclerView, which bindView sets.
 */
package com.ralsavex.base.abtest;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavex.base.AppResources;
import com.ralsavex.uilib.dialog.config.DialogDataType;
import com.ralsavex.uilib.dialog.presenter.BaseDialogPresenter;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.List;

@DialogDataType(name = "ABTestMockDialog")
public class ABTestMockDialog extends BaseDialogPresenter<ABTestDataVo> implements View.OnClickListener {

    private View titleView, confirmButton;

    private RecyclerView mRecyclerView;

    private ABTestMockAdapter adapter;

    /**
     * Index in itemList of the chosen row, set when a selected row is bound, on selection clicks,
     * and shifted on deletes; it starts at 0, so confirm uses the first row if nothing was ever
     * marked.
     */
    private int selectedPosition;
    /**
     * 展示列表集合
     */
    private List<ABTestMockItem> itemList;

    /**
     * 自定义项
     */
    private ABTestMockItem customItem;


    /**
     * Result handed to sendData: the chosen row's value, and the values of every type 1 row still
     * in the list, in list order, so deletions made in the dialog are reflected.
     */
    public static class SelectedValue {
        /**
         * 被选中的值
         */
        private String value;

        private List<String> candidateList;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public List<String> getCandidateList() {
            return candidateList;
        }

        public void setCandidateList(List<String> candidateList) {
            this.candidateList = candidateList;
        }
    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutIds.dialog_mock_abtest;
    }

    @Override
    protected void bindView(BaseDialogPresenter<ABTestDataVo> presenter, @NonNull View view) {
        titleView = view.findViewById(AppResources.ViewIds.title);
        confirmButton = view.findViewById(AppResources.ViewIds.confirm_btn);
        mRecyclerView = view.findViewById(AppResources.ViewIds.recyclerView);
        // Only the confirm button uses this dialog as listener; row clicks are handled by the view
        // holders.
        confirmButton.setOnClickListener(this);
    }


    @Override
    protected void initViews() {
        ABTestDataVo dataVo = getConfig().getData();
        // A new list means deletes in the dialog don't remove entries from the caller's list, but
        // the item objects are shared, so selection and value changes do reach them.
        itemList = new ArrayList<>();
        // With no data the list stays empty, customItem stays null and the dialog shows no rows.
        if (dataVo != null) {
            List<ABTestMockItem> tempItemList = dataVo.getItemList();
            itemList.addAll(tempItemList);
            //自定义项
            customItem = new ABTestMockItem();
            // Type 2 marks the editable row; it is added last, and updateSelection looks for its
            // view at getItemCount() - 1.
            customItem.setType(2);
            customItem.setSelected(false);
            itemList.add(customItem);
        }
        adapter = new ABTestMockAdapter(itemList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(adapter);

        //滚到选中位置
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(itemList); i++) {
            ABTestMockItem item = AppUtils.getCollectionUtils().getItem(itemList, i);
            if (item != null && item.isSelected()) {
                // The break keeps the first selected item, so any later item also marked selected
                // is not scrolled to.
                mRecyclerView.scrollToPosition(i);
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (AppResources.ViewIds.confirm_btn == view.getId()) {
            // If getItem yields null, nothing is sent, but release below still closes the dialog.
            ABTestMockItem selectedItem = AppUtils.getCollectionUtils().getItem(itemList, selectedPosition);
            if (selectedItem != null) {
                SelectedValue selectedValue = new SelectedValue();
                selectedValue.setValue(selectedItem.getValue());

                List<String> candidateList = new ArrayList<>();
                // Collects every type 1 value, selected or not; the custom row's typed text is
                // never a candidate.
                for (int i = 0; i < AppUtils.getCollectionUtils().getSize(itemList); i++) {
                    ABTestMockItem item = AppUtils.getCollectionUtils().getItem(itemList, i);
                    if (item != null && item.getType() == 1) {
                        candidateList.add(item.getValue());
                    }
                }
                selectedValue.setCandidateList(candidateList);

                // The code passed to sendData tells the receiver whether a listed value (1) or the
                // typed custom value (2) was chosen; any other type sends nothing.
                if (selectedItem.getType() == 1) {
                    sendData(1, selectedValue);
                } else if (selectedItem.getType() == 2) {
                    sendData(2, selectedValue);
                }
            }
            release();
        }
    }

    private void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }


    /**
     * Inner, non-static, so it can reach the dialog's selectedPosition, customItem and
     * mRecyclerView; it holds the same list object as the dialog, so its removals are seen by the
     * confirm handler.
     */
    class ABTestMockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<ABTestMockItem> itemList;

        public ABTestMockAdapter(List<ABTestMockItem> itemList) {
            this.itemList = itemList;
        }


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                          int viewType) {
            // View types are the item types from getItemViewType: 1 inflates a normal row, any
            // other value the custom row layout.
            if (viewType == 1) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(AppResources.LayoutIds.item_abtest_mock_normal, parent, false);
                return new NormalViewHolder(view);
            }
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(AppResources.LayoutIds.item_abtest_mock_custom, parent, false);
            return new CustomViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof NormalViewHolder) {
                ABTestMockItem item = AppUtils.getCollectionUtils().getItem(itemList, position);
                if (item != null) {
                    ((NormalViewHolder) holder).valueText.setText(item.getValue());
                    if (item.isSelected()) {
                        // Binding a selected row records its position, so after a rebind
                        // selectedPosition follows the item flags for rows that get bound.
                        setSelectedPosition(position);
                        ((NormalViewHolder) holder).selectImage
                                .setImageDrawable(getContext().getResources().getDrawable(AppResources.DrawableIds.want_buy_select));
                    } else {
                        ((NormalViewHolder) holder).selectImage
                                .setImageDrawable(getContext().getResources().getDrawable(AppResources.DrawableIds.want_buy_no_select));
                    }
                }
            } else if (holder instanceof CustomViewHolder) {
                // The custom row is bound from customItem, not from the list entry at position;
                // they are the same object because initViews appends it. setText fires the
                // TextWatcher, which writes the same text back into customItem.
                if (customItem != null) {
                    // edittext一开始就获得焦点，需要重置
                    ((CustomViewHolder) holder).valueEdit.clearFocus();
                    ((CustomViewHolder) holder).valueEdit.setText(customItem.getValue());
                    if (customItem.isSelected()) {
                        setSelectedPosition(position);
                        ((CustomViewHolder) holder).selectImage
                                .setImageDrawable(getContext().getResources().getDrawable(AppResources.DrawableIds.want_buy_select));
                    } else {
                        ((CustomViewHolder) holder).selectImage
                                .setImageDrawable(getContext().getResources().getDrawable(AppResources.DrawableIds.want_buy_no_select));
                    }
                }
            }

        }

        @Override
        public int getItemCount() {
            return AppUtils.getCollectionUtils().getSize(itemList);
        }

        @Override
        public int getItemViewType(int position) {
            // A missing item falls back to type 1, the normal row.
            ABTestMockItem item = AppUtils.getCollectionUtils().getItem(itemList, position);
            if (item != null) {
                return item.getType();
            }
            return 1;
        }


        /**
         * Marks only the item at position as selected and clears all others, then rebinds all
         * rows; clickType 1 means a normal row was clicked, 2 the custom row. Example: clicking
         * row 0 in [a, b(selected), custom] leaves only a selected and sets selectedPosition to 0.
         */
        private void updateSelection(int position, int clickType) {
            for (int i = 0; i < AppUtils.getCollectionUtils().getSize(itemList); i++) {
                ABTestMockItem item = AppUtils.getCollectionUtils().getItem(itemList, i);
                if (i == position) {
                    item.setSelected(true);
                } else {
                    item.setSelected(false);
                }
            }
            // The custom row is last, so its view, if it is laid out, is at index getItemCount() -
            // 1; findViewByPosition returns null when that row has no view.
            View customView = mRecyclerView.getLayoutManager().findViewByPosition(getItemCount() - 1);
            if (customView != null) {
                Object object = customView.getTag();
                // Tag 2 comes from CustomViewHolder and confirms this is the custom row; its
                // EditText loses focus only when a normal row was picked, and stays focused when
                // the custom row itself is chosen.
                if (object instanceof Integer && ((Integer) object).intValue() == 2 && clickType == 1) {
                    EditText editText = customView.findViewById(AppResources.ViewIds.value);
                    if (editText != null) {
                        editText.clearFocus();
                        cn.dreamtobe.kpswitch.b.b.aA(editText);
                    }
                }
            }
            notifyDataSetChanged();
            // Set directly as well, since a row that is not rebound would never report its
            // position through binding.
            setSelectedPosition(position);
        }

        /**
         * 删除
         */
        public void deleteItem(int position) {
            // Example with [a, b(selected), c, custom]: deleting b marks a and sets position 0;
            // deleting a while a is selected marks b, which moves to index 0; with c selected at
            // 2, deleting a at 0 shifts the position to 1.
            ABTestMockItem item = AppUtils.getCollectionUtils().getItem(itemList, position);
            if (item != null) {
                if (item.isSelected()) {
                    // 选中项被删除时，改选删除后的第一项
                    ABTestMockItem tempItem = AppUtils.getCollectionUtils().getItem(itemList, position == 0 ? 1 : 0);
                    if (tempItem != null) {
                        tempItem.setSelected(true);
                    }
                    setSelectedPosition(0);
                } else if (position < selectedPosition) {
                    setSelectedPosition(selectedPosition - 1);
                }
                // Removal comes after the selection is adjusted, so the indexes 0 and 1 above
                // refer to the list before this row is gone.
                AppUtils.getCollectionUtils().remove(itemList, position);
                notifyDataSetChanged();
            }
        }


        class NormalViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView selectImage;
            TextView valueText;
            ImageView deleteImage;

            public NormalViewHolder(View view) {
                super(view);
                // Tag 1 marks a normal row, so updateSelection's check for tag 2 skips it.
                view.setTag(1);
                selectImage = view.findViewById(AppResources.ViewIds.select);
                valueText = view.findViewById(AppResources.ViewIds.value);
                deleteImage = view.findViewById(AppResources.ViewIds.delete);

                selectImage.setOnClickListener(this);
                valueText.setOnClickListener(this);
                deleteImage.setOnClickListener(this);
                // A click on the row root counts as a selection only if the root's id is
                // container, as onClick checks.
                view.setOnClickListener(this);
            }


            @Override
            public void onClick(View view) {
                int viewId = view.getId();
                if (viewId == AppResources.ViewIds.select ||
                        viewId == AppResources.ViewIds.value ||
                        viewId == AppResources.ViewIds.container) {
                    updateSelection(getAdapterPosition(), 1);
                } else if (viewId == AppResources.ViewIds.delete) {
                    deleteItem(getAdapterPosition());
                }
            }
        }


        /**
         * 自定义ViewHolder
         */
        class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView selectImage;
            EditText valueEdit;

            public CustomViewHolder(View view) {
                super(view);
                // Tag 2 lets updateSelection recognise this row's view when it finds it by
                // position.
                view.setTag(2);
                selectImage = view.findViewById(AppResources.ViewIds.select);
                valueEdit = view.findViewById(AppResources.ViewIds.value);

                // Every edit is copied into customItem at once, so confirm reads the typed text
                // without going back to the view.
                valueEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable edit) {
                        if (customItem != null) {
                            customItem.setValue(edit.toString());
                        }
                    }
                });
                selectImage.setOnClickListener(this);
                // The EditText has no click listener here, so only the select image or the row
                // root selects the custom row.
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                int viewId = view.getId();
                if (viewId == AppResources.ViewIds.select || viewId == AppResources.ViewIds.container) {
                    // clickType 2 makes updateSelection leave the EditText focused.
                    updateSelection(getAdapterPosition(), 2);
                }
            }
        }
    }

}
