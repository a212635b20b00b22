/*
 * Shows a picture picker screen: a six-span grid of images fed by an ObservableActionPresenter, a
 * title bar with back, folder and commit actions, and a tip line. A caller hands in a
 * SelectedPictureVo through onPictureSelected. That call builds the presenter once from the
 * fragment arguments and attaches the value object. The presenter then calls back onPicturesLoaded
 * to fill the grid and onTipTextChanged to update the tip and the commit button. selectedPictureVo
 * is shared state read by both callbacks and by onActivityResult, so onPictureSelected must run
 * before any of them; camera and video results come back through onActivityResult, and onDestroy
 * releases the presenter.
 */
package com.ralsavex.check.base.pictureselect.fragment;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.base.R;
import com.ralsavex.checkorder.base.state.ZZAutoSave;
import com.ralsavex.check.base.page.CheckBusinessBaseActivity;
import com.ralsavex.check.base.pictureselect.adapter.PictureSelectAdapter;
import com.ralsavex.check.base.pictureselect.dialog.FolderSelectPictureDialog;
import com.ralsavex.check.base.pictureselect.presenter.PictureSelectPresenterImpl;
import com.ralsavex.check.base.pictureselect.listener.PictureActionCallback;
import com.ralsavex.check.base.pictureselect.listener.PictureSelectListener;
import com.ralsavex.check.base.pictureselect.listener.SelectedPictureListener;
import com.ralsavex.check.base.pictureselect.presenter.ObservableActionPresenter;
import com.ralsavex.check.base.pictureselect.vo.SelectedPictureVo;
import com.ralsavex.check.base.pictureselect.vo.SpActionDescription;
import com.ralsavex.check.base.util.ListenerRegistry;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.uilib.common.ZZTextView;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.uilib.vo.ImageViewVo;
import com.ralsavex.uilib.vo.VideoVo;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener and is passed twice into the presenter factory as both listener
 * types, so the presenter reports back to this instance directly.
 */
public class PictureSelectFragment extends BaseFragment implements View.OnClickListener, PictureSelectListener, SelectedPictureListener {
    private View titleTextView;
    private ZZTextView titleRightButton;
    private RecyclerView pictureRecyclerView;
    private SelectedPictureVo selectedPictureVo;
    private PictureSelectAdapter pictureAdapter;
    private ObservableActionPresenter<SelectedPictureVo, SpActionDescription> presenter;
    private int pictureSize;
    /**
     * Public and also set through setShowTipWin; read once in initViews and again on every
     * onTipTextChanged.
     */
    public boolean showTipWin = true;
    private TextView tipTextView;
    /**
     * Filled from the arguments in initPresenter; when true the camera opens right after the
     * presenter is built.
     */
    private boolean performTakePicture = false;
    /**
     * White fill for the divider strips drawn by createItemDecoration; its colour is set in the
     * constructor.
     */
    private Paint paint = new Paint();
    @ZZAutoSave
    private String fromSource;

    /**
     * Affects the initial tip visibility only if called before onCreateView; later calls still
     * count on each onTipTextChanged.
     */
    public PictureSelectFragment setShowTipWin(boolean showTipView) {
        showTipWin = showTipView;
        return this;
    }

    /**
     * The take-video tip is stored under "key_take_video_tip", which getTakeVideoTip reads back
     * for the adapter.
     */
    public static PictureSelectFragment newInstance(int size, boolean showFirstPage, boolean performTakePicture, boolean canTakeVideo, boolean isMaxCountIncludeVideo, String takeVideoTip) {
        // Each flag goes into the arguments Bundle so it survives fragment recreation; SIZE
        // becomes the picture limit handed to the presenter, and key_perform_take_picture makes
        // initPresenter open the camera once.
        PictureSelectFragment f = new PictureSelectFragment();
        Bundle data = new Bundle();
        data.putInt("SIZE", size);
        data.putBoolean("KEY_FOR_SHOULD_SHOW_FIRST_PAGE", showFirstPage);
        data.putBoolean("key_perform_take_picture", performTakePicture);
        data.putBoolean("can_take_video", canTakeVideo);
        data.putBoolean("key_max_count_include_video", isMaxCountIncludeVideo);//计算拍照数量
        data.putString("key_take_video_tip", takeVideoTip);
        f.setArguments(data);
        return f;
    }

