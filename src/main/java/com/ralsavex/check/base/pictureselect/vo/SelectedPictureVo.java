/*
 * Holds the pictures and video chosen in a picture picker, together with the caller's limits and
 * tips, and reports changes to its java.util.Observable observers. The list of ImageViewVo entries
 * comes from one of the two constructors. It grows through addSelectedLocalImage and shrinks
 * through deleteSelectedLocalImage; both match entries by actual path and send an
 * SpActionDescription carrying the changed index and the caller's source token. The single VideoVo
 * is kept apart from the list and is set through setVideoData, which also notifies.
 * notifyDataChanged lets a caller compare its own path list with the stored one, and it sends a
 * null argument when they differ.
 */
package com.ralsavex.check.base.pictureselect.vo;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.dortefen.lego.log.LegoLog;
import com.ralsavex.uilib.vo.ImageViewVo;
import com.ralsavex.uilib.vo.VideoVo;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;

/**
 * 启动此fragment的调用方所关心的图片数据，这里保存了，这里的列表数据，是传入过来的，是他们不可控的，所以每次变动都要通知调用方
 */
@Keep
public class SelectedPictureVo extends Observable {
    private String requestId;
    private int videoMaxLength = 30;// 视频最大长度
    private int videoLimit = -1;
    private int imageLimit = -1; // -1表示不限制
    /**
     * Both constructors leave this non-null, so the methods below index it without a null check.
     * Entries may still be null, and the search loops skip them.
     */
    private List<ImageViewVo> imageViewVos;
    /**
     * Set by commit() and never cleared by any method here.
     */
    private boolean hasCommitted = false;
    private String topSelectPicTip;
    private boolean videoHasChanged =false;
    private boolean supportOriginal = false;
    private boolean needHasVideo = false;
    private String tip;
    /**
     * Kept apart from imageViewVos, so getVideoCount does not count it; that method counts only
     * list entries whose type is "video".
     */
    private VideoVo mVideoData;


    /**
     * 复制另一个对象的图片列表和原图设置
     */
    public SelectedPictureVo(SelectedPictureVo mSelectedPictureVoBack) {
        // Takes a copy of the source's list through getImageViewVos, so adds and deletes here do
        // not change the source's list, though the ImageViewVo objects are shared. Only the list
        // and the original-image flag are carried over; limits, tips and the video keep their
        // defaults.
        if (mSelectedPictureVoBack != null) {
            imageViewVos = mSelectedPictureVoBack.getImageViewVos();
            supportOriginal = mSelectedPictureVoBack.isSupportOriginal();
        }
        if (imageViewVos == null) {
            imageViewVos = new LinkedList<>();
        }
    }

