/*
 * Shows a six-column grid of device pictures for the user to pick from, configured through the
 * arguments bundle that newInstance fills. setSelectedPicture lazily creates the presenter in
 * initPresenter and binds the selection object. The presenter then calls back into showPictures
 * and showTip, which read that same selectedPicture, so it must be set before either runs. Commit,
 * folder choice and camera or video results are all forwarded to the presenter. fromSource must be
 * set before the presenter and adapter are created, because both read it only at creation.
 */
package com.ralsavex.check.common.pictureselect.fragment;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.R;
import com.ralsavex.check.common.pictureselect.adapter.PictureSelectAdapter;
import com.ralsavex.check.common.pictureselect.dialog.vo.FolderPictureDialogData;
import com.ralsavex.check.common.pictureselect.impl.PictureSelectPresenterImpl;
import com.ralsavex.check.common.pictureselect.presenter.PictureSelectPresenter;
import com.ralsavex.check.common.pictureselect.view.PictureListView;
import com.ralsavex.check.common.pictureselect.view.PictureLoadCallback;
import com.ralsavex.check.common.pictureselect.view.PictureSelectView;
import com.ralsavex.check.common.pictureselect.vo.SelectedPictureVo;
import com.ralsavex.check.common.pictureselect.vo.SpActionDescription;
import com.ralsavex.check.login.util.StringUtil;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.check.support.page.state.ZZAutoSave;
import com.ralsavex.check.support.ui.dialog.DialogUtil;
import com.ralsavex.check.support.ui.dialog.DialogStyles;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.preview.model.ImageViewVo;
import com.ralsavex.check.support.ui.preview.model.VideoVo;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.config.DialogParam;
import com.ralsavex.uilib.dialog.entity.DialogResult;
import com.ralsavex.uilib.dialog.module.DialogCallback;
import com.ralsavex.uilib.dialog.module.DialogFactory;
import com.ralsavex.util.core.ZZUtils;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectFragment extends CheckSupportBaseFragment implements View.OnClickListener, PictureSelectView,PictureListView {

    private View folderButton;
    private RecyclerView pictureList;
    private ZZTextView commitButton;
    private PictureSelectAdapter adapter;
    /**
     * Read from "SIZE" in initPresenter; stays 50 only when there are no arguments at all.
     */
    private int maxCount;
    private boolean performTakePicture=false;
    private PictureSelectPresenter<SelectedPictureVo, SpActionDescription> presenter;
    /**
     * When false, initViews hides the tip at start, but showTip can still reveal it if the
     * selection carries a top select tip.
     */
    public boolean showTipWin = true;
    public PictureSelectFragment setShowTipWin(boolean showTipWin) {
        this.showTipWin = showTipWin;
        return this;
    }

    /**
     * The divider paint is built here so that every item decoration created later draws with the
     * same color.
     */
    public PictureSelectFragment() {
        paint=new Paint();
        paint.setColor(ZZUtils.getAppUtil().getColor(R.color.picture_divider));
    }

    /**
     * All options go into the arguments bundle. The keys must match the ones read in
     * initPresenter, isMaxCountIncludeVideo, getTakeVideoTip and shouldShowFirstPage.
     * takeVideoTip reaches the adapter through getTakeVideoTip.
     */
    public static PictureSelectFragment newInstance(int maxCount, boolean needDefaultFirst,boolean performTakePicture,boolean needRecordVideo,boolean maxCountIncludeVideo,String takeVideoTip) {
        PictureSelectFragment fragment = new PictureSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("SIZE", maxCount);
        bundle.putBoolean("KEY_FOR_SHOULD_SHOW_FIRST_PAGE", needDefaultFirst);
        bundle.putBoolean("key_perform_take_picture", performTakePicture);
        bundle.putBoolean("can_take_video", needRecordVideo);
        bundle.putBoolean("key_max_count_include_video", maxCountIncludeVideo);
        bundle.putString("key_take_video_tip",takeVideoTip);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_picture_select, container, false);
        initViews(view);
        //可能出现没有走到setSelectedPicture的情况，此时用savedInstance进行赋值
        if (savedInstanceState != null && selectedPicture != null) {
            setSelectedPicture(selectedPicture);
        }
        return view;
    }
    //在有需要的情况下，可能会复用已有的presenter,不用每次都新new一个，可以达到一定的缓存功能
    private void initPresenter() {
        // Guarded so the presenter is built once; later setSelectedPicture calls reuse it until
        // onDestroy nulls it. If arguments exist without "SIZE", getInt returns 0 and maxCount
        // becomes 0, not 50.
        if (presenter == null) {
            maxCount = 50;
            if (getArguments() != null) {
                maxCount = getArguments().getInt("SIZE");
                performTakePicture=getArguments().getBoolean("key_perform_take_picture",false);

            }
            // The fragment is passed as both view interfaces. The host activity must be a
            // CheckSupportBaseActivity or this cast throws.
            presenter = PictureSelectPresenterImpl.create(this, (CheckSupportBaseActivity) getActivity(), this, maxCount, shouldShowFirstPage(),fromSource,isMaxCountIncludeVideo());
            // Runs only on the call that creates the presenter, so the camera opens at most once
            // per presenter.
            if(performTakePicture){
                ((PictureSelectPresenterImpl)presenter).takePicture(fromSource);
            }
        }
    }

    private boolean isMaxCountIncludeVideo(){
        // Defaults to false when there are no arguments or the key is absent.
        return getArguments() != null && getArguments().getBoolean("key_max_count_include_video", false);

    }

    private String getTakeVideoTip(){
        // Returns "" without arguments, but null when arguments exist and the key is missing.
        return getArguments() != null ? getArguments().getString("key_take_video_tip") : "";
    }

    private boolean shouldShowFirstPage() {
        // Defaults to true both without arguments and without the key.
        return getArguments() == null || getArguments().getBoolean("KEY_FOR_SHOULD_SHOW_FIRST_PAGE", true);
    }

    private SelectedPictureVo selectedPicture;

    @Override
    public void setSelectedPicture(SelectedPictureVo selectedPicture) {
        // Called first so the presenter exists before the selection is bound to it; the first call
        // creates it.
        initPresenter();
        this.selectedPicture = selectedPicture;
        if (presenter != null) {
            presenter.bindSelectedPicture(selectedPicture);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Saved automatically with instance state and handed to the presenter, the adapter and
     * takePicture.
     */
    @ZZAutoSave
    private String fromSource;

    private void initViews(@NonNull View contentView) {
        initRecyclerView(contentView);
        contentView.findViewById(R.id.back_button).setOnClickListener(this);
        commitButton = (ZZTextView) contentView.findViewById(R.id.commit_button);
        commitButton.setOnClickListener(this);
        folderButton = contentView.findViewById(R.id.folder_button);
        tipView = (TextView) contentView.findViewById(R.id.tip_text);
        folderButton.setOnClickListener(this);
        // The tip starts hidden here; showTip recomputes the visibility each time it runs.
        if (!showTipWin) {
            tipView.setVisibility(View.GONE);
        }
    }

    private TextView tipView;

    private void initRecyclerView(View contentView) {
        pictureList = (RecyclerView) contentView.findViewById(R.id.picture_list);
        // Six spans let the lookup below split rows evenly: 3+3 for the first row, then 2+2+2 for
        // every later row.
        GridLayoutManager layoutManager = new GridLayoutManager(ZZUtils.getAppUtil().getApplicationContext(), 6);
        layoutManager.setSpanSizeLookup(createSpanSizeLookup());
        pictureList.setLayoutManager(layoutManager);
        pictureList.addItemDecoration(createItemDecoration());
    }

    @Override
    public void onDestroy() {
        // The presenter is released and nulled, so any later setSelectedPicture builds a fresh
        // one.
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
        presenter = null;
    }

    // the first two cells take half a row each, all others a third
    private GridLayoutManager.SpanSizeLookup createSpanSizeLookup() {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0 || position == 1) {
                    return 3;
                }
                return 2;
            }
        };
    }

    @Override
    public boolean showPictures(@Nullable final List<ImageViewVo> pictures, final PictureLoadCallback callback) {
        // Returns false before onCreateView has run, so the caller knows nothing was scheduled.
        if (pictureList == null) return false;
        // Posting defers the update to the view's UI thread; true only means it was queued.
        pictureList.post(new Runnable() {
            @Override
            public void run() {

                // The adapter is created once, so fromSource, the video tip and the load callback
                // are taken from the first call only; callbacks passed later are ignored.
                if (adapter == null) {
                    adapter = new PictureSelectAdapter(getActivity());
                    adapter.setFromSource(fromSource);
                    adapter.setTakeVideoTip(getTakeVideoTip());
                    pictureList.setAdapter(adapter);
                    adapter.setPictureLoadCallback(callback);
                }
                // Video data is refreshed from selectedPicture on every call; this throws if the
                // selection was never set.
                adapter.setVideoData(selectedPicture.getVideoData());
                adapter.setListener(new PictureSelectAdapter.Listener() {
                });
                adapter.setPictures(pictures);
                adapter.notifyDataSetChanged();
            }
        });

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data, such as a cancelled screen, are ignored whatever the request code.
        if(data == null) return ;
        // Request 100 carries a recorded video under "recordVideoVo". The selection is only marked
        // changed when a video actually came back.
        if(100 == requestCode) {
            Logger.v(TAG, "onActivityResult--->requestCode:" + requestCode + ",resultCode:" + resultCode + "\n,videoVo:" + data.getParcelableExtra("recordVideoVo"));
            VideoVo videoVo = (VideoVo) data.getParcelableExtra("recordVideoVo");
            if(videoVo != null) {
                selectedPicture.setVideoHasChanged(true);
                selectedPicture.setVideoData(videoVo);
            }
        } else if(101 == requestCode) {
            // Only result code 111 forwards the taken photos; other result codes for request 101
            // are dropped.
            if(111 == resultCode) {
                ArrayList list = data.getParcelableArrayListExtra("takePhotoResult");
                presenter.onTakePhotoResult(list);
            }
        }
    }

    @Override
    public void showTip(@Nullable String tipStr) {
        if (tipView != null) {
            tipView.setText(tipStr);
            // Visible when either a top select tip exists or showTipWin is true; hidden only when
            // both fail.
            tipView.setVisibility((hasTopSelectTip() || showTipWin) ? View.VISIBLE : View.GONE);
        }
        if (commitButton != null) {
            // Commit is enabled only with at least one image. With 0 images it is disabled and
            // dimmed to half opacity.
            if (selectedPicture.getImageCount() > 0) {
                commitButton.setEnabled(true);
                commitButton.setAlpha(1);
            } else {
                commitButton.setEnabled(false);
                commitButton.setAlpha(0.5f);
            }
        }
    }

    private boolean hasTopSelectTip() {
        // Null-safe, so it can run before a selection is bound.
        return selectedPicture != null && !StringUtil.isEmpty(selectedPicture.getTopSelectPicTip());
    }

    private Paint paint;

    /**
     * The spacing is 1.5 dp. getItemOffsets reserves half of it on every side of each cell, so two
     * neighbours add up to a full 1.5 dp gap. onDraw fills that gap with the divider paint.
     */
    public RecyclerView.ItemDecoration createItemDecoration() {
        return new RecyclerView.ItemDecoration() {




            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                // For each visible child, four strips are painted: left, top, right and bottom.
                // The right strip starts 2 dp above the child's top, and the bottom strip spans
                // from left spacing to right spacing.
                for (int i=0;i<parent.getChildCount();i++){
                    c.drawRect(parent.getChildAt(i).getLeft()-ZZUtils.getDensityUtil().dp2px(this.getSpacing()),parent.getChildAt(i).getTop()-ZZUtils.getDensityUtil().dp2px(this.getSpacing()),parent.getChildAt(i).getLeft(),parent.getChildAt(i).getBottom(),paint);
                    c.drawRect(parent.getChildAt(i).getLeft()-ZZUtils.getDensityUtil().dp2px(this.getSpacing()),parent.getChildAt(i).getTop()-ZZUtils.getDensityUtil().dp2px(this.getSpacing()),parent.getChildAt(i).getRight(),parent.getChildAt(i).getTop(),paint);
                    c.drawRect(parent.getChildAt(i).getRight(),parent.getChildAt(i).getTop()-ZZUtils.getDensityUtil().dp2px(2.0f),parent.getChildAt(i).getRight()+ZZUtils.getDensityUtil().dp2px(this.getSpacing()),parent.getChildAt(i).getBottom(),paint);
                    c.drawRect(parent.getChildAt(i).getLeft()-ZZUtils.getDensityUtil().dp2px(this.getSpacing()),parent.getChildAt(i).getBottom(),parent.getChildAt(i).getRight()+ZZUtils.getDensityUtil().dp2px(this.getSpacing()),parent.getChildAt(i).getBottom()+ZZUtils.getDensityUtil().dp2px(this.getSpacing()),paint);
                }
            }
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // 1.5 / 2 = 0.75 dp per side, converted to pixels for each edge.
                outRect.set(ZZUtils.getDensityUtil().dp2px(this.getSpacing()/2), ZZUtils.getDensityUtil().dp2px(this.getSpacing()/2), ZZUtils.getDensityUtil().dp2px(this.getSpacing()/2), ZZUtils.getDensityUtil().dp2px(this.getSpacing()/2));
            }

            public float getSpacing(){
                return 1.5f;
            }
        };
    }

    @Override
    public void onClick(View v) {
        // Back finishes the host activity, commit hands off to the presenter, and the folder
        // button opens the folder picker.
        switch (v.getId()) {
            case R.id.back_button:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case R.id.commit_button:
                presenter.commit();
                break;
            case R.id.folder_button:
                showFolderDialog();
                break;
            default:
                break;
        }
    }

    private void showFolderDialog() {
        // Folder lookups exist only on the concrete presenter, and the dialog needs an attached
        // activity.
        if (!(presenter instanceof PictureSelectPresenterImpl) || getActivity() == null) {
            return;
        }
        final List selectedList = ((PictureSelectPresenterImpl)presenter).getFolderList();
        List<ImageViewVo> folderList = ((PictureSelectPresenterImpl)presenter).getFolderCovers(selectedList);
        // With no folders, an info message is shown instead of an empty dialog.
        if (ZZUtils.getListUtil().isEmpty(selectedList)) {
            DialogUtil.makeText(ZZUtils.getAppUtil().getString(R.string.picture_folder_empty), DialogStyles.INFO).show();
            return;
        }

        // The dialog can be closed by back press or an outside tap. Its result position indexes
        // into selectedList.
        DialogFactory.getInstance().setDialogType("folderSelectPictureDialog").
                setParam(new DialogParam().setDataResource(new FolderPictureDialogData(selectedList,folderList))).
                setConfig(new DialogConfig().setPosition(3).setCancelable(true).setCloseOnBackPress(true).setCloseOnOutsideClick(true)).setCallback(new DialogCallback() {
            @Override
            public void callback(DialogResult dialogResult) {
                if(dialogResult == null){
                    return;
                }
                int position = dialogResult.getPosition();
                // Out-of-range positions are dropped. For example, with 3 folders, positions 0 to
                // 2 select a folder, while -1 or 3 do nothing.
                if(position < 0 || selectedList.size() <= position){
                    return;
                }
                ((PictureSelectPresenterImpl) presenter).selectFolder(ZZUtils.getListUtil().getItem(selectedList, position));
            }
        }).show(getFragmentManager());
    }

    /**
     * Must be called before setSelectedPicture and before the first showPictures, since the
     * presenter and adapter copy it once.
     */
    public void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }


}
