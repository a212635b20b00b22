/*
 * Dialog presenter that shows a titled vertical list of publish entries taken from a
 * PublishEntryResp. bindView finds the views and wires the close button, list layout, row spacing
 * and adapter, then logs the show event. initViews reads the config data, sets the title, sizes
 * the list and passes the entries to the adapter; it uses views found in bindView, so it must run
 * after it. Tapping an entry navigates to its jump URL, logs the item's name and closes the
 * dialog.
 */
package com.ralsavex.modulecheckpublish.secondhand.entry;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralsavex.check.base.view.irecycler.OnItemClickListener;
import com.ralsavex.checkidentify.log.IdentifyLog;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.secondhand.entry.adapter.EntryAdapter;
import com.ralsavex.modulecheckpublish.secondhand.entry.vo.EntryVo;
import com.ralsavex.modulecheckpublish.secondhand.entry.vo.PublishEntryResp;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.config.DialogDataType;
import com.ralsavex.uilib.dialog.event.StateFlags;
import com.ralsavex.uilib.dialog.presenter.BaseDialogPresenter;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

/**
 * Description : 二手发布-入口弹框
 */
@DialogDataType(name = "SECOND_HAND_PUBLISH_ENTRY_DIALOG")
public class EntryDialog extends BaseDialogPresenter<PublishEntryResp> implements OnItemClickListener<EntryVo> {

    private View mView;
    private View closeButton;
    private TextView titleView;
    private RecyclerView entryList;
    private EntryAdapter entryAdapter;
    private PublishEntryResp entryData;

    /**
     * Upper limit for the list height, half the screen height in pixels, computed once when the
     * presenter is created.
     */
    private final int maxListHeight = AppUtils.getDeviceInfo().getScreenHeight() / 2;
    /**
     * Pixel sizes computed once: dp16 is the side inset, dp12 the gap above each row, dp30 the
     * extra gap under the last row, and dp80 the row height assumed when sizing the list.
     */
    private final int dp16 = AppUtils.getDimensionProvider().dp2px(16);
    private final int dp12 = AppUtils.getDimensionProvider().dp2px(12);
    private final int dp30 = AppUtils.getDimensionProvider().dp2px(30);
    private final int dp80 = AppUtils.getDimensionProvider().dp2px(80);

    @Override
    protected void bindView(BaseDialogPresenter<PublishEntryResp> self, @NonNull View view) {
        mView = view;
        closeButton = mView.findViewById(R.id.dialog_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while StateFlags.dismissing is set does nothing, so the dialog is not
                // released a second time during a dismissal.
                if (!StateFlags.dismissing) {
                    EntryDialog.this.release();
                }
            }
        });
        titleView = mView.findViewById(R.id.dialog_title_text);
        entryList = mView.findViewById(R.id.entry_container);
        entryList.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false));
        entryList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.left = dp16;
                outRect.right = dp16;
                outRect.top = dp12;
                // Only the last row gets the dp30 bottom gap. getItemOffsets runs only for
                // laid-out children, which exist only after setAdapter below, so entryAdapter is
                // assigned by the time this is read.
                if (parent.getChildAdapterPosition(view) == entryAdapter.getItemCount() - 1) {
                    outRect.bottom = dp30;
                }
            }
        });
        entryAdapter = new EntryAdapter();
        entryList.setAdapter(entryAdapter);
        entryAdapter.setItemClickListener(this);
        IdentifyLog.logEvent("SHPublishAlertPannel", "AlertShow");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.check_publish_dialog_second_hand_publish_entry;
    }

    @Override
    protected void initViews() {
        DialogConfig<PublishEntryResp> config = getConfig();
        // With no config or no data the title and list stay empty, and the list keeps its layout
        // height.
        if (config == null || config.getData() == null) {
            return;
        }
        entryData = config.getData();
        titleView.setText(entryData.getTitle());
        int size = AppUtils.getCollectionUtils().getSize(config.getData().getEntryList());
        // Each row is counted as dp80 plus its dp12 top gap, with dp30 added for the last row's
        // bottom gap, and the total is capped at half the screen. For example, 3 entries at
        // density 2 give 3*(160+24)+60 = 612 px.
        entryList.getLayoutParams().height = Math.min(size * (dp80 + dp12) + dp30, maxListHeight);
        entryAdapter.setData(config.getData().getEntryList());
    }

    @Override
    public void onItemClick(int pos, EntryVo item, View view) {
        // A null item skips navigation and logging, but the dialog still closes below.
        if (item != null) {
            Router.parseUrl(item.getJumpUrl()).navigate(getContext());
            IdentifyLog.logEvent("SHPublishAlertPannel", "ItemClick", "itemName", item.getName());
        }
        release();
    }
}
