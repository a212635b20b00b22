/*
 * Feeds a RecyclerView form with three fixed header rows (category chips, a brand picker and a
 * goods-name input) followed by either one row per parameter or a single load-failed row. The
 * caller supplies data through setHeaderData, setParamList and showLoadFailed, and each of these
 * triggers a full refresh. Rows after the headers map to paramList at index position minus
 * getHeaderCount(). Type 4 parameters get a tap-to-open value row, and every other type gets a
 * three-column option grid. User actions go out through ActionListener. The adapter changes the
 * models itself in only two places: category selection, and clearing extra selected options in a
 * grid.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.basicinfo.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.ralsavex.check.base.util.ListenerRegistry;
import com.ralsavex.checkorder.base.view.CheckOrderLottiePlaceHolderLayout;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.secondhand.publish.basicinfo.vo.SHBasicInfoBrandInfoVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.basicinfo.vo.SHBasicInfoCategoryInfoItemVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.basicinfo.vo.SHBasicInfoCategoryInfoVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.basicinfo.vo.SHBasicInfoGoodsNameVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.basicinfo.vo.SHBasicInfoParamItemVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.basicinfo.vo.SHBasicInfoParamVo;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

import rx.functions.Action1;

/**
 * Row types come from getItemViewType. -1, -2 and -3 are the headers and -4 is the failed row. 4
 * and 1 are parameter rows, keyed by SHBasicInfoParamVo.getType().
 */
