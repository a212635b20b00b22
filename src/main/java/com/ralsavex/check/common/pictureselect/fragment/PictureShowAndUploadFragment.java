/*
 * Shows a horizontal strip of pictures to upload, with a ChangeLinePicturePresenter holding the
 * list and calling back showPictures and updateProgress. Options from setEditable,
 * setUploadEnabled and setShowTipWin are chained before initPresenter; upload and tip settings
 * reach the presenter only when it is created. onCreateView reloads through an existing presenter,
 * and showPictures ignores calls that come before the view exists, so either call order ends with
 * the pictures shown.
 */
package com.ralsavex.check.common.pictureselect.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.R;
import com.ralsavex.check.common.pictureselect.adapter.PictureUploadAdapter;
import com.ralsavex.check.common.pictureselect.contract.ChangeLinePictureContract;
import com.ralsavex.check.common.pictureselect.presenter.ChangeLinePicturePresenter;
import com.ralsavex.check.common.pictureselect.view.PictureSelectListener;
import com.ralsavex.check.common.pictureselect.vo.UploadPictureVo;
import com.ralsavex.check.common.util.AppContextHolder;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.util.core.ZZUtils;

import java.util.List;

public class PictureShowAndUploadFragment extends CheckSupportBaseFragment implements ChangeLinePictureContract.View {
    /**
     * Used when the argument is missing or 0.
     */
    public static int defaultMaxPicNumbers=50;
    public static int invalidPosition=-1;
    private RecyclerView pictureList;
    private PictureUploadAdapter adapter;
    private List<UploadPictureVo> uploadPictures;
    private ChangeLinePictureContract.Presenter presenter;
    /**
     * Default cell size is the picture size plus its margin; width starts equal to height.
     */
    private int itemHeight = (int)ZZUtils.getAppUtil().getDimension(R.dimen.upload_picture_size) + (int)ZZUtils.getAppUtil().getDimension(R.dimen.upload_picture_margin);
    private int itemWidth = itemHeight;
    private LinearLayoutManager layoutManager;
    private boolean uploadEnabled;
    private boolean editable;

    /**
     * Applies at once when the adapter exists, and is otherwise picked up by the next
     * showPictures.
     */
    public PictureShowAndUploadFragment setEditable(boolean editable) {
        this.editable = editable;
        if(adapter != null) {
            adapter.setEditable(this.editable);
            adapter.notifyDataSetChanged();
        }
        return this;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    /**
     * Width and height are stored in fields, not in the bundle, so a fragment rebuilt by the
     * system falls back to the dimension-based defaults.
     */
    public static PictureShowAndUploadFragment newInstance(int maxPicNumbers,int width,int height) {
        PictureShowAndUploadFragment fragment = new PictureShowAndUploadFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_max_pic_numbers", maxPicNumbers);
        fragment.setArguments(bundle);
        fragment.setItemWidth(width);
        fragment.setItemHeight(height);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_picture_show_and_upload, container, false);
        pictureList = (RecyclerView) view.findViewById(R.id.upload_picture_list);
        layoutManager = new LinearLayoutManager(AppContextHolder.getContext(), LinearLayoutManager.HORIZONTAL, false);
        pictureList.setLayoutManager(layoutManager);
        pictureList.addItemDecoration(createItemDecoration());
        // Reloads when initPresenter ran earlier, so a recreated view gets its pictures again.
        if(presenter != null) {
            presenter.loadPictures();
        }
        return view;
    }

    private RecyclerView.ItemDecoration createItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if(parent == null || parent.getAdapter() == null || view == null) {
                    return;
                }
                int position = parent.getChildAdapterPosition(view);
                // -1 means the view has no adapter position, for example during removal, so no
                // offset is set.
                if(-1 == position) {
                    return;
                }
                // Items get a 4 dp left gap, the first item 16 dp, and the last one 20 dp on the
                // right. With 3 items: 16, 4, 4, and 20 after the third. A single item gets 16
                // left and 20 right.
                outRect.left = ZZUtils.getDensityUtil().dp2px(4.0f);
                if(position == 0) {
                    outRect.left = ZZUtils.getDensityUtil().dp2px(16.0f);
                }
                if(position == (parent.getAdapter().getItemCount() - 1)) {
                    outRect.right = ZZUtils.getDensityUtil().dp2px(20.0f);
                }
            }
        };
    }
    public boolean showTipWin = true;
    public PictureShowAndUploadFragment setShowTipWin(boolean showTipWin) {
        this.showTipWin = showTipWin;
        return this;
    }
    public void initPresenter(List<UploadPictureVo> uploadPictureVoList, PictureSelectListener pictureSelectListener) {
        // Only the first call counts; later calls with a new list or listener are ignored while a
        // presenter exists.
        if(presenter == null) {
            presenter = new ChangeLinePicturePresenter(this, this);
            // The mode comes from editModeTag, and uploadEnabled and showTipWin are copied once
            // here.
            presenter.setMode(editModeTag).setUploadEnabled(uploadEnabled).setPictures(uploadPictureVoList).setPictureSelectListener(pictureSelectListener).setShowTipWin(showTipWin);
            presenter.loadPictures();
        }
    }


    @Override
    public void showPictures(List<UploadPictureVo> uploadPictures, boolean notifyOnly) {
        if(pictureList == null) {
            return;
        }
        // The adapter is built once with the max count and the cell size current at that moment.
        if(adapter == null) {
            adapter = new PictureUploadAdapter(getMaxPicNumbers());
            adapter.setWidth(itemWidth);
            adapter.setHeight(itemHeight);
        }
        // Attaches the adapter only when it is not already set, so the list is not reset on each
        // refresh.
        if (pictureList.getAdapter() != adapter) {
            pictureList.setAdapter(adapter);
        }
        // The presenter and editable flag are reapplied on every call. The list reference is kept
        // so updateProgress can write into the same objects the adapter shows.
        adapter.setPresenter(presenter);
        this.uploadPictures = uploadPictures;
        adapter.setEditable(editable);
        adapter.setPictures(this.uploadPictures);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateProgress(int position,float precent) {
        if (uploadPictures == null || adapter == null) {
            return;
        }
        // Only the one changed item is redrawn; if getItem yields null, nothing changes.
        UploadPictureVo uploadPicture = ZZUtils.getListUtil().getItem(uploadPictures, position);
        if (uploadPicture != null) {
            uploadPicture.setPrecent(precent);
            adapter.notifyItemChanged(position);
        }
    }

    public ChangeLinePictureContract.Presenter getPresenter() {
        return presenter;
    }

    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }
    private String editModeTag = "COVER_EDIT_MODE";

    @Override
    public boolean shouldInterceptBack() {
        return false;
    }

    private int getMaxPicNumbers() {
        // getInt gives 0 for a missing key, so 0 and a missing key both mean 50; for example, 9
        // gives 9.
        return getArguments() != null && getArguments().getInt("key_max_pic_numbers") != 0 ? getArguments().getInt("key_max_pic_numbers") : defaultMaxPicNumbers;
    }

    public boolean canExit() {
        // With no presenter there is no upload state, so exit is allowed.
        if (presenter != null) {
            return presenter.canExit();
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public PictureShowAndUploadFragment setUploadEnabled(boolean uploadEnabled){
        // Only takes effect when set before initPresenter.
        this.uploadEnabled = uploadEnabled;
        return this;
    }
}
