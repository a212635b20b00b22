/*
 * Builds the first step of a size-choosing panel: a product logo, a headline price, a size grid
 * and two tabs, with tab 0 for buying now and tab 1 for a buying demand. bindDialogParams stores
 * the ChooseSizeDialogParamsOfBuyV2 and the starting selection, then refreshPanel redraws
 * everything from those params and the current tabId. Tab clicks write the new tabId back into the
 * params and redraw. The grid asks formatSizePrice for each cell's price, so cell prices follow
 * the active tab. Size, refresh and demand-link taps leave through listeners, tracking or the
 * router, and slideIn and slideOut move the panel horizontally.
 */
package com.ralsavex.check.bussiness.goods.dialog.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.bussiness.goods.dialog.adapter.SizePriceAdapter;
import com.ralsavex.check.bussiness.goods.dialog.callback.RefreshListener;
import com.ralsavex.check.bussiness.goods.dialog.callback.SizeSelectListener;
import com.ralsavex.check.bussiness.goods.dialog.vo.OpBtnVo;
import com.ralsavex.check.bussiness.goods.dialog.vo.SizeWithPrice;
import com.ralsavex.check.bussiness.goods.interfaces.ISizePrice;
import com.ralsavex.check.bussiness.goods.model.ChooseSizeDialogParamsOfBuyV2;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.common.util.PriceFormatter;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.uilib.common.ZZRelativeLayout;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

public class BuySpuStepOnePanel extends ZZRelativeLayout implements View.OnClickListener {
    private ZZSimpleDraweeView logoView;
    private ZZTextView priceView;
    private ZZTextView sizeLabelView;
    private ZZTextView selectedSizeView;
    protected View refreshButton;

    private SizePanelView sizePanel;

    private View indicatorView;
    private TextView normalTab;
    private TextView demandTab;
    private ZZTextView demandTextView;
    private ImageView demandIconView;

    protected ChooseSizeDialogParamsOfBuyV2 dialogParams;

    protected SizeSelectListener sizeChangeListener;
    protected RefreshListener refreshListener;

    /**
     * Extra width added on each side of the tab indicator: 4 dp, in pixels.
     */
    private int tabPadding = AppUtils.getDimensionProvider().dp2px(4f);

    /**
     * 0 selects the buy-now tab and 1 the demand tab, matching isDemandTab and the tracking
     * values.
     */
    private int tabId = 0;
    /**
     * This is the grid selection handed in by bindDialogParams. refreshPanel passes it to the grid
     * on every redraw, while size taps update only the grid, so a tab switch shows this stored
     * position again.
     */
    private int selectedPos = -1;
    /**
     * Set while a slide animation runs, so that slideIn and slideOut ignore calls that would
     * overlap it.
     */
    private boolean animating = false;

    public BuySpuStepOnePanel(Context context) {
        super(context);
        initView();
    }

    public BuySpuStepOnePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BuySpuStepOnePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflation must come first, because the binding steps find their views in the inflated
     * layout.
     */
    protected void initView() {
        inflate(getContext(), R.layout.re, this);
        bindTabViews();
        bindPriceViews();
        initSizePanel();
    }

    private void bindTabViews() {
        normalTab = findViewById(R.id.o8);
        demandTab = findViewById(R.id.o7);
        indicatorView = findViewById(R.id.o9);
        // The indicator is half of the screen width less 20 dp per side, plus tabPadding on each
        // side. At 1080 px and density 3 this gives (1080 - 120) / 2 + 24 = 504 px.
        indicatorView.getLayoutParams().width = tabPadding * 2 + (AppUtils.getDeviceInfo().getScreenWidth() - AppUtils.getDimensionProvider().dp2px(20f) * 2) / 2;
        normalTab.setOnClickListener(this);
        demandTab.setOnClickListener(this);
    }

    private void bindPriceViews() {
        logoView = findViewById(R.id.nr);
        priceView = findViewById(R.id.ns);
        sizeLabelView = findViewById(R.id.nx);
        selectedSizeView = findViewById(R.id.ny);
        demandTextView = findViewById(R.id.nw);
        demandIconView = findViewById(R.id.nv);
        refreshButton = findViewById(R.id.nu);
        refreshButton.setOnClickListener(this);
        demandTextView.setOnClickListener(this);
        demandIconView.setOnClickListener(this);
    }