    public PictureSelectFragment() {
        // Reads the white colour through AppUtils at construction, so the app provider must be
        // ready before this fragment is instantiated.
        paint.setColor(AppUtils.getAppProvider().getColor(R.color.white));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.check_base_fragment_version_two_picture_select, container, false);
        initViews(view);
        // When the fragment is recreated from saved state and this instance still holds the value
        // object, it is attached again so the freshly inflated grid is refilled.
        if (savedInstanceState != null && selectedPictureVo != null) {
            onPictureSelected(selectedPictureVo);
        }
        return view;
    }

    /**
     * Runs only while presenter is null, so repeated onPictureSelected calls reuse one presenter;
     * after onDestroy clears it, the next call builds a new one and may open the camera again.
     */
    private void initPresenter() {
        if (presenter == null) {
            // 50 is used only when there are no arguments; with arguments but no SIZE key, getInt
            // yields 0.
            pictureSize = 50;
            if (getArguments() != null) {
                pictureSize = getArguments().getInt("SIZE");
                performTakePicture = getArguments().getBoolean("key_perform_take_picture", false);
            }
            // The host activity is cast to CheckBusinessBaseActivity, so this fragment must sit in
            // such an activity or creation throws ClassCastException.
            presenter = PictureSelectPresenterImpl.create(this, (CheckBusinessBaseActivity) getActivity(), this, pictureSize, shouldShowFirstPage(), fromSource,isMaxCountIncludeVideo());
            // The camera opens only when the presenter is first built, not on later selections.
            if (performTakePicture) {
                ((PictureSelectPresenterImpl) presenter).takePicture(fromSource);
            }
        }
    }

    private boolean isMaxCountIncludeVideo() {
        // False when arguments are missing or the key was never stored.
        return getArguments() != null && getArguments().getBoolean("key_max_count_include_video", false);
    }
    private String getTakeVideoTip() {
        // Empty string without arguments; with arguments, whatever newInstance stored, which may
        // be null.
        return  getArguments() == null ? "" : getArguments().getString("key_take_video_tip");
    }
    /**
     * Defaults to showing the first page both when arguments are missing and when the key is
     * absent.
     */
    private boolean shouldShowFirstPage() {
        if (getArguments() == null) {
            return true;
        }
        return getArguments().getBoolean("KEY_FOR_SHOULD_SHOW_FIRST_PAGE", true);
    }

    @Override
    public void onPictureSelected(SelectedPictureVo selectedPicture) {
        initPresenter();
        // The field is set before attach because onPicturesLoaded and onTipTextChanged read
        // it.
        selectedPictureVo = selectedPicture;
        if (this.presenter != null) {
            this.presenter.attach(selectedPicture);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    // 初始化视图
    private void initViews(@NonNull View view) {
        // No view set up here depends on the presenter, so the layout can be built before
        // onPictureSelected runs.
        initRecyclerView(view);
        view.findViewById(R.id.common_picture_select_title_left_btn).setOnClickListener(this);
        titleRightButton = (ZZTextView) view.findViewById(R.id.tv_title_right_btn);
        titleRightButton.setOnClickListener(this);
        titleTextView = view.findViewById(R.id.common_picture_select_title_text);
        tipTextView = (TextView) view.findViewById(R.id.tv_picture_select_tip_text);
        titleTextView.setOnClickListener(this);
        // Only the starting state; onTipTextChanged can show the tip again when a top tip text
        // exists.
        if (!showTipWin) {
            tipTextView.setVisibility(View.GONE);
        }
    }

    // 初始化RecycleView
    private void initRecyclerView(View view) {
        pictureRecyclerView = (RecyclerView) view.findViewById(R.id.rv_picture_select_view);
        // Six spans let items take either half a row (3 spans) or a third (2 spans) with no
        // remainder.
        GridLayoutManager layoutManager = new GridLayoutManager(AppUtils.getAppProvider().getApplicationContext(), 6);
        layoutManager.setSpanSizeLookup(createSpanSizeLookup());
        pictureRecyclerView.setLayoutManager(layoutManager);
        pictureRecyclerView.addItemDecoration(createItemDecoration());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is told to release itself before the reference is dropped.
        if (presenter != null) {
            presenter.onDestroy();
        }
        presenter = null;
    }

    /**
     * 前两个 item 各占半行，其余 item 各占三分之一行
     *
     * @return SpanSizeLookup
     */
    private GridLayoutManager.SpanSizeLookup createSpanSizeLookup() {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: positions 0 and 1 use 3 + 3 = 6 spans and fill the first row together;
                // from position 2 on each uses 2, so later rows hold three items.
                if (0 == position || 1 == position) {
                    return 3;
                }
                return 2;
            }
        };
    }

    @Override
    public boolean onPicturesLoaded(@Nullable List<ImageViewVo> imageViewVos, PictureActionCallback callback) {
        // Before onCreateView there is no grid, so nothing is shown and false is returned.
        if (pictureRecyclerView == null) {
            return false;
        }

        // View.post queues the update on the main thread, so the adapter is touched on the UI
        // thread whichever thread the presenter calls from; true is returned before the update
        // runs.
        pictureRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                // The adapter is built once, so the callback, fromSource and video tip from the
                // first load stay in force and later callbacks are not applied.
                if (pictureAdapter == null) {
                    pictureAdapter = new PictureSelectAdapter(getActivity());
                    pictureAdapter.setFromSource(fromSource);
                    pictureAdapter.setTakeVideoTip(getTakeVideoTip());
                    pictureRecyclerView.setAdapter(pictureAdapter);
                    pictureAdapter.setListener(callback);
                }
                // selectedPictureVo is dereferenced here without a check, so it must already be
                // set; the video data is refreshed on every load.
                pictureAdapter.setVideoData(selectedPictureVo.getVideoData());
                pictureAdapter.setItemListener(new PictureSelectAdapter.PicItemListener() {
                });
                // The whole list is replaced, so the entire grid is rebound rather than single
                // items.
                pictureAdapter.setImageViewVos(imageViewVos);
                pictureAdapter.notifyDataSetChanged();
            }
        });
        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without an Intent are dropped for every request code, including cancelled ones
        // that carry no data.
        if (data==null){
            return;
        }

        // Request 100 accepts any result code; only a non-null recordVideoVo extra changes the
        // value object, which is flagged as changed before the new video is stored. The grid is
        // not refreshed here.
        if (100 == requestCode) {
            Logger.v(TAG,"onActivityResult--->requestCode:"+requestCode+",resultCode:"+resultCode+"\n,videoVo:"+data.getParcelableExtra("recordVideoVo"));
            VideoVo videoVo = data.getParcelableExtra("recordVideoVo");
            if (videoVo != null) {
                selectedPictureVo.setVideoHasChanged(true);
                selectedPictureVo.setVideoData(videoVo);
            }
        } else if (101 == requestCode
                && resultCode == 111) {
            // Photo results count only for request 101 with result code 111; the returned list is
            // passed to the presenter's setImageList.
            ArrayList<ImageViewVo>  imageViewVos = data.getParcelableArrayListExtra("takePhotoResult");
            presenter.setImageList(imageViewVos);
        }
    }

    @Override
    public void onTipTextChanged(@Nullable String tipText) {
        if (tipTextView != null) {
            tipTextView.setText(tipText);
            // The tip shows if a top tip exists or showTipWin is true. Example: showTipWin false
            // with an empty top tip gives GONE, while a non-empty top tip shows it anyway.
            tipTextView.setVisibility(hasTopTip() || showTipWin ? View.VISIBLE : View.GONE);
        }
        if (titleRightButton != null) {
            // Commit is enabled only with at least one image; at zero it is disabled and drawn at
            // half opacity. selectedPictureVo must already be set.
            if (selectedPictureVo.getImageCount() > 0) {
                titleRightButton.setEnabled(true);
                titleRightButton.setAlpha(1f);
            } else {
                titleRightButton.setEnabled(false);
                titleRightButton.setAlpha(0.5f);
            }
        }
    }

    private boolean hasTopTip() {
        // False when no value object is attached yet or its top tip is null or empty.
        return selectedPictureVo != null && !TextUtils.isEmpty(selectedPictureVo.getTopSelectPicTip());
    }

    /**
     * 创建 item 分割线
     *
     * @return ItemDecoration
     */
    public RecyclerView.ItemDecoration createItemDecoration() {
        // Each item is inset by half the divider width on every side, and onDraw paints white
        // strips around each child, so neighbouring cells are separated by a white line.
        return new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                // For each visible child four rectangles are painted: left and top strips that
                // start one divider width beyond its left and top edges, a right strip starting 2
                // dp above its top, and a bottom strip spanning its width plus one divider on each
                // side.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    c.drawRect(
                            parent.getChildAt(i).getLeft() - AppUtils.getDimensionProvider().dp2px(getDividerWidth()),
                            parent.getChildAt(i).getTop() - AppUtils.getDimensionProvider().dp2px(getDividerWidth()),
                            parent.getChildAt(i).getLeft(),
                            parent.getChildAt(i).getBottom(),
                            paint);
                    c.drawRect(parent.getChildAt(i).getLeft() - AppUtils.getDimensionProvider().dp2px(getDividerWidth()),
                            parent.getChildAt(i).getTop() - AppUtils.getDimensionProvider().dp2px(getDividerWidth()),
                            parent.getChildAt(i).getRight(),
                            parent.getChildAt(i).getTop(),
                            paint);
                    c.drawRect(
                            parent.getChildAt(i).getRight(),
                            parent.getChildAt(i).getTop() - AppUtils.getDimensionProvider().dp2px(2.0F),
                            parent.getChildAt(i).getRight() + AppUtils.getDimensionProvider().dp2px(getDividerWidth()),
                            parent.getChildAt(i).getBottom(),
                            paint);
                    c.drawRect(
                            parent.getChildAt(i).getLeft() - AppUtils.getDimensionProvider().dp2px(getDividerWidth()),
                            parent.getChildAt(i).getBottom(),
                            parent.getChildAt(i).getRight() + AppUtils.getDimensionProvider().dp2px(getDividerWidth()),
                            parent.getChildAt(i).getBottom() + AppUtils.getDimensionProvider().dp2px(getDividerWidth()),
                            paint);
                }

            }

            @Override
            public void getItemOffsets(Rect outRect,
                                       View view,
                                       RecyclerView recyclerView,
                                       RecyclerView.State state) {
                // Example: 1.5 / 2 = 0.75 dp per side, so two adjacent cells leave 0.75 + 0.75 =
                // 1.5 dp between them, the width of one strip.
                outRect.set(
                        AppUtils.getDimensionProvider().dp2px(getDividerWidth() / 2),
                        AppUtils.getDimensionProvider().dp2px(getDividerWidth() / 2),
                        AppUtils.getDimensionProvider().dp2px(getDividerWidth() / 2),
                        AppUtils.getDimensionProvider().dp2px(getDividerWidth() / 2)
                );
            }

            public float getDividerWidth() {
                // Divider width in dp, converted with dp2px wherever it is used.
                return 1.5F;
            }
        };
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_picture_select_title_left_btn) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (id == R.id.common_picture_select_title_text) {
            showFolderDialog();
        } else if (id == R.id.tv_title_right_btn) {
            // Reached only while the button is enabled, which onTipTextChanged allows from one
            // image up.
            presenter.commit();
        }
    }

    private void showFolderDialog() {
        // Needs the concrete presenter for folder access and an attached activity to host the
        // dialog.
        if (!(presenter instanceof PictureSelectPresenterImpl) || getActivity() == null) {
            return;
        }
        final List<String> folders = ((PictureSelectPresenterImpl) presenter).getDirectoryNames();
        List<ImageViewVo> selectedFolderViewVos = ((PictureSelectPresenterImpl) presenter).getPicturesForPaths(folders);
        // With no folders a toast asks the user to take a picture and no dialog opens.
        if (AppUtils.getCollectionUtils().isEmpty(folders)) {
            ListenerRegistry.showMessage(AppUtils.getAppProvider().getString(R.string.check_base_no_pic_please_take_picture), ToastStyle.DEFAULT);
            return;
        }
        // The dialog receives the folder names with their pictures, opens full screen, and can be
        // cancelled or closed with back.
        DialogBuilder
                .create()
                .setToken("folderSelectPictureDialog")
                .setConfig(
                        new DialogConfig()
                                .setData(new FolderSelectPictureDialog.FolderPickerData(folders, selectedFolderViewVos))
                )
                .setStyle(
                        new DialogButtonConfig()
                                .setPosition(3)
                                .setFullScreen(true)
                                .setCancelable(true)
                                .setCloseOnBack(true)
                )
                .setCallback(new DialogCallback() {
                    @Override
                    public void onEvent(DialogEvent event) {
                        if (event == null) {
                            return;
                        }
                        int result = event.getPosition();
                        // The event position indexes folders. Example: with three folders only 0
                        // to 2 select one, while -1 or 3 are ignored.
                        if (result < 0 || folders.size() <= result) {
                            return;
                        }
                        ((PictureSelectPresenterImpl) presenter).selectFolder(AppUtils.getCollectionUtils().getItem(folders, result));
                    }
                })
                .show(getFragmentManager());
    }

    public void setFromSource(String fromSource) {
        // fromSource is captured by the presenter and by the adapter when each is created, so it
        // must be set before the first onPictureSelected.
        this.fromSource = fromSource;
    }

}
