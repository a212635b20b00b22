/*
 * Renders the consign info module: label and value rows, some with a copy button, plus up to three
 * action buttons built from the module's button list. bindData picks the module by the view's
 * Integer tag, rebuilds the rows and places the buttons from the rightmost slot leftward, keeping
 * the created handlers in buttonActions. While the view is attached it is registered on the event
 * bus, and each AccountChangedEvent is passed on to every stored handler. onClick copies the
 * module's order id when the view with id a04 is tapped.
 */
package com.ralsavex.check.bussiness.consign.detail.view;

import com.ralsavex.check.bussiness.noorderconsign.detail.view.ConsignDetailItemView;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.R;
import com.ralsavex.check.base.event.AccountChangedEvent;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.bussiness.consign.detail.handler.ConsignButtonHandler;
import com.ralsavex.check.bussiness.consign.detail.util.ConsignButtonFactory;
import com.ralsavex.check.bussiness.consign.detail.vo.ConsignButtonVo;
import com.ralsavex.check.bussiness.noorderconsign.detail.vo.NoOrderConsignDetailModuleVo;
import com.ralsavex.check.bussiness.noorderconsign.detail.vo.NoOrderConsignDetailListVo;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.modulecheckpublish.sellingdetail.vo.ConsignInfoItemVo;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConsignDetailInfoView extends ConstraintLayout implements View.OnClickListener, ConsignDetailItemView {

    private LinearLayout infoContainer;
    private TextView firstBtn;
    private TextView secondBtn;
    private TextView thirdBtn;
    private TextView mTitleTv;
    private View buttonDivider;
    private View buttonArea;
    private NoOrderConsignDetailModuleVo moduleVo;
    /**
     * Holds the handlers from the last bind that had buttons. The account-change subscriber reads
     * them. A bind whose module has no buttons leaves the previous list in place.
     */
    private List<ConsignButtonHandler> buttonActions;

    public ConsignDetailInfoView(Context context) {
        this(context, null);
    }

    public ConsignDetailInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConsignDetailInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    /**
     * No listeners are set here; the copy buttons get theirs per row in fillInfoItems.
     */
    private void init(Context context) {
        inflate(context, R.layout.ga, this);

        infoContainer = (LinearLayout) findViewById(R.id.a07);
        firstBtn = (TextView) findViewById(R.id.zx);
        secondBtn = (TextView) findViewById(R.id.zy);
        thirdBtn = (TextView) findViewById(R.id.zz);
        mTitleTv = (TextView) findViewById(R.id.wa);
        buttonDivider = findViewById(R.id.a7r);
        buttonArea = findViewById(R.id.da);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.a04) {
            // Nothing is copied until a module has been bound.
            if (moduleVo == null) {
                return;
            }
            // ClipData and the android.content ClipboardManager exist from Honeycomb on; older
            // releases only have the text-based clipboard with setText.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager cm = (ClipboardManager) AppUtil.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (cm != null) {
                    cm.setPrimaryClip(ClipData.newPlainText(null, moduleVo.getOrderId()));
                }
            } else {
                android.text.ClipboardManager cm = (android.text.ClipboardManager) AppUtil.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (cm != null) {
                    cm.setText(moduleVo.getOrderId());
                }
            }
            // The success toast follows the copy step on both API branches.
            ToastMaker.make(AppUtils.getAppProvider().getString(R.string.kg), ToastStyle.SUCCESS).show();
        }
    }

    @Override
    public void bindData(BaseFragment baseFragment, NoOrderConsignDetailListVo detailVo, String detailId) {
        // The tag is the module's index in the detail list; if it is not an Integer, the previous
        // module is kept.
        if (getTag() instanceof Integer) {
            moduleVo = AppUtils.getCollectionUtils().getItem(detailVo.getConsignDetailModuleVoList(), (Integer) getTag());
        }

        if (moduleVo != null) {
            fillInfoItems(moduleVo.getItems());

            List<ConsignButtonVo> buttons = moduleVo.getButtons();
            if (AppUtils.getCollectionUtils().isEmpty(buttons)) {
                buttonDivider.setVisibility(GONE);
                buttonArea.setVisibility(GONE);
            } else {
                buttonDivider.setVisibility(VISIBLE);
                buttonArea.setVisibility(VISIBLE);

                // Buttons fill the slots from the right: a single button goes to the third slot,
                // and two buttons A and B go to the second and third slots with the first hidden.
                if (buttons.size() == 1) {
                    firstBtn.setVisibility(GONE);
                    secondBtn.setVisibility(GONE);
                    thirdBtn.setVisibility(VISIBLE);

                    thirdBtn.setText(buttons.get(0).getName());
                    buttonActions = ConsignButtonFactory.createActions(baseFragment, buttons);
                    // A listener is set only when a handler exists at that index.
                    if (AppUtils.getCollectionUtils().getItem(buttonActions, 0) != null) {
                        thirdBtn.setOnClickListener(AppUtils.getCollectionUtils().getItem(buttonActions, 0));
                    }
                } else if (buttons.size() == 2) {
                    firstBtn.setVisibility(GONE);
                    secondBtn.setVisibility(VISIBLE);
                    thirdBtn.setVisibility(VISIBLE);

                    secondBtn.setText(buttons.get(0).getName());
                    thirdBtn.setText(buttons.get(1).getName());
                    buttonActions = ConsignButtonFactory.createActions(baseFragment, buttons);
                    if (AppUtils.getCollectionUtils().getItem(buttonActions, 0) != null) {
                        secondBtn.setOnClickListener(AppUtils.getCollectionUtils().getItem(buttonActions, 0));
                    }
                    if (AppUtils.getCollectionUtils().getItem(buttonActions, 1) != null) {
                        thirdBtn.setOnClickListener(AppUtils.getCollectionUtils().getItem(buttonActions, 1));
                    }
                } else {
                    // With three or more buttons only the first three are shown; any further
                    // buttons get handlers but no slot.
                    firstBtn.setVisibility(VISIBLE);
                    secondBtn.setVisibility(VISIBLE);
                    thirdBtn.setVisibility(VISIBLE);

                    firstBtn.setText(buttons.get(0).getName());
                    secondBtn.setText(buttons.get(1).getName());
                    thirdBtn.setText(buttons.get(2).getName());
                    buttonActions = ConsignButtonFactory.createActions(baseFragment, buttons);
                    if (AppUtils.getCollectionUtils().getItem(buttonActions, 0) != null) {
                        firstBtn.setOnClickListener(AppUtils.getCollectionUtils().getItem(buttonActions, 0));
                    }
                    if (AppUtils.getCollectionUtils().getItem(buttonActions, 1) != null) {
                        secondBtn.setOnClickListener(AppUtils.getCollectionUtils().getItem(buttonActions, 1));
                    }
                    if (AppUtils.getCollectionUtils().getItem(buttonActions, 2) != null) {
                        thirdBtn.setOnClickListener(AppUtils.getCollectionUtils().getItem(buttonActions, 2));
                    }
                }
            }
        }
    }

    /**
     * Clears and rebuilds the rows on every bind; null items are skipped, and a null or empty list
     * leaves the container empty.
     */
    private void fillInfoItems(List<ConsignInfoItemVo> infoItems) {
        infoContainer.removeAllViews();

        for (int index = 0; index < AppUtils.getCollectionUtils().getSize(infoItems); index++) {
            // Declared final so the anonymous copy listener can capture the item.
            final ConsignInfoItemVo itemVo = AppUtils.getCollectionUtils().getItem(infoItems, index);
            if (itemVo == null) {
                continue;
            }

            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.l9, infoContainer, false);
            TextView titleTv = (TextView) itemView.findViewById(R.id.aav);
            TextView contentTv = (TextView) itemView.findViewById(R.id.aet);
            TextView copyBtn = (TextView) itemView.findViewById(R.id.gg);

            titleTv.setText(itemVo.getName());
            contentTv.setText(itemVo.getContent());
            // The copy button appears only for items that allow copying.
            copyBtn.setVisibility(itemVo.isCopyEnabled() ? VISIBLE : GONE);
            copyBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the item's content and shows a success toast that starts with the
                    // item's name.
                    AppUtil.copyToClipboard(itemVo.getContent());
                    ToastMaker.make(String.format("%s复制成功", itemVo.getName()), ToastStyle.SUCCESS).show();
                }
            });
            infoContainer.addView(itemView);
        }
    }

    public String getModuleId() {
        return NoOrderConsignDetailModuleVo.MODULE_CONSIGN_INFO;
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread. Each stored handler receives
     * onActivityResult with the fixed values 0, 1001 and null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountChangedEvent event) {
        for (int index = 0; index < AppUtils.getCollectionUtils().getSize(buttonActions); index++) {
            AppUtils.getCollectionUtils().getItem(buttonActions, index).onActivityResult(0, 1001, null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach limits event delivery to the time the
        // view is on screen, and keeps the bus from holding a detached view.
        EventBusHelper.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusHelper.unregister(this);
    }
}
