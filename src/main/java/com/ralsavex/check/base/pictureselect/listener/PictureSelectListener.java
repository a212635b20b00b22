package com.ralsavex.check.base.pictureselect.listener;

import android.support.annotation.Nullable;

import com.ralsavex.uilib.vo.ImageViewVo;

import java.util.List;

/**
 * Receives the pictures to show in the grid, which may be null, plus a callback for querying and
 * updating selection state.
 */
public interface PictureSelectListener {
    boolean onPicturesLoaded(@Nullable List<ImageViewVo> imageViewVoList, PictureActionCallback pictureActionCallback);
    void onTipTextChanged(@Nullable String tipText);
}
