/*
 * Keeps the ordered list of picked pictures as ImageViewVo entries, together with limits, tip text
 * and one optional video, and reports each change to java.util.Observable observers. Entries are
 * matched by actual path, not by identity. addSelectedLocalImage and deleteSelectedLocalImage send
 * an SpActionDescription that carries the affected index and the caller's token. setVideoData
 * always notifies, with position 0 as an add or a delete. notifyDataChanged compares the list
 * against a list of paths and notifies with a null argument only when they differ, so observers
 * must accept both kinds of argument.
 */
package com.ralsavex.check.common.pictureselect.vo;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.dortefen.lego.log.LegoLog;
import com.ralsavex.check.login.util.StringUtils;
import com.ralsavex.check.support.ui.preview.model.ImageViewVo;
import com.ralsavex.check.support.ui.preview.model.VideoVo;
import com.ralsavex.util.core.ZZUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;

/**
 * 已选择的图片列表数据
 */
@Keep
public class SelectedPictureVo extends Observable {
    private String requestId;
    private VideoVo mVideoData;
    private boolean videoHasChanged = false;
    private boolean supportOriginal = false;

    private boolean needHasVideo = false;
    /**
     * Default used until setVideoMaxLength is called.
     */
    private int videoMaxLength = 30;
    /**
     * Both limits stay -1 until their setters are called.
     */
    private int videoLimit = -1;
    private int imageLimit = -1;
    private List<ImageViewVo> imageViewVos;
    /**
     * Set only by commit; no shown method sets it back to false.
     */
    private boolean hasCommitted = false;
    private String topSelectPicTip;
    private String tip;

    /**
     * Only the entries and supportOriginal are taken from the preset; the limits, tips, requestId
     * and video keep their defaults.
     */
    public SelectedPictureVo(SelectedPictureVo presetVo) {
        if (presetVo != null) {
            // getImageViewVos returns a new ArrayList, so this object does not share its list with
            // the preset.
            this.imageViewVos = presetVo.getImageViewVos();
            this.supportOriginal = presetVo.isSupportOriginal();
        }
        // getImageViewVos always returns a list, so this branch runs only when presetVo is null.
        if (imageViewVos == null) {
            imageViewVos = new LinkedList<>();
        }
    }

    /**
     * A null list gives an empty LinkedList; otherwise each path becomes one selected entry.
     */
    public SelectedPictureVo(@Nullable List<String> presetList) {
        imageViewVos = SelectedPictureVo.transferPathToVo(presetList);
        if (imageViewVos == null) {
            imageViewVos = new LinkedList<>();
        }
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }


    public int getVideoMaxLength() {
        return videoMaxLength;
    }

    public void setVideoMaxLength(int videoMaxLength) {
        this.videoMaxLength = videoMaxLength;
    }

    public int getVideoLimit() {
        return videoLimit;
    }

    public void setVideoLimit(int videoLimit) {
        this.videoLimit = videoLimit;
    }

    public int getImageLimit() {
        return imageLimit;
    }

    public void setImageLimit(int imageLimit) {
        this.imageLimit = imageLimit;
    }

    /**
     * Any entry whose type is not "video", including a null type, counts as an image; with types
     * [null, "video", "image"] this returns 2 and getVideoCount returns 1.
     */
    public int getImageCount() {
        int count = 0;
        if (imageViewVos != null) {
            for (ImageViewVo vo : imageViewVos) {
                if (!"video".equals(vo.getType())) {
                    count++;
                }
            }
        }

        return count;

    }

    public int getVideoCount() {
        int count = 0;
        if (imageViewVos != null) {
            for (ImageViewVo vo : imageViewVos) {
                if ("video".equals(vo.getType())) {
                    count++;
                }
            }
        }

        return count;
    }


    public boolean isVideoHasChanged() {
        return videoHasChanged;
    }

    public void setVideoHasChanged(boolean videoHasChanged) {
        this.videoHasChanged = videoHasChanged;
    }

    public boolean isNeedHasVideo() {
        return needHasVideo;
    }

    public void setNeedHasVideo(boolean needHasVideo) {
        this.needHasVideo = needHasVideo;
    }

    /**
     * Returns the live list, unlike getImageViewVos; changes made through it notify no observer.
     */
    public List<ImageViewVo> getAllVos() {
        return imageViewVos;
    }

    /**
     * A null input gives null, which the constructor replaces with an empty list; duplicate paths
     * are kept and no type is set.
     */
    private static List<ImageViewVo> transferPathToVo(List<String> presetList) {
        if (presetList == null) {
            return null;
        }
        List<ImageViewVo> presetImageVo = new LinkedList<>();
        for (String voPath : presetList) {
            ImageViewVo imagePreivewVo = new ImageViewVo();
            imagePreivewVo.setActualPath(voPath);
            imagePreivewVo.setSelected(true);
            presetImageVo.add(imagePreivewVo);
        }

        return presetImageVo;
    }


