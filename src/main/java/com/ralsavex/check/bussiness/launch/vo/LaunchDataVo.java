/*
 * Wraps the list of splash images and selects those whose time window contains the current moment.
 * isValid only checks that the list has entries. getAvailableImages parses each entry's begin and
 * end times as millisecond numbers and keeps an entry only when the current time lies strictly
 * between them.
 */
package com.ralsavex.check.bussiness.launch.vo;

import android.support.annotation.Keep;

import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 开机屏幕信息data类
 */
@Keep
public class LaunchDataVo {
    private List<SplashImageVo> launchImageArr;

    public List<SplashImageVo> getLaunchImageArr() {
        return launchImageArr;
    }

    public void setLaunchImageArr(List<SplashImageVo> launchImageArr) {
        this.launchImageArr = launchImageArr;
    }

    public static boolean isValid(LaunchDataVo vo) {
        // Static so a null vo can be tested; a list whose images are all out of their window still
        // counts as valid.
        return vo != null && !AppUtils.getCollectionUtils().isEmpty(vo.launchImageArr);
    }

    /**
     * 获取符合当前时段的LaunchImage, 列表为空时返回null
     */
    public List<SplashImageVo> getAvailableImages() {
        // Stays null when the list is reported empty, so callers get null for an empty input but
        // an empty list when entries exist and none is in its window.
        List<SplashImageVo> availableList = null;
        if (!AppUtils.getCollectionUtils().isEmpty(launchImageArr)) {
            availableList = new ArrayList<>();
            long currentTime = System.currentTimeMillis();
            for (SplashImageVo image : launchImageArr) {
                if (image != null) {
                    try {
                        // Compared against System.currentTimeMillis, so both times must be decimal
                        // epoch milliseconds; a null or non-numeric value throws, is caught below,
                        // and drops only that image.
                        long beginTime = Long.valueOf(image.getBeginTime());
                        long endTime = Long.valueOf(image.getEndTime());
                        // Both bounds are exclusive: with begin 1000 and end 2000, the image is
                        // kept at 1500 but not at exactly 1000 or 2000.
                        if (currentTime > beginTime && currentTime < endTime) {
                            availableList.add(image);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return availableList;
    }
}
