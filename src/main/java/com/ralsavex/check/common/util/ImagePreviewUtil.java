/*
 * Opens a LocalMediaView in review mode over the given media list, starting at the given position,
 * with optional status-bar padding, shown through the supplied FragmentManager.
 */
package com.ralsavex.check.common.util;

import android.support.v4.app.FragmentManager;

import com.ralsavex.base.preview.LocalMediaView;
import com.ralsavex.uilib.vo.MediaVo;

import java.util.List;

/**
 * 图片预览工具类
 *
 */
public class ImagePreviewUtil {

    public static void showMediaPreview(FragmentManager manager, List<MediaVo> mediaVoList, int position, boolean statusBarPadding) {
        LocalMediaView mediaView = new LocalMediaView();
        mediaView.setMode("REVIEW_MODE");
        mediaView.setMediaAndSelected(mediaVoList, mediaVoList, mediaVoList.size());
        mediaView.setFirstPosition(position);
        mediaView.setStatusBarPadding(statusBarPadding);
        mediaView.show(manager);
    }

}
