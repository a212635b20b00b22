/*
 * Callbacks a presenter uses to reach the host activity, show an image list and show the selected
 * aspect-ratio label.
 */
package com.ralsavex.checkidentify.pictureappraise.view;

import android.support.v4.app.FragmentActivity;

import com.ralsavex.uilib.vo.ImageViewVo;

import java.util.List;

public interface AppraiseView {

    void showImages(List<ImageViewVo> list, boolean isResetSortTag);

    FragmentActivity getActivity();

    void showRatio(String ratioValue);
}
