/*
 * Holds one video page's view together with the media shown in it and a saved playback position.
 * The view is fixed at construction, while the media and the position are set later.
 */
package com.ralsavex.base.preview;

import android.view.View;

import com.ralsavex.uilib.vo.MediaVo;

/**
 * A video page of the media pager: its view, its media, and the position the video was left at.
 */
public class VideoCacheView {
    private final View view;
    private MediaVo mediaVo;
    private long position;

    public VideoCacheView(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public MediaVo getMediaVo() {
        return mediaVo;
    }

    public void setMediaVo(MediaVo mediaVo) {
        this.mediaVo = mediaVo;
    }

    public void setPosition(long position) {
        this.position = position;
    }
}
