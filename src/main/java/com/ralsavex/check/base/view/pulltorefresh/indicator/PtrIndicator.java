/*
 * Keeps the header's pull state: current offset, header height and touch flag, with the refresh
 * threshold derived from the height on each call rather than stored.
 */
package com.ralsavex.check.base.view.pulltorefresh.indicator;

/**
 * Where the header of a PtrFrameLayout stands: its current offset and the offset past which a
 * release starts a refresh.
 */
public class PtrIndicator {
    private int currentOffset;
    private int headerHeight;
    private float ratioOfHeaderHeightToRefresh = 1.2f;
    private boolean underTouch;

    public int getCurrentOffset() {
        return currentOffset;
    }

    public void setCurrentOffset(int offset) {
        currentOffset = offset;
    }

    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    /**
     * 0 until the header height is known.
     */
    public int getOffsetToRefresh() {
        // The cast truncates the product; for example, a 100 px header gives a threshold of 120.
        return (int) (headerHeight * ratioOfHeaderHeightToRefresh);
    }

    public boolean isOverOffsetToRefresh() {
        // Without the height check, an unmeasured header would count as past its threshold of 0
        // even at rest.
        return headerHeight > 0 && currentOffset >= getOffsetToRefresh();
    }

    public boolean isInStartPosition() {
        return currentOffset == 0;
    }

    public boolean isUnderTouch() {
        return underTouch;
    }

    public void setUnderTouch(boolean underTouch) {
        this.underTouch = underTouch;
    }
}
