/*
 * Hosts a picture-selection screen: on first creation it builds a presenter from the launching
 * intent's extras and adds a PictureSelectFragment configured from the presenter's values. On
 * recreation no fragment is added; the presenter kept in the auto-saved field is re-bound to this
 * activity and given a new picture value object. Going back and finishing are both gated by the
 * presenter, and onDestroy clears it so later calls take the no-presenter path.
 */
package com.ralsavex.check.common.pictureselect.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.ralsavex.base.permission.Permission;
import com.ralsavex.base.permission.PermissionItem;
import com.ralsavex.check.R;
import com.ralsavex.check.common.pictureselect.fragment.PictureSelectFragment;
import com.ralsavex.check.common.pictureselect.interfaces.ISelectPictureView;
import com.ralsavex.check.common.pictureselect.presenter.SelectPictureActivityVersionTwoPresenter;
import com.ralsavex.check.common.pictureselect.vo.SelectedPictureVo;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.check.support.page.state.ZZAutoSave;
import com.ralsavex.zzrouter.annotation.Route;

@Route(action = "jump", pageType = "selectPic", tradeLine = "core")

@Permission(items = {@PermissionItem(description = "android.permission.WRITE_EXTERNAL_STORAGE")})
public class SelectPictureActivityVersionTwo extends CheckSupportBaseActivity implements ISelectPictureView {

    // Assigned only when savedInstanceState is null; the restore branch of onCreate dereferences
    // it directly, so it relies on the auto-save mechanism having repopulated it.
    @ZZAutoSave
    private SelectPictureActivityVersionTwoPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ju);
        // The fragment is added only on a fresh start, because on recreation the FragmentManager
        // brings back the fragment it already holds and adding again would stack a second copy.
        if (savedInstanceState == null) {
            presenter = new SelectPictureActivityVersionTwoPresenter(this);
            // Extras may be null here and are handed to injectParams as they are.
            Bundle bundle = getIntent() == null ? null : getIntent().getExtras();
            presenter.injectParams(bundle);
            PictureSelectFragment pictureSelectFragment = PictureSelectFragment.newInstance(presenter.getMaxSize(),
                    presenter.isShowFirstPage(), presenter.isPerformTakePicture(), presenter.isCanTakeVideo(),
                    presenter.isMaxCountIncludeVideo(), presenter.getTakeVideoTip());
            pictureSelectFragment.setShowTipWin(presenter.isShowTipWin()).setFromSource(presenter.getFromSource());
            FragmentManager fm = getSupportFragmentManager();
            // commitAllowingStateLoss lets the add go through even if the activity state has
            // already been saved.
            fm.beginTransaction().add(R.id.ez, pictureSelectFragment).commitAllowingStateLoss();
        }else{
            // A restored presenter still refers to the destroyed activity, so it is pointed at
            // this instance before any use.
            presenter.setPictureView(this);
            SelectedPictureVo pictureVo = presenter.getPictureVo();
            // Replaces the restored picture value with a new SelectedPictureVo built from it.
            presenter.setPictureVo(new SelectedPictureVo(pictureVo));
        }
    }

    public SelectPictureActivityVersionTwoPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected boolean canGoBack() {
        // Back is allowed when there is no presenter or the presenter reports the video unchanged.
        return presenter == null || presenter.isVideoUnchanged();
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
        if (this.presenter != null) {
            this.presenter.onDestroy();
        }
        // Cleared so canGoBack, onStart and finish fall through to their presenter-null branches
        // afterwards.
        this.presenter = null;
    }

    @Override
    public void finish() {
        if (presenter != null) {
            // The presenter can veto closing: when handleBackPress returns false the activity
            // stays open.
            if (presenter.handleBackPress()) {
                super.finish();
            }
        } else {
            super.finish();
        }
    }

    @Override
    public CheckSupportBaseActivity getActivity() {
        return this;
    }
}