    public void addSelectedLocalImage(@Nullable ImageViewVo vo, String token) {
        // contains treats an empty path as never present, so an entry with an empty path is not
        // rejected as a duplicate.
        if (vo == null || contains(vo)) {
            return;
        }
        vo.setSelected(true);
        SpActionDescription description = new SpActionDescription();
        if (imageViewVos.add(vo)) {
            // Observable delivers notifyObservers only after setChanged, so this order is
            // required.
            setChanged();
            // indexOf returns the first element equal to vo, so with two entries already present
            // and no earlier equal element the add position is 2.
            description.setAddPosition(imageViewVos.indexOf(vo));
            description.setToken(token);
            notifyObservers(description);
        }
    }

    public int getTotalLength() {
        return imageViewVos.size();
    }

    /**
     * The entry is found by actual path, and the reported delete position is the index of the
     * entry that is removed.
     */
    public void deleteSelectedLocalImage(@Nullable ImageViewVo vo, String token) {
        if (vo == null || StringUtils.isEmpty(vo.getActualPath())) {
            return;
        }
        // The passed object is marked unselected even when no entry with its path is found.
        vo.setSelected(false);
        int index = -1;
        for (int i = 0; i < imageViewVos.size(); i++) {
            if (imageViewVos.get(i) != null && vo.getActualPath().equals(imageViewVos.get(i).getActualPath())) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return;
        }

        SpActionDescription description = new SpActionDescription();
        description.setDeletePosition(index);
        // The matched element is never null, so once a match is found observers are always
        // notified.
        if (imageViewVos.remove(index) != null) {
            setChanged();
            description.setToken(token);
            notifyObservers(description);
        }
    }

    public void notifyDataChanged(List<String> sendingList) {
        boolean hasChanged = false;
        // Compares path by path and stops at the first mismatch; a null or shorter sendingList
        // also counts as a change.
        for (int i = 0; i < imageViewVos.size(); i++) {
            if (sendingList == null
                    || sendingList.size() <= i
                    || sendingList.get(i) == null
                    || imageViewVos.get(i) == null
                    || !sendingList.get(i).equals(imageViewVos.get(i).getActualPath())) {
                hasChanged = true;
                break;
            }
        }

        // Catches a sendingList that is longer than the list: [a, b] against [a, b, c] passes the
        // loop, but 2 != 3 marks a change.
        if (sendingList != null && imageViewVos.size() != sendingList.size()) {
            hasChanged = true;
        }

        LegoLog.d("testzds", "compute has changed " + hasChanged);
        // With a null sendingList and an empty list nothing is flagged, so no notification is
        // sent.
        if (!hasChanged) {
            return;
        }
        setChanged();
        // The null argument tells observers that there is no single add or delete position.
        notifyObservers(null);
    }


    public boolean contains(ImageViewVo vo) {
        if (vo == null || StringUtils.isEmpty(vo.getActualPath())) {
            return false;
        }
        for (int i = 0; i < imageViewVos.size(); i++) {
            if (imageViewVos.get(i) != null && vo.getActualPath().equals(imageViewVos.get(i).getActualPath())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Null entries are skipped; a non-null entry with a null path still adds null.
     */
    public ArrayList<String> getAllVoPaths() {
        if (imageViewVos == null) {
            return null;
        }
        ArrayList<String> paths = new ArrayList<>();
        for (ImageViewVo vo : imageViewVos) {
            if (vo == null) {
                continue;
            }
            paths.add(vo.getActualPath());
        }

        return paths;
    }

    public boolean hasCommitted() {
        return hasCommitted;
    }

    /**
     * set has commited
     */
    public void commit() {
        hasCommitted = true;
    }

    public String getTopSelectPicTip() {
        return topSelectPicTip;
    }

    public void setTopSelectPicTip(String topSelectPicTip) {
        this.topSelectPicTip = topSelectPicTip;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public VideoVo getVideoData() {
        return mVideoData;
    }

    public void setVideoData(VideoVo videoVo) {
        // Replacing one video with another sets neither position, so getModifyPosition reports -1
        // while observers are still notified.
        SpActionDescription description = new SpActionDescription();
        if (mVideoData == null && videoVo != null) {
            description.setAddPosition(0);
        }
        if (mVideoData != null && videoVo == null) {
            description.setDeletePosition(0);
        }
        this.mVideoData = videoVo;
        setChanged();
        notifyObservers(description);
    }


    public ArrayList<ImageViewVo> getImageViewVos() {
        ArrayList<ImageViewVo> list = new ArrayList<>();
        // Yields an empty list whenever isListEmpty reports the list empty.
        if (!ZZUtils.getInstance().isListEmpty(imageViewVos)) {
            list.addAll(imageViewVos);
        }
        return list;
    }

    public boolean isSupportOriginal() {
        return supportOriginal;
    }

    public void setSupportOriginal(boolean supportOriginal) {
        this.supportOriginal = supportOriginal;
    }
}
