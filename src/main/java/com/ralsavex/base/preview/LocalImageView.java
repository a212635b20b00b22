/*
 * Wraps each path in a MediaVo built with 0 and the path, numbers it by list index, and hands the
 * list and index to updateMediaAfterRemoval.
 */
package com.ralsavex.base.preview;

import com.ralsavex.uilib.vo.MediaVo;

import java.util.ArrayList;
import java.util.List;

public class LocalImageView extends LocalMediaView {

    public void setImages(List<String> images, int index) {
        if(images == null) {
            return;
        }
        updateMediaAfterRemoval(toMediaVos(images), index);
    }

    private List<MediaVo> toMediaVos(List<String> images) {
        if(images == null){
            return null;
        }
        List<MediaVo> result = new ArrayList<MediaVo>();
        for(int i = 0; i < images.size(); i++) {
            MediaVo vo = new MediaVo(0, images.get(i));
            vo.setPosition(i);
            result.add(vo);
        }
        return result;
    }

}
