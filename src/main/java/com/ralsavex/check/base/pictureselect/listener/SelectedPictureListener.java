/*
 * Single callback that receives a SelectedPictureVo when a picture is selected.
 */
package com.ralsavex.check.base.pictureselect.listener;

import com.ralsavex.check.base.pictureselect.vo.SelectedPictureVo;

public interface SelectedPictureListener {
    void onPictureSelected(SelectedPictureVo vo);
}
