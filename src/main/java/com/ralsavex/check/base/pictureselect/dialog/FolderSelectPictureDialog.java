/*
 * Shows a list of picture folders, each paired with a preview picture, taken from a
 * FolderPickerData config. Tapping a folder row sends that row's position as the dialog's result
 * code and closes the dialog. Tapping the title closes it without sending a code. bindView finds
 * the views and adds a top padding for the status bar. initViews then reads the config and fills
 * the adapter, and it returns early when the list view has not been bound.
 */
package com.ralsavex.check.base.pictureselect.dialog;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsavex.check.base.R;
import com.ralsavex.check.base.pictureselect.adapter.FolderAdapter;
import com.ralsavex.check.base.util.statusbar.StatusBarUtil;
import com.ralsavex.uilib.common.ZZTextView;
import com.ralsavex.uilib.dialog.config.DialogDataType;
import com.ralsavex.uilib.dialog.presenter.BaseDialogPresenter;
import com.ralsavex.uilib.vo.ImageViewVo;

import java.util.List;

@DialogDataType(name = "folderSelectPictureDialog")
public class FolderSelectPictureDialog extends BaseDialogPresenter<FolderSelectPictureDialog.FolderPickerData> implements View.OnClickListener, FolderAdapter.FolderClickListener {

    private View titleView;
    private ZZTextView titleText;
    private RecyclerView folderRecyclerView;
    private List<String> folderNames;
    private List<ImageViewVo> pictureVos;


    private FolderAdapter pictureAdapter;


    @Override
    protected void bindView(BaseDialogPresenter dialogPresenter, @NonNull View view) {
        titleView = view.findViewById(R.id.title);
        titleView.setOnClickListener(this);
        titleText = view.findViewById(R.id.common_picture_select_title_text);
        folderRecyclerView = view.findViewById(R.id.rv_folder_layout);
        // The top padding equals the status bar height, so the content starts below the bar, but
        // only when StatusBarUtil reports support.
        if (StatusBarUtil.isSupported()) {
            view.setPadding(0, StatusBarUtil.getStatusBarHeight(), 0, 0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.check_base_dialog_folder_select_picture;
    }

    @Override
    protected void initViews() {
        if (folderRecyclerView == null) {
            return;
        }
        folderRecyclerView.setVisibility(View.VISIBLE);

        FolderPickerData config = getConfig().getData();
        if (config == null) {
            return;
        }

        folderNames = config.getFolderNames();
        pictureVos = config.getPictureVos();

        // A null name list leaves the adapter untouched. A null picture list is still passed to
        // the adapter as it is.
        if (folderNames == null) {
            return;
        }

        // The adapter is created once and reused on later initViews calls. Only its folders are
        // replaced each time.
        if (pictureAdapter == null) {
            pictureAdapter = new FolderAdapter();
            folderRecyclerView.setAdapter(pictureAdapter);
        }

        folderRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        pictureAdapter.setFolders(folderNames, pictureVos);
        pictureAdapter.notifyDataSetChanged();
        pictureAdapter.setListener(this);
    }

    @Override
    public void onClick(View view) {
        release();
    }

    @Override
    public void onFolderClick(int position) {
        // The row position becomes the result code, so tapping the third row sends 2. The code is
        // sent first and release follows.
        sendCode(position);
        release();
    }

    /**
     * Holds both lists by reference exactly as given. initViews reads them again on every call.
     */
    static public class FolderPickerData {
        private List<String> folderNames;private List<ImageViewVo> pictureVos;

        public FolderPickerData(List<String> folderNames, List<ImageViewVo> pictureVos) {
            this.folderNames = folderNames;
            this.pictureVos = pictureVos;
        }

        public List<String> getFolderNames() {
            return folderNames;
        }

        public List<ImageViewVo> getPictureVos() {
            return pictureVos;
        }
    }
}
