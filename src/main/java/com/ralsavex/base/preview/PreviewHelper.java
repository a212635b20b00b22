/*
 * Converts plain string URLs and video objects into the MediaVo list that the local preview view
 * uses, and opens that view in review mode. registerMediaClassProvider maps MediaVo's integer type
 * to a class. The type codes written by toMediaVos and mergeVideosAndPics (0 for strings, 1 for
 * videos) match the String and VideoVo entries of that mapping.
 */
package com.ralsavex.base.preview;

import android.support.v4.app.FragmentManager;

import com.ralsavex.check.support.ui.preview.OriginalPicVo;
import com.ralsavex.uilib.vo.MediaType;
import com.ralsavex.uilib.vo.MediaVo;
import com.ralsavex.uilib.vo.VideoVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览助手
 */
public class PreviewHelper {

    /**
     * 注册自定义类，方便转换
     */
    public static void registerMediaClassProvider() {
        MediaType.get().setClassProvider(new MediaType.ClassProvider() {
            @Override
            public Class getClassByType(int type) {
                // Type 2 maps to OriginalPicVo, and any other code yields null, so the provider
                // can return no class for an unknown type.
                Class clz;
                switch (type) {
                    case 0:
                        clz = String.class;
                        break;
                    case 1:
                        clz = VideoVo.class;
                        break;
                    case 2:
                        clz = OriginalPicVo.class;
                        break;
                    default:
                        clz = null;
                }
                return clz;
            }
        });
    }

    /**
     * 从本地进入图片浏览
     *
     * @param fragmentManager FragmentManager
     * @param mediaList       图片列表
     * @param position        开始浏览的位置[0,size)
     */
    public static void showReviewMode(FragmentManager fragmentManager, List<MediaVo> mediaList, int position) {
        LocalMediaView localMediaView = new LocalMediaView();
        localMediaView.setMode("REVIEW_MODE");
        // The same list is passed as both the media list and the selected list, with its size as
        // the selected count, so every item starts selected. mediaList must be non-null because
        // size() is called on it.
        localMediaView.setMediaAndSelected(mediaList, mediaList, mediaList.size());
        localMediaView.setFirstPosition(position);
        localMediaView.show(fragmentManager);
    }

    /**
     * string转MediaVo
     *
     * @param list List of String
     * @return List of MediaVo，list为null时返回null
     */
    public static List<MediaVo> toMediaVos(List<String> list) {
        if (list == null) {
            return null;
        }

        List<MediaVo> mediaVos = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // Type 0 wraps the string directly, and each item records its index, so for [a, b] the
            // positions are 0 and 1.
            MediaVo mediaVo = new MediaVo(0, list.get(i));
            mediaVo.setPosition(i);
            mediaVos.add(mediaVo);
        }

        return mediaVos;
    }

    /**
     * 合并视频列表与其它图片列表
     */
    public static <T extends VideoVo> List<MediaVo> mergeVideosAndPics(ArrayList<T> videoList, List<String> otherPics) {
        List<MediaVo> mergedList = new ArrayList<>();
        if (videoList != null) {
            for (int i = 0; i < videoList.size(); i++) {
                // Each video is copied field by field into a new VideoVo, so the result holds
                // plain VideoVo objects rather than T, and only these six fields carry over.
                VideoVo temp = new VideoVo();
                temp.setPicUrl(videoList.get(i).getPicUrl());
                temp.setRecordTime(videoList.get(i).getRecordTime());
                temp.setVideoSize(videoList.get(i).getVideoSize());
                temp.setVideoUrl(videoList.get(i).getVideoUrl());
                temp.setWidth(videoList.get(i).getWidth());
                temp.setHeight(videoList.get(i).getHeight());

                MediaVo mediaVo = new MediaVo(1, temp);
                mergedList.add(mediaVo);
            }
        }

        // Videos come first, then pictures. Unlike toMediaVos, no position is set here. Null
        // inputs are skipped, so the result is never null.
        if (otherPics != null) {
            for (int i = 0; i < otherPics.size(); i++) {
                mergedList.add(new MediaVo(0, otherPics.get(i)));
            }
        }

        return mergedList;
    }
}
