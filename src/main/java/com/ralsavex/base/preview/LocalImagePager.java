/*
 * Gives LocalMediaPager an interface based on string paths. Incoming path lists become MediaVo
 * lists through PreviewHelper. The base pager's MediaActionListener callbacks are adapted back
 * into ImagePagerListener calls by casting each MediaVo's content to String.
 */
package com.ralsavex.base.preview;

import android.content.Context;
import android.util.AttributeSet;

import com.ralsavex.uilib.vo.MediaVo;

import java.util.ArrayList;
import java.util.List;

public class LocalImagePager extends LocalMediaPager {

    public interface ImagePagerListener {
        void onComplete();

        void onPictureSelected(String path, boolean checked);

        void onPicturePreview(String path, int position);

        void onPictureDeleted(List<String> paths, int position);
    }

    /**
     * The adapter reads this field each time a callback fires, so it always reaches the most
     * recently set listener.
     */
    ImagePagerListener listener;

    public LocalImagePager(Context context) {
        super(context);
    }

    public LocalImagePager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LocalImagePager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImages(List<String> images) {
        // A null list is ignored and the current media stays as it was.
        if (images == null) {
            return;
        }
        setMedia(PreviewHelper.toMediaVos(images));
    }

    public void setSelected(List<String> selectedImages) {
        if (selectedImages == null) {
            return;
        }
        setSelectedChange(PreviewHelper.toMediaVos(selectedImages));
    }

    public void setActionListener(ImagePagerListener listener) {
        this.listener = listener;
        // Every callback checks the listener first, so events are dropped while it is null; a
        // content that is not a String makes the casts throw ClassCastException.
        super.setActionListener(new MediaActionListener() {
            @Override
            public void onCheckChanged(MediaVo mediaVos, boolean isChecked) {
                if(LocalImagePager.this.listener != null) {
                    if(mediaVos != null) {
                        LocalImagePager.this.listener.onPictureSelected((String) mediaVos.getContent(), isChecked);
                    }else{
                        LocalImagePager.this.listener.onPictureSelected(null, isChecked);
                    }
                }
            }

            @Override
            public void onComplete() {
                if(LocalImagePager.this.listener != null) {
                    LocalImagePager.this.listener.onComplete();
                }
            }

            @Override
            public void onDelete(List<MediaVo> mediaVos, int position) {
                if(LocalImagePager.this.listener != null) {
                    // A null MediaVo list is forwarded as null, and an empty list becomes an empty
                    // path list.
                    List<String> result = null;
                    if(mediaVos != null) {
                        result = new ArrayList<>();
                        for(MediaVo mediaVo : mediaVos) {
                            result.add((String) mediaVo.getContent());
                        }
                    }
                    LocalImagePager.this.listener.onPictureDeleted(result, position);
                }
            }

            @Override
            public void onEdit(MediaVo mediaVos, int position) {
                if(LocalImagePager.this.listener != null) {
                    if(mediaVos != null) {
                        LocalImagePager.this.listener.onPicturePreview((String) mediaVos.getContent(), position);
                    }else{
                        LocalImagePager.this.listener.onPicturePreview(null, position);
                    }

                }
            }
        });
    }
}
