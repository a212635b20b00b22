/*
 * Shows a horizontal strip of upload pictures backed by an UploadPictureAdapter and driven by a
 * PictureSelectPresenter. setupPresenter builds the presenter once, passing this fragment as its
 * view, and asks it to commit the pictures. The presenter then calls showUploadPictures to bind
 * the list and updateUploadProgress to refresh one item's percentage. The view and the presenter
 * can be created in either order: a commit made before onCreateView finds no RecyclerView, and
 * onCreateView commits again once it exists. Item size, the add slot state and the upload-complete
 * requirement are set through chained setters before the adapter or presenter is built.
 */
package com.ralsavex.check.base.pictureselect.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.base.R;
import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.check.base.pictureselect.adapter.UploadPictureAdapter;
import com.ralsavex.check.base.pictureselect.contract.PictureContract;
import com.ralsavex.check.base.pictureselect.listener.SimpleSelectCallback;
import com.ralsavex.check.base.pictureselect.presenter.PictureSelectPresenter;
import com.ralsavex.check.base.pictureselect.vo.UploadPictureVo;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

public class PictureShowAndUploadFragment extends BaseFragment implements PictureContract.PictureSelectCallbackListener{

    public static int NO_POSITION = -1;

    /**
     * Limit used when the arguments hold no limit or a limit of 0.
     */
    public static int DEFAULT_MAX_COUNT = 50;
    private List<UploadPictureVo> uploadPictures;
    private RecyclerView picRecyclerView;
    private UploadPictureAdapter uploadAdapter;
    /**
     * Item width is the item dimension plus its margin; the height starts equal to this resource
     * value, not to any later setItemWidth call.
     */
    private int itemWidth = (int) AppUtils.getAppProvider().getDimension(R.dimen.check_base_self_love_item_width)+
            (int) AppUtils.getAppProvider().getDimension(R.dimen.check_base_self_love_item_width_margin);
    private int itemHeight =itemWidth;
    /**
     * Kept so the add slot state can be applied both at once and to an adapter built later.
     */
    private boolean addSlotSelected;
    private boolean requireUploadComplete;
    private String editModeKey = "COVER_EDIT_MODE";
    private PictureContract.PicturePresenter uploadPresenter;
    private LinearLayoutManager linearLayoutManager;
    public boolean showTipWin = true;

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public PictureShowAndUploadFragment setShowTipWin(boolean showTipView){
        showTipWin = showTipView;
        return this;
    }

    public PictureShowAndUploadFragment setAddSlotSelected(boolean addSlotSelected) {
        // With an adapter already present the change shows at once; otherwise showUploadPictures
        // applies it when it first builds the adapter.
        this.addSlotSelected = addSlotSelected;
        if (uploadAdapter != null) {
            uploadAdapter.setAddButtonSelected(addSlotSelected);
            uploadAdapter.notifyDataSetChanged();
        }
        return this;
    }

