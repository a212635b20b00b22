/*
 * Wraps each path from a String list in a MediaVo that carries its list index, then passes the
 * list to updateMedia. A null list is ignored.
 */
package com.ralsavex.check.support.ui.preview;

import com.ralsavex.check.support.ui.preview.model.MediaVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持本地预览的ImageView
 */
public class LocalImageView extends LocalMediaView {

    public void setImageList(List<String> image, int currentIndex){
        if(image==null){
            return;
        }
        updateMedia(toMediaVos(image), currentIndex);
    }

    private List<MediaVo> toMediaVos(List<String> images){
        if(images==null){
            return null;
        }
        List<MediaVo> results=new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            // Position is the index in the input list: the third path gets position 2.
            MediaVo vo=new MediaVo(0, images.get(i));
            vo.setPosition(i);
            results.add(vo);
        }
        return results;
    }
}