    private void initSizePanel() {
        sizePanel = findViewById(R.id.o5);
        sizePanel.setCallback(new SizeSelectListener() {
            @Override
            public void onSizeSelected(int pos, ISizePrice sizePrice) {
                // The grid's selection is updated before tracking and before the outside listener,
                // so the grid already shows the new cell when they run.
                sizePanel.setSelectedPos(pos);
                trackSizeClick(sizePrice);
                if (sizeChangeListener != null) {
                    sizeChangeListener.onSizeSelected(pos, sizePrice);
                }
            }
        });
        // Selection and prices are always on in this panel. Price text is delegated to
        // formatSizePrice, so it depends on the tab that is active when the cells bind.
        sizePanel.setSizePriceSelector(new SizePriceAdapter.SizePriceSelector() {
            @Override
            public boolean isSelectionEnabled() {
                return true;
            }

            @Override
            public boolean isPriceVisible() {
                return true;
            }

            @Override
            public String formatPrice(ISizePrice sizePrice) {
                return formatSizePrice(sizePrice);
            }
        });
    }

    public void setOnSizeChangedListener(SizeSelectListener sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
    }

    public void setOnRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public boolean isDemandTab() {
        return tabId == 1;
    }

    /**
     * Returns the cell price for the active tab: the plain price on tab 0 and the parsed demand
     * price on tab 1. Anything that is not a SizeWithPrice, or any other tabId, gives an empty
     * string. For example, on tab 1 a demand price of "599" returns "599", while "0" or a missing
     * demand item returns "".
     */
    public String formatSizePrice(ISizePrice sizePrice) {
        if (sizePrice instanceof SizeWithPrice) {
            switch (tabId) {
                case 0:
                    return ((SizeWithPrice) sizePrice).getPrice();
                case 1:
                    // 求购页签只展示大于 0 的求购价
                    OpBtnVo demand = ((SizeWithPrice) sizePrice).getBuyDemandItem();
                    int price = 0;
                    if (demand != null) {
                        price = AppUtils.getNumberParser().parseInt(demand.getPrice());
                    }
                    return price > 0 ? String.valueOf(price) : "";
            }
        }
        return "";

    }

    /**
     * Redraws the tabs, the demand link, the grid and the headline from dialogParams and tabId.
     * bindDialogParams must have run first, because every step here reads dialogParams.
     */
    private void refreshPanel() {
        normalTab.setSelected(tabId == 0);
        demandTab.setSelected(tabId == 1);
        // The demand link shows only on tab 1, and only when both its text and its URL are
        // non-empty.
        if (TextUtils.isEmpty(dialogParams.getBuyingDemandText())
                || TextUtils.isEmpty(dialogParams.getBuyingDemandUrl()) ||
                tabId != 1
                ) {
            demandTextView.setVisibility(GONE);
            demandIconView.setVisibility(GONE);
        } else {
            demandTextView.setVisibility(VISIBLE);
            demandIconView.setVisibility(VISIBLE);
            demandTextView.setText(dialogParams.getBuyingDemandText());
        }

        // Rebinding the grid here is what makes cell prices switch with the tab, because the
        // selector reads tabId during binding.
        sizePanel.updateSizes(dialogParams.getSizeList(), selectedPos);
        // With no size chosen, tab 0 shows the minimum price while any other tab shows an
        // explanatory line in the default typeface. With a size chosen, the headline is that
        // size's price for the active tab.
        if (dialogParams.getSelectedSize() == null) {
            if (tabId == 0) {
                priceView.setText(PriceFormatter.formatPriceSpan(dialogParams.getMinPrice(), 20, 30));
                TypefaceUtils.applyExtraBoldTypeface(priceView);
                sizeLabelView.setText(dialogParams.getSelectSizeStr());
                ((RelativeLayout.LayoutParams) sizeLabelView.getLayoutParams()).bottomMargin = AppUtils.getDimensionProvider().dp2px(8f);
            } else {
                priceView.setText("下方价格为最高求购价");
                priceView.setTypeface(Typeface.DEFAULT);
                sizeLabelView.setText("选择你想求购的尺码");
                ((RelativeLayout.LayoutParams) sizeLabelView.getLayoutParams()).bottomMargin = 0;
            }
            // INVISIBLE rather than GONE keeps the space the selected size view takes in the
            // layout.
            selectedSizeView.setVisibility(INVISIBLE);
        } else {
            priceView.setText(PriceFormatter.formatPriceSpan(formatSizePrice(dialogParams.getSelectedSize()), 20, 30));
            TypefaceUtils.applyExtraBoldTypeface(priceView);
            sizeLabelView.setText(String.format(AppUtils.getAppProvider().getString(R.string.o_), dialogParams.getUnitName()));
            ((RelativeLayout.LayoutParams) sizeLabelView.getLayoutParams()).bottomMargin = AppUtils.getDimensionProvider().dp2px(8f);
            selectedSizeView.setText(dialogParams.getSelectedSize().getSize());
            selectedSizeView.setVisibility(VISIBLE);
        }

        // Posted to the view's queue so the selected tab's x position is read after the redraw
        // above has been laid out.
        post(new Runnable() {
            @Override
            public void run() {
                animateIndicator((normalTab.isSelected() ? normalTab : demandTab).getX());
            }
        });
    }

