/*
 * Gives LocalMediaPager a String-based interface. Incoming path lists go through
 * MediaConverter.toMediaList into MediaVo items. Outgoing MediaRefreshListener callbacks are
 * turned back into strings by casting each item's getContent() to String, so any content that is
 * not a String makes those callbacks throw ClassCastException. A null list passed to either setter
 * is ignored, leaving the previous media or selection in place.
 */
package com.ralsavex.check.support.ui.preview;

import android.content.Context;
import android.util.AttributeSet;

import com.ralsavex.check.support.ui.preview.model.MediaVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持本地预览的ImagePager
 */
public class LocalImagePager extends LocalMediaPager {

    /**
     * Read at each callback, so a later setRefreshListener(null) silences forwarding even though
     * an adapter stays registered with the parent.
     */
    RefreshCallback refreshListener;

    public LocalImagePager(Context context) {
        super(context);
    }

    public LocalImagePager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LocalImagePager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImages(List<String> pics){
        if(pics==null){
            return;
        }
        List<MediaVo>list= MediaConverter.toMediaList(pics);
        setMedia(list);
    }

    public void setSelected(List<String> selected){
        if(selected==null){
            return;
        }
        setSelectedChange(MediaConverter.toMediaList(selected));
    }

    public void setRefreshListener(final RefreshCallback refreshListener) {
        this.refreshListener = refreshListener;
        // Always registers a new adapter with the parent, even when the given callback is null.
        super.setRefreshListener(new LocalMediaPager.MediaRefreshListener() {
            @Override
            public void onMediaChanged(MediaVo media, boolean add) {
                if(LocalImagePager.this.refreshListener!=null){
                    if(media!=null){
                        LocalImagePager.this.refreshListener.onItemChanged((String) media.getContent(), add);
                    }else{
                        LocalImagePager.this.refreshListener.onItemChanged(null, add);
                    }
                }
            }

            @Override
            public void onComplete() {
                if(LocalImagePager.this.refreshListener!=null){
                    LocalImagePager.this.refreshListener.onComplete();
                }
            }

            @Override
            public void onMediaListChanged(List<MediaVo> list, int currentIndex) {
                if(LocalImagePager.this.refreshListener!=null){
                    // A null list from the parent is passed on as null; otherwise each item's
                    // content is copied in order into a new list.
                    List<String>l=null;
                    if(list!=null){
                        l=new ArrayList<>();
                        for(MediaVo vo:list){
                            l.add((String)vo.getContent());
                        }
                    }
                    LocalImagePager.this.refreshListener.onMediaListChanged(l, currentIndex);
                }
            }

            @Override
            public void onMediaSelected(MediaVo item, int position) {
                if(LocalImagePager.this.refreshListener!=null){
                    if(item!=null){
                        LocalImagePager.this.refreshListener.onItemSelected((String)item.getContent(), position);
                    }else{
                        LocalImagePager.this.refreshListener.onItemSelected(null, position);
                    }
                }
            }
        });
    }

    public interface RefreshCallback{
        void onItemChanged(String item, boolean add);//添加或删除的图片
        void onComplete();
        void onMediaListChanged(List<String> list, int currentIndex);
        void onItemSelected(String currentItem,int currentPos);//选择
    }
}
