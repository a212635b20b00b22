/*
 * Event carrying one price mode int, fixed at construction; the constants name modes 1, 2 and 3,
 * though the constructor accepts any int.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.price.event;

import com.ralsavex.check.base.event.BaseEvent;

public class PriceModeVo extends BaseEvent {

    private int priceMode;

    public PriceModeVo(int priceMode) {
        this.priceMode = priceMode;
    }

    public static int MODE_FIRST = 1;
    public static int MODE_SECOND = 2;
    public static int MODE_THIRD = 3;

    public int getPriceMode() {
        return priceMode;
    }

}
