/*
 * Shows the photo upload section and hosts a child picture picker whose slots come from the page's
 * spu model list. Binding runs once for each page delivered through handleArgs. Once the item view
 * is attached to the window, the picker is created or recovered by tag and seeded with the slots.
 * If uploads fail and are skipped, a callback rebuilds the order's picture list and resubmits
 * through the parent. Otherwise canSubmit checks the slots and writes the list into the order
 * request.
 */
package com.ralsavex.checkidentify.pictureappraise.fragment;

import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.base.pictureselect.fragment.ChangeLinePictureShowAndUploadFragment;
import com.ralsavex.check.base.pictureselect.listener.SimpleSelectCallback;
import com.ralsavex.check.base.pictureselect.vo.UploadPictureVo;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.R;
import com.ralsavex.checkidentify.log.IdentifyLog;
import com.ralsavex.checkidentify.pictureappraise.vo.PictureUrlsVo;
import com.ralsavex.checkidentify.pictureappraise.vo.SpuModelListVo;
import com.ralsavex.uilib.common.ZZTextView;
import com.ralsavex.uilib.crouton.ToastBuilder;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 拍摄上传图片
 */

public class PictureUploadFragment extends AppraiseBaseFragment implements View.OnAttachStateChangeListener {

    /**
     * Built once from the spu model list and then reused, so every later setup hands the same list
     * to the picker.
     */
    private List<UploadPictureVo> uploadPictureList;
    private View mView;
    private ZZSimpleDraweeView pictureView;
    private ZZTextView nameView;
    /**
     * One-shot flag: the skipped-upload callback sets it and the next canSubmit clears it.
     */
    protected boolean uploadFailureSkipped;
    protected ChangeLinePictureShowAndUploadFragment picFragment;

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        startLoad(1);
    }

    @Override
    public View createItemView(ViewGroup parent) {
        mView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        initView();
        return mView;
    }


    private void initView() {
        pictureView = (ZZSimpleDraweeView) mView.findViewById(R.id.sdv_picture);
        nameView = (ZZTextView) mView.findViewById(R.id.tv_name);
        // Registered so that setupPictureFragment runs again once the view is attached, because
        // setup returns early while the view is detached.
        mView.addOnAttachStateChangeListener(this);

    }

    @Override
    public void onBindItemView(View itemView) {
        // handleArgs sets visible when a page arrives and this method clears it, so repeated binds
        // of the same page do nothing.
        if (!visible) {
            return;
        }
        visible = false;
        if (isSpuModelNull()) {
            // With itemVisible false, getItemCount returns zero.
            itemVisible = false;
            return;
        }
        itemVisible = true;
        ImageUrlUtils.setImageUri(pictureView, Uri.parse("res://com.ralsavex.checkidentify/" + R.drawable.check_identify_icon_take_a_photo_tip));
        nameView.setText("上传照片");
        pictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.parseUrl(spuModelPage.getGuideJumpUrl()).navigate(getActivity());
            }
        });
        setupPictureFragment();

    }

    private void setupPictureFragment() {
        // isAttachedToWindow exists only from API 19, so older devices skip this check. A detached
        // view defers setup to onViewAttachedToWindow.
        if (Build.VERSION.SDK_INT >= 19 && !mView.isAttachedToWindow()) {
            return;
        }
        if (spuModelPage == null) {
            return;
        }
        if (getFragmentManager() != null) {
            // Using the canonical class name as the tag makes setup reuse a picker that was
            // already added instead of adding a second one.
            picFragment = (ChangeLinePictureShowAndUploadFragment) getFragmentManager().findFragmentByTag(getClass().getCanonicalName());
        }
        if (picFragment == null) {
            // The last argument is the screen width less 28dp. On a 1080px screen at density 3
            // that is 1080 - 84 = 996px.
            picFragment = ChangeLinePictureShowAndUploadFragment.newInstance(50, 3, "REVIEW_MODE",
                    AppUtils.getDeviceInfo().getScreenWidth() - AppUtils.getDimensionProvider().dp2px(28.0F));
            // commitAllowingStateLoss does not throw if the host state was already saved. The max
            // count is set only on a newly created picker.
            getFragmentManager().beginTransaction().replace(getPicSelectLayoutId(), picFragment, getClass().getCanonicalName()).commitAllowingStateLoss();
            picFragment.setMaxCount(getPhotoLimit());
        }
        List<SpuModelListVo> spuModelList = getSpuModelList();
        // Null entries in the spu model list are skipped, so slot indexes follow the non-null
        // items only.
        if (uploadPictureList == null) {
            uploadPictureList = new ArrayList<>();
            for (int i = 0; i < AppUtils.getCollectionUtils().getSize(spuModelList); i++) {
                SpuModelListVo item = AppUtils.getCollectionUtils().getItem(spuModelList, i);
                if (item != null) {
                    UploadPictureVo uploadPictureVo = new UploadPictureVo();
                    uploadPictureVo.setDesc(item.getDesc());
                    uploadPictureVo.setTemplateId(item.getTemplateId());
                    uploadPictureVo.setIcon(item.getIcon());
                    uploadPictureVo.setOutsideIcon(item.getOutsideIcon());
                    uploadPictureVo.setOutline(item.getOutline());
                    uploadPictureVo.setSample(item.getSample());
                    uploadPictureList.add(uploadPictureVo);
                }
            }
        }
        // initPresenter runs on every setup pass, including when the picker was found by tag, and
        // always receives the same slot list.
        picFragment.initPresenter(uploadPictureList, new SimpleSelectCallback() {

            @Override
            public void onUploadFailureSkipped(List<UploadPictureVo> picList) {
                // Returns without doing anything if the parent is gone, the picker has no
                // presenter yet, or the list is empty.
                if (isParentInvalid() || picFragment.getPresenter() == null || AppUtils.getCollectionUtils().isEmpty(picList)) {
                    return;
                }
                List<PictureUrlsVo> pictureUrls = new ArrayList<>();
                Iterator<UploadPictureVo> iterator = picList.iterator();
                while (iterator.hasNext()) {
                    UploadPictureVo vo = iterator.next();
                    if (vo == null) {
                        continue;
                    }
                    // Entries with a local file, no remote name and an unusable template id are
                    // removed from picList itself. Every other entry becomes a PictureUrlsVo, even
                    // one whose remote name is empty.
                    if (!AppUtils.getToolUtils().isEmpty(vo.getFilePath(), true) && AppUtils.getToolUtils().isEmpty(vo.getRemoteUrlName(), true) && isInvalidTemplateId(vo.getTemplateId())) {
                        iterator.remove();
                        continue;
                    }
                    PictureUrlsVo urlsVo = new PictureUrlsVo();
                    urlsVo.setPhotoTemplateId(vo.getTemplateId());
                    urlsVo.setPic(vo.getRemoteUrlName());
                    pictureUrls.add(urlsVo);
                }
                orderRequest.setPictureUrls(pictureUrls);
                // This keeps the presenter holding the same trimmed entries that were just written
                // into the order request.
                picFragment.getPresenter().setPictureVos(picList);
                // uploadFailureSkipped lets the next canSubmit pass once without rechecking. The parent
                // must be a PicAppraisePublishFragment or the cast throws.
                uploadFailureSkipped = true;
                ((PicAppraisePublishFragment) getParentFragment()).validateAndSubmit();
            }

            @Override
            public void onAddPictureClicked(int index) {
                // index points into uploadPictureList. If no item is returned, an
                // empty templateId is logged.
                UploadPictureVo uploadPictureVo = AppUtils.getCollectionUtils().getItem(uploadPictureList, index);
                IdentifyLog.logEvent("IdentifyPublish", "PHOTOTAKECLK", "templateId", (uploadPictureVo != null ? uploadPictureVo.getTemplateId() : ""));
            }
        });
    }

    public boolean isInvalidTemplateId(String id) {
        // True for an id that the tool's isEmpty reports as empty with its flag set, or for the
        // literal "-1". canSubmit treats such slots as optional.
        return AppUtils.getToolUtils().isEmpty(id, true) || AppUtils.getToolUtils().isEqual(id, "-1");
    }

    public List<SpuModelListVo> getSpuModelList() {
        return spuModelPage == null ? null : spuModelPage.getSpuModelList();
    }


    public int getLayoutId() {
        return R.layout.check_identify_layout_pap_child_pic_request;
    }

    public int getPicSelectLayoutId() {
        return R.id.pic_select_layout;
    }

    public boolean isSpuModelNull() {
        return spuModelPage == null;
    }

    public int getPhotoLimit() {
        // Zero when no page is loaded. Used only to set the max count of a newly created picker.
        return spuModelPage == null ? 0 : spuModelPage.getMorePhotosLimit();
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        setupPictureFragment();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (picFragment != null && picFragment.getPresenter() != null) {
            picFragment.getPresenter().commitPictures();
        }
    }

    @Override
    protected boolean canSubmit() {
        // Clearing the flag here means only the submit triggered by the skipped-upload callback
        // bypasses the checks.
        if (uploadFailureSkipped) {
            uploadFailureSkipped = false;
            return true;
        }
        boolean result = true;
        if (picFragment != null && picFragment.getPresenter() != null) {
            List<UploadPictureVo> uploadPictureVoList = picFragment.getPresenter().getUploadPictureVos();
            List<PictureUrlsVo> pictureUrls = new ArrayList<>();
            for (UploadPictureVo vo : uploadPictureVoList) {
                if (vo == null) {
                    continue;
                }

                // A slot fails when its template id is usable and it has no local file. For
                // example, "t1" with a file and "-1" without one both pass, but "t2" without a
                // file shows the toast and stops the loop.
                if (!isInvalidTemplateId(vo.getTemplateId()) && AppUtils.getToolUtils().isEmpty(vo.getFilePath(), true)) {
                    result = false;
                    ToastBuilder.make("图片不全，请按要求拍完照片再提交～", ToastStyle.DEFAULT).show();
                    break;
                }
                PictureUrlsVo urlsVo = new PictureUrlsVo();
                urlsVo.setPhotoTemplateId(vo.getTemplateId());
                urlsVo.setPic(vo.getRemoteUrlName());
                pictureUrls.add(urlsVo);
            }
            // This also runs after a failed check, and then writes only the entries gathered
            // before the break.
            orderRequest.setPictureUrls(pictureUrls);
        }
        // Parsed as (result && picFragment != null) ? handleBackPressed() : false. The picker's
        // answer counts only after every slot passes, and with no picker the result is false.
        return result && picFragment != null ? picFragment.handleBackPressed() : false;
    }
}
