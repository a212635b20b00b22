/*
 * Shows a grid of pictures in a RecyclerView and passes user actions and upload progress through a
 * ChangeLinePicturePresenter that owns the picture list. newInstance stores the limit, span count,
 * display mode and view width as arguments, which the getters read back when building the layout,
 * decoration and adapter. initPresenter and onCreateView may run in either order, so both ask the
 * presenter to refresh. showPictures drops updates until the view exists and creates the adapter
 * lazily on its first call. updateProgress then changes one item in place by index.
 */
package com.ralsavex.check.common.pictureselect.fragment;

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

import com.ralsavex.check.R;
import com.ralsavex.check.common.pictureselect.adapter.PictureGridAdapter;
import com.ralsavex.check.common.pictureselect.contract.ChangeLinePictureContract;
import com.ralsavex.check.common.pictureselect.interfaces.IImageUploadPresenterState;
import com.ralsavex.check.common.pictureselect.presenter.ChangeLinePicturePresenter;
import com.ralsavex.check.common.pictureselect.vo.UploadPictureVo;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.util.export.UtilExport;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现图片展示和上传
 */
public class ChangeLinePictureShowAndUploadFragment extends CheckSupportBaseFragment implements ChangeLinePictureContract
        .View {

    /**
     * 默认最大可选择图片数
     */
    public static int DEFAULT_MAX_PIC_COUNT = 50;

    /**
     * Pixel value of 12dp; it is split into halves for the horizontal gaps, used whole below each
     * row, and subtracted from the width when sizing cells.
     */
    private int itemSpacing;

    /**
     * Mode used when the arguments hold no usable mode string.
     */
    private String defaultMode = "COVER_EDIT_MODE";

    /**
     * Zero means unset, in which case initPresenter falls back to the key_max_pic_numbers
     * argument.
     */
    private int maxCount;

    private RecyclerView recyclerView;

    private PictureGridAdapter adapter;

    /**
     * The list last passed to showPictures; updateProgress indexes into it with adapter positions.
     */
    private List<UploadPictureVo> pictureList;

    private ChangeLinePictureContract.Presenter presenter;

    public ChangeLinePictureShowAndUploadFragment() {
        this.itemSpacing = UtilExport.getDimension().dp2px(12f);
    }

    /**
     * 设置最大可选择图片数
     */
    public ChangeLinePictureShowAndUploadFragment setMaxCount(int maxCount) {
        // Only takes effect if called before initPresenter, which reads maxCount a single time
        // when it builds the presenter.
        this.maxCount = maxCount;
        return this;
    }

    /**
     *
     * @param maxPicNumbers 最大选择图片数
     * @param spanCount 一行显示的数量
     * @param pictueType 图片展示的模式（如：封面编辑模式）（如果不传入，则以封面编辑模式为默认值）
     * @param pictrueWidth fragment的宽度
     */
    public static ChangeLinePictureShowAndUploadFragment newInstance(int maxPicNumbers, int spanCount, String
            pictueType, int pictrueWidth) {
        // The add-icon and delete-icon keys read by the getters are not set here, so fragments
        // built this way get 0 and false.
        ChangeLinePictureShowAndUploadFragment fragment = new ChangeLinePictureShowAndUploadFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_max_pic_numbers",maxPicNumbers);
        bundle.putInt("key_span_count", spanCount);
        bundle.putString("key_big_image_type",pictueType);
        bundle.putInt("key_pic_select_view_width", pictrueWidth);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ei,  container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.kz);
        recyclerView.setLayoutManager(getLayoutManager());
        recyclerView.addItemDecoration(createItemDecoration());
        // The adapter is a field of the fragment, so it can outlive a view and is attached again
        // to the new RecyclerView.
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }
        //由于initPresenter方法可能会在onCreateView方法之前初始化，这里重新获取一下图片列表数据
        if (presenter != null) {
            presenter.refreshPictures();
        }

        return rootView;
    }

    /**
     * 设置中间层，传入展示的图片
     */
    public void initPresenter(List<UploadPictureVo> pictureList, IImageUploadPresenterState
            iImageUploadPresenterState) {
        // Only the first call builds a presenter; later calls, even with a different list or
        // state, are ignored.
        if (presenter == null) {
            presenter = new ChangeLinePicturePresenter(iImageUploadPresenterState,
                    this, this, pictureList);
            // Example: setMaxCount never called and newInstance(9, ...) used, so maxCount is 0 and
            // the limit becomes 9 from the arguments.
            presenter.setMode(getMode()).setMaxCount(maxCount == 0 && getArguments() != null
                    ? getArguments().getInt("key_max_pic_numbers", 0) : maxCount);
            presenter.refreshPictures();
        }
    }

    @Override
    public void showPictures(List<UploadPictureVo> pictureList, boolean hasLoadOnce) {
        // Updates that arrive before the view exists are dropped; the refresh in onCreateView
        // delivers the list again.
        if (recyclerView == null) {
            return;
        }
        if (this.adapter == null) {
            this.adapter = createAdapter();
            recyclerView.setAdapter(adapter);
            // The adapter receives the presenter only when it is created here.
            adapter.setPresenter(this.presenter);
        }
        this.pictureList = pictureList;
        adapter.setPictureList(this.pictureList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateProgress(int index, float precent) {
        if (pictureList == null || adapter == null) {
            return;
        }
        UploadPictureVo vo = UtilExport.getList().getItem(pictureList, index);
        // A null item skips the update, so no notification fires for it.
        if (vo != null) {
            vo.setPrecent(precent);
            adapter.notifyItemChanged(index);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 and result code 111 mark a returned capture; any other pair is ignored.
        if (1 == requestCode && 111 == resultCode) {
            if (adapter == null) {
                return;
            }
            // 拍摄返回的图片结果
            ArrayList pictureVos = data.getParcelableArrayListExtra("shootPhotoResult");
            presenter.addTakenPictures(pictureVos);
        }
    }

    public boolean canClose() {
        if (presenter != null) {
            // With no presenter the fragment can always close.
            return presenter.canClose();
        }
        return true;
    }

    private int getSpanCount() {
        // Falls back to 3 columns when no arguments are set.
        return getArguments() != null ? getArguments().getInt("key_span_count", 3) : 3;
    }

    private String getMode() {
        // The argument mode is used only when it is present and the string helper does not report
        // it empty; otherwise defaultMode applies.
        return getArguments() != null && !UtilExport.getString().isEmpty(getArguments().getString
                ("key_big_image_type"), true) ? getArguments().getString("key_big_image_type") : defaultMode;
    }

    private int getAddPicIcon() {
        return getArguments() != null ? getArguments().getInt("key_pic_add_pic_icon", 0) : 0;
    }

    private boolean shouldShowDeleteIcon() {
        return getArguments() != null ? getArguments().getBoolean("key_need_show_delete_icon", false) : false;
    }

    protected PictureGridAdapter createAdapter() {
        int lintW = getItemWidth();
        // Cell height is fixed at 115dp; the width comes from getItemWidth.
        return new PictureGridAdapter(lintW, UtilExport.getDimension().dp2px(115f), getAddPicIcon(),
                shouldShowDeleteIcon());
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(AppUtil.getContext(), getSpanCount());
    }

    public RecyclerView.ItemDecoration createItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (adapter == null || parent == null) {
                    outRect.set(0, 0, 0, 0);
                    return;
                }
                int position = parent.getChildAdapterPosition(view);
                // A view being removed has no adapter position (-1), and its offsets are left as
                // they are.
                if (-1 == position) {
                    return;
                }
                // Example: a spacing of 36px gives 18px on each side and 36px below each item.
                int gap = getItemSpacing() / 2;

                outRect.set(gap, 0, gap, getItemSpacing());
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            }
        };
    }

    protected int getItemSpacing() {
        return itemSpacing;
    }

    private int getItemWidth(){
        if( getArguments() == null ){
            return 0;
        }
        // Example: width 1080, span 3 and spacing 36 give (1080 - 108) / 3 = 324 per cell, and 3 ×
        // (324 + 18 + 18) fills the 1080 exactly.
        return (getArguments().getInt("key_pic_select_view_width") - getSpanCount() * getItemSpacing()) / getSpanCount();
    }

    public ChangeLinePictureContract.Presenter getPresenter() {
        return presenter;
    }
}
