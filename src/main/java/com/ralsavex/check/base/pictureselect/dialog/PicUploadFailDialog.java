/*
 * Shows the pictures that failed to upload in a horizontal list, with a sure button and an
 * optional cancel button. Whichever button is tapped is reported through sendCode, 1002 for sure
 * and 1001 for cancel, and the dialog then closes. bindView wires the clicks and the layout
 * manager. initViews builds the adapter from the config's failed paths and decides whether the
 * cancel button shows.
 */
package com.ralsavex.check.base.pictureselect.dialog;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.ralsavex.check.base.R;
import com.ralsavex.check.base.pictureselect.adapter.UploadFailAdapter;
import com.ralsavex.uilib.common.ZZRecyclerView;
import com.ralsavex.uilib.common.ZZTextView;
import com.ralsavex.uilib.dialog.config.DialogDataType;
import com.ralsavex.uilib.dialog.presenter.BaseDialogPresenter;

import java.util.List;

/**
 * 图片上传失败弹框
 *
 */

@DialogDataType(name = "picUploadFailDialog")
public class PicUploadFailDialog extends BaseDialogPresenter<PicUploadFailDialog.UploadFailDialogConfig> implements View.OnClickListener {

    protected ZZTextView titleText;

    private ZZRecyclerView failRecyclerView;

    private ZZTextView cancelButton;

    private ZZTextView sureButton;

    private View dividerView;

    /**
     * @param dialogPresenter dialogPresenter
     * @param view            Dialog的ContentView
     */
    @Override
    protected void bindView(BaseDialogPresenter dialogPresenter, @NonNull View view) {
        titleText = view.findViewById(R.id.tv_title_text);
        failRecyclerView = view.findViewById(R.id.rv_pic_upload_fail);
        cancelButton = view.findViewById(R.id.tv_cancel_btn);
        sureButton = view.findViewById(R.id.tv_sure_btn);
        dividerView = view.findViewById(R.id.btn_middle_divider);

        // Both buttons route to onClick, which tells them apart by view id.
        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);

        // The list is horizontal and not reversed, so the failed pictures scroll sideways in the
        // order given.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        failRecyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * @return R.layout
     */
    @Override
    protected int getLayoutId() {
        return R.layout.check_base_dialog_pic_upload_fail;
    }

    /**
     * 功能方法：处理参数
     */
    @Override
    protected void initViews() {
        // When there is no config or no data, the list stays without an adapter and both buttons
        // keep the visibility set in the layout.
        if (getConfig() == null) {
            return;
        }

        UploadFailDialogConfig dialogConfig = getConfig().getData();
        if (dialogConfig == null) {
            return;
        }
        // A new adapter is built on each initViews call from the path list in the config.
        UploadFailAdapter adapter = new UploadFailAdapter(dialogConfig.getFailedPictures());
        failRecyclerView.setAdapter(adapter);
        // When showSkipButton is false, the cancel button and its divider are hidden and only the
        // sure button remains, so the only code that can be sent is 1002.
        cancelButton.setVisibility(dialogConfig.isShowSkipButton() ? View.VISIBLE : View.GONE);
        dividerView.setVisibility(dialogConfig.isShowSkipButton() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Only these two ids are handled. A click from any other view sends no code and leaves the
        // dialog open.
        if (view.getId() == R.id.tv_sure_btn) {
            sendCode(1002);
            release();
        } else if (view.getId() == R.id.tv_cancel_btn) {
            sendCode(1001);
            release();
        }
    }

    /**
     * failedPictures is handed straight to the adapter. showSkipButton only controls the cancel
     * button and the divider.
     */
    public static class UploadFailDialogConfig {
        private boolean showSkipButton;
        private List<String> failedPictures;

        public UploadFailDialogConfig(List<String> failedPictures, boolean showSkipButton) {
            this.failedPictures = failedPictures;
            this.showSkipButton = showSkipButton;
        }

        public List<String> getFailedPictures() {
            return failedPictures;
        }

        public boolean isShowSkipButton() {
            return showSkipButton;
        }

    }


}
