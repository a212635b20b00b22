/*
 * Binds a list of VoucherItemVo rows to a RecyclerView in five row kinds: header, voucher card, a
 * "no use" select row, banner image and empty state. getItemViewType returns each item's own type.
 * createVoucherViewHolder inflates the matching holder, and bindViewHolder casts the holder back
 * and sends it to the matching bind method. The adapter is also the one click listener for every
 * tappable view. onClick reads the item back from view tags set during binding, then reports
 * selections to VoucherActionListener, flips a card's description expansion in place or navigates
 * through Router. setActionListener must be called before clicks can reach the caller.
 */
package com.ralsavex.check.bussiness.voucher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.bussiness.voucher.vo.VoucherItemVo;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.check.login.account.StringUtils;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.image.ZZImageView;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.checkorder.base.vo.VoucherExtendDescriptions;
import com.ralsavex.checkorder.base.vo.VoucherVo;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.List;

public class VoucherAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Id of the voucher last picked by a type-1 click; the "no use" row resets it to an empty
     * string.
     */
    private String redEnvelopeId;

    /**
     * Common supertype, so createVoucherViewHolder can return any row holder and bindViewHolder
     * can cast it back by item type.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Views of one voucher card. applyVoucherStyle and bindActions rewrite every styled property
     * on each bind, so a recycled card shows none of its previous voucher's look.
     */
    private class VoucherViewHolder extends BaseViewHolder {

        private TextView redDiscountValue, redDiscountUnit, redDiscountInfo, envelopeName, dateText, expandToggle, typeText, blockMessageText;
        private View container, actionView, descriptionView;

        private ImageView selectedIcon;
        private LinearLayout extendLayout;

        public VoucherViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.xf);
            redDiscountValue = itemView.findViewById(R.id.af8);
            redDiscountUnit = itemView.findViewById(R.id.af9);
            redDiscountInfo = itemView.findViewById(R.id.af_);
            envelopeName = itemView.findViewById(R.id.afe);
            dateText = itemView.findViewById(R.id.s2);
            expandToggle = itemView.findViewById(R.id.e7);
            selectedIcon = itemView.findViewById(R.id.a71);
            typeText = itemView.findViewById(R.id.ael);
            actionView = itemView.findViewById(R.id.aei);
            blockMessageText = itemView.findViewById(R.id.af6);
            descriptionView = itemView.findViewById(R.id.l6);
            extendLayout = itemView.findViewById(R.id.wv);
        }
    }

    /**
     * Holds the banner row's image, which is shown only when the item carries a VoucherOpVo.
     */
    private class ImageViewHolder extends BaseViewHolder {

        ZZSimpleDraweeView image;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.c_);
        }
    }

    private class EmptyViewHolder extends BaseViewHolder {

        TextView emptyText;
        ImageView emptyImage;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            emptyText = itemView.findViewById(R.id.ad5);
            emptyImage = itemView.findViewById(R.id.rk);
        }
    }

    /**
     * Holds the "no use" row. Both its icon and its text are click targets that lead to the same
     * branch of onClick.
     */
    private class SelectViewHolder extends BaseViewHolder {

        ZZImageView checkIcon;
        ZZTextView checkText;

        public SelectViewHolder(View itemView) {
            super(itemView);
            checkIcon = itemView.findViewById(R.id.rj);
            checkText = itemView.findViewById(R.id.aci);
        }
    }

    private class TitleViewHolder extends BaseViewHolder {

        TextView titleText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.po);
        }
    }

    /**
     * Rows in display order. The adapter keeps the caller's list reference, and a null list counts
     * as zero rows.
     */
    private List<VoucherItemVo> vouchers;

    /**
     * Receives user actions. onVoucherClick gets the item and its list index for a type-1 voucher,
     * and gets (null, 0) when the "no use" row is tapped.
     */
    public interface VoucherActionListener {
        void onVoucherClick(VoucherItemVo itemVo, int index);

        void onEmptyActionClick();
    }

    private VoucherActionListener listener;
    private AbsoluteSizeSpan smallTextSpan = new AbsoluteSizeSpan(12,true);
    private AbsoluteSizeSpan largeTextSpan = new AbsoluteSizeSpan(27,true);
    private AbsoluteSizeSpan tinyTextSpan = new AbsoluteSizeSpan(10,true);
    /**
     * Used to build the description TextViews and to navigate. Navigation is skipped while it is
     * null.
     */
    private Context mContext;

    private int dp15 = AppUtils.getDimensionProvider().dp2px(15);
    /**
     * Pixel sizes are computed once when the adapter is built. The 4dp value is the top padding of
     * each description body, and the 2dp value is its extra line spacing.
     */
    private int dp4 = AppUtils.getDimensionProvider().dp2px(4);
    private int dp2 = AppUtils.getDimensionProvider().dp2px(2);

    public VoucherAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * The cast holds because every holder built in createVoucherViewHolder extends BaseViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVoucherViewHolder(parent, viewType);
    }

    /**
     * Inflates with attachToRoot false, because RecyclerView attaches the item view itself.
     * viewType is whatever getItemViewType returned, which is the item's getType().
     */
    public BaseViewHolder createVoucherViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case VoucherItemVo.VOUCHER_ITEM_HEADER:
                holder = new TitleViewHolder(inflater.inflate(R.layout.af, parent, false));
                break;
            case VoucherItemVo.VOUCHER_ITEM_TYPE_NORMAL:
                holder = new VoucherViewHolder(inflater.inflate(R.layout.as, parent, false));
                break;
            case VoucherItemVo.VOUCHER_ITEM_TYPE_NO_USE:
                holder = new SelectViewHolder(inflater.inflate(R.layout.at, parent, false));
                break;
            case VoucherItemVo.VOUCHER_ITEM_TYPE_BANNER:
                holder = new ImageViewHolder(inflater.inflate(R.layout.aq, parent, false));
                break;
            case VoucherItemVo.VOUCHER_ITEM_TYPE_NULL:
                holder = new EmptyViewHolder(inflater.inflate(R.layout.k6, parent, false));
                break;
        }
        return holder;
    }

    /**
     * Does not notify the RecyclerView. The caller must call a notify method before the new rows
     * are drawn.
     */
    public void setData(List<VoucherItemVo> vouchers) {
        this.vouchers = vouchers;
    }

    /**
     * An out-of-range position or a null item returns without binding, which leaves the recycled
     * holder's old content on screen. The casts rely on the holder having been created for this
     * same item's type.
     */
    public void bindViewHolder(BaseViewHolder holder, int position) {
        if (this.vouchers == null || this.vouchers.size() <= position) {
            return;
        }
        VoucherItemVo itemVo = this.vouchers.get(position);
        if (itemVo == null) {
            return;
        }
        switch (itemVo.getType()) {
            case VoucherItemVo.VOUCHER_ITEM_HEADER:
                bindTitle((TitleViewHolder) holder, itemVo);
                break;
            case VoucherItemVo.VOUCHER_ITEM_TYPE_NORMAL:
                bindVoucher((VoucherViewHolder) holder, itemVo);
                break;
            case VoucherItemVo.VOUCHER_ITEM_TYPE_NO_USE:
                bindSelect((SelectViewHolder) holder, itemVo);
                break;
            case VoucherItemVo.VOUCHER_ITEM_TYPE_BANNER:
                bindImage((ImageViewHolder) holder, itemVo);
                break;
            case VoucherItemVo.VOUCHER_ITEM_TYPE_NULL:
                bindEmpty((EmptyViewHolder) holder, itemVo);
                break;
        }
    }

    private void bindTitle(TitleViewHolder holder, VoucherItemVo itemVo) {
        holder.titleText.setText(itemVo.getHeaderName());
    }

    /**
     * Styling runs first because it also wires the click tags and the expansion state through
     * bindActions. The discount text is filled in afterwards.
     */
    private void bindVoucher(VoucherViewHolder holder, VoucherItemVo itemVo) {
        VoucherVo vouchersVo = itemVo.getVoucher();

        applyVoucherStyle(holder, itemVo);
        bindDiscount(holder, vouchersVo);
    }

    // Splits the discount text into its value and its unit
    private void bindDiscount(VoucherViewHolder holder, VoucherVo vouchersVo) {
        // Example: "¥20" shows "20" with the R.string.j5 unit. Text that ends with the R.string.g1
        // text loses its last character, which is then shown as the unit. Any other text is shown
        // whole, with the j5 unit.
        String disCount = vouchersVo.getRedDiscount();
        if (disCount.startsWith("¥")) {
            holder.redDiscountValue.setText(disCount.substring(1, disCount.length()));
            holder.redDiscountUnit.setText(AppUtil.getContext().getString(R.string.j5));
        } else if (disCount.endsWith(AppUtil.getContext().getString(R.string.g1))) {
            holder.redDiscountValue.setText(disCount.substring(0, disCount.length() - 1));
            holder.redDiscountUnit.setText(AppUtil.getContext().getString(R.string.g1));
        } else {
            holder.redDiscountValue.setText(disCount.substring(0, disCount.length()));
            holder.redDiscountUnit.setText(AppUtil.getContext().getString(R.string.j5));
        }
        holder.redDiscountInfo.setText(vouchersVo.getRedDiscountInfo());
        holder.dateText.setText(vouchersVo.getFormatDate());
        holder.envelopeName.setText(vouchersVo.getRedEnvelopeName());
        TypefaceUtils.applyExtraBoldTypeface(holder.redDiscountValue);
        TypefaceUtils.applyExtraBoldTypeface(holder.redDiscountUnit);
    }

    /**
     * Types 1 and 3 get the d7/d4 backgrounds with k8 and kr colours. Every other type, including
     * values outside 1–5, gets d8/d5 with f8. Each branch sets all the same properties, so a
     * recycled card keeps no colour from its previous type.
     */
    private void applyVoucherStyle(VoucherViewHolder holder, VoucherItemVo itemVo) {
        int type = itemVo.getVoucherType();
        if (type == 1 || type == 3) {
            holder.container.setBackground(AppUtils.getAppProvider().getDrawable(R.drawable.d7));
            holder.descriptionView.setBackground(AppUtils.getAppProvider().getDrawable(R.drawable.d4));
            // Within the highlighted style, only type 1 shows the selection icon. Its checked
            // state is set later in bindActions from isSelected().
            if (itemVo.getVoucherType() == 1) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIcon.setVisibility(View.GONE);
            }
            holder.redDiscountValue.setTextColor(AppUtils.getAppProvider().getColor(R.color.k8));
            holder.redDiscountUnit.setTextColor(AppUtils.getAppProvider().getColor(R.color.k8));
            holder.redDiscountInfo.setTextColor(AppUtils.getAppProvider().getColor(R.color.k8));
            holder.envelopeName.setTextColor(AppUtils.getAppProvider().getColor(R.color.kr));
            holder.dateText.setTextColor(AppUtils.getAppProvider().getColor(R.color.kr));
            holder.expandToggle.setTextColor(AppUtils.getAppProvider().getColor(R.color.kr));
        } else {
            holder.container.setBackground(AppUtils.getAppProvider().getDrawable(R.drawable.d8));
            holder.descriptionView.setBackground(AppUtils.getAppProvider().getDrawable(R.drawable.d5));
            holder.selectedIcon.setVisibility(View.GONE);
            holder.redDiscountValue.setTextColor(AppUtils.getAppProvider().getColor(R.color.f8));
            holder.redDiscountUnit.setTextColor(AppUtils.getAppProvider().getColor(R.color.f8));
            holder.redDiscountInfo.setTextColor(AppUtils.getAppProvider().getColor(R.color.f8));
            holder.envelopeName.setTextColor(AppUtils.getAppProvider().getColor(R.color.f8));
            holder.dateText.setTextColor(AppUtils.getAppProvider().getColor(R.color.f8));
            holder.expandToggle.setTextColor(AppUtils.getAppProvider().getColor(R.color.f8));
        }
        // getVoucherTypeName returns an empty label for unknown types, so typeText goes blank
        // rather than keeping its old text.
        holder.typeText.setText(getVoucherTypeName(itemVo.getVoucherType()));
        bindActions(holder, itemVo);
    }

    /**
     * Sets click targets, the checked state, expansion and the block message for one card. It runs
     * on every bind, and again from onClick when the toggle is tapped.
     */
    private void bindActions(VoucherViewHolder viewHolder, VoucherItemVo itemVo) {
        if (itemVo == null || viewHolder == null) {
            return;
        }
        VoucherVo vouchersVo = itemVo.getVoucher();
        if (vouchersVo == null) {
            return;
        }

        // The container and action views only need the item, so they use the plain tag.
        viewHolder.container.setTag(itemVo);
        viewHolder.container.setOnClickListener(this);
        viewHolder.actionView.setTag(itemVo);
        viewHolder.actionView.setOnClickListener(this);
        viewHolder.selectedIcon.setSelected(itemVo.isSelected());

        // A voucher with no block message and no non-empty pack description gets no toggle and no
        // description. It returns before the toggle's tags and listener are set.
        if (isEmptyVoucher(vouchersVo)) {
            viewHolder.expandToggle.setVisibility(View.GONE);
            viewHolder.descriptionView.setVisibility(View.GONE);
            viewHolder.blockMessageText.setVisibility(View.GONE);
            return;
        }

        viewHolder.expandToggle.setVisibility(View.VISIBLE);
        // The description is hidden first and then reopened only when needShowAllDescription is
        // set. That flag lives on the VoucherVo, so expansion survives recycling and scrolling.
        viewHolder.descriptionView.setVisibility(View.GONE);
        if (vouchersVo.isNeedShowAllDescription()) {
            viewHolder.expandToggle.setSelected(true);
            viewHolder.descriptionView.setVisibility(View.VISIBLE);
            bindExtendDescriptions(viewHolder, vouchersVo, itemVo.getVoucherType());
        } else {
            viewHolder.expandToggle.setSelected(false);
            viewHolder.descriptionView.setVisibility(View.GONE);
        }

        // The block message is shown or hidden on every bind, so a recycled card never keeps the
        // previous voucher's message.
        if (StringUtils.isNullOrEmptyLiteral(vouchersVo.getBlockMessage())) {
            viewHolder.blockMessageText.setVisibility(View.GONE);
        } else {
            viewHolder.blockMessageText.setVisibility(View.VISIBLE);
            viewHolder.blockMessageText.setText(vouchersVo.getBlockMessage());
        }

        // The toggle carries both the holder and the item under keyed tags, because its click
        // rebinds that one holder in place.
        viewHolder.expandToggle.setTag(R.id.a0g, viewHolder);
        viewHolder.expandToggle.setTag(R.id.a0h, itemVo);
        viewHolder.expandToggle.setOnClickListener(this);
    }

    /**
     * Rebuilds extendLayout from scratch: removeAllViews runs before the loop, so repeated toggles
     * do not stack duplicate rows. An empty or null description list only hides the layout.
     */
    private void bindExtendDescriptions(VoucherViewHolder viewHolder, VoucherVo vouchersVo, int voucherType) {
        List<VoucherExtendDescriptions> descriptions = vouchersVo.getExtendDescriptions();
        if (!AppUtils.getCollectionUtils().isEmpty(descriptions)) {
            viewHolder.extendLayout.removeAllViews();
            for (VoucherExtendDescriptions extendDescriptions : descriptions) {
                if (extendDescriptions != null) {
                    int titleColor;
                    int contentColor;
                    // Types 2, 4 and 5 use colour ku for both title and body, and every other type
                    // uses kv. Null entries are skipped and add no views.
                    switch (voucherType) {
                        case 2:
                        case 4:
                        case 5:
                            titleColor = AppUtils.getAppProvider().getColor(R.color.ku);
                            contentColor = AppUtils.getAppProvider().getColor(R.color.ku);
                            break;
                        default:
                            titleColor = AppUtils.getAppProvider().getColor(R.color.kv);
                            contentColor = AppUtils.getAppProvider().getColor(R.color.kv);
                            break;
                    }
                    // Each description adds two views: an 11dp title with no padding, then an 11dp
                    // body with 4dp top padding and 2dp extra line spacing. Both take the full
                    // width.
                    TextView titleTextView = new TextView(mContext);
                    titleTextView.setText(extendDescriptions.getTitle());
                    titleTextView.setPadding(0, 0, 0, 0);

                    titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    titleTextView.setTextColor(titleColor);
                    titleTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    viewHolder.extendLayout.addView(titleTextView);

                    TextView contentTextView = new TextView(mContext);
                    contentTextView.setText(extendDescriptions.getContent());
                    contentTextView.setPadding(0, dp4, 0, 0);

                    contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    contentTextView.setTextColor(contentColor);
                    contentTextView.setLineSpacing(dp2, 1f);
                    contentTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    viewHolder.extendLayout.addView(contentTextView);
                }
            }
            viewHolder.extendLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.extendLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when both parts are missing: the block message is empty and
     * isPackDescriptionsEmpty finds no text.
     */
    private boolean isEmptyVoucher(VoucherVo vouchersVo) {
        return StringUtils.isNullOrEmptyLiteral(vouchersVo.getBlockMessage())
                && isPackDescriptionsEmpty(vouchersVo.getPackDescriptions());
    }

    /**
     * Returns true for a null array, an empty array, or one where no entry passes
     * StringUtils.isNotEmpty. Example: {"", "a"} returns false as soon as it reaches "a".
     */
    private boolean isPackDescriptionsEmpty(String[] packDescriptions) {
        if (packDescriptions == null) {
            return true;
        }
        for (String descriptions : packDescriptions) {
            if (StringUtils.isNotEmpty(descriptions)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Both views are tagged with the item, but onClick's branch for them ignores the tag and
     * always reports (null, 0).
     */
    private void bindSelect(SelectViewHolder holder, VoucherItemVo itemVo) {
        holder.checkIcon.setTag(itemVo);
        holder.checkText.setTag(itemVo);

        // The icon shows drawable w4 when the row's item is selected and w7 otherwise.
        if (itemVo.isSelected()) {
            holder.checkIcon.setImageDrawable(AppUtils.getAppProvider().getDrawable(R.drawable.w4));
        } else {
            holder.checkIcon.setImageDrawable(AppUtils.getAppProvider().getDrawable(R.drawable.w7));
        }
        holder.checkIcon.setOnClickListener(this);
        holder.checkText.setOnClickListener(this);
    }

    /**
     * The banner is stretched to the full screen width, and its height is set through the view's
     * aspect ratio of 5.0. Without a VoucherOpVo the image is hidden and gets no click listener.
     */
    private void bindImage(ImageViewHolder holder, VoucherItemVo vouchersVo) {
        if (vouchersVo.getVoucherOpVo() != null) {
            holder.image.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
            layoutParams.width = AppUtils.getDeviceInfo().getScreenWidth();
            holder.image.setAspectRatio(5.0f);
            holder.image.setLayoutParams(layoutParams);
            ImageUrlUtils.loadImageUrl(holder.image, vouchersVo.getVoucherOpVo().getRedListImageUrl());
            holder.image.setTag(vouchersVo);
            holder.image.setOnClickListener(this);
        } else {
            holder.image.setVisibility(View.GONE);
        }
    }

    private void bindEmpty(EmptyViewHolder holder, VoucherItemVo itemVo) {
        holder.emptyText.setText(itemVo.getEmptyText());
    }

    /**
     * Returns the item's own type, which is the same value createVoucherViewHolder switches on.
     * With no list it falls back to RecyclerView's default type.
     */
    @Override
    public int getItemViewType(int position) {
        if (this.vouchers != null) {
            return this.vouchers.get(position).getType();
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        if (this.vouchers != null) {
            return this.vouchers.size();
        }
        return 0;
    }

    /**
     * Branches on the clicked view's id, not on the row. The items used here come from tags set
     * during binding, so clicks always act on the item last bound to that view.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the "no use" row clears the stored envelope id, reports a null item at index
            // 0, then redraws every row so their selection icons update. Without a listener,
            // nothing happens.
            case R.id.aci:
            case R.id.rj:
                if (this.listener != null) {
                    redEnvelopeId = "";
                    this.listener.onVoucherClick(null, 0);
                    notifyDataSetChanged();
                }
                break;
            case R.id.e7: {
                // The holder and item come from the keyed tags set at the end of bindActions. A
                // card that passed isEmptyVoucher keeps its toggle hidden, so this branch is only
                // reached from a toggle that is showing.
                VoucherViewHolder viewHolder = (VoucherViewHolder) v.getTag(R.id.a0g);
                VoucherItemVo itemVo = (VoucherItemVo) v.getTag(R.id.a0h);
                VoucherVo vouchersVo = itemVo.getVoucher();
                if (vouchersVo == null) {
                    return;
                }
                if (vouchersVo.getPackDescriptions() == null) {
                    return;
                }
                // The flipped flag is stored on the VoucherVo itself, and only this one holder is
                // rebound; the rest of the list is not redrawn.
                vouchersVo.setNeedShowAllDescription(!vouchersVo.isNeedShowAllDescription());
                bindActions(viewHolder, itemVo);
                break;
            }
            case R.id.ad5:
            case R.id.rk:
                if (this.listener != null) {
                    this.listener.onEmptyActionClick();
                }
                break;
            case R.id.aei:
            case R.id.xf:
                // Both the card body and its action view carry the plain item tag. The voucher
                // type decides what a tap does, and types 2, 4 and 5 do nothing.
                VoucherItemVo itemVo = (VoucherItemVo) v.getTag();
                if (itemVo == null || itemVo.getVoucher() == null) {
                    return;
                }
                switch (itemVo.getVoucherType()) {
                    case 1:
                        if (this.listener != null) {
                            // The index comes from indexOf, so it is -1 when the list is null or
                            // does not contain the item.
                            redEnvelopeId = itemVo.getVoucher().getRedEnvelopeId();
                            this.listener.onVoucherClick(itemVo, this.vouchers == null ? -1 : this.vouchers.indexOf(itemVo));
                        }
                        break;
                    // Type 3 reacts only to the action view. A tap on the card body reaches this
                    // case but does nothing.
                    case 3:
                        // Opens the voucher's link, or the main page when it has none
                        if (mContext != null && v.getId() == R.id.aei) {
                            if (StringUtils.isNotEmpty(itemVo.getVoucher().getLink())) {
                                Router.parseUrl(itemVo.getVoucher().getLink()).navigate(mContext);
                            } else {
                                Router.createJumpBus()
                                        .setTradeLine("core")
                                        .setPageType("mainpage")
                                        .setAction("jump")
                                        .navigate(mContext);
                            }
                        }
                        break;
                }
                break;
            // A banner tap navigates only when the VoucherOpVo has a non-empty unified link and a
            // context is available.
            case R.id.c_:
                VoucherItemVo vouchersVo = (VoucherItemVo) v.getTag();
                if (vouchersVo.getVoucherOpVo() != null
                        && StringUtils.isNotEmpty(vouchersVo.getVoucherOpVo().getUnifiedLink())
                        && mContext != null) {
                    Router.parseUrl(vouchersVo.getVoucherOpVo().getUnifiedLink()).navigate(mContext);
                }
                break;
        }
    }

    /**
     * Replaces any earlier listener. Passing null stops selection and empty-action callbacks, and
     * the "no use" tap then no longer refreshes the list.
     */
    public void setActionListener(VoucherActionListener listener) {
        this.listener = listener;
    }

    /**
     * Maps voucher types 1 to 5 to fixed label strings; any other type gets an empty string.
     */
    private String getVoucherTypeName(int type) {
        String name = "";
        switch (type) {
            case 1:
                name = "使用";
                break;
            case 2:
                name = "商品不可用";
                break;
            case 3:
                name = "去使用";
                break;
            case 4:
                name = "已使用";
                break;
            case 5:
                name = "已过期";
                break;
        }
        return name;
    }
}
