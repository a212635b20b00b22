/*
 * Hosts the picture-selection screen. It reads route extras into a presenter, builds a
 * PictureSelectFragment from the presenter's settings and adds it to the layout container.
 * Lifecycle, slide-back and finish decisions are then forwarded to that presenter. The presenter
 * is created only on first creation; on recreation the existing presenter gets this activity back
 * as its view. After onDestroy the presenter is cleared, so later canSlide and finish calls take
 * their default paths.
 */
package com.ralsavex.check.base.pictureselect.activity;

import android.os.Bundle;

import com.ralsavex.base.permission.Permission;
import com.ralsavex.base.permission.PermissionItem;
import com.ralsavex.check.base.R;
import com.ralsavex.checkorder.base.state.ZZAutoSave;
import com.ralsavex.check.base.page.CheckBusinessBaseActivity;
import com.ralsavex.check.base.pictureselect.listener.ActivityProvider;
import com.ralsavex.check.base.pictureselect.fragment.PictureSelectFragment;
import com.ralsavex.check.base.pictureselect.presenter.SelectPictureActivityVersionTwoPresenter;
import com.ralsavex.check.base.pictureselect.vo.SelectedPictureVo;
import com.ralsavex.zzrouter.annotation.Route;

@Route(action = "jump", pageType = "CheckSelectPic", tradeLine = "core")
@Permission(items = @PermissionItem(description = "android.permission.WRITE_EXTERNAL_STORAGE"))
public class SelectPictureActivityVersionTwo extends CheckBusinessBaseActivity implements ActivityProvider {

    @ZZAutoSave
    private SelectPictureActivityVersionTwoPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_base_select_picture_activity_version_two);

        // Only first creation builds the presenter and fragment; on recreation the fragment
        // manager restores the already added fragment, so adding it here again would stack a
        // second copy.
        if (savedInstanceState == null) {
            presenter = new SelectPictureActivityVersionTwoPresenter(this);
            // A missing intent passes null, so restoreRouteParams has to accept null extras.
            presenter.restoreRouteParams(getIntent() == null ? null : getIntent().getExtras());

            PictureSelectFragment pictureSelectFragment = PictureSelectFragment.newInstance(presenter.getMaxSize() /* 图片最多选择个数*/,
                    presenter.isShowFirstPage() /* 是否显示第一页的相机和视频*/,
                    presenter.isPerformTakePicture() /*拍照后是否直接回传*/,
                    presenter.isCanTakeVideo() /*是否支持拍摄视频*/,
                    presenter.isMaxCountIncludeVideo() /*图片个数是否包含视频*/,
                    presenter.getTakeVideoTip() /*拍视频的文案提示*/);
            pictureSelectFragment.setShowTipWin(presenter.isShowTipWin()).setFromSource(presenter.getFromSource());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.common_picture_select_layout, pictureSelectFragment)
                    .commitAllowingStateLoss();
        } else {
            // This branch dereferences presenter without a null check, so it relies on the
            // @ZZAutoSave field being populated again before this point.
            presenter.setView(this);
            SelectedPictureVo selectedPictureVo = presenter.getSelectedPictures();
            presenter.setSelectedPictures(new SelectedPictureVo(selectedPictureVo));
        }
    }

    public SelectPictureActivityVersionTwoPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected boolean canSlide() {
        return presenter == null || presenter.canExitWithoutPrompt();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
        presenter = null;
    }

    @Override
    public void finish() {
        if (presenter != null) {
            // Every finish call, not only a back press, goes through handleBackPressed; when it
            // returns false the activity stays open.
            boolean canExit = presenter.handleBackPressed();
            if (canExit) {
                super.finish();
            }
        } else {
            super.finish();
        }
    }

    @Override
    public CheckBusinessBaseActivity getActivity() {
        return this;
    }
}
