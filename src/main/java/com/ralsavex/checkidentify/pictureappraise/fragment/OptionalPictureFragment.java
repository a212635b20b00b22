/*
 * Configures the picture-upload step for optional photos. The template list, the photo limit and
 * the emptiness check all read the optional part of the page data, and missing data counts as
 * none. On submit it rebuilds the optional picture list of the shared order request from the
 * picker's current uploads, then reports whether the uploads are complete.
 */
package com.ralsavex.checkidentify.pictureappraise.fragment;

import com.ralsavex.check.base.pictureselect.vo.UploadPictureVo;
import com.ralsavex.check.R;
import com.ralsavex.checkidentify.pictureappraise.vo.PictureUrlsVo;
import com.ralsavex.checkidentify.pictureappraise.vo.SpuModelListVo;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class OptionalPictureFragment extends PictureUploadFragment {
    @Override
    public List<SpuModelListVo> getSpuModelList() {
        return spuModelPage == null ? null : spuModelPage.getOptionalSpuModelList();
    }

    @Override
    public int getPhotoLimit() {
        return spuModelPage == null ? 0 : spuModelPage.getOptionalMorePhotosLimit();
    }

    /**
     * 检测信息完整性
     */
    @Override
    protected boolean canSubmit() {
        // uploadFailureSkipped lets exactly one submit pass without rebuilding the list, and is then
        // cleared.
        if (uploadFailureSkipped) {
            uploadFailureSkipped = false;
            return true;
        }
        // Each call replaces the request's optional list with a new one, so a removed picture does
        // not linger. Null entries are skipped, and each kept entry carries its template id and
        // the remote URL name from the upload.
        if (picFragment != null && picFragment.getPresenter() != null) {
            List<UploadPictureVo> pictureVos = picFragment.getPresenter().getUploadPictureVos();
            List<PictureUrlsVo> urlsVos = new ArrayList<>();
            for (UploadPictureVo pictureVo : pictureVos) {
                if (pictureVo == null) {
                    continue;
                }
                PictureUrlsVo vo = new PictureUrlsVo();
                vo.setPhotoTemplateId(pictureVo.getTemplateId());
                vo.setPic(pictureVo.getRemoteUrlName());
                urlsVos.add(vo);
            }
            orderRequest.setOptionalPictureUrls(urlsVos);
        }
        // The list is written before completion is checked. The result of checkUploadComplete
        // decides whether submission goes on, and with no picker the step always passes.
        if (picFragment != null) {
            return picFragment.checkUploadComplete();
        }
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.check_identify_layout_pap_child_optional_pic_request;
    }

    @Override
    public int getPicSelectLayoutId() {
        return R.id.optional_pic_select_layout;
    }

    @Override
    public boolean isSpuModelNull() {
        return spuModelPage == null || AppUtils.getCollectionUtils().isEmpty(spuModelPage.getOptionalSpuModelList());
    }
}
