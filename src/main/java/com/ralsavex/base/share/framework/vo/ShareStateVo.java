/*
 * Carries a single enabled flag, readable but not settable here.
 */
package com.ralsavex.base.share.framework.vo;

public class ShareStateVo {
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