    /**
     * 传纯路径的方法，由纯路径生成ImageViewVo列表
     */
    public SelectedPictureVo(@Nullable List<String> list) {
        // A null list gives an empty LinkedList. Otherwise each path becomes an entry already
        // marked selected, in the given order, and duplicate paths stay as separate entries.
        imageViewVos = transferPathToVo(list);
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
     * 照片的数量
     */
    public int getImageCount() {
        int imageCount = 0;
        if (imageViewVos != null) {
            for (ImageViewVo item : imageViewVos) {
                // Anything whose type is not exactly "video", including a null type, counts as an
                // image, so the image and video counts add up to the list size.
                boolean isImg = !"video".equals(item.getType());
                if (isImg) {
                    imageCount += 1;
                }
            }
        }
        return imageCount;
    }

    /**
     * 视频的数量
     */
    public int getVideoCount() {
        int videoCount = 0;
        if (imageViewVos != null) {
            for (ImageViewVo item : imageViewVos) {
                boolean isVideo = "video".equals(item.getType());
                if (isVideo) {
                    videoCount += 1;
                }
            }
        }
        return videoCount;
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
     * 功能描述：获取全部的对象
     */
    public List<ImageViewVo> getAllVos() {
        // Returns the live list, not a copy, so changes made through it bypass the observers;
        // getImageViewVos returns a fresh ArrayList instead.
        return imageViewVos;
    }

    /**
     * 功能描述：将纯路径的list转换成可以使用的vo列表
     */
    private static List<ImageViewVo> transferPathToVo(List<String> list) {
        if (list == null) {
            return null;
        }
        List<ImageViewVo> imageViewVos = new LinkedList<>();
        for (String item : list) {
            ImageViewVo temp = new ImageViewVo();
            temp.setActualPath(item);
            temp.setSelected(true);
            imageViewVos.add(temp);
        }
        return imageViewVos;
    }

    /**
     * 功能描述：添加一张照片，自动通知相关的更新器
     *
     * @param imageViewVo 选中的照片对象
     */
    public void addSelectedLocalImage(@Nullable ImageViewVo imageViewVo, String picSelectSource) {
        // 已经包含了此图片，不需要进行添加
        if ((imageViewVo == null) || contains(imageViewVo)) {
            // A null entry, or one whose actual path is already stored according to contains, is
            // ignored and no observer is told.
            return;
        }
        // The entry is marked selected before it is appended. The position sent is the index
        // looked up after appending, normally the last one, e.g. 3 when three entries were there
        // before. picSelectSource travels as the token so observers can tell where the change came
        // from.
        imageViewVo.setSelected(true);
        SpActionDescription description = new SpActionDescription();
        if (imageViewVos.add(imageViewVo)) {
            // setChanged must come before notifyObservers, otherwise java.util.Observable sends
            // nothing.
            setChanged();
            description.setAddPosition(imageViewVos.indexOf(imageViewVo));
            description.setToken(picSelectSource);
            notifyObservers(description);
        }
    }

    public int getTotalLength() {
        return imageViewVos.size();
    }

    /**
     * 功能描述：删除一个已经选中的照片，自动通知相关的更新器
     *
     * @param imageViewVo 已经选中的照片
     */
    public void deleteSelectedLocalImage(@Nullable ImageViewVo imageViewVo, String picSelectSource) {
        // The entry is found by actual path, not by identity, so a different object carrying the
        // same path removes the stored one. Only the first match is removed.
        if (imageViewVo == null || AppUtils.getToolUtils().isEmpty(imageViewVo.getActualPath(), false)) {
            return;
        }
        // The passed object is marked unselected even when no match is found; in that case no
        // notification is sent.
        imageViewVo.setSelected(false);
        int index = -1;
        for (int i = 0; i < imageViewVos.size(); i++) {
            if (imageViewVos.get(i) == null) {
                continue;
            }
            if (imageViewVo.getActualPath().equals(imageViewVos.get(i).getActualPath())) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return;
        }
        SpActionDescription description = new SpActionDescription();
        // The index is taken before removal, so observers get the position the entry held, e.g. 1
        // for the middle entry of three.
        description.setDeletePosition(index);
        if (imageViewVos.remove(index) != null) {
            setChanged();
            description.setToken(picSelectSource);
            notifyObservers(description);
        }
    }

    /**
     * 功能描述：与传入的路径列表比较，有变化时通知数据改变
     */
    public void notifyDataChanged(List<String> revisedImagePath) {
        // Compares position by position, so the same paths in a different order count as a change.
        // The loop catches a differing path or a shorter revised list. The size check after it
        // catches a longer one, e.g. stored [a, b] against [a, b, c]. A null revised list counts
        // as changed only when the stored list is non-empty.
        boolean hasChanged = false;
        for (int i = 0; i < imageViewVos.size(); i++) {
            if (revisedImagePath == null
                    || revisedImagePath.size() <= i
                    || revisedImagePath.get(i) == null
                    || imageViewVos.get(i) == null
                    || !revisedImagePath.get(i).equals(imageViewVos.get(i).getActualPath())) {
                hasChanged = true;
                break;
            }
        }
        if (revisedImagePath != null && imageViewVos.size() != revisedImagePath.size()) {
            hasChanged = true;
        }
        LegoLog.debug("testzds", "compute has changed " + hasChanged);
        if (hasChanged == false) {
            return;
        }
        setChanged();
        // Observers get null instead of an SpActionDescription, so no single position is named.
        notifyObservers(null);
    }

    /**
     * 功能描述：是否包含某个图片
     *
     * @return true表示包含，反之亦反
     */
    public boolean contains(ImageViewVo imageViewVo) {
        // An entry without an actual path is never reported as contained.
        if ((imageViewVo == null) || AppUtils.getToolUtils().isEmpty(imageViewVo.getActualPath(), false)) {
            return false;
        }
        for (int i = 0; i < imageViewVos.size(); i++) {
            if (imageViewVos.get(i) == null) {
                continue;
            }
            if (imageViewVo.getActualPath().equals(imageViewVos.get(i).getActualPath())) {
                return true;
            }
        }
        return false;
    }

    public ArrayList<String> getAllVoPaths() {
        if (imageViewVos == null) {
            return null;
        }
        // A new list each call; null entries are skipped, but an entry with a null path adds a
        // null string.
        ArrayList<String> imageList = new ArrayList<>();
        for (ImageViewVo imageViewVo : imageViewVos) {
            if (imageViewVo == null) {
                continue;
            }
            imageList.add(imageViewVo.getActualPath());
        }
        return imageList;
    }

    public boolean hasCommitted() {
        return hasCommitted;
    }

    public void commit() {
        this.hasCommitted = true;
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

    public void setVideoData(VideoVo videoData) {
        // Notifies on every call, even when nothing changes. Going from no video to one reports
        // add position 0, and going from one to none reports delete position 0. Replacing one
        // video with another leaves both at -1, so getModifyPosition returns -1.
        SpActionDescription description = new SpActionDescription();
        if (this.mVideoData == null && videoData != null) {
            description.setAddPosition(0);
        }
        if (this.mVideoData != null && videoData == null) {
            description.setDeletePosition(0);
        }
        this.mVideoData = videoData;
        setChanged();
        notifyObservers(description);
    }

    public ArrayList<ImageViewVo> getImageViewVos() {
        // Returns a new ArrayList, empty rather than null when there are no entries, holding the
        // same ImageViewVo objects kept here.
        ArrayList<ImageViewVo> arrayList = new ArrayList<>();
        if (!AppUtils.getCollectionUtils().isEmpty(imageViewVos)) {
            arrayList.addAll(imageViewVos);
        }
        return arrayList;
    }

    public boolean isSupportOriginal() {
        return supportOriginal;
    }

    public void setSupportOriginal(boolean supportOriginal) {
        this.supportOriginal = supportOriginal;
    }
}
