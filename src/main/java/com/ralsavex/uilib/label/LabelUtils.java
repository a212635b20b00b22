/*
 * Static helpers that select labels by their position field and test whether a label has the
 * width, height and image it needs to be drawn. A label failing that test is looked up again
 * through LabelCache before it is kept.
 */
package com.ralsavex.uilib.label;

import com.ralsavex.storagelibrary.dao.LabInfo;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class LabelUtils {

    /**
     * Returns null for a null list. Otherwise it returns a new list of the non-null labels whose
     * position equals the argument. An incomplete label is first replaced by its LabelCache
     * lookup, and it is dropped if that lookup is null.
     */
    public static List<LabInfo> filterByPosition(List<LabInfo> labels, int position) {
        if (null == labels)
            return null;
        List<LabInfo> filterLab = new ArrayList<>();
        for (LabInfo tempLabel : labels) {
            if (tempLabel != null && !isValid(tempLabel)) {
                tempLabel = LabelCache.getInstance().loadLabel(tempLabel.getLabelId(), tempLabel.getShowStyle());
            }
            if (tempLabel != null && tempLabel.getPosition() == position) {
                filterLab.add(tempLabel);
            }
        }
        return filterLab;
    }


    /**
     * Returns the first entry at the given position whose drawable form has a width and a height.
     * The drawable form is the entry itself when its image is non-empty, and otherwise the cache
     * result. That result takes the entry's position and content before it is returned.
     */
    public static LabInfo findLabel(List<LabInfo> labels, int position) {
        if (labels == null) {
            return null;
        }
        for (LabInfo info : labels) {
            if (info == null) {
                continue;
            }

            LabInfo label;
            if (!AppUtils.strings().isEmpty(info.getLabelImage(), false)) {
                label = info;
            } else {
                label = LabelCache.getInstance().loadLabel(info.getLabelId(), info.getShowStyle());
            }


            if (label == null || label.getHeight() == null || label.getWidth() == null) {
                continue;
            }
            if (info.getPosition() == position) {
                label.setPosition(position);
                label.setContent(info.getContent());
                return label;
            }
        }
        return null;
    }

    public static boolean isValid(LabInfo labInfo) {
        return labInfo != null &&
                labInfo.getWidth() != null
                && labInfo.getHeight() != null
                && labInfo.getLabelImage() != null
                ;
    }
}
