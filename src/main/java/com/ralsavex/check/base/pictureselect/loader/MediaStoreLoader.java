/*
 * Reads pictures, and optionally videos, from the device media store into ImageViewVo lists
 * grouped by folder. queryMedia runs one main query and keeps only rows whose file still exists.
 * It then runs thumbnail queries and matches their rows to items by media id to fill in thumbnail
 * paths. Each item joins a list keyed by its parent folder, and the full list is stored under the
 * main directory name. addRecentImage puts new items at the front of those lists, and
 * evictThumbnails drops cached thumbnails from Fresco.
 */
package com.ralsavex.check.base.pictureselect.loader;

import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.check.base.util.PathUtils;
import com.ralsavex.uilib.vo.ImageViewVo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class MediaStoreLoader {
    // 查询条件中两个 media_type=? 的参数：先图片，后视频
    private static final String[] MEDIA_TYPES = {String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
    /**
     * Keys are parent folder paths plus the main directory name, whose list holds every loaded
     * item. The map is cleared at the start of each query.
     */
    private HashMap<String, ArrayList<ImageViewVo>> imagesByDirectory = new HashMap<>();

    /**
     * Full list from the latest query that reached the end; evictThumbnails walks it.
     */
    private ArrayList<ImageViewVo> images;
    // 视频时长限制
    private long maxDuration = 0;
    /**
     * A value of zero in either limit means no bound in buildDurationClause.
     */
    private long minDuration = 0;

    /**
     * 是否查询视频文件
     *
     * @param isQueryVideo 是否加载视频文件
     * @return 所有的图片列表
     */
    @Nullable
    public ArrayList<ImageViewVo> queryMedia(boolean isQueryVideo) {
        imagesByDirectory.clear();
        ArrayList<ImageViewVo> images = new ArrayList<>();
        String[] pictureColumns = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.LATITUDE,
                MediaStore.Images.Media.LONGITUDE
        };
        String[] videoColumns = new String[]{
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Video.Media.LATITUDE,
                MediaStore.Video.Media.LONGITUDE,
                MediaStore.Video.Media.DURATION,
        };
        // Maps each row's _ID to its item, so the thumbnail queries, whose rows carry that id, can
        // find the item to update.
        SparseArray<ImageViewVo> ids = null;
        Cursor imageCursor = null;
        try {
            // The selection and MEDIA_TYPES apply only to the video query. The picture-only query
            // passes no selection, so its rows are not filtered by size or GIF type.
            String selection = buildMediaSelection(buildDurationClause(0, 0), false);
            imageCursor = isQueryVideo
                    ? AppConfig.getContext().getContentResolver().query(MediaStore.Files.getContentUri("external"), videoColumns,
                    selection, MEDIA_TYPES, MediaStore.Files.FileColumns.DATE_ADDED + " desc")
                    : AppConfig.getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pictureColumns,
                    null, null, MediaStore.Files.FileColumns.DATE_ADDED + " desc");
            // No cursor or no rows returns null rather than an empty list.
            if (imageCursor == null || imageCursor.getCount() == 0) {
                return null;
            }
            ids = new SparseArray<>(imageCursor.getCount());
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (SQLiteDiskIOException sqlite) {
            sqlite.printStackTrace();
        }
        if (imageCursor != null && ids != null) {
            if (!imageCursor.moveToFirst()) {
                return null;
            }
            do {
                String dataString = imageCursor.getString(1);
                // Skips rows with no path or whose file no longer exists. A continue in a do-while
                // still runs moveToNext, so the cursor keeps advancing.
                if (TextUtils.isEmpty(dataString) || !new File(dataString).exists()) {
                    continue;
                }
                ImageViewVo imageViewVo = new ImageViewVo();
                imageViewVo.setActualPath(dataString);
                imageViewVo.setLat(imageCursor.getDouble(2));
                imageViewVo.setLng(imageCursor.getDouble(3));
                // Only the video projection has a fifth column; a positive duration marks the item
                // as video.
                if (imageCursor.getColumnCount() >= 5 && imageCursor.getLong(4) > 0) {
                    imageViewVo.setType("video");
                    imageViewVo.setDuringTime(imageCursor.getLong(4));
                }
                ids.put(imageCursor.getInt(0), imageViewVo);
                images.add(imageViewVo);
                // Appends to the item's folder list in query order, which is newest first because
                // of the date_added desc sort.
                addToDirectory(imageViewVo, -1);
            } while (imageCursor.moveToNext());
            imageCursor.close();
            String[] thumbnailColumns = new String[]{
                    MediaStore.Images.Thumbnails.IMAGE_ID,
                    MediaStore.Images.Thumbnails.DATA
            };
            // Mini thumbnails are matched to items by IMAGE_ID. Rows with no matching item or with
            // a missing file are ignored.
            try {
                imageCursor = AppConfig.getContext().getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                        thumbnailColumns,
                        MediaStore.Images.Thumbnails.KIND + " = ?", new String[]{String.valueOf(MediaStore.Images.Thumbnails.MINI_KIND)},
                        null);
            } catch (SecurityException e) {
                e.printStackTrace();
                imageCursor = null;
            }
            // If this query cannot run, the items are returned without thumbnail paths.
            if (imageCursor == null) {
                return images;
            }
            if (imageCursor.moveToFirst()) {
                do {
                    ImageViewVo imageViewVo = ids.get(imageCursor.getInt(0));
                    String tempPath = imageCursor.getString(1);
                    if (imageViewVo == null || !new File(tempPath).exists()) {
                        continue;
                    }
                    imageViewVo.setThumbnailPath(imageCursor.getString(1));
                } while (imageCursor.moveToNext());
            }
            imageCursor.close();
            if (isQueryVideo) {
                String[] thumbnailVideoColumns = new String[]{
                        MediaStore.Video.Thumbnails.VIDEO_ID,
                        MediaStore.Video.Thumbnails.DATA
                };
                try {
                    imageCursor = AppConfig.getContext().getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                            thumbnailVideoColumns,
                            MediaStore.Video.Thumbnails.KIND + " = ?", new String[]{String.valueOf(MediaStore.Video.Thumbnails.MINI_KIND)},
                            null);
                } catch (SecurityException e) {
                    e.printStackTrace();
                    imageCursor = null;
                }
                if (imageCursor == null) {
                    return images;
                }
                if (imageCursor.moveToFirst()) {
                    do {
                        ImageViewVo imageViewVo = ids.get(imageCursor.getInt(0));
                        String tempPath = imageCursor.getString(1);
                        // Video thumbnails attach only to items that were marked as video above.
                        if (imageViewVo == null || !"video".equals(imageViewVo.getType())
                                || !new File(tempPath).exists()) {
                            continue;
                        }
                        imageViewVo.setThumbnailPath(imageCursor.getString(1));
                    } while (imageCursor.moveToNext());
                }
                imageCursor.close();
            }
            this.images = images;
            // The whole list is registered under the main directory name, so the field, the map
            // entry and the return value are one list object.
            if (this.images.size() > 0) {
                putDirectory(PathUtils.getMainDirectoryName(), this.images);
            }
        } else {
            return null;
        }
        return images;
    }

    private String buildDurationClause(long maxDuration, long minDuration) {
        // A field value of 0 means unbounded, and a non-zero argument can only tighten the upper
        // limit.
        long inMaxDuration = this.maxDuration == 0 ? Long.MAX_VALUE : this.maxDuration;
        if (maxDuration != 0) {
            inMaxDuration = Math.min(inMaxDuration, maxDuration);
        }
        // With every limit at 0 this yields "0 < duration and duration <= 9223372036854775807". A
        // lower bound of 1000 makes the lower bound inclusive: "1000 <= duration and duration <=
        // ...".
        return String.format(Locale.CHINA, "%d <%s duration and duration <= %d", Math.max(minDuration,
                this.minDuration), Math.max(minDuration, this.minDuration) == 0 ? "" : "=", inMaxDuration);
    }

    private static String buildMediaSelection(String durationSelect, boolean isQueryGif) {
        // With GIFs excluded the result is "(media_type=? AND mime_type!='image/gif' OR
        // media_type=? AND <duration>) AND _size>0". AND binds tighter than OR, so the GIF rule
        // pairs with the first placeholder and the duration rule with the second. The two
        // placeholders take MEDIA_TYPES in order.
        String typeClause = "media_type=?" + (isQueryGif ? "" : " AND mime_type!='image/gif'");
        String selection = typeClause + " OR " + "media_type=? AND " + durationSelect;
        selection = "(" + selection + ") AND " + "_size" + ">0";
        return selection;
    }


    /**
     * Synchronized like the two directory getters, so writes through here and those reads share
     * one lock.
     */
    private synchronized void putDirectory(String dirName, ArrayList<ImageViewVo> images) {
        this.imagesByDirectory.put(dirName, images);
    }

    /**
     * An index of 0 or more inserts at that position, and a negative one appends. An index past
     * the end of the list throws, and the exception is only logged. Items whose parent path cannot
     * be derived are not grouped.
     */
    private void addToDirectory(ImageViewVo image, int index) {
        if (image == null) {
            return;
        }
        String parentPath = PathUtils.getParentPath(image.getActualPath());
        if (parentPath == null) {
            return;
        }
        ArrayList<ImageViewVo> imageList = this.imagesByDirectory.get(parentPath);
        if (imageList == null) {
            imageList = new ArrayList<>();
            putDirectory(parentPath, imageList);
        }
        try {
            if (index >= 0) {
                imageList.add(index, image);
            } else {
                imageList.add(image);
            }
        } catch (Exception excep) {
            Logger.log("xyz ---> " + excep.getMessage());
        }
    }

    public void evictThumbnails() {
        if (images == null) {
            return;
        }
        // Removes each item's thumbnail URI from Fresco's caches, so later loads read the file
        // again.
        for (ImageViewVo image : images) {
            if (image == null) {
                continue;
            }
            Fresco.getImagePipeline().evictFromCache(Uri.parse(PathUtils.toFileUri(image.getThumbnailPath())));
        }
    }

    /**
     * Returns the live map, so callers see changes from later queries and can change it.
     */
    public synchronized HashMap<String, ArrayList<ImageViewVo>> getDirectoryMap() {
        return this.imagesByDirectory;
    }

    /**
     * Empty names are dropped and the main directory is moved to the front. The others follow
     * HashMap iteration order, which is not fixed.
     */
    public synchronized ArrayList<String> getDirectoryNames() {
        ArrayList<String> temp = new ArrayList<>();
        Iterator<String> it = this.imagesByDirectory.keySet().iterator();
        while (it.hasNext()) {
            String next = it.next();
            if (TextUtils.isEmpty(next)) {
                continue;
            }
            if (PathUtils.getMainDirectoryName().equals(next)) {
                temp.add(0, next);
            } else {
                temp.add(next);
            }
        }
        return temp;
    }

    /**
     * Returns null for a name that has no list.
     */
    public List<ImageViewVo> getImagesIn(String dirName) {
        return this.imagesByDirectory.get(dirName);
    }

    /**
     * The image goes to the front of its folder list and to the front of the main directory list,
     * which is created if missing. After a query with results, that main list is also the images
     * field.
     */
    public void addRecentImage(ImageViewVo image) {
        addToDirectory(image, 0);
        ArrayList<ImageViewVo> imageList = this.imagesByDirectory.get(PathUtils.getMainDirectoryName());
        if (imageList == null) {
            imageList = new ArrayList<>();
            putDirectory(PathUtils.getMainDirectoryName(), imageList);
        }
        imageList.add(0, image);
    }
}
