/*
 * Dialog presenter that shows a three-column grid of share platforms taken from the dialog's
 * ShareDialogContent, with an optional title. initViews maps each platform to its PlatformItem,
 * hands the list to ShareAdapter and registers itself as the item listener. Picking a platform
 * sends that platform back under code 2 and releases the dialog, while the cancel view sends code
 * 1004 and releases it. Fields marked with ViewId are filled by ViewIdBinder in bindView.
 */
package com.ralsavex.check.common.share;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.common.share.adapter.ShareAdapter;
import com.ralsavex.check.common.share.model.PlatformItem;
import com.ralsavex.check.common.share.model.ShareDialogContent;
import com.ralsavex.check.support.share.platform.SharePlatform;
import com.ralsavex.check.support.ui.common.ZZRecyclerView;
import com.ralsavex.uilib.dialog.config.DialogDataType;
import com.ralsavex.uilib.dialog.presenter.BaseDialogPresenter;
import com.ralsavex.uilib.dialog.utils.ViewIdBinder;
import com.ralsavex.uilib.dialog.utils.ViewId;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 分享弹框
 */
@DialogDataType(name = "shareDialog")
public class ShareDialog extends BaseDialogPresenter<ShareDialogContent> implements View.OnClickListener, ShareAdapter.OnItemClickListener {
    @ViewId(id = R.id.dz)
    @Keep
    private ZZRecyclerView mChannelRecyclerView;
    @ViewId(id = R.id.dk, needClickListener = true)
    @Keep
    private View cancel;
    @ViewId(id = R.id.title)
    @Keep
    private TextView mTitleTv;
    private List<PlatformItem> platformItems;
    private ShareAdapter shareAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.hw;
    }

    @Override
    protected void initViews() {
        ShareDialogContent content = getConfig().getData();
        SharePlatform[] platforms = null;
        String title = null;
        if (content != null) {
            platforms = content.getPlatforms();
            title = content.getShareTitle();
        }
        platformItems = new ArrayList<>();
        for (int i = 0; i < AppUtils.getCollectionUtils().getLength(platforms); i++) {
            SharePlatform platform = AppUtils.getCollectionUtils().getItem(platforms, i);
            // fromPlatform gives null for a platform outside its table; that null still takes a
            // slot, and the adapter leaves that cell unbound.
            platformItems.add(PlatformItem.fromPlatform(platform));
        }

        shareAdapter = new ShareAdapter(platformItems);
        // Three columns, so six platforms fill two rows.
        mChannelRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mChannelRecyclerView.setAdapter(shareAdapter);
        shareAdapter.setListener(this);

        // With no title, the list gets a drawable background; with a title, a plain color.
        if (TextUtils.isEmpty(title)) {
            mTitleTv.setVisibility(View.GONE);
            mChannelRecyclerView.setBackgroundResource(R.drawable.jv);
        } else {
            mTitleTv.setVisibility(View.VISIBLE);
            mTitleTv.setText(title);
            mChannelRecyclerView.setBackgroundColor(AppUtils.getAppProvider().getColor(R.color.dp));
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.dk) {
            sendCode(1004);
            release();
        }
    }

    @Override
    protected void bindView(BaseDialogPresenter presenter, @NonNull View view) {
        ViewIdBinder.bind(presenter, view);
    }

    @Override
    public void onItemClick(PlatformItem item, int pos) {
        // Guards against an item the adapter passed as null, so nothing is sent and the dialog
        // stays open.
        if (item == null) {
            return;
        }
        sendData(2, item.getPlatform());
        release();
    }

}