    private void animateIndicator(float x) {
        // Animates from wherever the indicator sits now, so an interrupted move continues from its
        // current offset.
        ObjectAnimator.ofFloat(indicatorView, "translationX", indicatorView.getTranslationX(), x).setDuration(300).start();
    }

    /**
     * The tab is read back from the params, so a tab chosen earlier and written back by onClick
     * survives a rebind.
     */
    public void bindDialogParams(ChooseSizeDialogParamsOfBuyV2 dialogParams, int selectedPos) {
        this.dialogParams = dialogParams;
        logoView.setImageURI(ImageUrlUtils.getMediumImageUrl(this.dialogParams.getSpuLogoUrl()));
        tabId = this.dialogParams.getTabId();
        this.selectedPos = selectedPos;
        refreshPanel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.o8:
                tabId = 0;
                // The chosen tab is written back so the params carry it into later binds.
                dialogParams.setTabId(tabId);
                refreshPanel();
                break;
            case R.id.o7:
                tabId = 1;
                dialogParams.setTabId(tabId);
                refreshPanel();
                break;
            case R.id.nw:
            case R.id.nv:
                openDemandUrl();
                break;
            case R.id.nu:
                startRefresh();
                break;
        }
    }

    private void trackSizeClick(ISizePrice size) {
        // Sends one tracking event with the params' identifiers, the tab as buyNow or buyDemand,
        // and the size name, or an empty string when the size is null.
        LegoUtil.trackWithParams("BuySizePanelOne", "clickSize",
                "from", dialogParams.getFrom(),
                "metric", dialogParams.getMetric(),
                "spuId", dialogParams.getSpuId(),
                "showFrom", String.valueOf(dialogParams.getShowFrom()),
                "tabId", tabId == 0 ? "buyNow" : "buyDemand",
                "size", size != null ? size.getSize() : ""
        );
    }

    private void openDemandUrl() {
        // Navigation happens only for a non-empty demand URL, as checked through the tool helper.
        if (!AppUtils.getToolUtils().isEmpty(dialogParams.getBuyingDemandUrl(), false)) {
            Router.parseUrl(dialogParams.getBuyingDemandUrl()).navigate(getContext());
        }
    }

    private void startRefresh() {
        // The button animation starts even when no listener is set.
        refreshButton.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.a_));
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void slideIn() {
        if (animating) {
            return;
        }
        setVisibility(VISIBLE);
        // Slides in from one screen width to the left; the panel is made visible just before so
        // the motion can be seen.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", -AppUtils.getDeviceInfo().getScreenWidth(), 0).setDuration(360);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    public void slideOut() {
        if (animating) {
            return;
        }
        // Slides left by one screen width; the panel is hidden with GONE only once the motion
        // ends.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", 0, -AppUtils.getDeviceInfo().getScreenWidth()).setDuration(360);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

}