public class BasicInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Pixel sizes are converted once per adapter instance and reused for category chip padding and
     * height, and for option grid widths.
     */
    private int dp9 = AppUtils.getDimensionProvider().dp2px(9f);
    private int dp12 = AppUtils.getDimensionProvider().dp2px(12f);
    private int dp15 = AppUtils.getDimensionProvider().dp2px(15f);
    private int dp16 = AppUtils.getDimensionProvider().dp2px(16f);
    private int dp35 = AppUtils.getDimensionProvider().dp2px(35f);

    private SHBasicInfoCategoryInfoVo categoryInfo;
    private SHBasicInfoBrandInfoVo brandInfo;
    private List<SHBasicInfoParamVo> paramList;
    private SHBasicInfoGoodsNameVo goodsNameInfo;

    /**
     * These hold the currently selected category model and the chip showing it. All chip click
     * handlers share them, so selecting one chip can clear the previous one.
     */
    private SHBasicInfoCategoryInfoItemVo selectedItem;
    private View selectedView;
    /**
     * These are the gaps between option cells in the radio grids and are applied by
     * computeMargins: 12dp horizontally and 9dp vertically.
     */
    private int horizontalSpacing;
    private int verticalSpacing;
    /**
     * While true, getItemCount and getItemViewType replace every parameter row with one -4 row. It
     * is set by showLoadFailed and cleared by setParamList.
     */
    private boolean loadFailed;

    private Context mContext;
    private ActionListener listener;
    /**
     * onCategorySelected fires only when an unselected chip becomes selected. onParamClick and
     * onParamItemSelected receive the adapter position, which includes the three header rows, not
     * the paramList index. onParamItemSelected also receives the tapped option's index.
     */
    public interface ActionListener {
        void onCategorySelected(TextView view, SHBasicInfoCategoryInfoItemVo item);
        void onBrandClick(SHBasicInfoBrandInfoVo brandInfo);
        void onParamClick(SHBasicInfoParamVo paramVo, int position);
        void onParamsRetry();
        void onParamItemSelected(int position, SHBasicInfoParamVo paramVo, int itemIndex);
        void onGoodsNameChanged(String name);
    }

    /**
     * The context is kept for building category chips and inflating option cells, which happens
     * outside onCreateViewHolder.
     */
    public BasicInfoAdapter(Context mContext) {
        this.mContext = mContext;
        horizontalSpacing = AppUtils.getDimensionProvider().dp2px(12f);
        verticalSpacing = AppUtils.getDimensionProvider().dp2px(9f);
    }

    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Setting the list also leaves the failed state, so the parameter rows return in place of the
     * single retry row.
     */
    public void setParamList(List<SHBasicInfoParamVo> paramList) {
        this.paramList = paramList;
        this.loadFailed = false;
        notifyDataSetChanged();
    }

    /**
     * A null model makes that header's bind step do nothing, so the row keeps whatever its views
     * already showed.
     */
    public void setHeaderData(SHBasicInfoCategoryInfoVo categoryInfo, SHBasicInfoBrandInfoVo brandInfo, SHBasicInfoGoodsNameVo goodsNameInfo) {
        this.categoryInfo = categoryInfo;
        this.brandInfo = brandInfo;
        this.goodsNameInfo = goodsNameInfo;
        notifyDataSetChanged();
    }


    /**
     * Each case inflates the layout for its row type and wraps it in the matching holder. Holders
     * attach their click or text listeners once, in their constructors.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case -1: // 适用类型
                View categoryView = LayoutInflater.from(parent.getContext()).inflate(R.layout.check_publish_item_second_hand_basic_info_category, parent, false);
                viewHolder = new CategoryViewHolder(categoryView);
                break;
            case -2: // 品牌型号
                View brandView = LayoutInflater.from(parent.getContext()).inflate(R.layout.check_publish_item_second_hand_basic_info_brand, parent, false);
                viewHolder = new BrandViewHolder(brandView);
                break;
            case -3: // 商品名称
                View goodsNameView = LayoutInflater.from(parent.getContext()).inflate(R.layout.check_publish_item_second_hand_basic_info_goods_name, parent, false);
                viewHolder = new GoodsNameViewHolder(goodsNameView);
                break;
            case -4:
                View failedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.check_publish_item_second_hand_basic_info_load_failed, parent, false);
                viewHolder = new LoadFailedViewHolder(failedView);
                break;
            // 类型为1的通用普通单多选
            case 1:
                View paramView = LayoutInflater.from(parent.getContext()).inflate(R.layout.check_publish_item_second_hand_basic_info_radio, parent, false);
                viewHolder = new RadioViewHolder(paramView);
                break;
            case 4:
                View dialogView = LayoutInflater.from(parent.getContext()).inflate(R.layout.check_publish_item_second_hand_basic_info_dialog, parent, false);
                viewHolder = new ParamViewHolder(dialogView);
                break;
            // For any type not listed above, the row is an empty plain View with no data bound to
            // it.
            default:
                viewHolder = new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
                break;
        }

        return viewHolder;
    }

    /**
     * Dispatches on the same view type used to create the holder, so the casts below match the
     * holder classes chosen in onCreateViewHolder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        int viewType = getItemViewType(position);
        // The bound position is stored on the row view, and ParamViewHolder.onClick reads it back
        // to find which parameter was tapped.
        holder.itemView.setTag(position);

        switch (viewType) {
            case -1:
                if (categoryInfo != null) {
                    CategoryViewHolder categoryViewHolder = (CategoryViewHolder)holder;
                    categoryViewHolder.title.setText(categoryInfo.getTitle());
                    categoryViewHolder.title.setVisibility(TextUtils.isEmpty(categoryInfo.getTitle()) ? View.GONE : View.VISIBLE);
                    bindCategoryItems(categoryInfo.getCategoryList(), categoryViewHolder.categoryContainer);
                }
                break;
            case -2:
                if (brandInfo != null) {
                    BrandViewHolder brandViewHolder = (BrandViewHolder)holder;
                    brandViewHolder.title.setText(brandInfo.getTitle());

                    if (brandInfo != null && brandInfo.getBrandVo() != null) {
                        brandViewHolder.brandView.setText(brandInfo.getBrandVo().getCateName());
                    } else {
                        brandViewHolder.brandView.setText(AppUtils.getAppProvider().getString(R.string.check_publish_select_brand_hint));
                    }
                }
                break;
            case -3:
                if (goodsNameInfo != null) {
                    GoodsNameViewHolder goodsNameViewHolder = (GoodsNameViewHolder)holder;
                    // Setting the text fires the holder's textChanges subscription, so binding
                    // also reports the content to onGoodsNameChanged, after the 50-character limit
                    // is checked.
                    goodsNameViewHolder.goodsNameEdit.setText(goodsNameInfo.getContent());
                    goodsNameViewHolder.goodsNameEdit.setTag(position);
                    goodsNameViewHolder.goodsNameEdit.setHint(goodsNameInfo.getDefaultContent());
                    goodsNameViewHolder.title.setText(goodsNameInfo.getTitle());
                }
                break;
            case -4:
                if (holder instanceof LoadFailedViewHolder) {
                    ((LoadFailedViewHolder)holder).placeHolderLayout.showErrorState();
                }
                break;
            case 1:
                SHBasicInfoParamVo paramVo = null;
                if (paramList  != null) {
                    // Header rows come first, so position 3 reads paramList item 0.
                    paramVo = AppUtils.getCollectionUtils().getItem(paramList, position - getHeaderCount());
                }
                if (paramVo != null) {
                    RadioViewHolder radioViewHolder = ((RadioViewHolder)holder);
                    radioViewHolder.title.setText(paramVo.getTitle());
                    List<SHBasicInfoParamItemVo> itemVoList = paramVo.getValueList();
                    bindRadioOptions(position, radioViewHolder.optionContainer, itemVoList, paramVo);
                }
                break;
            case 4:
                if (brandInfo != null) {
                    ParamViewHolder dialogViewHolder = (ParamViewHolder)holder;
                    dialogViewHolder.itemView.setTag(position);
                    SHBasicInfoParamVo vo = AppUtils.getCollectionUtils().getItem(paramList, position - getHeaderCount());
                    if (vo != null) {
                        dialogViewHolder.title.setText(vo.getTitle());
                        List<SHBasicInfoParamItemVo> itemVoList = vo.getValueList();

                        // Only the first selected option's name is shown. For example, with
                        // options A (unselected) and B (selected) the row shows "B". If none is
                        // selected, or the selected name is empty, the parameter's default content
                        // is shown instead.
                        String showContent = null;
                        for (int index = 0; index < AppUtils.getCollectionUtils().getSize(itemVoList); ++ index) {
                            SHBasicInfoParamItemVo paramItemVo = AppUtils.getCollectionUtils().getItem(itemVoList, index);
                            if (paramItemVo != null && paramItemVo.isSelected()) {
                                showContent = paramItemVo.getName();
                                break;
                            }
                        }

                        if (TextUtils.isEmpty(showContent)) {
                            dialogViewHolder.valueView.setText(vo.getDefaultContent());
                        } else {
                            dialogViewHolder.valueView.setText(showContent);
                        }
                    }
                }
                break;
        }
    }

    /**
     * The chips wrap onto new lines from the start edge, with the divider drawable placed between
     * chips as spacing.
     */
    class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        FlexboxLayout categoryContainer;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.title);
            this.categoryContainer = itemView.findViewById(R.id.item_container);
            categoryContainer.setJustifyContent(JustifyContent.FLEX_START);
            categoryContainer.setFlexWrap(FlexWrap.WRAP);
            categoryContainer.setShowDivider(FlexboxLayout.SHOW_DIVIDER_MIDDLE);
            categoryContainer.setDividerDrawable(AppUtils.getAppProvider().getDrawable(R.drawable.check_publish_flexbox_divider_dp8));
        }
    }

    /**
     * Tapping the brand field passes the whole brand header model to onBrandClick.
     */
    class BrandViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title;
        TextView brandView;

        public BrandViewHolder(@NonNull View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.title);
            this.brandView = itemView.findViewById(R.id.brand);
            brandView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.brand) {
                if (BasicInfoAdapter.this.listener != null) {
                    BasicInfoAdapter.this.listener.onBrandClick(BasicInfoAdapter.this.brandInfo);
                }
            }
        }


    }

    /**
     * Builds one selectable chip for a category. It returns null for a null model or a negative
     * position, and otherwise does not use the position. The chip's selected look mirrors the
     * model's selected flag.
     */
    public TextView createCategoryView(SHBasicInfoCategoryInfoItemVo itemVo, final int position) {

        if (itemVo == null || position < 0) {
            return null;
        }

        final TextView categoryView = new TextView(mContext);
        categoryView.setText(itemVo.getCateName());
        final SHBasicInfoCategoryInfoItemVo finalItemVo = itemVo;
        categoryView.setSelected(itemVo.isSelected());
        categoryView.setTextColor(mContext.getResources().getColorStateList(R.color.check_publish_check_color_text_selector));
        categoryView.setBackgroundResource(R.drawable.check_publish_bg_search_filter_selector);
        categoryView.setClickable(true);
        categoryView.setFocusable(true);
        categoryView.setGravity(Gravity.CENTER);
        categoryView.setMaxLines(1);
        categoryView.setPadding(dp15, 0, dp15, 0);
        categoryView.setEllipsize(TextUtils.TruncateAt.END);
        categoryView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        categoryView.setLayoutParams(new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT,dp35));
        categoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping a chip that is already selected does nothing, so a selection can only be
                // moved, never cleared, by tapping.
                if (!finalItemVo.isSelected()) {
                    categoryView.setSelected(true);
                    finalItemVo.setSelected(true);

                    // The previous model is cleared together with its chip so that the data and
                    // the view agree before the new pair is recorded.
                    if (selectedItem != null && selectedView != null) {
                        selectedItem.setSelected(false);
                        selectedView.setSelected(false);
                    }

                    selectedItem = finalItemVo;
                    selectedView = categoryView;
                    if (listener != null) {
                        listener.onCategorySelected(categoryView, finalItemVo);
                    }
                }
            }
        });

        // Chips are rebuilt on every bind, so the tracked pair is re-pointed at the new chip here.
        // If several items arrive selected, the last one built is the one tracked.
        if (itemVo.isSelected()) {
            selectedItem = itemVo;
            selectedView = categoryView;
        }
        return categoryView;
    }

    /**
     * Clearing first lets each bind rebuild the chips from the current list. A null list leaves
     * the container empty.
     */
    private void bindCategoryItems(List<SHBasicInfoCategoryInfoItemVo> itemVoList, FlexboxLayout categoryContainer) {
        categoryContainer.removeAllViews();
        if (itemVoList == null) return;

        int size = AppUtils.getCollectionUtils().getSize(itemVoList);
        for (int index = 0; index < size; ++index) {
            final SHBasicInfoCategoryInfoItemVo itemVo = AppUtils.getCollectionUtils().getItem(itemVoList, index);
            TextView categoryView = createCategoryView(itemVo, index);

            if (categoryView != null) {
                categoryContainer.addView(categoryView);
            }
        }

    }


    /**
     * The option container wraps so that the fixed-width cells set by bindRadioOptions flow three
     * per line.
     */
    class RadioViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        FlexboxLayout optionContainer;

        public RadioViewHolder(@NonNull View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.title);
            this.optionContainer = itemView.findViewById(R.id.flexbox_layout);
            this.optionContainer.setFlexWrap(FlexWrap.WRAP);
        }
    }


    /**
     * Hosts the placeholder layout shown in place of parameter rows while loadFailed is set. The
     * holder registers itself to receive retry taps.
     */
    class LoadFailedViewHolder extends RecyclerView.ViewHolder implements PlaceHolderCallback {

        CheckOrderLottiePlaceHolderLayout placeHolderLayout;

        public LoadFailedViewHolder(@NonNull View itemView) {
            super(itemView);
            this.placeHolderLayout = itemView.findViewById(R.id.retry);
            placeHolderLayout.setPlaceHolderCallback(this);
            placeHolderLayout.setPlaceHolderBackgroundColor(AppUtils.getAppProvider().getColor(R.color.white));
        }

        /**
         * Switches to the loading state and notifies the listener through onParamsRetry. The row
         * stays in that state until setParamList clears loadFailed and the list is rebound.
         */
        @Override
        public void onRetry(IPlaceHolderLayout.State state) {
            this.placeHolderLayout.showLoadingState();
            if (BasicInfoAdapter.this.listener!= null) {
                BasicInfoAdapter.this.listener.onParamsRetry();
            }
        }
    }

    /**
     * Used for type 4 parameters. The value text acts as the tap target, and it reuses the same
     * view id as the brand field.
     */
    class ParamViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView valueView;
        TextView title;

        public ParamViewHolder(@NonNull View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.title);
            this.valueView = itemView.findViewById(R.id.brand);
            this.valueView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.brand) {
                if (listener != null && itemView.getTag() instanceof Integer) {
                    // The tag is the adapter position written in onBindViewHolder, so subtracting
                    // the header count gives the paramList index.
                    Integer tag = (Integer)itemView.getTag();
                    SHBasicInfoParamVo vo = AppUtils.getCollectionUtils().getItem(paramList, tag - getHeaderCount());
                    listener.onParamClick(vo, tag);
                }
            }
        }
    }

    /**
     * Receives text changes from the name field through RxJava's Action1, subscribed once in the
     * constructor.
     */
    class GoodsNameViewHolder extends RecyclerView.ViewHolder implements Action1  {

        TextView title;
        EditText goodsNameEdit;

        @Override
        public void call(Object o) {
            updateGoodsName((CharSequence)o);
        }

        public GoodsNameViewHolder(@NonNull View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.title);
            this.goodsNameEdit = itemView.findViewById(R.id.goodsName);
            // textChanges emits the current text as soon as it is subscribed, and skip(1) drops
            // that first emission so only later changes are handled.
            RxTextView.textChanges(goodsNameEdit).skip(1).subscribe(GoodsNameViewHolder.this);
        }

        /**
         * Text longer than 50 characters is cut to the first 50, the cursor moves to the end and
         * an alert toast shows the limit. That setText emits again with 50 characters, which then
         * takes the else branch. For example, pasting 53 characters produces a toast followed by a
         * callback with 50 characters, so the listener never sees more than 50.
         */
        public void updateGoodsName(CharSequence text) {
            if (text == null) {
                return;
            }

            int maxTextLength = 50;

            if (text.length() > maxTextLength) {
                goodsNameEdit.setText(text.subSequence(0, maxTextLength));
                goodsNameEdit.setSelection(maxTextLength);
                ListenerRegistry.showMessage(String.format("描述不可超过%s字哦", maxTextLength), ToastStyle.ALERT);
            } else {
                if (BasicInfoAdapter.this.listener != null) {
                    BasicInfoAdapter.this.listener.onGoodsNameChanged(goodsNameEdit.getText().toString());
                }
            }
        }
    }



    /**
     * Fills a three-column option grid for one parameter and attaches click handlers. The position
     * argument is the adapter position, which is passed back through onParamItemSelected.
     */
    private void bindRadioOptions(final int position, FlexboxLayout radioContainer, final List<SHBasicInfoParamItemVo> itemVoList, final SHBasicInfoParamVo paramVo) {
        // Cells are rebuilt only when the cell count differs from the list size. Otherwise the
        // cells from a recycled holder are reused and only their text and selection are rebound.
        if (radioContainer.getChildCount() != AppUtils.getCollectionUtils().getSize(itemVoList)) {
            radioContainer.removeAllViews();
            for (int index = 0; index < AppUtils.getCollectionUtils().getSize(itemVoList); ++index) {
                SHBasicInfoParamItemVo itemVo = AppUtils.getCollectionUtils().getItem(itemVoList, index);
                if (itemVo == null) {
                    continue;
                }
                View view = LayoutInflater.from(mContext).inflate(R.layout.check_publish_item_second_hand_basic_info_radio_option, radioContainer, false);
                int[] margins = new int[4];
                computeMargins(margins, index, AppUtils.getCollectionUtils().getSize(itemVoList), 3);
                // Each cell is a third of the screen width minus 2×16dp and 2×12dp. At 1080px and
                // 3x density that is (1080−96−72)/3 = 304px. Three cells plus the two 36px left
                // margins fill 1080−96 px.
                FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams((int)((AppUtils.getDeviceInfo().getScreenWidth() - dp16 * 2 - dp12 * 2) * 1.0f / 3), dp35);
                layoutParams.setMargins(margins[0], margins[1], margins[2], margins[3]);
                radioContainer.addView(view, layoutParams);
            }
        }

        // This flag makes only the first selected option in the list stay selected.
        boolean isSelected = false;
        for (int index = 0; index < radioContainer.getChildCount(); ++index) {
            final View optionView = radioContainer.getChildAt(index);
            SHBasicInfoParamItemVo itemVo = AppUtils.getCollectionUtils().getItem(itemVoList, index);
            if (optionView == null || itemVo == null) {
                continue;
            }

            TextView titleView = optionView.findViewById(R.id.title);
            ImageView selectView = optionView.findViewById(R.id.select);
            titleView.setText(itemVo.getName());
            // 只加载一个为默认选中，其余都为非选中状态
            if (itemVo.isSelected() && !isSelected) {
                selectView.setSelected(itemVo.isSelected());
                isSelected = true;
            } else {
               // Extra selections are cleared in the model too, so the data matches the single
               // checked cell.
               itemVo.setSelected(false);
               selectView.setSelected(false);
            }
            optionView.setTag(index);

            // The tap only reports the option index. The grid's selection changes when the
            // parameter is bound again with updated models.
            optionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && optionView.getTag() instanceof Integer) {
                        listener.onParamItemSelected(position, paramVo, (int)optionView.getTag());
                    }
                }
            });
        }
    }

    /**
     * Fills margins with left, top, right and bottom values for a cell in a grid of spanCount
     * columns. The left gap is skipped in the first column and the top gap is skipped in the first
     * row.
     */
    private void computeMargins(int[] margins, int position, int itemCount, int spanCount) {
        int leftCount = position % spanCount;
        int rightCount = spanCount - 1 - position % spanCount;
        int topCount = position < spanCount ? 0 : spanCount;

        // 最后一行的底部间距置0
        int footCount = itemCount % spanCount == 0 ? spanCount : itemCount % spanCount;
        // For example, with 7 items in 3 columns, footCount is 1, so only position 6 counts as the
        // last row. Position 4 has left 12dp and top 9dp.
        int bottomCount = position >= (itemCount - footCount) ? 0 : spanCount;

        if (leftCount == 0) {
            margins[0] = 0;
        } else {
            margins[0] = horizontalSpacing;
        }

        if (topCount ==0) {
            margins[1] = 0;
        } else {
            margins[1] = verticalSpacing;
        }

        // Right and bottom both end up 0 whichever branch runs, so rightCount and bottomCount do
        // not change the result.
        if (rightCount == 0) {
            margins[2] = 0;
        } else {
            margins[2] = 0;
        }

        if (bottomCount == 0) {
            margins[3] = 0;
        } else {
            margins[3] = 0;
        }
    }

    /**
     * In the failed state the count is always the 3 headers plus 1 retry row, whatever paramList
     * holds.
     */
    @Override
    public int getItemCount() {
        int itemCount = loadFailed ? 1 : AppUtils.getCollectionUtils().getSize(paramList);
        itemCount += getHeaderCount();
        return itemCount;
    }


    /**
     * Positions 0 to 2 are always the headers. Later positions return -4 while loadFailed is set,
     * 4 for a parameter of type 4, and 1 otherwise, including when no parameter exists at that
     * index.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType;
        SHBasicInfoParamVo vo = null;
        switch (position) {
            case 0:
                viewType = -1;
                break;
            case 1:
                viewType = -2;
                break;
            case 2:
                viewType = -3;
                break;
            default:
                if (loadFailed) {
                    viewType = -4;
                } else {
                    vo = AppUtils.getCollectionUtils().getItem(paramList, position - getHeaderCount());
                    if (vo != null && vo.getType() == 4) {
                        viewType = 4;
                    } else {
                        viewType = 1;
                    }
                }
                break;
        }

        return viewType;
    }

    /**
     * Replaces the parameter rows with the single retry row until setParamList is called again.
     */
    public void showLoadFailed() {
        loadFailed = true;
        notifyDataSetChanged();
    }

    /**
     * The number of fixed rows before the parameters. Every paramList index in the adapter is
     * computed as position minus this value.
     */
    public int getHeaderCount() {
        return 3;
    }

    /**
     * The id is simply the position, so a row keeps its id only while its position stays the same.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
