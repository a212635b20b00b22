/*
 * Manages the photo section. It shows a fixed take-a-photo tip that opens the page's guide URL
 * when tapped, and embeds a picture show-and-upload fragment seeded from pageVo's SPU model list.
 * Loading waits until the item view is attached to a window, and onViewAttachedToWindow retries
 * it. Picture state is copied back into pageVo on pause and on any SHInfoBase event. canSubmit
 * checks each picture slot. onUploadFailureSkipped prunes slots, sets uploadFailureSkipped and
 * asks the parent to go next, which lets the following canSubmit pass once without checks.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.info.fragment;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.pictureselect.fragment.ChangeLinePictureShowAndUploadFragment;
import com.ralsavex.check.base.pictureselect.listener.SimpleSelectCallback;
import com.ralsavex.check.base.pictureselect.vo.UploadPictureVo;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.base.util.ListenerRegistry;
import com.ralsavex.checkorder.base.view.CheckSimpleDraweeView;
import com.ralsavex.checkidentify.pictureappraise.vo.PictureUrlsVo;
import com.ralsavex.checkidentify.pictureappraise.vo.SpuModelListVo;
import com.ralsavex.checkidentify.trace.TraceUtil;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.secondhand.publish.info.event.SHInfoBase;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SHInfoPicFragment extends SHInfoBaseFragment implements View.OnAttachStateChangeListener {
    private CheckSimpleDraweeView pictureView;
    private TextView nameView;
    private View mView;

    /**
     * Created by the first loadPictures call that has a fragment manager, then reused by every
     * later load, save and submit check.
     */
    protected ChangeLinePictureShowAndUploadFragment pictureFragment;
    /**
     * Built once from the SPU model list. Later loads hand this same list to initPresenter instead
     * of rebuilding it.
     */
    private List<UploadPictureVo> uploadPictureList;
    protected boolean uploadFailureSkipped;

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        // Paired with the unregister in onDestroyView. Registration lets onEventMainThread receive
        // SHInfoBase events.
        EventBusHelper.register(this);
        startLoad(1);
    }

    @Override
    public View createItemView(ViewGroup parent) {
        mView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        initView();
        return mView;
    }

    private void initView() {
        pictureView = mView.findViewById(R.id.sdv_picture);
        nameView = mView.findViewById(R.id.tv_name);
        mView.addOnAttachStateChangeListener(this);
    }

    @Override
    public void onBindItemView(View itemView) {
        if(!visible){
            return;
        }
        visible = false;
        // Without a page value object the section hides by reporting zero items.
        if(isPageVoNull()){
            hasItem = false;
            return;
        }
        hasItem = true;
        ImageUrlUtils.setImageUri(pictureView, Uri.parse("res:///" + R.drawable.check_publish_icon_take_a_photo_tip));
        nameView.setText("上传照片");
        pictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guide URL is read at tap time, so it comes from whatever pageVo the latest
                // handleArgs set.
                Router.parseUrl(pageVo.getGuideJumpUrl()).navigate(getActivity());
            }
        });

        // This load returns early if the view is not attached yet. onViewAttachedToWindow calls it
        // again.
        loadPictures();
    }

    private void loadPictures(){
        // isAttachedToWindow exists from KITKAT on. On older versions the attach check is skipped
        // and loading proceeds at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !mView.isAttachedToWindow()) {
            return;
        }
        if(pageVo == null){
            return;
        }
        if(getFragmentManager() != null){
            if(pictureFragment == null){
                // The width passed is the screen width minus 28dp in pixels. For example, 1080px
                // at density 3 gives 1080 - 84 = 996.
                pictureFragment = ChangeLinePictureShowAndUploadFragment.newInstance(50, 3,
                        "REVIEW_MODE",
                        AppUtils.getDeviceInfo().getScreenWidth() - AppUtils.getDimensionProvider().dp2px(28F));
            }
            // Each call replaces the container's content with the same instance, tagged with this
            // class's canonical name. Allowing state loss keeps the commit from throwing when it
            // runs after the host's state has been saved.
            getFragmentManager().beginTransaction().replace(getPicSelectLayoutId(), pictureFragment, getClass().getCanonicalName()).commitAllowingStateLoss();
            pictureFragment.setMaxCount(getPhotoLimit());
        }
        // Reached with no fragment while every call so far found getFragmentManager null.
        if(pictureFragment == null){
            return;
        }
        List<SpuModelListVo> spuModelList = getSpuModelList();
        // Null model entries are skipped, so an index into this list can differ from the same
        // index in the source list.
        if (uploadPictureList == null) {
            uploadPictureList = new ArrayList<>();
            for (int i = 0; i < AppUtils.getCollectionUtils().getSize(spuModelList); i++) {
                SpuModelListVo spuModelListVo = AppUtils.getCollectionUtils().getItem(spuModelList, i);
                if (spuModelListVo == null) {
                    continue;
                }
                UploadPictureVo vo = new UploadPictureVo();
                vo.setDesc(spuModelListVo.getDesc());
                vo.setTemplateId(spuModelListVo.getTemplateId());
                vo.setIcon(spuModelListVo.getIcon());
                vo.setOutsideIcon(spuModelListVo.getOutsideIcon());
                vo.setOutline(spuModelListVo.getOutline());
                vo.setSample(spuModelListVo.getSample());
                vo.setFilePath(spuModelListVo.getFilePath());
                vo.setRemoteUrlName(spuModelListVo.getRemoteUrlName());
                uploadPictureList.add(vo);
            }
        }
        pictureFragment.initPresenter(uploadPictureList, new SimpleSelectCallback() {
            @Override
            public void onUploadFailureSkipped(List<UploadPictureVo> uploadPictureVoList) {
                // Ignored once the parent is no longer valid, so a late callback does not trigger
                // navigation.
                if(isParentInvalid()){
                    return;
                }
                if (pictureFragment.getPresenter() == null || AppUtils.getCollectionUtils().isEmpty(uploadPictureVoList)) {
                    return;
                }
                List<PictureUrlsVo> picInfo = new ArrayList<>();
                Iterator<UploadPictureVo> iterator = uploadPictureVoList.iterator();
                while (iterator.hasNext()) {
                    UploadPictureVo uploadPictureVo = iterator.next();
                    if (uploadPictureVo == null) {
                        continue;
                    }
                    // An entry with a local file, no remote URL and an invalid template id is
                    // removed through the iterator. The removal changes the caller's list itself,
                    // which is then pushed back to the presenter.
                    if (!AppUtils.getToolUtils().isEmpty(uploadPictureVo.getFilePath(), true) && AppUtils.getToolUtils().isEmpty(uploadPictureVo.getRemoteUrlName(), true) && isInvalidTemplateId(uploadPictureVo.getTemplateId())) {
                        iterator.remove();
                        continue;
                    }
                    PictureUrlsVo vo = new PictureUrlsVo();
                    vo.setPhotoTemplateId(uploadPictureVo.getTemplateId());
                    vo.setPic(uploadPictureVo.getRemoteUrlName());
                    picInfo.add(vo);
                }
                // The flag is set before onNextClicked, so the next canSubmit returns true at once
                // and clears it. The cast below assumes the parent is SHInfoParentFragment, unlike
                // the instanceof checks used elsewhere.
                pictureFragment.getPresenter().setPictureVos(uploadPictureVoList);
                uploadFailureSkipped = true;
                ((SHInfoParentFragment)getParentFragment()).onNextClicked();
            }

            @Override
            public void onAddPictureClicked(int sortId) {
                // sortId indexes uploadPictureList. When getItem yields null, an empty template id
                // is traced. cateId stays null when the parent is not SHInfoParentFragment.
                UploadPictureVo vo = AppUtils.getCollectionUtils().getItem(uploadPictureList, sortId);
                String cateId = null;
                if(parentFragment instanceof SHInfoParentFragment){
                    cateId = ((SHInfoParentFragment)parentFragment).getBigCateId();
                }
                TraceUtil.trace("secondhandPublishPage2", "addImage", "templateId", vo != null ? vo.getTemplateId() : "", "cateId", cateId);
            }
        });
    }

    public List<SpuModelListVo> getSpuModelList() {
        return pageVo == null ? null : pageVo.getSpuModelList();
    }

    public int getLayoutId() {
        return R.layout.check_publish_layout_pap_child_pic_request;
    }

    public int getPicSelectLayoutId() {
        return R.id.pic_select_layout;
    }

    public boolean isPageVoNull(){
        return pageVo == null;
    }

    public int getPhotoLimit(){
        return pageVo == null ? 0 : pageVo.getMorePhotosLimit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Commits the presenter's pictures on each resume, once both the picture fragment and its
        // presenter exist.
        if(pictureFragment != null && pictureFragment.getPresenter() != null){
            pictureFragment.getPresenter().commitPictures();
        }
    }

    @Override
    protected boolean canSubmit() {
        // Consumes the flag set by onUploadFailureSkipped, so only one call skips validation.
        if (uploadFailureSkipped) {
            uploadFailureSkipped = false;
            return true;
        }
        // Each non-null slot must have an invalid template id, a local file path or a remote URL.
        // The first slot that has none of the three shows an alert and stops the loop. For
        // example, slots (id -1, nothing), (id 7, file) and (id 8, nothing) pass, pass, then fail,
        // so the method returns false.
        boolean canSubmit = true;
        if (pictureFragment != null && pictureFragment.getPresenter() != null) {
            List<UploadPictureVo> uploadPictureVoList = pictureFragment.getPresenter().getUploadPictureVos();
            List<PictureUrlsVo> picInfo = new ArrayList<>();
            for (UploadPictureVo uploadPictureVo : uploadPictureVoList) {
                if (uploadPictureVo == null) {
                    continue;
                }
                if (isInvalidTemplateId(uploadPictureVo.getTemplateId()) || !AppUtils.getToolUtils().isEmpty(uploadPictureVo.getFilePath(), true) || !AppUtils.getToolUtils().isEmpty(uploadPictureVo.getRemoteUrlName(), true)) {
                    PictureUrlsVo vo = new PictureUrlsVo();
                    vo.setPhotoTemplateId(uploadPictureVo.getTemplateId());
                    vo.setPic(uploadPictureVo.getRemoteUrlName());
                    picInfo.add(vo);
                } else {
                    ListenerRegistry.showMessage("图片不全，请按要求拍完照片再提交～", ToastStyle.ALERT);
                    canSubmit = false;
                    break;
                }
            }
        }

        // When every slot passes, the answer is delegated to pictureFragment.handleBackPressed.
        // Without a picture fragment the section cannot submit.
        if (canSubmit && pictureFragment != null) {
            return pictureFragment.handleBackPressed();
        }
        return false;
    }

    /**
     * A template id counts as invalid when the tool utility reports it empty, or when it is the
     * literal "-1".
     */
    public boolean isInvalidTemplateId(String templateId) {
        return AppUtils.getToolUtils().isEmpty(templateId, true) ||
                AppUtils.getToolUtils().isEqual(templateId, "-1");
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // Completes loads that loadPictures skipped because the view was not attached yet. It runs
        // again on every reattach and replaces the container with the same picture fragment.
        loadPictures();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved on pause so that pageVo holds the current pictures.
        saveSpuModelList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SHInfoBase eventBase) {
        // Any SHInfoBase event delivered on the main thread triggers the same save, keeping pageVo
        // current without waiting for a pause.
        saveSpuModelList();
    }

    private void saveSpuModelList(){
        if(pictureFragment == null || pictureFragment.getPresenter() == null){
            return;
        }
        // getSpuModelList reads this list back only while uploadPictureList is still null. So the
        // saved copy seeds a newly built list and does not refresh the one this instance already
        // holds.
        List<SpuModelListVo> spuModelList = new ArrayList<>();
        List<UploadPictureVo> uploadPictureVoList = pictureFragment.getPresenter().getUploadPictureVos();
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(uploadPictureVoList); i++) {
            UploadPictureVo uploadPictureVo = AppUtils.getCollectionUtils().getItem(uploadPictureVoList, i);
            // A JSON round trip copies the fields the two types share by name. The remote URL is
            // then written to both userUploadImageUrl and remoteUrlName, and an empty one is
            // stored as null.
            SpuModelListVo spuModelListVo = AppUtils.getJsonUtil().fromJson(AppUtils.getJsonUtil().toJson(uploadPictureVo), SpuModelListVo.class);
            spuModelListVo.setUserUploadImageUrl(TextUtils.isEmpty(uploadPictureVo.getRemoteUrlName()) ? null : uploadPictureVo.getRemoteUrlName());
            spuModelListVo.setRemoteUrlName(TextUtils.isEmpty(uploadPictureVo.getRemoteUrlName()) ? null : uploadPictureVo.getRemoteUrlName());
            spuModelList.add(spuModelListVo);
        }
        pageVo.setSpuModelList(spuModelList);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregister(this);
    }
}
