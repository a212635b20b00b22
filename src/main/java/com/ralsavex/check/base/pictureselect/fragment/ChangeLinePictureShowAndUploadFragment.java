/*
 * Shows a grid of pictures being uploaded and passes user actions on to a PictureSelectPresenter.
 * The factory stores the max count, span count, mode and view width as arguments, and these later
 * size the grid and its cells. initPresenter builds the presenter once. The presenter then pushes
 * whole lists back through showUploadPictures and per-item progress through updateUploadProgress.
 * The adapter is attached on the first push that arrives after the view exists. Call setMaxCount
 * before initPresenter, because the count is read only when the presenter is created.
 */
package com.ralsavex.check.base.pictureselect.fragment;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.base.R;
import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.check.base.pictureselect.adapter.PictureGridAdapter;
import com.ralsavex.check.base.pictureselect.contract.PictureContract;
import com.ralsavex.check.base.pictureselect.listener.SimpleSelectCallback;
import com.ralsavex.check.base.pictureselect.presenter.PictureSelectPresenter;
import com.ralsavex.check.base.pictureselect.vo.UploadPictureVo;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ChangeLinePictureShowAndUploadFragment extends BaseFragment implements PictureContract.PictureSelectCallbackListener {
    public static int MAX_PIC_COUNT = 50;
    /**
     * Mode used when the arguments are missing or carry no non-empty key_big_image_type value.
     */
    private String defaultMode = "COVER_EDIT_MODE";
    private RecyclerView recyclerView;
    private PictureGridAdapter adapter;
    private PictureContract.PicturePresenter presenter;
    private List<UploadPictureVo> pictures;
    /**
     * Read only when initPresenter creates the presenter, so a later setMaxCount call does not
     * reach an existing presenter.
     */
    private int maxCount;
    /**
     * Spacing in pixels between grid cells; both the item decoration and getItemWidth derive from
     * it.
     */
    private int itemSpacing = AppUtils.getDimensionProvider().dp2px(12.0F);

    public ChangeLinePictureShowAndUploadFragment setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /**
     * The add-icon and delete-icon arguments are not written here, so they read their defaults of
     * 0 and false unless the caller adds them to the bundle.
     */
    public static ChangeLinePictureShowAndUploadFragment newInstance(int maxPicNumber, int spanCount,
                                                                     String mode, int maxWidth) {
        ChangeLinePictureShowAndUploadFragment fragment = new ChangeLinePictureShowAndUploadFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_max_pic_numbers", maxPicNumber);
        bundle.putInt("key_span_count", spanCount);
        bundle.putString("key_big_image_type", mode);
        bundle.putInt("key_pic_select_view_width", maxWidth);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.check_base_fragment_change_line_picture_show_and_upload, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_selected_pic_show_layout);
        recyclerView.setLayoutManager(getLayoutManager());
        recyclerView.addItemDecoration(createItemDecoration());
        // If initPresenter ran before the view existed, showUploadPictures returned early, so the
        // pictures are committed again now that recyclerView is set.
        if (presenter != null) {
            presenter.commitPictures();
        }
        return rootView;
    }

    public void initPresenter(List<UploadPictureVo> list, SimpleSelectCallback simpleSelectCallback) {
        // Only the first call builds the presenter; later calls ignore their list and callback.
        if (presenter == null) {
            presenter = new PictureSelectPresenter(simpleSelectCallback, this, this, list);
            presenter.setEditMode(getMode()).setMaxPhotoCount(maxCount);
            presenter.commitPictures();
        }
    }

    @Override
    public void showUploadPictures(List<UploadPictureVo> list, boolean isNeedRefresh) {
        if (recyclerView == null) {
            return;
        }
        // The adapter is created on the first push and wired to the presenter for item actions. If
        // the view was recreated, the new RecyclerView gets the existing adapter back.
        if (adapter == null) {
            adapter = createAdapter();
            recyclerView.setAdapter(adapter);
            adapter.setListener(presenter);
        } else if (recyclerView.getAdapter() != adapter) {
            recyclerView.setAdapter(adapter);
        }
        // The list reference is kept so that updateUploadProgress can change items in place.
        pictures = list;
        adapter.setPictures(pictures);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateUploadProgress(int index, float precent) {
        if (pictures == null || adapter == null) {
            return;
        }
        UploadPictureVo item = AppUtils.getCollectionUtils().getItem(pictures, index);
        // Only an item that is found gets changed, and only its row is rebound instead of the
        // whole grid.
        if (item != null) {
            item.setPrecent(precent);
            adapter.notifyItemChanged(index);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 paired with result code 111 is handled, and only once the adapter
        // exists. Its list under shootPhotoResult replaces the presenter's pictures.
        if (requestCode == 1 && 111 == resultCode) {
            if (adapter != null) {
                ArrayList vos = data.getParcelableArrayListExtra("shootPhotoResult");
                presenter.setPictureVos(vos);
            }
        }
    }

    /**
     * Returns the presenter's pre-submit check, or true when no presenter was made.
     */
    public boolean handleBackPressed() {
        if (presenter != null) {
            return presenter.checkBeforeSubmit();
        }
        return true;
    }

    /**
     * Counts as complete when no presenter exists.
     */
    public boolean checkUploadComplete() {
        return presenter == null || presenter.checkUploadComplete();
    }

    private int getSpanCount() {
        if (getArguments() != null) {
            return getArguments().getInt("key_span_count", 3);
        }
        return 3;
    }

    private String getMode() {
        // Falls back to defaultMode when the arguments are missing or the mode string is empty by
        // the tool's isEmpty check.
        if (getArguments() == null || AppUtils.getToolUtils().isEmpty(getArguments().getString("key_big_image_type"), true)) {
            return defaultMode;
        }
        return getArguments().getString("key_big_image_type");
    }

    private int getAddIconRes() {
        if (getArguments() != null) {
            return getArguments().getInt("key_pic_add_pic_icon", 0);
        }
        return 0;
    }

    private boolean isShowDeleteIcon() {
        if (getArguments() != null) {
            return getArguments().getBoolean("key_need_show_delete_icon", false);
        }
        return false;
    }

    /**
     * Each cell gets the computed width and a fixed height of 115dp.
     */
    protected PictureGridAdapter createAdapter() {
        return new PictureGridAdapter(getItemWidth(), AppUtils.getDimensionProvider().dp2px(115.0F),
                getAddIconRes(), isShowDeleteIcon());
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(AppConfig.getContext(), getSpanCount());
    }

    public RecyclerView.ItemDecoration createItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (adapter == null || parent == null) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    // -1 is RecyclerView.NO_POSITION; such views keep whatever offsets outRect
                    // already holds.
                    if (-1 == parent.getChildAdapterPosition(view)) return;
                    // Half the spacing on each side gives one full spacing between neighbours. A
                    // full spacing goes below each cell and nothing goes above.
                    int spacing = getItemSpacing() / 2;
                    outRect.set(spacing, 0, spacing, getItemSpacing());
                }
            }

            // Draws nothing; the decoration only reserves space.
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

            }
        };
    }

    protected int getItemSpacing() {
        return itemSpacing;
    }

    private int getItemWidth() {
        if (getArguments() == null) {
            return 0;
        }
        // Each cell reserves half the spacing on both sides, so span times spacing is removed
        // before dividing. For example, width 1080, span 3 and spacing 36 give (1080 - 108) / 3 =
        // 324.
        int width = getArguments().getInt("key_pic_select_view_width") - getSpanCount() * getItemSpacing();
        return width / getSpanCount();
    }

    public PictureContract.PicturePresenter getPresenter() {
        return presenter;
    }
}