    public static PictureShowAndUploadFragment newInstance(int maxSize, int itemWidth, int itemHeight) {
        // Only the limit goes into the arguments; width and height live in fields, so after the
        // system recreates the fragment they fall back to the resource-based defaults.
        PictureShowAndUploadFragment fragment = new PictureShowAndUploadFragment();
        Bundle data = new Bundle();
        data.putInt("key_max_pic_numbers", maxSize);
        fragment.setArguments(data);
        fragment.setItemWidth(itemWidth);
        fragment.setItemHeight(itemHeight);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.check_base_fragment_picture_show_and_upload,container,false);
        picRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_selected_pic_show_layout);
        linearLayoutManager = new LinearLayoutManager(AppConfig.getContext(),LinearLayoutManager.HORIZONTAL,false);
        picRecyclerView.setLayoutManager(linearLayoutManager);
        picRecyclerView.addItemDecoration(createItemDecoration());
        // If setupPresenter ran before the view existed, its commit found no RecyclerView, so the
        // pictures are committed again now.
        if (uploadPresenter != null) {
            uploadPresenter.commitPictures();
        }
        return view;
    }

    private RecyclerView.ItemDecoration createItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect,
                                       View view,
                                       RecyclerView parent,
                                       RecyclerView.State state) {
                if (parent == null || parent.getAdapter() == null || view == null) {
                    return;
                }
                int itemPosition = parent.getChildAdapterPosition(view);
                if (RecyclerView.NO_POSITION == itemPosition) {
                    return;
                }
                // Example with three items: position 0 gets 16 dp on the left, position 1 gets 4
                // dp, and position 2 gets 4 dp left and 20 dp right; a single item gets 16 dp left
                // and 20 dp right.
                outRect.left = AppUtils.getDimensionProvider().dp2px(4);
                if (itemPosition == 0) {
                    // 第一个 item 左边距是 16pt
                    outRect.left = AppUtils.getDimensionProvider().dp2px(16);
                }
                if (itemPosition == parent.getAdapter().getItemCount() - 1) {
                    // 最后一个 item 右边距设置 20 pt
                    outRect.right = AppUtils.getDimensionProvider().dp2px(20);
                }
            }
        };
    }

    public void setupPresenter(List<UploadPictureVo> selectedPictures, SimpleSelectCallback callback) {
        // Only the first call builds the presenter; later pictures and callbacks are ignored.
        // requireUploadComplete is read here, so setRequireUploadComplete must come first.
        if (uploadPresenter == null) {
            uploadPresenter = new PictureSelectPresenter(this,this);
            uploadPresenter.setEditMode(editModeKey)
                    .setRequireUploadComplete(requireUploadComplete)
                    .setPictures(selectedPictures)
                    .setCallback(callback)
                    .setShowTipWin(showTipWin);
            uploadPresenter.commitPictures();
        }
    }

    @Override
    public void showUploadPictures(List<UploadPictureVo> uploadPictures, boolean haveDeleteAction) {
        if (picRecyclerView == null) {
            return;
        }
        if (uploadAdapter == null) {
            // Built on first show with the limit from the arguments; width and height are applied
            // only here, so later size setters do not reach an existing adapter.
            uploadAdapter = new UploadPictureAdapter(getMaxPicNumber());
            uploadAdapter.setWidth(itemWidth);
            uploadAdapter.setHeight(itemHeight);
        }
        // Reattaching is skipped when the same adapter is already set.
        if (picRecyclerView.getAdapter() != uploadAdapter) {
            picRecyclerView.setAdapter(uploadAdapter);
        }
        uploadAdapter.setListener(uploadPresenter);
        // The same list reference is kept so updateUploadProgress indexes the items the adapter
        // shows.
        this.uploadPictures = uploadPictures;
        uploadAdapter.setAddButtonSelected(addSlotSelected);
        uploadAdapter.setPictures(this.uploadPictures);
        uploadAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateUploadProgress(int position, float percent) {
        if (uploadPictures == null || uploadAdapter == null) {
            return;
        }
        // Only the item at position is updated and redrawn; a null from getItem leaves everything
        // unchanged.
        UploadPictureVo uploadPictureVo = AppUtils.getCollectionUtils().getItem(uploadPictures, position);
        if (uploadPictureVo != null) {
            uploadPictureVo.setPrecent(percent);
            uploadAdapter.notifyItemChanged(position);
        }
    }

    public PictureContract.PicturePresenter getUploadPresenter() {
        return uploadPresenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public LinearLayoutManager getLinearLayoutManager() {
        return linearLayoutManager;
    }

    private int getMaxPicNumber() {
        // Example: missing arguments or a stored 0 give 50; a stored 9 gives 9.
        if (getArguments() == null || getArguments().getInt("key_max_pic_numbers") == 0) {
            return DEFAULT_MAX_COUNT;
        }
        return getArguments().getInt("key_max_pic_numbers");
    }

    public boolean canUpload() {
        // Without a presenter there is nothing to check, so submission is allowed.
        if (uploadPresenter != null) {
            return uploadPresenter.checkBeforeSubmit();
        }
        return true;
    }

    public PictureShowAndUploadFragment setRequireUploadComplete(boolean requireUploadComplete) {
        this.requireUploadComplete = requireUploadComplete;
        return this;
    }
}
